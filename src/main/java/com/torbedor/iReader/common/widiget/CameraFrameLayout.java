/*
 * A FrameLayout that measures as usual, then forces its height to equal its measured width, making
 * it square.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * @des 相机布局
 */
public class CameraFrameLayout extends FrameLayout {

    public CameraFrameLayout(Context context) {
        this(context, null);
    }

    public CameraFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraFrameLayout(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run first so getMeasuredWidth is set; children are still measured against the
        // original height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 高度与宽度保持一致
        int width = getMeasuredWidth();
        // A measured width of 1080 yields 1080 by 1080, whatever the height spec allowed.
        setMeasuredDimension(width, width);
    }
}
