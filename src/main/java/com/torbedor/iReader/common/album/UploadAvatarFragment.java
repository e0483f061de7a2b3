/*
 * Shows a chosen image in a zoomable editor under a square crop window as wide as the screen, with
 * shadow views covering the space above and below it. The image path comes from the presenter.
 * EXIF orientation and size are read first, then the size is checked against the cache limit,
 * which also sets the sample size used to decode. The image is then decoded, rotated upright and
 * handed to the editor. Button clicks go to the presenter's listener, and an upload-success
 * message closes both the preceding AlbumFragment and this one.
 */
package com.torbedor.iReader.common.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.widiget.UploadIconImageView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.uploadicon.Album;
import com.torbedor.iReader.uploadicon.UploadIconUtil;

import java.io.File;
import java.io.IOException;

/**
 * 裁剪的fragment~承接Album的界面
 */
public class UploadAvatarFragment extends BaseFragment<UploadAvatarPresenter> {


    private View shadowUpView;
    private View shadowDownView;
    private TextView cancelView;
    private TextView confirmView;
    private UploadIconImageView editImageView;

    /**
     * Image handed to the editor; null when the size check rejects the photo.
     */
    private Bitmap bitmap;
    /**
     * Decode downsampling factor, overwritten by isPhotoValid, so that check must run before
     * decoding.
     */
    private int sampleSize = 1;

    public UploadAvatarFragment() {
        setPresenter(new UploadAvatarPresenter(this));
    }

    @Override
    protected boolean enableGesture() {
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_avatar, container, false);
        shadowUpView = view.findViewById(R.id.v_shadow_up);
        shadowDownView = view.findViewById(R.id.v_shadow_down);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        editImageView = (UploadIconImageView) view.findViewById(R.id.uploadIconImageView);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int contentWidth = PluginRely.getDisplayWidth();

        // In immersive mode the layout starts under the status bar, so its height is counted as
        // unusable space at the top.
        int statusBarHeight = getIsImmersive() ? PluginRely.getStatusBarHeight() : 0;            //获取状态栏的高度     沉浸式需要减去
        int topHeight = 0;
        // Usable height ends 80dp above the screen bottom, which leaves room for the cancel and
        // confirm bar.
        int bottomHeight = PluginRely.getDisplayHeight() - CommonUtil.dipToPixel(getActivity(), 80);    //剩余高度

        int topDiffHeight = topHeight + statusBarHeight;
        // 裁剪框在可用区域内垂直居中
        int centerY = topDiffHeight + (bottomHeight - topDiffHeight) / 2;

        // The crop square's side equals the screen width. With a 1080x1920 display, no status bar
        // and 80dp at 240px, bottomHeight is 1680 and centerY is 840. That gives a top shadow of
        // 300, a crop bottom of 1380 and a bottom shadow of 300.
        int topShowHeight = centerY - contentWidth / 2;
        int cutRectBottom = centerY + contentWidth / 2;
        int downShowHeight = bottomHeight - cutRectBottom;

        //上下阴影的高度设置
        ViewGroup.LayoutParams upLayParams = shadowUpView.getLayoutParams();
        upLayParams.height = topShowHeight;
        shadowUpView.setLayoutParams(upLayParams);
        ViewGroup.LayoutParams dowLayParams = shadowDownView.getLayoutParams();
        dowLayParams.height = downShowHeight;
        shadowDownView.setLayoutParams(dowLayParams);

        int cutRectTop = topShowHeight;

        //截图区域
        Rect borderRect = new Rect(0, cutRectTop, contentWidth, cutRectBottom);


        // 拿到图片的路径
        if (!TextUtils.isEmpty(mPresenter.getImgPath())) {
            String coverPath = mPresenter.getImgPath();
            Album album = new Album(coverPath, FILE.getExt(coverPath), FILE.getNameNoPostfix(coverPath));
            File file = new File(album.mCoverUrl);
            // EXIF supplies the width and height that isPhotoValid needs, so it must be read
            // before the check.
            album = readExifInfo(album);
            if (!isPhotoValid(getActivity(), album)) {
                PluginRely.showToast(getString(R.string.upload_icon_edit_error));
                bitmap = null;
            } else {
                BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
                factoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                factoryOptions.inSampleSize = sampleSize;
                bitmap = BitmapFactory.decodeFile(file.getPath(), factoryOptions);
                // Turns the decoded pixels upright so the crop matches what the user expects to
                // see.
                if (album.mOrientation != 0) {
                    bitmap = rotateBitmap(bitmap, album.mOrientation);
                }
            }
            editImageView.setImageBitmap(bitmap);
            // The border is applied only when the editor actually holds an image, which is not the
            // case after a rejected or failed decode.
            if (null != editImageView.getDrawable()) {
                editImageView.setBorderRect(borderRect);
            }

            confirmView.setOnClickListener(mPresenter.onClickListenr);

        }

        // Cancel is always wired, even when no image was loaded.
        cancelView.setOnClickListener(mPresenter.onClickListenr);
    }

    /**
     * @param album 读取了横屏竖屏信息，防止上传的图片显示是旋转过的角度
     */
    private static Album readExifInfo(Album album) {
        // If the file can't be read, or the tag is missing or holds any other value (such as a
        // mirrored orientation), the rotation stays 0. Unreadable sizes stay 0.
        int orientation = 0;
        int width = 0;
        int height = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(album.mCoverUrl);
            int orientationExif = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
            width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            switch (orientationExif) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                default:
                    break;
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        album.mOrientation = orientation;
        album.mPhotoWidth = width;
        album.mPhotoHeight = height;

        return album;
    }

    /**
     * The Matrix rotation yields a new bitmap with width and height swapped for 90 and 270. If
     * createBitmap throws any Error, the unrotated input is returned instead.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(orientation);
            return Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        } catch (Error e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    public UploadIconImageView getmEditImageView() {
        return editImageView;
    }

    /**
     * 判断照片是否可用
     */
    public boolean isPhotoValid(Context context, Album album) {
        // The limit is in megabytes, as returned by the cache-size helper.
        int maxPhotoSize = UploadIconUtil.getCacheSize(context); // M为单位
        int photoWidth = album.mPhotoWidth;
        int photoHeight = album.mPhotoHeight;
        String mimeType = album.mMimeType;
        // Estimates decoded size at 4 bytes per pixel. For 4000x3000, 48,000,000 bytes gives 45
        // MB, and the sample size becomes 7. With sizes of 0, the estimate is 0 and the photo
        // passes.
        int photoSize = (photoWidth * photoHeight << 2) / 1024 / 1024; // M为单位
        sampleSize = Math.round(photoSize / 6);
        if (photoSize > maxPhotoSize) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean hasProcess = true;
        switch (msg.what) {
            // On success the previous fragment, if it is the album picker, gets RESULT_OK and
            // closes, and then this editor closes too.
            case 8100: // 上传成功
                PluginRely.showToast(R.string.avatar_upload_success);
                BaseFragment pre = getCoverFragmentManager().getFragmentByLastIndex(1);
                if (pre instanceof AlbumFragment) {
                    pre.setResult(Activity.RESULT_OK);
                    pre.finishWithoutAnimation();
                }

                finish();
                break;
            // Consumed with no action, so it never reaches the base class.
            case 8101:
                break;
            default:
                hasProcess = false;
                break;
        }

        // The base handler is consulted only for codes not handled above.
        return hasProcess || super.handleMessage(msg);
    }

}
