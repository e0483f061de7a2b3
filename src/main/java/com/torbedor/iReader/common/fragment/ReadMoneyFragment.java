/*
 * Shows a read-money balance header, a "get"/"use" tab bar with three sub-filters under "use", and
 * a paged list of records in a RecyclerView built by ReadMoneyAdapter. Taps update the shared
 * fields category, mode, usedTypeIndex and tabType, clear the list and ask the presenter for fresh
 * data. showView takes each result back, fills the header and list, and after the next layout adds
 * a footer sized to fill the rest of the screen. onCreateView must run before any other method,
 * since it creates dataList, adapter and every view the others use.
 */
package com.torbedor.iReader.common.fragment;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.ReadMoneyAdapter;
import com.torbedor.iReader.common.model.entity.ReadMoneyBean;
import com.torbedor.iReader.common.presenter.ReadMoneyPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.widiget.EmptyView;
import com.torbedor.iReader.common.widiget.LoadingLayout;
import com.torbedor.iReader.common.widiget.NoDataView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;

/**
 * Handles its own click and pull-to-refresh events, so one instance is registered as the listener
 * for all of its tappable views.
 */
public class ReadMoneyFragment extends BaseFragment<ReadMoneyPresenter> implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    String category;
    String mode;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EmptyView emptyView;
    private TextView tvGet;
    private TextView tvUsed;
    private LinearLayout usedTypesLayout;
    private TextView tvBooks;
    private TextView tvListenBooks;
    private TextView tvOthers;

    /**
     * Set to 1 for the get tab and 2 for the use tab, in step with the adapter's setDifferentType
     * call; the sub-filter taps leave it unchanged.
     */
    int tabType;
    // 1 = books, 2 = listen books, 3 = others
    private int usedTypeIndex;
    private View rootView;
    private View headerView;
    private View specialView;
    private TextView tvReadMoney;
    private TextView tvPay;
    private TextView tvPaySubtitle;
    private RelativeLayout rlGet;
    private RelativeLayout rlUse;
    private ReadMoneyAdapter adapter;
    /**
     * Set by showView and read later by the layout callback to choose between the no-data footer
     * and the loading footer.
     */
    private boolean isEmpty;
    private NoDataView noDataView;
    private String recordUrl;
    private String rechargeUrl;

    private LoadingLayout loadingLayout;

    /**
     * Returns the screen height minus a child's bottom edge, which is in the RecyclerView's
     * coordinates; for a 2000 px screen and a bottom of 1400 it returns 600. The result is
     * negative when the bottom lies below the screen height.
     */
    public int calculateFooterHeight(int bottom) {
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        return screenHeight - bottom;
    }


    private ArrayList<ReadMoneyBean.BodyBean.ListBean> dataList;


    /**
     * The presenter is set here rather than in onCreateView, so mPresenter is ready before the
     * adapter, which receives it, is built.
     */
    public ReadMoneyFragment() {
        setPresenter(new ReadMoneyPresenter(this));
    }


    /**
     * Also drops the footer so that showView can attach a footer resized for the new content; it
     * throws if called before onCreateView has created dataList and adapter.
     */
    public void clearData() {
        dataList.clear();
        adapter.removeFooterView();
        adapter.notifyDataSetChanged();
    }


    /**
     * Passes false as the first argument; the load-more callback passes true with the same
     * category and mode.
     */
    public void loadData() {
        mPresenter.getData(false, category, mode);
    }


    @Override
    public void onClick(View view) {
        // The get tab clears the category, so its request carries a null category.
        if (view==rlGet) {
            setChoose(tvGet);
            clearData();
            category=null;
            mode="get";
            loadData();
            tabType=1;
            adapter.setDifferentType(1,1);
        }else if (view==rlUse){
            setChoose(tvUsed);
            // Restores the last chosen sub-filter, so after tapping "ting" and then the get tab,
            // returning to the use tab requests "ting" again; the sub-filter highlight is not
            // redrawn here.
            if (usedTypeIndex==1){
                category="book";
            }else if(usedTypeIndex==2){
                category="ting";
            }else {
                category="other";
            }
            mode="use";
            clearData();
            loadData();
            tabType=2;
            adapter.setDifferentType(2, 1);
        }else if (view==tvBooks){
            setUsedTypes(tvBooks);
            category="book";
            usedTypeIndex=1;
            mode="use";
            clearData();
            loadData();
        }else if (view==tvListenBooks){
            setUsedTypes(tvListenBooks);
            category="ting";
            usedTypeIndex=2;
            mode="use";
            clearData();
            loadData();
        }else if (view==tvOthers){
            setUsedTypes(tvOthers);
            category="other";
            usedTypeIndex=3;
            mode="use";
            clearData();
            loadData();
        }else if (view==tvPay){
            mPresenter.loadUrl(rechargeUrl);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_read_money, container, false);
        recyclerView = rootView.findViewById(R.id.rv);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        emptyView = rootView.findViewById(R.id.empty_view);
        // Header and sub-filter views are inflated without attaching to the container, because the
        // adapter places them as rows of the list.
        headerView = inflater.inflate(R.layout.fragment_read_money_header, container, false);
        specialView = inflater.inflate(R.layout.fragment_read_money_special, container, false);
        tvReadMoney = headerView.findViewById(R.id.tv_read_money);
        tvPay = headerView.findViewById(R.id.tv_pay);
        tvPaySubtitle = headerView.findViewById(R.id.tv_pay_subtitle);
        tvGet = specialView.findViewById(R.id.tv_get);
        tvUsed = specialView.findViewById(R.id.tv_used);
        rlGet = specialView.findViewById(R.id.rl_get);
        rlUse = specialView.findViewById(R.id.rl_use);
        usedTypesLayout = specialView.findViewById(R.id.ll_used_types);
        tvBooks = specialView.findViewById(R.id.tv_books);
        tvListenBooks = specialView.findViewById(R.id.tv_listenBooks);
        tvOthers = specialView.findViewById(R.id.tv_others);
        rlGet.setOnClickListener(this);
        rlUse.setOnClickListener(this);
        tvOthers.setOnClickListener(this);
        tvListenBooks.setOnClickListener(this);
        tvBooks.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvReadMoney.setTypeface(CommonUtil.getNumberTypeFace());
        emptyView.setOnViewClickListener(new EmptyView.OnViewClickListener() {
            @Override
            public void onClick(View v) {
                refresh(true);
            }
        });
        // Start state matches the get tab: null category and mode "get", with the books sub-filter
        // (index 1) preselected for the use tab.
        category=null;
        mode = "get";
        usedTypeIndex=1;
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(PluginRely.getColor(R.color.colorAccent));
        noDataView = new NoDataView(getActivity());
        dataList = new ArrayList<>();
        adapter = new ReadMoneyAdapter(getActivity(), dataList,mPresenter);
        loadingLayout=new LoadingLayout(getActivity());
        loadingLayout.mErrorTxt.setTextSize(13);
        adapter.addHeaderView(headerView);
        adapter.addSpecialView(specialView);
        adapter.setDifferentType(1,1);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnLoadMoreListener(new ReadMoneyAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (tabType==1){
                    mPresenter.getData(true, category, mode);
                }else {
                    mPresenter.getData(true, category, mode);
                }
            }

            @Override
            public void onRetry() {

            }
        });
        // Shows the spinner and starts the first load before the view is returned.
        refresh(true);
        return rootView;

    }

    @Override
    public void onRefresh() {
        refresh(true);
    }

    /**
     * Passing false only stops the spinner; only true triggers loadData. The null check covers
     * calls before onCreateView has found the layout.
     */
    public void refresh(boolean isRefresh) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(isRefresh);
        }

        if (isRefresh) {
            loadData();
        }

    }

    public void setChoose(View view) {
        // setCompoundDrawables uses the drawable's current bounds, so the bounds are set from its
        // minimum size first or the underline would draw with empty bounds.
        Drawable drawable = getResources().getDrawable(R.drawable.bottom_line);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // Any view other than tvGet selects the use tab and shows the sub-filter row.
        if (view == tvGet) {
            tvGet.setTextColor(getResources().getColor(R.color.color_1680fc));
            tvGet.setCompoundDrawables(null, null, null, drawable);
            tvUsed.setTextColor(Color.parseColor("#222222"));
            tvUsed.setCompoundDrawables(null, null, null, null);
            usedTypesLayout.setVisibility(View.GONE);
        } else {
            tvUsed.setTextColor(getResources().getColor(R.color.color_1680fc));
            tvUsed.setCompoundDrawables(null, null, null, drawable);
            tvGet.setTextColor(Color.parseColor("#222222"));
            tvGet.setCompoundDrawables(null, null, null, null);
            usedTypesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights exactly one of the three sub-filters and resets the other two; any other view
     * leaves all three as they are.
     */
    public void setUsedTypes(TextView usedType) {
        if (usedType == tvBooks) {
            tvBooks.setBackgroundResource(R.drawable.checkd_userd);
            tvBooks.setTextColor(getResources().getColor(R.color.color_1680fc));
            tvListenBooks.setBackgroundResource(R.drawable.uncheckd_userd);
            tvListenBooks.setTextColor(Color.parseColor("#A6222222"));
            tvOthers.setBackgroundResource(R.drawable.uncheckd_userd);
            tvOthers.setTextColor(Color.parseColor("#A6222222"));
        } else if (usedType == tvListenBooks) {
            tvBooks.setBackgroundResource(R.drawable.uncheckd_userd);
            tvBooks.setTextColor(Color.parseColor("#A6222222"));
            tvListenBooks.setBackgroundResource(R.drawable.checkd_userd);
            tvListenBooks.setTextColor(getResources().getColor(R.color.color_1680fc));
            tvOthers.setBackgroundResource(R.drawable.uncheckd_userd);
            tvOthers.setTextColor(Color.parseColor("#A6222222"));
        } else if (usedType == tvOthers) {
            tvBooks.setBackgroundResource(R.drawable.uncheckd_userd);
            tvBooks.setTextColor(Color.parseColor("#A6222222"));
            tvListenBooks.setBackgroundResource(R.drawable.uncheckd_userd);
            tvListenBooks.setTextColor(Color.parseColor("#A6222222"));
            tvOthers.setBackgroundResource(R.drawable.checkd_userd);
            tvOthers.setTextColor(getResources().getColor(R.color.color_1680fc));
        }
    }

    public void showNoMore() {
        loadingLayout.setViewVisibility(2);
    }

    /**
     * Stops the spinner and clears the old rows and footer before adding the new result, so every
     * call redraws the list from empty.
     */
    public void showView(ReadMoneyBean readMoneyBean, boolean isLoadMore, boolean isError) {
        refresh(false);
        clearData();
        // A null result or body shows the empty view's error state and sets isEmpty, so the layout
        // callback adds the no-data footer.
        if (readMoneyBean != null && readMoneyBean.getBody() != null) {
            emptyView.loadSuccess(false);
            // The header fields are updated only when a head is present; otherwise the previous
            // amount, tag and URLs stay.
            if (readMoneyBean.getBody().getHead() != null) {
                tvReadMoney.setText(readMoneyBean.getBody().getHead().getTotalAmount() + "");
                tvPaySubtitle.setText(readMoneyBean.getBody().getHead().getTag());
                rechargeUrl = readMoneyBean.getBody().getHead().getRechargeUrl();
                recordUrl = readMoneyBean.getBody().getHead().getRechargeRecordUrl();
                adapter.setRechareUrl(recordUrl);
                adapter.setConsumeUrl(readMoneyBean.getBody().getHead().getConsumeUrl());
            }
            if (readMoneyBean.getBody().getList() != null && readMoneyBean.getBody().getList().size() > 0) {
                isEmpty = false;
                dataList.addAll(readMoneyBean.getBody().getList());
                // isError takes precedence over isLoadMore when choosing the loading layout
                // state.
                if (isError) {
                    // Maps the result to a loading-layout state: an error gives 1, more pages give
                    // 0, and the last page gives 2 via showNoMore.
                    loadingLayout.setViewVisibility(1);
                }else if(isLoadMore){
                    loadingLayout.setViewVisibility(0);
                }else {
                    showNoMore();
                }
                loadingLayout.setBackground();
            }else {
                isEmpty=true;
            }
        }else {
            isEmpty=true;
            emptyView.loadError();
        }
        adapter.setIsLoadMore(isLoadMore);
        adapter.notifyDataSetChanged();
        // Row positions are known only after the notified data has been laid out, so the footer is
        // added from a one-time global layout callback.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so each showView call adds exactly one footer
                // however many layout passes follow.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int lastItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                View lastVisiableChild = recyclerView.getLayoutManager().findViewByPosition(lastItemPosition);
                if (lastVisiableChild != null) {
                    // The footer takes up the gap between the last visible row and the screen
                    // height, for example 600 px when that row ends at 1400 on a 2000 px screen.
                    int holeSize = calculateFooterHeight(lastVisiableChild.getBottom());
                    if (isEmpty) {
                        adapter.addEmptyViewAsFooter(noDataView, holeSize);
                    } else {
                        adapter.addFooterView(loadingLayout, holeSize);
                    }
                } else {
                    // With no visible last child there is no gap to measure, so the loading footer
                    // is added with height 0.
                    adapter.addFooterView(loadingLayout, 0);
                }
                // A second notify is needed because the footer is added after the first notify has
                // already been laid out.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
