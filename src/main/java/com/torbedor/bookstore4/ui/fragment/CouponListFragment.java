/*
 * Shows a coupon picker as a panel pinned to the bottom of a half-dark backdrop, with the whole
 * view tree built in code: a title row (title, close button, divider) above a RecyclerView filled
 * by CouponListAdapter. The presenter set in the instance initializer delivers coupons through
 * updateView. Tapping a coupon returns it with RESULT_OK under EXTRA_COUPON_SELECTED, while back
 * presses and taps on the backdrop or panel return RESULT_CANCELED. Every exit runs dismiss, which
 * slides the panel down; the animation end calls finish, which tears the fragment down 300 ms
 * later.
 */
package com.torbedor.bookstore4.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.bookstore4.model.CouponToPay;
import com.torbedor.bookstore4.presenter.CouponListPresenter;
import com.torbedor.bookstore4.ui.adapter.CouponListAdapter;
import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.List;

public class CouponListFragment extends BaseFragment<CouponListPresenter> {

    /**
     * Intent extra keys shared with callers; the picked coupon travels under
     * EXTRA_COUPON_SELECTED.
     */
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_COUPON_SELECTED = "coupon_selected";
    public static final String EXTRA_COUPON_CODE = "coupon_code";
    public static final String EXTRA_NEED_REFRESH_ORDER = "refresh_order";

    /**
     * Computed once, when the class loads, from the app context. The 44dp title row plus the 431dp
     * list make CONTAINER_HEIGHT, so the panel is exactly 475dp tall in pixels.
     */
    public static final int TOP_HEIGHT = Util.dipToPixel(PluginRely.getAppContext(), 44.0F);
    public static final int RECYCLER_VIEW_HEIGHT = Util.dipToPixel(PluginRely.getAppContext(), 431.0F);
    public static final int CONTAINER_HEIGHT = TOP_HEIGHT + RECYCLER_VIEW_HEIGHT;

    private NightShadowFrameLayout rootLayout;
    private LinearLayout contentLayout;
    private FrameLayout.LayoutParams containerParams;
    private RecyclerView couponList;
    private CouponListAdapter adapter;

    private ImageView closeButton;
    private TextView titleView;
    private View divider;

    private Context context;

    /**
     * Holds the running slide-out so dismiss can tell whether one is already in progress.
     */
    private ObjectAnimator animator;

    /**
     * Main-looper handler that finish uses to delay the real teardown.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Puts the chosen coupon into a result Intent with RESULT_OK, then leaves through the same
     * slide-out as every other exit.
     */
    private CouponListAdapter.ICouponClickListener couponClickListener = new CouponListAdapter.ICouponClickListener() {
        @Override
        public void onCouponClicked(CouponToPay.BodyBean.Coupon coupon) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_COUPON_SELECTED, coupon);
            setResult(Activity.RESULT_OK, intent);
            dismiss();
        }
    };

    {
        // Runs at construction, before any lifecycle callback, so the presenter is in place when
        // onCreateView builds the adapter.
        setPresenter(new CouponListPresenter(this));
    }

    /**
     * Calls that arrive while a slide is running are ignored, so repeated taps start only one
     * animation. Otherwise the panel moves from translationY 0 down by its own height (for example
     * 0 to 950 px), and finish runs when it ends.
     */
    public void dismiss() {
        if (animator == null || !animator.isRunning()) {
            animator = null;
            // A panel that is missing or not yet laid out has nothing to animate, so this returns
            // without calling finish and the fragment stays open.
            if (contentLayout == null || contentLayout.getHeight() <= 0) {
                return;
            }
            animator = ObjectAnimator.ofFloat(contentLayout, "translationY", 0, contentLayout.getHeight());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Only a normal end closes the fragment; a cancelled animation leaves it open.
                    finish();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animator.start();
        }
    }

    @Override
    public void finish() {
        // Each finish, including the one at the end of the slide, waits 300 ms on the main thread
        // and then calls finishWithoutAnimation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithoutAnimation();
            }
        }, 300);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The close button dismisses without setting a result itself, unlike the back and backdrop
        // paths.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Entry slide: the panel starts 500dp below its resting place. That is more than its 475dp
        // height, so it begins fully below the bottom edge and rises to 0.
        if (contentLayout != null && getActivity() != null) {
            ObjectAnimator.ofFloat(contentLayout, "translationY", Util.dipToPixel(getActivity(), 500), 0).start();
        }
    }

    @Override
    public boolean onBackPress() {
        // Sets the cancel result before the slide starts, so the result is already in place when
        // finishWithoutAnimation runs.
        setResult(Activity.RESULT_CANCELED);
        dismiss();
        return true;//不销毁，走dismiss动画再销毁
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int onCreateAnimation(boolean enter) {
        // Resolves the style by name in the host activity's package at runtime, and returns the
        // same id whether entering or leaving. getIdentifier returns 0 when no such style exists.
        return getResources().getIdentifier("pushBottomInAnimation", "style", getActivity().getPackageName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        // Every touch that reaches the sheet first turns off PluginRely's left and right
        // scrolling, then dispatches as usual.
        rootLayout = new NightShadowFrameLayout(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                PluginRely.setEnableScrollToLeft(false);
                PluginRely.setEnableScrollToRight(false);
                return super.dispatchTouchEvent(ev);
            }
        };

        // The alpha 0x80 makes the backdrop about half transparent over the screen beneath.
        rootLayout.setBackgroundColor(0x80222222);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentLayout = new LinearLayout(context);
        rootLayout.addView(contentLayout);
        contentLayout.setBackgroundColor(0xFFFCFCFC);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        // Fixed height with bottom gravity keeps the panel against the bottom edge whatever the
        // screen size.
        containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CONTAINER_HEIGHT);
        containerParams.gravity = Gravity.BOTTOM;
        contentLayout.setLayoutParams(containerParams);

        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TOP_HEIGHT));
        contentLayout.addView(titleLayout);

        titleView = new TextView(context);
        titleLayout.addView(titleView);
        titleView.setIncludeFontPadding(false);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(getResources().getColor(R.color.item_h1_text_color));
        titleView.setText("");
        RelativeLayout.LayoutParams lpTextView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTextView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpTextView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpTextView.topMargin = Util.dipToPixel(context, 14);
        lpTextView.leftMargin = Util.dipToPixel(context, 20);
        titleView.setLayoutParams(lpTextView);

        closeButton = new ImageView(context);
        titleLayout.addView(closeButton);
        RelativeLayout.LayoutParams lpIv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpIv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpIv.topMargin = Util.dipToPixel(context, 7);
        lpIv.rightMargin = Util.dipToPixel(context, 10);
        closeButton.setLayoutParams(lpIv);
        closeButton.setPadding(Util.dipToPixel(context, 10.0F), Util.dipToPixel(context, 10.0F), Util.dipToPixel(context, 10.0F), Util.dipToPixel(context, 10.0F));
        closeButton.setImageResource(R.drawable.icon_close);

        // 0.67dp line aligned to the bottom of the title row, separating it from the list.
        divider = new View(context);
        titleLayout.addView(divider);
        divider.setBackgroundColor(0xFFEEEEEE);
        RelativeLayout.LayoutParams lpDivider = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 0.67f));
        lpDivider.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        divider.setLayoutParams(lpDivider);

        couponList = new RecyclerView(context);
        contentLayout.addView(couponList);
        // A fixed RECYCLER_VIEW_HEIGHT under the TOP_HEIGHT row fills the CONTAINER_HEIGHT panel
        // exactly.
        LinearLayout.LayoutParams lpRecycler = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RECYCLER_VIEW_HEIGHT);
        couponList.setLayoutParams(lpRecycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        couponList.setLayoutManager(layoutManager);

        // The adapter gets both the presenter and the click listener, so taps on its rows reach
        // couponClickListener.
        adapter = new CouponListAdapter(mPresenter, couponClickListener);
        couponList.setAdapter(adapter);

        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A tap on the dimmed area outside the panel cancels.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                dismiss();
            }
        });
        // Taps inside the panel that no child consumes also cancel and dismiss.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                dismiss();
            }
        });
    }

    public void updateView(List<CouponToPay.BodyBean.Coupon> coupons, String selectCouponCode) {
        // A null list is ignored and the current rows stay; an empty list is passed on and clears
        // them.
        if (coupons == null) {
            return;
        }
        // The selected code goes to the adapter along with the list, and notifyDataSetChanged
        // redraws every row.
        adapter.setData(coupons, selectCouponCode);
        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean canRecyle() {
        return false;
    }

    @Override
    public void showErrorView() {

    }
}
