/*
 * A picture frame that stacks a centered status column (a spinner or a retry icon above a text
 * tip) under a full-size rounded picture view, and switches between normal, loading and error
 * looks. The picture view's overridden setImageBitmap drives the switch: a non-null bitmap selects
 * NORMAL, and null selects ERROR, before the bitmap is passed on. bindState toggles child
 * visibility, the tip text and this frame's background, using the background that reLayout last
 * chose for night or day mode. Whenever the picture view draws while holding a bitmap, it clears
 * this frame's background.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * 自定义带加载动画、加载失败、加载中状态的圆角图片
 */
public class LoadingImageView extends FrameLayout {

    /**
     * State codes for bindState and getState; bindState stores any other value but changes no
     * view.
     */
    public static final int NORMAL = 0;//普通的
    public static final int LOADING = 1;//加载中
    public static final int ERROR = 2;//加载失败

    /**
     * Holds the last value passed to bindState and stays 0 (NORMAL) until the first call.
     */
    private int mState;

    private TextView mTvTip;
    private ImageView mIvRetry;
    private MaterialProgressBar mProgressBar;
    private AdapterImageView mIvPic;

    /**
     * Background shown in LOADING and ERROR; it is null until reLayout runs, so those states then
     * set no background.
     */
    private Drawable mBackground;

    public LoadingImageView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingImageView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context ctx) {
        LinearLayout linearLayout = new LinearLayout(ctx);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The column spans the full width, wraps its height and is centered in this frame.
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER;
        addView(linearLayout, linearParams);

        //中间状态布局
        FrameLayout frameLayout = new FrameLayout(ctx);

        // The 40dp retry box with 10dp padding on each side leaves a 20dp area for the icon.
        int dp40 = CommonUtil.dipToPixel(ctx, 40);
        int dp10 = CommonUtil.dipToPixel(ctx, 10);

        mProgressBar = new MaterialProgressBar(ctx);
        // The spinner animates from construction, before any bindState call.
        mProgressBar.startProgressAnim();

        //重试图片
        mIvRetry = new ImageView(ctx);
        mIvRetry.setImageDrawable(getResources().getDrawable(R.drawable.icon_retry));
        // White tint matches the day-mode tint that reLayout(false) applies.
        mIvRetry.setColorFilter(Color.WHITE);
        mIvRetry.setPadding(dp10,dp10,dp10,dp10);

        frameLayout.addView(mProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The retry icon shares the spinner's cell, centered over it; bindState shows only one of
        // the two at a time.
        frameLayout.addView(mIvRetry, new FrameLayout.LayoutParams(dp40, dp40));
        ((FrameLayout.LayoutParams) mIvRetry.getLayoutParams()).gravity = Gravity.CENTER;
        // Hidden at first so the initial look is the loading one.
        CommonUtil.hideView(mIvRetry);
        linearLayout.addView(frameLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) frameLayout.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

        //文字
        mTvTip = new TextView(ctx);
        mTvTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        mTvTip.setTextColor(getResources().getColor(R.color.item_h2_text_color));
        // Same text that bindState(LOADING) sets.
        mTvTip.setText("图片加载中...");
        linearLayout.addView(mTvTip, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) mTvTip.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

        //真正显示图片的容器
        mIvPic = new AdapterImageView(ctx){
            // Clears the parent frame's background on every draw once a bitmap is held, and only
            // when the direct parent is a LoadingImageView.
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                //已有位图时，清除父布局的背景
                if (mBitmap!=null && getParent() instanceof LoadingImageView){
                    LoadingImageView parent = (LoadingImageView)getParent();
                    parent.setBackgroundDrawable(null);
                }
            }

            @Override
            public void setImageBitmap(Bitmap bitmap, boolean animate) {
                // The state is bound before super stores the bitmap, so a null bitmap shows the
                // retry icon and failure tip, and a real one hides the whole overlay.
                if (bitmap!=null){
                    LoadingImageView.this.bindState(LoadingImageView.NORMAL);
                }else {
                    LoadingImageView.this.bindState(LoadingImageView.ERROR);
                }

                super.setImageBitmap(bitmap, animate);
            }
        };
        mIvPic.setWH(1,1);
        // Rectangle shape with 10dp rounded corners.
        mIvPic.setShape(MultiShapeView.SHAPE_REC);
        mIvPic.setRoundRadius(CommonUtil.dipToPixel(ctx, 10));
        // Added last, so it is drawn above the status column.
        addView(mIvPic, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Example: bindState(ERROR) hides the spinner, shows the retry icon and the failure text, and
     * applies mBackground; bindState(NORMAL) hides all three overlay views.
     */
    public void bindState(int state) {
        this.mState = state;

        switch (state) {
            case NORMAL : {
                CommonUtil.hideView(mTvTip);
                CommonUtil.hideView(mProgressBar);
                CommonUtil.hideView(mIvRetry);
                // The normal look never shows the placeholder background.
                setBackgroundDrawable(null);
                break;
            }
            case LOADING : {
                CommonUtil.showViews(mTvTip);
                CommonUtil.hideView(mIvRetry);
                CommonUtil.showViews(mProgressBar);
                // The animation restarts because an earlier state may have hidden the spinner.
                mProgressBar.startProgressAnim();
                mTvTip.setText("图片加载中...");
                setBackgroundDrawable(mBackground);
                break;
            }
            case ERROR : {
                CommonUtil.showViews(mTvTip);
                CommonUtil.hideView(mProgressBar);
                CommonUtil.showViews(mIvRetry);
                mTvTip.setText("图片加载失败");
                setBackgroundDrawable(mBackground);
                break;
            }
        }
    }

    public AdapterImageView getIvPic() {
        return mIvPic;
    }

    public MaterialProgressBar getProgressBar() {
        return mProgressBar;
    }

    public int getState() {
        return mState;
    }

    public TextView getTvTip() {
        return mTvTip;
    }

    /**
     * Only sets tints, the tip color and the stored background; the new background appears on the
     * next bindState(LOADING) or bindState(ERROR) call, not straight away.
     */
    public void reLayout(boolean isNight){
        if (isNight) {
            mIvRetry.setColorFilter(getResources().getColor(R.color.colorAccent));
            mProgressBar.setColorFilter(getResources().getColor(R.color.colorAccent));
            // Night mode keeps the tip color that init set, while day mode turns it white.
            mTvTip.setTextColor(getResources().getColor(R.color.item_h2_text_color));

            mBackground = PluginRely.getDrawable(R.drawable.dialog_bg_left);
        } else {
            mIvRetry.setColorFilter(Color.WHITE);
            mProgressBar.setColorFilter(Color.WHITE);
            mTvTip.setTextColor(Color.WHITE);

            mBackground = PluginRely.getDrawable(R.drawable.dialog_bg_right);
        }
    }
}
