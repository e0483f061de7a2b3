/*
 * Builds the whole card in code at construction, so callers only fill the public views it keeps.
 * The views are stacked top to bottom: a relative row with the user view and a badge pinned over
 * its right end, the topic text, then the counts aligned right. The badge starts invisible, so it
 * holds its place in the row until a caller shows it.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

/**
 * Collected-topic card: the author row with a shortlist badge on its right, the topic text, then
 * the reply/praise counts on the right.
 */
public class TopicCollectLinearLayout extends LinearLayout {
    /**
     * Filled by whoever binds a topic to this card; the layout never sets their content itself.
     */
    public UserInfoView mUserView;
    public TextView mIvRuWei;//入围标记
    public ZyEmotTextView mDesc;
    public TextView mTvReplyPraise;//回复 点赞

    public TopicCollectLinearLayout(Context context) {
        this(context, null);
    }

    public TopicCollectLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Dimensions are read in pixels and truncated to int, so a fractional dp scale rounds each
        // value down.
        int padding = (int) getResources().getDimension(R.dimen.dp_16);
        int marginTop = (int) getResources().getDimension(R.dimen.dp_8);
        int marginBottom = (int) getResources().getDimension(R.dimen.dp_4);
        int spaceTop = (int) getResources().getDimension(R.dimen.dp_12);
        int lineSpacingExtra = (int) getResources().getDimension(R.dimen.dp_5);
        setOrientation(VERTICAL);
        // The card sets its own outer margins, which only apply while the parent keeps these
        // params; a parent that adds it with params of its own replaces them.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(padding, marginTop, padding, marginBottom);
        setLayoutParams(layoutParams);
        setPadding(padding, padding, padding, padding);
        // The light or dark card is chosen once here, so a mode change after construction does not
        // restyle an existing card.
        setBackground(CommonUtil.isDarkMode() ? CommonUtil.getDrawable(R.drawable.topic_publish_dark_card_drawable) : CommonUtil.getDrawable(R.drawable.topic_publish_card_drawable));

        // 作者行，入围标记在右侧
        RelativeLayout userRow = new RelativeLayout(context);
        mUserView = new UserInfoView(context);
        // Added first and full width, so the badge added later is drawn over its right end rather
        // than beside it.
        userRow.addView(mUserView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel(context, 32)));

        mIvRuWei = new TextView(context);
        mIvRuWei.setText("入围");
        mIvRuWei.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mIvRuWei.setTextColor(CommonUtil.getColor(R.color.colorAccent));
        mIvRuWei.setIncludeFontPadding(false);
        int badgePaddingH = CommonUtil.dipToPixel(context, 6);
        int badgePaddingV = CommonUtil.dipToPixel(context, 2);
        mIvRuWei.setPadding(badgePaddingH, badgePaddingV, badgePaddingH, badgePaddingV);
        GradientDrawable badge = new GradientDrawable();
        badge.setCornerRadius(CommonUtil.dipToPixel(context, 2));
        badge.setStroke(CommonUtil.dipToPixel(context, 1), CommonUtil.getColor(R.color.colorAccent));
        mIvRuWei.setBackground(badge);
        // INVISIBLE rather than GONE keeps the row's height and layout fixed whether or not the
        // badge shows.
        mIvRuWei.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        badgeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        userRow.addView(mIvRuWei, badgeParams);
        addView(userRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mDesc = new ZyEmotTextView(context);
        // Long topics end in an ellipsis after three lines.
        mDesc.setMaxLines(3);
        mDesc.setEllipsize(TextUtils.TruncateAt.END);
        mDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mDesc.setIncludeFontPadding(false);
        // Extra spacing is added between lines, with the multiplier left at 1.
        mDesc.setLineSpacing(lineSpacingExtra, 1);
        mDesc.setTextColor(CommonUtil.getColor(R.color.color_common_text_primary));
        LayoutParams descParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descParams.topMargin = spaceTop;
        addView(mDesc, descParams);

        mTvReplyPraise = new TextView(context);
        mTvReplyPraise.setMaxLines(1);
        // Right gravity puts the counts at the right edge of the full-width line.
        mTvReplyPraise.setGravity(Gravity.RIGHT);
        mTvReplyPraise.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvReplyPraise.setTextColor(CommonUtil.getColor(R.color.color_66_000000));
        mTvReplyPraise.setIncludeFontPadding(false);
        LayoutParams replyParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        replyParams.topMargin = spaceTop;
        addView(mTvReplyPraise, replyParams);
    }
}
