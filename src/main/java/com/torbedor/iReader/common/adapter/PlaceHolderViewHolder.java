/*
 * Spacer row holder whose view is a blank full-width strip 7 dp tall, paired with the given
 * presenter through BaseHolder.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.adapter.viewholder.BaseHolder;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class PlaceHolderViewHolder extends BaseHolder {

    public PlaceHolderViewHolder(Context context, BasePresenter presenter) {
        // createView is static so the view can be built inside the super call, before the instance
        // exists.
        super(createView(context), presenter);
    }


    private static View createView(Context context) {
        View placeHolderView = new View(context);
        int height = CommonUtil.dipToPixel(context, 7);
        // Full width and 7dp tall.
        placeHolderView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height));
        return placeHolderView;
    }

}
