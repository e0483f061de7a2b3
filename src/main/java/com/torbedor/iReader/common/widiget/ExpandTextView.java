/*
 * Draws a block of text either collapsed to its first line or expanded to at most maxLine lines,
 * with an icon at the right end of the last shown line, and animates its own height between the
 * two states. After each refresh() the next onMeasure pass lays the text out through a
 * StaticLayout and splits it into Line records holding each line's text, baseline and size. The
 * collapsed and expanded line sets and their heights are then precomputed from those records. A
 * click goes through setExpandStatus, which flips isExpand and starts an ObjectAnimator on the
 * "viewHeight" property; each animated value passes through setViewHeight, requestLayout and
 * onMeasure, and onDraw only paints the precomputed lines for the current state.
 */
package com.torbedor.iReader.common.widiget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpandTextView extends View implements View.OnClickListener {

    /**
     * Appended to a line when it is shortened to leave room for the icon.
     */
    private static final String      ELLIPSIS_TEXT     = "...";
    /**
     * Holds the caller's listener, because setOnClickListener is overridden; the view's real click
     * listener stays this view itself, which forwards here before toggling.
     */
    private OnClickListener          onClickListener;
    private OnExpandStatusListener   onExpandStatusListener;

    private CharSequence             text;
    private int                      textSize;
    private int                      textColor;
    private Drawable                 expandDrawable;
    private Drawable                 collapseDrawable;
    private int                      drawableWidth;
    private int                      drawableHeight;

    private int                      animDuration;
    private TextPaint                textPaint;

    /**
     * Kept so setExpandStatus can see whether an animation is still running and avoid starting a
     * second one.
     */
    private ObjectAnimator           mAnimator;
    /**
     * Every laid-out line from the last measure; the collapsed and expanded sets are picked from
     * it.
     */
    private ArrayList<Line>          mLines;

    /**
     * First line as drawn when collapsed, ellipsized when the text has more than one line.
     */
    private Line                     collapseLineText;
    /**
     * Lines drawn when expanded: the first min(count, maxLine) lines, or all lines when maxLine is
     * -1; stays empty for single-line text.
     */
    private List<Line>               expandLineTexts   = new ArrayList<>();

    private boolean                  isExpand;
    /**
     * True until onMeasure has laid out the current text; refresh() sets it again.
     */
    private boolean                  needMeasure       = true;

    /**
     * -1 means no line limit in measureHeightState.
     */
    private int                      maxLine;
    /**
     * Height forced on every measure pass; the animator writes it through setViewHeight.
     */
    private int                      viewHeight;
    private int                      collapseHeight;
    private int                      expandHeight;

    /**
     * Line spacing multiplier handed to StaticLayout.
     */
    private float                    mLineSpaceIngmult;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.vellelor.iReaderFree.mine.R.styleable.attrIdsOne);
        // Defaults when an attribute is absent: 100 ms animation, 3 lines, 10dip text and a line
        // spacing multiplier of 1.3.
        animDuration = typedArray.getInt(com.vellelor.iReaderFree.mine.R.styleable.attrIdsOne_expandAnimDuration, 100);
        maxLine = typedArray.getInt(com.vellelor.iReaderFree.mine.R.styleable.attrIdsOne_maxLine, 3);
        textSize = typedArray.getDimensionPixelOffset(com.vellelor.iReaderFree.mine.R.styleable.attrIdsOne_expandTextSize, CommonUtil.dipToPixel2(context, 10));
        textColor = typedArray.getColor(com.vellelor.iReaderFree.mine.R.styleable.attrIdsOne_expandTextColor, getResources().getColor(R.color.item_h2_text_color));
        expandDrawable = typedArray.getDrawable(com.vellelor.iReaderFree.mine.R.styleable.attrIdsOne_expandDrawable);
        collapseDrawable = typedArray.getDrawable(com.vellelor.iReaderFree.mine.R.styleable.attrIdsOne_collapseDrawable);
        mLineSpaceIngmult = typedArray.getFloat(com.vellelor.iReaderFree.mine.R.styleable.attrIdsOne_lineSpaceIngmult, 1.3f);
        typedArray.recycle();

        // The icon size is fixed at 12dp here and can change only through setDrawableWidth and
        // setDrawableHeight.
        drawableWidth = CommonUtil.dipToPixel(getContext(), 12);
        drawableHeight = CommonUtil.dipToPixel(getContext(), 12);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(textSize);
        // Calls the super version because the override below only stores the caller's listener;
        // this routes every click to onClick.
        super.setOnClickListener(this);
    }

    /**
     * 获得展开/收起图标的绘制区域
     *
     * @param base 文字行的baseline
     * @return 绘制的rect
     */
    private Rect getDrawableRect(int base) {
        // The icon box is right-aligned to the content edge and its bottom sits on the text
        // baseline. Example: width 300, paddingRight 10, drawableWidth 36 gives left 254 and right
        // 290.
        Rect rect = new Rect();
        rect.left = getMeasuredWidth() - getPaddingRight() - drawableWidth;
        rect.right = rect.left + drawableWidth;
        rect.top = base - drawableHeight;
        rect.bottom = base;
        return rect;
    }

    /**
     * Returns a copy flagged as ellipsized; if the line reaches the icon zone, characters are
     * dropped from the end and "..." is added until it fits left of the icon. Example: line left
     * 10, icon left 254 keeps the longest prefix whose "..." form measures at most 244 px. A line
     * short of the zone keeps its text but is still flagged.
     */
    private Line getEllipsisLine(Line line) {
        Line newLine = line.clone();
        newLine.setEllipsis(true);
        float left = getDrawableRect(line.getBaseLine()).left;
        String lineStr = newLine.getText();
        if (isOverSide(line)) {
            // Stops at i = 1, so at least one character is kept; if even that does not fit, the
            // copy keeps its full text.
            for (int i = lineStr.length() - 1; i > 0; i--) {
                String str = lineStr.substring(0, i) + ELLIPSIS_TEXT;
                int width = (int) textPaint.measureText(str);
                // Checks against the icon's left edge itself, without the textSize margin that
                // isOverSide uses.
                if (line.getLeft() + width <= left) {
                    newLine.setText(str);
                    newLine.setWidth(width);
                    return newLine;
                }
            }
            return newLine;
        } else {
            return newLine;
        }
    }

    /**
     * True when the right edge comes within one textSize of the icon. Example: textSize 30, icon
     * left 254: a right edge of 230 counts (230 > 224), 220 does not.
     */
    private boolean isOverSide(Line line) {
        return line.getRight() > getDrawableRect(line.getBaseLine()).left - textSize;
    }

    /**
     * Only called with non-empty text, so the layout has at least one line and mLines.get(0)
     * exists. The width is the full measured width; padding is taken off for wrapping.
     */
    private synchronized void measureHeightState(CharSequence text, int width) {
        StaticLayout layout = new StaticLayout(text, textPaint, width - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, mLineSpaceIngmult, 0f, true);

        int count = layout.getLineCount();

        mLines = new ArrayList<>();

        for (int i = 0; i < count; i++) {

            int lineAsStart = layout.getLineStart(i);
            int lineAsEnd = layout.getLineEnd(i);

            Line line = new Line();
            // Takes a substring of the plain string, so spans in the CharSequence are not drawn.
            line.setText(text.toString().substring(lineAsStart, lineAsEnd));
            line.setTopOffset(layout.getLineTop(i));
            line.setBottomOffset(layout.getLineBottom(i));
            // Layout coordinates start at the content top, so the baseline is shifted by
            // paddingTop and the left is set to paddingLeft to place the line in view coordinates.
            line.setBaseLine(layout.getLineBaseline(i) + getPaddingTop());
            line.setWidth(layout.getLineWidth(i));
            line.setHeight(line.getBottomOffset() - line.getTopOffset());
            line.setLeft(getPaddingLeft());
            mLines.add(line);
        }

        boolean multiLine = count > 1;
        // 收起状态的文字
        Line collapseText = mLines.get(0);
        // Single-line text is drawn as is and left unflagged, so onDraw shows no collapse icon for
        // it.
        collapseLineText = multiLine ? getEllipsisLine(collapseText) : collapseText;

        // 收起状态的高度
        collapseHeight = collapseText.getHeight() + getPaddingTop() + getPaddingBottom();

        if (!expandLineTexts.isEmpty()) {
            // Cleared on each pass so a new layout does not append to the old set.
            expandLineTexts.clear();
        }
        expandHeight = 0;
        if (multiLine) {// 超过一行；

            // 计算出展开状态的文字集合，maxLine 为-1表示没有限制行数
            int max = maxLine == -1 || count <= maxLine ? count : maxLine;
            for (int i = 0; i < max; i++) {
                Line line = mLines.get(i);

                if (i == maxLine - 1) {
                    // 最后一行
                    if (count > maxLine) {
                        // 达到最大限制，排除其他，绘制省略号
                        expandLineTexts.add(getEllipsisLine(line));
                    } else if (count == maxLine) {
                        // 若文字行数等于规定的最大行，且绘制上了逼近了收起点，则也绘制上省略号
                        if (isOverSide(line)) {
                            // When the text has exactly maxLine lines, the last one is trimmed
                            // only if it comes near the icon, so the icon never covers text.
                            expandLineTexts.add(getEllipsisLine(line));
                        } else {
                            expandLineTexts.add(line);
                        }
                    } else {
                        expandLineTexts.add(line);
                    }
                } else {
                    expandLineTexts.add(line);
                }
                // Sums the heights of the lines that will be drawn when expanded.
                expandHeight += line.getHeight();
            }
        }
        // 展开时的高度
        expandHeight = expandHeight + getPaddingTop() + getPaddingBottom();
        // Keeps the current state's height so a refresh does not switch states.
        viewHeight = isExpand ? expandHeight : collapseHeight;
    }

    private void startDrawAnim(int start, int end) {
        // The property name is resolved to setViewHeight by name, so renaming that setter stops
        // the animation from changing the height.
        mAnimator = ObjectAnimator.ofInt(this, "viewHeight", start, end);
        mAnimator.setDuration(animDuration);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Blocks clicks while animating so onClick cannot toggle again midway.
                setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onExpandStatusListener != null) {
                    // setExpandStatus has already set isExpand by the time the animation ends, so
                    // the listener receives the new state.
                    onExpandStatusListener.OnStatusChanged(isExpand());
                }
                setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimator.start();
    }

    public void changeExpandStatus() {
        // Goes through setExpandStatus, so the toggle is animated and subject to its guards.
        setExpandStatus(!isExpand());
    }


    public CharSequence getText() {
        return text;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public boolean isExpand() {
        return isExpand;
    }

    @Override
    public void onClick(View v) {
        // The caller's listener runs before the toggle, so it still sees the old isExpand.
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
        changeExpandStatus();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // isExpand flips as the animation starts, so the target state's lines are drawn while the
        // height is still changing.
        if (isExpand) {
            for (int i = 0; i < expandLineTexts.size(); i++) {
                Line it = expandLineTexts.get(i);
                canvas.drawText(it.getText(), it.getLeft(), it.getBaseLine(), textPaint);
            }
            // The expand icon is shown only for more than one expanded line and sits on the last
            // line's baseline.
            if (expandDrawable != null && (expandLineTexts.size() > 1)) {
                expandDrawable.setBounds(getDrawableRect(expandLineTexts.get(expandLineTexts.size() - 1).getBaseLine()));
                expandDrawable.draw(canvas);
            }
        } else if (collapseLineText != null) {
            canvas.drawText(collapseLineText.getText(), collapseLineText.getLeft(), collapseLineText.getBaseLine(), textPaint);
            // Needs multi-line text and the ellipsis flag; getEllipsisLine sets that flag on the
            // first line whenever the text has more than one line.
            if (mLines != null && mLines.size() > 1 && collapseLineText.isEllipsis() && collapseDrawable != null) {
                collapseDrawable.setBounds(getDrawableRect(collapseLineText.getBaseLine()));
                collapseDrawable.draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The first pass after refresh() rebuilds the lines. Every pass forces the height to
        // viewHeight, which the animator drives. Empty text skips measuring and leaves
        // needMeasure set.
        if (needMeasure && !TextUtils.isEmpty(text)) {
            needMeasure = false;
            measureHeightState(text, width);
        }
        // Before any text is measured viewHeight is 0, so the view takes no height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public void refresh() {
        // Does no layout work itself; the lines are rebuilt on the next onMeasure.
        needMeasure = true;
        requestLayout();// 刷新视图
    }

    /**
     * 设置合上状态的图片
     */
    public void setCollapseDrawable(Drawable collapseDrawable) {
        // Compares by reference, so only a different drawable object triggers refresh().
        if (this.collapseDrawable != collapseDrawable) {
            this.collapseDrawable = collapseDrawable;
            refresh();
        }
    }

    public void setDrawableHeight(int drawableHeight) {
        if (this.drawableHeight != drawableHeight) {
            this.drawableHeight = drawableHeight;
            refresh();
        }
    }

    public void setDrawableWidth(int drawableWidth) {
        if (this.drawableWidth != drawableWidth) {
            this.drawableWidth = drawableWidth;
            refresh();
        }
    }

    public void setExpand(boolean expand) {
        // Sets the state without animation or a listener call; after refresh() the next measure
        // jumps to the new state's height.
        this.isExpand = expand;
        refresh();
    }

    /**
     * 设置展开状态的图片
     */
    public void setExpandDrawable(Drawable expandDrawable) {
        if (this.expandDrawable != expandDrawable) {
            this.expandDrawable = expandDrawable;
            refresh();
        }
    }

    public void setExpandStatus(boolean expand) {
        // There are no expanded lines until the lines are measured, or for a single line. A
        // toggle then does nothing.
        if (expandHeight == 0 || expandLineTexts.isEmpty()) {
            return;
        }
        if (isExpand == expand) {
            return;
        }
        // A call made while an animation runs starts nothing new, yet isExpand still flips below
        // and the height keeps following the running animation.
        if (mAnimator == null || !mAnimator.isRunning()) {
            if (expand) {
                startDrawAnim(collapseHeight, expandHeight);
            } else {
                startDrawAnim(expandHeight, collapseHeight);
            }
        }
        isExpand = expand;
    }

    /**
     * 设置行间距
     */
    public void setLineSpaceIngmult(float lineSpaceIngmult) {
        if(mLineSpaceIngmult != lineSpaceIngmult) {
            mLineSpaceIngmult = lineSpaceIngmult;
            refresh();
        }
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        refresh();
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        // Only stores the listener; clicks still reach onClick and toggle the view.
        this.onClickListener = onClickListener;
    }

    public void setOnExpandListener(OnExpandStatusListener onExpandStatusListener) {
        this.onExpandStatusListener = onExpandStatusListener;
    }

    public void setText(CharSequence text) {
        // Empty text and unchanged text are ignored, so this setter cannot clear the displayed
        // text.
        if (!TextUtils.isEmpty(text) && !text.equals(this.text)) {
            this.text = text;
            refresh();
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        // Always refreshes, even when the colour is unchanged.
        refresh();
    }

    public void setTextSize(int textSize) {
        if (this.textSize != textSize) {
            this.textSize = textSize;
            textPaint.setTextSize(this.textSize);
            refresh();
        }
    }

    public void setViewHeight(int viewHeight) {
        // The animator's target: each changed value requests a layout whose measure pass forces
        // this height.
        if(this.viewHeight != viewHeight) {
            this.viewHeight = viewHeight;
            requestLayout();
        }
    }

    /**
     * Called once per finished animation with the new state; setExpand does not call it.
     */
    public interface OnExpandStatusListener {
        void OnStatusChanged(boolean expand);
    }


    /**
     * One laid-out line: the offsets come from StaticLayout, while the baseline and left are in
     * view coordinates.
     */
    public static final class Line {
        private String  text;
        /**
         * line top offset
         */
        private int     topOffset;
        /**
         * line bottom offset
         */
        private int     bottomOffset;
        /**
         * line width
         */
        private float   width;
        /**
         * line height
         */
        private int     height;
        /**
         * baseLine relative to ExpandTextView
         */
        private int     baseLine;
        /**
         * text start x paint
         */
        private int     left;
        /**
         * 是否含有省略号
         */
        private boolean isEllipsis;

        public int getBaseLine() {
            return baseLine;
        }

        public int getBottomOffset() {
            return bottomOffset;
        }

        public int getHeight() {
            return height;
        }

        public int getLeft() {
            return left;
        }

        public int getRight() {
            // The float width is truncated when converted to an int edge.
            return (int) (getLeft() + getWidth());
        }

        public String getText() {
            return text;
        }

        public int getTopOffset() {
            return topOffset;
        }

        public float getWidth() {
            return width;
        }

        public boolean isEllipsis() {
            return isEllipsis;
        }

        public void setBaseLine(int baseLine) {
            this.baseLine = baseLine;
        }

        public void setBottomOffset(int bottomOffset) {
            this.bottomOffset = bottomOffset;
        }

        public void setEllipsis(boolean ellipsis) {
            isEllipsis = ellipsis;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTopOffset(int topOffset) {
            this.topOffset = topOffset;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        @Override
        public String toString() {
            return "Line{" +
                    "text='" + text + '\'' +
                    ", topOffset=" + topOffset +
                    ", bottomOffset=" + bottomOffset +
                    ", width=" + width +
                    ", height=" + height +
                    ", baseLine=" + baseLine +
                    ", left=" + left +
                    ", isEllipsis=" + isEllipsis +
                    '}';
        }

        @Override
        public Line clone() {
            // Copies field by field, so retrimming the copy's text leaves the original in mLines
            // untouched.
            Line copy = new Line();
            copy.setText(this.getText());
            copy.setTopOffset(this.getTopOffset());
            copy.setBottomOffset(this.getBottomOffset());
            copy.setLeft(this.getLeft());
            copy.setBaseLine(this.getBaseLine());
            copy.setWidth(this.getWidth());
            copy.setHeight(this.getHeight());
            copy.setEllipsis(this.isEllipsis());
            return copy;
        }
    }

}
