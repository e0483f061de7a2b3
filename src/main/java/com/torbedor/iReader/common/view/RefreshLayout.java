/*
 * Lets a caller supply the RecyclerView.LayoutManager for an OverallRefreshView.
 * createLayoutManage returns that manager when one was given, and the superclass default
 * otherwise.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.ui.view.widget.OverallRefreshView;

public class RefreshLayout extends OverallRefreshView {

    private RecyclerView.LayoutManager mLayoutManager;

    public RefreshLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManage() {
        // Stays null for the constructors that take no manager, so those fall back to super.
        if (mLayoutManager != null) {
            return mLayoutManager;
        } else {
            return super.createLayoutManage();
        }
    }

    private void initRefreshView() {
    }


    public RefreshLayout(@NonNull Context context, RecyclerView.LayoutManager layoutManager) {
        super(context);
        this.mLayoutManager = layoutManager;
    }

    public RefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
