/*
 * Shows a bottom sheet over a dimming mask in which the user picks one gift book from a
 * three-column grid. show stores the pack id, gift and book list, refreshes the grid and slides
 * the panel up. Tapping a row's button passes that row to the presenter's drawBook.
 * drawBookSuccess(position) runs the selection animation: an ObjectAnimator drives
 * setAnimatePercent from 0 to 1, fading out the grid, flying and enlarging an overlay copy of the
 * chosen cover, then fading in its title and author. When the animation ends, dismiss follows
 * after a delay; it slides the panel down and hides the whole view.
 */
package com.torbedor.iReader.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.fetcher.mylevel.model.GiftBookModel;
import com.torbedor.iReader.common.fetcher.mylevel.model.LevelPackagesModel;
import com.torbedor.iReader.common.presenter.MyLevelPresenter;
import com.torbedor.iReader.common.util.ImageHelper;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.List;

@SuppressLint("ViewConstructor")
public class LevelGiftSelectBookView extends FrameLayout {
    /**
     * out-->in 动画持有时间
     */
    public static final int ANIMATION_DURATION = 250;
    /**
     * 选书动画时长
     */
    public static final int SELECT_BOOK_DURATION = 700;
    /**
     * 选书完成后延迟关闭的持续时间
     */
    public static final int DISMISS_DELAY_DURATION = 600;
    /**
     * maskView dims the screen behind the sheet and closes it on tap; contentGroup is the panel
     * that slides in and out.
     */
    private final View maskView, contentGroup;
    private final TextView tvTitle, tvDesc;
    private final TextView tvEndTitle, tvBook, tvAuthor;
    /**
     * endBookView is a separate overlay that carries a copy of the chosen cover. The grid item
     * itself is hidden while the overlay flies, so only one cover shows.
     */
    private final BookView endBookView;
    private RecyclerView recyclerView;
    /**
     * This is the fraction added to the scale at full progress, so the cover ends at 1 + 0.46 =
     * 1.46 times its size.
     */
    private float bookScalePercent; // 书放大的比例 （最终放大1.46倍）
    /**
     * Distance in pixels that the grid slides down while it fades out.
     */
    private int recyclerViewHideOffset;
    /**
     * The start point is read from endBookView after copyBookLocation. The end X is set once the
     * view has been laid out, and the end Y is worked out again for each selection.
     */
    private float bookStartX, bookStartY, bookEndX, bookEndY;
    private Adapter adapter;

    private final MyLevelPresenter presenter;
    @Nullable
    private String packId;
    @Nullable
    private LevelPackagesModel.PackageModel.LevelGiftModel giftModel;
    @Nullable
    private List<GiftBookModel> bookList;
    /**
     * Created on the first selection and reused for later ones.
     */
    @Nullable
    private ObjectAnimator
            selectBookAnimator;
    /**
     * Hidden while its overlay copy flies, and shown again when the animation ends.
     */
    @Nullable
    private View
            lastSelectBookView; // 最后一次选中的图书对象

    public LevelGiftSelectBookView(@NonNull Context context, @NonNull MyLevelPresenter presenter) {
        super(context);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.level_gift_select_book_view, this, true);

        maskView = rootView.findViewById(R.id.maskView);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentGroup = rootView.findViewById(R.id.contentGroup);
        // The empty listener makes the panel clickable. Taps inside it are consumed there and do
        // not fall through to the mask's dismiss listener.
        contentGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing todo
            }
        });
        // The panel takes 555/640 of the display height, for example 1280 px gives 1110 px.
        // Multiplying before dividing keeps integer precision. A non-positive result leaves the
        // height from the layout file.
        int height = PluginRely.getDisplayHeight() * 555 / 640;
        if (height > 0) {
            ViewGroup.LayoutParams params = contentGroup.getLayoutParams();
            params.height = height;
            contentGroup.setLayoutParams(params);
        }

        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvDesc = rootView.findViewById(R.id.tvDesc);
        rootView.findViewById(R.id.ivClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);

        tvEndTitle = rootView.findViewById(R.id.tvEndTitle);
        tvBook = rootView.findViewById(R.id.tvBook);
        tvAuthor = rootView.findViewById(R.id.tvAuthor);

        endBookView = rootView.findViewById(R.id.endBookView);
        // Posted so that getWidth() returns the measured width. This centres a 104dp-wide cover:
        // with a width of 1080 px and 104dp equal to 312 px, X = (1080 - 312) / 2 = 384.
        contentGroup.post(new Runnable() {
            @Override
            public void run() {
                bookEndX = (getWidth() - CommonUtil.dipToPixel2(104)) / 2f;
            }
        });

        recyclerViewHideOffset = CommonUtil.dipToPixel2(120);
        bookScalePercent = 0.46f;

        this.presenter = presenter;
    }

    /**
     * Clearing the translation first makes getLocationInWindow report endBookView's laid-out
     * position. The difference from the grid cover's window position then becomes the translation,
     * which puts the overlay exactly over the chosen cover, and getX/getY read that start point.
     */
    private void copyBookLocation(@NonNull View view) {
        endBookView.setTranslationX(0);
        endBookView.setTranslationY(0);
        int[] viewLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        int[] target = new int[2];
        endBookView.getLocationInWindow(target);
        int dx = viewLocation[0] - target[0];
        int dy = viewLocation[1] - target[1];

        endBookView.setTranslationX(dx);
        endBookView.setTranslationY(dy);

        bookStartX = endBookView.getX();
        bookStartY = endBookView.getY();


        int dividerHeight = CommonUtil.dipToPixel2(87);
        // Scaling pivots on the centre by default, so growing by 0.46 moves the top edge up by
        // 0.23 of the height. Adding that back keeps the enlarged cover's top at 87dp; for a 200
        // px cover the offset is 46 px.
        bookEndY = dividerHeight + bookScalePercent / 2f * view.getHeight();


    }

    /**
     * Returns to the progress-0 state: grid visible and opaque, overlay gone, end texts
     * transparent.
     */
    private void resetAnimatePercent() {
        setAnimatePercent(0f);
    }

    /**
     * The panel slides down by its own height while the mask fades out, both over
     * ANIMATION_DURATION. The whole view goes GONE only when the panel's slide ends.
     */
    public void dismiss() {
        if (contentGroup == null) {
            return;
        }

        //界面关闭动画
        contentGroup.animate().translationY(contentGroup.getHeight()).setInterpolator(new DecelerateInterpolator())
                .setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        contentGroup.setVisibility(INVISIBLE);
                        setVisibility(GONE);
                    }
                }).start();

        //关闭动画： 隐藏背景遮罩
        maskView.animate().alpha(0).setInterpolator(new DecelerateInterpolator()).setDuration(ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        maskView.setVisibility(GONE);
                    }
                }).start();
    }

    public void drawBookSuccess(int position) {
        // Ignores a negative position, or a call before show has supplied a list.
        if (position < 0 || bookList == null) {
            return;
        }

        ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        // The holder is null when that row is not currently attached, for example after scrolling
        // it away. The sheet then closes without the flying animation.
        if (holder == null) {
            dismiss();
            return;
        }
        tvBook.setText(holder.tvTitle.getText());
        tvAuthor.setText(holder.tvDesc.getText());
        // The overlay shows the grid item's current bitmap and text, so it looks the same as the
        // item it replaces.
        endBookView.setImageBitmap(holder.bookView.getCover());
        lastSelectBookView = holder.bookView;

        copyBookLocation(holder.bookView);

        if (selectBookAnimator == null) {
            // The property name "animatePercent" is resolved by reflection to setAnimatePercent,
            // which is why that method is marked @Keep.
            selectBookAnimator = ObjectAnimator.ofObject(LevelGiftSelectBookView.this, "animatePercent", new FloatEvaluator(), 0, 1);
            selectBookAnimator.setDuration(SELECT_BOOK_DURATION);
            selectBookAnimator.setInterpolator(new DecelerateInterpolator()); //减速
            selectBookAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The grid cover was hidden on the first non-zero frame. Showing it again here
                    // leaves the grid intact for the next time the sheet opens.
                    if (lastSelectBookView != null) {
                        lastSelectBookView.setVisibility(VISIBLE);
                    }
                    // The delay keeps the enlarged cover, title and author on screen before the
                    // sheet closes.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, DISMISS_DELAY_DURATION);
                }
            });
        }
        // The values are set again before every start, so the reused animator always runs the full
        // range from 0 to 1.
        selectBookAnimator.setFloatValues(0, 1);
        selectBookAnimator.start();
    }

    /**
     * 当前页面是否可以响应返回事件
     *
     * @return true:需要拦截back键， false:页面中没有任何弹框，可以执行页面的back事件
     */
    public boolean onBackPress() {
        // The panel becomes INVISIBLE only when the closing slide ends. A back press while the
        // sheet is closing still returns true and starts dismiss again.
        if (contentGroup.getVisibility() == VISIBLE) {
            dismiss();
            return true;
        }
        return false;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Gesture handling in PluginRely is off from ACTION_DOWN until ACTION_UP or ACTION_CANCEL
        // while touching the overlay.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Gesture handling is turned off when a touch starts on this view.
                // dispatchTouchEvent turns it back on.
                PluginRely.enableGesture(false);
                break;
            case MotionEvent.ACTION_UP:
                PluginRely.enableGesture(true);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        // The check runs after super has dispatched the event, for every up or cancel, whichever
        // view handled it. This also covers ACTION_CANCEL, which onInterceptTouchEvent leaves
        // alone.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            PluginRely.enableGesture(true);
        }
        return handled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Returning true consumes every touch that reaches this view, so touches on the overlay
        // never pass to views underneath.
        return true;
    }

    //values range from 0 to 1f
    @Keep
    public void setAnimatePercent(float value) {
        final float BOOK_LOCATION_ANIMATION_PERCENT = 0.7f;// 图书移动过程的时长占比
        final float BOOK_TITLE_ANIMATION_PERCENT = 0.65f; // 图书标题显示滞后时间
        // The book moves during the first 70% of progress. A value of 0.35 gives bookValue 0.5,
        // and any value of 0.7 or more gives 1.
        float bookValue = Math.min(value / BOOK_LOCATION_ANIMATION_PERCENT, 1f);
        // The title and author fade in over the last 35% of progress. A value of 0.825 gives
        // (0.825 - 0.65) / 0.35 = 0.5, and anything below 0.65 clamps to 0.
        float textValue = Math.min(Math.max((value - BOOK_TITLE_ANIMATION_PERCENT) / (1f - BOOK_TITLE_ANIMATION_PERCENT), 0), 1f);


        tvTitle.setAlpha(1f - bookValue);
        tvDesc.setAlpha(1f - bookValue);

        //动画第一阶段是选中图书飞向屏幕中间并放大1.46倍，第二阶段是展示图书的书名和作者
        recyclerView.setAlpha(1f - bookValue);
        recyclerView.setTranslationY(bookValue * recyclerViewHideOffset);
        // The grid goes GONE at full progress, so the faded grid no longer takes touches. Any
        // smaller value makes it visible again.
        if (bookValue == 1) {
            recyclerView.setVisibility(GONE);
        } else {
            recyclerView.setVisibility(VISIBLE);
        }

        tvEndTitle.setAlpha(bookValue);
        tvBook.setAlpha(textValue);
        tvAuthor.setAlpha(textValue);

        // At progress 0 the overlay is hidden. Any positive frame shows it and hides the grid
        // cover, so the cover seems to lift out of the grid.
        if (value > 0) {
            endBookView.setVisibility(VISIBLE);
            if (lastSelectBookView != null) {
                lastSelectBookView.setVisibility(INVISIBLE);
            }
        } else {
            endBookView.setVisibility(GONE);
        }

        // The scale runs from 1 at the start to 1 + bookScalePercent when the book phase
        // completes.
        float scale = 1 + bookValue * bookScalePercent;
        endBookView.setScaleX(scale);
        endBookView.setScaleY(scale);

        //选中图书的直线飞行轨迹
        float diffX = bookEndX - bookStartX;
        float diffY = bookEndY - bookStartY;
        // The cover moves in a straight line from start to end. The animator's
        // DecelerateInterpolator slows the motion towards the end.
        endBookView.setX(bookStartX + diffX * bookValue);
        endBookView.setY(bookStartY + diffY * bookValue);
    }

    public void show(@Nullable String packId, @NonNull LevelPackagesModel.PackageModel.LevelGiftModel giftModel, @NonNull List<GiftBookModel> bookList) {
        this.packId = packId;
        this.giftModel = giftModel;
        this.bookList = bookList;
        adapter.notifyDataSetChanged();
        // Resets the grid to the top, so a list reopened after scrolling starts at the first book.
        recyclerView.scrollToPosition(0);

        // Posted so that contentGroup's height is known before it is used as the slide-in offset.
        contentGroup.post(new Runnable() {
            @Override
            public void run() {
                if (maskView == null) {
                    return;
                }
                //展示动画： 初始化界面底间距
                if (contentGroup.getTranslationY() == 0) {
                    contentGroup.setTranslationY(contentGroup.getHeight());
                }

                //展示动画： 界面从底部向上滑入
                contentGroup.animate().translationY(0f).setInterpolator(new DecelerateInterpolator())
                        .setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // Visibility switches on when the slide starts, so the view
                                // appears together with the motion.
                                setVisibility(VISIBLE);
                                contentGroup.setVisibility(VISIBLE);
                            }
                        }).start();

                //展示动画： 显示背景遮罩
                maskView.animate().alpha(1).setInterpolator(new DecelerateInterpolator()).setDuration(ANIMATION_DURATION)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                maskView.setVisibility(VISIBLE);
                            }
                        }).start();
            }
        });

        // Clears the previous selection's state, such as a gone grid or a visible overlay, before
        // the sheet appears again.
        resetAnimatePercent();
    }

    private class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.level_gift_select_book_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (bookList == null) {
                return;
            }
            holder.bindData(bookList.get(position));
        }

        @Override
        public int getItemCount() {
            // With no list the grid is empty, which also keeps onBindViewHolder from being asked
            // for rows.
            return bookList != null ? bookList.size() : 0;
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private BookView bookView;
        private TextView tvTitle;
        private TextView tvDesc;
        private ViewGroup buttonGroup;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            bookView = itemView.findViewById(R.id.bookView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            buttonGroup = itemView.findViewById(R.id.buttonGroup);
        }

        public void bindData(@NonNull GiftBookModel model) {
            ImageHelper.loadImageQuick(bookView, model.picUrl);
            tvTitle.setText(model.name);
            tvDesc.setText(model.author);
            buttonGroup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps that PluginRely reports as too quick are dropped, so drawBook
                    // is not requested twice.
                    if (PluginRely.inQuickClick()) return;
                    // The adapter position is read at click time, so it reflects the row's current
                    // place in the list rather than its place at bind time.
                    presenter.drawBook(getAdapterPosition(), packId, giftModel, model);
                }
            });

            // A tap elsewhere on the row opens the book's page through the presenter instead of
            // selecting the book.
            super.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PluginRely.inQuickClick()) return;
                    presenter.loadUrl(model.bookUrl);
                }
            });
        }
    }
}
