package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The plug-in's name for the host's list with header views, footer and load-more.
 */
public class SuperRecycleView extends com.torbedor.iReader.ui.view.widget.SuperRecycleView {

    public SuperRecycleView(Context context) {
        super(context);
    }

    public SuperRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
