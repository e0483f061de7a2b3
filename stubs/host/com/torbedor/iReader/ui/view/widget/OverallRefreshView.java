// Stand-in for the host app's OverallRefreshView: a page with an optional toolbar over a pull-to-refresh list, a load-more footer and a loading/empty/error view.
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.toolbar.ZYToolbar;

public class OverallRefreshView extends FrameLayout
{
    public interface OnRefreshLoadMoreListener
    {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The list's last row while more pages may come; showNoMore says the list is complete.
     */
    public static class FooterLoadingLayout extends TextView
    {
        private String mNoMoreTips = "没有更多了";

        public FooterLoadingLayout(Context context)
        {
            super(context);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            setTextColor(0xFF999999);
            setText("加载中…");
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
        }

        public void showNoMore()
        {
            setText(mNoMoreTips);
        }
    }

    public ZYToolbar mToolBar;
    public SwipeRefreshLayout mSwipeLayout;
    public SuperRecycleView mSuperRecycleView;
    public FooterLoadingLayout mFooterLoadingLayout;
    public CommonEmptyView mEmptyView;
    private OnRefreshLoadMoreListener mListener;
    private RecyclerView.Adapter mListAdapter;

    public OverallRefreshView(Context context)
    {
        super(context);
    }

    public OverallRefreshView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Builds the page: the toolbar (when wanted) on top, the list below it, the footer when the
     * list loads more, and the empty view in its loading state.
     */
    public void initView(boolean immersive, boolean useToolbar, boolean loadMore)
    {
        Context context = getContext();
        int top = 0;
        if (useToolbar)
        {
            mToolBar = new ZYToolbar(context);
            mToolBar.setImmersive(immersive);
            top = (int) (48 * getResources().getDisplayMetrics().density) + (immersive ? statusBarHeight() : 0);
            addView(mToolBar, new LayoutParams(LayoutParams.MATCH_PARENT, top));
        }
        mSwipeLayout = new SwipeRefreshLayout(context);
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listParams.topMargin = top;
        addView(mSwipeLayout, listParams);
        mSuperRecycleView = new SuperRecycleView(context);
        mSuperRecycleView.setLayoutManager(createLayoutManage());
        mSwipeLayout.addView(mSuperRecycleView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFooterLoadingLayout = new FooterLoadingLayout(context);
        if (loadMore)
        {
            mSuperRecycleView.setFooterView(mFooterLoadingLayout);
        }
        mEmptyView = new CommonEmptyView(context);
        mEmptyView.setBackgroundColor(0xFFFCFCFC);
        LayoutParams emptyParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        emptyParams.topMargin = top;
        addView(mEmptyView, emptyParams);
        mEmptyView.loading();
    }

    public void setRefreshListener(OnRefreshLoadMoreListener listener)
    {
        mListener = listener;
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                mListener.onRefresh();
            }
        });
        mSuperRecycleView.setOnLoadMore(new Runnable()
        {
            @Override
            public void run()
            {
                mListener.onLoadMore();
            }
        });
        mEmptyView.setOnViewClickListener(v ->
        {
            mEmptyView.loading();
            mListener.onRefresh();
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter)
    {
        mListAdapter = adapter;
        mSuperRecycleView.setAdapter(adapter);
    }

    public SuperRecycleView getSuperRecycleView()
    {
        return mSuperRecycleView;
    }

    public SwipeRefreshLayout getSwipeLayout()
    {
        return mSwipeLayout;
    }

    public void notifyDataSetChanged()
    {
        if (mSuperRecycleView.getAdapter() != null)
        {
            mSuperRecycleView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * A load is over: hasMore false marks the list complete; an empty list shows the empty view.
     */
    public void loadDataDone(boolean hasMore)
    {
        mSuperRecycleView.notifyMoreFinish(hasMore);
        if (!hasMore)
        {
            mFooterLoadingLayout.showNoMore();
        }
        mEmptyView.loadSuccess(mListAdapter == null || mListAdapter.getItemCount() == 0);
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * Shows the error view (with msg when given); tapping it refreshes.
     */
    public void loadError(int code, String msg)
    {
        mSuperRecycleView.notifyMoreFinish(true);
        mEmptyView.loadError(msg);
        mSwipeLayout.setRefreshing(false);
    }

    public void setLoadNoMoreTips(String tips)
    {
        mFooterLoadingLayout.mNoMoreTips = tips;
    }

    protected RecyclerView.LayoutManager createLayoutManage()
    {
        return new LinearLayoutManager(getContext());
    }

    private static int statusBarHeight()
    {
        int id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : Resources.getSystem().getDimensionPixelSize(id);
    }
}
