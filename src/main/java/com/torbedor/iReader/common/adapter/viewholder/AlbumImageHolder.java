/*
 * Binds one album image to a selectable photo cell. It stores the image and its adapter position,
 * so that a tap can either open the upload flow or toggle selection through the AlbumPresenter. A
 * full bind resets the cell and loads the photo. A payload bind only refreshes the selection state
 * and plays a grow animation. The AlbumImageScaleRunnable then shrinks the cell back to normal
 * size.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.album.AlbumPresenter;
import com.torbedor.iReader.common.album.model.ImageInfo;
import com.torbedor.iReader.common.callback.Styled;
import com.torbedor.iReader.common.util.ImageLoader;
import com.torbedor.iReader.common.widiget.AlbumImageViewFrameLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.List;

public final class AlbumImageHolder extends BaseHolder<Styled> implements View.OnClickListener {
    /**
     * Package-private so that AlbumImageScaleRunnable can reach the layout to undo the scale.
     */
    AlbumImageViewFrameLayout imageLayout;
    private ImageInfo         image;
    /**
     * Kept from the last full bind and passed to selectImage and unSelectImage.
     */
    private int               position;

    public AlbumImageHolder(Context context, BasePresenter presenter) {
        super(new AlbumImageViewFrameLayout(context), presenter);
    }

    @Override
    protected final void initView(View view) {
        super.initView(view);
        imageLayout = (AlbumImageViewFrameLayout) (view);
    }

    @Override
    public final void bindHolder(Styled data, int pos) {
        super.bindHolder(data, pos);
        if (data != null) {
            image    = (ImageInfo)data;
            position = pos;
            imageLayout.setCanSelect(((AlbumPresenter) presenter).isMultiSelect());
            imageLayout.setSelect(image.isSelected());
            imageLayout.setOnClickListener(this);
            imageLayout.mIvPhoto.setTag("");
            imageLayout.mIvPhoto.setImageBitmap(null, false);
            // The cover shadow is drawn only in multi-select mode, and only over images that are
            // not selected.
            imageLayout.mIvPhoto.setIsDrawPicCoverShadow(((AlbumPresenter) presenter).isMultiSelect() && !image.isSelected());
            if (!TextUtils.isEmpty(image.getPath())) {
                ImageLoader.getInstance(3).loadImage(image.getPath(), imageLayout.mIvPhoto);
            }
        }
    }

    /**
     * Partial update: it skips super.bindHolder, the null check and the photo load, and it leaves
     * position unchanged. Here the shadow depends on the selection state alone, not on the
     * multi-select mode.
     */
    @Override
    public final void bindHolder(Styled data, int pos, List payloads) {
        image    = (ImageInfo)data;
        imageLayout.setSelect(image.isSelected());
        imageLayout.mIvPhoto.setIsDrawPicCoverShadow(!image.isSelected());
        // grow to 1.3x, then the runnable shrinks back to normal size
        imageLayout.scaleView(0, 1.3F, 0, 1.3F,
                new AlbumImageScaleRunnable(this));
    }

    @Override
    public final void onClick(View v) {
        if (v == imageLayout){
            // In single-select mode a tap opens the upload flow with the image path. In
            // multi-select mode it selects an unselected image and unselects a selected one.
            if (!((AlbumPresenter) presenter).isMultiSelect()) {
                ((AlbumPresenter) presenter).openUpload(image.getPath());
            }
            else if (!image.isSelected()) {
                ((AlbumPresenter) presenter).selectImage(image, 9, position);
            }
            else {
                ((AlbumPresenter) presenter).unSelectImage(image, position);
            }
        }
    }

}
