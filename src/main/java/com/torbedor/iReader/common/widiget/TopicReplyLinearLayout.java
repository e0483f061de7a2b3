/*
 * Builds, in code, a vertical card for a reply: the reply text of at most three lines, a block
 * quoting the original topic at a fixed two-line height, a divider, and a bottom row with the time
 * on the left and reply/like counts on the right. Every constructor runs init, so all public views
 * and the divider exist once construction finishes. The background resource depends on
 * CommonUtil.isDarkMode() at build time. onThemeChanged sets it again and resets every text and
 * divider colour from the common colour resources. The isNightModel argument itself is not read.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;

public class TopicReplyLinearLayout extends LinearLayout implements OnThemeChangedListener {
	public ZyEmotTextView mDesc;
	public TextView mOriginDesc;
	public TextView mTvReplyPraise;//回复 点赞
	public TextView mTvPublishTime;//发表时间
	public TextView mTvTag;
	private View mDivider;
	private Drawable mBgDrawable, mTagDrawable;
	private RelativeLayout rlOriginTopic;

	public TopicReplyLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public TopicReplyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public TopicReplyLinearLayout(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	/**
	 * Children are added in display order: reply text, original-topic block, divider, bottom row.
	 */
	private void init(Context context) {

		getResources().getDimension(R.dimen.dp_24);
		getResources().getDimension(R.dimen.dp_20);
		int origin_desc_margin_bottom = (int) getResources().getDimension(R.dimen.dp_10);
		int mTvReplyPraise_top_margin = (int) getResources().getDimension(R.dimen.dp_12);
		int desc_margin_left = (int) getResources().getDimension(R.dimen.dp_16);
		int desc_margin_bottom = (int) getResources().getDimension(R.dimen.dp_8);
		getResources().getDimension(R.dimen.dp_13);
		int desc_lineSpacingExtra = (int) getResources().getDimension(R.dimen.dp_5);
		int desc_card_view_bottom_margin = (int) getResources().getDimension(R.dimen.dp_4);
		setOrientation(VERTICAL);
		// These are the same card margins and padding as the published-topic card: dp_16 sides,
		// dp_8 top, dp_4 bottom, and dp_16 padding all round. A parent that adds the view with its
		// own params replaces these margins.
		LayoutParams layoutParams=  new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(desc_margin_left,desc_margin_bottom,desc_margin_left,desc_card_view_bottom_margin);
		setPadding(desc_margin_left, desc_margin_left, desc_margin_left, desc_margin_left);
		setBackgroundResource(CommonUtil.isDarkMode()? R.drawable.topic_publish_dark_card_drawable : R.drawable.topic_publish_card_drawable);
		setLayoutParams(layoutParams);
		mDesc = new ZyEmotTextView(context);
		mDesc.setIncludeFontPadding(false);
		mDesc.setLineSpacing(desc_lineSpacingExtra,1);
		LayoutParams layoutParamsDesc = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mDesc.setLayoutParams(layoutParamsDesc);
		mDesc.setMaxLines(3);
		// The size is read as an integer resource and applied in sp, so it changes with the shared
		// h2 item setting rather than being fixed here.
		mDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.hw_item_h2_text_size_int));
		mDesc.setTextColor(CommonUtil.getColor(R.color.hw_item_h1_text_color));
		mDesc.setEllipsize(TextUtils.TruncateAt.END);
		mDesc.setText("本专辑邀请旅法作曲家依据所选诗歌进行音乐创作，旅美小提琴家唐韵担任首席小提琴。音乐作品涉及钢琴、小提琴、大提琴、单簧管、双簧管、竖琴、小提琴、大提琴、单簧管、双簧管、竖琴本专辑邀请旅法作曲家依据所选诗歌进行音乐创作，旅美小提琴家唐韵担任首席小提琴。音乐作品涉及钢琴、小提琴、大提琴、单簧管、双簧管、竖琴、小提琴、大提琴、单簧管、双簧管、竖琴...");
		addView(mDesc);
		// This wrapper holds the quoted original topic. Its top margin of dp_8 separates it from
		// the reply text above.
		rlOriginTopic = new RelativeLayout(context);
		rlOriginTopic.setBackgroundDrawable(mBgDrawable);
		rlOriginTopic.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		((LayoutParams)rlOriginTopic.getLayoutParams()).topMargin = desc_margin_bottom;
		//原话题
		mOriginDesc = new TextView(context);
		mOriginDesc.setIncludeFontPadding(false);
		mOriginDesc.setLineSpacing(desc_lineSpacingExtra,1);
		mOriginDesc.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Together with setLines(2), the quote always takes exactly two lines of height. Shorter
		// text leaves blank space, and longer text is cut with an ellipsis at the end.
		mOriginDesc.setMaxLines(2);
		mOriginDesc.setLines(2);
		mOriginDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.hw_item_h2_text_size_int));
		mOriginDesc.setTextColor(CommonUtil.getColor(R.color.color_66_000000));
		mOriginDesc.setEllipsize(TextUtils.TruncateAt.END);
		mOriginDesc.setText("《百年孤独》，是哥伦比亚作家加西亚·马尔克斯创作的长篇小说，是其代表作，也是拉丁美洲…作品描写了布恩迪亚家族七代人的传奇故事，以及加勒比海沿岸小镇马孔多的百年兴衰，反映了拉丁美洲一个世纪以来风云变幻的历史。作品融入神话传说、民间故事、宗教典故等神秘因素，巧妙地糅合了现实与虚幻，展现出一个瑰丽的想象世界，成为20世纪重要的经典文学巨著之一青页独家发行很值得期待！");

		((RelativeLayout.LayoutParams)mOriginDesc.getLayoutParams()).bottomMargin = origin_desc_margin_bottom;
		// The dp_10 bottom margin on the quote spaces it from the divider that follows.
		rlOriginTopic.addView(mOriginDesc);
		addView(rlOriginTopic);

		// Called here, between the quote and the bottom row, so the divider sits in that gap and
		// mDivider is non-null after construction.
		addDividerView(context);

		// Both bottom-row texts span the full width inside this RelativeLayout. Their LEFT and
		// RIGHT gravity places the time and the counts at opposite ends of one line.
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		((RelativeLayout.LayoutParams)relativeLayout.getLayoutParams()).topMargin = mTvReplyPraise_top_margin;

		mTvPublishTime = new TextView(context);
		mTvPublishTime.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		mTvPublishTime.setText("刚刚");
		mTvPublishTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		mTvPublishTime.setTextColor(CommonUtil.getColor(R.color.color_66_000000));
		mTvPublishTime.setMaxLines(1);
		mTvPublishTime.setIncludeFontPadding(false);
		mTvPublishTime.setGravity(Gravity.LEFT);
		relativeLayout.addView(mTvPublishTime);

		mTvReplyPraise = new TextView(context);
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mTvReplyPraise.setLayoutParams(params2);
		mTvReplyPraise.setMaxLines(1);
		mTvReplyPraise.setGravity(Gravity.RIGHT);
		mTvReplyPraise.setTextColor(CommonUtil.getColor(R.color.color_66_000000));
		mTvReplyPraise.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		mTvReplyPraise.setIncludeFontPadding(false);
		mTvReplyPraise.setText("回复 1234     点赞 34");
		mTvReplyPraise.setVisibility(VISIBLE);
		relativeLayout.addView(mTvReplyPraise);

		addView(relativeLayout);

	}

	protected void addDividerView(Context context){
		mDivider = new View(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,1);

		mDivider.setLayoutParams(layoutParams);
		mDivider.setBackgroundColor(CommonUtil.getColor(R.color.divider_color));
		addView(mDivider);
	}

	/**
	 * Each view gets its colour from a theme-dependent resource, and the null checks only matter
	 * if this runs before init has created the views.
	 */
	@Override
	public void onThemeChanged(boolean isNightModel) {
		setBackgroundResource(CommonUtil.isDarkMode()? R.drawable.topic_publish_dark_card_drawable : R.drawable.topic_publish_card_drawable);
		if (mDesc!=null){
			mDesc.setTextColor(CommonUtil.getColor(R.color.color_common_text_primary));
		}
		if (mOriginDesc!=null){
			mOriginDesc.setTextColor(CommonUtil.getColor(R.color.color_common_text_secondary));
		}
		if (mTvPublishTime!=null){
			mTvPublishTime.setTextColor(CommonUtil.getColor(R.color.color_common_text_secondary));
		}
		if (mTvReplyPraise!=null){
			mTvReplyPraise.setTextColor(CommonUtil.getColor(R.color.color_common_text_secondary));
		}
		if (mDivider!=null){
			mDivider.setBackgroundColor(CommonUtil.getColor(R.color.divider_color));
		}
	}

	public void showDivider(boolean show){
	}
}
