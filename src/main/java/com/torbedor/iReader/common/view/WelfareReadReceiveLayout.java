/*
 * Builds a welfare card for reading rewards. It has a wave progress bar with centered progress
 * text, a receive button and a description line, stacked in that order below BaseWelfareLayout's
 * own content. customView creates all of these views and exposes them as public fields for callers
 * to fill in. The wave and text fields stay null until customView has run.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;

public class WelfareReadReceiveLayout extends BaseWelfareLayout {

    public TextView     mDescView;
    public TextView     mReceiveView;
    public TextView     mProgressDesc;
    public WaveView     mWaveView;
    /**
     * A 296 by 36 dp frame that clips the area where the wave and the progress text overlap.
     */
    public FrameLayout mWaveLayout;

    public WelfareReadReceiveLayout(Context context) {
        super(context);
    }

    @Override
    public void customView(View view) {
        super.customView(view);
        int descTop = getResources().getDimensionPixelOffset(R.dimen.dp_14);
        int dp16 = getResources().getDimensionPixelOffset(R.dimen.dp_16);
        int buttonBottom = getResources().getDimensionPixelOffset(R.dimen.dp_20);
        int containerBottom = getResources().getDimensionPixelOffset(R.dimen.dp_24);
        int dp32 = getResources().getDimensionPixelOffset(R.dimen.dp_32);

        int waveLayoutDp36 = getResources().getDimensionPixelOffset(R.dimen.dp_36);
        getResources().getDimensionPixelOffset(R.dimen.dp_197);
        int dp296 = getResources().getDimensionPixelOffset(R.dimen.dp_296);

        // params is inherited from BaseWelfareLayout; only its top margin is set here.
        params.topMargin = buttonBottom;
        setPadding(0, 0, 0, containerBottom);

        mWaveLayout = new FrameLayout(getContext());
        LinearLayout.LayoutParams waveLayout = new LinearLayout.LayoutParams(dp296, waveLayoutDp36);
        waveLayout.topMargin = dp32;
        waveLayout.rightMargin = dp16;
        waveLayout.leftMargin = dp16;
        addView(mWaveLayout, waveLayout);


        mWaveView = new WaveView(getContext());
        // The wave is drawn as a square shape with two fill colors and no border, so the frame's
        // bounds alone shape the bar.
        mWaveView.setShapeType(WaveView.ShapeType.SQUARE);
        mWaveView.setWaveColor(Color.parseColor("#F7CEAD"), Color.parseColor("#FFE5CC"));
        mWaveView.setBorder(0, 0);
        // The view is laid out 36dp wide and 296dp tall, the frame's size swapped. Because it is
        // centered and turned 90 degrees around its center, it ends up covering the horizontal 296
        // by 36 frame, and its vertical wave direction becomes horizontal.
        mWaveView.setRotation(90f);
        FrameLayout.LayoutParams mWaveViewParams = new FrameLayout.LayoutParams(waveLayoutDp36,
                dp296);
        mWaveViewParams.gravity = Gravity.CENTER;
        mWaveLayout.addView(mWaveView, mWaveViewParams);

        mProgressDesc = new TextView(getContext());
        mProgressDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mProgressDesc.setTextColor(getResources().getColor(R.color.common_text_secondary));
        // Added after the wave, so it draws on top of it; the transparent background keeps the
        // wave visible behind the text.
        mProgressDesc.setBackgroundColor(getResources().getColor(R.color.transparent));
        FrameLayout.LayoutParams progressDescParams = new FrameLayout.LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressDescParams.gravity = Gravity.CENTER;
        mWaveLayout.addView(mProgressDesc, progressDescParams);


        mReceiveView = new TextView(getContext());
        // Hidden by default, so it takes no space until a caller makes it visible. While it is
        // hidden, the description's 14dp top margin follows directly after the wave frame.
        mReceiveView.setVisibility(View.GONE);
        mReceiveView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        LinearLayout.LayoutParams receiveViewParams = new LinearLayout.LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        receiveViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        receiveViewParams.topMargin = dp32;
        addView(mReceiveView, receiveViewParams);


        mDescView = new TextView(getContext());
        mDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mDescView.setTextColor(getResources().getColor(R.color.common_text_hint));
        // The text is centered inside a full-width view with 16dp side margins, so long
        // descriptions wrap within the card's insets.
        mDescView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams descViewParams = new LinearLayout.LayoutParams(LayoutParams
                .MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        descViewParams.topMargin = descTop;
        descViewParams.rightMargin = dp16;
        descViewParams.leftMargin = dp16;
        addView(mDescView, descViewParams);
    }




    public WelfareReadReceiveLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WelfareReadReceiveLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
