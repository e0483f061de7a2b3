/*
 * Before each draw of its children, the layout decides whether to show its second child beside the
 * first, which must be a TextView. When that text has no more lines than the limit, click
 * listeners are removed from both children. The second child is made visible only when the text
 * exceeds the limit, the layout is not marked as spread and the content is not marked empty.
 * Otherwise it becomes invisible. The three setters feed that decision and take effect on the next
 * draw.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BookNoteFrameLayout extends FrameLayout {

	private int mLimitCount;
	private boolean mIsSpread;
	private boolean mContentEmpty;

	public BookNoteFrameLayout(Context context) {
		super(context);
	}


	public BookNoteFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookNoteFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int lineCountAfterText;
		View textViewAfterText = getChildAt(0);
		View tvPutAway = getChildAt(1);
		lineCountAfterText = ((TextView) textViewAfterText).getLineCount();
		// With mLimitCount 3 and a two-line text, both children lose their listeners.
		if (lineCountAfterText <= mLimitCount) {
			tvPutAway.setOnClickListener(null);
			textViewAfterText.setOnClickListener(null);
		}
		int visibility = tvPutAway.getVisibility();
		// Result -1 means leave as is, VISIBLE means show, INVISIBLE means hide.
		int needChange = needChangeViewState(visibility, lineCountAfterText);
		if (-1 != needChange) {
			tvPutAway.setVisibility(View.VISIBLE == needChange ? View.VISIBLE : View.INVISIBLE);
		}
		super.dispatchDraw(canvas);
	}

	public void setIsSpread(boolean isSpread) {
		mIsSpread = isSpread;
	}

	public void setcontentEmpty(boolean empty) {
		mContentEmpty = empty;
	}

	public void setLimitCount(int limitCount) {
		mLimitCount = limitCount;
	}

	private int needChangeViewState(int visibility, int lineCountAfterText) {
		boolean needShowPutAwayView = (lineCountAfterText > mLimitCount) && !mIsSpread && !mContentEmpty;

		if (needShowPutAwayView) {
			if (View.VISIBLE == visibility) {
				return -1;
			} else {
				return View.VISIBLE;
			}
		} else {
			if (View.INVISIBLE != visibility) {
				return View.INVISIBLE;
			} else {
				return -1;
			}
		}
	}
}
