/*
 * Builds a fixed grid cell for a RecyclerView that shows a centered camera icon on a light grey
 * background and opens the camera when tapped. The cell's view is built in code before the
 * superclass constructor runs, then kept as the container in initView and given its click listener
 * on each bind. A tap is forwarded to the holder's presenter, which must be an AlbumPresenter.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.viewholder.BaseViewHolder;
import com.torbedor.iReader.common.album.AlbumPresenter;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.widiget.CameraFrameLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

/**
 * 加了拍照按钮的VIEW
 */
public final class CameraHeaderViewHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * Same view object as the root passed to initView; stays null until initView runs, so
     * bindHolder relies on that order.
     */
    private FrameLayout container;

    public CameraHeaderViewHolder(Context context, BasePresenter presenter) {
        super(createContainer(context), presenter);
    }

    /**
     * Static because it must produce the root view before super() runs, when no instance method
     * can be called yet.
     */
    private static CameraFrameLayout createContainer(Context context) {
        // 3dp is converted to pixels and applied to all four margins so the cell lines up with its
        // neighbours.
        int margin = CommonUtil.dipToPixel(context, 3);
        CameraFrameLayout container = new CameraFrameLayout(context);
        // RecyclerView.LayoutParams are used because this view becomes an item view of the
        // RecyclerView, so its margins are read by the list layout.
        container.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        ((RecyclerView.LayoutParams) container.getLayoutParams()).bottomMargin = margin;
        ((RecyclerView.LayoutParams) container.getLayoutParams()).topMargin = margin;
        ((RecyclerView.LayoutParams) container.getLayoutParams()).leftMargin = margin;
        ((RecyclerView.LayoutParams) container.getLayoutParams()).rightMargin = margin;
        container.setBackgroundColor(0xfff5f5f5);
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        ((FrameLayout.LayoutParams) iv.getLayoutParams()).gravity = Gravity.CENTER;
        // The camera bitmap is fetched through the shared VolleyLoader instance rather than
        // decoded here.
        Bitmap bitmap = VolleyLoader.getInstance().get(context, R.drawable.icon_btn_camera);
        iv.setImageBitmap(bitmap);
        container.addView(iv);
        return container;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        container = (FrameLayout) root;
    }

    @Override
    public void bindHolder(StyleNameProvider data, int position) {
        super.bindHolder(data, position);
        // The listener is set again on every bind; setting the same listener twice just replaces
        // it.
        container.setOnClickListener(this);
    }

    /**
     * Casts the presenter to AlbumPresenter, so building this holder with any other presenter type
     * throws ClassCastException on the first tap.
     */
    @Override
    public void onClick(View view) {
        ((AlbumPresenter) presenter).openCamera();
    }
}
