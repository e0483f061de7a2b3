/*
 * Builds a header row 32dp high for a user card: a square avatar on the left, the user name to its
 * right aligned with the avatar's top, and a date below the name. The children are placed with
 * RelativeLayout rules that refer to sibling ids, so ids are set before the rules that use them.
 * onThemeChanged reloads the avatar drawable into mBpPhoto and re-applies both text colours.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.uploadicon.AvatartFrameView;

public class UserInfoView extends RelativeLayout implements OnThemeChangedListener {
	public View mIvPhoto;
	public TextView mTvName;
	public TextView mTvPublishDate;
	public BitmapDrawable mBpPhoto;

	public UserInfoView(Context context) {
		this(context,null);
	}

	public UserInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {

		// The 32dp value, converted to pixels, sets both the row height and the avatar's width and
		// height, so the avatar fills the row from top to bottom.
		int heightIcon = CommonUtil.dipToPixel(context, 32);
		int photoRightMargin = CommonUtil.dipToPixel(context, 8);
		// The cast needs this resource to resolve to a BitmapDrawable; any other drawable type
		// throws ClassCastException here and in onThemeChanged.
		mBpPhoto = (BitmapDrawable) CommonUtil.getDrawable(R.drawable.mine_photo_cover);

		setId(R.id.id_card_user_header);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightIcon));

		mIvPhoto = new AvatartFrameView(context,false);
		((AvatartFrameView)mIvPhoto).setImageDrawable(mBpPhoto);
		// RIGHT_OF, ALIGN_TOP and BELOW look up siblings by id, so the avatar and name need ids
		// before their ids are passed to the rules below.
		mIvPhoto.setId(R.id.id_card_user_header_cover);
		mIvPhoto.setLayoutParams(new LayoutParams(heightIcon, heightIcon));
		((LayoutParams)mIvPhoto.getLayoutParams()).rightMargin = photoRightMargin;
		((LayoutParams)mIvPhoto.getLayoutParams()).addRule(CENTER_VERTICAL, TRUE);
		((LayoutParams)mIvPhoto.getLayoutParams()).addRule(ALIGN_PARENT_LEFT, TRUE);

		mTvName = new TextView(context);
		mTvName.setId(R.id.id_card_user_header_name);
		mTvName.setIncludeFontPadding(false);
		mTvName.setMaxLines(1);
		mTvName.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mTvName.setTextColor(CommonUtil.getColor(R.color.color_text_A6_222222));
		// setTextSize(float) without a unit uses sp, the same as the unit-based calls elsewhere
		// with COMPLEX_UNIT_SP.
		mTvName.setTextSize(13);
		mTvName.setText("阿龟同学");
		mTvName.setEllipsize(TextUtils.TruncateAt.END);
		((LayoutParams)mTvName.getLayoutParams()).bottomMargin = CommonUtil.dipToPixel(context, 4);
		((LayoutParams)mTvName.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, mIvPhoto.getId());
		((LayoutParams)mTvName.getLayoutParams()).addRule(RelativeLayout.ALIGN_TOP, mIvPhoto.getId());

		// The date is placed under the name and right of the avatar, so the two texts stack beside
		// the avatar. The name's 4dp bottom margin is the gap between them.
		mTvPublishDate = new TextView(context);
		mTvPublishDate.setMaxLines(1);
		mTvPublishDate.setId(R.id.id_card_user_header_time);
		mTvPublishDate.setIncludeFontPadding(false);
		mTvPublishDate.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mTvPublishDate.setTextColor(CommonUtil.getColor(R.color.color_59_222222));
		mTvPublishDate.setTextSize(10);
		mTvPublishDate.setText("22分钟之前");
		((LayoutParams)mTvPublishDate.getLayoutParams()).addRule(RelativeLayout.BELOW, mTvName.getId());
		((LayoutParams)mTvPublishDate.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, mIvPhoto.getId());
		// In a RelativeLayout, positions come from the rules, not the add order; the order only
		// decides drawing order where views overlap.
		addView(mIvPhoto);
		addView(mTvName);
		addView(mTvPublishDate);
	}

	/**
	 * Only mBpPhoto is refreshed here. The drawable set on the avatar view in init is not
	 * replaced, while both text colours are re-read from their resources.
	 */
	@Override
	public void onThemeChanged(boolean isNightModel) {
		mBpPhoto = (BitmapDrawable) CommonUtil.getDrawable(R.drawable.mine_photo_cover);
		if (mTvName!=null){
			mTvName.setTextColor(CommonUtil.getColor(R.color.color_text_A6_222222));
		}
		if (mTvPublishDate!=null){
			mTvPublishDate.setTextColor(CommonUtil.getColor(R.color.color_59_222222));
		}
	}

}
