/*
 * Builds a vertical comment card entirely in code: a rating bar, a description frame that holds up
 * to three lines of text with a hidden arrow overlay, an embedded book view, a time label and a
 * closing divider band. The two shorter constructors delegate to the three-argument one, so init
 * runs once per instance whatever the entry point. The public fields expose each child so a caller
 * can fill in rating, text, book and time after construction. Children are added in display order,
 * and the protected addDividerView is called last from init.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

public class BookCommentLinearLayout extends LinearLayout
{
    /**
     * Only assigned inside addDividerView, so an override that does not call super leaves it null.
     */
    private View mDivider;
    public  TextView      mCommentTime;
    public  RatingBar     mVote;
    public  ZyEmotTextView mDesc;
    public  BookNoteFrameLayout mDescLayout;
    public  SingleBookView mInsertBook;

    public ImageView mIvArrow;
    public BookCommentLinearLayout(Context context)
    {
        this(context, null);
    }

    public BookCommentLinearLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * addDividerView is called from here via init, so a subclass override runs before that
     * subclass's own field initializers.
     */
    public BookCommentLinearLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context)
    {
        // voteHeight (14dp) is used as the rating bar's height, not as padding.
        int voteHeight = CommonUtil.dipToPixel(context, 14);
        // Sizes are converted from dp once. margin (20dp) is the top padding, the left inset of
        // the rating and description, and the arrow height. marginB (8dp) separates the first
        // rows. margin2 (16dp) and margin3 (24dp) are the side insets of the book view and time
        // label. line (5dp) is extra line spacing.
        int margin = CommonUtil.dipToPixel(context, 20);
        int marginB = CommonUtil.dipToPixel(context, 8);//b
        int margin2 = CommonUtil.dipToPixel(context, 16);//hor
        int margin3 = CommonUtil.dipToPixel(context, 24);//hor
        int line = CommonUtil.dipToPixel(context, 5);//line
        int textSize = CommonUtil.dipToPixel(context, 3);
        setOrientation(VERTICAL);
        // Only top padding is set, because the bottom gap comes from the divider's 16dp top
        // margin.
        setPadding(0, margin, 0, 0);
        // These params apply if the card is added to a parent without explicit layout params.
        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        setBackgroundDrawable(CommonUtil.getItemBackground());

        mVote = new RatingBar(context);
        mVote.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, voteHeight));
        mVote.setRating(0);
        mVote.setStepSize(0);
        ((LinearLayout.LayoutParams) mVote.getLayoutParams()).leftMargin = margin;
        ((LinearLayout.LayoutParams) mVote.getLayoutParams()).bottomMargin = marginB;
        addView(mVote);

        mDescLayout = new BookNoteFrameLayout(context);
        FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mDesc = new ZyEmotTextView(context);
        mDesc.setIncludeFontPadding(false);
        // Adds 5dp after each line; together with the three-line cap, longer comments are cut off.
        mDesc.setLineSpacing(line, 1.0f);
        mDesc.setMaxLines(3);
        mDesc.setTextSize(13);
        mDesc.setTextColor(0xFF222222);
        mDescLayout.addView(mDesc, descParams);

        mIvArrow = new ImageView(context);
        // INVISIBLE rather than GONE keeps the arrow in measurement, so the frame is at least 20dp
        // tall, and showing it later causes no layout shift.
        mIvArrow.setVisibility(INVISIBLE);
        mIvArrow.setImageDrawable(getResources().getDrawable(R.drawable.comment_desc_arrow));
        // 60dp by 20dp (3 × 20dp), pinned to the bottom right; it is added after mDesc, so it
        // draws over the end of the text.
        FrameLayout.LayoutParams arrowFl = new FrameLayout.LayoutParams(3*margin, margin);
        arrowFl.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mDescLayout.addView(mIvArrow, arrowFl);


        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p1.leftMargin = margin;
        p1.rightMargin = margin;
        p1.bottomMargin = marginB;
        addView(mDescLayout, p1);

        mInsertBook = new SingleBookView(context);
        // Fixed 115dp height, inset 16dp on both sides.
        mInsertBook.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel(context, 115)));
        ((LinearLayout.LayoutParams) mInsertBook.getLayoutParams()).leftMargin = margin2;
        ((LinearLayout.LayoutParams) mInsertBook.getLayoutParams()).rightMargin = margin2;
        addView(mInsertBook);

        mCommentTime = new TextView(context);
        mCommentTime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mCommentTime.setText("刚刚");
        mCommentTime.setTextSize(10);
        // Alpha 0x59 is about 35% (89/255) of the description's dark grey, which makes the time
        // label fainter.
        mCommentTime.setTextColor(0x59222222);
        mCommentTime.setMaxLines(1);
        mCommentTime.setIncludeFontPadding(false);
        ((LinearLayout.LayoutParams) mCommentTime.getLayoutParams()).leftMargin = margin3;
        ((LinearLayout.LayoutParams) mCommentTime.getLayoutParams()).rightMargin = margin3;
        addView(mCommentTime);

        // Added last so the divider stays the bottom child of the card.
        addDividerView(context);
    }

    /**
     * Appends an 8dp light-grey band with 16dp of space above it.
     */
    protected void addDividerView(Context context)
    {
        mDivider = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel(context, 8));
        params.topMargin = CommonUtil.dipToPixel(context, 16);
        mDivider.setLayoutParams(params);
        mDivider.setBackgroundColor(0xFFF5F5F5);
        addView(mDivider);
    }
}
