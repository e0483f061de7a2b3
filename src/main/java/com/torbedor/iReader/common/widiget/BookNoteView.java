/*
 * Builds a book-note list row in code. A RelativeLayout places a 60×80dp cover on the left and a
 * note count with a trailing arrow on the right. A vertical info column (book name over update
 * time) is stretched between them via RIGHT_OF and LEFT_OF rules keyed on the two views' ids. A
 * hairline divider follows the row. The constructor loads the arrow drawable before init, because
 * init sizes it and attaches it to the count text. The public fields let a caller set the cover,
 * name, count and time afterwards.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;

public class BookNoteView extends LinearLayout
{
	public Drawable mArrowDrawable;
	public  TextView mTvBookName;
	public  TextView mTvCounts;
	public  TextView mTvUpdateTime;
	public AnimImageView mCover;
	public View mDivider;

	public BookNoteView(Context context)
	{
		this(context, null);
	}

	public BookNoteView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public BookNoteView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		// Read from the plugin host's application resources, not from the view's own context.
		mArrowDrawable = PluginRely.getAppContext().getResources().getDrawable(R.drawable.mine_right_arrow);
		init(context);
	}

	private void init(Context context)
	{
		// 20dp horizontal padding and 10dp top padding; the bottom spacing comes from the
		// divider's 10dp top margin.
		int padding = CommonUtil.dipToPixel(context, 20);
		int padding10 = CommonUtil.dipToPixel(context, 10);
		setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setPadding(padding, padding10, padding, 0);
		setLayoutParams(params);
		RelativeLayout container = new RelativeLayout(context);
		container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mCover=new AnimImageView(context);
		// The id is needed because the info column's RIGHT_OF rule reads it through getId when the
		// rule is added.
		mCover.setId(R.id.id_card_book_cover);
		// Height over width of the fixed size set below: 80dp / 60dp.
		mCover.setHWRatio(80f / 60);
		mCover.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtil.dipToPixel(context, 60), CommonUtil.dipToPixel(context, 80)));
		((RelativeLayout.LayoutParams) mCover.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		container.addView(mCover);

		mTvCounts = new TextView(context);
		// Must be set before the info column's LEFT_OF rule reads getId, or the column would not
		// be bounded on the right.
		mTvCounts.setId(R.id.id_card_book_note_count);
		mTvCounts.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mTvCounts.setIncludeFontPadding(false);
		mTvCounts.setMaxLines(1);
		mTvCounts.setTextColor(getResources().getColor(R.color.colorAccent));
		// Starts at "99"; width wraps to the text plus the 6dp gap and the arrow.
		mTvCounts.setText("99");
		mTvCounts.setTextSize(13);
		mTvCounts.setGravity(Gravity.CENTER_VERTICAL);
		mTvCounts.setCompoundDrawablePadding(CommonUtil.dipToPixel(context, 6));
		// setCompoundDrawables draws using the drawable's current bounds, so they are set to the
		// intrinsic size first; empty bounds would draw nothing.
		mArrowDrawable.setBounds(0, 0, mArrowDrawable.getIntrinsicWidth(), mArrowDrawable.getIntrinsicHeight());
		mTvCounts.setCompoundDrawables(null, null, mArrowDrawable, null);
		((RelativeLayout.LayoutParams) mTvCounts.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		((RelativeLayout.LayoutParams) mTvCounts.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		container.addView(mTvCounts);
		
		// The margins keep 10dp clear of the cover and 23dp clear of the count, and the column is
		// centred vertically within the container.
		LinearLayout info = new LinearLayout(context);
		info.setOrientation(LinearLayout.VERTICAL);
		info.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		((RelativeLayout.LayoutParams) info.getLayoutParams()).leftMargin = CommonUtil.dipToPixel(context, 10);
		((RelativeLayout.LayoutParams) info.getLayoutParams()).rightMargin = CommonUtil.dipToPixel(context, 23);
		((RelativeLayout.LayoutParams) info.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, mCover.getId());
		((RelativeLayout.LayoutParams) info.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, mTvCounts.getId());
		((RelativeLayout.LayoutParams) info.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		mTvBookName = new TextView(context);
		mTvBookName.setId(R.id.id_card_book_name);
		// Single line with an END ellipsis, so a long title is truncated with "…" instead of
		// wrapping.
		mTvBookName.setSingleLine();
		mTvBookName.setIncludeFontPadding(false);
		mTvBookName.setMaxLines(1);
		mTvBookName.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mTvBookName.setTextColor(getResources().getColor(R.color.item_h1_text_color));
		mTvBookName.setTextSize(16);
		mTvBookName.setText("江山如此多娇");
		mTvBookName.setEllipsize(TextUtils.TruncateAt.END);
		((LayoutParams) mTvBookName.getLayoutParams()).bottomMargin = CommonUtil.dipToPixel(context, 7);
		info.addView(mTvBookName);

		// Has no initial text and uses the same single-line, end-ellipsized setup as the name.
		mTvUpdateTime = new TextView(context);
		mTvUpdateTime.setSingleLine();
		mTvUpdateTime.setEllipsize(TextUtils.TruncateAt.END);
		mTvUpdateTime.setMaxLines(1);
		mTvUpdateTime.setId(R.id.id_card_book_update_time);
		mTvUpdateTime.setIncludeFontPadding(false);
		mTvUpdateTime.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mTvUpdateTime.setTextSize(13);
		mTvUpdateTime.setTextColor(getResources().getColor(R.color.item_h3_text_color));
		info.addView(mTvUpdateTime);

		container.addView(info);
		addView(container);
		// The divider is added after the container so it sits below the whole row.
		addDividerView(context);
		setBackgroundDrawable(CommonUtil.getItemBackground());
	}
	protected void addDividerView(Context context)
	{
		mDivider = new View(context);
		// The height is 0.33dp converted to pixels, giving a hairline; its 10dp top margin matches
		// the row's 10dp top padding.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel(context, 0.33f));
		params.topMargin = CommonUtil.dipToPixel(context, 10);
		mDivider.setLayoutParams(params);
		mDivider.setBackgroundResource(R.color.color_common_divider_line_horiz);
		addView(mDivider);
	}
}
