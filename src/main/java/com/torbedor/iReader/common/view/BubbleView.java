/*
 * Draws short text centred on a filled shape whose corner radius is half the height, which turns
 * into a circle because onMeasure makes the view square. The side is the height spec's size for
 * match_parent or wrap_content, or else the fixed layout height; the width spec is ignored. onDraw
 * draws nothing at zero size or with empty text, and centres the text vertically with cached font
 * metrics.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;

public class BubbleView extends View
{

	private String	mStrTag;
	private Paint	mBgPaint;
	private Paint	mTextPaint;
	private Paint.FontMetrics mFontMetrics;
	private RectF	mRecBg;

	public BubbleView(Context context)
	{
		this(context, null);
	}

	public BubbleView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public BubbleView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init()
	{
		mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBgPaint.setColor(getResources().getColor(R.color.color_FFCBCBCF));
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(CommonUtil.dipToPixel(PluginRely.getAppContext(),10));
		mTextPaint.setColor(PluginRely.getColor(R.color.color_FFFFFFFF));
		// Metrics are read here at the initial text size, and again whenever the size changes.
		mFontMetrics = mTextPaint.getFontMetrics();
		mRecBg = new RectF();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		if (getWidth() == 0 || getHeight() == 0)
		{
			return;
		}
		if (!TextUtils.isEmpty(mStrTag))
		{
			mRecBg.set(0, 0, getWidth(), getHeight());
			// Integer division: a height of 41 gives a radius of 20.
			canvas.drawRoundRect(mRecBg, getHeight()/2, getHeight()/2, mBgPaint);
			
			int textX = (int) (getWidth()/2 - mTextPaint.measureText(mStrTag)/2);
			float freeHeight = getHeight() - (mFontMetrics.descent - mFontMetrics.ascent);
			// Height 40 with ascent -10 and descent 3 leaves 27 free, so the baseline is
			// (int)(13.5 + 10) = 23.
			int baseline = (int) (freeHeight/2 - mFontMetrics.ascent);
			
			canvas.drawText(mStrTag, textX, baseline, mTextPaint);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int size = MeasureSpec.getSize(heightMeasureSpec);
		// Reads getLayoutParams without a null check, so layout params must be set before
		// measuring.
		if (getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT || getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)
		{
			size = MeasureSpec.getSize(heightMeasureSpec);
		}
		else
		{
			size = getLayoutParams().height;
		}
		setMeasuredDimension(size, size);
	}

	public void setText(String text)
	{
		mStrTag = text;
		requestLayout();
		invalidate();
	}

	public void setTextColor(int color)
	{
		mTextPaint.setColor(color);
		invalidate();
	}

	public void setBgColor(int color)
	{
		mBgPaint.setColor(color);
		invalidate();
	}

	public void setTextSize(float size)
	{
		mTextPaint.setTextSize(size);
		mFontMetrics = mTextPaint.getFontMetrics();
		requestLayout();

	}



}
