/*
 * Backs a grid for picking up to nine images. The list keeps the chosen images followed by one
 * placeholder item that renders as the add tile, and the placeholder drops out once nine images
 * are held. Each cell is built in code as a cover image with a status overlay (spinner, retry
 * icon, text) and a close icon, and the item's type chooses the overlay. Tapping close removes the
 * item, restores the placeholder when the last entry is not one, and calls notifyDataSetChanged,
 * which reports the image count to the registered listener.
 */
package com.torbedor.iReader.common.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.ImageLoader;
import com.torbedor.iReader.common.view.AdapterImageView;
import com.torbedor.iReader.common.view.MaterialProgressBar;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;

/**
 * 添加图片的GridView adapter
 */
public class ImageGridAdapter extends BaseAdapter {

    private OnDataChangeListener listener;
    /**
     * Images in order, normally ending with a placeholder; add, getRealItemCount and the close
     * handler all look at that last entry.
     */
    private ArrayList<ImageItem> imgList = new ArrayList<ImageItem>();

    /**
     * Starts with only the placeholder, so an empty picker still shows the add tile and add has a
     * last element to insert before.
     */
    public ImageGridAdapter() {

        //gridview 加号图片
        ImageItem bean = new ImageItem();
        bean.isPlaceholder = true;
        imgList.add(bean);
    }

    /**
     * Inserts before the last element, keeping the placeholder at the end. With eight images plus
     * the placeholder, the add makes ten entries, and index 9, the placeholder, is removed,
     * leaving nine images and no add tile.
     */
    public void add(ImageItem item) {
        imgList.add(imgList.size() - 1, item);
        if (imgList.size() > 9) {//超过9张图片后删除末尾+号图片
            imgList.remove(9);
        }
    }

    /**
     * Shows at most nine cells, so entries past the ninth are never rendered.
     */
    public int getCount() {
        if (imgList == null) return 0;
        return Math.min(imgList.size(), 9);
    }

    public Object getItem(int position) {
        return imgList.get(position);
    }

    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    /**
     * 不包含+号图片的真实PIC限制个数
     *
     * @return int
     */
    public int getRealItemCount() {
        // Counts images only: three images plus the placeholder make four entries and this returns
        // 3; with no trailing placeholder the list is full and it returns 9.
        if (imgList == null) return 0;
        if (imgList.get(imgList.size() - 1).isPlaceholder) {
            return imgList.size() - 1;
        } else {
            return 9;
        }
    }

    public ArrayList<ImageItem> getImgList() {
        // Returns the live list, so changes made through it alter the grid; the grid redraws only
        // after notifyDataSetChanged.
        return imgList;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Cells are built in code on first use and their views kept in an ItemViewHolder tag, so
        // recycled cells skip construction and only rebind state for the item at position.
        ItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ItemViewHolder();
            FrameLayout root = new FrameLayout(PluginRely.getAppContext());
            convertView = root;
            AdapterImageView cover = new AdapterImageView(PluginRely.getAppContext());
            cover.setWH(1, 1);
            cover.setNeedAnimation(false);
            root.addView(cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout progressRoot = new LinearLayout(PluginRely.getAppContext());
            progressRoot.setGravity(Gravity.CENTER);
            progressRoot.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams progressRootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            progressRootParams.gravity = Gravity.CENTER;
            root.addView(progressRoot, progressRootParams);
            MaterialProgressBar progressBar = new MaterialProgressBar(PluginRely.getAppContext());
            progressBar.startProgressAnim();
            progressBar.setColorSchemeResources(R.color.item_h3_text_color);
            progressRoot.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams) progressBar.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

            ImageView retryIV = new ImageView(PluginRely.getAppContext());
            Drawable icon = PluginRely.getDrawable(R.drawable.icon_retry);
            int size = CommonUtil.dipToPixel(PluginRely.getAppContext(), 36);
            final int padding = CommonUtil.dipToPixel(PluginRely.getAppContext(), 8);
            retryIV.setImageDrawable(icon);
            retryIV.setColorFilter(PluginRely.getColor(R.color.item_h3_text_color));
            retryIV.setPadding(padding, padding, padding, padding);
            progressRoot.addView(retryIV, new LinearLayout.LayoutParams(size, size));
            ((LinearLayout.LayoutParams) retryIV.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            // The retry icon starts hidden; only the failed state, type 3, shows it.
            CommonUtil.hideView(retryIV);
            TextView text = new TextView(PluginRely.getAppContext());
            {
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            }
            text.setTextColor(PluginRely.getColor(R.color.item_h3_text_color));
            progressRoot.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams) text.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

            ImageView closeIcon = new ImageView(PluginRely.getAppContext());
            closeIcon.setId(R.id.id_iv_clear);
            closeIcon.setImageDrawable(PluginRely.getDrawable(R.drawable.icon_close));
            int iconPadding = CommonUtil.dipToPixel(PluginRely.getAppContext(), 5);
            closeIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            closeParams.gravity = Gravity.RIGHT;
            root.addView(closeIcon, closeParams);

            holder.cover = cover;
            holder.closeIcon = closeIcon;
            holder.progressBar = progressBar;
            holder.retryIcon = retryIV;
            holder.statusText = text;

            convertView.setTag(holder);
        } else {

            holder = (ItemViewHolder) convertView.getTag();
        }
        ImageItem item = imgList.get(position);
        if (item != null) {
            if (item.isPlaceholder) {//+ icon
                ImageLoader.getInstance().loadImage("test", holder.cover);
                // The add tile gets full opacity, the insert bitmap and no overlays, since a
                // recycled cell may come from a dimmed image.
                holder.cover.setAlpha(1.0f);
                Bitmap placeholder = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.img_insert);
                holder.cover.setImageBitmap(placeholder);
                CommonUtil.hideView(holder.closeIcon, holder.progressBar, holder.retryIcon, holder.statusText);
            } else {
                // Real images always show the close icon; the cover loads from url, or is reset
                // when url is empty.
                CommonUtil.showViews(holder.closeIcon);
                holder.cover.setBgDrawable(null);
                if (!TextUtils.isEmpty(item.url)) {
                    ImageLoader.getInstance().loadImage(item.url, holder.cover);
                } else {
                    holder.cover.resetCover();
                }
                // Types 2 and 3 dim the cover to 0.15 and differ only in spinner versus retry
                // icon; any other type value leaves the overlay as the recycled view last had it.
                switch (item.type) {
                    case 1://正常
                        CommonUtil.hideView(holder.progressBar, holder.retryIcon, holder.statusText);
                        holder.cover.setAlpha(1.0f);
                        break;
                    case 2://加载中...
                        CommonUtil.showViews(holder.progressBar, holder.statusText);
                        CommonUtil.hideView(holder.retryIcon);
                        holder.cover.setAlpha(0.15f);
                        holder.progressBar.startProgressAnim();
                        holder.statusText.setText("加载中...");
                        break;
                    case 3://失败
                        holder.cover.setAlpha(0.15f);
                        holder.progressBar.stopProgressAnim();
                        CommonUtil.hideView(holder.progressBar);
                        CommonUtil.showViews(holder.retryIcon, holder.statusText);
                        holder.statusText.setText("点击重试");
                        break;
                }

            }

            // The handler captures this bind's position, so it removes whatever sits at that index
            // when tapped; the placeholder's cell gets one too, but its close icon is hidden.
            holder.closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtil.inQuickClick()) return;
                    imgList.remove(position);
                    // Restores the add tile after a removal: with nine images and no placeholder,
                    // deleting one leaves eight and a placeholder is appended.
                    if (imgList.isEmpty() || !imgList.get(imgList.size() - 1).isPlaceholder) {
                        ImageItem bean = new ImageItem();
                        bean.isPlaceholder = true;
                        imgList.add(bean);
                    }
                    // Redraws the grid and passes the new image count to the listener.
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // With four images and a trailing placeholder the listener receives 4; with nine images
        // and no placeholder it receives 9.
        super.notifyDataSetChanged();
        // Reports the image count, leaving out a trailing placeholder; a null list reports 0.
        if (listener != null) listener.onDataChange(imgList == null ? 0 : imgList.size()
                - (!imgList.isEmpty() && imgList.get(imgList.size() - 1).isPlaceholder ? 1 : 0));
    }

    public void setData(ArrayList<ImageItem> data) {
        // Takes the caller's list object itself and ignores null; no placeholder is added and
        // nothing redraws until notifyDataSetChanged is called.
        if (data != null) {
            imgList = data;
        }
    }

    public void setOnDataChangedListner(OnDataChangeListener l) {
        listener = l;
    }

    public interface OnDataChangeListener {
        void onDataChange(int count);
    }

    /**
     * One grid entry: a real image with its uri, url, caption and load state, or the add tile when
     * isPlaceholder is set.
     */
    public static class ImageItem {

        public Uri uri;
        public String url;
        public String caption;
        public int type;//1 正常 2 加载中 3 失败
        public boolean isPlaceholder;

        @Override
        public boolean equals(Object o) {

            // Equality rests on uri alone; with a null uri the item equals nothing, itself
            // included.
            if (uri != null) {
                return uri.equals(((ImageItem) o).uri);
            } else

                return false;
        }


    }

    /**
     * View references cached in each cell's tag by getView.
     */
    public class ItemViewHolder {
        public MaterialProgressBar progressBar;
        public TextView statusText;
        public ImageView retryIcon, closeIcon;
        public AdapterImageView cover;
    }
}
