/*
 * Drives the avatar crop screen: it keeps the source image path and handles the cancel and confirm
 * buttons. The path comes from the fragment arguments in onCreate. A saved state, if present,
 * replaces it in onActivityCreated, and onSaveInstanceState writes it back under the same key.
 * Confirm checks the network and crop rectangle, then cuts the editor's visible bitmap to the
 * border rect and scales it to 300x300. The result is written as a JPEG to a fixed cache file
 * under about 100,000 bytes and uploaded from that file.
 */
package com.torbedor.iReader.common.album;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.HelpUrls;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传头像的Presenter
 */
public class UploadAvatarPresenter extends FragmentPresenter<UploadAvatarFragment> {

    /**
     * Key used both for the fragment arguments and the saved instance state.
     */
    public static final String IMG_PATH = "IMG_PATH";

    public static final int UPLOAD_ICON_WIDTH = 300; //上传头像的宽度
    public static final int UPLOAD_ICON_HEIGHT = 300; //上传头像的高度


    private String imgPath;
    /**
     * A single file name in the cache dir, overwritten on every confirm.
     */
    String cachePath = PluginRely.getCacheDir() + "icon_cache.jpg";

    public UploadAvatarPresenter(UploadAvatarFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getView() != null && getView().getArguments() != null) {
            imgPath = getView().getArguments().getString(IMG_PATH);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // A restored value replaces the one taken from the arguments in onCreate.
            imgPath = savedInstanceState.getString(IMG_PATH);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString(IMG_PATH, imgPath);
        }
    }

    Bitmap croppedBitmap;

    public View.OnClickListener onClickListenr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeated taps in quick succession are dropped, so one confirm starts one upload.
            if (!PluginRely.inQuickClick()) {
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        getView().finish();
                        break;
                    case R.id.tv_confirm:
                        if (PluginRely.isNetInvalid()) {
                            PluginRely.showToast(R.string.net_invaible);
                            return;
                        }

                        // The border rect is used directly as pixel offsets into this bitmap.
                        Bitmap bitmap = getView().getmEditImageView().getVisibleRectangleBitmap();

                        if (bitmap == null) {
                            PluginRely.showToast(getView().getString(R.string.upload_icon_edit_error));
                            return;
                        }

                        Rect borderRect = getView().getmEditImageView().getmBorderRect(); //边界矩阵


                        // A null rect, negative offsets or a negative size aborts with the
                        // edit-error toast, before createBitmap can be called with them.
                        if (borderRect == null || borderRect.top < 0 || borderRect.left < 0 || borderRect.right - borderRect.left < 0 || borderRect.bottom - borderRect.top < 0) {
                            PluginRely.showToast(getView().getString(R.string.upload_icon_edit_error));
                            return;
                        }

                        // The crop is followed by a scale to the fixed upload size. createBitmap
                        // throws IllegalArgumentException when the rect reaches past the bitmap.
                        // That case shows a multi-window hint when the app is in multi-window
                        // mode, and otherwise the edit-error toast.
                        try {
                            //裁剪
                            croppedBitmap = Bitmap.createBitmap(bitmap, borderRect.left, borderRect.top, borderRect.right - borderRect.left, borderRect.bottom - borderRect.top, null, true);
                            //300 * 300
                            croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, UPLOAD_ICON_WIDTH, UPLOAD_ICON_HEIGHT, true);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            if (PluginRely.isInMultiWindowMode()) {
                                PluginRely.showToast(getView().getString(R.string.tip_mulitwindow_mode_limit_m));
                            } else {
                                PluginRely.showToast(getView().getString(R.string.upload_icon_edit_error));
                            }
                            return;
                        }

                        saveBitmap(croppedBitmap, cachePath, 100);
                        // saveBitmap only prints its exceptions, so an empty file is the sign that
                        // writing failed.
                        if (new File(cachePath).length() == 0) {
                            PluginRely.showToast(getView().getString(R.string.upload_icon_edit_error));
                            return;
                        }
                        PluginRely.uploadIcon((ActivityBase) getView().getActivity(), new HelpUrls.UrlBuilder(HelpUrls.PROFILE_UPLOAD_URL).build(), cachePath, true);
                        break;
                }
            }
        }
    };

    /**
     * Replaces any existing file and writes a JPEG at the given quality. If the result exceeds
     * 100,000 bytes, it rewrites the file at 20 points lower quality, so the sequence runs 100,
     * 80, 60 and so on until the file is small enough.
     */
    public void saveBitmap(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (file.length() > 100 * 1000) { //大于100k继续压缩
            saveBitmap(bitmap, path, quality - 20);
        }
    }


    public String getImgPath() {
        return imgPath;
    }
}
