package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.theme.loader.ThemeManager;

import java.util.List;

/**
 * The tab strip with a count under each title: the titles come from the pager's adapter, the counts
 * from setViewPager. A double tap on the strip outside the tabs is passed to the delegate.
 */
public class SlidingTabStrip extends com.torbedor.iReader.common.view.SlidingTabStrip {

    private int mTabPaddingLeft;
    private int mTabPaddingTop;
    private int mTabPaddingRight;
    private int mTabPaddingBottom;
    private int mTabTextNumSize;
    private DelegateTabClickListener mDelegateTabClickListener;
    private final GestureDetector mGestureDetector;

    public interface DelegateTabClickListener extends com.torbedor.iReader.common.view.SlidingTabStrip.DelegateTabClickListener {
        void onEmptyDoubleClick();
    }

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taps on a tab go to the tab; only those elsewhere on the strip reach onTouchEvent.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDelegateTabClickListener != null) {
                    mDelegateTabClickListener.onEmptyDoubleClick();
                }
                return true;
            }
        });
    }

    /**
     * Padding of each tab; applies to the tabs built by the next setViewPager.
     */
    public void setTabPadding(int left, int top, int right, int bottom) {
        mTabPaddingLeft = left;
        mTabPaddingTop = top;
        mTabPaddingRight = right;
        mTabPaddingBottom = bottom;
    }

    /**
     * Text size of the counts in pixels; applies to the tabs built by the next setViewPager.
     */
    public void setTabTextNumSize(int textSizePx) {
        mTabTextNumSize = textSizePx;
    }

    public void setDelegateTabClickListener(DelegateTabClickListener listener) {
        mDelegateTabClickListener = listener;
        super.setDelegateTabClickListener(listener);
    }

    /**
     * Builds one tab per page, with nums.get(i) shown under the title of tab i.
     */
    public void setViewPager(ViewPager viewPager, List<String> nums) {
        setViewPager(viewPager);
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount() && i < nums.size(); i++) {
            getNumView(tabs, i).setText(nums.get(i));
        }
    }

    /**
     * Takes deltas.get(i) off the count of tab i, e.g. items removed from that tab's list; a count
     * does not go below 0.
     */
    public void updateTabNums(List<Integer> deltas) {
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount() && i < deltas.size(); i++) {
            int delta = deltas.get(i);
            if (delta != 0) {
                TextView numView = getNumView(tabs, i);
                int num = Integer.parseInt(numView.getText().toString());
                numView.setText(String.valueOf(Math.max(0, num - delta)));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * A tab is the title (child 0, coloured by the strip on selection) above its count (child 1).
     */
    @Override
    protected ViewGroup createTabView(Context context, boolean defaultView) {
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tab.setPadding(mTabPaddingLeft, mTabPaddingTop, mTabPaddingRight, mTabPaddingBottom);

        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTabTextSize());
        title.setSingleLine();
        title.setIncludeFontPadding(false);
        tab.addView(title);

        TextView num = new TextView(context);
        num.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextNumSize);
        num.setTextColor(ThemeManager.getInstance().getColor(R.color.sliding_tab_title_text_color));
        num.setSingleLine();
        num.setIncludeFontPadding(false);
        tab.addView(num);
        return tab;
    }

    private static TextView getNumView(ViewGroup tabs, int position) {
        return (TextView) ((ViewGroup) tabs.getChildAt(position)).getChildAt(1);
    }
}
