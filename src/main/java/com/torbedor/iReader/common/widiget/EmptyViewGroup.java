/*
 * Shows a centred icon-and-tip column on a light background, with an animated ball loader stacked
 * above it, for tabs whose data is loading, failed or empty. The constructor builds both parts and
 * starts the loader. Callers then drive the view with handleEmptyView state codes 0 to 4, which
 * decide which parts are visible and which icon and tip appear. Tapping the column in the network
 * error state (1) brings the loader back and asks the IReFetchDataListener to fetch again. mState
 * carries the last code from handleEmptyView to that click handler.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;

public class EmptyViewGroup extends RelativeLayout {
    public BallProgressBar mLoadingBall;
    public ImageView       mIvIcon;
    public TextView        mTips;
    private String         mBgColor   = "#fcfcfc";
    private LinearLayout   llContent;

    private Drawable mEmptyPostIcon;
    private Drawable mEmptyNoteIcon;
    private Drawable mEmptyCommentIcon;
    private Drawable mNetError;
    /**
     * Last code passed to handleEmptyView: 0 hidden, 1 network error, 2 empty tab, 3 loading
     * again, 4 shown with no icon or tip.
     */
    private int      mState;

    /**
     * Tab keys matched in state 2; any other key gives no icon and a blank tip.
     */
    private final String TAB_NOTE                = "note";
    private final String TAB_COMMENT             = "comment";
    private final String TAB_TOPIC_PUBLISH       = "topic_topic";
    private final String TAB_TOPIC_REPLY         = "topic_reply";
    private final String TAB_NOTE_TIPS           = "暂无想法，加油思考，勤做笔记";
    private final String TAB_TOPIC_PUBLISH_TIPS  = "还未发表过帖子";
    private final String TAB_TOPIC_REPLY_TIPS    = "还未回复过帖子";
    private final String TAB_COMMENT_TIPS        = "还未发表过书评";

    private final String NET_ERROR_TIPS       = "点击屏幕，重新加载";
    private IReFetchDataListener mReFetchListener;

    public EmptyViewGroup(Context context) {
        this(context, null);
    }

    public EmptyViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int margin15 = CommonUtil.dipToPixel(context, 15);
        int picWidth = CommonUtil.dipToPixel(context, 150);
        int picHeight = CommonUtil.dipToPixel(context, 100);

        setBackgroundColor(Color.parseColor(mBgColor));
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mLoadingBall = new BallProgressBar(context);
        mLoadingBall.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((RelativeLayout.LayoutParams) mLoadingBall.getLayoutParams()).addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);

        // Icons are loaded from the plugin host's app context rather than this view's context.
        mEmptyPostIcon = PluginRely.getAppContext().getResources().getDrawable(R.drawable.mine_empty_post);
        mEmptyNoteIcon = PluginRely.getAppContext().getResources().getDrawable(R.drawable.mine_empty_note);
        mEmptyCommentIcon = PluginRely.getAppContext().getResources().getDrawable(R.drawable.mine_empty_comment);
        mNetError = PluginRely.getAppContext().getResources().getDrawable(R.drawable.mine_net_loading_error);

        mTips = new TextView(context);
        // Plain setTextSize treats 14 as sp.
        mTips.setTextSize(14);
        mTips.setTextColor(Color.parseColor("#999999"));
        // LinearLayout params because mTips sits inside llContent, and the 15 dp margins space it
        // from the icon above.
        mTips.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) mTips.getLayoutParams()).topMargin = margin15;
        ((LinearLayout.LayoutParams) mTips.getLayoutParams()).bottomMargin = margin15;

        mIvIcon = new ImageView(context);
        mIvIcon.setLayoutParams(new LinearLayout.LayoutParams(picWidth, picHeight));

        llContent = new LinearLayout(getContext());
        llContent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llContent.setOrientation(LinearLayout.VERTICAL);
        llContent.setGravity(Gravity.CENTER_HORIZONTAL);
        llContent.addView(mIvIcon, 0);
        llContent.addView(mTips, 1);
        ((RelativeLayout.LayoutParams) llContent.getLayoutParams()).addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);

        addView(llContent);
        // Added after llContent, so the loader draws above the column; both are centred.
        addView(mLoadingBall);
        mLoadingBall.setVisibility(View.VISIBLE);
        mLoadingBall.startBallAnimation();
        // The click hides llContent itself. The common tail of handleEmptyView (states 1, 2 and 4)
        // makes it visible again.
        llContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // retry only in the network error state
                if (mState == 1) {
                    v.setVisibility(View.GONE);
                    mLoadingBall.setVisibility(View.VISIBLE);
                    mLoadingBall.startBallAnimation();
                    mIvIcon.setVisibility(View.GONE);
                    if (null != mReFetchListener) {
                        mReFetchListener.reFetchData();
                    }
                }

            }
        });
    }

    public void handleEmptyView(int state) {
        // Passes an empty tab, so state 2 through this overload shows no icon and a blank tip.
        handleEmptyView("", state);
    }

    public void setReFetchListener(IReFetchDataListener listener) {
        this.mReFetchListener = listener;
    }

    public void handleEmptyView(String tab, int state) {
        Drawable drawable = null;
        String tips = "";
        // Stored before the switch, so the early returns of states 0 and 3 also update what the
        // click handler checks.
        mState = state;

        switch (state) {
            // empty tab
            case 2:
                if (TextUtils.isEmpty(tab)) {
                    // This break leaves the outer switch, so an empty tab reaches the common tail
                    // with no drawable and an empty tip.
                    break;
                }
                switch (tab) {
                    case TAB_NOTE: {
                        drawable = mEmptyNoteIcon;
                        tips = TAB_NOTE_TIPS;
                        break;
                    }
                    case TAB_COMMENT: {
                        drawable = mEmptyCommentIcon;
                        tips = TAB_COMMENT_TIPS;
                        break;
                    }
                    case TAB_TOPIC_PUBLISH: {
                        drawable = mEmptyPostIcon;
                        tips = TAB_TOPIC_PUBLISH_TIPS;
                        break;
                    }
                    case TAB_TOPIC_REPLY: {
                        drawable = mEmptyPostIcon;
                        tips = TAB_TOPIC_REPLY_TIPS;
                        break;
                    }
                }
                break;
            // hidden
            case 0:
                // Hides the whole view and returns; the children keep their visibility.
                setVisibility(View.GONE);
                return;
            // loading again
            case 3:
                // Returns before the tail, so after state 0 the view stays hidden and llContent
                // keeps its visibility; only the icon and tip are hidden.
                mTips.setVisibility(View.INVISIBLE);
                mIvIcon.setVisibility(View.INVISIBLE);
                mLoadingBall.setVisibility(View.VISIBLE);
                mLoadingBall.startBallAnimation();
                return;
            // network error
            case 1:
                drawable = mNetError;
                llContent.setVisibility(View.VISIBLE);
                tips = NET_ERROR_TIPS;
                break;
            case 4:
                break;
        }
        // With no drawable, the icon's visibility is left as it was. For example, after a retry
        // tap sets it GONE, a later state 4 shows the blank tip with no icon.
        if (null != mIvIcon && null != drawable) {
            mIvIcon.setVisibility(View.VISIBLE);
            mIvIcon.setImageDrawable(drawable);
        }
        // States 1, 2 and 4 reach this tail: the loader goes off, the view and column are shown
        // and the tip is set.
        if (null != mLoadingBall) {
            mLoadingBall.setVisibility(View.INVISIBLE);
            mLoadingBall.stopBallAnimation();
        }
        setVisibility(View.VISIBLE);
        llContent.setVisibility(View.VISIBLE);
        if (null != mTips) {
            mTips.setVisibility(View.VISIBLE);
            mTips.setText(tips);
        }
    }

    /**
     * Only the loader changes here; the column underneath keeps its current visibility.
     */
    public void startLoadingAnimation() {
        if (null != mLoadingBall) {
            mLoadingBall.setVisibility(View.VISIBLE);
            mLoadingBall.startBallAnimation();
        }
    }

    public void stopLoadingAnimation() {
        if (null != mLoadingBall) {
            mLoadingBall.setVisibility(View.INVISIBLE);
            mLoadingBall.stopBallAnimation();
        }
    }

    /**
     * Called from the error-state tap once the loader has been restarted.
     */
    public interface IReFetchDataListener {
        void reFetchData();
    }
}
