/*
 * Shows a voucher screen: a header with the total voucher count, a collapsible list of vouchers
 * about to expire, and a main list switched by three tabs (get, use, expire), where the use tab
 * has three sub-filters. Tab and filter clicks set the shared fields usedType, action and
 * usedCategory, empty the main list and ask the presenter for a first page. showView and
 * showCoupondueData render a response bean into the two lists. After each showView, a one-shot
 * layout listener adds a footer sized to fill the screen below the last visible row. The header
 * and tab views are handed to the main adapter, so they scroll with the list.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.CouponAdapter;
import com.torbedor.iReader.common.adapter.ReadMoneyAdapter;
import com.torbedor.iReader.common.model.GiftData;
import com.torbedor.iReader.common.model.entity.CouponOverdueBean;
import com.torbedor.iReader.common.model.entity.ReadMoneyBean;
import com.torbedor.iReader.common.presenter.CouponPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.widiget.EmptyView;
import com.torbedor.iReader.common.widiget.LoadingLayout;
import com.torbedor.iReader.common.widiget.NoDataView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;

public class CouponFragment extends BaseFragment<CouponPresenter> implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private View headerView;
    private TextView seeOverdueText;
    private RecyclerView couponRecyclerView;
    private LinearLayout seeCouponLayout;
    private TextView totalCouponText;
    private TextView tipText;
    private View specialView;
    private TextView getTab;
    private TextView usedTab;
    private TextView overdueTab;
    private LinearLayout getLayout;
    private LinearLayout useLayout;
    private LinearLayout overdueLayout;
    /**
     * Given to couponAdapter at construction; this class clears and refills it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<CouponOverdueBean.BodyBean.ListBean> couponList;
    /**
     * Given to readMoneyAdapter at construction; clearData empties it and showView refills it.
     */
    private ArrayList<ReadMoneyBean.BodyBean.ListBean> readMoneyList;
    private CouponAdapter couponAdapter;
    private ReadMoneyAdapter readMoneyAdapter;
    private LoadingLayout couponLoadingLayout;
    private LoadingLayout readMoneyLoadingLayout;
    private LinearLayout usedTypesLayout;
    private NoDataView noDataView;
    /**
     * Set by showView and read later by its layout listener to choose the no-data footer over the
     * loading footer.
     */
    private boolean noData;
    /**
     * Height of the expiring-voucher list, measured after layout; it stays 0 until the first
     * measurement.
     */
    private int couponListHeight;
    private TextView booksTab;
    private TextView listenBooksTab;
    private TextView othersTab;
    /**
     * null for the get and expire tabs; "book", "ting" or "other" for the use tab, depending on
     * the sub-filter.
     */
    String usedType;
    /**
     * One of "get", "use" or "expire"; it is sent with usedType on every getData call.
     */
    String action;
    /**
     * Remembers the last use-tab sub-filter (1, 2 or 3), so opening the use tab again restores the
     * same usedType.
     */
    private int usedCategory;
    /**
     * Set to 1, 2 or 3 by the tab clicks; it stays 0 until the first tab click.
     */
    int listType;
    /**
     * The presenter is created here, so mPresenter exists before onCreateView passes it to both
     * adapters.
     */
    public CouponFragment() {
        setPresenter(new CouponPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_read_money, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        // The header and tab views are inflated without attaching to the container, so the adapter
        // can insert them as list rows.
        headerView = inflater.inflate(R.layout.fragment_coupon_header,container,false);
        specialView = inflater.inflate(R.layout.coupon_special,container,false);
        seeOverdueText = (TextView) headerView.findViewById(R.id.tv_see_overdue);
        couponRecyclerView = (RecyclerView) headerView.findViewById(R.id.rv_coupon);
        seeCouponLayout = (LinearLayout) headerView.findViewById(R.id.ll_see_coupon);
        totalCouponText = (TextView) headerView.findViewById(R.id.tv_coupon);
        tipText = (TextView) headerView.findViewById(R.id.tv_tip);
        getTab = (TextView) specialView.findViewById(R.id.tv_get);
        usedTab = (TextView) specialView.findViewById(R.id.tv_used);
        overdueTab = (TextView) specialView.findViewById(R.id.tv_overdue);
        getLayout = (LinearLayout) specialView.findViewById(R.id.ll_get);
        useLayout = (LinearLayout) specialView.findViewById(R.id.ll_use);
        overdueLayout = (LinearLayout) specialView.findViewById(R.id.ll_overdue);
        booksTab = (TextView) specialView.findViewById(R.id.tv_books);
        listenBooksTab = (TextView) specialView.findViewById(R.id.tv_listenBooks);
        othersTab = (TextView) specialView.findViewById(R.id.tv_others);
        usedTypesLayout = (LinearLayout) specialView.findViewById(R.id.ll_used_types);
        totalCouponText.setTypeface(CommonUtil.getNumberTypeFace());
        // Retrying from the empty view goes through refresh(true), which reloads both the main
        // list and the expiring list.
        emptyView.setOnViewClickListener(new EmptyView.OnViewClickListener() {
            @Override
            public void onClick(View v) {
                refresh(true);
            }
        });
        seeOverdueText.setOnClickListener(this);
        getLayout.setOnClickListener(this);
        useLayout.setOnClickListener(this);
        overdueLayout.setOnClickListener(this);
        othersTab.setOnClickListener(this);
        listenBooksTab.setOnClickListener(this);
        booksTab.setOnClickListener(this);
        tipText.setOnClickListener(this);
        // The starting state matches the get tab: no used type, action "get", and the books
        // sub-filter remembered for the use tab.
        usedType = null;
        action = "get";
        usedCategory = 1;


        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(new int[]{PluginRely.getColor(R.color.color_1680fc)});
        couponList = new ArrayList<>();
        couponAdapter = new CouponAdapter(getActivity(),couponList,mPresenter);
        couponLoadingLayout = new LoadingLayout(getActivity());
        couponRecyclerView.setAdapter(couponAdapter);
        couponLoadingLayout.mErrorTxt.setTextSize(13);
        // Tapping the error text on the expiring list's footer re-requests only that list, passing
        // true where refresh passes false.
        couponLoadingLayout.mErrorTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadCouponOverdueData(true);
            }
        });
        couponRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        noDataView = new NoDataView(getActivity());
        readMoneyList = new ArrayList<>();
        readMoneyAdapter = new ReadMoneyAdapter(getActivity(), readMoneyList,mPresenter);
        readMoneyLoadingLayout = new LoadingLayout(getActivity());
        readMoneyLoadingLayout.mErrorTxt.setTextSize(13);
        // Header, tab row and row-type setting are given to the adapter before it is attached; the
        // values 3,2 are the same ones the get tab sets on click.
        readMoneyAdapter.addHeaderView(headerView);
        readMoneyAdapter.addSpecialView(specialView);
        readMoneyAdapter.setDifferentType(3,2);
        recyclerView.setAdapter(readMoneyAdapter);
        // Loading more asks for a further page with the current usedType and action, passing true;
        // loadData passes false for a first page.
        readMoneyAdapter.setOnLoadMoreListener(new ReadMoneyAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(listType == 1){
                    mPresenter.getData(true,usedType,action);
                }else if(listType == 2){
                    mPresenter.getData(true,usedType,action);
                }else{
                    mPresenter.getData(true,usedType,action);
                }
            }

            @Override
            public void onRetry() {

            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The first load, which also starts the refresh spinner.
        refresh(true);
        return rootView;

    }

    /**
     * Keeps the swipe spinner in step with isLoadData. When true, it reloads the current tab and
     * the expiring list. showView calls it with false only to stop the spinner.
     */
    public void refresh(boolean isLoadData) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(isLoadData);
        }
        if (isLoadData){
            loadData();
            mPresenter.loadCouponOverdueData(false);
        }
    }

    @Override
    public void onRefresh() {
        refresh(true);
    }

    /**
     * Finds the clicked view by identity. Each tab or filter branch sets its filter fields before
     * clearData and loadData, because loadData reads them.
     */
    @Override
    public void onClick(View view) {
        if (view == seeOverdueText){
            // Changes the existing layout params in place. Showing the list pins the row to the
            // parent's bottom with no margin; hiding it removes the rule (0) and puts back a 16dp
            // bottom margin.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seeCouponLayout.getLayoutParams();
            if(couponRecyclerView.getVisibility() == View.GONE){
                couponRecyclerView.setVisibility(View.VISIBLE);
                seeCouponLayout.setBackgroundResource(R.color.color_FFF5F5F5);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.bottomMargin = 0;
            }else{
                couponRecyclerView.setVisibility(View.GONE);
                seeCouponLayout.setBackgroundResource(R.color.transparent);
                layoutParams.bottomMargin = CommonUtil.dipToPixel(getActivity(),16);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            }
        }else if(view == tipText){
            mPresenter.loadUrl(GiftData.URL_RULE_VOUCHER);
        }else if(view == getLayout){
            listType = 1;
            usedType = null;
            action = "get";
            highlightTab(getTab);
            clearData();
            loadData();
            readMoneyAdapter.setDifferentType(3,2);
        }else if(view == useLayout){
            listType = 2;
            if(usedCategory == 1){
                usedType = "book";
            }else if(usedCategory == 2){
                usedType = "ting";
            }else{
                usedType = "other";
            }
            action = "use";
            highlightTab(usedTab);
            clearData();
            loadData();
            readMoneyAdapter.setDifferentType(4,2);

        }else if(view == overdueLayout){
          listType = 3;
          usedType = null;
          action = "expire";
          highlightTab(overdueTab);
          clearData();
          loadData();
          readMoneyAdapter.setDifferentType(5,2);
        }else if(view == booksTab){
          setUsedTypes((TextView) view);
          usedType = "book";
          usedCategory = 1;
          action = "use";
          clearData();
          loadData();
        }else if(view == listenBooksTab){
          setUsedTypes((TextView) view);
          usedType = "ting";
          usedCategory = 2;
            action = "use";
            clearData();
            loadData();
        }else if(view == othersTab){
          setUsedTypes((TextView) view);
          usedType = "other";
            usedCategory = 3;
            action = "use";
            clearData();
            loadData();
        }
    }

    /**
     * Exactly one of the three filter tabs gets the checked background and accent color, and the
     * other two are unchecked. Any other view passed here changes nothing.
     */
    public void setUsedTypes(TextView view){
        if(view == booksTab){
            booksTab.setBackgroundResource(R.drawable.checkd_userd);
            booksTab.setTextColor(getResources().getColor(R.color.color_1680fc));
            listenBooksTab.setBackgroundResource(R.drawable.uncheckd_userd);
            listenBooksTab.setTextColor(Color.parseColor("#A6222222"));
            othersTab.setBackgroundResource(R.drawable.uncheckd_userd);
            othersTab.setTextColor(Color.parseColor("#A6222222"));
        }else if(view == listenBooksTab){
            booksTab.setBackgroundResource(R.drawable.uncheckd_userd);
            booksTab.setTextColor(Color.parseColor("#A6222222"));
            listenBooksTab.setBackgroundResource(R.drawable.checkd_userd);
            listenBooksTab.setTextColor(getResources().getColor(R.color.color_1680fc));
            othersTab.setBackgroundResource(R.drawable.uncheckd_userd);
            othersTab.setTextColor(Color.parseColor("#A6222222"));
        }else if(view == othersTab){
            booksTab.setBackgroundResource(R.drawable.uncheckd_userd);
            booksTab.setTextColor(Color.parseColor("#A6222222"));
            listenBooksTab.setBackgroundResource(R.drawable.uncheckd_userd);
            listenBooksTab.setTextColor(Color.parseColor("#A6222222"));
            othersTab.setBackgroundResource(R.drawable.checkd_userd);
            othersTab.setTextColor(getResources().getColor(R.color.color_1680fc));
        }

    }

    /**
     * 高亮切换的tab标签
     * */
    private void highlightTab(View view){
        // setCompoundDrawables draws a drawable at its own bounds, so the bounds must be set first
        // or the underline would have no size. The same drawable goes to one tab only.
        Drawable drawable = getResources().getDrawable(R.drawable.bottom_line);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        if(view == getTab){
            getTab.setTextColor(getResources().getColor(R.color.color_1680fc));
            getTab.setCompoundDrawables(null, null, null, drawable);
            usedTab.setTextColor(Color.parseColor("#222222"));
            usedTab.setCompoundDrawables(null, null, null, null);
            overdueTab.setTextColor(Color.parseColor("#222222"));
            overdueTab.setCompoundDrawables(null, null, null, null);
            usedTypesLayout.setVisibility(View.GONE);
        }else if(view == usedTab){
            usedTab.setTextColor(getResources().getColor(R.color.color_1680fc));
            usedTab.setCompoundDrawables(null, null, null, drawable);
            getTab.setTextColor(Color.parseColor("#222222"));
            getTab.setCompoundDrawables(null, null, null, null);
            overdueTab.setTextColor(Color.parseColor("#222222"));
            overdueTab.setCompoundDrawables(null, null, null, null);
            usedTypesLayout.setVisibility(View.VISIBLE);
        }else{
            usedTab.setTextColor(Color.parseColor("#222222"));
            usedTab.setCompoundDrawables(null, null, null, null);
            getTab.setTextColor(Color.parseColor("#222222"));
            getTab.setCompoundDrawables(null, null, null, null);
            overdueTab.setTextColor(getResources().getColor(R.color.color_1680fc));
            overdueTab.setCompoundDrawables(null, null, null, drawable);
            usedTypesLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 获取刷新请求
     * */
    public void loadData(){
        // Requests the first page (false) for the current usedType and action.
        mPresenter.getData(false,usedType,action);

    }

    /**
     * Screen height minus the given bottom edge. For example, 1920 pixels of screen and a last row
     * ending at 1500 gives a 420-pixel footer.
     */
    public int calculateFooterHeight(int itemHeight){
        return getResources().getDisplayMetrics().heightPixels - itemHeight;
    }


    /**
     * 清除标签切换，分页切换时的数据
     * */
    public void clearData(){
        // Also removes the footer, because showView adds a fresh one, sized to the new content,
        // after layout.
        readMoneyList.clear();
        readMoneyAdapter.removeFooterView();
        readMoneyAdapter.notifyDataSetChanged();
    }

    /**
     *
     *  加载即将到期的代金券
     *
     * */
    public void showCoupondueData(CouponOverdueBean couponOverdueBean, boolean isLoadMore, boolean isError){

        // The list is emptied before any null check, so a null bean or body leaves the expiring
        // list empty.
        couponList.clear();
        couponAdapter.removeFooter();
        if(couponOverdueBean != null){
            if (couponOverdueBean.getBody() != null){
                Drawable drawable = getResources().getDrawable(R.drawable.photo_album_arrow_down);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                drawable.setAlpha(89);
                // A non-empty expire count other than "0" shows a warning text and color, with an
                // icon on the left and the arrow on the right. Otherwise a neutral prompt shows
                // with only the arrow.
                if(couponOverdueBean.getBody() != null && couponOverdueBean.getBody().getExpireCount() != null && !"".equals(couponOverdueBean.getBody().getExpireCount()) && !"0".equals(couponOverdueBean.getBody().getExpireCount())){
                    seeOverdueText.setText(couponOverdueBean.getBody().getExpireCount()+"代金券即将过期");
                    seeOverdueText.setTextColor(getResources().getColor(R.color.gift_center_coupon));
                    Drawable exclamationDrawable = getResources().getDrawable(R.drawable.icon_error);
                    exclamationDrawable.setBounds(0, 0, exclamationDrawable.getMinimumWidth(),
                            exclamationDrawable.getMinimumHeight());
                    seeOverdueText.setCompoundDrawables(exclamationDrawable,null,drawable,null);
                }else{
                    seeOverdueText.setText("查看代金券有效期");
                    seeOverdueText.setTextColor(getResources().getColor(R.color.item_h3_text_color));
                    seeOverdueText.setCompoundDrawables(null,null,drawable,null);
                }
                seeOverdueText.setCompoundDrawablePadding(CommonUtil.dipToPixel(getActivity(),4));
                // The footer is added only when the list has items. isError decides its state
                // first, then isLoadMore. Otherwise showNoMore(true) removes the footer that was
                // just added.
                if (couponOverdueBean.getBody().getList() == null || couponOverdueBean.getBody().getList().size() <= 0){
                }else{
                    couponAdapter.addFooterView(couponLoadingLayout);
                    couponList.addAll(couponOverdueBean.getBody().getList());
                    if(isError){
                        couponLoadingLayout.setViewVisibility(1);
                    }else{
                        if(isLoadMore){
                            couponLoadingLayout.setViewVisibility(4);
                        }else{
                            showNoMore(true);
                        }
                    }
                }

            }
        }

        // Runs in every case, including a null bean, so the adapter reflects the clear above.
        couponAdapter.notifyDataSetChanged();
    }


    /**
     * For the expiring list the footer is also removed. For the main list only the state is set,
     * because its footer is managed by showView's layout listener.
     */
    public void showNoMore(boolean isOverdue){
        if (isOverdue){
            couponLoadingLayout.setViewVisibility(2);
            couponAdapter.removeFooter();
        }else{
            readMoneyLoadingLayout.setViewVisibility(2);
        }
    }

    /**
     * 加载代金券/已用代金券/即将过期代金券的列表
     * */
    public void showView(ReadMoneyBean readMoneyBean,boolean isLoadMore,boolean isError) {
        // Stops the spinner without reloading, then empties the list and its footer before the new
        // data is applied.
        refresh(false);
        clearData();
        if (readMoneyBean != null) {
            if (readMoneyBean.getBody() != null) {
                emptyView.loadSuccess(false);
                if(readMoneyBean.getBody().getHead() != null){
                    // A total of 0 hides the row that opens the expiring list. The count is still
                    // written to the header.
                    int totalCoupon = readMoneyBean.getBody().getHead().getTotalVoucher();
                    if(totalCoupon == 0){
                        seeCouponLayout.setVisibility(View.GONE);
                    }else{
                        seeCouponLayout.setVisibility(View.VISIBLE);
                    }
                    totalCouponText.setText(totalCoupon+"");
                    readMoneyBean.getBody().getHead().getSignUrl();
                    readMoneyAdapter.setConsumeUrl(readMoneyBean.getBody().getHead().getConsumeUrl());
                }

                // A null or empty list sets noData, so the layout listener adds the no-data footer
                // in place of the loading footer.
                if (readMoneyBean.getBody().getList() == null || readMoneyBean.getBody().getList().size() <= 0) {
                    noData = true;
                } else {
                    noData = false;
                    readMoneyList.addAll(readMoneyBean.getBody().getList());
                    if(isError){
                        readMoneyLoadingLayout.setViewVisibility(1);
                    }else{
                        if(isLoadMore){
                            readMoneyLoadingLayout.setViewVisibility(0);
                        }else{
                            showNoMore(false);
                        }
                    }
                 // Called only when rows were added.
                 readMoneyLoadingLayout.setBackground();
                }
            } else {
                noData = true;
                emptyView.loadError();
            }
        } else {
            noData = true;
            emptyView.loadError();
        }
        // The load-more flag goes to the adapter for every response, including null or error ones.
        readMoneyAdapter.setIsLoadMore(isLoadMore);
        readMoneyAdapter.notifyDataSetChanged();
        // Each listener removes itself on its first callback, so it runs once per showView. This
        // one stores the expiring list's current height for the footer calculation.
        couponRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                couponRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                couponListHeight = couponRecyclerView.getHeight();
            }
        });
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Footer height is the screen height minus the bottom of the last visible row,
                // plus couponListHeight when the expiring list is visible. For example, 1920 −
                // 1500 = 420, and with a 300-pixel list shown the footer is 720.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                final View lastVisibleView = layoutManager.findViewByPosition(lastVisiblePosition);
                if (lastVisibleView != null) {
                    final int itemHeight = lastVisibleView.getBottom();
                    int footerHeight = calculateFooterHeight(itemHeight);
                    if (noData) {
                        if (couponRecyclerView.getVisibility() == View.GONE) {
                            readMoneyAdapter.addEmptyViewAsFooter(noDataView, footerHeight);
                        } else {
                            footerHeight += couponListHeight;
                            readMoneyAdapter.addEmptyViewAsFooter(noDataView, footerHeight);
                        }
                    } else {
                        if (couponRecyclerView.getVisibility() == View.GONE) {
                            readMoneyAdapter.addFooterView( readMoneyLoadingLayout,footerHeight);
                        } else {
                            footerHeight += couponListHeight;
                            readMoneyAdapter.addFooterView( readMoneyLoadingLayout,footerHeight);
                        }
                    }
                } else {
                    readMoneyAdapter.addFooterView( readMoneyLoadingLayout,0);
                }
                // Refreshes the adapter so the newly added footer is shown.
                readMoneyAdapter.notifyDataSetChanged();
            }
        });
    }
}
