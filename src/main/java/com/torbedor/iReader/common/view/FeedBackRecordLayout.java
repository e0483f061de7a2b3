/*
 * Builds one row of a feedback history list in code, as a RelativeLayout with three children. A
 * left horizontal strip holds a tag, a date and one line of content. A right strip, aligned to the
 * parent's right edge, holds a reply label and an arrow, and a thin divider is placed below the
 * left strip. The child views are public fields, so the code that binds a record sets their text
 * and visibility after construction. The left strip's 67dp right margin leaves room for the right
 * strip so the two do not overlap.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

public class FeedBackRecordLayout extends RelativeLayout {

    public TextView  mTvDate;
    public TextView  mTvContent;
    public TagView   mTag;
    public TextView  mTvReply;
    public ImageView mIvArrow;

    public FeedBackRecordLayout(Context context) {
        this(context, null);
    }

    public FeedBackRecordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedBackRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundDrawable(CommonUtil.getItemBackground());

        int padding = CommonUtil.dipToPixel(context, 20);
        int paddingTB = CommonUtil.dipToPixel(context, 16);
        // There is no bottom padding because the left strip's bottom margin of the same 16dp, plus
        // the divider, closes the row.
        setPadding(padding, paddingTB, padding, 0);

        LinearLayout leftLayout = new LinearLayout(context);
        // RelativeLayout rules need ids, and the divider is positioned BELOW this strip by its id.
        leftLayout.setId(R.id.id_item_left);
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(leftLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) leftLayout.getLayoutParams()).bottomMargin = paddingTB;
        ((RelativeLayout.LayoutParams) leftLayout.getLayoutParams()).rightMargin = CommonUtil.dipToPixel(context, 67);

        LinearLayout rightLayout = new LinearLayout(context);
        rightLayout.setId(R.id.id_item_right);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setMinimumHeight(CommonUtil.dipToPixel(context, 13));
        // FILL_PARENT is the older name of MATCH_PARENT. With ALIGN_PARENT_RIGHT the strip sits at
        // the right edge, and its centred vertical gravity lines up the reply label and the arrow.
        addView(rightLayout, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        ((RelativeLayout.LayoutParams) rightLayout.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        mTag = new TagView(context);
        mTag.setTextColor(getResources().getColor(R.color.item_h3_text_color));
        int spaceInterval = CommonUtil.dipToPixel(context, 3);
        mTag.setInternalPadding(spaceInterval, spaceInterval, spaceInterval, spaceInterval);
        mTag.setTextSize(CommonUtil.dipToPixel(context, 9));
        mTag.setMaxWidth(CommonUtil.dipToPixel(context, 42));
        mTag.setMinWidth(CommonUtil.dipToPixel(context, 42));
        mTag.setGravity(Gravity.CENTER);
        mTag.setMaxLength(4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 4dp gap separates the tag from the date, while the date and the content follow each
        // other with no margin.
        params.rightMargin = CommonUtil.dipToPixel(context, 4);
        leftLayout.addView(mTag, params);


        mTvDate = new TextView(context);
        mTvDate.setTextColor(getResources().getColor(R.color.item_h3_text_color));
        mTvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        leftLayout.addView(mTvDate, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTvContent = new TextView(context);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTvContent.setTextColor(getResources().getColor(R.color.item_h1_text_color));
        mTvContent.setEllipsize(TextUtils.TruncateAt.END);
        // Single line with END ellipsis: content longer than the space left after the tag and date
        // is cut off with an ellipsis.
        mTvContent.setSingleLine();
        mTvContent.setIncludeFontPadding(false);
        leftLayout.addView(mTvContent, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


        /////////////////right layout item
        mTvReply = new TextView(context);
        mTvReply.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTvReply.setText(R.string.has_reply);
        mTvReply.setTextColor(getResources().getColor(R.color.item_dialog_bg));
        rightLayout.addView(mTvReply, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) mTvReply.getLayoutParams()).rightMargin = CommonUtil.dipToPixel(context, 8);

        mIvArrow = new ImageView(context);
        mIvArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_next));
        rightLayout.addView(mIvArrow, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) mIvArrow.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;

        View split = new View(context);
        split.setBackgroundResource(R.color.divider_color);
        // The divider height is 1dp in pixels, capped at 2px. Where 1dp converts to 3px the
        // divider is 2px; where it converts to 1px it stays 1px.
        RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.min(2, CommonUtil.dipToPixel(context, 1)));
        // Placing the divider below the left strip puts it after that strip's 16dp bottom margin.
        rParam.addRule(RelativeLayout.BELOW, leftLayout.getId());
        addView(split, rParam);
    }
}
