/*
 * Builds a holder whose view is an empty full-width View 7dp high, used only to add vertical space
 * between rows.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.torbedor.iReader.common.adapter.viewholder.BaseHolder;
import com.torbedor.iReader.common.util.AppUtil;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public final class SpacerHolder extends BaseHolder {
    public SpacerHolder(Context context, BasePresenter presenter) {
        super(newSpacerView(context), presenter);
    }
    private static View newSpacerView(Context context) {
        View view = new View(context);
        // The 7dp height is converted to pixels for this device's screen density.
        int height = AppUtil.dipToPixel(context, 7);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(lp);
        return view;
    }
}
