/*
 * Builds one list row in code: a name label on the left and a PreviewCheckBox on the right, both
 * inside a weighted RelativeLayout, followed by an empty spacer of equal weight. Callers reach the
 * label and the check box through the public fields to bind text and state.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.widiget.PreviewCheckBox;
import com.torbedor.iReader.plugin.PluginRely;

public class ThirdPreferenceTypeLinearLayout extends LinearLayout {

    /**
     * Computed once, when the class is initialized, from the application context's display
     * density, and shared by every row.
     */
    public static final int sDp10 = CommonUtil.dipToPixel(PluginRely.getAppContext(), 10);
    public static final int sDp5 = CommonUtil.dipToPixel(PluginRely.getAppContext(), 5);

    public PreviewCheckBox mCheckBox;
    public TextView mTvName;
    private Bitmap mDefaultBp;

    public ThirdPreferenceTypeLinearLayout(Context context) {
        this(context, null);
    }

    public ThirdPreferenceTypeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThirdPreferenceTypeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        mDefaultBp = VolleyLoader.getInstance().get(context, R.drawable.icon_preference_preview_check_off);

        // RecyclerView.LayoutParams are the type a RecyclerView expects on its item views; the row
        // takes full width and a height from its content.
        setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        RelativeLayout relativeLayout = new RelativeLayout(context);
        // Width 0 with weight 1, matched by the spacer below, gives this container and the spacer
        // half of the row each.
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) relativeLayout.getLayoutParams()).weight = 1;

        mCheckBox = new PreviewCheckBox(context);
        // The id must be set before the label's LEFT_OF rule refers to it.
        mCheckBox.setId(R.id.id_third_check_box);
        mCheckBox.setPadding(sDp10, sDp5, sDp10, sDp5);
        mCheckBox.setSelectDefaultBp(mDefaultBp);
        mCheckBox.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) mCheckBox.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams) mCheckBox.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        relativeLayout.addView(mCheckBox);

        mTvName = new TextView(context);
        mTvName.setPadding(sDp10, sDp10, sDp5, sDp10);
        mTvName.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) mTvName.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams) mTvName.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, mCheckBox.getId());
        ((RelativeLayout.LayoutParams) mTvName.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        relativeLayout.addView(mTvName);

        RelativeLayout spacer = new RelativeLayout(context);
        // The spacer draws nothing; its 10dp height sets a minimum height for the wrap-content
        // row.
        spacer.setLayoutParams(new LinearLayout.LayoutParams(0, sDp10));
        ((LinearLayout.LayoutParams) spacer.getLayoutParams()).weight = 1;

        addView(relativeLayout);
        addView(spacer);
    }
}
