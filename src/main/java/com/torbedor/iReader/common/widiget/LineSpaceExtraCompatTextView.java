/*
 * A TextView that trims the extra line spacing below its last line and sizes its compound
 * drawables from custom attributes. The sizes are read once at construction. On each size change,
 * every non-null compound drawable gets new bounds, using its intrinsic size where an attribute is
 * 0, and is set back on the view. onMeasure trims the height only when line spacing differs from
 * the default.
 */
package com.torbedor.iReader.common.widiget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.mine.R;

public class LineSpaceExtraCompatTextView extends TextView {
    private int drawableLeftWidth;
    private int drawableTopWidth;
    private int drawableRightWidth;
    private int drawableBottomWidth;


    private int drawableLeftHeight;
    private int drawableTopHeight;
    private int drawableRightHeight;
    private int drawableBottomHeight;
    private Rect mRect;
    /**
     * This flag only changes the top offset of the left drawable.
     */
    private boolean isAlignCenter = true; // 默认是在中间


    public LineSpaceExtraCompatTextView(Context context) {
        this(context, null);
    }

    public LineSpaceExtraCompatTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineSpaceExtraCompatTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
        mRect = new Rect();
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // A size attribute that is left out reads as 0, and setDrawable then uses the intrinsic
        // size.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.attrIdsSeven);
        drawableLeftWidth = typedArray.getDimensionPixelSize(R.styleable.attrIdsSeven_drawableLeftWidth, 0);
        drawableTopWidth = typedArray.getDimensionPixelSize(R.styleable.attrIdsSeven_drawableTopWidth, 0);
        drawableRightWidth = typedArray.getDimensionPixelSize(R.styleable.attrIdsSeven_drawableRightWidth, 0);
        drawableBottomWidth = typedArray.getDimensionPixelSize(R.styleable.attrIdsSeven_drawableBottomWidth, 0);

        drawableLeftHeight = typedArray.getDimensionPixelSize(R.styleable.attrIdsSeven_drawableLeftHeight, 0);
        drawableTopHeight = typedArray.getDimensionPixelSize(R.styleable.attrIdsSeven_drawableTopHeight, 0);
        drawableRightHeight = typedArray.getDimensionPixelSize(R.styleable.attrIdsSeven_drawableRightHeight, 0);
        drawableBottomHeight = typedArray.getDimensionPixelSize(R.styleable.attrIdsSeven_drawableBottomHeight, 0);

        isAlignCenter = typedArray.getBoolean(R.styleable.attrIdsSeven_isAlignCenter, true);


        typedArray.recycle();
    }




    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setDrawable(Drawable drawable, int algin, int width, int height) {
        int left = 0, top = 0, right = 0, bottom = 0;
        int w = width;
        if(w == 0) {
            w = drawable.getIntrinsicWidth();
        }

        int h = height;
        if(h == 0) {
            h = drawable.getIntrinsicHeight();
        }

        if (algin != 0) {
            // only the left drawable is positioned; the others get empty bounds
        } else {
            left = 0;
            if (isAlignCenter) {
                top = 0;
            } else {
                // For example, a line height of 40 with 3 lines gives 40/2 + (-3*40)/2 = 20 - 60 =
                // -40, which raises the drawable by 40 px.
                top = getLineHeight()/2 + (-getLineCount())*getLineHeight()/2;

            }
            right = left + w;
            bottom = top + h;
        }
        // setCompoundDrawables uses bounds exactly as they are set here, which is why
        // onSizeChanged calls this first.
        drawable.setBounds(left, top, right, bottom);
    }

    /**
     * getLineBounds returns the last line's baseline and fills mRect with that line's bounds. The
     * result is the gap from baseline plus descent down to the line bottom. For example, bottom
     * 120, baseline 100 and descent 8 give 12. It returns 0 when there are no lines or when the
     * view is shorter than its layout.
     */
    public int calculateExtraSpace() {
        int lastLineIndex = getLineCount() - 1;
        if (lastLineIndex >= 0) {
            Layout layout = getLayout();
            int baseline = this.getLineBounds(lastLineIndex, mRect);
            if (getMeasuredHeight() >= getLayout().getHeight()) {
                return (mRect.bottom - (baseline + layout.getPaint().getFontMetricsInt().descent));
            }
        }
        return 0;
    }

    @Override
    public float getLineSpacingExtra() {
        // Below Jelly Bean these report the defaults 0 and 1, so onMeasure returns early there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getLineSpacingExtra();
        } else {
            return 0f;
        }
    }

    @Override
    public float getLineSpacingMultiplier() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getLineSpacingMultiplier();
        } else {
            return 1f;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getLineSpacingExtra() == 0f && getLineSpacingMultiplier() == 1f) {
            return;
        }

        float originFontHeight = getPaint().getFontMetrics().bottom - getPaint().getFontMetrics().top;
        // A view no taller than one font height (bottom minus top) is left as measured.
        if (getMeasuredHeight() > originFontHeight) {
            int extraOffeset = calculateExtraSpace();
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - extraOffeset);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The array is ordered left, top, right, bottom, and the indexes below rely on that order.
        Drawable[] drawables = this.getCompoundDrawables();

        Drawable drawableLeft = drawables[0];
        Drawable drawableTop = drawables[1];
        Drawable drawableRight = drawables[2];
        Drawable drawableBottom = drawables[3];

        if (drawableLeft != null) {
            setDrawable(drawableLeft, 0, drawableLeftWidth, drawableLeftHeight);
        }

        if (drawableTop != null) {
            setDrawable(drawableTop, 1, drawableTopWidth, drawableTopHeight);
        }

        if (drawableRight != null) {
            setDrawable(drawableRight, 2, drawableRightWidth, drawableRightHeight);
        }

        if (drawableBottom != null) {
            setDrawable(drawableBottom, 3, drawableBottomWidth, drawableBottomHeight);
        }

        // Setting the drawables again makes the TextView take the new bounds rather than their
        // intrinsic size.
        this.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);

    }
}
