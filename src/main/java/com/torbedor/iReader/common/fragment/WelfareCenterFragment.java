/*
 * Screen that shows the welfare center list. It builds its views, and a WelfareCenterPresenter
 * created in its constructor loads data and reports back through showView, showEmpty or showError.
 * The empty view starts in its loading state and also acts as a retry button that reloads through
 * the presenter. The adapter shares that same presenter. The presenter's needResume flag makes
 * onResume wake the visible ResumableViewHolder rows once. onCreateView must run before showView
 * or onResume, since both use the views and the layout manager it creates.
 */
package com.torbedor.iReader.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.WelfareCenterAdapter;
import com.torbedor.iReader.common.adapter.viewholder.ResumableViewHolder;
import com.torbedor.iReader.common.presenter.WelfareCenterPresenter;
import com.torbedor.iReader.common.widiget.GradientView;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.CommonEmptyView;
import com.torbedor.iReader.ui.view.widget.SuperRecycleView;

public class WelfareCenterFragment extends BaseFragment<WelfareCenterPresenter> {
    private WelfareCenterAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SuperRecycleView recyclerView;
    CommonEmptyView emptyView;
    private GradientView gradientView;
    private ZYToolbar toolbar;
    private View rootView;

    public WelfareCenterFragment() {
        super();
        // The presenter receives this fragment so it can push its results back through showView,
        // showEmpty and showError.
        setPresenter(new WelfareCenterPresenter(this));
    }

    public WelfareCenterAdapter getAdapter() {
        return adapter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_welfare_center, null, true);
        toolbar = rootView.findViewById(R.id.toolbar_layout_id);
        gradientView = rootView.findViewById(R.id.top_gradient_view);
        ImageView topBackground =  rootView.findViewById(R.id.top_background);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        // Shows loading until the presenter reports data, emptiness or an error.
        emptyView.loading();
        emptyView.setOnViewClickListener(v -> {
            mPresenter.refesh();
            emptyView.loading();
        });

        // 沉浸式的title
        toolbar.setImmersive(getIsImmersive());
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        toolbar.setTitle(getResources().getString(R.string.welfare_center_title));
        toolbar.setNavigationOnClickListener(v -> finish());
        // Two ARGB colors: the first is fully opaque (alpha 0xff) and the second fully transparent
        // (alpha 0x00), so the strip fades out.
        gradientView.setGradientBackgracd(new int[]{0xffffd7a7, 0x00ffe6c8});
        // The adapter gets the presenter too, so list rows and the fragment act on the same
        // presenter.
        adapter = new WelfareCenterAdapter(getContext(), mPresenter);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBgPaintColor(getResources().getColor(R.color.transparent));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when the presenter has set needResume, and clears it afterwards so the visible
        // rows are resumed once per request.
        if(mPresenter.needResume){
            int first = layoutManager.findFirstVisibleItemPosition();
            int end = layoutManager.findLastVisibleItemPosition();
            for (int i = first; i <= end; i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                // instanceof also skips null holders and rows of other types.
                if(holder instanceof ResumableViewHolder){
                    ((ResumableViewHolder)holder).onResume();
                }
            }
            mPresenter.needResume = false;
        }

    }

    public void showEmpty() {
        // Guards against calls that arrive before onCreateView has set emptyView.
        if (emptyView != null) emptyView.loadSuccess(true);
    }

    public void showError(){
        if (emptyView != null) emptyView.loadError();
    }

    public void showView() {
        WelfareCenterPresenter mPresenter = this.mPresenter;
        // Acts only once the presenter holds page data; otherwise the empty view keeps its current
        // state.
        if (mPresenter != null && mPresenter.pageData != null && mPresenter.pageData.mData != null) {
            emptyView.loadSuccess();
            adapter.setData(mPresenter.pageData.mData);
            recyclerView.notifyMoreFinish(false);
        }
    }
}
