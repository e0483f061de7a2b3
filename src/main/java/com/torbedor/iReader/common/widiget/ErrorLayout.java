/*
 * A square error placeholder: a FrameLayout filled with a solid color and sized to the display
 * width on both sides. In its centre, an image sits above a load-error message. The image view has
 * no drawable set here, so callers supply one through the public errorView field. The text is
 * fixed from a string resource.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.ResourceUtil2;
import com.torbedor.iReader.plugin.PluginRely;

public class ErrorLayout extends FrameLayout {
    public ImageView errorView;
    public TextView  errorDesc;

    public ErrorLayout(Context context) {
        super(context);
        initView();
    }

    public ErrorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ErrorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The display width is used for both sides, which makes the view square.
        int side = PluginRely.getDisplayWidth();

        setBackgroundColor(ResourceUtil2.getColor(R.color.common_text_secondary));

        LayoutParams lp = new FrameLayout.LayoutParams(side, side);
        lp.gravity = Gravity.CENTER;
        // These params hold only if the view is added without params of its own. Adding it with
        // explicit LayoutParams replaces them, and their gravity takes effect only inside a
        // FrameLayout parent.
        setLayoutParams(lp);

        LinearLayout errorLl = new LinearLayout(getContext());
        errorLl.setOrientation(LinearLayout.VERTICAL);
        // A wrap-content LinearLayout centred in the square keeps the image and text together as
        // one centred group.
        LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        addView(errorLl, lp2);

        errorView = new ImageView(getContext());
        errorView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        errorView.setAlpha(1.0f);
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp4.gravity = Gravity.CENTER_HORIZONTAL;
        errorLl.addView(errorView, lp4);

        errorDesc = new TextView(getContext());
        // getDimen's pixel value is applied with COMPLEX_UNIT_PX, so it is not scaled again.
        errorDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil2.getDimen(R.dimen.sp_10));
        errorDesc.setTextColor(ResourceUtil2.getColor(R.color.error_desc_white));
        errorDesc.setText(R.string.pic_load_error);
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This top margin puts an 8dp gap between the image and the message.
        lp5.topMargin = ResourceUtil2.getDimen(R.dimen.dp_8);
        lp5.gravity = Gravity.CENTER_HORIZONTAL;
        errorLl.addView(errorDesc, lp5);

    }

}
