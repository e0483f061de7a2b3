/*
 * Backs a grid of up to nine picked images, with an "insert" placeholder tile at the end while
 * there is room. The list keeps the placeholder last: add inserts before it and drops it once nine
 * real images exist, and RemoveItemClickListener puts it back after a removal. getView builds each
 * tile in code, with the picture, a loading or retry overlay driven by ImageItem.state, and a
 * close icon wired to RemoveItemClickListener. notifyDataSetChanged also reports the real image
 * count to an optional OnDataChangeListener.
 */
package com.torbedor.iReader.common.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.AdapterData;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.AdapterImageView;
import com.torbedor.iReader.common.view.MaterialProgressBar;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;

public final class ImageGridAdapter2 extends BaseAdapter {
    /**
     * Package-private so RemoveItemClickListener can edit it directly; the constructor seeds it
     * with a single placeholder item.
     */
    ArrayList<ImageItem> imgList = new ArrayList<ImageItem>();
    private OnDataChangeListener listener;

    public ImageGridAdapter2() {
        ImageItem item = new ImageItem();
        item.placeholder = true;
        imgList.add(item);
    }

    public ArrayList<ImageItem> getImgList() {
        return imgList;
    }

    /**
     * Replaces the list by reference, and a null argument keeps the current list. add and
     * getRealItemCount treat the last entry as the placeholder slot, so a supplied list needs its
     * placeholder last for them to count correctly.
     */
    public void setData(ArrayList<ImageItem> list) {
        if (list != null)
            imgList = list;
    }

    /**
     * Inserts just before the last entry. With 8 images plus the placeholder, the list grows to 10
     * and remove(9) drops the placeholder, leaving exactly 9 images.
     */
    public void add(ImageItem item) {
        imgList.add(imgList.size() - 1, item);
        if (imgList.size() > 9)
            imgList.remove(9);
    }

    @Override
    public int getCount() {
        // Caps the grid at nine tiles even if setData supplied a longer list.
        if (imgList == null)
            return 0;
        else
            return Math.min(imgList.size(), 9);
    }

    @Override
    public Object getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds a tile's child views on the tile's tag, so a recycled convertView can be rebound
     * without rebuilding its layout.
     */
    public class ViewHolder {
        public AdapterImageView imageView;
        public ImageView closeIcon;

        public MaterialProgressBar progressBar;
        public ImageView retryIcon;
        public TextView statusText;
        private ImageGridAdapter2 outer;

        public ViewHolder(ImageGridAdapter2 outer) {
            this.outer = outer;
        }

        public ViewHolder() {
        }

        /**
         * Maps a style name to a fixed type code from 0 to 6. A null or empty name, or any name
         * not listed, yields -1.
         */
        public static int getViewType(AdapterData data) {
            String styleName = data.getStyleName();
            if (!TextUtils.isEmpty(styleName)) {
                switch (styleName) {
                case "note":
                    return 0;
                case "comment":
                    return 1;
                case "topic":
                    return 2;
                case "topic_topic":
                    return 3;
                case "topic_reply":
                    return 4;
                case "topic_collect":
                    return 5;
                case "note_detail":
                    return 6;
                }
            }
            return -1;
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View ret = null;
        // Builds a tile in code: a FrameLayout with the picture at full width, a centred vertical
        // column of progress bar, retry icon and status text over it, and a close icon at the top
        // right.
        if (convertView == null) {
            FrameLayout fl = new FrameLayout(PluginRely.getAppContext());
            ret = fl;
            AdapterImageView image = new AdapterImageView(PluginRely.getAppContext());
            image.setWH(1, 1);
            image.setNeedAnimation(false);
            fl.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            LinearLayout progressLayout = new LinearLayout(PluginRely.getAppContext());
            progressLayout.setGravity(Gravity.CENTER);
            progressLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            fl.addView(progressLayout, layoutParams);
            MaterialProgressBar progressBar = new MaterialProgressBar(PluginRely.getAppContext());
            progressBar.startProgressAnim();
            progressBar.setColorSchemeResources(R.color.item_h3_text_color);
            progressLayout.addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams) progressBar.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

            ImageView refresh = new ImageView(PluginRely.getAppContext());
            Drawable d = PluginRely.getDrawable(R.drawable.icon_retry);
            int imgHW = CommonUtil.dipToPixel(PluginRely.getAppContext(), 36);
            int padding = CommonUtil.dipToPixel(PluginRely.getAppContext(), 8);
            refresh.setImageDrawable(d);
            refresh.setColorFilter(PluginRely.getColor(R.color.item_h3_text_color));
            refresh.setPadding(padding, padding, padding, padding);
            progressLayout.addView(refresh, new LinearLayout.LayoutParams(imgHW, imgHW));
            ((LinearLayout.LayoutParams) refresh.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            // The retry icon starts hidden, and only state 3 shows it.
            CommonUtil.hideView(refresh);

            TextView status = new TextView(PluginRely.getAppContext());
            status.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            status.setTextColor(PluginRely.getColor(R.color.item_h3_text_color));
            progressLayout.addView(status, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams) status.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

            ImageView icon = new ImageView(PluginRely.getAppContext());
            icon.setId(R.id.id_iv_clear);
            icon.setImageDrawable(PluginRely.getDrawable(R.drawable.icon_close));
            int iconPadding = CommonUtil.dipToPixel(PluginRely.getAppContext(), 5);
            icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            fl.addView(icon, params);

            holder = new ViewHolder();
            holder.imageView = image;
            holder.closeIcon = icon;

            holder.progressBar = progressBar;
            holder.retryIcon = refresh;
            holder.statusText = status;
            ret.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            ret = convertView;
        }
        ImageItem item = imgList.get(position);
        if (item != null) {
            // The placeholder clears the image tag and cover, shows the insert drawable at full
            // opacity, and hides the close icon and every overlay.
            if (item.placeholder) {
                holder.imageView.setTag("");
                holder.imageView.resetCover();
                holder.imageView.setAlpha(1f);
                holder.imageView.setImageBitmap(VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.img_insert));
                CommonUtil.hideView(holder.closeIcon, holder.progressBar, holder.retryIcon, holder.statusText);
            } else {
                CommonUtil.showViews(holder.closeIcon);
                holder.imageView.setBgDrawable(null);
                if (!TextUtils.isEmpty(item.path)) {
                    CommonUtil.setCover(item.path, holder.imageView, CommonUtil.getAlbumMaxWidth(), CommonUtil.getAlbumMaxWidth());
                } else {
                    holder.imageView.resetCover();
                }
                // State 1 shows the image plainly. State 2 dims it to 15% opacity under a spinning
                // progress bar with loading text. State 3 keeps it dimmed and swaps the spinner
                // for the retry icon and tap-to-retry text. Any other value changes nothing, so a
                // recycled tile keeps whatever overlays it last showed.
                switch (item.state) {
                case 1:
                    CommonUtil.hideView(holder.progressBar, holder.retryIcon, holder.statusText);
                    holder.imageView.setAlpha(1f);
                    break;
                case 2:
                    CommonUtil.showViews(holder.progressBar, holder.statusText);
                    CommonUtil.hideView(holder.retryIcon);
                    holder.imageView.setAlpha(0.15f);
                    holder.progressBar.startProgressAnim();
                    holder.statusText.setText("加载中...");
                    break;
                case 3:
                    holder.imageView.setAlpha(0.15f);
                    holder.progressBar.stopProgressAnim();
                    CommonUtil.hideView(holder.progressBar);
                    CommonUtil.showViews(holder.retryIcon, holder.statusText);
                    holder.statusText.setText("点击重试");

                    break;
                }
            }
            // A new listener is made on every bind because it captures this position. It is set
            // even on the placeholder, whose close icon is hidden.
            holder.closeIcon.setOnClickListener(new RemoveItemClickListener(this, position));
        }
        return ret;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listener != null) {
            // Reports the image count, which is 9 once the placeholder has been dropped.
            listener.onDataChange(imgList == null || imgList.isEmpty() ? 0 : getRealItemCount());
        }
    }

    /**
     * Returns size - 1 when the last entry is the placeholder, and otherwise 9, since the
     * placeholder is only dropped when the grid is full. It reads the last entry, so the list must
     * not be empty; notifyDataSetChanged checks that before calling it.
     */
    public int getRealItemCount() {
        if (imgList == null) {
            return 0;
        }
        return imgList.get(imgList.size() - 1).placeholder ? imgList.size() - 1 : 9;
    }

    /**
     * Only one listener is kept: a new call replaces it, and null stops the reports.
     */
    public void setOnDataChangedListner(OnDataChangeListener listener) {
        this.listener = listener;
    }

    public interface OnDataChangeListener {
        public void onDataChange(int count);
    }

    public static final class ImageItem {
        /**
         * Read by getView: 1 shows the image plainly, 2 shows the loading overlay, 3 shows the
         * retry overlay.
         */
        public int state;
        public boolean placeholder;
        public String path;
        public String url;
        public Uri uri;

        /**
         * Two items match only when they have equal non-null uris, so an item with a null uri
         * equals nothing. The argument is cast to ImageItem without a type check.
         */
        @Override
        public boolean equals(Object o) {
            return uri != null && uri.equals(((ImageItem) o).uri);
        }
    }
}
