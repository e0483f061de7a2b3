/*
 * Sets BaseEnterpriseGroupLayout up for the second level by overriding its hooks. It uses the
 * shared region background color, and both the content padding and the line margin come from the
 * dp_44 dimension.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.ResourceUtil2;

public class LevelSecGroupLayout extends BaseEnterpriseGroupLayout {

    public LevelSecGroupLayout(Context context) {
        super(context);
    }

    public LevelSecGroupLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelSecGroupLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getBackgroundColor() {
        return ResourceUtil2.getColor(R.color.common_region_bg);
    }

    /**
     * Returns the same dp_44 value as getLineMarginLeft, so the two stay equal; change them
     * together.
     */
    @Override
    public int getContainPaddingLeft() {
        return ResourceUtil2.getDimen(R.dimen.dp_44);
    }

    @Override
    public int getLineMarginLeft() {
        return ResourceUtil2.getDimen(R.dimen.dp_44);
    }

}
