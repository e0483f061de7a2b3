/*
 * Group-picking screen for an enterprise account. It shows a single-page list with swipe refresh
 * disabled, a header text pinned under the toolbar and a confirm button pinned to the bottom. The
 * presenter is built in the constructor and shared with GroupListAdapter. updateState swaps the
 * button background, shows the chosen group name or a prompt, and resizes the swipe layout to fit
 * between header and button. A confirm tap calls submitId with needNet, which comes from the
 * "isNeedNet" argument.
 */
package com.torbedor.iReader.common.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.GroupListAdapter;
import com.torbedor.iReader.common.presenter.EnterpriseGroupListPresenter;
import com.torbedor.iReader.common.util.GroupListItemAnimator;
import com.torbedor.iReader.common.util.ResourceUtil2;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.List;

/**
 * 企业账号，选择分组
 */

public class EnterpriseGroupListFragment extends BaseLoadMoreFragment<EnterpriseGroupListPresenter> implements View.OnClickListener {
    public GroupListItemAnimator mItemAnimator;
    private int buttonHeight;
    private int buttonVerticalMargin;
    private int buttonHorizontalMargin;
    private GroupListAdapter groupAdapter;
    private TextView confirmText;
    private Drawable enabledBg, disabledBg;
    /**
     * Defaults to true when the fragment has no arguments; onCreate may overwrite it before any
     * click can happen.
     */
    private Boolean needNet = true;

    private TextView headerText;
    private FrameLayout bottomContainer;
    private int paddingHorizontal, paddingVertical, topOffset;


    public EnterpriseGroupListFragment() {
        // The same presenter instance is registered as mPresenter and later handed to the adapter
        // in getAdapter.
        setPresenter(mPresenter = new EnterpriseGroupListPresenter(this));
    }

    @Override
    public void CustomView() {
        buttonHeight = ResourceUtil2.getDimen(R.dimen.dp_48);
        ResourceUtil2.getDimen(R.dimen.dp_40);
        buttonVerticalMargin = ResourceUtil2.getDimen(R.dimen.dp_20);
        buttonHorizontalMargin = ResourceUtil2.getDimen(R.dimen.dp_24);
        paddingHorizontal = ResourceUtil2.getDimen(R.dimen.dp_16);
        paddingVertical = ResourceUtil2.getDimen(R.dimen.dp_12);

        mOverallView.mToolBar.setTitle("选择分组");
        //背景色
        disabledBg = ResourceUtil2.getShapeRoundBg(0, 0, buttonHeight / 2, ResourceUtil2.getColor(R.color.common_disable_bg));
        // The two backgrounds differ only in colour. Both use half the button height as the third
        // argument; for example, a 144 px button gives 72.
        enabledBg = ResourceUtil2.getShapeRoundBg(0, 0, buttonHeight / 2, ResourceUtil2.getColor(R.color.common_accent));
        mItemAnimator = new GroupListItemAnimator((mOverallView).getSuperRecycleView());
        mOverallView.getSwipeLayout().setEnabled(false);
        mOverallView.getSuperRecycleView().setItemAnimator(mItemAnimator);
        //设置背景色
        mOverallView.getSuperRecycleView().setBackgroundColor(ResourceUtil2.getColor(R.color.common_region_bg));
        //头部提示布局
        topOffset = getIsImmersive() ? PluginRely.getStatusBarHeight() + buttonHeight : buttonHeight;
        headerText = new TextView(getContext());
        headerText.setTextColor(ResourceUtil2.getColor(R.color.common_text_primary));
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil2.getDimen(R.dimen.sp_12));
        headerText.setBackgroundColor(ResourceUtil2.getColor(R.color.common_defult_bg));
        // This text is replaced straight away by the updateState(false, null) call at the end of
        // this method.
        headerText.setText(ResourceUtil2.getString(R.string.confirm));
        headerText.setGravity(Gravity.CENTER);
        headerText.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerParams.topMargin = topOffset;
        mOverallView.addView(headerText, headerParams);

        //底部确定布局
        bottomContainer = new FrameLayout(getContext());
        bottomContainer.setBackgroundColor(ResourceUtil2.getColor(R.color.white));
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomContainer.setLayoutParams(bottomParams);
        // Setting gravity after setLayoutParams still applies, because it mutates the same params
        // object that addView then uses.
        bottomParams.gravity = Gravity.BOTTOM;
        mOverallView.addView(bottomContainer);

        confirmText = new TextView(getContext());
        confirmText.setTextColor(ResourceUtil2.getColor(R.color.white));
        confirmText.setGravity(Gravity.CENTER);
        confirmText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil2.getDimen(R.dimen.sp_16));
        confirmText.setText(ResourceUtil2.getString(R.string.confirm));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
        params.leftMargin = params.rightMargin = buttonHorizontalMargin;
        params.topMargin = params.bottomMargin = buttonVerticalMargin;
        bottomContainer.addView(confirmText, params);
        confirmText.setOnClickListener(this);
        // Starts in the disabled look with the select_group prompt, and triggers the first margin
        // computation.
        updateState(false, null);

    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        if (groupAdapter == null) {
            groupAdapter = new GroupListAdapter(getContext(), mPresenter);
        }
        return groupAdapter;
    }

    @Override
    public void onClick(View v) {
        // The listener is attached in every state, so taps reach submitId even while the disabled
        // background is shown.
        if (v == confirmText) {
            mPresenter.submitId(needNet);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If arguments exist but lack the key, Bundle.getBoolean returns false rather than
            // keeping the true default.
            needNet = getArguments().getBoolean("isNeedNet");
        }
    }

    @Override
    public void showView(Object result, boolean isLoadMore) {
        // Replaces all adapter data; the result is assumed to be a List.
        groupAdapter.setData((List) result);
        mOverallView.loadDataDone(isLoadMore);
    }

    public void updateState(boolean enabled, String name) {
        confirmText.setBackgroundDrawable(enabled ? enabledBg : disabledBg);
        // Both null and empty names fall back to the select_group prompt.
        headerText.setText(TextUtils.isEmpty(name) ? ResourceUtil2.getString(R.string.select_group) : name);
        // Posted so the header and bottom bar have real heights when read. For example, topOffset
        // 204 plus a header of 100 gives a top margin of 304, and the bottom margin equals the
        // bar's height.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mOverallView.mSwipeLayout.getLayoutParams();
                params.topMargin = topOffset + headerText.getHeight();
                params.bottomMargin = bottomContainer.getHeight();
                mOverallView.mSwipeLayout.setLayoutParams(params);
            }
        });
    }

    @Override
    public boolean needLoadMore() {
        return false;
    }
}
