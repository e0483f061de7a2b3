/*
 * Drives the payment success screen. It reads the purchase details passed in the fragment's
 * arguments, loads recommended books through ShoppingCartFetcher and reports a page-view event.
 * Only the recommendation callbacks act; the cart-load callbacks and closeShoppingCart do nothing
 * here. The list of paid books is shown only together with the recommendations, once they load
 * successfully.
 */
package com.torbedor.bookstore4.presenter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.bookstore4.fetcher.ShoppingCartFetcher;
import com.torbedor.bookstore4.model.RecommendBook;
import com.torbedor.bookstore4.model.ShoppingCartData;
import com.torbedor.bookstore4.ui.fragment.PaySuccessFragment;
import com.torbedor.bookstore4.util.ReportEvent;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class PaySuccessPresenter extends FragmentPresenter<PaySuccessFragment> {
    public static final String TAG = "PaySuccessPresenter";
    private ShoppingCartFetcher fetcher;
    /**
     * Counts and flags from the arguments, passed to ReportEvent when the screen is created.
     */
    private int publishNum;
    private int comicNum;
    private boolean useCoupon;
    private int discountType;
    /**
     * String entries from the bookList argument, shown once the recommendations load; null when
     * the argument is missing.
     */
    private ArrayList<String> bookList;
    private int buyType;


    private ShoppingCartFetcher.CartFetcherListener cartListener = new ShoppingCartFetcher.CartFetcherListener() {
        @Override
        public void onSuccess(boolean cache, int status, ShoppingCartData data, Object... obj) {
        }

        @Override
        public void onFail(boolean cache, int status, String msg, Object... obj) {
        }

        @Override
        public void onRecommendSuccess(boolean cache, int status, List<RecommendBook> recommendBookList, Object... obj) {
            if(isViewAttached()){
                getView().showRecommendBooks(recommendBookList);
                // Paid books are shown here rather than in onCreate, so they appear only after the
                // recommendations arrive; a failed load shows the error view without them.
                getView().showPaidBooks(bookList);
            }
        }

        @Override
        public void onRecommendFail(boolean cache, int status, String msg, Object... obj) {
            if(isViewAttached()){
                getView().showRecommendBooksErrorView();
            }
        }

        @Override
        public void closeShoppingCart() {

        }
    };

    public PaySuccessPresenter(PaySuccessFragment mainView) {
        super(mainView);
    }

    public void loadRecommendBookList(){
        // The fetcher is created in onCreate, so a call made before that does nothing.
        if(fetcher != null){
            fetcher.loadRecommendBookList();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getView() != null && getView().getArguments() != null){
            publishNum = getView().getArguments().getInt("publishNum");
            comicNum = getView().getArguments().getInt("comicNum");
            useCoupon = getView().getArguments().getBoolean("isUseCoupon");
            discountType = getView().getArguments().getInt("discountType");
            // getSerializable returns a Serializable, which is cast unchecked to
            // ArrayList<String>.
            bookList = (ArrayList<String>)getView().getArguments().getSerializable("bookList");
            buyType = getView().getArguments().getInt("buyType");
        }
        fetcher = new ShoppingCartFetcher(cartListener);
        // Loading starts as soon as the fetcher exists; the report below gets 0 or false for any
        // value the bundle lacks, as Bundle getters default to these.
        loadRecommendBookList();


        //pv统计
        ReportEvent.exposePaySuccessFragment(publishNum, comicNum, useCoupon, discountType, buyType);
    }
}
