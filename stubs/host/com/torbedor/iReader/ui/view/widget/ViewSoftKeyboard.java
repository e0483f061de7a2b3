// Stand-in for the host app's ViewSoftKeyboard: an invisible view that watches its window and reports when the soft keyboard shows (with its height) or hides.
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewSoftKeyboard extends View
{
    public interface IUIListener
    {
        void show(int keyboardHeight);

        void hide();
    }

    private IUIListener mListener;
    private int mKeyboardHeight;
    private final Rect mVisible = new Rect();

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        @Override
        public void onGlobalLayout()
        {
            View root = getRootView();
            root.getWindowVisibleDisplayFrame(mVisible);
            // A covered bottom of more than a sixth of the window is taken for the keyboard.
            int covered = root.getHeight() - mVisible.bottom;
            int height = covered > root.getHeight() / 6 ? covered : 0;
            if (height != mKeyboardHeight && mListener != null)
            {
                if (height > 0)
                {
                    mListener.show(height);
                }
                else
                {
                    mListener.hide();
                }
            }
            mKeyboardHeight = height;
        }
    };

    public ViewSoftKeyboard(Context context)
    {
        this(context, null);
    }

    public ViewSoftKeyboard(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setUiListener(IUIListener listener)
    {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDetachedFromWindow();
    }
}
