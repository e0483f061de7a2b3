// Stand-in for the host app's CommonDefaultPage: a default page with an image, a tip and an optional link that runs an action.
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonDefaultPage extends LinearLayout
{
    private final ImageView mImage;
    private final TextView mTips;
    private final TextView mJump;

    public CommonDefaultPage(Context context)
    {
        this(context, null);
    }

    public CommonDefaultPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImage = new ImageView(context);
        mImage.setVisibility(GONE);
        addView(mImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTips = new TextView(context);
        mTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTips.setTextColor(0xFF999999);
        addView(mTips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mJump = new TextView(context);
        mJump.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mJump.setTextColor(0xFFE8554D);
        mJump.setPadding(0, (int) (12 * getResources().getDisplayMetrics().density), 0, 0);
        mJump.setVisibility(GONE);
        addView(mJump, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTips(String tips)
    {
        mTips.setText(tips);
    }

    /**
     * Id 0 hides the image.
     */
    public void setImage(int resId)
    {
        mImage.setImageResource(resId);
        mImage.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public void setJumpDesc(String desc, final Runnable action)
    {
        mJump.setText(desc);
        mJump.setVisibility(VISIBLE);
        mJump.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (action != null)
                {
                    action.run();
                }
            }
        });
    }
}
