/*
 * TextView that, after each text change, passes the new text and itself to
 * PluginRely.initEmotDrawableCallback when CommonUtil.getVersionCode() is at least 730. Below that
 * version code it behaves like a plain TextView.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;

public class ZyEmotTextView extends TextView {
    public ZyEmotTextView(Context context) {
        this(context, null);
    }

    public ZyEmotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyEmotTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * TextView's other setText overloads pass through this method, and the TextView constructor
     * calls it as well, so the hook also runs during construction.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (CommonUtil.getVersionCode() >= 730) {
            PluginRely.initEmotDrawableCallback(text, this);
        }
    }
}
