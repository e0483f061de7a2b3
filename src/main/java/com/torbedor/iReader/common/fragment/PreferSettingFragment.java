/*
 * Preference selection screen. It shows a 4-column category grid with a prompt header, a loading
 * footer with an empty no-more tip, and a bottom bar listing chosen labels beside a done button.
 * Its PreferSettingPresenter is created at field initialisation, registered in the constructor and
 * shared with the adapter; the presenter owns selectedList. showBottomView rebuilds up to 5 label
 * views from the selection. A click on a label's ImageView removes that entry through the
 * presenter, and a click on the done TextView saves. The anonymous RefreshLayout replaces
 * loadDataDone to control the footer and the empty view.
 */
package com.torbedor.iReader.common.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.PreferSettingAdapter;
import com.torbedor.iReader.common.model.PreferSettingCategoryBean;
import com.torbedor.iReader.common.presenter.PreferSettingPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.PreferSettingItemAnimator;
import com.torbedor.iReader.common.view.PreferSettingBottomLayout;
import com.torbedor.iReader.common.view.RefreshLayout;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.SuperRecycleView;

import java.util.List;

/**
 * 偏好选择界面
 */
public class PreferSettingFragment extends BaseLoadMoreFragment<PreferSettingPresenter> implements
        View.OnClickListener, PreferSettingItemAnimator.ItemAnimatorEndCallback {


    private PreferSettingAdapter preferAdapter;
    private TextView headerView;
    public PreferSettingItemAnimator mItemAnimator;

    public PreferSettingBottomLayout mBottomLayout; // 偏好底部

    private GridLayoutManager gridLayoutManager;
    /**
     * Field initialisers run before the constructor body, so this is non-null when setPresenter
     * receives it.
     */
    private PreferSettingPresenter presenter=new PreferSettingPresenter(this);


    private int headerTopPadding;


    private int headerRightPadding;
    private int headerSidePadding;

    public PreferSettingFragment() {
        setPresenter(presenter);
    }

    public static PreferSettingFragment newInstance() {

        return new PreferSettingFragment();
    }

    @Override
    public void CustomView() {

        // Header padding is left 21dp, top 24dp, right 29dp and bottom 21dp; headerSidePadding
        // serves as both the left and the bottom value.
        headerTopPadding = CommonUtil.dipToPixel(getActivity(), 24);

        headerSidePadding = CommonUtil.dipToPixel(getActivity(), 21);

        int recyclerSidePadding = CommonUtil.dipToPixel(getActivity(), 8);

        headerRightPadding = CommonUtil.dipToPixel(getActivity(), 29);

        int footerLoadingHeight = CommonUtil.dipToPixel(getActivity(), 80);

        mOverallView.mToolBar.setTitle("偏好选择");
        mItemAnimator = new PreferSettingItemAnimator((mOverallView).getSuperRecycleView());
        mItemAnimator.setmItemAnimatorEndCallBack(this);
        mOverallView.getSwipeLayout().setEnabled(false);
        mOverallView.getSuperRecycleView().setItemAnimator(mItemAnimator);
        mOverallView.getSuperRecycleView().setHasFixedSize(true);

        mOverallView.getSuperRecycleView().setPadding(recyclerSidePadding, 0, recyclerSidePadding, 0);

        SuperRecycleView superRecycleViewHeader = mOverallView.getSuperRecycleView();
        // The header and the bottom layout are created once per fragment and re-added on each view
        // creation.
        if (headerView == null) {
            headerView = new TextView(getActivity());
            headerView.setText("请选择1~5项喜欢的书籍类型");
            headerView.setTextSize(14);
            headerView.setTextColor(getResources().getColor(R.color.item_h1_text_color));
            headerView.setPadding(headerSidePadding, headerTopPadding, headerRightPadding, headerSidePadding);
            headerView.setSingleLine();
        }
        superRecycleViewHeader.addHeaderView(headerView);

        ViewGroup.LayoutParams footerParams = mOverallView.mFooterLoadingLayout.getLayoutParams();
        footerParams.height = footerLoadingHeight;
        mOverallView.mFooterLoadingLayout.setLayoutParams(footerParams);

        // An empty tip means the footer's no-more state shows no text.
        mOverallView.setLoadNoMoreTips("");

        if (mBottomLayout == null) {
            mBottomLayout = new PreferSettingBottomLayout(getActivity());
        }
        mOverallView.addView(mBottomLayout);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Cached so that this method and createRefreshLayout share one grid manager, whichever
        // runs first.
        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        }
        return gridLayoutManager;
    }

    @Override
    protected RefreshLayout createRefreshLayout() {

        // Builds the same lazily cached grid manager inline instead of calling
        // createLayoutManager.
        return new RefreshLayout(getActivity(), gridLayoutManager == null ?
                gridLayoutManager = new GridLayoutManager(getActivity(), 4) : gridLayoutManager) {

            @Override
            public void loadDataDone(boolean isEnd) {
                boolean isEmpty = false;
                if (mSuperRecycleView != null) {
                    mSuperRecycleView.notifyMoreFinish(true);
                    if (!isEnd) {
                        if (mFooterLoadingLayout != null) {
                            mFooterLoadingLayout.showNoMore();
                        }
                    }
                    int itemCount = mAdapter.getItemCount();
                    mSuperRecycleView.setIsNoMoreData(!isEnd);
                    if(itemCount == 0) {
                        isEmpty = true;
                    }
                }
                mEmptyView.loadSuccess(isEmpty);
                mSwipeLayout.setRefreshing(false);
            }

        };
    }


    @Override
    public RecyclerView.Adapter getAdapter() {
        if (preferAdapter == null) {
            preferAdapter = new PreferSettingAdapter(getActivity(), presenter);
        }

        return preferAdapter;
    }

    public String getEventPageName() {
        return getResources().getString(R.string.prefer_selection_name);
    }

    @Override
    public void onClick(View v) {
        //快速重复点击时不响应
        if (PluginRely.inQuickClick()) {
            return;
        }
        if (presenter == null) {
            return;
        }


        // The tag is the label's index in selectedList. Indexes at or beyond the list size are
        // ignored.
        if (v instanceof ImageView) {

            if (v.getTag() instanceof Integer) {
                int index = (int) v.getTag();
                if (index < presenter.selectedList.size()) {
                    PreferSettingCategoryBean bean = presenter.selectedList.get(index);
                    // The grid is refreshed only when the presenter reports the label was removed
                    // from the bottom bar.
                    if (presenter.deleterLabelFromBottomLayout(bean)) {
                        presenter.deleterLabelSuccessRefeshRecyclerView(bean);
                    }
                }
            }

        } else if (v instanceof TextView) {

            // Any TextView click reaching here saves; the done button gets this listener only
            // while something is selected.
            presenter.savePreferSetting();
        }
    }


    /**
     * Both callbacks are required by ItemAnimatorEndCallback and do nothing here.
     */
    @Override
    public void animateAddEnd(View view) {
    }

    @Override
    public void animateRemoveEnd(View view) {
    }

    public void showBottomView(List<PreferSettingCategoryBean> selectedDataList) {
        // With no selection, the label strip is hidden, the done button is detached from clicks
        // and shows the unselected text and colour.
        if (selectedDataList == null || selectedDataList.isEmpty()) {
            mBottomLayout.mLabelScrollView.setVisibility(View.GONE);
            mBottomLayout.mDoneButton.setOnClickListener(null);
            mBottomLayout.mDoneButton.setTextColor(getResources().getColor(R.color.common_accent_unselected));
            mBottomLayout.mDoneButton.setText(getResources().getString(R.string.perfer_setting_unselected));

        } else {
            // Labels are rebuilt from scratch on every call. Each label gets its index and this
            // fragment as its click listener.
            mBottomLayout.mLabelContent.removeAllViews();
            for (int index = 0; index < selectedDataList.size(); index++) {
                if(index<5){
                    View labelView = mBottomLayout.getLabelView(selectedDataList.get(index).name, index, this);
                    mBottomLayout.mLabelContent.addView(labelView);
                }else{
                    // Reaching a sixth item returns from the whole method, so the visibility and
                    // button steps below run only when at most 5 items are selected.
                    return;
                }

            }
            mBottomLayout.mLabelScrollView.setVisibility(View.VISIBLE);
            mBottomLayout.mDoneButton.setTextColor(getResources().getColor(R.color.common_accent));
            mBottomLayout.mDoneButton.setText(getResources().getString(R.string.label_confirm));
            mBottomLayout.mDoneButton.setOnClickListener(this);
        }
    }

    @Override
    public void showView(Object result, boolean isLoadMore) {
        // Unchecked cast; a null result goes to the error branch.
        List<PreferSettingCategoryBean> list = (List<PreferSettingCategoryBean>) result;
        if (list != null) {
            if (isLoadMore) {
                preferAdapter.addData(list);

            } else {
                preferAdapter.setData(list);
            }
            // Always passes false, which with the overridden loadDataDone puts the footer into its
            // no-more state after every load.
            mOverallView.loadDataDone(false);
            // Visibility follows only this page, so an empty load-more page also hides the bottom
            // bar.
            if(list.isEmpty()){
                mBottomLayout.setVisibility(View.GONE);
            }else{
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            (mOverallView).loadError(0, "");
        }
    }
}
