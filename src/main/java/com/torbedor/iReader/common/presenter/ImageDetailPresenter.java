/*
 * Presenter for an image preview screen: onCreate turns the fragment's arguments into fields and
 * an image list, and the fragment reads them back through the getters. Each image string becomes
 * an ImageInfo marked selected, stored as a URL when it contains an http, https or ftp scheme and
 * as a local path otherwise. saveClipCover crops and scales a bitmap on a pool thread and writes
 * it through saveBitmap. It then broadcasts the saved path and closes the screen on the UI thread.
 * updateSelectImages and needUpdatePrePage keep the item selection and the AlbumRepository
 * selection in step.
 */
package com.torbedor.iReader.common.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.common.album.model.AlbumRepository;
import com.torbedor.iReader.common.album.model.ImageInfo;
import com.torbedor.iReader.common.fragment.ImageDetailFragment;
import com.torbedor.iReader.common.util.threadpool.ThreadPoolProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ImageDetailPresenter extends FragmentPresenter<ImageDetailFragment> {
    /**
     * Read from the "key_from_type" argument; it stays 0 when the argument is absent.
     */
    public int fromType = 0;
    private AlbumRepository albumRepository;
    //开始动画的图片开始位置坐标
    private Rect startBounds;
    //图片列表
    private ArrayList<ImageInfo> imageList;
    /**
     * Read from the "mode" argument, default 0.
     */
    private int previewStyle;
    // 当前页面第一个展示页
    private int firstPosition;
    // 当前当前选中的图片
    private String currentPicUrl;
    // 是否需要显示原图
    private boolean needShowOriginSize;
    public String coverPath;

    public ImageDetailPresenter(AlbumRepository albumRepository, ImageDetailFragment view) {
        super(view);
        this.albumRepository = albumRepository;
    }

    public String getCurrentPicUrl() {
        return currentPicUrl;
    }

    public int getFirstPosition() {
        return firstPosition;
    }

    public ArrayList<ImageInfo> getImageList() {
        return imageList;
    }

    public int getPreviewStyle() {
        return previewStyle;
    }

    public Rect getStartBounds() {
        return startBounds;
    }

    public boolean isNeedShowOriginSize() {
        return needShowOriginSize;
    }

    /**
     * Null before onCreate builds the list, which gives false here; e.g. 3 listed images with 2
     * selected in the repository gives true.
     */
    public boolean needUpdatePrePage() {
        return getImageList() != null && albumRepository.getSelectedCount() != getImageList().size();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves imageList null when the view is detached or has no arguments.
        if (!isViewAttached() || getView().getArguments() == null) {
            return;
        }
        ArrayList<String> imgList = getView().getArguments().getStringArrayList("imageInfo");
        firstPosition = getView().getArguments().getInt("currentPosition", 0);
        previewStyle = getView().getArguments().getInt("mode", 0);
        startBounds = getView().getArguments().getParcelable("rect");
        currentPicUrl = getView().getArguments().getString("picUrl");
        needShowOriginSize = getView().getArguments().getBoolean("needShowOriginSize");
        fromType = getView().getArguments().getInt("key_from_type", 0);
        coverPath = getView().getArguments().getString("key_cover_path");
        // Rebuilt on every onCreate, so earlier items and their selection flags are replaced.
        imageList = new ArrayList<>();
        if (imgList != null) {
            for (int i = 0; i < imgList.size(); i++) {
                String path = imgList.get(i);
                // Skipped entries shift later indices; e.g. ["", "a.jpg"] puts "a.jpg" at index 0,
                // while firstPosition is kept exactly as passed.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                ImageInfo imageInfo = new ImageInfo();
                // contains, not startsWith, so the scheme may appear anywhere in the string.
                if (path.contains("http://") || path.contains("https://") || path.contains("ftp://")) {
                    imageInfo.setUrl(path);
                } else {
                    imageInfo.setPath(path);
                }
                imageInfo.setSelected(true);
                imageList.add(imageInfo);
            }
        } else {
            // Without a list argument a single item is built from picUrl, with an empty URL when
            // picUrl is empty, so this branch never leaves the list empty.
            ImageInfo imageInfo = new ImageInfo();
            if (!TextUtils.isEmpty(currentPicUrl)) {
                if (currentPicUrl.contains("http://") || currentPicUrl.contains("https://") || currentPicUrl.contains("ftp://")) {
                    imageInfo.setUrl(currentPicUrl);
                } else {
                    imageInfo.setPath(currentPicUrl);
                }
            } else {
                imageInfo.setUrl("");
            }
            imageInfo.setSelected(true);
            imageList.add(imageInfo);
        }

    }

    /**
     * Replaces any file at picName with the bitmap as JPEG at the given quality (0 to 100 for
     * Bitmap.compress), and returns picName on success or null on any exception.
     */
    public String saveBitmap(Bitmap bm, String picName, int quality) {
        File f = new File(picName);
        try {
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile(); //创建文件
            FileOutputStream out = new FileOutputStream(f);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, quality, out); //压缩保存到本地
                out.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return picName;
    }

    /**
     * On a pool thread, crops rect out of srcBitmap, scales the crop to targetWidth x targetHeight and
     * saves it at quality 100. Then, on the UI thread, it broadcasts the path and closes the
     * screen. It returns silently when srcBitmap is null or recycled.
     */
    public void saveClipCover(final String savePath, final Bitmap srcBitmap, final Rect rect, final int targetWidth, final int targetHeight) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                if(null == srcBitmap || srcBitmap.isRecycled()){
                    return;
                }
                // Bitmap.createBitmap throws when the crop extends beyond the bitmap. Here the pager
                // draw cache is disabled and a toast is shown instead.
                if (rect.height() > srcBitmap.getHeight() || rect.width() > srcBitmap.getWidth()
                        || rect.right > srcBitmap.getWidth() || rect.bottom > srcBitmap.getHeight()) {
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAttached()) {
                                getView().setViewPagerDrawCacheEnable(false);
                            }
                            PluginRely.showToast("头像设置失败，请退出分屏模式后重试");
                        }
                    });
                    return;
                } else {
                    // Crop size comes from the rect edges; e.g. rect (10, 20, 110, 220) takes a
                    // 100 x 200 region starting at (10, 20).
                    Bitmap bitmap = Bitmap.createBitmap(srcBitmap, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top, null, true);
                    // Scales straight to the target size, so the crop's aspect ratio is lost when
                    // it differs from targetWidth / targetHeight.
                    bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
                    // When saveBitmap fails, nothing is broadcast and the screen stays open.
                    if (saveBitmap(bitmap, savePath, 100) == null) {
                        return;
                    }

                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may be detached by the time this runs on the UI thread,
                            // so nothing is sent then.
                            if (isViewAttached()) {
                                Intent intent = new Intent();
                                intent.putExtra("key_cover_path", savePath);
                                intent.setAction("action_bookshelf_update_cover");
                                getView().getActivity().sendBroadcast(intent);
                                getView().setResult(0);
                                getView().finish();
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * 处理选中的图片
     *
     * @param imageInfo
     */
    public void updateSelectImages(ImageInfo imageInfo) {
        // Items that have only a URL and no local path never reach the repository.
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.getPath())) {
            return;
        }

        // The repository follows the item's current flag: selected adds the path and unselected
        // removes it.
        if (imageInfo.isSelected()) {
            albumRepository.addSelect(imageInfo.getPath());
        } else {
            albumRepository.removeSelect(imageInfo.getPath());
        }
    }
}
