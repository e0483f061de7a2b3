/*
 * Builds, entirely in code, a vertical card for a published topic: a description of at most three
 * lines, an embedded SingleBookView, and a bottom row with the publish time on the left and
 * reply/like counts on the right. Every constructor ends in init, so all child views exist and can
 * be filled through the public fields right after construction. The background is picked from
 * CommonUtil.isDarkMode() when the card is built. onThemeChanged re-applies the background and
 * text colours and forwards the theme to the book view. The divider exists only after
 * addDividerView has been called, and showDivider acts only then.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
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

public class TopicPublishLinearLayout extends LinearLayout implements OnThemeChangedListener {
	public ZyEmotTextView mDesc;
	public TextView mTvReplyPraise;//回复 点赞
	public TextView mTvPublishTime;//发表时间
	/**
	 * Stays null until addDividerView runs, which init does not call.
	 */
	private View mDivider;
	public SingleBookView mInsertBookView;

	public TopicPublishLinearLayout(Context context) {
		this(context, null);
	}

	public TopicPublishLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopicPublishLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Children are added in display order, top to bottom: description, inserted book, bottom row.
	 */
	private void init(Context context) {

		getResources().getDimension(R.dimen.dp_20);

		int desc_margin_left = (int) getResources().getDimension(R.dimen.dp_16);
		int mTvReplyPraise_top_margin = (int) getResources().getDimension(R.dimen.dp_12);
		int desc_margin_bottom = (int) getResources().getDimension(R.dimen.dp_8);
		getResources().getDimension(R.dimen.dp_24);
		int desc_card_view_bottom_margin = (int) getResources().getDimension(R.dimen.dp_4);
		int desc_lineSpacingExtra = (int) getResources().getDimension(R.dimen.dp_5);
		setOrientation(VERTICAL);
		// These margins (dp_16 left and right, dp_8 top, dp_4 bottom) apply only while the card
		// keeps its own params; a parent that adds it with explicit params replaces them.
		LayoutParams layoutParams=  new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(desc_margin_left,desc_margin_bottom,desc_margin_left,desc_card_view_bottom_margin);
		// Padding of dp_16 on every side insets all children from the card background.
		setPadding(desc_margin_left, desc_margin_left, desc_margin_left, desc_margin_left);
		setBackground(CommonUtil.isDarkMode()? CommonUtil.getDrawable(R.drawable.topic_publish_dark_card_drawable): CommonUtil.getDrawable(R.drawable.topic_publish_card_drawable));
		setLayoutParams(layoutParams);

		mDesc = new ZyEmotTextView(context);

		LayoutParams layoutParamsDesc = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mDesc.setLayoutParams(layoutParamsDesc);
		// Together with END ellipsizing, text longer than three lines is cut and ends with an
		// ellipsis.
		mDesc.setMaxLines(3);
		mDesc.setEllipsize(TextUtils.TruncateAt.END);
		mDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mDesc.setIncludeFontPadding(false);
		// The first argument is extra pixels added between lines, and a multiplier of 1 leaves the
		// normal line height unscaled.
		mDesc.setLineSpacing(desc_lineSpacingExtra,1);
		mDesc.setTextColor(CommonUtil.getColor(R.color.hw_item_h1_text_color));
		mDesc.setText("本专辑邀请旅法作曲家依据所选诗歌进行音乐创作，旅美小提琴家唐韵担任首席小提琴。音乐作品涉及钢琴、小提琴、大提琴、单簧管、双簧管、竖琴、小提琴、大提琴、单簧管、双簧管、竖琴本专辑邀请旅法作曲家依据所选诗歌进行音乐创作，旅美小提琴家唐韵担任首席小提琴。音乐作品涉及钢琴、小提琴、大提琴、单簧管、双簧管、竖琴、小提琴、大提琴、单簧管、双簧管、竖琴...");
		((LinearLayout.LayoutParams)mDesc.getLayoutParams()).bottomMargin = desc_margin_bottom;

		// The bottom margin set just above gives dp_8 of space between the description and the
		// book view.
		addView(mDesc);
		mInsertBookView = new SingleBookView(context);
		mInsertBookView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		addView(mInsertBookView);

		// A RelativeLayout lets the time and the counts share one row. Both children span the full
		// width, and their LEFT/RIGHT gravity places the time at the left edge and the counts at
		// the right edge. Long texts can therefore overlap.
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		((LayoutParams)relativeLayout.getLayoutParams()).topMargin = mTvReplyPraise_top_margin;

		//时间
		mTvPublishTime = new TextView(context);
		mTvPublishTime.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		mTvPublishTime.setText("刚刚");
		mTvPublishTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		mTvPublishTime.setTextColor(CommonUtil.getColor(R.color.color_common_text_tertiary_light));
		mTvPublishTime.setTextColor(CommonUtil.getColor(R.color.color_66_000000));
		mTvPublishTime.setMaxLines(1);
		mTvPublishTime.setIncludeFontPadding(false);
		mTvPublishTime.setGravity(Gravity.LEFT);
		relativeLayout.addView(mTvPublishTime);

		//回复点赞
		mTvReplyPraise = new TextView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mTvReplyPraise.setLayoutParams(params);
		mTvReplyPraise.setMaxLines(1);
		mTvReplyPraise.setGravity(Gravity.RIGHT);
		mTvReplyPraise.setTextColor(CommonUtil.getColor(R.color.color_66_000000));
		mTvReplyPraise.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		mTvReplyPraise.setIncludeFontPadding(false);
		mTvReplyPraise.setText("回复 1234     点赞 34");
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
	 * INVISIBLE hides the line but keeps its 1-pixel height, so the layout does not shift. The
	 * call does nothing before addDividerView has run.
	 */
	public void showDivider(boolean visible){
		if (mDivider != null){
			mDivider.setVisibility(visible ? VISIBLE : INVISIBLE);
		}
	}

	/**
	 * The background follows CommonUtil.isDarkMode(), not the isNightModel argument; the argument
	 * is only passed on to mInsertBookView. Text colours come from the common text colour
	 * resources instead of the ones init used.
	 */
	@Override
	public void onThemeChanged(boolean isNightModel) {
		setBackground(CommonUtil.isDarkMode()? CommonUtil.getDrawable(R.drawable.topic_publish_dark_card_drawable): CommonUtil.getDrawable(R.drawable.topic_publish_card_drawable));
		if (mDesc!=null){
			mDesc.setTextColor(CommonUtil.getColor(R.color.color_common_text_primary));
		}
		if (mTvReplyPraise!=null){
			mTvReplyPraise.setTextColor(CommonUtil.getColor(R.color.color_common_text_tertiary_light));
		}

		if (mTvPublishTime!=null){
			mTvPublishTime.setTextColor(CommonUtil.getColor(R.color.color_common_text_tertiary_light));
		}
		if (mDivider!=null){
			mDivider.setBackgroundColor(CommonUtil.getColor(R.color.divider_color));
		}
		if (mInsertBookView!=null){
			mInsertBookView.onThemeChanged(isNightModel);
		}
		if (mDivider!=null){
			mDivider.setBackgroundColor(CommonUtil.getColor(R.color.divider_color));
		}
	}
}
