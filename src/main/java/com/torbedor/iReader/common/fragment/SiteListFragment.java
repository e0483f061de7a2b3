/*
 * Site-picking screen that shows a single-page list without swipe refresh. A tip bar sits under
 * the toolbar and a confirm bar at the bottom, and both stay hidden until data arrives. showView
 * fills the adapter and calls updateState(false, ""), which reveals both bars and leaves confirm
 * without a click listener. Only updateState(true, ...) attaches the listener, so only then does a
 * tap call submitId. updateListMargins shrinks the swipe layout to fit between the two bars.
 */
package com.torbedor.iReader.common.fragment;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.SiteListAdapter;
import com.torbedor.iReader.common.presenter.SiteListPresenter;
import com.torbedor.iReader.common.util.ResourceUtil2;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.List;

/**
 * 选择所在站点
 */
public class SiteListFragment extends BaseLoadMoreFragment<SiteListPresenter> implements View.OnClickListener {
    SiteListAdapter siteAdapter;
    FrameLayout bottomContainer;
    private int buttonHeight;
    private int buttonVerticalMargin;
    private int buttonHorizontalMargin;
    private TextView confirmText;
    private Drawable enabledBg, disabledBg;
    private int paddingHorizontal, paddingVertical;
    /**
     * The height reserved above the tip bar: the toolbar height, plus the status bar in immersive
     * mode.
     */
    int topOffset;
    TextView tipView;

    public SiteListFragment() {
        setPresenter(mPresenter = new SiteListPresenter(this));
    }



    @Override
    public boolean needLoadMore() {
        return false;
    }

    @Override
    public void CustomView() {
        buttonHeight = ResourceUtil2.getDimen(R.dimen.dp_48);
        // These values are in pixels as returned by ResourceUtil2.getDimen, not raw dp.
        buttonVerticalMargin = ResourceUtil2.getDimen(R.dimen.dp_20);
        buttonHorizontalMargin = ResourceUtil2.getDimen(R.dimen.dp_24);
        paddingHorizontal = ResourceUtil2.getDimen(R.dimen.dp_16);
        paddingVertical = ResourceUtil2.getDimen(R.dimen.dp_12);

        mOverallView.mToolBar.setTitle("选择你所在的站点");
        mOverallView.getSwipeLayout().setEnabled(false);

        //背景色
        disabledBg = ResourceUtil2.getShapeRoundBg(0, 0, buttonHeight / 2, ResourceUtil2.getColor(R.color.common_disable_bg));
        enabledBg = ResourceUtil2.getShapeRoundBg(0, 0, buttonHeight / 2, ResourceUtil2.getColor(R.color.common_accent));

        // For example, with a 60 px status bar and a 144 px button, an immersive screen gives
        // topOffset 204.
        topOffset = getIsImmersive() ? PluginRely.getStatusBarHeight() + buttonHeight : buttonHeight;
        tipView = new TextView(getContext());
        tipView.setTextColor(ResourceUtil2.getColor(R.color.common_text_primary));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil2.getDimen(R.dimen.sp_12));
        tipView.setBackgroundColor(ResourceUtil2.getColor(R.color.common_defult_bg));
        tipView.setGravity(Gravity.CENTER_VERTICAL);
        tipView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        // Hidden here and revealed by updateState, so it takes no space before the list loads.
        tipView.setVisibility(View.GONE);
        tipView.setText("请确认你所在的站点位置");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topOffset;
        mOverallView.addView(tipView, params);
        // Runs once, 200 ms later, so bottomContainer has been assigned by then even though it is
        // created below. The margins use whichever views are visible at that moment and are
        // recomputed when updateState shows the views.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateListMargins();
            }
        }, 200);

        bottomContainer = new FrameLayout(getContext());
        // While GONE and never laid out, its height is 0, so an early margin pass leaves no bottom
        // gap.
        bottomContainer.setVisibility(View.GONE);
        bottomContainer.setBackgroundColor(ResourceUtil2.getColor(R.color.white));
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomContainer.setLayoutParams(bottomParams);
        // Mutating gravity after setLayoutParams still applies, because addView uses this same
        // params object.
        bottomParams.gravity = Gravity.BOTTOM;
        mOverallView.addView(bottomContainer);

        confirmText = new TextView(getContext());
        confirmText.setTextColor(ResourceUtil2.getColor(R.color.white));
        confirmText.setGravity(Gravity.CENTER);
        confirmText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil2.getDimen(R.dimen.sp_16));
        confirmText.setText(ResourceUtil2.getString(R.string.confirm));
        FrameLayout.LayoutParams confirmParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
        confirmParams.leftMargin = confirmParams.rightMargin = buttonHorizontalMargin;
        confirmParams.topMargin = confirmParams.bottomMargin = buttonVerticalMargin;
        // No listener is attached here; updateState decides whether taps are accepted.
        bottomContainer.addView(confirmText, confirmParams);
    }


    @Override
    public RecyclerView.Adapter getAdapter() {
        if (siteAdapter == null) {
            siteAdapter = new SiteListAdapter(getContext(), mPresenter);
        }
        return siteAdapter;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmText) {
            mPresenter.submitId();
        }
    }

    @Override
    public void showView(Object result, boolean isLoadMore) {
        // Replaces the adapter contents with the result, which is assumed to be a List.
        siteAdapter.setData((List) result);
        mOverallView.loadDataDone(isLoadMore);
        // Every data load resets the button to the disabled look and removes its click handling.
        updateState(false,"");
    }

    public void updateState(boolean enabled, String name) {
        confirmText.setBackgroundDrawable(enabled ? enabledBg : disabledBg);
        // Removing the listener rather than only greying the button means disabled taps never
        // reach submitId.
        if(enabled) {
            confirmText.setOnClickListener(this);
        }else{
            confirmText.setOnClickListener(null);
        }
        bottomContainer.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
        // Recompute the list margins once the shown views have been laid out.
        mOverallView.post(new Runnable() {
            @Override
            public void run() {
                updateListMargins();
            }
        });
    }

    private void updateListMargins() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mOverallView.mSwipeLayout.getLayoutParams();
        // The tip bar adds its measured height only while visible. For example, topOffset 204 and
        // a 96 px tip give a top margin of 300.
        params.topMargin = topOffset + ((tipView.getVisibility() == View.VISIBLE) ? tipView.getHeight() : 0);
        // Uses the last laid-out height of the bottom bar, which is 0 until it has been measured.
        params.bottomMargin = bottomContainer.getHeight();
        mOverallView.mSwipeLayout.setLayoutParams(params);
    }
}
