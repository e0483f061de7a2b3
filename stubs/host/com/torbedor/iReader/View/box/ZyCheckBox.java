// Stand-in for the host app's ZyCheckBox: a plain CheckBox.
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class ZyCheckBox extends CheckBox
{
    public ZyCheckBox(Context context)
    {
        super(context);
    }

    public ZyCheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
