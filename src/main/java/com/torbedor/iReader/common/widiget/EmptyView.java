/*
 * Shows one of three stacked placeholders over a screen's content: an empty-data message, a
 * tap-to-retry error message, or an animated ball loader. The constructor builds all three
 * children once, adds them full-size to this frame, wires the clicks, enters the loading state and
 * sets default tip texts. The public state calls (loading, loadError, loadSuccess) all pass
 * through bindState. For each state, bindState asks CommonUtil to show the matching child and hide
 * the other two, or to hide the whole frame once content has loaded. The tip setters find the
 * built children by id and edit them in place.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

public class EmptyView extends FrameLayout {
    /**
     * Private state codes read only by bindState; callers reach them through loading, loadError
     * and loadSuccess.
     */
    private static final int   STATE_EMPTY          = 1;
    private static final int   STATE_ERROR          = 2;
    private static final int   STATE_LOADING        = 0;
    private static final int   STATE_LOAD_MORE_ERROR  = 3;
    private static final int   STATE_LOAD_SUCCESS   = 4;
    /**
     * Shared by the error layout and the jump link, and the View passed to onClick tells the two
     * apart. A null listener makes taps do nothing.
     */
    private OnViewClickListener mListener;
    public LinearLayout           mNoneView;
    public RelativeLayout         mErrorView;
    private BallProgressBar     mLoadingView;
    private String              mStrError;
    private String              mStrNoData;
    private CharSequence              mStrJump;
    public EmptyView(@NonNull Context context) {
        this(context, null);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Load-more errors look the same as full errors here, since both show only the error layout.
     * STATE_LOAD_SUCCESS hides just this frame and leaves the children's visibility as it was.
     */
    private void bindState(int state) {
        switch (state) {
            case STATE_ERROR:
                CommonUtil.showViews(this, mErrorView);
                CommonUtil.hideView(mLoadingView, mNoneView);
                break;
            case STATE_EMPTY:
                CommonUtil.showViews(this, mNoneView);
                CommonUtil.hideView(mLoadingView, mErrorView);
                break;
            case STATE_LOAD_MORE_ERROR:
                CommonUtil.showViews(this, mErrorView);
                CommonUtil.hideView(mLoadingView, mNoneView);
                break;

            case STATE_LOADING:
                CommonUtil.showViews(this, mLoadingView);
                CommonUtil.hideView(mErrorView, mNoneView);
                mLoadingView.startBallAnimation();
                break;
            case STATE_LOAD_SUCCESS:
                CommonUtil.hideView(this);
                break;
        }

    }

    /**
     * Builds the error layout once and caches it in mErrorView: a centred tip text, with the error
     * image above it and a 15 dp gap between them. The text's id must be set before the image's
     * ABOVE rule refers to it.
     */
    private RelativeLayout getErrorLayout(Context context) {
        if (mErrorView == null) {
            mErrorView = new RelativeLayout(context);
            TextView errorText = new TextView(context);
            errorText.setId(R.id.detail_fail_tip);
            errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            errorText.setTextColor(0xff333333);
            errorText.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mErrorView.addView(errorText, params);

            ImageView errorImage = new ImageView(context);
            errorImage.setImageResource(R.drawable.mine_net_loading_error);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            params2.addRule(RelativeLayout.ABOVE, R.id.detail_fail_tip);
            params2.setMargins(0,0,0, CommonUtil.dipToPixel(context, 15));
            mErrorView.addView(errorImage, params2);
        }
        return mErrorView;
    }

    /**
     * Builds the loader once, passing dp sizes converted by CommonUtil.dipToPixel to its radius
     * and distance setters.
     */
    private View getLoadingView(Context context) {
        if (mLoadingView == null) {
            mLoadingView = new BallProgressBar(context);
            mLoadingView.setMaxRadius(CommonUtil.dipToPixel(context, 7));
            mLoadingView.setMinRadius(CommonUtil.dipToPixel(context, 3));
            mLoadingView.setmDistance(CommonUtil.dipToPixel(context, 10));
        }
        return mLoadingView;
    }

    /**
     * Builds the empty-data column once: a 150 by 100 dp icon, a single-line tip that ellipsizes
     * at the end, and a jump link. The link starts GONE until setJumpTip gets non-empty text. The
     * ids set here are what the later setters and resetNoData look up.
     */
    private LinearLayout getNoneLayout(Context context) {
        if (mNoneView == null) {
            mNoneView = new LinearLayout(context);
            mNoneView.setOrientation(LinearLayout.VERTICAL);
            mNoneView.setGravity(Gravity.CENTER);

            ImageView icon = new ImageView(context);
            icon.setId(R.id.iv_tip);
            int tipWidth = CommonUtil.dipToPixel2(context, 150);
            int tipHeight = CommonUtil.dipToPixel2(context, 100);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tipWidth, tipHeight);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            mNoneView.addView(icon, params);

            TextView noDataText = new TextView(context);
            noDataText.setTextColor(0xff999999);
            noDataText.setId(R.id.id_tv_tips);
            noDataText.setMaxLines(1);
            noDataText.setEllipsize(TruncateAt.END);
            noDataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            // init runs this before setTips, so mStrNoData is still null here; setTips fills the
            // text right after.
            noDataText.setText(mStrNoData);
            int padding = getResources().getDimensionPixelSize(R.dimen.item_padding_lr);
            noDataText.setPadding(padding, 0, padding, 0);
            noDataText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = CommonUtil.dipToPixel(context, 3);
            mNoneView.addView(noDataText, textParams);

            TextView jumpText = new TextView(context);
            jumpText.setId(R.id.id_tv_jump);
            jumpText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            jumpText.setTextColor(getResources().getColor(R.color.item_h1_text_color));
            jumpText.setGravity(Gravity.CENTER);
            Drawable arrow = getResources().getDrawable(R.drawable.arrow_next);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // the intrinsic size first.
            arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
            jumpText.setCompoundDrawables(null, null, arrow, null);
            jumpText.setCompoundDrawablePadding(CommonUtil.dipToPixel(context, 9));
            jumpText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v);
                    }
                }
            });
            jumpText.setVisibility(GONE);
            LinearLayout.LayoutParams jumpParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mNoneView.addView(jumpText, jumpParams);
            ((LinearLayout.LayoutParams) jumpText.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            ((LinearLayout.LayoutParams) jumpText.getLayoutParams()).topMargin = CommonUtil.dipToPixel(context, 30);
        }
        return mNoneView;
    }

    private void init(Context context) {
        setBackgroundColor(getResources().getColor(R.color.color_fcfcfc));
        // Children are added none, error, loading, so later ones draw on top in the frame;
        // bindState keeps only one of them shown.
        addView(getNoneLayout(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(getErrorLayout(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(getLoadingView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Must come after getErrorLayout, because initListener skips the wiring while mErrorView
        // is null.
        initListener();
        loading();
        // Runs after loading(), replacing the empty texts with the default retry and no-data
        // messages.
        setTips("点击屏幕，重新加载", "没有数据哦~");
    }

    private void initListener() {
        if (mErrorView != null) {
            mErrorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v);
                    }
                }
            });
        }
    }

    public void loadError() {
        loadError(false);
    }

    public void loadSuccess() {
        loadSuccess(false);
    }

    public void loading() {
        loading(true);
    }

    /**
     * Switches the empty layout to a top-aligned style: content starts 24 dp down, the icon is
     * hidden, and the tip takes the item_h3 colour. No method here turns it back.
     */
    public void resetNoData() {
        mNoneView.setGravity(Gravity.CENTER_HORIZONTAL);
        mNoneView.setPadding(0, CommonUtil.dipToPixel(getContext(), 24), 0, 0);
        CommonUtil.hideView(mNoneView.findViewById(R.id.iv_tip));
        ((TextView) mNoneView.findViewById(R.id.id_tv_tips)).setTextColor(getResources().getColor(R.color.item_h3_text_color));
    }

    /**
     * Stores jumpStr first, then shows and fills the link only when the text is non-empty. An
     * empty or null text leaves an already shown link with its old text and tag. The tag reaches
     * the listener on the clicked view.
     */
    public void setJumpTip(CharSequence jumpStr, String tag) {
        mStrJump = jumpStr;
        if (mNoneView != null && mNoneView.findViewById(R.id.id_tv_jump) != null && !TextUtils.isEmpty(mStrJump)) {
            CommonUtil.showViews(mNoneView.findViewById(R.id.id_tv_jump));
            ((TextView) mNoneView.findViewById(R.id.id_tv_jump)).setText(mStrJump);
            ((TextView) mNoneView.findViewById(R.id.id_tv_jump)).setTag(tag);
        }
    }

    /**
     * An empty str keeps the shown text even though mStrNoData is overwritten, while the image is
     * always replaced.
     */
    public void setNoDataTip(String str, @DrawableRes int imageId) {
        mStrNoData = str;
        if (mNoneView != null && mNoneView.findViewById(R.id.id_tv_tips) != null && !TextUtils.isEmpty(mStrNoData)) {
            ((TextView) mNoneView.findViewById(R.id.id_tv_tips)).setText(mStrNoData);
        }
        setTipImage(imageId);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mListener = listener;
    }

    /**
     * Colour of both tip texts, the error one and the no-data one.
     */
    public void setTipColor(int color) {
        ((TextView) mNoneView.findViewById(R.id.id_tv_tips)).setTextColor(color);
        ((TextView) mErrorView.findViewById(R.id.detail_fail_tip)).setTextColor(color);
    }

    public void setTipImage(@DrawableRes int imageId) {
        if (mNoneView != null && mNoneView.findViewById(R.id.iv_tip) != null) {
            ((ImageView) mNoneView.findViewById(R.id.iv_tip)).setImageResource(imageId);
        }
    }

    /**
     * tip1 goes to the error layout and tip2 to the empty layout. Each view changes only when its
     * string is non-empty, so passing "" keeps that view's current text.
     */
    public void setTips(String tip1, String tip2) {
        mStrError = tip1;
        mStrNoData = tip2;
        if (mNoneView != null && mNoneView.findViewById(R.id.id_tv_tips) != null && !TextUtils.isEmpty(mStrNoData)) {
            ((TextView) mNoneView.findViewById(R.id.id_tv_tips)).setText(mStrNoData);
        }
        if (mErrorView != null && mErrorView.findViewById(R.id.detail_fail_tip) != null && !TextUtils.isEmpty(mStrError)) {
            ((TextView) mErrorView.findViewById(R.id.detail_fail_tip)).setText(mStrError);
        }
    }

    public void loadError(boolean isLoadMore) {
        bindState(isLoadMore ? STATE_LOAD_MORE_ERROR : STATE_ERROR);
    }

    public void loadSuccess(boolean isEmpty) {
        // isEmpty true shows the empty layout, while false hides the whole frame.
        bindState(isEmpty ? STATE_EMPTY : STATE_LOAD_SUCCESS);
    }

    /**
     * loading(false) is the same as loadSuccess(false): it hides the frame.
     */
    public void loading(boolean needAnim) {
        if (needAnim) {
            bindState(STATE_LOADING);
        }else {
            bindState(STATE_LOAD_SUCCESS);
        }
    }

    public interface OnViewClickListener {
        void onClick(View v);
    }
}
