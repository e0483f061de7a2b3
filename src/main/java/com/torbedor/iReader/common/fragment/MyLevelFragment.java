/*
 * Fragment that shows a level page: a vertical list, filled and refreshed by the presenter, with
 * pull-to-refresh, an empty/error view, a title bar that fades in as the list scrolls, a
 * task-reward dialog and a book-selection overlay. The constructor attaches the presenter,
 * onViewCreated starts the first load, and the presenter reports back through the public methods
 * (setData, loadSuccess, initLoadError, the notify calls and the show calls). The scroll listener,
 * resetTopBar and the lifecycle callbacks share the title-bar alpha, the top shadow's state and
 * the cached status-bar mode.
 */
package com.torbedor.iReader.common.fragment;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.MyLevelAdapter;
import com.torbedor.iReader.common.fetcher.mylevel.model.GiftBookModel;
import com.torbedor.iReader.common.fetcher.mylevel.model.LevelPackagesModel;
import com.torbedor.iReader.common.fetcher.mylevel.model.TaskModel;
import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.common.model.GiftData;
import com.torbedor.iReader.common.presenter.MyLevelPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.EventReporter;
import com.torbedor.iReader.common.view.LevelGiftSelectBookView;
import com.torbedor.iReader.common.widiget.EmptyView;
import com.torbedor.iReader.common.widiget.LinearLayoutManagerAccurateOffset;
import com.torbedor.iReader.common.widiget.swipeRefreshLayout.MultiSwipeRefreshLayout;
import com.torbedor.iReader.common.widiget.swipeRefreshLayout.NumbSwipeRefreshLayout;
import com.torbedor.iReader.compat.bookstore3.CompatUtils;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import java.util.List;

/**
 * 我的等级
 */
public class MyLevelFragment extends BaseFragment<MyLevelPresenter> {
    private NumbSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private TitleBar titleBar;
    private View topShadow;
    private MyLevelAdapter adapter;
    /**
     * Overlay created on first use by showSelectBookView and kept afterwards; while it is non-null
     * it gets the first chance at the back key.
     */
    @Nullable
    private LevelGiftSelectBookView selectBookView;

    /**
     * Container that the book-selection overlay is added to, so it draws above the list.
     */
    private ViewGroup rootView;

    private final int statusBarHeight = PluginRely.getStatusBarHeight();

    /**
     * Scroll offset at which the title bar starts to fade in; onCreateView adds the status bar
     * height to it, because the title background is extended by the same amount.
     */
    private float titleBarHeight = CommonUtil.dipToPixel2(64);

    /**
     * Scroll distance over which the title bar goes from transparent to opaque, so opaque is
     * reached at titleBarHeight + fadeDistance.
     */
    private float fadeDistance = CommonUtil.dipToPixel2(30);

    /**
     * Last status-bar mode sent to the fragment manager; it starts as true, so the first call with
     * true does nothing.
     */
    private boolean statusBarLight = true;

    /**
     * Built on the first reward and reused for later ones.
     */
    @Nullable
    private ZYDialog rewardDialog;

    public MyLevelFragment() {
        setPresenter(new MyLevelPresenter(this));
    }

    /**
     * Passes the result to the overlay only if it has been created; otherwise the call does
     * nothing.
     */
    public void drawBookSuccess(int position) {
        if (selectBookView != null) {
            selectBookView.drawBookSuccess(position);
        }
    }

    /**
     * Stops the refresh spinner and switches the empty view to its error state, whose error view
     * retries the load when clicked.
     */
    public void initLoadError() {
        refreshLayout.setRefreshing(false);
        emptyView.loadError();
    }

    public boolean isGiftRecyclerViewIdle() {
        return adapter.isGiftRecyclerViewIdle();
    }

    public void loadSuccess() {
        setRefreshing(false);
        emptyView.loadSuccess();
    }

    /**
     * Spaces are removed and extra URL parameters appended before launching; empty or null URLs,
     * or a fragment with no activity, launch nothing.
     */
    public void loadUrl(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = url.replace(" ", "");
        if (getActivity() != null) {
            PluginRely.startActivityOrFragment(getActivity(), PluginRely.appendURLParam(url), null);
        }
    }

    public void notifyPackageLoadStateChanged(int loadType) {
        adapter.notifyPackageLoadStateChanged(loadType);
    }

    public void notifyPackageStateChanged(@Nullable String packageId) {
        adapter.notifyPackageStateChanged(packageId);
    }

    /**
     * The item refresh runs 200 ms later, and adapter is checked again then because the delay can
     * outlast it.
     */
    public void notifyTaskStateChanged(int taskPosition) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyItemChanged(taskPosition);
                }
            }
        }, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The page closes only when this request code returns RESULT_CANCELED.
        if (requestCode == 28672 && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public boolean onBackPress() {
        // The overlay handles back first; only if it does not consume the key does the default
        // back handling run.
        return (selectBookView != null && selectBookView.onBackPress()) || super.onBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception while building or reporting the exposure event is swallowed, so reporting
        // cannot stop the fragment from being created.
        try {
            EventMapData eventMapData = new EventMapData();
            eventMapData.page_type = "my_level";
            eventMapData.page_key = "my_level";
            eventMapData.page_name = "我的等级";
            eventMapData.cli_res_type = "expose";
            eventMapData.station_uid = "S15972163054958";
            EventReporter.showEvent(eventMapData, false);
        } catch (Exception e) {
            // Ignore
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.my_level_fragment, container, false);

        rootView = fragmentView.findViewById(R.id.rootView);
        emptyView = fragmentView.findViewById(R.id.emptyView);

        // Only a click on the error view reloads; clicks elsewhere on the empty view are ignored.
        emptyView.setOnViewClickListener(new EmptyView.OnViewClickListener() {
            @Override
            public void onClick(View view) {
                if (view == emptyView.mErrorView) {
                    emptyView.loading();
                    mPresenter.loadData();
                }
            }
        });

        titleBar = fragmentView.findViewById(R.id.title_bar);
        titleBar.setImmersive(getIsImmersive());
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLevelFragment.this.finish();
            }
        });
        CommonUtil.setActionBarBackground(titleBar.getNavigationView(), getActivity());

        titleBar.addMenu(new Menu<View>() {
            @Override
            public View getMenuView() {
                TextView rule = new TextView(PluginRely.getAppContext());
                rule.setText(R.string.my_level_rule);
                rule.setTextColor(CompatUtils.getColor(getActivity(), R.color.color_fcfcfc));
                rule.setGravity(Gravity.CENTER_VERTICAL);
                rule.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                rule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // inQuickClick drops rapid repeat taps so the rule page is not opened
                        // twice.
                        if (PluginRely.inQuickClick()) {
                            return;
                        }
                        openRule();
                    }
                });
                return rule;
            }
        });
        // Only the right padding is changed, so the rule text keeps a margin from the screen edge.
        titleBar.setPadding(titleBar.getPaddingLeft(),
                titleBar.getPaddingTop(),
                getResources().getDimensionPixelSize(R.dimen.item_padding_lr),
                titleBar.getPaddingBottom());
        titleBar.setTitle(R.string.my_level);

        topShadow = fragmentView.findViewById(R.id.top_shadow);

        // The title background is made taller by the status bar height so it also covers the
        // status bar area.
        View titleBg = fragmentView.findViewById(R.id.titleBg);
        ViewGroup.LayoutParams layoutParams = titleBg.getLayoutParams();
        layoutParams.height += statusBarHeight;
        titleBg.setLayoutParams(layoutParams);

        titleBarHeight += statusBarHeight;

        refreshLayout = fragmentView.findViewById(R.id.num_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadData();
            }
        });
        refreshLayout.setColorSchemeColors(PluginRely.getColor(R.color.theme_color_font));
        refreshLayout.setEnabled(true);

        recyclerView = fragmentView.findViewById(R.id.recyclerView);
        // Item animations are off, so items changed by notifyItemChanged are redrawn without a
        // change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);

        // Registers the list as the refresh layout's swipeable child, the view it checks for
        // scroll position.
        refreshLayout.setSwipeableChildren(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerAccurateOffset
                (getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new MyLevelAdapter(mPresenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            ArgbEvaluator evaluator = new ArgbEvaluator();
            int startColor = getResources().getColor(R.color.color_fcfcfc);
            int endColor = getResources().getColor(R.color.item_h1_text_color);

            float lastAlpha = 0;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Worked example with titleBarHeight 264 px and fadeDistance 90 px: offset 100
                // gives alpha 0, offset 309 gives (309 - 264) / 90 = 0.5, and offsets above 354
                // take the else branch.
                int verticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                float scrollTotalHeight = fadeDistance + titleBarHeight;
                if (scrollTotalHeight >= verticalScrollOffset) {
                    //渐变
                    float alpha = verticalScrollOffset < titleBarHeight
                            ? 0 : (verticalScrollOffset - titleBarHeight) / fadeDistance;
                    alpha = Math.max(alpha, 0);

                    // Alpha only rises while scrolling down and only falls while scrolling up, so
                    // a stale offset cannot make the bar flicker the wrong way.
                    if (dy > 0) {
                        alpha = Math.max(alpha, lastAlpha);
                    } else {
                        alpha = Math.min(alpha, lastAlpha);
                    }
                    lastAlpha = alpha;

                    if (alpha > 0) {
                        topShadow.setVisibility(View.VISIBLE);
                        topShadow.setAlpha(alpha);
                    } else {
                        // When fully transparent the shadow is hidden and the status bar leaves
                        // light mode; alpha above zero does not switch it back, as only
                        // resetTopBar does.
                        topShadow.setVisibility(View.INVISIBLE);
                        updateStatusBarMode(false);
                    }
                    titleBar.getBackground().mutate().setAlpha((int) (alpha * 255));

                    // Title bar icons blend from the start color at alpha 0 to the heading text
                    // color at alpha 1.
                    int evaluate = (int) evaluator.evaluate(alpha, startColor, endColor);
                    titleBar.setColorFilter(evaluate);
                } else if (!(dy < 0 && lastAlpha < 1)) {
                    resetTopBar();
                    lastAlpha = 1;
                }
            }
        });

        return fragmentView;
    }

    public boolean canRecyle() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Puts the status bar back in light mode before the page leaves the screen.
        updateStatusBarMode(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Light mode is restored only when the shadow is visible at full alpha, meaning the title
        // bar was fully opaque when the page was left.
        if (topShadow != null && topShadow.getVisibility() == View.VISIBLE && topShadow.getAlpha() == 1) {
            updateStatusBarMode(true);
        } else {
            updateStatusBarMode(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bar starts fully opaque, and the scroll listener fades it only after the list moves.
        resetTopBar();

        emptyView.loading();
        mPresenter.loadData();
    }

    public void setData(@Nullable List<Object> data) {
        adapter.setItems(data);
    }

    public void setPackageModels(@Nullable List<LevelPackagesModel.PackageModel> packages) {
        adapter.setPackageModels(packages);
    }

    public void setPackagePosition(int position) {
        // Posted so the adapter gets the position on the next frame, after any pending list
        // update.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setPackagePosition(position);
            }
        });

    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    /**
     * A null or empty list shows nothing.
     */
    public void showDrawTaskRewardSuccess(@Nullable List<TaskModel.TaskGiftModel> rewards) {
        if (rewards == null || rewards.isEmpty()) {
            return;
        }

        if (rewardDialog == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.my_level_draw_task_success_dialog, null);
            View closeView = contentView.findViewById(R.id.ivClose);
            View yesView = contentView.findViewById(R.id.button);
            ZYDialog dialog = ZYDialog.newDialog(getActivity())
                    .setBackgroundResource(com.torbedor.iReader.common.R.color.transparent)
                    .setGravity(Gravity.CENTER)
                    .setContent(contentView)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Closing the dialog in any way shows the spinner and reloads the
                            // page, so the rewards appear in the data.
                            setRefreshing(true);
                            mPresenter.loadData();
                        }
                    })
                    .create();
            // Both the close icon and the button only dismiss; the reload comes from the dismiss
            // listener.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            yesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            rewardDialog = dialog;
        }

        LinearLayout linearLayout = rewardDialog.getContentView().findViewById(R.id.giftListGroup);
        // Rows from an earlier reward stay in the layout, so they are all hidden first and then
        // only the needed ones are shown.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        // At most three rewards are shown; with five rewards, rows 0 to 2 are filled and the last
        // two are skipped.
        for (int i = 0; i < rewards.size(); i++) {
            if (i >= 3) {
                break;
            }

            View child = linearLayout.getChildAt(i);
            // A row is inflated only when no earlier one exists at this index, so rows are reused
            // across calls.
            if (child == null) {
                child = LayoutInflater.from(getActivity()).inflate(R.layout.my_level_draw_task_reward_item, linearLayout, false);
                linearLayout.addView(child);
            }
            child.setVisibility(View.VISIBLE);
            ImageView icon = child.findViewById(R.id.tvIcon);
            TextView desc = child.findViewById(R.id.tvDesc);

            TaskModel.TaskGiftModel reward = rewards.get(i);
            desc.setText(reward.name);

            // Only the voucher and experience types set an icon; for other type ids the icon is
            // left unchanged.
            int typeId = reward.typeId;
            if (typeId == TaskModel.TaskGiftModel.Voucher) {
                icon.setImageResource(R.drawable.my_level_gift_coin);
            } else if (typeId == TaskModel.TaskGiftModel.Exp) {
                icon.setImageResource(R.drawable.my_level_gift_exp);
            }
        }

        rewardDialog.show();
    }

    public void showSelectBookView(@Nullable String packageId, @NonNull LevelPackagesModel.PackageModel.LevelGiftModel giftModel,
                                   @Nullable List<GiftBookModel> books) {
        // A null book list shows nothing, while an empty list still opens the overlay.
        if (books == null) {
            return;
        }

        if (selectBookView == null) {
            selectBookView = new LevelGiftSelectBookView(getActivity(), mPresenter);
            selectBookView.setVisibility(View.GONE);

            // Added hidden and once only; later calls reuse the same view.
            rootView.addView(selectBookView);
        }

        selectBookView.setVisibility(View.VISIBLE);

        selectBookView.show(packageId, giftModel, books);
    }

    final void openRule() {
        loadUrl(GiftData.URL_RULE);
    }

    /**
     * Forces the fully scrolled look: opaque background, shadow at full alpha, heading-colored
     * icons and a light status bar.
     */
    private void resetTopBar() {
        updateStatusBarMode(true);

        // mutate keeps the alpha change on this title bar's own background and not on a drawable
        // shared with other views.
        titleBar.getBackground().mutate().setAlpha(255);
        topShadow.setVisibility(View.VISIBLE);
        topShadow.setAlpha(1);
        titleBar.setColorFilter(getResources().getColor(R.color.item_h1_text_color));
    }

    /**
     * Skips the fragment-manager call when the mode is unchanged, so scroll events do not send it
     * again and again.
     */
    private void updateStatusBarMode(boolean light) {
        if (statusBarLight == light) {
            return;
        }
        statusBarLight = light;
        getCoverFragmentManager().setStatusBarMode(getCoverFragmentManager().getTopFragment(), light);
    }
}
