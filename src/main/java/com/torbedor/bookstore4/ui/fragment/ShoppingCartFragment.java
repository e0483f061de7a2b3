/*
 * Runs the shopping cart screen: onViewCreated finds every view, sets title-bar offsets and calls
 * initListeners, and the public show and update methods then render data handed in from outside.
 * That data covers the cart list, the totals bar, the coupon bubble, the recommendation page and
 * the loading or error states. Taps go to ShoppingCartPresenter, which is created in the
 * constructor with this fragment. The animator fields and editMode are shared state, and a
 * non-null running animator blocks a second animation on the same view. Checkout opens
 * PaymentFragment for a result, and returnResult passes bought and deleted book ids back to the
 * caller when the fragment is destroyed.
 */
package com.torbedor.bookstore4.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.bookstore4.model.BookGroup;
import com.torbedor.bookstore4.model.BookInCart;
import com.torbedor.bookstore4.model.CouponInCart;
import com.torbedor.bookstore4.model.RecommendBook;
import com.torbedor.bookstore4.model.ShoppingCartSelectionManager;
import com.torbedor.bookstore4.presenter.ShoppingCartPresenter;
import com.torbedor.bookstore4.ui.adapter.RecBookGridAdapter;
import com.torbedor.bookstore4.ui.adapter.ShoppingCartAdapter;
import com.torbedor.bookstore4.ui.widget.BallProgressBar;
import com.torbedor.bookstore4.ui.widget.GridLayout;
import com.torbedor.bookstore4.ui.widget.ShoppingCartCheckBox;
import com.torbedor.bookstore4.ui.widget.ZyTitleBar;
import com.torbedor.bookstore4.ui.widget.swipeRefreshLayout.NumbSwipeRefreshLayout;
import com.torbedor.bookstore4.util.ReportEvent;
import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartFragment extends BaseFragment<ShoppingCartPresenter> implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Intent extra key for the ids of books deleted from the cart; returnResult adds it only when
     * at least one book was deleted.
     */
    public static final String EXTRA_CART_DELETE_BOOK_IDS = "cartDeleteBookIds";
    /**
     * Extra key read from PaymentFragment's result in handleActivityResult and written again by
     * returnResult for this fragment's own caller.
     */
    public static final String EXTRA_CART_BUY_SUCCESS_BOOK_IDS = "cartBuySuccessBookIds";
    /**
     * Argument key under which launchCheckout passes the selected books to PaymentFragment.
     */
    public static final String EXTRA_BOOKS                = "books";
    /**
     * Request code for checkout; handleActivityResult reads bought ids only from results that
     * carry this code.
     */
    public static final int REQ_CODE_BUY_BOOK_IDS = 10001;

    private ShoppingCartCheckBox  editSelectAllCheckBox;
    private RelativeLayout        editTopPanel;
    private TextView              editSelectAllText;
    private TextView              editDeleteText;
    private TextView              editManageText;
    private TextView              cancelEditText;
    private ShoppingCartAdapter   cartAdapter;
    /**
     * Stays null until a checkout returns RESULT_OK, and each new result replaces it rather than
     * adding to it.
     */
    private ArrayList<String>     buySuccessBookIds;
    private NumbSwipeRefreshLayout swipeRefreshLayout;
    private ListView              cartListView;
    private NestedScrollView      scrollView;
    private GridLayout            recBookGrid;
    private LinearLayout          llDiscountDetail;
    private ImageView             discountArrow;
    private RelativeLayout        llSaleBubble;
    private RelativeLayout        errorContainer;
    private FrameLayout           bottomContainer;
    private RecBookGridAdapter    recBookAdapter;
    private View                  titleBarShadow;
    private ZyTitleBar            titleBar;
    /**
     * Pixel height of the title bar, plus the status bar in immersive mode; it offsets the content
     * views and sizes the recommendation error page.
     */
    private int                   titleBarHeight;
    private TextView              btnOpenBookLibrary;
    private RelativeLayout        rlSaleBottom;
    private ShoppingCartCheckBox  selectAllCheckBox;
    private TextView              tvSelectAll;
    private TextView              tvDiscountTitle;
    private TextView              tvCost;
    private TextView              tvPayBtn;
    private TextView tvCancel;
    private TextView      tvManage;
    RelativeLayout rlEditBottomPanel;
    private TextView              tvEditSelectAll;
    private BallProgressBar       loadingView;
    private View                  loadingFailView;
    /**
     * False until llDiscountDetail reports its first layout; the collapse animations wait for it
     * so they do not slide by a height that was never laid out.
     */
    private boolean               detailLaidOut;
    /**
     * Most books allowed in one checkout, taken from the selection manager in updateView; it stays
     * 0 until then, so any selection would hit the limit toast.
     */
    private int booksLimit;
    /**
     * Each animator field is non-null while its animation runs and is cleared in the end listener,
     * so a null field or one that is not running means the view is free to animate.
     */
    private ObjectAnimator bubbleAnimator;
    private ObjectAnimator arrowAnimator;
    private ObjectAnimator editPanelAnimator;
    /**
     * Changed only by launchEditMode and by the recommendation branch of updateView.
     */
    private boolean editMode;

    /**
     * The presenter is built here, before any view exists, so mPresenter is ready when
     * onViewCreated hands it to ShoppingCartAdapter.
     */
    public ShoppingCartFragment() {
        detailLaidOut = false;
        setPresenter(new ShoppingCartPresenter(this));
    }

    /**
     * Every listener target is a field assigned in onViewCreated, so this must run after those
     * lookups; onViewCreated calls it near its end.
     */
    public void initListeners() {
        cartListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scrolling collapses the bubble only when it is fully open (translationY 0). It
                // slides down by the detail list's height while the arrow turns from 180 to 0;
                // with a 120 px list the bubble moves from 0 to 120.
                if (llSaleBubble.getTranslationY() == 0) {
                    // A running bubble animation is left alone so two slides never fight over
                    // translationY; a finished one has its listeners dropped before it is
                    // replaced.
                    if (bubbleAnimator == null || !bubbleAnimator.isRunning()) {
                        if (bubbleAnimator != null) {
                            bubbleAnimator.removeAllUpdateListeners();
                            bubbleAnimator = null;
                        }
                        int detailHeight = llDiscountDetail.getMeasuredHeight();
                        // A measured height of 0 means there is nothing to hide yet, and
                        // detailLaidOut holds the slide back until the list has been laid out at
                        // least once.
                        if (detailHeight != 0 && detailLaidOut) {
                            bubbleAnimator = ObjectAnimator.ofFloat(llSaleBubble, "translationY", 0, detailHeight).setDuration(300);
                            if (arrowAnimator != null) {
                                arrowAnimator.removeAllUpdateListeners();
                                arrowAnimator = null;
                            }
                            arrowAnimator = ObjectAnimator.ofFloat(discountArrow, "rotation", 180, 0).setDuration(300);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(arrowAnimator, bubbleAnimator);
                            animatorSet.addListener(new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Pins the exact end position captured in detailHeight. A relayout
                                    // during the slide cannot leave the bubble part-way.
                                    llSaleBubble.setTranslationY((float) detailHeight);
                                    // Clearing both fields marks the slide as finished, so the
                                    // next scroll or tap can start a new one.
                                    if (arrowAnimator != null) {
                                        arrowAnimator.removeAllListeners();
                                        arrowAnimator = null;
                                    }
                                    if (bubbleAnimator != null) {
                                        bubbleAnimator.removeAllListeners();
                                        bubbleAnimator = null;
                                    }
                                }
                            });
                            animatorSet.start();
                        }
                    }
                }
            }

        });

        llSaleBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive translationY means the bubble is collapsed, so a tap opens it from
                // detailHeight back to 0 while the arrow turns from 0 to 180. The sale-info click
                // is reported even when no animation starts.
                if (llSaleBubble.getTranslationY() > 0) {
                    if (bubbleAnimator == null || !bubbleAnimator.isRunning()) {
                        if (bubbleAnimator != null) {
                            bubbleAnimator.removeAllUpdateListeners();
                            bubbleAnimator = null;
                        }
                        int detailHeight = llDiscountDetail.getMeasuredHeight();
                        // Unlike the collapse paths, opening needs only a non-zero height, not
                        // detailLaidOut.
                        if (detailHeight != 0) {
                            bubbleAnimator = ObjectAnimator.ofFloat(llSaleBubble, "translationY", detailHeight, 0).setDuration(300);
                            if (arrowAnimator != null) {
                                arrowAnimator.removeAllUpdateListeners();
                                arrowAnimator = null;
                            }
                            arrowAnimator = ObjectAnimator.ofFloat(discountArrow, "rotation", 0, 180).setDuration(300);
                            discountArrow.setRotation(0);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(arrowAnimator, bubbleAnimator);
                            animatorSet.addListener(new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    llSaleBubble.setTranslationY(0);
                                    if (arrowAnimator != null) {
                                        arrowAnimator.removeAllListeners();
                                        arrowAnimator = null;
                                    }
                                    if (bubbleAnimator != null) {
                                        bubbleAnimator.removeAllListeners();
                                        bubbleAnimator = null;
                                    }
                                }
                            });
                            animatorSet.start();
                        }
                    }
                    ReportEvent.clickSaleInfo();
                } else {
                    if (bubbleAnimator == null || !bubbleAnimator.isRunning()) {
                        if (bubbleAnimator != null) {
                            bubbleAnimator.removeAllUpdateListeners();
                            bubbleAnimator = null;
                        }
                        int detailHeight = llDiscountDetail.getMeasuredHeight();
                        if (detailHeight != 0 && detailLaidOut) {
                            bubbleAnimator = ObjectAnimator.ofFloat(llSaleBubble, "translationY", 0, detailHeight).setDuration(300);
                            if (arrowAnimator != null) {
                                arrowAnimator.removeAllUpdateListeners();
                                arrowAnimator = null;
                            }
                            arrowAnimator = ObjectAnimator.ofFloat(discountArrow, "rotation", 180, 0).setDuration(300);

                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(arrowAnimator, bubbleAnimator);
                            animatorSet.addListener(new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    llSaleBubble.setTranslationY((float) detailHeight);
                                    if (arrowAnimator != null) {
                                        arrowAnimator.removeAllListeners();
                                        arrowAnimator = null;
                                    }
                                    if (bubbleAnimator != null) {
                                        bubbleAnimator.removeAllListeners();
                                        bubbleAnimator = null;
                                    }
                                }
                            });
                            animatorSet.start();

                        }
                    }
                }
            }

        });
       // Each relayout of the detail list, for example after updateSummaryPrice rebuilds the
       // coupon rows, snaps the bubble to the collapsed position at the new height. So the bubble
       // starts collapsed, unless a slide is running at that moment.
       llDiscountDetail.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
           @Override
           public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
               detailLaidOut = true;
               if (bubbleAnimator != null && bubbleAnimator.isRunning()) return;
               llSaleBubble.setTranslationY(llDiscountDetail.getMeasuredHeight());
           }
       });

        // The checkbox passes its new state, and the presenter applies it to every item.
        selectAllCheckBox.setOnActionClickedListener(new ShoppingCartCheckBox.ActionClickedListener() {
            @Override
            public void onActionClicked(boolean checked) {
                mPresenter.selectAll(checked);
                ReportEvent.clickSelectAllButton(ReportEvent.TYPE_SELECT_ALL);
            }
        });
        // The label toggles the checkbox itself and then reads the result, so tapping the text
        // acts like tapping the box.
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllCheckBox.toggleCheck();
                mPresenter.selectAll(selectAllCheckBox.isChecked());
                ReportEvent.clickSelectAllButton(ReportEvent.TYPE_SELECT_ALL);
            }
        });
        tvPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: the per-checkout limit, then the network, then login. With
                // booksLimit 50 and 51 books selected, only the limit toast shows. A net type of
                // -1 shows the network-error toast. A user who is not logged in is sent to log in,
                // and launchCheckout runs afterwards.
                if (mPresenter != null && mPresenter.getSelectedBooks() != null && mPresenter.getSelectedBooks().size() > booksLimit) {
                    PluginRely.showToast("单次最多结算" + booksLimit + "本书哦");
                    return;
                }
                if (PluginRely.getNetType() == -1) {
                    PluginRely.showToast(R.string.tip_net_error);
                    return;
                }
                if (!PluginRely.isLoginSuccess()) {
                    PluginRely.doAfterLogin(PluginRely.getCurrActivity(), new Runnable() {
                        @Override
                        public void run() {
                            launchCheckout();
                        }
                    });
                    return;
                }
                launchCheckout();
            }
        });
        // An empty listener makes the edit panel clickable, so taps on its blank area are consumed
        // and do not reach the views behind it.
        rlEditBottomPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        editSelectAllCheckBox.setOnActionClickedListener(new ShoppingCartCheckBox.ActionClickedListener() {
            @Override
            public void onActionClicked(boolean checked) {
                mPresenter.selectAllInEditMode(checked);
                ReportEvent.clickSelectAllInEditMode(ReportEvent.TYPE_SELECT_ALL);
            }
        });
        tvEditSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSelectAllCheckBox.toggleCheck();
                mPresenter.selectAllInEditMode(editSelectAllCheckBox.isChecked());
                ReportEvent.clickSelectAllInEditMode(ReportEvent.TYPE_SELECT_ALL);
            }
        });
        // The presenter decides what to delete, and the delete button is enabled only while
        // updateEditAllButton has a count above 0.
        editDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.deleteItems();
                ReportEvent.clickDeleteInEditMode();
            }
        });
        // The presenter clears its edit state first; launchEditMode(false) then restores the UI
        // and asks for a fresh bottom bar.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.dismissEditMode();
                launchEditMode(false);
                ReportEvent.clickCancelEditMode();
            }
        });
        // Edit mode is entered through the presenter and only while it reports a non-empty cart;
        // the tap does nothing before the presenter exists.
        tvManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null && !mPresenter.shoppingCartEmpty()) {
                    mPresenter.launchEditMode(null, true);
                }
            }
        });
        // The version check picks the page the button opens, and the click is reported whichever
        // page it is.
        btnOpenBookLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.isVersionAbove7500000();
                if (Util.isVersionAbove7500000()){
                    PluginRely.jumpToPostFlow(PluginRely.getCurrActivity(), null);
                } else {
                    PluginRely.jumpToMainPage(PluginRely.getCurrActivity(), 1);
                }
                ReportEvent.clickOpenBookLibraryButton();
            }
        });
    }

    /**
     * Does nothing when no book is selected. Books are counted by groupType: type 1 into
     * publishNum and type 2 into comicNum, and other types into neither. Selected books of types
     * 1, 1 and 2 give publishNum 2 and comicNum 1. The result comes back through onFragmentResult
     * under REQ_CODE_BUY_BOOK_IDS.
     */
    private void launchCheckout() {
        ArrayList<BookInCart> books = mPresenter.getSelectedBooks();
        if (books == null || books.isEmpty()) {
            return;
        }
        ReportEvent.clickSubmitOrderButton();
        int rel = 0;
        int cartoon = 0;
        for (BookInCart book : books) {
            if (book.groupType == 1) { // 出版
                rel++;
            } else if (book.groupType == 2) {// 漫画
                cartoon++;
            }
        }
        PaymentFragment fragment = new PaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_BOOKS, books);
        bundle.putInt("publishNum", rel);
        bundle.putInt("comicNum", cartoon);
        fragment.setArguments(bundle);
        getCoverFragmentManager().startFragmentForResult(fragment, REQ_CODE_BUY_BOOK_IDS);
    }

    /**
     * True only while the recommendation scroll view is visible, and false before onViewCreated
     * because scrollView is still null.
     */
    public boolean isCartEmpty() {
        return scrollView != null && scrollView.getVisibility() == View.VISIBLE;
    }

    public boolean isEditModeOn() {
        return editMode;
    }

    /**
     * Pull-to-refresh is off while editing. The adapter is switched and redrawn on every call, but
     * the panel animates only when the mode really changes, so a repeat call does not replay the
     * slide. Entering hides the coupon bubble, and leaving asks the presenter to rebuild the
     * bottom bar.
     */
    public void launchEditMode(boolean on) {
        if (on) {
            swipeRefreshLayout.setEnabled(false);
        } else {
            swipeRefreshLayout.setEnabled(true);
        }
        cartAdapter.switchEditMode(on);
        cartAdapter.notifyDataSetChanged();
        if (editMode != on) {
            editMode = on;
            animateEditPanel(on);
        }
        if (on) {
            llSaleBubble.setVisibility(View.GONE);
        } else {
            mPresenter.refreshBottomBar();
        }
    }


    /**
     * Redraws only the cart list; the recommendation grid has its own adapter.
     */
    public void notifyDataSetChanged() {
        cartAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Results arriving here and through onFragmentResult both go to handleActivityResult, so
     * checkout results are read the same way on either path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back first stops any refresh spinner. In edit mode it leaves edit mode and keeps the screen
     * open; otherwise it closes the fragment. It returns true in both cases, so the event is
     * always consumed here.
     */
    @Override
    public boolean onBackPress() {
        setRefreshing(false);
        if (editMode) {
            mPresenter.dismissEditMode();
            launchEditMode(false);
            return true;
        } else {
            finish();
            return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup mContainer, Bundle savedInstanceState) {
        return mInflater.inflate(R.layout.fragment_shopping_cart, null);
    }

    /**
     * The result is set as the fragment is destroyed, so the caller gets the deleted and bought
     * ids whether the screen closed by back, the title bar or elsewhere.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        returnResult();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pull-to-refresh reloads through the presenter; the spinner is stopped later by updateView,
     * showLoadingView or onBackPress.
     */
    @Override
    public void onRefresh() {
        mPresenter.loadList();
    }

    /**
     * Looks up every view, configures the list, loader and title bar, and only then calls
     * initListeners, which relies on all these fields being set.
     */
    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        swipeRefreshLayout = (NumbSwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);
        cartListView = (ListView) contentView.findViewById(R.id.listview_shopping_cart);
        cartAdapter = new ShoppingCartAdapter(mPresenter);
        cartListView.setAdapter(cartAdapter);
        cartListView.setDividerHeight(0);
        cartListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        cartListView.setFastScrollEnabled(false);
        cartListView.setVerticalScrollBarEnabled(false);
        scrollView = (NestedScrollView) contentView.findViewById(R.id.scrollView_shopping_cart);
        LinearLayout llRecBooksContainer = (LinearLayout) contentView.findViewById(R.id.rl_recommend_books_container);
        bottomContainer = (FrameLayout) contentView.findViewById(R.id.fl_bottom_container);
        errorContainer = (RelativeLayout) contentView.findViewById(R.id.rl_err_container);
        recBookGrid = (GridLayout) contentView.findViewById(R.id.rv_rec_book);
        recBookGrid.setFocusable(false);
        recBookGrid.setFocusableInTouchMode(false);
        btnOpenBookLibrary = (TextView) contentView.findViewById(R.id.tv_cart_open_book_library);
        llSaleBubble = (RelativeLayout) contentView.findViewById(R.id.rl_sale_bubble);
        rlSaleBottom = (RelativeLayout) contentView.findViewById(R.id.rl_cart_bottom_bar);
        tvDiscountTitle = (TextView) contentView.findViewById(R.id.tv_discount_title);
        llDiscountDetail = (LinearLayout) contentView.findViewById(R.id.ll_discount_detail);
        discountArrow = (ImageView) contentView.findViewById(R.id.iv_discount_arrow);
        selectAllCheckBox = (ShoppingCartCheckBox) contentView.findViewById(R.id.cb_cart_select_all);
        tvSelectAll = (TextView) contentView.findViewById(R.id.tv_cart_select_all);
        tvCost = (TextView) contentView.findViewById(R.id.tv_cart_cost);
        tvPayBtn = (TextView) contentView.findViewById(R.id.tv_cart_pay_btn);
        editTopPanel = (RelativeLayout) contentView.findViewById(R.id.rl_edit_top_panel);
        tvCancel = (TextView) contentView.findViewById(R.id.tv_cart_manage_cancel);
        tvManage = (TextView) contentView.findViewById(R.id.tv_cart_edit_manage);
        rlEditBottomPanel = contentView.findViewById(R.id.rl_edit_bottom_panel);
        editSelectAllCheckBox = (ShoppingCartCheckBox) contentView.findViewById(R.id.cb_cart_edit_select_all);
        tvEditSelectAll = (TextView) contentView.findViewById(R.id.tv_cart_edit_select_all);
        editDeleteText = (TextView) contentView.findViewById(R.id.tv_cart_edit_delete);
        loadingView = (BallProgressBar) contentView.findViewById(R.id.loading_view);
        loadingFailView = contentView.findViewById(R.id.loading_fail);
        // The loader's ball radii and spacing are given in dp and converted to pixels for the
        // current screen.
        loadingView.setMaxRadius(Util.dipToPixel(getActivity(), 7));
        loadingView.setMinRadius(Util.dipToPixel(getActivity(), 3));
        loadingView.setmDistance(Util.dipToPixel(getActivity(), 10));
        loadingFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadList(true);
            }
        });

        titleBar = (ZyTitleBar) contentView.findViewById(R.id.title_bar);
        titleBarShadow = contentView.findViewById(R.id.title_bar_shadow);
        boolean isImmersive = getIsImmersive();
        titleBar.setImmersive(isImmersive);
        titleBar.setNavigationIconDefault();
        titleBar.setTitle("购物车");
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addThemeView(titleBar);
        // With a 48 px title bar and a 24 px status bar, immersive mode gives 72 and normal mode
        // gives 48. The field is written twice, and the second value, adjusted for immersive mode,
        // is the one that stays.
        int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.general_titlebar_height);
        ShoppingCartFragment.this.titleBarHeight = titleBarHeight;
        titleBarHeight = getIsImmersive() ? (titleBarHeight + PluginRely.getStatusBarHeight()) : titleBarHeight;
        ShoppingCartFragment.this.titleBarHeight = titleBarHeight;
        // The shadow is a 6 dp strip placed just below the title bar through its top margin.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel2(getActivity(), 6));
        lp.topMargin = titleBarHeight;
        titleBarShadow.setLayoutParams(lp);

        FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
        rlp.topMargin = titleBarHeight;
        swipeRefreshLayout.setLayoutParams(rlp);

        // In immersive mode the content draws under the status bar, so the edit top panel is
        // pushed down by the status-bar height.
        if (isImmersive) {
            FrameLayout.LayoutParams topPanelLayoutParams = (FrameLayout.LayoutParams) editTopPanel.getLayoutParams();
            topPanelLayoutParams.topMargin = PluginRely.getStatusBarHeight();
            editTopPanel.setLayoutParams(topPanelLayoutParams);
        }

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setSwipeableChildren(cartListView);

        swipeRefreshLayout.setColorSchemeColors(new int[]{
                PluginRely.getColor(R.color.theme_color_font)
        });
        rlp = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        rlp.topMargin = titleBarHeight;
        scrollView.setLayoutParams(rlp);

        // Created once here and reused by every showRecommendBooks call.
        recBookAdapter = new RecBookGridAdapter(RecBookGridAdapter.FROM_SHOPPING_CART_EMPTY_PAGE);

        initListeners();

        // Keeps the refresh layout's bottom margin equal to the edit top panel's current height. A
        // panel laid out from 1700 to 1850 px gives a margin of 150.
        editTopPanel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
                rlp.bottomMargin = bottom - top;
                swipeRefreshLayout.setLayoutParams(rlp);
            }
        });
    }

    /**
     * Sends RESULT_OK whenever a presenter exists, and adds each id list only when it is
     * non-empty. Deleted books' numeric ids are turned into strings first. RESULT_CANCELED is sent
     * only when there is no presenter.
     */
    public void returnResult() {
        if (mPresenter != null) {
            List<BookInCart> deletedBookList = mPresenter.getDeletedBookList();
            Intent intent = new Intent();
            if (deletedBookList != null && !deletedBookList.isEmpty()) {
                ArrayList<String> deletedBookIds = new ArrayList<>(deletedBookList.size());
                for (BookInCart book : deletedBookList) {
                    deletedBookIds.add(String.valueOf(book.bookId));
                }
                intent.putStringArrayListExtra(EXTRA_CART_DELETE_BOOK_IDS, deletedBookIds);
            }
            if (buySuccessBookIds != null && !buySuccessBookIds.isEmpty()) {
                intent.putStringArrayListExtra(EXTRA_CART_BUY_SUCCESS_BOOK_IDS, buySuccessBookIds);
            }
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
    }

    /**
     * Changes the spinner only while it is already spinning, so passing true never starts it.
     * Before onViewCreated there is no layout, and the call does nothing.
     */
    public void setRefreshing(boolean refreshing) {
        if (swipeRefreshLayout == null) {
            return;
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * The error flag wins over the on flag. (true, false) shows the loader and hides the list, and
     * (false, false) shows the list. Any call with isError true shows the retry view. The list is
     * made INVISIBLE rather than GONE, so it keeps its place in the layout.
     */
    public void showLoadingView(boolean on, boolean isError) {
        setRefreshing(false);
        if (!isError) {
            loadingView.setVisibility(on ? View.VISIBLE : View.GONE);
            swipeRefreshLayout.setVisibility(on ? View.INVISIBLE : View.VISIBLE);
            loadingFailView.setVisibility(View.GONE);
        } else {
            loadingFailView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the recommendation page and refills the grid on each call. Below version code 770 the
     * library button is hidden. Otherwise its label comes from the first matching version check,
     * testing the newest threshold first.
     */
    public void showRecommendBooks(List<RecommendBook> books) {
        scrollView.setVisibility(View.VISIBLE);
        recBookGrid.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        if (Util.getVersionCode() < 770) {
            btnOpenBookLibrary.setVisibility(View.GONE);
        } else {
            btnOpenBookLibrary.setVisibility(View.VISIBLE);

            if (Util.isVersionAbove7530000()) {
                btnOpenBookLibrary.setText("去发现逛逛");
            } else if (Util.isVersionAbove7500000()) {
                btnOpenBookLibrary.setText("去首页逛逛");
            } else {
                btnOpenBookLibrary.setText("去书城逛逛");
            }
        }
        recBookAdapter.setData(books);
        recBookGrid.setAdapter(recBookAdapter);
        recBookAdapter.notifyDataSetChanged();
    }

    /**
     * Sizes the bottom area from the screen height and places the error view proportionally inside
     * it.
     */
    public void showRecommendBooksErrorView() {
        scrollView.setVisibility(View.VISIBLE);
        // fix min bottomContainer height
        LinearLayout.LayoutParams bottomLp = (LinearLayout.LayoutParams) bottomContainer.getLayoutParams();
        // With a 1920 px display, a 72 px title bar and 283 dp equal to 849 px, contentHeight is
        // 999. The top margin is then 50 * 999 / 293 = 170 after integer division. Multiplying
        // before dividing keeps the truncation to one step.
        int contentHeight = PluginRely.getDisplayHeight() - titleBarHeight - Util.dipToPixel(PluginRely.getAppContext(), 283);
        bottomLp.height = contentHeight;
        bottomContainer.setLayoutParams(bottomLp);

        recBookGrid.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) errorContainer.getLayoutParams();
        lp.topMargin = (50 * contentHeight / 293);
        errorContainer.setLayoutParams(lp);
        errorContainer.setVisibility(View.VISIBLE);
    }

    /**
     * A count above 0 enables delete and adds the count to the label, so 3 selected books show it
     * with (3) and the accent style. A count of 0 disables the button and uses the faded style.
     */
    public void updateEditAllButton(boolean allChecked, int count) {
        editSelectAllCheckBox.setChecked(allChecked);
        if (count > 0) {
            editDeleteText.setText("删除(" + count + ")");
            editDeleteText.setEnabled(true);
            editDeleteText.setTextColor(ContextCompat.getColor(APP.getAppContext(), R.color.booklibrary4_colorTextAccent));
            editDeleteText.setBackgroundResource(R.drawable.red_round_stroke_selector);
        } else {
            editDeleteText.setText("删除");
            editDeleteText.setEnabled(false);
            editDeleteText.setTextColor(ContextCompat.getColor(APP.getAppContext(), R.color.booklibrary4_colorTextAccent_59));
            editDeleteText.setBackgroundResource(R.drawable.bg_light_red_round_stroke);
        }
    }

    public void updateSelectAllButton(boolean allChecked) {
        selectAllCheckBox.setChecked(allChecked);
    }

    /**
     * Adds up price, reduction and gift amounts across all groups and joins their coupon lists.
     * The total always updates, and the pay button is enabled with the count only when at least
     * one book is selected. The bubble is shown only when some group has coupons.
     */
    public void updateSummaryPrice(List<BookGroup.SummaryPrice> summaryPrices, int selectedBooksCount) {
        List<CouponInCart> coupons = new ArrayList<>();
        int sumPrice = 0;
        int reduc = 0;
        int send = 0;
        for (BookGroup.SummaryPrice summaryPrice : summaryPrices) {
            sumPrice += summaryPrice.sumPrice;
            reduc += summaryPrice.reducePrice;
            send += summaryPrice.sendPrice;
            if (summaryPrice.mCouponInCarts != null) {
                coupons.addAll(summaryPrice.mCouponInCarts);
            }
        }

        tvCost.setText(sumPrice + "阅饼");
        if (selectedBooksCount > 0) {
            tvPayBtn.setEnabled(true);
            tvPayBtn.setText("结算(" + selectedBooksCount + ")");
        } else {
            tvPayBtn.setEnabled(false);
            tvPayBtn.setText("结算");
        }

        if (!coupons.isEmpty()) {
            llSaleBubble.setVisibility(View.VISIBLE);
            // The coupon rows are rebuilt from scratch on each call, and the resulting relayout
            // triggers the layout listener that collapses the bubble to the new height.
            llDiscountDetail.removeAllViews();
            for (CouponInCart coupon : coupons) {
                // Null coupons are skipped, and generateDiscountView returns null while the
                // fragment is detached, so no row is added then.
                if (coupon == null) {
                    continue;
                }
                View view = generateDiscountView(coupon);
                if (view != null) {
                    llDiscountDetail.addView(view);
                }
            }
            StringBuilder detail = new StringBuilder();
            // With reduc 30 and send 5 the title names both the reduction and the gift. With reduc
            // 0 it names only the gift, even when send is also 0.
            if (reduc > 0) {
                detail.append("已减").append(reduc).append("阅饼");
                if (send > 0) {
                    detail.append(" , ").append("并赠送").append(send).append("代金券");
                }
            } else {
                detail.append("赠送").append(send).append("代金券");
            }
            tvDiscountTitle.setText(detail.toString());
        } else {
            llSaleBubble.setVisibility(View.GONE);
        }
    }

    /**
     * A null manager only stops the spinner. The limit is stored before branching, so checkout
     * uses the latest value. When the manager does not ask for recommendations, the cart UI is
     * shown and filled. Otherwise the cart UI is hidden and edit mode is forced off.
     */
    public void updateView(ShoppingCartSelectionManager selectionManager) {
        setRefreshing(false);
        if (selectionManager == null) {
            return;
        }
        booksLimit = selectionManager.getBooksLimit();
        boolean canEdit = !selectionManager.needsShowRecommendList();
        if (canEdit) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            llSaleBubble.setVisibility(View.VISIBLE);
            rlSaleBottom.setVisibility(View.VISIBLE);
            editTopPanel.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            cartAdapter.setData(selectionManager);
            cartAdapter.notifyDataSetChanged();
            mPresenter.refreshBottomBar();
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            llSaleBubble.setVisibility(View.GONE);
            rlSaleBottom.setVisibility(View.GONE);
            editTopPanel.setVisibility(View.GONE);
            // Edit mode is torn down here directly instead of through launchEditMode, and the
            // panel animates back only if edit mode was actually on.
            mPresenter.dismissEditMode();
            cartAdapter.switchEditMode(false);
            cartAdapter.notifyDataSetChanged();
            if (editMode) {
                animateEditPanel(false);
                editMode = false;
                mPresenter.refreshBottomBar();
            }
            // Recommendations are requested only while their page is not yet visible, so later
            // updates in the same state do not fetch them again.
            if (!isCartEmpty()) {
                mPresenter.loadRecommendBookList();
            }
        }
    }

    /**
     * Results other than RESULT_OK are ignored. For a checkout result with extras, the stored list
     * is replaced by whatever the extras hold under the bought-ids key.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQ_CODE_BUY_BOOK_IDS && data != null && data.getExtras() != null) {
            buySuccessBookIds = data.getExtras().getStringArrayList(EXTRA_CART_BUY_SUCCESS_BOOK_IDS);
        }
    }

    /**
     * Builds one single-line, centered row per coupon from its group name and description, with a
     * 10 dp gap below. It returns null when the fragment has no view or activity.
     */
    private View generateDiscountView(CouponInCart coupon) {
        TextView tv = null;
        if (getView() != null && getActivity() != null) {
            tv = new TextView(getActivity());
            tv.setTextColor(0x59222222);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv.setMaxLines(1);
            tv.setText(coupon.groupTypeName + "：" + coupon.desc);
            tv.setIncludeFontPadding(false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.bottomMargin = Util.dipToPixel(getActivity(), 10);
            tv.setLayoutParams(lp);
        }
        return tv;
    }

    /**
     * Turning edit on shows Cancel and slides the panel from its current offset to 0. Turning it
     * off shows Manage, slides the panel down by its own measured height (0 to 150 px for a 150 px
     * panel), then hides it. While a slide runs, the buttons still swap but no new slide starts.
     */
    private void animateEditPanel(boolean on) {
        if (on) {
            tvManage.setVisibility(View.INVISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            if (editPanelAnimator == null || !editPanelAnimator.isRunning()) {
                rlEditBottomPanel.setVisibility(View.VISIBLE);
                if (editPanelAnimator != null) {
                    editPanelAnimator.removeAllUpdateListeners();
                    editPanelAnimator = null;
                }
                editPanelAnimator = ObjectAnimator.ofFloat(rlEditBottomPanel, "translationY", rlEditBottomPanel.getTranslationY(), 0).setDuration(300);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(editPanelAnimator);
                animatorSet.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (editPanelAnimator != null) {
                            editPanelAnimator.removeAllListeners();
                            editPanelAnimator = null;
                        }
                    }
                });
                animatorSet.start();
            }
        } else {
            tvManage.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.INVISIBLE);
            if (editPanelAnimator == null || !editPanelAnimator.isRunning()) {
                rlEditBottomPanel.setVisibility(View.VISIBLE);
                if (editPanelAnimator != null) {
                    editPanelAnimator.removeAllUpdateListeners();
                    editPanelAnimator = null;
                }
                editPanelAnimator = ObjectAnimator.ofFloat(rlEditBottomPanel, "translationY", 0, rlEditBottomPanel.getMeasuredHeight()).setDuration(300);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(editPanelAnimator);
                animatorSet.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (editPanelAnimator != null) {
                            // Once the panel has slid out of view it is made invisible, so only
                            // the visible Manage and cart views remain in use.
                            rlEditBottomPanel.setVisibility(View.INVISIBLE);
                            editPanelAnimator.removeAllListeners();
                            editPanelAnimator = null;
                        }
                    }
                });
                animatorSet.start();
            }
        }
    }
}
