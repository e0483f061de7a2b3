/*
 * Shows a level page as a vertical list built from one mixed list, where the class of each element
 * picks the row: MyLevelData gives a header with the user's level, experience bar and a horizontal
 * paged carousel of gift packages; FlagText gives a section title; TaskItem gives a task row with
 * an action button. Layout resource ids double as view types, so getItemViewType and
 * onCreateViewHolder must agree on the same three ids. The last bound header holder is kept, so
 * presenter updates to the package list, selected package and load state reach the carousel
 * without rebinding the list. The carousel's layout state is saved when the header is recycled and
 * restored on its next bind. Button clicks and carousel page changes all report to the one
 * presenter given to the constructor.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.fetcher.mylevel.model.FlagText;
import com.torbedor.iReader.common.fetcher.mylevel.model.LevelPackagesModel;
import com.torbedor.iReader.common.fetcher.mylevel.model.MyLevelData;
import com.torbedor.iReader.common.fetcher.mylevel.model.MyLevelModel;
import com.torbedor.iReader.common.fetcher.mylevel.model.TaskItem;
import com.torbedor.iReader.common.presenter.MyLevelPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.ImageHelper;
import com.torbedor.iReader.common.view.AdapterImageView;
import com.torbedor.iReader.common.view.MyLevelExpView;
import com.torbedor.iReader.common.widiget.recyclerview.PageTransformer;
import com.torbedor.iReader.common.widiget.recyclerview.PageTransformerAdapter;
import com.torbedor.iReader.common.widiget.recyclerview.PagerSnapHelper;
import com.torbedor.iReader.common.widiget.recyclerview.ScrollEventAdapter;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.util.List;

public class MyLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Mixed rows in display order; held by reference, not copied, and null means an empty list.
     */
    @Nullable
    private List<Object> items;
    @NonNull
    private MyLevelPresenter presenter;
    /**
     * Last header holder bound in onBindViewHolder; stays null until the header is first bound, so
     * the forwarding methods below do nothing before that.
     */
    @Nullable
    private HeaderViewHolder headerHolder;
    /**
     * Carousel layout manager state saved when the header is recycled, so the gift list keeps its
     * scroll position when the header scrolls back in.
     */
    @Nullable
    private Parcelable layoutState;

    public MyLevelAdapter(@NonNull MyLevelPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is a layout id from getItemViewType, so each branch inflates the same layout it
        // tests for; the default type 0 returned for an unknown element falls through to the
        // exception.
        if (viewType == R.layout.my_level_header) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_level_header, parent, false);
            return new MyLevelAdapter.HeaderViewHolder(headerView, presenter);
        } else if (viewType == R.layout.my_level_title) {
            View titleItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_level_title, parent, false);
            return new MyLevelAdapter.TitleViewHolder(titleItemView);
        } else if (viewType == R.layout.my_level_task_item) {
            View taskItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_level_task_item, parent, false);
            return new MyLevelAdapter.TaskViewHolder(taskItemView, presenter);
        } else {
            throw new IllegalArgumentException("不支持的类型" + viewType);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof HeaderViewHolder) {
            // Saving here, paired with the restore in bindHolder, lets a recycled and re-created
            // header reopen at the same package.
            layoutState = ((MyLevelAdapter.HeaderViewHolder) holder).giftRecycler.getLayoutManager().onSaveInstanceState();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rows can still be bound after setItems(null) or an empty list; skipping them avoids
        // indexing into nothing.
        if (items == null || items.isEmpty()) return;
        if (holder instanceof HeaderViewHolder) {
            // The reference is kept so later package updates reach this holder directly.
            headerHolder = (HeaderViewHolder) holder;
            MyLevelData data = (MyLevelData) items.get(position);
            headerHolder.bindHolder(data, layoutState);
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            FlagText text = (FlagText) items.get(position);
            titleViewHolder.titleView.setText(text.text);
            // Enabled titles get a drawable with rounded top corners; others get a flat fill of
            // the same colour, so section edges line up with the cards below.
            if (text.enabled) {
                titleViewHolder.titleView.setBackgroundResource(R.drawable.corner16_top_fcfcfc);
            } else {
                titleViewHolder.titleView.setBackgroundColor(titleViewHolder.titleView.getResources().getColor(R.color.color_fcfcfc));
            }
        } else if (holder instanceof TaskViewHolder) {
            TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
            taskViewHolder.bindData((TaskItem) items.get(position));
        } else {
            throw new IllegalArgumentException("不支持的类型");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The element's class, not its position, decides the row type, so the presenter may order
        // headers, titles and tasks freely.
        if (items != null) {
            Object obj = items.get(position);
            if (obj instanceof MyLevelData) {
                return R.layout.my_level_header;
            } else if (obj instanceof FlagText) {
                return R.layout.my_level_title;
            } else if (obj instanceof TaskItem) {
                return R.layout.my_level_task_item;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Reports idle when no header has been bound, since then there is no carousel that could be
     * scrolling.
     */
    public boolean isGiftRecyclerViewIdle() {
        return headerHolder == null || headerHolder.giftRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    public void setItems(@Nullable List<Object> items) {
        this.items = items;
        // The whole list is replaced, so every row is rebound, including the header.
        notifyDataSetChanged();
    }

    public void setPackageModels(@Nullable List<LevelPackagesModel.PackageModel> packageModels) {
        if (headerHolder != null) {
            headerHolder.setPackageModels(packageModels);
        }
    }

    public void setPackagePosition(int position) {
        if (headerHolder != null) {
            headerHolder.setPackagePosition(position);
        }
    }

    public void notifyPackageLoadStateChanged(final int loadType) {
        if (headerHolder != null) {
            headerHolder.notifyPackageLoadStateChanged(loadType);
        }
    }

    public void notifyPackageStateChanged(@Nullable final String packageId) {
        if (headerHolder != null) {
            headerHolder.notifyPackageStateChanged(packageId);
        }
    }

    /**
     * Holds only the title text view; its text and background are set in onBindViewHolder.
     */
    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Task row whose action button label, colours, shadow and click listener depend on the task
     * type and, for gifts, its status.
     */
    static class TaskViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        final MyLevelPresenter presenter;
        private TextView titleView;
        private TextView descView, couponView, expView;
        private ImageView shadowView;
        private TextView fetchView, progressView;

        /**
         * Created on first use and cleared on each bind, so rebinding a row reuses one buffer for
         * the progress text.
         */
        @Nullable
        private StringBuilder descBuilder;

        /**
         * Multiplies the button background by a half-transparent near-white colour, which washes
         * it out for a privilege that cannot be claimed yet.
         */
        private PorterDuffColorFilter filterColor = new PorterDuffColorFilter(Color.parseColor("#80fcfcfc"), PorterDuff.Mode.MULTIPLY);

        public TaskViewHolder(@NonNull View itemView, @NonNull MyLevelPresenter presenter) {
            super(itemView);
            this.presenter = presenter;
            titleView = itemView.findViewById(R.id.tvTitle);
            descView = itemView.findViewById(R.id.tvDesc);
            couponView = itemView.findViewById(R.id.tvCoupon);
            expView = itemView.findViewById(R.id.tvExp);
            shadowView = itemView.findViewById(R.id.fetchShadow);
            fetchView = itemView.findViewById(R.id.tvFetch);
            progressView = itemView.findViewById(R.id.tvProgress);
        }

        public void bindData(@NonNull TaskItem taskItem) {
            titleView.setText(taskItem.title);

            // Optional texts are shown only when non-empty and hidden with GONE otherwise, so a
            // reused row drops text left from an earlier task.
            if (!TextUtils.isEmpty(taskItem.subTitle)) {
                descView.setText(taskItem.subTitle);
                descView.setVisibility(View.VISIBLE);
            } else {
                descView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(taskItem.rewardName)) {
                couponView.setText(taskItem.rewardName);
                couponView.setVisibility(View.VISIBLE);
            } else {
                couponView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(taskItem.expName)) {
                expView.setText(taskItem.expName);
                expView.setVisibility(View.VISIBLE);
            } else {
                expView.setVisibility(View.GONE);
            }

            // Progress appears only for a positive threshold; for example current 3 and threshold
            // 10 gives "3/10".
            if (taskItem.threshold > 0) {
                progressView.setVisibility(View.VISIBLE);
                if (descBuilder == null) {
                    descBuilder = new StringBuilder();
                }
                descBuilder.setLength(0);
                descBuilder.append(taskItem.current)
                        .append("/")
                        .append(taskItem.threshold);
                progressView.setText(descBuilder);
            } else {
                progressView.setVisibility(View.GONE);
            }

            // Reset to visible before the switch because holders are reused; each case below hides
            // the shadow where its button has none.
            shadowView.setVisibility(View.VISIBLE);
            fetchView.setVisibility(View.VISIBLE);

            switch (taskItem.type) {
                case Recharge:
                    shadowView.setVisibility(View.GONE);
                    fetchView.setText("去充值");
                    fetchView.setTextColor(ContextCompat.getColor(APP.getAppContext(), R.color.booklibrary3_colorTextAccent));
                    fetchView.setBackgroundResource(R.drawable.corner12_60c3f8_a10);
                    fetchView.setOnClickListener(new RechargeClickListener(this, taskItem));
                    break;
                case Gift:
                    int status = taskItem.status;
                    // Status 0 is unfinished and shows the recharge-style button leading to the
                    // task, 1 is finished and shows the claim button with shadow, and 2 is claimed
                    // and shows an inactive label with no listener.
                    if (status == 0) {
                        // 未完成
                        shadowView.setVisibility(View.GONE);
                        fetchView.setText("去完成");
                        fetchView.setTextColor(ContextCompat.getColor(APP.getAppContext(), R.color.booklibrary3_colorTextAccent));
                        fetchView.setBackgroundResource(R.drawable.corner12_60c3f8_a10);
                        fetchView.setOnClickListener(new GiftClickListener(this, taskItem));
                    } else if (status == 1) {
                        // 已完成
                        fetchView.setText("领取");
                        fetchView.setTextColor(fetchView.getResources().getColor(R.color.color_fcfcfc));
                        fetchView.setBackgroundResource(R.drawable.my_level_gift_button_bg);
                        // Clears any dimming filter on the background so a claimable button draws
                        // in full colour.
                        fetchView.getBackground().clearColorFilter();
                        fetchView.setOnClickListener(new TaskRewardClickListener(this, taskItem));
                    } else if (status == 2) {
                        // 已领取
                        shadowView.setVisibility(View.GONE);
                        fetchView.setText("已领取");
                        fetchView.setTextColor(fetchView.getResources().getColor(R.color.item_h4_text_color));
                        fetchView.setBackgroundResource(R.drawable.corner12_fcfcfc);
                        fetchView.setOnClickListener(null);
                    }
                    break;
                case Privilege:
                    // A privilege is claimable once current reaches threshold; with current 4 and
                    // threshold 5 the button keeps its claim label but is dimmed, loses its shadow
                    // and ignores taps.
                    if (taskItem.current >= taskItem.threshold) {
                        fetchView.setText("领取");
                        fetchView.setTextColor(fetchView.getResources().getColor(R.color.color_fcfcfc));
                        fetchView.setBackgroundResource(R.drawable.my_level_gift_button_bg);
                        fetchView.getBackground().clearColorFilter();
                        fetchView.setOnClickListener(new PrivilegeClickListener(this, taskItem));
                    } else {
                        fetchView.setText("领取");
                        fetchView.setTextColor(fetchView.getResources().getColor(R.color.color_fcfcfc));
                        fetchView.setBackgroundResource(R.drawable.my_level_gift_button_bg);
                        fetchView.getBackground().setColorFilter(filterColor);
                        shadowView.setVisibility(View.GONE);
                        fetchView.setOnClickListener(null);
                    }
                    break;
            }
        }
    }

    /**
     * Header row: user avatar, level, next level, experience bar and a horizontal gift carousel
     * that snaps one package per page and scales side pages down.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private AdapterImageView iconView;
        private TextView levelView, nextLevelView, expView;
        private LevelGiftAdapter giftAdapter;
        private MyLevelExpView expProgress;

        private int smallPadding = CommonUtil.dipToPixel2(16);
        private final int largePadding = CommonUtil.dipToPixel2(24);
        /**
         * Side inset scaled to screen width, 16 px per 360 px of width; a 1080 px wide display
         * gives 48.
         */
        private final int sidePadding = PluginRely.getDisplayWidth() * 16 / 360;

        private RecyclerView giftRecycler;
        private final ScrollEventAdapter scrollHelper;

        public HeaderViewHolder(@NonNull View itemView, @NonNull MyLevelPresenter presenter) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ivIcon);
            iconView.setShape(2);
            iconView.setWH(1, 1);
            iconView.setImageResource(R.drawable.profile_default_no_login);
            levelView = itemView.findViewById(R.id.tvLevel);
            nextLevelView = itemView.findViewById(R.id.tvNextLevel);
            expProgress = itemView.findViewById(R.id.progress);
            expView = itemView.findViewById(R.id.tvExp);
            giftRecycler = itemView.findViewById(R.id.giftRecyclerView);
            // Both sides are padded by the large padding plus the side inset, leaving room for
            // neighbouring pages at the edges.
            giftRecycler.setPadding(largePadding + sidePadding, 0, largePadding + sidePadding, 0);
            giftRecycler.setHasFixedSize(true);
            // No item animator, so package updates redraw in place without change animations while
            // pages are scaled.
            giftRecycler.setItemAnimator(null);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            giftRecycler.setLayoutManager(layoutManager);
            giftAdapter = new LevelGiftAdapter(presenter);
            giftRecycler.setAdapter(giftAdapter);
            giftRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Negative left and right offsets pull neighbouring pages towards each other
                    // by the side inset, or by the small padding if the inset works out to 0, so
                    // parts of the side pages show next to the centred one.
                    outRect.left = outRect.right = -(sidePadding > 0 ? sidePadding : smallPadding);
                }
            });
            scrollHelper = new ScrollEventAdapter(giftRecycler);
            giftRecycler.addOnScrollListener(scrollHelper);
            // Snapping stops each fling on one package, so page-selected callbacks refer to a
            // single centred item.
            new PagerSnapHelper().attachToRecyclerView(giftRecycler);
            PageTransformerAdapter transformerAdapter = new PageTransformerAdapter(layoutManager) {
                @Override
                public void onPageSelected(int position) {
                    // Each newly selected page lets the presenter decide whether to load data for
                    // that package.
                    presenter.maybeLoadPageSelected(position);
                }
            };
            scrollHelper.setOnPageChangeCallback(transformerAdapter);
            transformerAdapter.setPageTransformer(new PageTransformer() {
                @Override
                public void transformPage(@NonNull View page, float position) {
                    // Pages within one page width of the centre scale linearly from 1 down to 0.8;
                    // position 0.5 gives 1 - 0.1 = 0.9, and anything farther stays at 0.8, so the
                    // scale does not jump at the boundary.
                    float abs = Math.abs(position);
                    float scale;
                    if (abs > 1) {
                        scale = 0.8f;
                    } else {
                        scale = 1 - Math.min(0.2f * abs, 1);
                    }
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            });
        }

        public void bindHolder(@NonNull MyLevelData data, @Nullable Parcelable layoutState) {
            Context context = itemView.getContext();
            // User fields are applied only when user info is present; otherwise the views keep
            // what they showed before.
            if (data.userInfo != null) {
                final MyLevelModel.UserInfoBean userInfoBean = data.userInfo;
                if (!TextUtils.isEmpty(userInfoBean.avatar)) {
                    ImageHelper.loadImageQuick(iconView, userInfoBean.avatar);
                }
                levelView.setText(context.getString(R.string.my_level_current_level, userInfoBean.level));
                // The next level shown is always the current level plus one.
                nextLevelView.setText(context.getString(R.string.my_level_next_level, userInfoBean.level + 1));
                // The bar's maximum is set before the progress, so currentExp is measured against
                // the total for this level; for example 120 of 500.
                expProgress.setMax(userInfoBean.exp);
                expProgress.animateToProgress(userInfoBean.currentExp, false);
                expView.setText(context.getString(R.string.my_level_exp, userInfoBean.currentExp, userInfoBean.exp));
            }
            final List<LevelPackagesModel.PackageModel> packageModels = data.packageList;
            // A null or empty package list leaves the carousel's current packages in place instead
            // of clearing them.
            if (packageModels != null && !packageModels.isEmpty()) {
                giftAdapter.setPackageModels(data.packageList);
            }
            // Restored after the packages are set so the saved position can refer to the loaded
            // items.
            if (layoutState != null) {
                //恢复上次滚动位置
                giftRecycler.getLayoutManager().onRestoreInstanceState(layoutState);
            }
        }

        public void setPackageModels(@Nullable List<LevelPackagesModel.PackageModel> packageModels) {
            giftAdapter.setPackageModels(packageModels);
        }

        public void setPackagePosition(int position) {
            // Ignores positions outside the carousel's items, such as -1 for no selection.
            if (position > -1 && position < giftAdapter.getItemCount()) {
                try {
                    // The scroll helper is told about the jump before scrolling, and any exception
                    // is only logged so a failed jump does not break the page.
                    scrollHelper.notifyProgrammaticScroll(position, false);
                    giftRecycler.scrollToPosition(position);
                } catch (Exception e) {
                    LOG.E("HeaderHolder", e.getMessage());
                }
            }
        }

        public void notifyPackageLoadStateChanged(final int loadType) {
            // The carousel and its scroll helper are passed along so the gift adapter can act on
            // the list for the given load state.
            giftAdapter.notifyPackageLoadStateChanged(loadType, giftRecycler, scrollHelper);
        }

        public void notifyPackageStateChanged(@Nullable final String packageId) {
            giftAdapter.notifyPackageStateChanged(packageId, giftRecycler, scrollHelper);
        }
    }
}
