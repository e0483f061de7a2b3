/*
 * Supplies a list cell that opens the camera: its frame is built entirely in code with a centered
 * camera icon, and a click on it asks the presenter to open the camera. The constructor builds the
 * view before the base class sees it, initView keeps the frame, and bindHolder attaches the click
 * listener each time the cell is bound.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.viewholder.BaseHolder;
import com.torbedor.iReader.common.album.AlbumPresenter;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.widiget.CameraFrameLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class CameraImageViewHolder extends BaseHolder implements View.OnClickListener {

    private FrameLayout container;

    public CameraImageViewHolder(Context context, BasePresenter presenter) {
        super(createLayout(context), presenter);
    }

    /**
     * Static because it runs inside the super(...) call, before the instance exists. The 3 dp
     * margin, converted to pixels, is applied to all four sides of the RecyclerView params set
     * just above.
     */
    private static FrameLayout createLayout(Context context) {
        int pixel = CommonUtil.dipToPixel(context, 3);
        FrameLayout frameLayout = new CameraFrameLayout(context);
        frameLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ((RecyclerView.LayoutParams) frameLayout.getLayoutParams()).bottomMargin = pixel;
        ((RecyclerView.LayoutParams) frameLayout.getLayoutParams()).topMargin = pixel;
        ((RecyclerView.LayoutParams) frameLayout.getLayoutParams()).leftMargin = pixel;
        ((RecyclerView.LayoutParams) frameLayout.getLayoutParams()).rightMargin = pixel;

        frameLayout.setBackgroundColor(0xfff5f5f5);

        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((FrameLayout.LayoutParams) iv.getLayoutParams()).gravity = Gravity.CENTER;
        iv.setImageBitmap(VolleyLoader.getInstance().get(context, R.drawable.icon_btn_camera));

        frameLayout.addView(iv);

        return frameLayout;
    }

    @Override
    protected void initView(View itemView) {
        // The item view is the FrameLayout built by createLayout, so the cast holds.
        container = (FrameLayout) itemView;
    }

    @Override
    public void bindHolder(StyleNameProvider provider, int pos) {
        super.bindHolder(provider, pos);

        container.setOnClickListener(this);
    }


    /**
     * The presenter given to the constructor must be an AlbumPresenter, otherwise this cast throws
     * ClassCastException on click.
     */
    @Override
    public void onClick(View v) {
        ((AlbumPresenter) presenter).openCamera();
    }
}
