// Stand-in for the host app's ZYDialog: a title-less Dialog showing a given content view, made by a Builder.
package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

public class ZYDialog extends Dialog
{
    private final View mContentView;

    private ZYDialog(Builder builder)
    {
        super(builder.mContext);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContentView = builder.mContent;
        if (mContentView != null)
        {
            setContentView(mContentView);
        }
        if (builder.mBackgroundRes != 0)
        {
            getWindow().setBackgroundDrawableResource(builder.mBackgroundRes);
        }
        getWindow().setGravity(builder.mGravity);
        setOnDismissListener(builder.mDismissListener);
    }

    public static Builder newDialog(Context context)
    {
        return new Builder(context);
    }

    public View getContentView()
    {
        return mContentView;
    }

    public static class Builder
    {
        private final Context mContext;
        private int mBackgroundRes;
        private int mGravity = Gravity.CENTER;
        private View mContent;
        private DialogInterface.OnDismissListener mDismissListener;

        private Builder(Context context)
        {
            mContext = context;
        }

        public Builder setBackgroundResource(int resId)
        {
            mBackgroundRes = resId;
            return this;
        }

        public Builder setGravity(int gravity)
        {
            mGravity = gravity;
            return this;
        }

        public Builder setContent(View content)
        {
            mContent = content;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener)
        {
            mDismissListener = listener;
            return this;
        }

        public ZYDialog create()
        {
            return new ZYDialog(this);
        }
    }
}
