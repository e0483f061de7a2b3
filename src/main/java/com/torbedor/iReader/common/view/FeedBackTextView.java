/*
 * Shows a feedback message in a vertical block, with an optional row of two satisfaction buttons
 * and an optional comment line beneath. The message view gets LinkMovementMethod plus its own
 * touch listener, which finds the character under a touch and fires ClickableSpans itself.
 * reLayout switches between two looks. Without evaluation the message is drawn white and the
 * buttons and comment are hidden; with evaluation the message uses the item text colour and both
 * are shown. init ends with reLayout(false), so a new view starts in the first look, and content
 * and comment are supplied later through setContent and setComment.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

public class FeedBackTextView extends LinearLayout {

    private LineSpacingTextView mTvContent;

    private LinearLayout      mLayoutEvaluate;
    private TextView          mTvPleased, mTvUnPleased;

    private TextView mTvComment;

    public FeedBackTextView(Context context) {
        this(context, null);
    }

    public FeedBackTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedBackTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int padding = getResources().getDimensionPixelSize(R.dimen.dialog_item_padding);
        setPadding(padding, padding, padding, padding);
        setOrientation(LinearLayout.VERTICAL);

        ///////////////content////////////////////////
        mTvContent = new LineSpacingTextView(context);
        mTvContent.setIncludeFontPadding(false);
        mTvContent.setGravity(Gravity.CENTER_VERTICAL);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTvContent.setTextColor(getResources().getColor(R.color.item_h1_text_color));
        mTvContent.setLineSpacing(0, 1.3f);
        //设置超链接可点击
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // A view's OnTouchListener runs before its onTouchEvent, so whenever this listener returns
        // true, the movement method and the TextView never see that event.
        mTvContent.setOnTouchListener(new LinkMovementTouchListener());
        addView(mTvContent, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ///////////////////end////////////////////////

        ////////////////////evaluate///////////////////////
        mLayoutEvaluate = new LinearLayout(context);
        mLayoutEvaluate.setOrientation(LinearLayout.HORIZONTAL);
        mLayoutEvaluate.setGravity(Gravity.CENTER_HORIZONTAL);
        mLayoutEvaluate.setPadding(0, CommonUtil.dipToPixel(context, 12), 0, 0);
        addView(mLayoutEvaluate, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) mLayoutEvaluate.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;


        Drawable pleased = getResources().getDrawable(R.drawable.select_comment);
        Drawable unPleased = getResources().getDrawable(R.drawable.select_comment_unpleased);
        {
            mTvPleased = new TextView(context);
            mTvPleased.setIncludeFontPadding(false);
            mTvPleased.setGravity(Gravity.CENTER);
            mTvPleased.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            mTvPleased.setTextColor(getResources().getColor(R.color.item_dialog_bg));
            mTvPleased.setText("满意");
            //不满意 + 36
            mTvPleased.setMinWidth((int) (mTvPleased.getPaint().measureText("不满意") + CommonUtil.dipToPixel(getContext(),36)));

            mTvPleased.setBackgroundDrawable(pleased);
            mLayoutEvaluate.addView(mTvPleased, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        {
            mTvUnPleased = new TextView(context);
            mTvUnPleased.setIncludeFontPadding(false);
            mTvUnPleased.setGravity(Gravity.CENTER);
            mTvUnPleased.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            mTvUnPleased.setTextColor(getResources().getColor(R.color.item_dialog_bg));
            mTvUnPleased.setText("不满意");
            mTvUnPleased.setBackgroundDrawable(unPleased);
            mLayoutEvaluate.addView(mTvUnPleased, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        ((LinearLayout.LayoutParams) mTvPleased.getLayoutParams()).rightMargin = CommonUtil.dipToPixel(context, 30);
        ////////////////////////end///////////////////////////

        ///////////////////comment///////////////////////
        mTvComment = new TextView(context);
        mTvComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTvComment.setIncludeFontPadding(false);
        mTvComment.setTextColor(getResources().getColor(R.color.item_dialog_bg));
        mTvComment.setPadding(0, CommonUtil.dipToPixel(context, 14), 0, 0);
        addView(mTvComment, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ///////////////end///////////////////////

        reLayout(false);
    }


    /**
     * Maps a touch to a character: it subtracts the total left and top padding, adds the scroll
     * offset, then asks the Layout for the line at y and the offset at x on that line. For
     * example, a touch at x=50 with 10px total left padding and no scroll is checked at x=40 in
     * layout coordinates. DOWN or UP over a ClickableSpan is consumed, and only UP calls onClick,
     * on the first span found. MOVE is consumed anywhere on Spanned text. Other events, and any
     * touch on text that is not Spanned, return false and go to the view's normal handling.
     */
    public class LinkMovementTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TextView widget = (TextView) v;
            CharSequence text = widget.getText();
            if (text instanceof Spanned) {
                Spanned buffer = (Spanned) text;

                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    x -= widget.getTotalPaddingLeft();

                    try {
                        y -= widget.getTotalPaddingTop();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        // Consuming DOWN over a link also keeps the TextView's own onTouchEvent
                        // from running for that DOWN.
                        return true;
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    return true;
                }
            }
            return false;
        }
    }

    public View getLayoutEvalute() {
        return mLayoutEvaluate;
    }

    public TextView getTvComment() {
        return mTvComment;
    }

    public TextView getTvContent() {
        return mTvContent;
    }

    /**
     * No click listeners are set in this class, so callers attach them to the buttons through
     * these getters.
     */
    public TextView getTvPleased() {
        return mTvPleased;
    }

    public TextView getTvUnPleased() {
        return mTvUnPleased;
    }

    /**
     * true shows the comment and the buttons and uses the item text colour for the message; false
     * hides both and draws the message white.
     */
    public void reLayout(boolean evaluate) {
        int color = Color.WHITE;
        if (evaluate) {
            color = getResources().getColor(R.color.item_h1_text_color);
            CommonUtil.showViews(mTvComment, mLayoutEvaluate);
        } else {
            CommonUtil.hideView(mTvComment, mLayoutEvaluate);
        }

        // This runs on both paths, so it overrides any earlier setTextColor on the message,
        // including the one in init, which the final reLayout(false) replaces with white.
        mTvContent.setTextColor(color);
    }

    /**
     * Null or empty text hides the comment and keeps its old text; anything else shows it. A later
     * reLayout(false) hides it again and reLayout(true) shows it even when empty, so call order
     * decides what is visible.
     */
    public void setComment(CharSequence comment) {
        if (TextUtils.isEmpty(comment)) {
            CommonUtil.hideView(mTvComment);
        } else {
            CommonUtil.showViews(mTvComment);
            mTvComment.setText(comment);
        }
    }

    /**
     * The text is set as given, and links react only if it carries ClickableSpans, which the touch
     * listener looks up.
     */
    public void setContent(CharSequence charSequence) {
        mTvContent.setText(charSequence);
    }
}
