package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.theme.loader.ThemeManager;

import java.util.List;

/**
 * Row of child-tab names under a main tab. A tap selects the tab (its name takes the selected
 * colour) and tells the delegate.
 */
public class TopicHeadView extends LinearLayout {

    private static final int TAB_TEXT_SIZE_SP = 13;

    private int mViewPaddingLeft;
    private int mViewPaddingTop;
    private int mViewPaddingRight;
    private int mViewPaddingBottom;
    private DelegateTabClickListener mDelegateTabClickListener;

    public interface DelegateTabClickListener {
        void onTabClick(int position);
    }

    public TopicHeadView(Context context) {
        this(context, null);
    }

    public TopicHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Padding of each tab name; applies to the tabs set after it.
     */
    public void setViewPadding(int left, int top, int right, int bottom) {
        mViewPaddingLeft = left;
        mViewPaddingTop = top;
        mViewPaddingRight = right;
        mViewPaddingBottom = bottom;
    }

    public void setChildTabs(List<String> tabs) {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
            tab.setSingleLine();
            tab.setIncludeFontPadding(false);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(mViewPaddingLeft, mViewPaddingTop, mViewPaddingRight, mViewPaddingBottom);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateTextColor(position);
                    if (mDelegateTabClickListener != null) {
                        mDelegateTabClickListener.onTabClick(position);
                    }
                }
            });
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        updateTextColor(0);
    }

    /**
     * Names are never cut: when the row is given less height than the paddings ask for, their
     * vertical padding shrinks to what is left, shared in the same proportion.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int vertical = mViewPaddingTop + mViewPaddingBottom;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            int room = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? vertical
                    : MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom() - tab.getLineHeight();
            int padding = Math.max(0, Math.min(vertical, room));
            int top = vertical == 0 ? 0 : padding * mViewPaddingTop / vertical;
            tab.setPadding(mViewPaddingLeft, top, mViewPaddingRight, padding - top);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDelegateTabClickListener(DelegateTabClickListener listener) {
        mDelegateTabClickListener = listener;
    }

    /**
     * Shows the tab at selectedPosition as selected and the others as not.
     */
    public void updateTextColor(int selectedPosition) {
        int selectedColor = ThemeManager.getInstance().getColor(R.color.sliding_tab_rip_indicator_color);
        int defaultColor = ThemeManager.getInstance().getColor(R.color.sliding_tab_title_text_color);
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selectedPosition ? selectedColor : defaultColor);
        }
    }
}
