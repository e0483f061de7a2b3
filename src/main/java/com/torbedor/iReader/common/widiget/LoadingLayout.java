/*
 * A 72dp-high list footer that shows one loading state at a time: an animated ball progress bar
 * while loading, or a centred status text for failure, no more data, or click for more.
 * setViewVisibility switches between these states, and tapping the status text calls loadMore on
 * the listener stored by setPreLoadListener. init stacks three children in the frame: the status
 * text, the ball bar, and a two-text footer row. The footer row starts GONE and setViewVisibility
 * never changes it.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.PreLoadRecyclerView;

public class LoadingLayout extends FrameLayout {
    /**
     * These are the texts that setViewVisibility puts on mErrorTxt for states 2, 1 and 4.
     */
    public static final String NO_MORE_DATA_TIPS = "没有更多了";
    public static final String NET_ERROR_TIPS = "加载失败，点击重试";
    public static final String CLICK_MORE_DATA_TIPS = "点击查看更多";
    /**
     * Stays null until setPreLoadListener is called; while it is null, taps on the status text do
     * nothing.
     */
    private PreLoadRecyclerView.OnPreLoadListener mPreLoadListener;
    public TextView mErrorTxt;
    public BallProgressBar mBallView;
    private LinearLayout mOneMonthFooter;


    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The footer sets its own width and 72dp height, but a parent that adds it with explicit
        // layout params replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtil.dipToPixel(context, 72)));
        setBackgroundDrawable(null);
        mErrorTxt = new TextView(context);
        // Starts hidden, so nothing shows until setViewVisibility picks a state.
        mErrorTxt.setVisibility(View.INVISIBLE);
        mErrorTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mErrorTxt.setGravity(Gravity.CENTER);
        mErrorTxt.setId(R.id.id_loading_footer);
        // The tap calls loadMore whichever text is showing, including the no-more-data text. An
        // invisible view gets no clicks, so taps during loading do nothing.
        mErrorTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPreLoadListener != null) {
                    mPreLoadListener.loadMore();
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(mErrorTxt, params);
        mBallView = new BallProgressBar(context);
        mBallView.setVisibility(View.INVISIBLE);

        // The ball bar is 15dp tall and centred vertically in the 72dp frame.
        params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtil.dipToPixel(context, 15), Gravity.CENTER);
        addView(mBallView, params);

        // This row is added without params, so it takes the frame's default params and fills the
        // frame. Its texts sit centred horizontally at the top.
        mOneMonthFooter = new LinearLayout(context);
        mOneMonthFooter.setGravity(Gravity.CENTER_HORIZONTAL);
        mOneMonthFooter.setId(R.id.id_one_month_footer);
        TextView tv1 = new TextView(context);
        tv1.setText("更多请查看");
        tv1.setTextSize(13);
        tv1.setTextColor(Color.parseColor("#59222222"));
        mOneMonthFooter.addView(tv1);

        TextView tv2 = new TextView(context);
        tv2.setText("消费记录");
        tv2.setTextSize(13);
        tv2.setTextColor(ContextCompat.getColor(getContext(), R.color.booklibrary3_color_text_main_tab));
        // The ids let other code find this row and its highlighted text with findViewById.
        tv2.setId(R.id.id_one_month_footer_blue);
        mOneMonthFooter.addView(tv2);
        mOneMonthFooter.setVisibility(View.GONE);
        addView(mOneMonthFooter);
    }

    /**
     * Clears any background drawable as well as the colour, unlike setViewVisibility, which only
     * sets the colour.
     */
    public void setBackground() {
        setBackgroundDrawable(null);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setPreLoadListener(
            PreLoadRecyclerView.OnPreLoadListener preLoadListener) {
        mPreLoadListener = preLoadListener;
    }

    /**
     * 0：加载中，1：加载失败，2：没有更多，4：点击查看更多
     */
    public void setViewVisibility(int loadingStatus) {
        // Returns early without changing anything if either child is missing.
        if (mErrorTxt == null || mBallView == null) return;
        // The background is reset on every call, so the grey fill from state 2 does not carry over
        // into other states.
        setBackgroundColor(Color.TRANSPARENT);
        if (loadingStatus == 0) {
            mErrorTxt.setVisibility(View.INVISIBLE);
            mBallView.setVisibility(View.VISIBLE);
            // State 0 hides the text and shows the ball bar with its animation running.
            mBallView.startBallAnimation();
        } else if (loadingStatus == 1) {
            mErrorTxt.setVisibility(View.VISIBLE);
            mErrorTxt.setTextColor(0xFF222222);
            mErrorTxt.setText(NET_ERROR_TIPS);
            mBallView.setVisibility(View.INVISIBLE);
            mBallView.stopBallAnimation();

        } else if (loadingStatus == 2) {
            mErrorTxt.setVisibility(View.VISIBLE);
            mErrorTxt.setTextColor(0x59222222);
            mErrorTxt.setText(NO_MORE_DATA_TIPS);
            mBallView.setVisibility(View.INVISIBLE);
            mBallView.stopBallAnimation();
            // Only the no-more-data state gets this grey fill behind its dimmer text.
            setBackgroundColor(0xFFF5F5F5);

        } else if (loadingStatus == 4) {
            mErrorTxt.setVisibility(View.VISIBLE);
            mErrorTxt.setTextColor(0xFF222222);
            mErrorTxt.setText(CLICK_MORE_DATA_TIPS);
            mBallView.setVisibility(View.INVISIBLE);
            mBallView.stopBallAnimation();

        }
    }

}
