/*
 * Shows an order-payment screen and keeps the selections made on it. onViewCreated looks up the
 * views, sizes the title bar, list and loading indicator, and binds the fixed listeners through
 * initListeners. After that, the public updateView fills in the books, totals, coupon row,
 * discount list and account balance. It then picks one of three bottom-bar layouts from payInfo:
 * free order, balance enough (which may submit at once for auto-buy), or balance short with
 * built-in or third-party recharge. The coupon picker's result comes back through onActivityResult
 * or onFragmentResult into handleCouponResult, and the presenter built in the constructor can read
 * the shared selection state through the getters at the end.
 */
package com.torbedor.bookstore4.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torbedor.bookstore4.model.BookToPayData;
import com.torbedor.bookstore4.model.CouponPayment;
import com.torbedor.bookstore4.model.CouponToPay;
import com.torbedor.bookstore4.presenter.PaymentPresenter;
import com.torbedor.bookstore4.ui.adapter.BookListAdapter;
import com.torbedor.bookstore4.ui.widget.BallProgressBar;
import com.torbedor.bookstore4.ui.widget.BookView;
import com.torbedor.bookstore4.ui.widget.CenterCrossLineSpan;
import com.torbedor.bookstore4.ui.widget.ZyRecyclerView;
import com.torbedor.bookstore4.ui.widget.ZyTitleBar;
import com.torbedor.bookstore4.ui.widget.rebound.OverScrollDecoratorHelper;
import com.torbedor.bookstore4.util.ReportEvent;
import com.torbedor.bookstore4.util.ResourceUtil;
import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.List;

public class PaymentFragment extends BaseFragment<PaymentPresenter> {
    /**
     * Values held in thirdPayType; THIRD_PAY_TYPE_BUILT_IN is only assigned by updateView when the
     * balance is short and isTorbeDorPay is 0.
     */
    public static final int THIRD_PAY_TYPE_WECHAT = 0;
    public static final int THIRD_PAY_TYPE_ALIPAY = 1;
    public static final int THIRD_PAY_TYPE_BUILT_IN = 2;
    /**
     * Both extras are sent to the coupon list page as false by the couponLayout click handler.
     */
    public static final String EXTRA_IS_FULL_SCREEN_CONTENT = "isFullScreenContent";
    public static final String EXTRA_IS_SHOW_FINISH_ANIM = "isShowFinishAnim";
    /**
     * 跳转优惠券目标页请求码
     */
    public static final int REQ_CODE_COUPON = 1;

    /**
     * Starts as THIRD_PAY_TYPE_WECHAT to match the radio image marked checked in onViewCreated.
     * The two payment rows and updateView change it, and getThirdPayType exposes it.
     */
    int thirdPayType = THIRD_PAY_TYPE_WECHAT;

    /*   UI   */
    /**
     * 订单内容滚动容器
     */
    private ScrollView payScrollView;
    /**
     * 底部按钮区域
     */
    private RelativeLayout bottomBtnLayout;
    /**
     * 订单内容容器
     */
    private LinearLayout paymentContainer;
    /**
     * 加载等待View
     */
    private BallProgressBar loadingView;
    /**
     * 加载失败View
     */
    private View loadingFailView;
    /**
     * 订单内容：购书总数量TextView
     */
    private TextView sumCountText;
    /**
     * 订单内容：购书总价TextView
     */
    private TextView sumText;
    /**
     * 订单内容：购书列表
     */
    private ZyRecyclerView bookRecyclerView;
    /**
     * 订单内容：折扣标题Icon
     */
    ImageView discountArrow;
    /**
     * 订单内容：折扣标题TextView
     */
    private TextView discountTitleText;
    /**
     * 订单内容：折扣标题区域
     */
    private LinearLayout discountTitleLayout;
    /**
     * 订单内容：折扣详情区域
     */
    LinearLayout discountDetailLayout;
    /**
     * 订单内容：优惠券、支付方式容器
     */
    LinearLayout couponAndPayLayout;
    /**
     * 订单内容：优惠券容器
     */
    private RelativeLayout couponLayout;
    /**
     * 订单内容：优惠券内容TextView
     */
    private TextView couponValueText;
    /**
     * 订单内容：支付方式容器
     */
    private RelativeLayout paymentTypeLayout;
    /**
     * 订单内容：余额容器
     */
    private RelativeLayout leftMoneyLayout;
    /**
     * 订单内容：账户余额TextView
     */
    private TextView moneyLeftText;
    /**
     * 订单内容：代金券TextView
     */
    private TextView voucherLeftText;
    /**
     * 订单内容：微信支付方式容器
     */
    private RelativeLayout wechatPayLayout;
    /**
     * 订单内容：微信支付方式Icon
     */
    private ImageView wechatRadio;
    /**
     * 订单内容：支付宝支付方式容器
     */
    private RelativeLayout alipayLayout;
    /**
     * 订单内容：支付宝支付方式Icon
     */
    private ImageView alipayRadio;
    /**
     * 分隔线
     */
    private View titleBarShadow;

    /**
     * 自定义Title Bar
     */
    private ZyTitleBar titleBar;

    /**
     * Each expand or collapse tap replaces this animator, and its isRunning state decides whether
     * a new tap is accepted.
     */
    private ValueAnimator expandAnimator;
    private ObjectAnimator rotateAnimator;
    /**
     * Set by the one-shot layout listener in updateView as the detail area's measured height minus
     * 44dp. Until that listener runs it stays 0, so the toggle animation moves nothing.
     */
    float expandDistance;
    /**
     * 账户余额不足提示
     */
    private LinearLayout warnLackLayout;
    /**
     * 账户余额不足提示文案
     */
    private TextView warnLackHintText;
    /**
     * 账户余额不足金额
     */
    private TextView warnLackAmountText;
    /**
     * 发放满赠优惠券
     */
    boolean hasSaleForSend = false;
    /**
     * 发放满减优惠券
     */
    boolean hasSaleForReduce = false;
    /*   UI   */

    /*   启动   */
    /**
     * 订单ID
     */
    private String orderId;
    /**
     * 选中优惠券的标识码
     */
    private String couponCode = "0";
    /**
     * 选中优惠券的状态
     */
    private String couponState;
    /**
     * 支付方式：1 钱包支付  2 自动购买  3 第三方支付
     */
    private int payType = 0;
    /**
     * 充值列表
     */
    List<BookToPayData.RechargeInfo> rechargeList;
    /**
     * 是否钱包余额足够
     */
    private boolean moneyEnough;
    /**
     * 是否需要刷新优惠券
     */
    private boolean needRefreshCoupon = false;
    /*   启动   */

    public PaymentFragment() {
        // The presenter gets a reference to this fragment before any view exists, so it must not
        // touch views until onViewCreated has run.
        setPresenter(new PaymentPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against a
        // container at this point.
        return inflater.inflate(R.layout.fragment_payment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 订单内容底部填充100dp
        paymentContainer = view.findViewById(R.id.ll_payment_container);
        // The 100dp bottom padding, with clipping off, leaves room below the last order row. This
        // lets the last row scroll clear of the bottom button area, which updateView sets to 53dp
        // or 75dp tall.
        paymentContainer.setClipToPadding(false);
        int fixHeight = Util.dipToPixel(getActivity(), 100);
        paymentContainer.setPadding(0, 0, 0, fixHeight);

        // 订单内容滚动容器初始化
        payScrollView = view.findViewById(R.id.scrollview_payment);
        payScrollView.setVerticalScrollBarEnabled(false);

        // 底部按钮区域初始化
        bottomBtnLayout = view.findViewById(R.id.rl_bottom_btn);


        /*   订单内容   */
        // 购书总数量文案
        sumCountText = view.findViewById(R.id.tv_payment_sum_count);
        // 购书总价文案
        sumText = view.findViewById(R.id.tv_payment_sum);
        // 折扣标题Icon
        discountArrow = view.findViewById(R.id.iv_discount_arrow);
        // 折扣标题文案
        discountTitleText = view.findViewById(R.id.tv_discount_title);
        // 折扣标题区域
        discountTitleLayout = view.findViewById(R.id.ll_discount_title);
        // 折扣详情区域
        discountDetailLayout = view.findViewById(R.id.ll_discount_detail);
        // 优惠券、支付方式容器
        couponAndPayLayout = view.findViewById(R.id.ll_coupon_and_pay);
        // 优惠券容器
        couponLayout = view.findViewById(R.id.rl_payment_coupon);
        couponLayout.setBackgroundDrawable(ResourceUtil.getItemBackground());
        // 优惠券内容
        couponValueText = view.findViewById(R.id.tv_coupon_value);
        // 支付方式容器
        paymentTypeLayout = view.findViewById(R.id.rl_payment_type);
        // 用户余额容器
        leftMoneyLayout = view.findViewById(R.id.rl_payment_left_money);
        leftMoneyLayout.setBackgroundDrawable(ResourceUtil.getItemBackground());
        // 用户余额文案
        moneyLeftText = view.findViewById(R.id.tv_money_left);
        // 用户代金券文案
        voucherLeftText = view.findViewById(R.id.tv_voucher_left);
        // 微信支付方式
        wechatPayLayout = view.findViewById(R.id.rl_wechat_pay);
        TextView wechatText = view.findViewById(R.id.tv_wechat_pay);
        ImageView wechatImg = view.findViewById(R.id.iv_wechat_pay);
        // 微信CheckBox
        wechatRadio = view.findViewById(R.id.radio_btn_wechat);
        // The radio images take no focus or clicks, so taps reach the enclosing row layouts, whose
        // listeners in initListeners switch the selection. The first radio starts checked to match
        // the default thirdPayType.
        wechatRadio.setFocusable(false);
        wechatRadio.setFocusableInTouchMode(false);
        wechatRadio.setClickable(false);
        wechatRadio.setImageResource(R.drawable.icon_radio_button_checked);
        // 支付宝支付方式
        alipayLayout = view.findViewById(R.id.rl_alipay);
        TextView alipayText = view.findViewById(R.id.tv_alipay);
        ImageView alipayImg = view.findViewById(R.id.iv_alipay);
        // 支付宝CheckBox
        alipayRadio = view.findViewById(R.id.radio_btn_alipay);
        alipayRadio.setFocusable(false);
        alipayRadio.setFocusableInTouchMode(false);
        alipayRadio.setClickable(false);
        /*   订单内容   */

        // 购书列表
        bookRecyclerView = view.findViewById(R.id.recyclerview_books);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bookRecyclerView.setLayoutManager(linearLayoutManager);
        bookRecyclerView.setClipToPadding(false);
        // The left padding is 20dp. The right padding is 20dp minus BookView.sBookShadowL and
        // sBookShadowR, which takes the shadow width of the last book into account. With clipping
        // off, items scroll into this padding.
        bookRecyclerView.setPadding(Util.dipToPixel(getActivity(), 20), 0,
                Util.dipToPixel(getActivity(), 20) - BookView.sBookShadowL - BookView.sBookShadowR, 0);
        bookRecyclerView.setIntercept(true);// 横向滑动时拦截父容器的触碰事件
        OverScrollDecoratorHelper.setUpOverScroll(bookRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        // 绑定购书列表的数据填充adapter
        bookAdapter = new BookListAdapter();
        // bookAdapter is only assigned here, so updateView depends on onViewCreated having run
        // first.
        bookRecyclerView.setAdapter(bookAdapter);

        // 支付按钮
        payButton = view.findViewById(R.id.tv_pay_btn);
        // 查询不足金额，充值并购买按钮
        chargeBuyButton = view.findViewById(R.id.tv_charge_buy_btn);
        // 查询不足金额，第三方购买按钮
        thirdPayButton = view.findViewById(R.id.tv_third_pay_btn);
        // 账户余额不足提示
        warnLackLayout = view.findViewById(R.id.ll_warn_lack);
        // 账户余额不足文字提示
        warnLackHintText = view.findViewById(R.id.tv_warn_lack_hint);
        // 账户余额不足金额
        warnLackAmountText = view.findViewById(R.id.tv_warn_lack_hint_amount);

        // 自定义Title Bar
        titleBar = view.findViewById(R.id.title_bar);
        titleBarShadow = view.findViewById(R.id.title_bar_shadow);
        loadingView = view.findViewById(R.id.loading_view);
        loadingFailView = view.findViewById(R.id.loading_fail);
        // The loading dots pulse between 3dp and 7dp radius, spaced 10dp apart.
        loadingView.setMaxRadius(Util.dipToPixel(getActivity(), 7));
        loadingView.setMinRadius(Util.dipToPixel(getActivity(), 3));
        loadingView.setmDistance(Util.dipToPixel(getActivity(), 10));
        loadingFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the failure view switches back to the loading state (not the error
                // state) before asking the presenter to load the order again.
                showLoadingView(true, false);
                mPresenter.loadOrderInfo();
            }
        });

        final boolean immersive = getIsImmersive();
        titleBar.setImmersive(immersive);
        titleBar.setNavigationIconDefault();
        titleBar.setTitle("");
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        addThemeView(titleBar);
        int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.general_titlebar_height);
        // When immersive, the title bar extends under the status bar, so the status bar height is
        // added. The shadow and the scroll view below are then offset by this combined height.
        if (getIsImmersive()) {
            titleBarHeight = titleBarHeight + PluginRely.getStatusBarHeight();
        }

        // The 6dp shadow strip and the scroll view are both pushed down by titleBarHeight. The
        // casts rely on both views sitting in a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel2(getActivity(), 6));
        params.topMargin = titleBarHeight;
        titleBarShadow.setLayoutParams(params);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) payScrollView.getLayoutParams();
        layoutParams.topMargin = titleBarHeight;
        payScrollView.setLayoutParams(layoutParams);

        // Runs last because the listeners dereference views that are only looked up above.
        initListeners();
    }

    /**
     * A second result entry point that mirrors onActivityResult, so a coupon result arriving by
     * either route goes through the same handleCouponResult logic.
     */
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleCouponResult(requestCode, resultCode, data);
    }

    /**
     * Binds the discount-title toggle, the coupon picker launch and the two third-party payment
     * rows. Each must be bound only after onViewCreated has found these views.
     */
    public void initListeners() {
        // 优惠券折叠
        discountTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative translation means the coupon-and-payment block is currently shifted
                // up (collapsed), so the tap expands it. Zero or positive means it is open, so the
                // tap collapses it.
                if (couponAndPayLayout.getTranslationY() < 0) {
                    // 展开
                    if (expandAnimator == null || !expandAnimator.isRunning()) {
                        // The old animator's update listeners are removed before it is replaced,
                        // so a finished animator can no longer write translationY.
                        if (expandAnimator != null) {
                            expandAnimator.removeAllUpdateListeners();
                            expandAnimator = null;
                        }
                        // Expanding animates translationY from -expandDistance to 0 over 300ms.
                        // For example, an expandDistance of 150px slides the block down by 150px.
                        expandAnimator = ValueAnimator.ofFloat(-expandDistance, 0f).setDuration(300);
                        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Float value = (Float) animation.getAnimatedValue();
                                couponAndPayLayout.setTranslationY(value);
                            }
                        });

                        if (rotateAnimator != null) {
                            rotateAnimator.removeAllUpdateListeners();
                            rotateAnimator = null;
                        }
                        rotateAnimator = ObjectAnimator
                                .ofFloat(discountArrow, "rotation", 0f, 180f).setDuration(300);
                        // The arrow is forced to 0 degrees first so the 0 to 180 rotation starts
                        // from a known angle. The collapse branch has no matching reset.
                        discountArrow.setRotation(0f);
                        final AnimatorSet animatorSet = new AnimatorSet();
                        // Played together so the arrow rotation and the slide share the same 300ms
                        // and finish in step.
                        animatorSet.playTogether(rotateAnimator, expandAnimator);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        });
                        animatorSet.start();
                    }
                    // Reported on every tap taken as an expand, including taps ignored because an
                    // animation was still running. Collapse taps are not reported.
                    ReportEvent.clickExpandSaleInfo();
                } else {
                    // 收缩
                    if (expandAnimator == null || !expandAnimator.isRunning()) {
                        if (expandAnimator != null) {
                            expandAnimator.removeAllUpdateListeners();
                            expandAnimator = null;
                        }
                        // Collapsing animates translationY from 0 to -expandDistance, the reverse
                        // of the expand path, and rotates the arrow from 180 back to 0.
                        expandAnimator = ValueAnimator.ofFloat(0f, -expandDistance).setDuration(300);
                        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Float value = (Float) animation.getAnimatedValue();
                                couponAndPayLayout.setTranslationY(value);
                            }
                        });

                        if (rotateAnimator != null) {
                            rotateAnimator.removeAllUpdateListeners();
                            rotateAnimator = null;
                        }
                        rotateAnimator = ObjectAnimator
                                .ofFloat(discountArrow, "rotation", 180f, 0f).setDuration(300);

                        final AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(rotateAnimator, expandAnimator);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        });
                        animatorSet.start();
                    }
                }
            }
        });
        // 选择优惠券
        couponLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the coupon list with the current orderId and couponCode, so the list can
                // show the current choice. REQ_CODE_COUPON lets handleCouponResult recognise the
                // reply.
                ReportEvent.clickCoupon();

                Bundle bundle = new Bundle();
                bundle.putString("order_id", orderId);
                bundle.putString("coupon_code", couponCode);
                bundle.putBoolean(PaymentFragment.EXTRA_IS_SHOW_FINISH_ANIM, false);
                bundle.putBoolean(PaymentFragment.EXTRA_IS_FULL_SCREEN_CONTENT, false);
                PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(), "plugin://pluginwebdiff_bookstore4/CouponListFragment",
                        bundle, REQ_CODE_COUPON, true);

                // The page transition animation is turned off only when Util.getVersionCode()
                // returns at least 760.
                if (Util.getVersionCode() >= 760) {
                    PluginRely.overridePendingTransition(0, 0);
                }
            }
        });
        // 微信支付方式选择
        wechatPayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The radio image and thirdPayType are changed together, so getThirdPayType always
                // matches the row shown as checked.
                wechatRadio.setImageResource(R.drawable.icon_radio_button_checked);
                alipayRadio.setImageResource(R.drawable.icon_radio_button_unchecked);
                thirdPayType = THIRD_PAY_TYPE_WECHAT;
            }
        });
        // 支付宝支付方式选择
        alipayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirror of the other row: this one becomes checked, the other unchecked, and
                // thirdPayType is set to THIRD_PAY_TYPE_ALIPAY.
                wechatRadio.setImageResource(R.drawable.icon_radio_button_unchecked);
                alipayRadio.setImageResource(R.drawable.icon_radio_button_checked);
                thirdPayType = THIRD_PAY_TYPE_ALIPAY;
            }
        });
    }

    /**
     * 处理选中优惠券
     */
    private void handleCouponResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave couponCode, couponState and needRefreshCoupon as they
        // were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only replies to REQ_CODE_COUPON that carry extras are read; any other request code falls
        // through with no change.
        if (requestCode == REQ_CODE_COUPON && data != null && data.getExtras() != null) {
            // A refresh_order flag takes precedence: the presenter shows its refresh dialog and
            // the coupon fields are left alone.
            boolean refreshOrder = data.getBooleanExtra("refresh_order", false);
            if (refreshOrder) {
                mPresenter.showRefreshOrderDialog();
                return;
            }
            // A returned coupon replaces the code and status, and needRefreshCoupon is raised. The
            // flag stays true until setNeedRefreshCoupon(false) is called.
            if (data.getParcelableExtra("coupon_selected") != null) {
                CouponToPay.BodyBean.Coupon couponSelected = data.getParcelableExtra("coupon_selected");
                couponCode = couponSelected.code;
                couponState = couponSelected.status;
                needRefreshCoupon = true;
            } else {
                // 不使用优惠券
                couponCode = "-1";
                couponState = "1";
                needRefreshCoupon = true;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleCouponResult(requestCode, resultCode, data);
    }

    /**
     * There are three states. (true, false) shows the dots and hides the content while keeping its
     * layout. (false, false) shows the content. Any call with error true shows the failure view
     * whatever visible is.
     */
    public void showLoadingView(boolean visible, boolean error) {
        if (!error) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
            payScrollView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
            loadingFailView.setVisibility(View.GONE);
        } else {
            loadingFailView.setVisibility(View.VISIBLE);
            payScrollView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 支付按钮
     */
    private TextView payButton;
    /**
     * "银两付全款"不足 充值并购买view显示
     */
    private TextView chargeBuyButton;
    /**
     * "银两付全款"不足 第三方购买view显示
     */
    private TextView thirdPayButton;
    /**
     * 商品列表Adapter
     */
    private BookListAdapter bookAdapter;

    /**
     * The loading view is hidden before the null check, so a null order just reveals the existing
     * content. The sections are then filled in order, and the pay section may return early for
     * auto-buy.
     */
    public void updateView(BookToPayData bookToPayData) {
        showLoadingView(false, false);
        if (bookToPayData == null) {
            return;
        }
        // Kept for the coupon picker, payOrder, the recharge buttons and
        // jumpSuccessPageByThirdPay, which all pass it to the presenter.
        orderId = bookToPayData.orderId;

        BookToPayData.BookInfo bookInfo = bookToPayData.bookInfo;
        /*   商品列表   */
        if (bookInfo != null) {
            bookAdapter.setData(bookInfo.bookList);
            bookAdapter.notifyDataSetChanged();
            /*   商品数量   */
            String content = "";
            // When there are invalid books, both total and invalid go into the count text;
            // otherwise only total does.
            if (bookInfo.invalid > 0) {
                content += bookInfo.total + "" + bookInfo.invalid + "";
            } else {
                content += bookInfo.total + "";
            }
            sumCountText.setText(content);
            /*   商品总价   */
            if (bookInfo.totalPrice > 0) {
                sumText.setText(bookInfo.totalPriceDesc);
            } else {
                ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
                drawable.setBounds(0, 0, Util.dipToPixel(PluginRely.getAppContext(), 22.33f), Util.dipToPixel(PluginRely.getAppContext(), 13));
                CenterCrossLineSpan span = new CenterCrossLineSpan(
                        drawable);
                span.setMargin(Util.dipToPixel(PluginRely.getCurrActivity(), 1), 0,
                        Util.dipToPixel(PluginRely.getCurrActivity(), 1), Util.dipToPixel(PluginRely.getCurrActivity(),
                        1));
                int color = ContextCompat.getColor(APP.getAppContext(), R.color.booklibrary4_colorTextAccent);
                span.setTextColor(color);
                span.setText("");
                SpannableString s1 = new SpannableString("\u2014\u2014");
                s1.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sumText.setText(s1);
            }
        }
        /*   商品列表   */
        /*   优惠券   */
        BookToPayData.CouponInfo couponInfo = bookToPayData.couponInfo;
        if (couponInfo != null) {
            // The server's coupon code and state overwrite whatever handleCouponResult stored, so
            // each reload takes the order's current coupon. When couponInfo is null the previous
            // values are kept.
            couponCode = couponInfo.code;
            couponState = String.valueOf(couponInfo.state);
            // State 3 hides the coupon row entirely; any other state shows the row with the server
            // description.
            if (couponInfo.state == 3) {
                couponLayout.setVisibility(View.GONE);
            } else {
                couponLayout.setVisibility(View.VISIBLE);
                couponValueText.setText(couponInfo.desc);
            }
        } else {
            couponLayout.setVisibility(View.GONE);
        }
        /*   优惠券   */
        /*   折扣券   */
        BookToPayData.CouponActivity couponActivity = bookToPayData.couponActivity;
        if (couponActivity != null) {
            // An empty totalDesc hides both the discount title and the detail area, even when
            // couponList has entries.
            if (!Util.isEmptyNull(couponActivity.totalDesc)) {
                discountTitleLayout.setVisibility(View.VISIBLE);
                discountTitleText.setText(couponActivity.totalDesc);
                if (couponActivity.couponList != null) {
                    discountDetailLayout.setVisibility(View.VISIBLE);
                    discountDetailLayout.removeAllViews();
                    // Both flags are cleared before rebuilding so that getDiscountType reflects
                    // only this order's list.
                    hasSaleForReduce = false;
                    hasSaleForSend = false;
                    for (CouponPayment couponPayment : couponActivity.couponList) {
                        TextView saleInfoText = null;
                        if (couponPayment != null && getView() != null && getActivity() != null) {
                            if (!hasSaleForReduce && couponPayment.type == 1) {
                                hasSaleForReduce = true;
                            }
                            if (!hasSaleForSend && couponPayment.type == 2) {
                                hasSaleForSend = true;
                            }
                            saleInfoText = new TextView(getActivity());
                            saleInfoText.setTextColor(1495409186);
                            saleInfoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
                            saleInfoText.setMaxLines(1);
                            saleInfoText.setText(couponPayment.desc);
                            saleInfoText.setIncludeFontPadding(false);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.RIGHT;
                            layoutParams.bottomMargin = Util.dipToPixel(getActivity(), 10);
                            layoutParams.rightMargin = Util.dipToPixel(getActivity(), 31);
                            saleInfoText.setLayoutParams(layoutParams);
                        }
                        if (saleInfoText != null) {
                            discountDetailLayout.addView(saleInfoText);
                        }
                    }
                }
                // Height is only known after layout, so this one-shot listener computes
                // expandDistance as the measured height minus 44dp, then removes itself. For
                // example, a 100dp-tall detail area gives a 56dp slide.
                discountDetailLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // discountDetailLayout.getMeasuredHeight()适应多行
                        expandDistance = discountDetailLayout.getMeasuredHeight()
                                - Util.dipToPixel2(getActivity(), 44);
                        discountDetailLayout.removeOnLayoutChangeListener(this);
                    }
                });
            } else {
                discountTitleLayout.setVisibility(View.GONE);
                discountDetailLayout.removeAllViews();
                discountDetailLayout.setVisibility(View.GONE);
            }
        } else {
            discountTitleLayout.setVisibility(View.GONE);
            discountDetailLayout.removeAllViews();
            discountDetailLayout.setVisibility(View.GONE);
        }

        // sumText gets a 20dp bottom margin when the discount title is hidden and none when it is
        // shown, because the title occupies the space below it.
        if (discountTitleLayout.getVisibility() == View.GONE) {
            // 当没有折扣券时，修该商品金额布局高度居中
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sumText.getLayoutParams();
            layoutParams.bottomMargin = Util.dipToPixel(PluginRely.getAppContext(), 20);
            sumText.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sumText.getLayoutParams();
            layoutParams.bottomMargin = Util.dipToPixel(PluginRely.getAppContext(), 0);
            sumText.setLayoutParams(layoutParams);
        }
        /*   折扣券   */


        /*   充值列表   */
        rechargeList = bookToPayData.recharge;
        /*   充值列表   */
        /*   账户   */
        // 默认钱包余额不足
        moneyEnough = false;
        // moneyEnough was reset just above, so a missing userInfo counts as not enough. Any
        // isEnough value above 0 counts as enough; 0 or below does not.
        BookToPayData.UserInfo userInfo = bookToPayData.userInfo;
        // 钱包余额/代金券余额
        if (userInfo != null) {
            moneyLeftText.setText(userInfo.accountAmountDesc);
            voucherLeftText.setText(userInfo.voucherAmountDesc);
            // 钱包余额是否足够
            moneyEnough = userInfo.isEnough > 0;
        }
        /*   账户   */
        /*   支付   */
        BookToPayData.PayInfo payInfo = bookToPayData.payInfo;
        // With no payInfo, the bottom bar keeps whatever the previous update set, and payType is
        // unchanged.
        if (payInfo != null) {
            // There are three cases: a positive price with enough balance, a positive price with a
            // short balance, or a free order handled in the last branch.
            if (payInfo.totalPrice > 0) {
                if (moneyEnough) {
                    // The auto-buy flag is cleared before submitting, so a later updateView will
                    // not submit again. payType 2 marks the purchase as automatic, and the early
                    // return skips the remaining layout and the exposeOrder report.
                    if (mPresenter.isNeedsAutoBuy()) {
                        // 自动购买
                        mPresenter.setAutoBuy(false);
                        payType = 2;
                        payOrder();
                        return;
                    } else {
                        payType = 1;
                    }
                    // The pay button is only configured when payDesc has text; otherwise it keeps
                    // whatever state an earlier update left.
                    if (!Util.isEmptyNull(payInfo.payDesc)) {
                        // ————修改样式和布局高度
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomBtnLayout.getLayoutParams();
                        layoutParams.height = Util.dipToPixel(PluginRely.getAppContext(), 53);
                        bottomBtnLayout.setLayoutParams(layoutParams);
                        payButton.setVisibility(View.VISIBLE);
                        payButton.setText(payInfo.payDesc + "");
                        payButton.setEnabled(true);
                        payButton.setBackgroundDrawable(PluginRely.getDrawable(R.drawable.red_rec_corner_selector));
                        // ————绑定购买点击事件
                        payButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                payOrder();
                            }

                        });
                    }
                    // ————隐藏支付方式
                    paymentTypeLayout.setVisibility(View.INVISIBLE);
                    // ————不显示"当前可用余额不足"
                    warnLackHintText.setVisibility(View.GONE);
                    // ————隐藏查询不足金额
                    warnLackAmountText.setVisibility(View.GONE);
                    // ————不显示充值并购买view
                    chargeBuyButton.setVisibility(View.GONE);
                    // ————不显示第三方支付view
                    thirdPayButton.setVisibility(View.GONE);
                    // ————不显示"不足部分需充值"
                    warnLackLayout.setVisibility(View.GONE);
                } else {
                    /*   支付不足显示充值按钮，绑定购买事件   */
                    final boolean purchaseMode = bookToPayData.isTorbeDorPay == 0;
                    List<BookToPayData.RechargeInfo> rechargeInfoList = bookToPayData.recharge;
                    // With a short balance, auto-buy cannot complete, so the flag is cleared
                    // without submitting.
                    if (mPresenter.isNeedsAutoBuy()) {
                        // 自动购买
                        mPresenter.setAutoBuy(false);
                    }
                    if (purchaseMode) {
                        // 隐藏支付方式
                        paymentTypeLayout.setVisibility(View.INVISIBLE);
                        // Marks the built-in path, so getThirdPayType returns
                        // THIRD_PAY_TYPE_BUILT_IN until a later update or a row tap changes it.
                        thirdPayType = THIRD_PAY_TYPE_BUILT_IN;
                        // ————隐藏"银两付全款"
                        payButton.setVisibility(View.GONE);
                        // ————切换样式
                        payButton.setEnabled(true);
                        payButton.setBackgroundDrawable(PluginRely.getDrawable(R.drawable.red_rec_corner_selector));
                        // ————高度切换为75
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomBtnLayout.getLayoutParams();
                        layoutParams.height = Util.dipToPixel(PluginRely.getAppContext(), 75);
                        bottomBtnLayout.setLayoutParams(layoutParams);
                        // ————显示查询不足金额，和充值并购买按钮
                        warnLackLayout.setVisibility(View.VISIBLE);
                        warnLackHintText.setVisibility(View.VISIBLE);
                        warnLackAmountText.setVisibility(View.VISIBLE);
                        warnLackAmountText.setText(payInfo.gapAmountDesc);
                        chargeBuyButton.setVisibility(View.VISIBLE);
                        // ————绑定充值并购买按钮点击事件
                        chargeBuyButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mPresenter == null) {
                                    return;
                                }
                                // Charges the gap for this order through the presenter's built-in
                                // recharge, passing the server's rechargeId and gapAmount.
                                mPresenter.chargeGroundCharge(payInfo.rechargeId, payInfo.gapAmount, orderId);
                            }
                        });
                        // When isShowPay is 0, only the recharge button remains and it stretches
                        // full width with a 20dp right margin. Otherwise it shrinks to 100dp
                        // beside the third-party button.
                        if (payInfo.isShowPay == 0) {
                            // 不显示第三方支付
                            thirdPayButton.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) chargeBuyButton.getLayoutParams();
                            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams1.rightMargin = Util.dipToPixel(PluginRely.getAppContext(), 20);
                            chargeBuyButton.setLayoutParams(layoutParams1);
                        } else {
                            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) chargeBuyButton.getLayoutParams();
                            layoutParams1.width = Util.dipToPixel(PluginRely.getAppContext(), 100);
                            layoutParams1.rightMargin = 0;
                            chargeBuyButton.setLayoutParams(layoutParams1);
                            thirdPayButton.setVisibility(View.VISIBLE);
                            String amountAndroid = payInfo.gapAmountAndroid + "";
                            thirdPayButton.setText(amountAndroid);
                            thirdPayButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (mPresenter == null) {
                                        return;
                                    }
                                    // The third-party button passes the whole recharge list from
                                    // this update, not just payInfo's rechargeId.
                                    mPresenter.chargeThirdPayCharge(rechargeInfoList, orderId);
                                }
                            });
                        }
                    } else {
                        // 显示支付方式
                        paymentTypeLayout.setVisibility(View.VISIBLE);
                        // A reload keeps the method the user picked; only the built-in type falls back to WeChat.
                        thirdPayType = thirdPayType == THIRD_PAY_TYPE_ALIPAY ? THIRD_PAY_TYPE_ALIPAY : THIRD_PAY_TYPE_WECHAT;
                        // 隐藏"银两付全款"
                        payButton.setVisibility(View.GONE);
                        // 切换样式
                        payButton.setEnabled(true);
                        payButton.setBackgroundDrawable(PluginRely.getDrawable(R.drawable.red_rec_corner_selector));
                        // 高度切换为75
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomBtnLayout.getLayoutParams();
                        layoutParams.height = Util.dipToPixel(PluginRely.getAppContext(), 75);
                        bottomBtnLayout.setLayoutParams(layoutParams);

                        // ———显示查询不足金额，和充值并购买按钮
                        warnLackHintText.setVisibility(View.VISIBLE);
                        warnLackAmountText.setVisibility(View.VISIBLE);
                        chargeBuyButton.setVisibility(View.VISIBLE);
                        // The second method's row is hidden when Util.isVersionAbove7100000() is
                        // false. No code here makes it visible again, so it stays hidden for the
                        // rest of the screen's life.
                        if (Util.isVersionAbove7100000() == false) {
                            // 版本不满足时隐藏支付宝支付
                            if (alipayLayout != null) {
                                alipayLayout.setVisibility(View.GONE);
                            }
                        }
                        thirdPayButton.setVisibility(View.VISIBLE);
                        String amountAndroid = payInfo.gapAmountAndroid + "";
                        thirdPayButton.setText(amountAndroid);
                        warnLackLayout.setVisibility(View.VISIBLE);
                        chargeBuyButton.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) chargeBuyButton.getLayoutParams();
                        layoutParams1.width = Util.dipToPixel(PluginRely.getAppContext(), 100);
                        layoutParams1.rightMargin = 0;
                        chargeBuyButton.setLayoutParams(layoutParams1);
                        chargeBuyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mPresenter == null) {
                                    return;
                                }
                                mPresenter.chargeDirectCharge(payInfo.rechargeId, payInfo.gapAmount, orderId);
                            }
                        });
                        thirdPayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // thirdPay takes no arguments; the selected method is available to
                                // callers through getThirdPayType.
                                mPresenter.thirdPay();
                            }
                        });
                        warnLackAmountText.setText(payInfo.gapAmountDesc);
                    }
                }
                /*   支付不足显示充值按钮，绑定购买事件   */
            } else {
                // 商品免费，隐藏账户余额，银两不足区域
                payButton.setVisibility(View.VISIBLE);
                // ————修改样式和布局高度
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomBtnLayout.getLayoutParams();
                layoutParams.height = Util.dipToPixel(PluginRely.getAppContext(), 53);
                bottomBtnLayout.setLayoutParams(layoutParams);
                ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
                drawable.setBounds(0, 0, Util.dipToPixel(PluginRely.getAppContext(), 22.33f), Util.dipToPixel(PluginRely.getAppContext(), 14));
                CenterCrossLineSpan span = new CenterCrossLineSpan(
                        drawable);
                span.setMargin(Util.dipToPixel(PluginRely.getCurrActivity(), 1), 0,
                        Util.dipToPixel(PluginRely.getCurrActivity(), 1), Util.dipToPixel(PluginRely.getCurrActivity(),
                        4));
                span.setTextColor(Color.WHITE);
                span.setText("");
                SpannableString s1 = new SpannableString("");
                // The span covers characters 4 to 6 of the text, when the text reaches that far.
                if (s1.length() >= 6) {
                    s1.setSpan(span, 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                payButton.setText(s1);
                payButton.setEnabled(false);
                payButton.setBackgroundDrawable(PluginRely.getDrawable(R.drawable.shape_rec_corner_disabled));
                // ————隐藏支付方式
                paymentTypeLayout.setVisibility(View.INVISIBLE);
                // ————隐藏"当前可用余额不足"
                warnLackHintText.setVisibility(View.GONE);
                // ————隐藏查询不足金额
                warnLackAmountText.setVisibility(View.GONE);
                // ————隐藏充值并购买view
                chargeBuyButton.setVisibility(View.GONE);
                // ————隐藏第三方支付view
                thirdPayButton.setVisibility(View.GONE);
                // ————隐藏"不足部分需充值"
                warnLackLayout.setVisibility(View.GONE);
            }
        }
        /*   支付   */
        boolean canUseCoupon = !Util.isEmptyNull(couponState) && couponState.equals("0") ? true : false;
        // Reports the order view with balance status, coupon availability, discount type and
        // whether any books are invalid. The auto-buy return path never reaches this line.
        ReportEvent.exposeOrder(moneyEnough, canUseCoupon,
                getDiscountType(), bookInfo != null && bookInfo.invalid > 0 ? true : false);
    }

    /**
     * Maps the two flags built in updateView to a code: 1 for none, 2 for reduce only, 3 for send
     * only, 4 for both. For example, a list holding types 1 and 2 yields 4.
     */
    public int getDiscountType() {
        int discountType = 1;
        boolean hasSaleForReduce = isHasSaleForReduce();
        boolean hasSaleForSend = isHasSaleForSend();
        if (hasSaleForReduce && hasSaleForSend) {
            discountType = 4;
        } else if (hasSaleForSend) {
            discountType = 3;
        } else if (hasSaleForReduce) {
            discountType = 2;
        }
        return discountType;
    }

    /**
     * payType must already be set, to 1 or 2 by updateView. The click report and the submission
     * both happen only when a presenter exists.
     */
    public void payOrder() {
        if (mPresenter != null) {
            ReportEvent.clickPayButton();
            mPresenter.submitOrder(orderId, true);
        }
    }

    /**
     * 第三方支付后提交订单
     */
    public void jumpSuccessPageByThirdPay(boolean jumpByWhere) {
        // Setting payType to 3 before submitting means getPayType reports third-party payment for
        // this submission.
        payType = 3;
        mPresenter.submitOrder(orderId, jumpByWhere);
    }

    public void showErrorView() {
        showLoadingView(false, true);
    }

    /**
     * Starts as "0", then holds the server's code, the picked coupon's code, or "-1" after the
     * user declines a coupon.
     */
    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponState() {
        return couponState;
    }

    public int getPayType() {
        return payType;
    }

    public boolean isHasSaleForReduce() {
        return hasSaleForReduce;
    }

    public boolean isHasSaleForSend() {
        return hasSaleForSend;
    }

    public boolean isMoneyEnough() {
        return moneyEnough;
    }

    /**
     * Only handleCouponResult raises this flag, and only setNeedRefreshCoupon lowers it.
     */
    public boolean isNeedRefreshCoupon() {
        return needRefreshCoupon;
    }

    public void setNeedRefreshCoupon(boolean needRefreshCoupon) {
        this.needRefreshCoupon = needRefreshCoupon;
    }

    public int getThirdPayType() {
        return thirdPayType;
    }

    /**
     * Returns null before the first update or when the order carried no recharge list.
     */
    public List<BookToPayData.RechargeInfo> getRechargeList() {
        return rechargeList;
    }
}
