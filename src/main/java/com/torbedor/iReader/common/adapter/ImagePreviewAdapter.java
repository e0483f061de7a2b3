/*
 * Pages through the images of a PreviewBean, each page a LoadingPreViewImageView that shows a
 * local file when the item has a path and otherwise downloads its url. instantiateItem builds a
 * page and stores it in the item's currView, which setPrimaryItem then exposes through getCurView.
 * destroyItem recycles the page's bitmap, so onPageSelected reloads a selected page whose bitmap
 * is recycled. Remote loads tag the page with a cache key that PreviewImageListener checks before
 * applying a result, and clicks go either to the fragment or to a retry.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.album.ImageDetailFragment;
import com.torbedor.iReader.common.album.model.ImageInfo;
import com.torbedor.iReader.common.album.model.PreviewBean;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.CoverView;
import com.torbedor.iReader.common.view.LoadingPreViewImageView;
import com.torbedor.iReader.plugin.PluginRely;

import java.io.File;
import java.util.List;

public final class ImagePreviewAdapter extends PagerAdapter implements View.OnClickListener {

    private ImageDetailFragment mFragment;
    private Context mContext;
    private PreviewBean previewBean;
    private View mCurView;

    public interface OnPreviewClickListener {
        void onClick();
    }

    public ImagePreviewAdapter(Context context, ImageDetailFragment fragment, PreviewBean previewBean) {
        this.mContext = context;
        this.mFragment = fragment;
        this.previewBean = previewBean;
    }

    /**
     * Returns the bean's own list, so changes through it affect the pager's data.
     */
    public List<ImageInfo> getData() {
        return previewBean.imageInfos;
    }

    @Override
    public int getCount() {
        if (previewBean == null || previewBean.imageInfos == null)
            return 0;
        return previewBean.imageInfos.size();
    }

    /**
     * Counts items whose isSelected is true; a null bean or an empty list gives 0.
     */
    public int getSelectCount() {
        int selectCount = 0;
        if (previewBean != null && !previewBean.imageInfos.isEmpty()) {
            for (int i = 0; i < previewBean.imageInfos.size(); i++) {
                if (previewBean.imageInfos.get(i).isSelected()) {
                    selectCount++;
                }
            }
        }
        return selectCount;
    }

    // 记录当前界面view
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        View v = null;
        // The bounds and null checks let an out-of-range position set mCurView to null rather than
        // throw.
        if (previewBean != null && previewBean.imageInfos != null && previewBean.imageInfos.size() > position && previewBean.imageInfos.get(position) != null) {
            v = previewBean.imageInfos.get(position).currView;
        }
        if (v != mCurView) {
            mCurView = v;
        }
    }

    public View getCurView() {
        return mCurView;
    }

    public void onPageSelected(ViewGroup viewGroup, int position) {
        // Looks for the child whose page tag equals position. Only that page is considered, and
        // the loop stops there whether or not it reloads.
        int count = viewGroup == null ? 0 : viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = viewGroup.getChildAt(i);
            Integer pagePosition = (Integer) v.getTag(R.id.viewpager_item_pos);
            if (pagePosition != null && pagePosition == position) {
                LoadingPreViewImageView iv = (LoadingPreViewImageView) viewGroup.getChildAt(i);
                // A recycled bitmap means the page lost its image, so it is reloaded from the
                // local path first, or else from the url.
                if (iv != null && iv.mIvPic != null && CommonUtil.isRecycle(iv.mIvPic.getBitmap())) {
                    ImageInfo info = getItem(position);
                    if (info != null) {
                        if (!TextUtils.isEmpty(info.getPath())) {
                            iv.bindState(LoadingPreViewImageView.NORMAL);
                            loadCover(info.getPath(), iv.mIvPic);
                            return;
                        } else if (!TextUtils.isEmpty(info.getUrl())) {
                            loadPic(position, iv);
                            return;
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LoadingPreViewImageView imageView = new LoadingPreViewImageView(mContext);
        // Under an immersive fragment, the page's progress status is offset by the status bar
        // height.
        imageView.setProgressStatusBarMargin(mFragment.getIsImmersive() ? PluginRely.getStatusBarHeight() : 0);
        imageView.mIvPic.setOnItemClickListener(mFragment);
        // onPageSelected searches for this position tag, and onClick retries the url stored on the
        // refresh layout.
        imageView.setTag(R.id.viewpager_item_pos, position);
        imageView.setOnClickListener(this);
        imageView.mLlRefreshLayout.setOnClickListener(this);
        imageView.mLlRefreshLayout.setTag(previewBean.imageInfos.get(position).getUrl());

        container.addView(imageView);
        // Saving the view on the item is how setPrimaryItem finds the current page.
        previewBean.imageInfos.get(position).currView = imageView;

        String path = previewBean.imageInfos.get(position).getPath();
        if (!TextUtils.isEmpty(path)) {
            imageView.bindState(LoadingPreViewImageView.NORMAL);
            loadCover(path, imageView.mIvPic);
        } else if (!TextUtils.isEmpty(previewBean.imageInfos.get(position).getUrl())) {
            loadPic(position, imageView);
        }
        return imageView;
    }

    // Files larger than twice the screen pixel count are decoded at screen size, smaller ones at full size
    private static void loadCover(String path, CoverView coverView) {
        // Example: a 1080 by 1920 screen has 2,073,600 pixels, doubled to 4,147,200. A
        // 5,000,000-byte file exceeds that and is requested at 1080 by 1920, while a
        // 3,000,000-byte file keeps size 0 and is requested at 0 by 0. File.length() returns 0 for
        // a missing file, so that case also takes the 0 path.
        int size = 0;
        if ((PluginRely.getDisplayWidth() * PluginRely.getDisplayHeight()) << 1 < new File(path).length()) {
            size = 1;
        }
        CommonUtil.setCover(path, coverView, PluginRely.getDisplayWidth() * size, PluginRely.getDisplayHeight() * size);
    }


    public void loadPic(int position, LoadingPreViewImageView imageView) {
        String url = previewBean.imageInfos.get(position).getUrl();
        if (!TextUtils.isEmpty(url)) {
            // The hashed key is tagged on the view before the request, so PreviewImageListener can
            // discard a response for any other key.
            String key = PluginRely.getDownloadFullIconPathHashCode(url);
            imageView.setTag(key);
            Bitmap bitmap = VolleyLoader.getInstance().get(mContext, key, PluginRely.getDisplayWidth(), PluginRely.getDisplayHeight());
            // When the cache has no usable bitmap, the page shows its loading state and the result
            // arrives through PreviewImageListener.
            if (CommonUtil.isRecycle(bitmap)) {
                imageView.bindState(LoadingPreViewImageView.LOADING);
                PluginRely.volleyGetWh(new PreviewImageListener(this, imageView), url, key, PluginRely.getDisplayWidth(), PluginRely.getDisplayHeight(), Bitmap.Config.ARGB_8888);
            } else {
                imageView.bindState(LoadingPreViewImageView.NORMAL);
                // Only the page the preview opened on (previewBean.index) receives
                // previewBean.rect along with its bitmap.
                if (previewBean.index == position) {
                    imageView.mIvPic.setImageBitmap(bitmap, previewBean.rect);
                } else {
                    imageView.mIvPic.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Recycling here frees the bitmap when the page leaves the pager, and onPageSelected
        // detects this to reload. Clearing the item click listener drops the page's reference to
        // the fragment.
        LoadingPreViewImageView v = (LoadingPreViewImageView) object;
        if (v != null && v.mIvPic != null && v.mIvPic.getBitmap() != null) {
            v.mIvPic.getBitmap().recycle();
        }
        if (v != null)
            v.mIvPic.setOnItemClickListener(null);
        container.removeView((View) object);
    }

    public ImageInfo getItem(int position) {
        if (previewBean == null || previewBean.imageInfos == null || previewBean.imageInfos.size() == 0 || position >= previewBean.imageInfos.size() || position < 0)
            return null;
        return previewBean.imageInfos.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, as instantiateItem returns the view it adds.
        return view == object;
    }


    @Override
    public void onClick(View v) {
        // A click on the picture container goes to the fragment. A click on the refresh control
        // retries the url in its tag, unless the network type is -1, which shows an error toast
        // instead. The control's parent is cast to LoadingPreViewImageView.
        switch (v.getId()) {
            case R.id.id_preview_pic_container:
                mFragment.onClick();
                break;
            case R.id.id_preview_refresh:
                if ( PluginRely.getNetTypeImmediately() == -1) {
                    PluginRely.showToast(R.string.tip_net_error);
                    return;
                }
                String url = (String) v.getTag();
                CommonUtil.loadPic(url, (LoadingPreViewImageView) v.getParent());
                break;
            default:
                break;

        }
    }
}
