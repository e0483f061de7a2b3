/*
 * Builds the image list for a full-screen image preview fragment and drives its loading,
 * selection, delete and download-block state. In onCreate, the fragment arguments choose one of
 * two paths. In interface mode the list starts empty and is fetched from a URL once the view
 * exists. In any other mode, argument strings are turned into ImageInfo entries at once. Selection
 * changes go to the AlbumRepository. The delete dialog, in delete-select mode, removes the current
 * image and returns the remaining URLs as the activity result. onResume and onPause set and clear
 * a secure window flag under the same condition.
 */
package com.torbedor.iReader.common.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.dialog.ConfirmDialog;
import com.torbedor.iReader.common.album.model.AlbumRepository;
import com.torbedor.iReader.common.album.model.ImageInfo;
import com.torbedor.iReader.common.album.model.PreviewBean;
import com.torbedor.iReader.common.album.model.PreviewImagesFInterface;
import com.torbedor.iReader.common.net.FetchCallback;
import com.torbedor.iReader.common.net.ImageRequest;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;

public class ImageDetailPresenter extends FragmentPresenter<ImageDetailFragment> {
    /**
     * Argument keys: IMAGE_LIST holds an ArrayList of URL or path strings, and CURRENT_POSITION
     * holds the start index, read with a default of 0.
     */
    public static final String IMAGE_LIST = "imageInfo";
    public static final String CURRENT_POSITION = "currentPosition";
    /**
     * The fragment reads this bean through getPreviewBean. Outside interface mode its imageInfos
     * is the same list object as images, so removals in the delete dialog show up in the bean too.
     */
    PreviewBean previewBean;
    ArrayList<ImageInfo> images;
    ConfirmDialog dialog;
    /**
     * Taken from the "mode" argument with a default of 0, and compared against
     * ImageDetailFragment.MODE_INTERFACE and MODE_DELETE_SELECT.
     */
    private int previewStyle;
    private Rect rect;
    private int currentIndex;

    /**
     * 屏蔽下载图片功能
     */
    public boolean mDisableDownloadPic;
    /**
     * Outside interface mode these come from the arguments. In interface mode they are overwritten
     * by each successful, non-empty fetch.
     */
    public String mDisableDownloadPicWarning;
    private String interfaceUrl;// 接口地址
    private AlbumRepository repository;

    /**
     * Read from the "canSaveToLocal" argument. When true, the secure window flag is applied even
     * when the mode is not interface mode.
     */
    public boolean canSaveForInterfaceMode = false;

    public ImageDetailPresenter(AlbumRepository repository, ImageDetailFragment view) {
        super(view);
        this.repository = repository;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no view or no arguments, nothing is set: previewStyle stays 0 and both images and
        // previewBean stay null.
        if (getView() != null && getView().getArguments() != null) {
            previewStyle = getView().getArguments().getInt("mode", 0);
            canSaveForInterfaceMode = getView().getArguments().getBoolean("canSaveToLocal", false);
            if (previewStyle == ImageDetailFragment.MODE_INTERFACE) {
                interfaceUrl = getView().getArguments().getString("interfaceUrl");
                // An empty or absent "interfaceUrl" falls back to the "url" argument.
                if (TextUtils.isEmpty(interfaceUrl)) {
                    interfaceUrl = getView().getArguments().getString("url");
                }
                currentIndex = getView().getArguments().getInt(CURRENT_POSITION, 0);
                images = new ArrayList<>();
                previewBean = new PreviewBean();
                previewBean.imageInfos = images;
            } else {
                // Only the value 1 blocks downloading. Any other value, including the default 0,
                // allows it.
                mDisableDownloadPic = getView().getArguments().getInt("disableDownloadPic", 0) == 1;
                mDisableDownloadPicWarning = getView().getArguments().getString("warning");
                ArrayList<String> urls = getView().getArguments().getStringArrayList(IMAGE_LIST);
                currentIndex = getView().getArguments().getInt(CURRENT_POSITION, 0);
                rect = getView().getArguments().getParcelable("rect");
                getView().getArguments().getString("picUrl");

                if (urls != null) {
                    images = new ArrayList<>();
                    for (int i = 0; i < urls.size(); i++) {
                        String url = urls.get(i);
                        if (!TextUtils.isEmpty(url)) {
                            ImageInfo info = new ImageInfo();
                            if (url.contains("http://") || url.contains("https://") || url.contains("ftp://")) {
                                info.setUrl(url);
                            } else {
                                info.setPath(url);
                            }
                            // Every image starts selected, so the repository count is compared
                            // against a fully selected list.
                            info.setSelected(true);
                            images.add(info);
                        }
                    }
                }
                // The bean is built even when urls is null, in which case imageInfos is null.
                previewBean = new PreviewBean();
                previewBean.imageInfos = images;
                previewBean.index = currentIndex;
                previewBean.rect = rect;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only interface mode loads here. The loading view stays until one of the fetch callbacks
        // replaces it.
        if (previewStyle == ImageDetailFragment.MODE_INTERFACE) {
            getView().showLoadingView();
            fetchImageList();
        }
    }

    /**
     * Loads the preview list from interfaceUrl. Both callbacks return early once the view is
     * detached, so a late response never touches a destroyed fragment.
     */
    public void fetchImageList() {
        ImageRequest.loadImages(interfaceUrl, new FetchCallback<PreviewImagesFInterface>() {
            @Override
            public void onFetchSuccess(PreviewImagesFInterface bean, boolean cache) {
                if (!isViewAttached()) return;
                if (bean != null && bean.lists != null && bean.lists.size() != 0) {
                    getView().showLoadedSuccessView();
                    boolean needNotify = true;
                    // The position is reset only when the count changes or nothing was shown
                    // before. A list of 5 followed by another of 5 keeps the viewer where it is,
                    // while 5 followed by 6 calls initCurrentPosition.
                    if (previewBean.imageInfos != null && previewBean.imageInfos.size() != 0 && previewBean.imageInfos.size() == bean.lists.size()) {
                        needNotify = false;
                    }
                    previewBean.imageInfos = bean.lists;
                    mDisableDownloadPic = bean.disableDownloadPic == 1;
                    mDisableDownloadPicWarning = bean.warning;
                    getView().notifyDataChange();
                    getView().updateIvDownIcon();
                    if (needNotify) {
                        getView().initCurrentPosition();
                    }
                } else {
                    // An empty result flagged as cache changes nothing. Only a non-cache empty
                    // result shows the empty view.
                    if (cache) return;
                    getView().showEmptyView();
                }
            }

            @Override
            public void onFetchFail(int errorCode, String msg) {
                if (!isViewAttached()) return;
                // Error code 10 shows the fail view only when no images are loaded yet. With
                // images already shown, it returns before the toast. Any other code shows the
                // empty view even over loaded images.
                if (errorCode == 10) {
                    if (previewBean == null || previewBean.imageInfos == null || previewBean.imageInfos.isEmpty()) {
                        getView().showLoadingFailView();
                    } else {
                        return;
                    }
                } else {
                    getView().showEmptyView();
                }
                if (!TextUtils.isEmpty(msg)) {
                    PluginRely.showToast(msg);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag added here is cleared in onPause under the identical condition, so it is held
        // only between resume and pause.
        if (previewStyle == ImageDetailFragment.MODE_INTERFACE || canSaveForInterfaceMode) {
            CommonUtil.addWindowFlagSecure(getView().getActivity().getWindow());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (previewStyle == ImageDetailFragment.MODE_INTERFACE || canSaveForInterfaceMode) {
            CommonUtil.clearWindowFlagSecure(getView().getActivity().getWindow());
        }
    }


    /**
     * Joins getUrl of each image with commas, trimming the last comma. For example, images a, b, c
     * give "a,b,c", and a null or empty list gives "".
     */
    final String joinImageUrls() {
        if (images == null || images.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (ImageInfo info : images) {
            builder.append(info.getUrl());
            builder.append(",");
        }
        if (builder.length() > 0) {
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.toString();
    }

    public PreviewBean getPreviewBean() {
        return previewBean;
    }

    public int getCurrentPosition() {
        return currentIndex;
    }


    /**
     * Mirrors the selected state into the repository, keyed by local path. Images with no path,
     * such as URL-only entries, are ignored.
     */
    public void updateSelectImages(ImageInfo imageInfo) {
        if (imageInfo != null) {
            String path = imageInfo.getPath();
            if (!TextUtils.isEmpty(path)) {
                if (imageInfo.isSelected()) {
                    repository.addSelect(path);
                } else {
                    repository.removeSelect(path);
                }
            }
        }
    }

    /**
     * True when the repository's selected count differs from the image count. For example, 3
     * images with 2 selected gives true. A null list gives false.
     */
    public boolean needUpdatePrePage() {
        return images != null && repository.getSelectedCount() != images.size();
    }

    public int getPreviewStyle() {
        return previewStyle;
    }

    /**
     * The dialog is built once and reused. Its listener reads images and previewStyle at click
     * time, not at creation. The isShowing check stops a second show.
     */
    public void showDeleteDialog() {
        if (dialog == null) {
            dialog = new ConfirmDialog(getView().getActivity());
            dialog.setData("要删除这张图片吗？", "删除", "取消");
            dialog.setDialogClickListener(new ConfirmDialog.DialogClickListener() {
                @Override
                public void onSelectDialogClick(int which) {
                    // Only the value 1 does anything, and only in delete-select mode. Every click
                    // dismisses the dialog.
                    switch (which) {
                        case 1:
                            if (previewStyle == ImageDetailFragment.MODE_DELETE_SELECT) {
                                if (isViewAttached()) {
                                    int size = images == null ? 0 : images.size();
                                    Intent intent = new Intent();
                                    intent.putExtra("actionName", "preview_pic");
                                    // With 0 or 1 images left to delete from, the screen closes
                                    // with RESULT_OK and no "pic_urls" extra. The single-image
                                    // case also shows the success toast.
                                    if (size <= 0) {
                                        getView().setResult(Activity.RESULT_OK, intent);
                                        getView().finish();
                                    } else if (size == 1) {
                                        PluginRely.showToast("删除成功");
                                        getView().setResult(Activity.RESULT_OK, intent);
                                        getView().finish();
                                    } else {
                                        int handleIndex = getView().viewPager.getCurrentItem();
                                        // The image shown is removed. An out-of-range position
                                        // falls back to the first image.
                                        if (handleIndex < 0 || handleIndex >= size) {
                                            handleIndex = 0;
                                        }
                                        // The removal shows in previewBean because both share the
                                        // list, and the screen stays open. For example, images a,
                                        // b, c with the current item at 1 removes b, and
                                        // "pic_urls" becomes "a,c".
                                        images.remove(handleIndex);
                                        getView().notifyDataChange();
                                        PluginRely.showToast("删除成功");
                                        intent.putExtra("pic_urls", joinImageUrls());
                                        getView().setResult(Activity.RESULT_OK, intent);
                                    }
                                }
                            }
                            break;
                    }
                    dialog.dismiss();
                }
            });
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
