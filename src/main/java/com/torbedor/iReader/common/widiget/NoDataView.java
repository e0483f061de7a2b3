/*
 * Builds a fixed empty-state block entirely in code: an icon above a row of two texts, centred
 * horizontally and pushed 68dp down. It keeps no state and has no callbacks. The ids on the two
 * texts let other code find them, for example to attach click handling.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

/**
 * 无数据View
 * 
 */
public class NoDataView extends RelativeLayout {

	public NoDataView(Context context) {
		this(context, null);
	}

	public NoDataView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Public, and the constructors already call it once. Each further call adds another
	 * icon-and-text block.
	 */
	public void init(Context context) {
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout container = new LinearLayout(context);
		// The CENTER_HORIZONTAL rule is added to this same params object after setLayoutParams. It
		// still takes effect because the object is shared, not copied.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		container.setPadding(0, CommonUtil.dipToPixel(context, 68), 0, 0);
		container.setLayoutParams(params);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		//icon
		ImageView img = new ImageView(context);
		// Set as a background, so the ImageView sizes itself to the drawable.
		img.setBackgroundResource(R.drawable.img_no_record);
		container.addView(img);

		//文本
		LinearLayout txtCon = new LinearLayout(context);
		// This row keeps LinearLayout's default horizontal orientation, so the two texts sit side
		// by side.
		txtCon.setGravity(Gravity.CENTER_HORIZONTAL);
		txtCon.setPadding(0, CommonUtil.dipToPixel(context, 12), 0, 0);

		TextView tv1 = new TextView(context);
		tv1.setText("更多请查看");
		tv1.setTextSize(13);
		tv1.setTextColor(Color.parseColor("#59222222"));
		// Each text has its own id, so a caller can find either one on its own.
		tv1.setId(R.id.id_one_month_no_record_gray);
		txtCon.addView(tv1);

		TextView tv2 = new TextView(context);
		tv2.setText("消费记录");
		tv2.setTextSize(13);
		tv2.setTextColor(ContextCompat.getColor(getContext(), R.color.booklibrary3_color_text_main_tab));
		tv2.setId(R.id.id_one_month_no_record_blue);
		txtCon.addView(tv2);

		container.addView(txtCon);

		addView(container);
	}

}
