/*
 * Binds one photo cell of an album picker and routes its taps through an AlbumPresenter. A full
 * bind loads the image and selection state, while a payload bind only refreshes the selection with
 * a short scale animation. A tap either opens a single image or toggles its selection, depending
 * on the presenter's mode.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.album.AlbumPresenter;
import com.torbedor.iReader.common.album.model.ImageInfo;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.util.ImageLoader;
import com.torbedor.iReader.common.widiget.AlbumImageViewFrameLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.List;

public class ImageViewHolder extends BaseHolder implements View.OnClickListener {

	private AlbumImageViewFrameLayout photoLayout;
	private ImageInfo imageInfo;
	/**
	 * Position from the last full bind, passed to the presenter on select and unselect.
	 */
	private int position;

	public ImageViewHolder(Context context, BasePresenter presenter) {
		super(new AlbumImageViewFrameLayout(context), presenter);
	}

	@Override
	protected void initView(View itemView) {
		photoLayout = (AlbumImageViewFrameLayout) itemView;
		if (null != presenter && presenter.isViewAttached()) {
			// Multi-select is turned on only when the presenter allows more than one image.
			photoLayout.setIsSupportSelectMore(((AlbumPresenter) presenter).mMaxNum > 1);
		}
	}

	@Override
	public void bindHolder(StyleNameProvider model, int position) {
		super.bindHolder(model, position);
		if (model == null) {
			return;
		}
		imageInfo = (ImageInfo) model;
		this.position = position;
		photoLayout.setSelect(imageInfo.isSelected());
		photoLayout.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		// The old tag and bitmap are cleared first so a recycled cell does not show the previous
		// photo while the new one loads; unselected photos get a shadow.
		photoLayout.mIvPhoto.setTag("");
		photoLayout.mIvPhoto.setImageBitmap(null, false);
		photoLayout.mIvPhoto.setIsDrawPicCoverShadow(!imageInfo.isSelected());
		if (!TextUtils.isEmpty(imageInfo.getPath())) {
			ImageLoader.getInstance(3).loadImage(imageInfo.getPath(), photoLayout.mIvPhoto);
		}
	}

	@Override
	public void bindHolder(StyleNameProvider item, int position, List payloads) {
		imageInfo = (ImageInfo) item;
		photoLayout.setSelect(imageInfo.isSelected());
		photoLayout.mIvPhoto.setIsDrawPicCoverShadow(!imageInfo.isSelected());
		// Scales from 0 up to 1.3, then the completion callback runs a second step from 1.3 back
		// to 1.
		photoLayout.scaleView(0f, 1.3f, 0f, 1.3f, new Runnable() {
			@Override
			public void run() {
				if (photoLayout != null) {
					photoLayout.scaleView(1.3f, 1f, 1.3f, 1f, null);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == photoLayout || v == photoLayout.mIvPhoto) {
			// When mFromType is 1, the tap adds this single image and opens the detail view at
			// index 0; otherwise it selects or unselects the image, passing mMaxNum as the limit.
			if(((AlbumPresenter) presenter).mFromType == 1) {
				if (imageInfo != null && !TextUtils.isEmpty(imageInfo.getPath())) {
					((AlbumPresenter) presenter).addSingleImage(imageInfo);
					((AlbumPresenter) presenter).showImageDetailUi(0);
				}
			}else {
				if (!imageInfo.isSelected()) {
					((AlbumPresenter) presenter).selectImage(imageInfo, ((AlbumPresenter) presenter).mMaxNum, position);
				} else {
					((AlbumPresenter) presenter).unSelectImage(imageInfo, position);
				}
			}
		}

	}
}
