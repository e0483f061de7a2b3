/*
 * Stacks a zoomable image, a ball progress indicator and a tap-to-retry row in one FrameLayout,
 * all built in code. bindState picks which overlay is visible for the NORMAL, LOADING and ERROR
 * constants, and getState reports the last value. The progress bar and retry row are pushed below
 * the title bar height, and setProgressStatusBarMargin can add a further offset. The child views
 * are public fields so callers can load images and attach click handling directly.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.widiget.BallProgressBar;
import com.torbedor.iReader.common.widiget.ZoomImageView;
import com.torbedor.iReader.plugin.PluginRely;

public class LoadingPreViewImageView extends FrameLayout {

    /**
     * Values accepted by bindState. Any other value is stored in mState but leaves visibility
     * unchanged.
     */
    public static final int NORMAL = 0;
    public static final int LOADING = 1;
    public static final int ERROR = 2;

    public ZoomImageView mIvPic;
    public BallProgressBar mProgressBar;
    public LinearLayout mLlRefreshLayout;
    public TextView mTvTips;

    /**
     * Holds the last value passed to bindState. Before any call it reads 0, the NORMAL value.
     */
    private int mState;

    public LoadingPreViewImageView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingPreViewImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so init runs exactly once per instance.
     */
    public LoadingPreViewImageView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setId(R.id.id_preview_pic_container);
        mIvPic = new ZoomImageView(context);
        mIvPic.setId(R.id.id_preview_pic);
        // Added first, so the FrameLayout draws the progress bar and retry row on top of the
        // image.
        addView(mIvPic, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mProgressBar = new BallProgressBar(context);
        // Ball radii range from 3 to 7 dp with a 10 dp spacing. The animation starts at
        // construction, so the view shows loading until a state is bound.
        mProgressBar.setMaxRadius(CommonUtil.dipToPixel(context, 7));
        mProgressBar.setMinRadius(CommonUtil.dipToPixel(context, 3));
        mProgressBar.setmDistance(CommonUtil.dipToPixel(context, 10));
        mProgressBar.startBallAnimation();
        LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The offset equals the title bar height, so the indicator's area starts below the title
        // bar rather than at the top of the container.
        progressParams.topMargin = getResources().getDimensionPixelSize(R.dimen.general_titlebar_height);
        addView(mProgressBar,progressParams);

        mLlRefreshLayout = new LinearLayout(context);
        mLlRefreshLayout.setId(R.id.id_preview_refresh);
        mLlRefreshLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLlRefreshLayout.setGravity(Gravity.CENTER);
        mTvTips = new TextView(context);
        mTvTips.setGravity(Gravity.CENTER_VERTICAL);
        mTvTips.setTextColor(getResources().getColor(R.color.colorPrimary));
        mTvTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTvTips.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.preview_refresh), null, null, null);
        mTvTips.setCompoundDrawablePadding(CommonUtil.dipToPixel(context, 7));
        mTvTips.setText("点击重试");
        mTvTips.setPadding(CommonUtil.dipToPixel(context, 14), 0, CommonUtil.dipToPixel(context, 14), 0);
        mTvTips.setBackgroundDrawable(PluginRely.getAppContext().getResources().getDrawable(R.drawable.selector_preview_error_bg));
        // The retry button is 40 dp tall and wraps its width, with 14 dp horizontal padding and
        // the icon 7 dp from the text.
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dipToPixel(context, 40));
        tipParams.gravity = Gravity.CENTER;
        mLlRefreshLayout.addView(mTvTips, tipParams);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.general_titlebar_height);
        addView(mLlRefreshLayout, params);
    }


    /**
     * Adds to the existing top margins instead of replacing them. With title bar height H, a call
     * with 24 gives H+24, and a second call with 24 gives H+48.
     */
    public void setProgressStatusBarMargin(int marginTop) {
        LayoutParams params = (LayoutParams) mProgressBar.getLayoutParams();
        params.topMargin += marginTop;
        params = (LayoutParams) mLlRefreshLayout.getLayoutParams();
        params.topMargin += marginTop;
    }

    public ZoomImageView getIvPic() {
        return mIvPic;
    }

    /**
     * NORMAL hides both overlays and stops the animation. LOADING shows only the progress bar and
     * restarts its animation. ERROR shows only the retry row and stops the animation.
     */
    public void bindState(int state) {
        mState = state;
        switch (state) {
            case NORMAL: {
                CommonUtil.hideView(mLlRefreshLayout);
                CommonUtil.hideView(mProgressBar);
                mProgressBar.stopBallAnimation();
                break;
            }
            case LOADING: {
                CommonUtil.hideView(mLlRefreshLayout);
                CommonUtil.showViews(mProgressBar);
                mProgressBar.startBallAnimation();
                break;
            }
            case ERROR: {
                CommonUtil.showViews(mLlRefreshLayout);
                CommonUtil.hideView(mProgressBar);
                mProgressBar.stopBallAnimation();
                break;
            }
        }
    }

    public int getState() {
        return mState;
    }
}
