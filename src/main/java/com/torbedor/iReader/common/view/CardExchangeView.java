/*
 * Builds a single-line redeem-code input row: an EditText filling the width up to a "兑换" label on
 * the right, plus a clear icon laid over the field's right end. The label starts at half opacity
 * and the clear icon starts hidden. Like the field, both are public, so callers attach listeners
 * and change their state. The container itself is focusable in touch mode, which gives focus
 * somewhere to rest other than the field.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.compat.bookstore3.CompatUtils;
import com.torbedor.iReader.plugin.PluginRely;

import java.lang.reflect.Field;

public class CardExchangeView extends RelativeLayout {

	public TextView mExchangeTv;
	public EditText mEditText;
	public ImageView mIvClear;

	public CardExchangeView(Context context) {
		super(context);
		init(context);
	}

	public CardExchangeView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CardExchangeView(Context context, @Nullable AttributeSet attrs,
							int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		int pl = getResources().getDimensionPixelSize(R.dimen.item_padding_lr);
		setPadding(pl, pl, pl, pl);
		setFocusable(true);
		setFocusableInTouchMode(true);

		mExchangeTv = new TextView(context);
		mExchangeTv.setText("兑换");
		mExchangeTv.setId(R.id.id_tv_exchange);
		mExchangeTv.setAlpha(0.5f);
		mExchangeTv.setGravity(Gravity.CENTER);
		mExchangeTv.setTextColor(getResources().getColor(
				R.color.item_h1_text_color));
		mExchangeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, CommonUtil.dipToPixel(context, 33));
		params.addRule(ALIGN_PARENT_RIGHT, TRUE);
		addView(mExchangeTv, params);

		// 输入框
		mEditText = new EditText(context);
		mEditText.setId(R.id.id_et);
		mEditText.setSingleLine();
		mEditText.setInputType(InputType.TYPE_CLASS_TEXT);// 设置软键盘为文本
		mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The text is 14dp only when the display width is above 480, so a width of exactly 480
		// gets 12dp.
		mEditText
				.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP,
						(PluginRely.getDisplayWidth() > 480 ? 14
								: 12));
		// This replaces the id set above. The clear icon's ALIGN rules read mEditText.getId()
		// afterwards, so they refer to id_edit.
		mEditText.setId(R.id.id_edit);
		mEditText.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.exchange_bg));
		mEditText.setHighlightColor(getResources().getColor(R.color.colorAccent));
		mEditText.setTextColor(getResources().getColor(
				R.color.item_h1_text_color));
		mEditText.setHint("请输入您的兑换码（忽略大小写）");
		mEditText
				.setHintTextColor(getResources().getColor(
						R.color.item_h4_text_color));

		mEditText.setMaxLines(1);// 设置文本的最大显示行数
		mEditText.setMaxEms(20);// 设置EditText的显示列表数为20
		mEditText.setHorizontallyScrolling(true);// 设置文本水平滚动
		mEditText
				.setHorizontallyScrolling(true);// 设置文本水平滚动
		// Caps typed or pasted input at 20 characters. setMaxEms only affects the field's width.
		mEditText.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(20)});
		int hp = CommonUtil.dipToPixel(context, 9);
		int vp = CommonUtil.dipToPixel(context, 8);
		// The 42dp right padding keeps text from running under the 40dp clear icon placed over the
		// field's right end.
		mEditText.setPadding(hp, vp, CommonUtil.dipToPixel(context, 42), vp);

		// Reflection into a private TextView field swaps the cursor drawable, chosen by a device
		// check in CompatUtils. If the field cannot be found or set, the exception is dropped and
		// the default cursor stays.
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(mEditText, CompatUtils.isRunningInOppo() ? R.drawable.search_cursor_oppo : R.drawable.edittext_cursor);
		} catch (Exception ignored) {
		}

		RelativeLayout.LayoutParams pEt = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pEt.rightMargin = CommonUtil.dipToPixel(context, 16);
		// The field takes the space left of the exchange label, keeping 16dp between them.
		pEt.addRule(LEFT_OF, mExchangeTv.getId());
		addView(mEditText, pEt);
		mEditText.clearFocus();

		mIvClear = new ImageView(context);
		mIvClear.setImageDrawable(getResources().getDrawable(R.drawable.icon_clear));
		int wh = CommonUtil.dipToPixel(context, 40);
		RelativeLayout.LayoutParams clearLp = new RelativeLayout.LayoutParams(wh, wh);
		// Aligning its right and bottom edges with the field puts the 40dp square inside the
		// field's padded right end.
		clearLp.addRule(ALIGN_RIGHT, mEditText.getId());
		clearLp.addRule(ALIGN_BOTTOM, mEditText.getId());
		// These thresholds differ from the text-size check. At width 480 the top padding is 13dp
		// and the other sides 10dp, while the text is 12dp. Below 480 the padding is 10dp on top
		// and 8dp elsewhere.
		int paddingTop = CommonUtil.dipToPixel(context, PluginRely.getDisplayWidth() >= 480 ? 13 : 10);
		int ph = CommonUtil.dipToPixel(context, PluginRely.getDisplayWidth() < 480 ? 8 : 10);
		mIvClear.setPadding(ph, paddingTop, ph, ph);
		addView(mIvClear, clearLp);
		CommonUtil.hideView(mIvClear);
	}
}
