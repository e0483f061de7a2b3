/*
 * Inflates a fixed layout into this FrameLayout and, once the inner root_ll container has been
 * laid out, sizes itself to that container's height.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;

public class UpdatePackageDetail extends FrameLayout {
    private LinearLayout mRootLinearLayout;
    private View mLeftLineView;

    public UpdatePackageDetail(@NonNull Context context) {
        super(context);
        init(context);
    }

    public UpdatePackageDetail(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UpdatePackageDetail(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.update_package_detail_layout, this);
        mRootLinearLayout = findViewById(R.id.root_ll);
        mLeftLineView = findViewById(R.id.left_line);

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass keeps the FrameLayout's own result. getHeight reports the container's
        // height from the last layout, not from this measure, so it stays 0 until a layout has
        // happened. After that the height follows the previous pass, and the width is the offered
        // size in any mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int innerLinearLayoutHeight = mRootLinearLayout.getHeight();
        if (innerLinearLayoutHeight != 0){
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, innerLinearLayoutHeight);
        }
    }
}
