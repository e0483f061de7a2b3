// Stand-in for the host app's CommonEmptyView: shows the loading, error (tap to retry) or empty state of a page, and hides itself once content is there.
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonEmptyView extends LinearLayout
{
    public interface OnViewClickListener
    {
        void onClick(View v);
    }

    private static final String TEXT_LOADING = "加载中…";
    private static final String TEXT_ERROR = "加载失败，点击重试";

    private final ImageView mImage;
    private final TextView mText;
    private String mEmptyTips = "暂无内容";
    private int mEmptyImage;
    private boolean mError;
    private OnViewClickListener mListener;

    public CommonEmptyView(Context context)
    {
        this(context, null);
    }

    public CommonEmptyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImage = new ImageView(context);
        addView(mImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mText = new TextView(context);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mText.setTextColor(0xFF999999);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Only the error state answers a tap: it asks for a retry.
        setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mError && mListener != null)
                {
                    mListener.onClick(v);
                }
            }
        });
    }

    public void loading()
    {
        show(TEXT_LOADING, 0, false);
    }

    public void loadSuccess()
    {
        mError = false;
        setVisibility(GONE);
    }

    /**
     * Empty content shows the empty tips and image; otherwise the view hides.
     */
    public void loadSuccess(boolean empty)
    {
        if (empty)
        {
            show(mEmptyTips, mEmptyImage, false);
        }
        else
        {
            loadSuccess();
        }
    }

    public void loadError()
    {
        show(TEXT_ERROR, 0, true);
    }

    /**
     * The error state with the server's message in place of the default text, if there is one.
     */
    void loadError(String msg)
    {
        show(TextUtils.isEmpty(msg) ? TEXT_ERROR : msg, 0, true);
    }

    public void setEmptyImage(int resId)
    {
        mEmptyImage = resId;
    }

    public void setEmptyTips(String tips)
    {
        mEmptyTips = tips;
    }

    public void setOnViewClickListener(OnViewClickListener listener)
    {
        mListener = listener;
    }

    private void show(String text, int imageRes, boolean error)
    {
        mError = error;
        mText.setText(text);
        mImage.setImageResource(imageRes);
        mImage.setVisibility(imageRes == 0 ? GONE : VISIBLE);
        setVisibility(VISIBLE);
    }
}
