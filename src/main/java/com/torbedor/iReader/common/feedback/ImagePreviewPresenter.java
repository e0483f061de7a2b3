/*
 * Presenter for a full-screen image preview. onCreate reads the fragment arguments into fields and
 * builds imageList, either one ImageInfo per non-empty string in the imageInfo list or a single
 * entry from picUrl; the view then reads these through the getters. Selection changes go to the
 * AlbumRepository, and needUpdatePrePage compares its selected count with the list size.
 * saveClipCover hands cropping to a pool thread through ClipCoverTask, which calls back into
 * saveBitmap and the view.
 */
package com.torbedor.iReader.common.feedback;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.common.album.model.AlbumRepository;
import com.torbedor.iReader.common.album.model.ImageInfo;
import com.torbedor.iReader.common.fragment.ImageDetailFragment;
import com.torbedor.iReader.common.util.threadpool.ThreadPoolProxyFactory;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public final class ImagePreviewPresenter extends FragmentPresenter<ImageDetailFragment> {

    private int previewStyle;//利用preview类型确定动画
    private ArrayList<ImageInfo> imageList;
    private int        currentPosition; //当前的图片位置
    private String     currentPicUrl;   //当前图片的URL
    private Rect       startBounds;     //动画的起始位置
    private AlbumRepository albumRepository;
    private boolean    needShowOriginSize;// 图片预览需要按照原始大小显示

    public  String     coverPath; //替换反馈包头像，或者书籍详情封面 的图片文件地址
    /**
     * Set from key_from_type; 0 when the argument is absent.
     */
    public  int        fromType      = 0;

    public ImagePreviewPresenter(AlbumRepository albumRepository, ImageDetailFragment imageDetailFragment) {
        super(imageDetailFragment);
        this.albumRepository = albumRepository;
    }


    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        // When the view is detached or has no arguments, every field keeps its default and
        // imageList stays null.
        if (isViewAttached()) {
            if( null != getView().getArguments()) {
                ArrayList<String> imageUrlList = getView().getArguments().getStringArrayList("imageInfo");
                // Missing ints default to 0, a missing rect or string to null, and
                // needShowOriginSize to false.
                currentPosition = getView().getArguments().getInt("currentPosition",0);
                previewStyle = getView().getArguments().getInt("mode",0);
                startBounds = getView().getArguments().getParcelable("rect");
                currentPicUrl = getView().getArguments().getString("picUrl");
                needShowOriginSize = getView().getArguments().getBoolean("needShowOriginSize");
                fromType = getView().getArguments().getInt("key_from_type", 0);
                coverPath = getView().getArguments().getString("key_cover_path");

                imageList = new ArrayList<>();

                // 如果传进来的是多个图片信息，如书籍详情大图信息（多个图片）
                if (imageUrlList != null) {
                    for (int i = 0; i < imageUrlList.size(); i++) {
                        String picUrl = imageUrlList.get(i);
                        // Empty entries are skipped, so imageList indexes can differ from the
                        // input list; currentPosition is not adjusted for this.
                        if (!TextUtils.isEmpty(picUrl)) {
                            ImageInfo imageInfo = new ImageInfo();
                            if (picUrl.contains("http://") || picUrl.contains("https://") || picUrl.contains("ftp://")) {
                                imageInfo.setUrl(picUrl);
                            } else {
                                imageInfo.setPath(picUrl);
                            }
                            // Every entry starts selected.
                            imageInfo.setSelected(true);
                            imageList.add(imageInfo);
                        }
                    }
                } else {
                    // 如果传进来的是单张图片的信息

                    ImageInfo imageInfo = new ImageInfo();
                    if (!TextUtils.isEmpty(currentPicUrl)) {
                        if (currentPicUrl.contains("http://") || currentPicUrl.contains("https://") || currentPicUrl.contains("ftp://")) {
                            imageInfo.setUrl(currentPicUrl);
                        } else {
                            imageInfo.setPath(currentPicUrl);
                        }
                    } else {
                        // With no picture string, the single entry still exists and has an empty
                        // URL.
                        imageInfo.setUrl("");
                    }
                    imageInfo.setSelected(true);
                    imageList.add(imageInfo);
                }
            }
        }
    }

    public void updateSelectImages(ImageInfo checkedImage){
        // Only entries with a local path reach the repository; URL-only images are ignored.
        if(checkedImage != null&& !TextUtils.isEmpty(checkedImage.getPath())) {
            if (checkedImage.isSelected()) {
                albumRepository.addSelect(checkedImage.getPath());
            } else {
                albumRepository.removeSelect(checkedImage.getPath());
            }
        }
    }

    public boolean needUpdatePrePage(){
        // True when the repository's selected count differs from the number of previewed images,
        // e.g. 5 previewed and 4 still selected. False while imageList is null.
        return getImageList() != null && albumRepository.getSelectedCount() != getImageList().size();

    }

    public int getPreviewStyle() {
        return previewStyle;
    }

    public ArrayList<ImageInfo> getImageList() {
        return imageList;
    }
    public int getFirstPosition() {
        return currentPosition;
    }
    public boolean isNeedShowOriginSize() {
        return needShowOriginSize;
    }

    public String getCurrentPicUrl() {
        return currentPicUrl;
    }

    public Rect getStartBounds() {
        return startBounds;
    }

    // 在后台线程裁剪、缩放并保存封面
    public void saveClipCover(String savePath, Bitmap orgBitmap, Rect clipRect, int tarWidth, int tarHeight) {
        // Returns at once; the crop, the save and the view callbacks happen later through
        // ClipCoverTask.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new ClipCoverTask(this, orgBitmap, clipRect, tarWidth, tarHeight, savePath));
    }

    /**
     * Writes the bitmap as a JPEG at the given quality (0 to 100), replacing any existing file.
     * Returns savePath, or null when any step throws.
     */
    public String saveBitmap(Bitmap bitmap, String savePath, int quality) {
        File toSaveFile = new File(savePath);
        try {
            if (toSaveFile.exists()) {
                toSaveFile.delete();
            }
            toSaveFile.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(toSaveFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            } finally {
                // close runs in finally so the stream is released even if compress or flush
                // throws; that exception then reaches the outer catch.
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The parameter is reused as the result, so null tells the caller the save failed.
            savePath = null;
        }
        return savePath;
    }
}
