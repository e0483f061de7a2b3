/*
 * Draws a row of text tags inside one view, each on the same rounded background. Setters store
 * text, spacing and paint settings and then request a layout or a redraw. onMeasure sums the tag
 * widths to get a wrap-content size, and onLayout calls preDraw to turn the tags into rectangles
 * at the measured size. onDraw then paints every rectangle that fits. mTagList and mRectList are
 * parallel lists, where index i of one belongs to index i of the other, so a layout pass must
 * rebuild the rectangles after the tags change.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

import java.util.ArrayList;

public class TagView extends View {

    private Paint mPaint; // 文本画笔
    private Drawable mTagBg; // 边框
    private int mGravity; // 对齐方式
    private int mBaselineY; // 文本基线位置
    /**
     * Zero means no limit. A positive value cuts the text to that many characters, but only when a
     * single tag is drawn centered.
     */
    private int mMaxLength; // 最大可显示的文本长度
    private int mInternalMargin; // 子标签之间的间隔
    private int mInternalPaddingLeft; // 内间距
    private int mInternalPaddingTop;
    private int mInternalPaddingRight;
    private int mInternalPaddingBottom;
    private int mMinWidth; // 默认最小宽度
    private int mMaxWidth = Integer.MAX_VALUE; // 默认最大宽度
    private ArrayList<String> mTagList;
    private ArrayList<Rect> mRectList; // 保存子标签的矩形区域信息

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The border width is the smaller of the dimension resource and 1dp, so it never exceeds
        // 1dp.
        int width = Math.min(getResources().getDimensionPixelSize(R.dimen.round_stroke), CommonUtil.dipToPixel(getContext(), 1));
        int color = getResources().getColor(R.color.item_h4_text_color);
        int radius = getResources().getDimensionPixelSize(R.dimen.round_corner_radius_2);
        int solidColor = getResources().getColor(R.color.color_fcfcfc);
        mTagBg = CommonUtil.getShapeRoundBg(width, color, radius, solidColor);
        final int DEFAULT_PADDING = CommonUtil.dipToPixel(context, 4);
        final int dp2 = CommonUtil.dipToPixel(context, 2);
        mRectList = new ArrayList<>();
        mTagList = new ArrayList<>();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The defaults go through the public setters, so the paint and both lists above must
        // already exist when these run.
        setTextColor(getResources().getColor(R.color.item_h3_text_color));
        // Paint sizes are in pixels, so the 10dp default is converted first.
        setTextSize(CommonUtil.dipToPixel(getContext(), 10));
        setInternalPadding(DEFAULT_PADDING, dp2, DEFAULT_PADDING, dp2);
        setInternalMargin(CommonUtil.dipToPixel(context, 8));
    }

    private void preDraw() {
        final int tagCount = mTagList == null ? 0 : mTagList.size();

        // Rectangles are rebuilt from scratch on every layout, one per tag. They run left to right
        // from x 0, with mInternalMargin between neighbours, and each is as tall as the measured
        // height.
        mRectList.clear();
        for (int i = 0; i < tagCount; i++) {
            Rect rect = new Rect();
            int tagLeft = i == 0 ? 0 : mRectList.get(i - 1).right + mInternalMargin;
            // Width is the text width plus the left and right inner padding, truncated to int. A
            // 30px text with 4px paddings at left 0 ends at 38.
            int tagRight = (int) (tagLeft + mInternalPaddingLeft + mPaint.measureText(mTagList.get(i)) + mInternalPaddingRight);
            // A lone tag stretches across the whole measured width, which is what lets onDraw
            // center its text.
            if (tagCount == 1) {
                tagRight = getMeasuredWidth();
            }
            rect.set(tagLeft, 0, tagRight, getMeasuredHeight());
            mRectList.add(rect);
        }

        // Centers the text box vertically. Font top is negative and bottom positive, so with
        // height 40, top -30 and bottom 8 the baseline is 20 - (-22 / 2) = 31.
        mBaselineY = (int) (getMeasuredHeight() / 2 - (mPaint.getFontMetrics().top + mPaint.getFontMetrics().bottom) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int rectCount = mRectList == null ? 0 : mRectList.size();
        for (int i = 0; i < rectCount; i++) {
            Rect rect = mRectList.get(i);
            // A tag whose right edge passes the laid-out width is skipped rather than clipped, and
            // so is an empty string, so the row shows whole tags only.
            if (rect == null || rect.right > getWidth() || TextUtils.isEmpty(mTagList.get(i))) {
                continue;
            }

            canvas.save();
            mTagBg.setBounds(rect);
            mTagBg.draw(canvas);

            // Centered text is used only for exactly one tag with gravity equal to Gravity.CENTER.
            // Any other gravity, or several tags, draws left-aligned text after the inner left
            // padding, without the mMaxLength cut.
            if (mGravity == Gravity.CENTER && mTagList.size() == 1) {
                mPaint.setTextAlign(Paint.Align.CENTER);
                int textLength = mMaxLength == 0 ? mTagList.get(i).length() : Math.min(mTagList.get(i).length(), mMaxLength);
                canvas.drawText(mTagList.get(i), 0, textLength, getWidth() / 2, mBaselineY, mPaint);
            } else {
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(mTagList.get(i), rect.left + mInternalPaddingLeft, mBaselineY, mPaint);
            }
            canvas.restore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        preDraw();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Any mode but EXACTLY, AT_MOST included, ignores the offered size. Each tag adds its
        // margin, both inner paddings and its text width, and the compound += truncates each sum
        // to int. One margin is then removed, since n tags have n-1 gaps. Texts of 30 and 50 with
        // paddings 4 and margin 8 give 46 + 66 - 8 = 104, plus view padding.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = 0;
            if (mTagList.size() > 0) {
                for (int i = 0; i < mTagList.size(); i++) {
                    widthSize += mInternalMargin + mInternalPaddingRight + mInternalPaddingLeft + mPaint.measureText(mTagList.get(i));
                }
                widthSize -= mInternalMargin;
                widthSize += getPaddingLeft();
                widthSize += getPaddingRight();
            }
        }

        // Height is one text line from font top to bottom, plus the vertical inner padding and
        // view padding. With no tags, both sizes stay 0 before the min/max clamp.
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = 0;
            if (mTagList.size() > 0) {
                heightSize = (int) (mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top + mInternalPaddingBottom + mInternalPaddingTop);
                heightSize += getPaddingTop();
                heightSize += getPaddingBottom();
            }
        }

        // The width is clamped to mMinWidth..mMaxWidth, and the max wins if they conflict.
        // mMaxWidth starts unbounded, so the width is not capped until setMaxWidth is called.
        setMeasuredDimension(Math.min(mMaxWidth, Math.max(widthSize, mMinWidth)), heightSize);
    }

    /**
     * The cast needs the drawable built in init to be a GradientDrawable; otherwise it throws
     * ClassCastException.
     */
    public void setBgColor(@ColorInt int color) {
        ((GradientDrawable) mTagBg).setColor(color);
        invalidate();
    }

    /**
     * Only Gravity.CENTER changes drawing, and only while one tag is set. A redraw is enough,
     * because the rectangles do not depend on gravity.
     */
    public void setGravity(int gravity) {
        mGravity = gravity;
        invalidate();
    }

    public void setInternalMargin(int margin) {
        mInternalMargin = margin;
        requestLayout();
    }

    public void setInternalPadding(int left, int top, int right, int bottom) {
        mInternalPaddingLeft = left;
        mInternalPaddingTop = top;
        mInternalPaddingRight = right;
        mInternalPaddingBottom = bottom;

        requestLayout();
    }

    /**
     * Zero disables the cut. The limit counts characters and applies only to the centered single
     * tag.
     */
    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
        invalidate();
    }

    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
        requestLayout();
    }

    public void setMinWidth(int minWidth) {
        mMinWidth = minWidth;
        requestLayout();
    }

    /**
     * Null or empty text is ignored and keeps the current tags rather than clearing them.
     */
    public void setTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            ArrayList<String> list = new ArrayList<>();
            list.add(tag);
            setTags(list);
        }
    }

    /**
     * Copies the items into the view's own list, so later changes to the caller's list are not
     * seen, and null clears all tags. The layout request leads to onLayout, which rebuilds the
     * rectangles through preDraw.
     */
    public void setTags(ArrayList<String> tagList) {
        mTagList.clear();
        if (tagList != null) {
            mTagList.addAll(tagList);
        }
        requestLayout();
    }

    public void setTextColor(@ColorInt int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * The size is in pixels. It changes the measured width and height, hence a layout request
     * rather than just a redraw.
     */
    public void setTextSize(float textSize) {
        mPaint.setTextSize(textSize);
        requestLayout();
    }
}
