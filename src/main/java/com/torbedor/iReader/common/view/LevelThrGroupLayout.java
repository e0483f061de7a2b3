/*
 * Sets BaseEnterpriseGroupLayout up for the third level with no arrow and the shared region
 * background color. Both the content padding and the line margin come from dp_92, deeper than the
 * second level's dp_44.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.ResourceUtil2;

public class LevelThrGroupLayout extends BaseEnterpriseGroupLayout {

    public LevelThrGroupLayout(Context context) {
        super(context);
    }

    public LevelThrGroupLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelThrGroupLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unlike the second level, this level reports no arrow to the base layout.
     */
    @Override
    public boolean isShowArrow() {
        return false;
    }

    @Override
    public int getBackgroundColor() {
        return ResourceUtil2.getColor(R.color.common_region_bg);
    }

    @Override
    public int getContainPaddingLeft() {
        return ResourceUtil2.getDimen(R.dimen.dp_92);
    }

    @Override
    public int getLineMarginLeft() {
        return ResourceUtil2.getDimen(R.dimen.dp_92);
    }

}
