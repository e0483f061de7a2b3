/*
 * A RecyclerView item that shows a centred camera icon on a dark-gray tile and asks the album
 * presenter to open the camera when tapped. The layout is built in code by a static factory
 * because it has to exist before the super constructor runs. The root FrameLayout is kept as
 * container, and each bind registers this holder as its click listener. The presenter passed in
 * must be an AlbumPresenter, or onClick throws a ClassCastException.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.album.AlbumPresenter;
import com.torbedor.iReader.common.util.AppUtil;
import com.torbedor.iReader.common.widiget.CameraFrameLayout;
import com.torbedor.iReader.common.adapter.viewholder.BaseHolder;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public final class CameraHolder extends BaseHolder implements View.OnClickListener {

	private FrameLayout container;
	
	public CameraHolder(Context context, BasePresenter presenter) {
		super(createLayout(context), presenter);
	}
	
	private static CameraFrameLayout createLayout(Context context) {
		// 2dp converted to pixels and used as all four margins, so neighbouring tiles show a gap
		// of 4dp.
		int border = AppUtil.dipToPixel(context, 2);
        CameraFrameLayout res = new CameraFrameLayout(context);
        res.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        ((RecyclerView.LayoutParams) res.getLayoutParams()).bottomMargin = border;
        ((RecyclerView.LayoutParams) res.getLayoutParams()).topMargin = border;
        ((RecyclerView.LayoutParams) res.getLayoutParams()).leftMargin = border;
        ((RecyclerView.LayoutParams) res.getLayoutParams()).rightMargin = border;
        res.setBackgroundColor(android.graphics.Color.DKGRAY);
        ImageView camera = new ImageView(context);
        camera.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        ((FrameLayout.LayoutParams) camera.getLayoutParams()).gravity = Gravity.CENTER;
        // The icon bitmap comes from the VolleyLoader singleton rather than being decoded here.
        camera.setImageBitmap(VolleyLoader.getInstance().get(context, R.drawable.icon_btn_camera));
        res.addView(camera);
		return res;
	}

	@Override 
	protected final void initView(View itemView) {
		super.initView(itemView);
		container = (FrameLayout) itemView;
	}
	
	@Override 
	public final void bindHolder(StyleNameProvider data, int position) {
		super.bindHolder(data, position);
		// The listener is set again on each bind; the bound data itself is handled only by the
		// base class.
		container.setOnClickListener(this);
	}

	@Override 
	public final void onClick(View v) {
		((AlbumPresenter) presenter).openCamera();
	}

}
