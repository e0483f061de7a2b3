/*
 * Builds one feedback conversation entry in code: an avatar, a name and date header, a text bubble
 * and a picture placed in the same spot, and a small retry indicator. reLayout(isLeft) swaps every
 * child's RelativeLayout rules between a left-hand and a right-hand arrangement, picks the
 * matching bubble background, and hides the retry indicator on the left side. After RelativeLayout
 * places the children, onLayout moves the retry indicator next to whichever visible one of the
 * bubble or picture is wider. Clicks on the bubble's two rating views, its text, the picture and
 * the retry indicator all go to one OnViewClickListener, which receives the clicked view.
 */
package com.torbedor.iReader.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

public class FeedBackDetailLayout extends RelativeLayout {

    /**
     * Small status icon that shows an error drawable, or a loading drawable that spins
     * continuously while in the loading state; bindState drives both its visibility and the
     * animator.
     */
    public class RetryView extends View {

        public static final int STATE_ERROR   = 1;
        public static final int STATE_LOADING = 2;
        public static final int STATE_NORMAL  = 0;
        private ValueAnimator mAnimator;
        public  Drawable      mErrorDrawable;
        public  Drawable      mLoadingDrawable;
        private float         mRotation;
        private int           mState;

        public RetryView(@NonNull Context context) {
            this(context, null);
        }

        public RetryView(@NonNull Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RetryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {
            mErrorDrawable = getResources().getDrawable(R.drawable.icon_error);
            mLoadingDrawable = getResources().getDrawable(R.drawable.icon_loading);

            // One full turn every 600 ms at constant speed, repeating until ended; each frame maps
            // the fraction 0..1 to 0..360 degrees and requests a redraw.
            mAnimator = ValueAnimator.ofFloat(0, 1);
            mAnimator.setDuration(600);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mRotation = animation.getAnimatedFraction() * 360;
                    postInvalidate();
                }
            });
        }

        /**
         * STATE_NORMAL hides the view and stops the animator. An unknown state is only
         * stored and redrawn.
         */
        public void bindState(int state) {
            mState = state;
            switch (state) {
                case STATE_ERROR:
                    CommonUtil.showViews(RetryView.this);
                    if (mAnimator.isRunning()) {
                        mAnimator.end();
                    }
                    break;
                case STATE_LOADING:
                    CommonUtil.showViews(RetryView.this);
                    if (!mAnimator.isRunning()) {
                        mAnimator.start();
                    }
                    break;
                case STATE_NORMAL:
                    CommonUtil.hideView(RetryView.this);
                    if (mAnimator.isRunning()) {
                        mAnimator.end();
                    }
                    break;
                default:
                    break;
            }
            invalidate();
        }

        public int getState() {
            return mState;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Resumes spinning when a view that is still loading is reattached, because detaching
            // ends the animator.
            if (mState == STATE_LOADING && !mAnimator.isRunning()) {
                mAnimator.start();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            // Ends the animator so it stops invalidating a view that is no longer attached.
            if (mAnimator.isRunning()) {
                mAnimator.end();
            }
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Any state other than error, normal included, draws the loading drawable rotated by
            // the last computed angle.
            if (mState == STATE_ERROR) {
                mErrorDrawable.draw(canvas);
            } else {
                canvas.rotate(mRotation, getWidth() / 2, getHeight() / 2);
                mLoadingDrawable.draw(canvas);
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Both drawables get the padded content area as their bounds; drawables start with
            // empty bounds and would draw nothing before this runs.
            mLoadingDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(),
                    getMeasuredHeight() - getPaddingBottom());
            mErrorDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(),
                    getMeasuredHeight() - getPaddingBottom());
        }
    }

    public interface OnViewClickListener {
        void onClick(View view);
    }

    /**
     * Side margin of 38 dp that keeps the bubble and picture clear of the far edge; onLayout also
     * shifts the retry indicator by it.
     */
    private int                    mMargin;
    /**
     * Half the vertical item padding, used as the gap around the avatar, name and date.
     */
    private int                    mMarginLR;
    public  OnViewClickListener    mListener;
    private FeedBackTextView       mTvContent;
    private TextView               mTvDate;
    private TextView               mTvName;
    private LoadingImageView       mIvAvatar;
    private LoadingImageView       mIvPic;
    private RetryView              mIvRetry;
    /**
     * Fixed square size of the picture, taken from resources.
     */
    private int                    mPicWH;
    private int                    mAvatarWH;

    public FeedBackDetailLayout(Context context) {
        this(context, null);
    }

    public FeedBackDetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedBackDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Padding is applied to the left, right and top only; bottom padding is 0.
        int paddingLR = getResources().getDimensionPixelSize(R.dimen.item_padding_lr);
        int padding = getResources().getDimensionPixelSize(R.dimen.item_padding_tb);
        mMarginLR = padding / 2;
        mPicWH = getResources().getDimensionPixelSize(R.dimen.dialog_img_wh);
        mAvatarWH = getResources().getDimensionPixelSize(R.dimen.avatar_img_wh);
        mMargin = CommonUtil.dipToPixel(context, 38);
        setPadding(paddingLR, padding, paddingLR, 0);

        mIvAvatar = new LoadingImageView(context);
        // Each child gets a fixed id because the RelativeLayout rules set later in
        // setHeaderLayoutParams and reLayout anchor to these ids.
        mIvAvatar.setId(R.id.id_iv_avatar);
        addView(mIvAvatar, new LayoutParams(mAvatarWH, mAvatarWH));

        mTvName = new TextView(context);
        mTvName.setId(R.id.id_tv_name);
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTvName.setTextColor(getResources().getColor(R.color.item_h3_text_color));
        mTvName.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(mTvName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTvDate = new TextView(context);
        mTvDate.setId(R.id.id_tv_date);
        mTvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTvDate.setTextColor(getResources().getColor(R.color.item_h3_text_color));
        mTvDate.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(mTvDate, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mIvPic = new LoadingImageView(context);
        mIvPic.setId(R.id.id_iv_pic);
        addView(mIvPic, new LayoutParams(mPicWH, mPicWH));

        mTvContent = new FeedBackTextView(context);
        mTvContent.setId(R.id.id_tv_content);
        mTvContent.setPadding(padding, padding, padding, padding);
        addView(mTvContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The retry indicator is 21 dp square with 2 dp of padding on each side, which leaves a 17
        // dp area for the icon.
        mIvRetry = new RetryView(context);
        int wh = CommonUtil.dipToPixel(context, 21);
        int retryPadding = CommonUtil.dipToPixel(context, 2);
        mIvRetry.setPadding(retryPadding, retryPadding, retryPadding, retryPadding);
        addView(mIvRetry, new LayoutParams(wh, wh));

        // One listener serves every clickable part, and the receiver tells them apart by the view
        // passed in; nothing is forwarded while mListener is null.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        };
        mTvContent.getTvPleased().setOnClickListener(listener);
        mTvContent.getTvUnPleased().setOnClickListener(listener);
        mTvContent.getTvContent().setOnClickListener(listener);
        mIvPic.setOnClickListener(listener);
        mIvRetry.setOnClickListener(listener);
    }

    /**
     * 头像、昵称与日期的布局参数
     *
     * @param isLeft 是否靠左
     */
    private void setHeaderLayoutParams(boolean isLeft) {
        // Fresh LayoutParams replace the old ones, so rules set for the other side never
        // accumulate.
        LayoutParams lp = new LayoutParams(mAvatarWH, mAvatarWH);
        if (isLeft) {
            lp.rightMargin = mMarginLR;
            lp.addRule(ALIGN_PARENT_LEFT, TRUE);
        } else {
            lp.leftMargin = mMarginLR;
            lp.addRule(ALIGN_PARENT_RIGHT, TRUE);
        }
        mIvAvatar.setLayoutParams(lp);

        LayoutParams dateLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams nameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dateLp.bottomMargin = nameLp.bottomMargin = mMarginLR;
        // On the left the header reads avatar, name, date from the left edge; on the right it is
        // mirrored, so the date sits next to the avatar and the name sits left of the date.
        if (isLeft) {
            nameLp.rightMargin = mMarginLR;
            nameLp.addRule(RIGHT_OF, mIvAvatar.getId());
            mTvName.setLayoutParams(nameLp);
            dateLp.addRule(RIGHT_OF, mTvName.getId());
            mTvDate.setLayoutParams(dateLp);
        } else {
            dateLp.leftMargin = mMarginLR;
            dateLp.addRule(LEFT_OF, mIvAvatar.getId());
            mTvDate.setLayoutParams(dateLp);
            nameLp.addRule(LEFT_OF, mTvDate.getId());
            mTvName.setLayoutParams(nameLp);
        }
    }

    public LoadingImageView getIvAvatar() {
        return mIvAvatar;
    }

    public LoadingImageView getIvPic() {
        return mIvPic;
    }

    public RetryView getIvRetry() {
        return mIvRetry;
    }

    public FeedBackTextView getTvContent() {
        return mTvContent;
    }

    public TextView getTvDate() {
        return mTvDate;
    }

    public TextView getTvName() {
        return mTvName;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Example: measured width 1000 and right padding 40 give w = 960; with only a 500-pixel
        // bubble visible, 8 dp = 24 px and a 63-pixel indicator, left = 960 - (500 + 24 + 63) =
        // 373, and the indicator is then placed at 373 - mMargin.
        int w = getMeasuredWidth() - getPaddingRight();
        int widthTv = mTvContent.getVisibility() == VISIBLE ? mTvContent.getMeasuredWidth() : 0;
        int widthIv = mIvPic.getVisibility() == VISIBLE ? mIvPic.getMeasuredWidth() : 0;
        int left = Math.max(widthTv, widthIv);
        left += CommonUtil.dipToPixel(getContext(), 8);
        left = w - (left + mIvRetry.getMeasuredWidth());

        // Hidden children count as 0, so with both hidden the indicator ends up centred on y = 0.
        int topTv = mTvContent.getVisibility() == VISIBLE ? mTvContent.getTop() : 0;
        int topIv = mIvPic.getVisibility() == VISIBLE ? mIvPic.getTop() : 0;
        int top = Math.max(topTv, topIv);

        int heightTv = mTvContent.getVisibility() == VISIBLE ? mTvContent.getMeasuredHeight() : 0;
        int heightIv = mIvPic.getVisibility() == VISIBLE ? mIvPic.getMeasuredHeight() : 0;
        int contentHeight = Math.max(heightTv, heightIv);
        // Centres the indicator vertically on the visible bubble or picture, using the taller
        // one's height.
        top = top + contentHeight / 2 - mIvRetry.getMeasuredHeight() / 2;
        // super.onLayout has already placed the indicator by its plain LayoutParams; it is moved
        // only when its state is not normal and its left edge differs from left.
        if (mIvRetry.getState() != RetryView.STATE_NORMAL && mIvRetry.getLeft() != left) {
            mIvRetry.layout(left - mMargin, top, left + mIvRetry.getMeasuredWidth() - mMargin, top + mIvRetry.getMeasuredHeight());
        }
    }

    /**
     * 重新布局
     *
     * @param isLeft 是否靠左
     */
    public void reLayout(boolean isLeft) {
        setHeaderLayoutParams(isLeft);

        // The bubble and the picture get identical anchors, so both sit in the same spot below the
        // date, beside the avatar.
        LayoutParams contentLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams picLp = new LayoutParams(mPicWH, mPicWH);
        Drawable d = null;
        if (isLeft) {
            contentLp.addRule(RIGHT_OF, mIvAvatar.getId());
            picLp.addRule(RIGHT_OF, mIvAvatar.getId());
            contentLp.rightMargin = picLp.rightMargin = mMargin;
            d = getResources().getDrawable(R.drawable.dialog_bg_left);
            // The left side always hides the retry indicator and the right side shows it without
            // checking its state, so a later bindState call decides its final visibility.
            CommonUtil.hideView(mIvRetry);
        } else {
            contentLp.addRule(LEFT_OF, mIvAvatar.getId());
            picLp.addRule(LEFT_OF, mIvAvatar.getId());
            contentLp.leftMargin = picLp.leftMargin = mMargin;
            d = getResources().getDrawable(R.drawable.dialog_bg_right);
            CommonUtil.showViews(mIvRetry);
        }
        contentLp.addRule(BELOW, mTvDate.getId());
        picLp.addRule(BELOW, mTvDate.getId());
        mTvContent.setLayoutParams(contentLp);
        mTvContent.setBackgroundDrawable(d);
        mTvContent.reLayout(isLeft);

        mIvPic.setLayoutParams(picLp);
        mIvPic.reLayout(isLeft);

        // The new rules take effect only on the next layout pass.
        requestLayout();
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mListener = listener;
    }

}
