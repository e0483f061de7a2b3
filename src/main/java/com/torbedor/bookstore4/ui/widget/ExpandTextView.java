/*
 * Splits text into lines with StaticLayout and draws either the first line alone (collapsed) or up
 * to maxLine lines (expanded). A button drawable sits at the right end of the last shown line, and
 * "..." is cut into lines that reach it. Every setter funnels into refresh, which marks
 * needsLayout and requests layout; onMeasure then runs layoutText with the measured width,
 * rebuilding lines, firstLine, visibleLines and both heights, and forces the view height to
 * viewHeight. A click runs the caller's listener, then setExpandStatus flips the state and
 * animates viewHeight between the two heights, reporting to OnExpandStatusListener when the
 * animation ends.
 */
package com.torbedor.bookstore4.ui.widget;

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

import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开/折叠的文本控件: 折叠时只显示第一行, 展开时最多显示指定行数, 文字被按钮遮挡或超出时自动添加省略号.
 */
public class ExpandTextView extends View implements View.OnClickListener {

    /**
     * 折叠状态下显示的按钮
     */
    private Drawable collapseDrawable;
    /**
     * 展开状态下显示的按钮
     */
    private Drawable expandDrawable;
    /**
     * 展开动画的执行时间
     */
    private int animationDuration;
    /**
     * 折叠状态的高度
     */
    private int collapsedHeight;
    /**
     * 展开状态的高度
     */
    private int expandedHeight;
    /**
     * 按钮的宽
     */
    private int drawableWidth;
    /**
     * 按钮的高
     */
    private int drawableHeight;

    /**
     * 绘制文子的画笔 设置文字色和Size
     */
    private TextPaint textPaint;

    /**
     * 折叠时第一行
     */
    private Line firstLine;
    /**
     * 展开时最多显示的行数
     */
    private int maxLine;
    /**
     * 每一行的数据
     */
    private ArrayList<Line> lines;
    /**
     * 展开时显示的行
     */
    private List<Line> visibleLines = new ArrayList<>();

    /**
     * Current state; setExpandStatus changes it at once while the height is still animating, so
     * onDraw switches line sets from the first frame.
     */
    private boolean expanded;

    /**
     * True until onMeasure has re-split the text; it starts true so the first measure with text
     * lays it out.
     */
    private boolean needsLayout = true;

    /**
     * Caller's listener, kept apart because the view registers itself with super for the toggle.
     */
    private OnClickListener clickListener;

    private OnExpandStatusListener expandStatusListener;

    /**
     * Last height animator; setExpandStatus checks isRunning on it before starting another.
     */
    private ObjectAnimator animator;

    /**
     * Only non-empty text is ever stored, so once set it can be replaced but not cleared.
     */
    private CharSequence text;
    /**
     * 文字大小
     */
    private int textSize;
    /**
     * 文字颜色
     */
    private int textColor;
    /**
     * 行间距倍数
     */
    private float lineSpacingMultiplier;
    /**
     * 可见的View高度
     */
    private int viewHeight;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by styleable index; the defaults are 100 ms, 3 lines, 10 dip text,
        // 1.3 line spacing and no drawables.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.torbedor.bookstore4.R.styleable.b);
        //动画时长
        animationDuration = ta.getInt(3, 100);
        //展开时所能显示的最大行数
        maxLine = ta.getInt(8, 3);
        //文字大小
        textSize = ta.getDimensionPixelOffset(6, Util.dipToPixel2(context, 10));
        //文字颜色
        textColor = ta.getColor(5, getResources().getColor(R.color.item_h2_text_color));
        //展开和折叠的图标
        expandDrawable = ta.getDrawable(4);
        collapseDrawable = ta.getDrawable(0);
        //文字的行间距
        lineSpacingMultiplier = ta.getFloat(7, 1.3f);

        // Recycled after all reads; the TypedArray is not used again.
        ta.recycle();

        // Button size is fixed to 12 dp here; only setDrawableWidth and setDrawableHeight change
        // it.
        drawableWidth = Util.dipToPixel(getContext(), 12);
        drawableHeight = Util.dipToPixel(getContext(), 12);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(textSize);

        // super is used because the overridden setOnClickListener only stores the caller's
        // listener and would leave no toggle.
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The caller's listener runs before the toggle, so it still sees the old isExpand
            // value.
            clickListener.onClick(v);
        }

        changeExpandStatus();
    }

    public void changeExpandStatus() {
        setExpandStatus(!isExpand());
    }

    public CharSequence getText() {
        return text;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public boolean isExpand() {
        return expanded;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (expanded) {
            for (int i = 0; i < visibleLines.size(); i++) {
                Line line = visibleLines.get(i);
                canvas.drawText(line.getText(), line.getLeft(), line.getBaseLine(), textPaint);
            }

            // The button shows only with more than one visible line, anchored to the last line's
            // baseline.
            if (expandDrawable != null && visibleLines.size() > 1) {
                expandDrawable.setBounds(getDrawableRect(visibleLines.get(visibleLines.size() - 1).getBaseLine()));
                expandDrawable.draw(canvas);
            }
        } else if (firstLine != null) {
            canvas.drawText(firstLine.getText(), firstLine.getLeft(), firstLine.getBaseLine(), textPaint);

            // ellipsize marks firstLine whenever the text has several lines, so the button appears
            // exactly when there is more to expand.
            if (lines != null && lines.size() > 1 && firstLine.isEllipsis()) {
                if (collapseDrawable != null) {
                    collapseDrawable.setBounds(getDrawableRect(firstLine.getBaseLine()));
                    collapseDrawable.draw(canvas);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets the measured width first; getDrawableRect reads that width while
        // layoutText runs below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // The text is split only after a change; every pass forces the height to viewHeight
        // exactly.
        if (needsLayout && !TextUtils.isEmpty(text)) {
            needsLayout = false;
            layoutText(text, width);
        }
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Central invalidation point: the text is re-split on the next measure.
     */
    public void refresh() {
        needsLayout = true;
        requestLayout();
    }

    public void setCollapseDrawable(Drawable collapseDrawable) {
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

    /**
     * Unlike setExpandStatus this switches without animation; the next layoutText picks viewHeight
     * from the new state.
     */
    public void setExpand(boolean expanded) {
        this.expanded = expanded;
        refresh();
    }

    public void setExpandDrawable(Drawable expandDrawable) {
        if (this.expandDrawable != expandDrawable) {
            this.expandDrawable = expandDrawable;
            refresh();
        }
    }

    public void setExpandStatus(boolean status) {
        // expandedHeight is 0 for single-line text or before the first layout, so there is nothing
        // to toggle.
        if (expandedHeight == 0) {
            return;
        }

        if (this.expanded == status) {
            return;
        }

        // Clicks are disabled while an animation runs, so only direct calls reach here
        // mid-animation; they start no new animation, but the state below still flips.
        if (animator == null || !animator.isRunning()) {

            if (status) {
                animateHeight(collapsedHeight, expandedHeight);
            } else {
                animateHeight(expandedHeight, collapsedHeight);
            }
        }

        this.expanded = status;
    }

    /**
     * Re-splits the lines with this multiplier at the next measure.
     */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (this.lineSpacingMultiplier != lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            refresh();
        }
    }

    public void setMaxLine(int maxLine) {
        // -1 means no limit: layoutText then shows every line and cuts none for the limit.
        this.maxLine = maxLine;

        refresh();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Stored rather than passed to super, so the view's own toggle listener stays registered.
        this.clickListener = l;
    }

    public void setOnExpandListener(OnExpandStatusListener listener) {
        expandStatusListener = listener;
    }

    public void setText(CharSequence text) {
        // Empty or equal text is ignored and triggers no re-layout.
        if (!TextUtils.isEmpty(text) && !text.equals(this.text)) {
            this.text = text;
            refresh();
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(this.textColor);
        refresh();
    }

    public void setTextSize(int textSize) {
        if (this.textSize != textSize) {
            this.textSize = textSize;
            textPaint.setTextSize(this.textSize);
            refresh();
        }
    }

    /**
     * The height animator calls this setter by name on each frame, so renaming it stops the
     * animation. Each new value requests a layout.
     */
    public void setViewHeight(int viewHeight) {
        if (this.viewHeight != viewHeight) {
            this.viewHeight = viewHeight;
            requestLayout();
        }
    }

    /**
     * 按宽度拆分文字行, 并计算折叠和展开时的高度
     *
     * @param text 文本
     */
    private synchronized void layoutText(CharSequence text, int width) {
        // Width excludes horizontal padding; lines are spaced lineSpacingMultiplier times with no
        // extra, and includePad true keeps font padding in the line heights.
        StaticLayout layout = new StaticLayout(text, textPaint, width - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, 0F, true);
        final int lineCount = layout.getLineCount();

        //每一行的数据
        lines = new ArrayList<>();
        for (int i = 0; i < lineCount; i++) {
            final int start = layout.getLineStart(i);
            final int end = layout.getLineEnd(i);

            Line line = new Line();
            // Plain substring, so spans in the text are not drawn; the end offset may include the
            // line's trailing whitespace or newline.
            line.setText(text.toString().substring(start, end));
            line.setTopOffset(layout.getLineTop(i));
            line.setBottomOffset(layout.getLineBottom(i));
            // Only the baseline gets the top padding, making it a view coordinate for drawText;
            // top and bottom offsets stay in layout coordinates and serve only for the height.
            line.setBaseLine(layout.getLineBaseline(i) + getPaddingTop());
            line.setWidth(layout.getLineWidth(i));
            line.setHeight(line.getBottomOffset() - line.getTopOffset());
            line.setLeft(getPaddingLeft());
            lines.add(line);
        }

        boolean isMultiLine = lineCount > 1;

        // StaticLayout always yields at least one line, and onMeasure calls this only with
        // non-empty text.
        firstLine = lines.get(0);
        
        if (isMultiLine) {
            firstLine = ellipsize(firstLine);
        }

        // Collapsed height is the first line plus vertical padding, whether or not that line was
        // cut.
        collapsedHeight = firstLine.getHeight() + getPaddingTop() + getPaddingBottom();
        if (!visibleLines.isEmpty()) {
            visibleLines.clear();
        }
        // Stays 0 for single-line text, which setExpandStatus treats as not expandable.
        expandedHeight = 0;
        if (isMultiLine) {
            // Example: 5 lines with maxLine 3 shows 3; with maxLine -1, or with only 2 lines, all
            // are shown.
            int visibleCount = maxLine == -1 || lineCount <= maxLine ? lineCount : maxLine;
            for (int i = 0; i < visibleCount; i++) {
                Line line = lines.get(i);
                // Only the last allowed line may be cut. It is always cut when more lines follow;
                // when it is the very last line, only if it reaches the button. With maxLine -1
                // this index is never hit.
                if (i == maxLine - 1) {
                    if (lineCount > maxLine) {
                        // ellipsize only shortens text that overlaps the button; otherwise it just
                        // marks the copy.
                        visibleLines.add(ellipsize(line));
                    } else if (lineCount == maxLine) {
                        if (isOverlappingDrawable(line)) {
                            visibleLines.add(ellipsize(line));
                        } else {
                            visibleLines.add(line);
                        }
                    } else {
                        visibleLines.add(line);
                    }
                } else {
                    visibleLines.add(line);
                }
                // Height is summed from the uncut line; cutting changes only the width.
                expandedHeight += line.getHeight();
            }
            expandedHeight += getPaddingTop() + getPaddingBottom();
        }

        // Height follows the current state, so a text change keeps the view expanded or collapsed.
        viewHeight = expanded ? expandedHeight : collapsedHeight;
    }

    /**
     * 判断是否重叠
     *
     * @param line Line
     * @return true if need ellipsize
     */
    private boolean isOverlappingDrawable(Line line) {
        Rect drawableBounds = getDrawableRect(line.getBaseLine());
        final int textRight = line.getRight();
        // Overlap counts anything within one textSize of the button: view width 300, no right
        // padding and a button 36 wide give left 264, so with textSize 30 a line ending past 234
        // overlaps.
        return textRight > drawableBounds.left - textSize;
    }

    /**
     * 添加省略号
     */
    private Line ellipsize(Line line) {
        // A copy is changed, so lines keeps the full text for later layouts.
        Line newLine = line.clone();
        newLine.setEllipsis(true);

        Rect drawableBounds = getDrawableRect(line.getBaseLine());

        String string = newLine.getText();//原始字符串
        if (isOverlappingDrawable(line)) {
            // Characters are dropped from the end one at a time until the text plus "..." ends at
            // or before the button's left edge. At least one character is kept, and if nothing
            // fits the text stays uncut though marked.
            for (int offset = string.length() - 1; offset > 0; offset--) {
                String afterCut = string.substring(0, offset) + "...";
                int textWidth = (int) textPaint.measureText(afterCut);
                if (line.getLeft() + textWidth <= drawableBounds.left) {
                    newLine.setText(afterCut);
                    newLine.setWidth(textWidth);
                    break;
                }
            }
        }

        return newLine;
    }

    /**
     * 获取展开，收起按钮的坐标和大小
     */
    private Rect getDrawableRect(int baseLine) {
        Rect rect = new Rect();
        // Right-aligned inside the right padding, with its bottom on the given baseline and its
        // height extending upward.
        rect.left = getMeasuredWidth() - getPaddingRight() - drawableWidth;
        rect.right = rect.left + drawableWidth;
        rect.top = baseLine - drawableHeight;
        rect.bottom = baseLine;

        return rect;
    }

    private void animateHeight(int start, int end) {
        // The property name maps to setViewHeight, which requests a layout each frame; onMeasure
        // then applies the new height.
        animator = ObjectAnimator.ofInt(this, "viewHeight", start, end);
        animator.setDuration(animationDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (expandStatusListener != null) {
                    // isExpand already holds the new state, since setExpandStatus sets it right
                    // after starting the animation.
                    expandStatusListener.OnStatusChanged(isExpand());
                }

                // Clicks are blocked from start to end so a tap cannot start a second animation.
                setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                setClickable(false);
            }
        });
        animator.start();
    }

    /**
     * Called only when a height animation ends, not from setExpand or a re-layout.
     */
    public interface OnExpandStatusListener {

        void OnStatusChanged(boolean expanded);
    }

    /**
     * 文字行数信息
     *
     */
    public static final class Line {

        /**
         * 行数据
         */
        private String text;

        /**
         * Layout-relative top and bottom of the line; their difference is its height.
         */
        private int topOffset;
        private int bottomOffset;
        private float width;
        private int height;

        /**
         * Baseline in view coordinates, including top padding.
         */
        private int baseLine;

        private int left;

        /**
         * Set on copies made by ellipsize, whether or not text was actually cut.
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

        /**
         * Right edge rounded down to whole pixels; isOverlappingDrawable compares it with the
         * button.
         */
        public int getRight() {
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
            // Copies every field by hand; Line holds only a String and primitives, so nothing
            // changeable is shared.
            Line line = new Line();
            line.setText(getText());
            line.setTopOffset(getTopOffset());
            line.setBottomOffset(getBottomOffset());
            line.setLeft(getLeft());
            line.setBaseLine(getBaseLine());
            line.setWidth(getWidth());
            line.setHeight(getHeight());
            line.setEllipsis(isEllipsis());
            return line;
        }
    }


}
