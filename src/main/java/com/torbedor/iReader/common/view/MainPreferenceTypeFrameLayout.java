/*
 * A row view for a RecyclerView that centers a name image with a small bubble pinned to its
 * bottom-right corner, and puts an indicator image at the right edge, vertically centered. The
 * constructor builds all children, and the public fields let callers swap images or reach the
 * bubble afterwards. The pixel sizes are static and are converted from dp once, when the class
 * loads, using the application context.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;

public class MainPreferenceTypeFrameLayout extends FrameLayout {
    /**
     * Computed once at class load, so every instance shares these pixel values.
     */
    public static final int sDp14 = CommonUtil.dipToPixel(PluginRely.getAppContext(), 14);
    public static final int sDp20 = CommonUtil.dipToPixel(PluginRely.getAppContext(), 20);
    public static final int sDp3 = CommonUtil.dipToPixel(PluginRely.getAppContext(), 3);
    public static final int sDp63 = CommonUtil.dipToPixel(PluginRely.getAppContext(), 63);
    public static final int sDp33 = CommonUtil.dipToPixel(PluginRely.getAppContext(), 33);
    public static final int sDp30 = CommonUtil.dipToPixel(PluginRely.getAppContext(), 30);
    public static final int sDp60 = CommonUtil.dipToPixel(PluginRely.getAppContext(), 60);
    /**
     * Public so that callers can change the images or the bubble after construction.
     */
    public ImageView mIvName;
    public BubbleView mBubbleView;
    public ImageView mIvIndicator;


    public MainPreferenceTypeFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public MainPreferenceTypeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainPreferenceTypeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // RecyclerView layout params are set here so the row can be added to a list without the
        // adapter supplying them; the row is full width and wraps its height.
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // With the 33dp box, a wrap-height row measures 20 + 33 + 20 = 73dp.
        setPadding(0, sDp20, 0, sDp20);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The 63x33dp box is centered in the row; the 60x30dp name image sits at its top-left,
        // leaving a 3dp margin on the right and bottom.
        relativeLayout.setLayoutParams(new LayoutParams(sDp63, sDp33));
        ((LayoutParams) relativeLayout.getLayoutParams()).gravity = Gravity.CENTER;


        mIvName = new ImageView(context);
        // Default image; callers may replace it through mIvName.
        mIvName.setImageResource(R.drawable.icon_main_type_boy);
        mIvName.setLayoutParams(new RelativeLayout.LayoutParams(sDp60, sDp30));
        relativeLayout.addView(mIvName);

        mBubbleView = new BubbleView(context);
        // The 14dp bubble is pinned to the box's bottom-right corner, so it overlaps the name
        // image's corner by 11dp in each direction.
        mBubbleView.setLayoutParams(new RelativeLayout.LayoutParams(sDp14, sDp14));
        ((RelativeLayout.LayoutParams) mBubbleView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams) mBubbleView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        relativeLayout.addView(mBubbleView);

        // The box is added before the indicator, so the indicator draws on top wherever the two
        // overlap.
        addView(relativeLayout);

        mIvIndicator = new ImageView(context);
        mIvIndicator.setImageResource(R.drawable.icon_read_preference_indicator);
        // The indicator wraps its image size and is placed at the row's right edge, independent of
        // the centered box.
        mIvIndicator.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) mIvIndicator.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addView(mIvIndicator);
    }

}
