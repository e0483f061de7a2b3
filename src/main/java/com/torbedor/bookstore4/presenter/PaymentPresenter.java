/*
 * Runs the order payment page. It reads the books to pay for from the fragment's arguments, asks
 * PaymentFetcher for order info, and turns the fetcher's callbacks into view updates, dialogs,
 * toasts or page exits. Payment starts through requestPayCommand or a recharge command, and
 * requestPayCommand also registers a receiver whose success broadcasts move the view to its
 * success page. On a reported purchase the bought IDs go to the bookshelf and back to the caller
 * as an activity result before the success fragment opens. The autoBuy flag, set by the
 * recharge-and-buy paths, lets onResume reload the order when the balance was short.
 */
package com.torbedor.bookstore4.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.torbedor.bookstore4.fetcher.PaymentFetcher;
import com.torbedor.bookstore4.model.BookInCart;
import com.torbedor.bookstore4.model.BookToPayData;
import com.torbedor.bookstore4.ui.fragment.PaySuccessFragment;
import com.torbedor.bookstore4.ui.fragment.PaymentFragment;
import com.torbedor.bookstore4.util.ReportEvent;
import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;
import java.util.List;

public class PaymentPresenter extends FragmentPresenter<PaymentFragment>
{
    /**
     * Bundle keys for the arguments handed to PaySuccessFragment in onPaySuccess. The incoming
     * arguments are read under their own literal keys "books", "publishNum" and "comicNum".
     */
    public static final String EXTRA_DISCOUNT_TYPE = "discountType";
    public static final String EXTRA_USE_COUPON    = "isUseCoupon";
    public static final String EXTRA_BOOK_LIST     = "bookList";
    public static final String EXTRA_BUY_TYPE      = "buyType";
    public static final String EXTRA_PUBLISH_NUM   = "publishNum";
    public static final String EXTRA_COMIC_NUM     = "comicNum";

    public final static String TAG                 = "PaymentPresenter";
    /**
     * Created by the first registerThirdPayReceiver call, then unregistered and nulled in
     * onDestroy, so this presenter has at most one receiver registered at a time.
     */
    private PayBroadcastReceiver payBroadcastReceiver;
    private PaymentFetcher      paymentFetcher;
    /**
     * All PaymentFetcher callbacks land here. Those that touch the view check isViewAttached
     * first, so they do nothing once the fragment is detached.
     */
    private PaymentFetcher.OrderInfoListener orderInfoListener = new PaymentFetcher.OrderInfoListener()
    {
        @Override
        public void closePaymentPage()
        {
            showClosePaymentPageDialog();
        }

        @Override
        public void needsSubmitOrderAgain()
        {
            showRefreshOrderDialog();
        }

        @Override
        public void onFail(boolean requestSuccess, int dataStatus, String msg, Object... obj)
        {
            if (!isViewAttached())
            {
                return;
            }
            getView().showErrorView();
        }

        @Override
        public void onPayFailed(boolean requestSuccess, int dataStatus, String msg, Object... obj)
        {
            if (!Util.isEmptyNull(msg))
            {
                PluginRely.showToast(msg);
            }
        }

        @Override
        public void onPaySuccess(boolean requestSuccess, int dataStatus, List<String> alreadyBuyList, Object... obj)
        {
            // Stays null when the fetcher passes no list, and a null list later selects
            // RESULT_CANCELED instead of RESULT_OK.
            ArrayList<String> successBuyList = null;
            if (alreadyBuyList != null)
            {
                successBuyList = new ArrayList<>();
                for (String bookId : alreadyBuyList)
                {
                    successBuyList.add(bookId);
                    // Each ID is parsed as an int for the bookshelf. A non-numeric ID is only
                    // logged and the loop continues, but that ID is still in successBuyList
                    // because it was added first.
                    try
                    {
                        PluginRely.addToBookShelf(Integer.parseInt(bookId));
                    } catch (Exception e)
                    {
                        LOG.E(TAG, e.getMessage());
                    }
                }
            }
            // Without an attached view or a cover fragment manager nothing more happens: no result
            // is set and the page stays open, although the bookshelf adds above have already run.
            if (isViewAttached() && getView().getCoverFragmentManager() != null)
            {
                PaySuccessFragment paySuccessFragment = new PaySuccessFragment();
                Bundle bundle = new Bundle();
                if (successBuyList != null)
                {
                    bundle.putSerializable(EXTRA_BOOK_LIST, successBuyList);
                    // 将购买成功的书籍ID返回给调用方
                    Intent result = new Intent();
                    result.putStringArrayListExtra("cartBuySuccessBookIds", successBuyList);
                    getView().setResult(Activity.RESULT_OK, result);
                } else
                {
                    getView().setResult(Activity.RESULT_CANCELED);
                }
                bundle.putInt(EXTRA_BUY_TYPE, getView().getPayType());
                // Encodes which discounts applied: 1 for none, 2 for reduce only, 3 for send only,
                // 4 for both. For example, isHasSaleForReduce false and isHasSaleForSend true
                // gives 3.
                int discountType = 1;
                if (!isViewAttached())
                {
                    discountType = 1;
                } else
                {
                    boolean isUseCouponSync = getView().isHasSaleForReduce();
                    boolean isUseCouponAsync = getView().isHasSaleForSend();
                    if (isUseCouponSync && isUseCouponAsync)
                    {
                        discountType = 4;
                    } else if (isUseCouponAsync)
                    {
                        discountType = 3;
                    } else if (isUseCouponSync)
                    {
                        discountType = 2;
                    }
                }
                bundle.putInt(EXTRA_DISCOUNT_TYPE, discountType);
                bundle.putInt(EXTRA_PUBLISH_NUM, publishNum);
                bundle.putInt(EXTRA_COMIC_NUM, comicNum);
                String couponState = getView().getCouponState();
                // True only for a non-empty coupon state equal to "0". Null, "" or "1" all give
                // false.
                boolean isUseCoupon = !Util.isEmptyNull(couponState) && couponState.equals("0") ? true : false;
                bundle.putBoolean(EXTRA_USE_COUPON, isUseCoupon);
                // The success fragment is started before this page finishes.
                getView().getCoverFragmentManager().startFragment(paySuccessFragment, bundle);
                getView().finish();
            }
        }

        @Override
        public void onReachMaxCountLimitError(String msg)
        {
            if (!isViewAttached())
            {
                return;
            }
            if (!Util.isEmptyNull(msg))
            {
                PluginRely.showToast(msg);
            }
            getView().showLoadingView(false, false);
            getView().finish();
        }

        @Override
        public void onSuccess(boolean requestSuccess, int dataStatus, BookToPayData model, Object... objects)
        {
            if (!isViewAttached())
            {
                return;
            }
            getView().updateView(model);
        }
    };
    /**
     * 要支付的书籍列表
     */
    private ArrayList<BookInCart>                         books;
    /**
     * These counts are read from the fragment arguments in onCreate and only passed on to the
     * success page. They stay 0 when there are no arguments.
     */
    private int                                           publishNum;
    private int                                           comicNum;
    /**
     * Set by chargeGroundCharge and chargeDirectCharge, read by onResume and exposed through
     * isNeedsAutoBuy. Nothing in this class sets it back to false except setAutoBuy.
     */
    private boolean autoBuy = false;

    public PaymentPresenter(PaymentFragment view)
    {
        super(view);
    }

    public boolean isNeedsAutoBuy()
    {
        return autoBuy;
    }

    /**
     * Reloads with the coupon code currently on the view, unlike onViewCreated and the refresh
     * dialog, which both pass "0".
     */
    public void loadOrderInfo()
    {
        paymentFetcher.loadOrderInfo(books, getView().getCouponCode());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getView() != null && getView().getArguments() != null)
        {
            // If the fragment has no arguments, books stays null and every loadOrderInfo call in
            // this class passes null.
            books = getView().getArguments().getParcelableArrayList("books");
            publishNum = getView().getArguments().getInt("publishNum");
            comicNum = getView().getArguments().getInt("comicNum");
        }
        // The fetcher must exist before onViewCreated, which uses it without a null check.
        paymentFetcher = new PaymentFetcher(orderInfoListener);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (isViewAttached() && getView().getActivity() != null && payBroadcastReceiver != null)
        {
            getView().getActivity().unregisterReceiver(payBroadcastReceiver);
            payBroadcastReceiver = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A set switch_account flag is consumed once and closes the page. The reload check below
        // still runs afterwards.
        if (PluginRely.getSPBoolean("switch_account", false))
        {
            PluginRely.setSPBoolean("switch_account", false);
            if (getView() != null)
            {
                getView().finish();
            }
        }
        boolean needRefresh = false;
        // Because && binds tighter than ||, this reloads when the balance is short and autoBuy is
        // set, or when the view asks for a coupon refresh, or when the third pay type is 2. For
        // example, enough money, autoBuy true, no coupon flag and type 1 skips the reload.
        if (getView() != null && (!getView().isMoneyEnough() && autoBuy || getView().isNeedRefreshCoupon() || getView().getThirdPayType() == 2))
        {
            needRefresh = true;
            // The coupon refresh flag is cleared whichever of the three conditions triggered the
            // reload, so one request causes one refresh.
            getView().setNeedRefreshCoupon(false);
        }
        if (needRefresh && paymentFetcher != null)
        {
            paymentFetcher.loadOrderInfo(books, getView().getCouponCode());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The first order load uses coupon code "0" rather than the view's code.
        paymentFetcher.loadOrderInfo(books, "0");
    }

    public void registerThirdPayReceiver()
    {
        if (!isViewAttached())
        {
            return;
        }
        if (getView().getActivity() == null)
        {
            return;
        }
        // Registering only when no receiver exists keeps repeated pay requests from stacking
        // receivers on the activity.
        if (payBroadcastReceiver == null)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK");
            filter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL");
            filter.addAction("com.torbedor.iReader.RECEIVER_FEE_ZHIFUBAO_OK");
            filter.addAction("com.torbedor.iReader.RECEIVER_FEE_ZHIFUBAO_FAIL");
            filter.addAction("com.torbedor.iReader.RECEIVER_AUTO_PAY_SIGN_ZHIFUBAO");
            filter.addAction("com.torbedor.iReader.RECEIVER_AUTO_PAY_SIGN_WX");
            payBroadcastReceiver = new PayBroadcastReceiver();
            // On API 33 and later the receiver is registered as not exported, so broadcasts from
            // other apps do not reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                getView().getActivity().registerReceiver(payBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else
            {
                getView().getActivity().registerReceiver(payBroadcastReceiver, filter);
            }
        }
    }

    public void requestPayCommand(List<BookToPayData.RechargeInfo> rechargeInfoList, int thirdPayType)
    {
        paymentFetcher.requestPayCommand(rechargeInfoList, thirdPayType);
        // Registers the receiver after sending the command. The pay result comes back through
        // PayBroadcastReceiver.
        registerThirdPayReceiver();
    }

    public void setAutoBuy(boolean autoBuy)
    {
        this.autoBuy = autoBuy;
    }

    /**
     * 充值并购买 in the host's own pay mode: the host recharges the gap, and the reload when the
     * page resumes pays the order by itself once the balance is enough.
     */
    public void chargeGroundCharge(String rechargeId, String gapAmount, String orderId)
    {
        // autoBuy is set before the recharge request, so the next onResume that sees a short
        // balance reloads the order.
        setAutoBuy(true);
        ReportEvent.clickRechargeThenBuy();
        paymentFetcher.requestRechargeCommand(rechargeId, gapAmount, orderId, PaymentFragment.THIRD_PAY_TYPE_BUILT_IN);
    }

    /**
     * 充值并购买 with the pay type chosen on the page.
     */
    public void chargeDirectCharge(String rechargeId, String gapAmount, String orderId)
    {
        setAutoBuy(true);
        ReportEvent.clickRechargeThenBuy();
        paymentFetcher.requestRechargeCommand(rechargeId, gapAmount, orderId, getView().getThirdPayType());
    }

    /**
     * 小额支付 in the host's own pay mode; the recharge entries carry the order.
     */
    public void chargeThirdPayCharge(List<BookToPayData.RechargeInfo> rechargeInfoList, String orderId)
    {
        ReportEvent.clickThirdPay();
        // Unlike the two recharge paths, this leaves autoBuy unchanged, and it registers the pay
        // receiver through requestPayCommand.
        requestPayCommand(rechargeInfoList, getView().getThirdPayType());
    }

    /**
     * 小额支付 with the pay type chosen on the page.
     */
    public void thirdPay()
    {
        if (!isViewAttached())
        {
            return;
        }
        ReportEvent.clickThirdPay();
        requestPayCommand(getView().getRechargeList(), getView().getThirdPayType());
    }

    public void showClosePaymentPageDialog()
    {
        PluginRely.showDialog("", "订单中的书籍信息发生变更，需要重新提交", R.array.alert_btn_one, new IDefaultFooterListener()
        {
            @Override
            public void onEvent(int eventCode, Object msg)
            {
                // Only event code 11 from the dialog footer finishes the page. Other events leave
                // it open.
                if (eventCode == 11)
                {
                    if (!isViewAttached())
                    {
                        return;
                    }
                    getView().finish();
                }
            }
        }, null);
    }

    public void showRefreshOrderDialog()
    {
        PluginRely.showDialog("", "订单页面停留时间过长，为了避免提交出错，需要重新提交订单", R.array.alert_btn_one, new IDefaultFooterListener()
        {
            @Override
            public void onEvent(int eventCode, Object msg)
            {
                if (eventCode == 11)
                {
                    // Reloads the order from scratch with coupon code "0" rather than the coupon
                    // currently on the view.
                    if (paymentFetcher == null || getView() == null)
                    {
                        return;
                    }
                    paymentFetcher.loadOrderInfo(books, "0");
                }
            }
        }, null);
    }

    public void submitOrder(String uuidStr, boolean autoPay)
    {
        paymentFetcher.submitOrder(uuidStr, autoPay);
    }

    /**
     * Maps each registered action to a type number. Only the two OK actions and the two sign
     * actions (types 0 to 3) move the view to its success page; the two FAIL actions change
     * nothing here.
     */
    public class PayBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The receiver stays registered until onDestroy, so each broadcast checks attachment
            // before using the view.
            if (!isViewAttached())
            {
                return;
            }
            if (intent == null)
            {
                return;
            }
            String action = intent.getAction();
            if (Util.isEmptyNull(action))
            {
                return;
            }
            int type = -1;
            switch (action)
            {
                case "com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK":
                    type = 0;
                    break;
                case "com.torbedor.iReader.RECEIVER_FEE_ZHIFUBAO_OK":
                    type = 1;
                    break;
                case "com.torbedor.iReader.RECEIVER_AUTO_PAY_SIGN_ZHIFUBAO":
                    type = 2;
                    break;
                case "com.torbedor.iReader.RECEIVER_AUTO_PAY_SIGN_WX":
                    type = 3;
                    break;
                case "com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL":
                    type = 4;
                    break;
                case "com.torbedor.iReader.RECEIVER_FEE_ZHIFUBAO_FAIL":
                    type = 5;
                    break;
            }
            if (type == 0 || type == 1 || type == 2 || type == 3)
            {
                getView().jumpSuccessPageByThirdPay(true);
            }
        }
    }
}
