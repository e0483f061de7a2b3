package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ProGressBar
 */

public class BallProgressBar extends com.torbedor.bookstore4.ui.widget.BallProgressBar {


    public BallProgressBar(Context context) {
        super(context);
        init(context);
    }

    public BallProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BallProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }



    /**
     * The body is empty, so this view behaves exactly like the bookstore4 BallProgressBar it
     * extends.
     */
    private void init(Context context) {
    }





}
