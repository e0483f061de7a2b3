/*
 * Builds a RecyclerView item that is a FrameLayout holding one square AnimImageView, centered and
 * sized from the dp_52 dimension, with dp_4 padding inside and margins outside. Each constructor
 * calls initView. Callers load a picture into mPicView.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.widiget.AnimImageView;

public class RapidPositionPicLayout extends FrameLayout {

    public AnimImageView mPicView;

    public RapidPositionPicLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        final int picWH = getResources().getDimensionPixelOffset(R.dimen.dp_52);
        final int itemTopMargin = getResources().getDimensionPixelOffset(R.dimen.dp_7);
        final int itemPadding = getResources().getDimensionPixelOffset(R.dimen.dp_4);
        getResources().getDimensionPixelOffset(R.dimen.dp_3);
        final int sideMargin = getResources().getDimensionPixelOffset(R.dimen.dp_2);

        // The margins are set on RecyclerView.LayoutParams, so the list spaces items by dp_2 at
        // the sides and dp_7 above and below.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = sideMargin;
        layoutParams.rightMargin = sideMargin;
        layoutParams.topMargin = itemTopMargin;
        layoutParams.bottomMargin = itemTopMargin;
        setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        setLayoutParams(layoutParams);
        mPicView = new AnimImageView(getContext());
        // The view shows no cover shadow, no pressed state and no default bitmap. A
        // height-to-width ratio of 1 matches the square params below.
        mPicView.setIsDrawPicCoverShadow(false);
        mPicView.setForbidPress(true);
        mPicView.setDefaultBitmap(null);
        mPicView.setHWRatio(1);

        LayoutParams picLayoutParams = new LayoutParams(picWH, picWH);
        picLayoutParams.gravity = Gravity.CENTER;
        addView(mPicView, picLayoutParams);
    }

    public RapidPositionPicLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RapidPositionPicLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
