/*
 * Shows the screen after a successful payment. It is inflated from a layout with a title bar, a
 * count of books added to the shelf, a button that opens the bookshelf, and a grid of recommended
 * books. The presenter pushes results into showPaidBooks, showRecommendBooks or
 * showRecommendBooksErrorView. The error view hides the grid, and a tap on the bottom container
 * then reloads through loadRecommendBookList. onViewCreated finds the views, offsets content by
 * titleBarHeight (which the error view reuses) and runs initListeners last, because the listeners
 * need those views.
 */
package com.torbedor.bookstore4.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.torbedor.bookstore4.model.RecommendBook;
import com.torbedor.bookstore4.presenter.PaySuccessPresenter;
import com.torbedor.bookstore4.ui.adapter.RecBookGridAdapter;
import com.torbedor.bookstore4.ui.widget.GridLayout;
import com.torbedor.bookstore4.ui.widget.ZyTitleBar;
import com.torbedor.bookstore4.util.ReportEvent;
import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PaySuccessFragment extends BaseFragment<PaySuccessPresenter> {

    private GridLayout recommendGrid;
    private FrameLayout bottomContainer;
    private TextView emptyText;
    private TextView openShelfButton;
    private RecBookGridAdapter recommendAdapter;
    private NestedScrollView scrollView;
    private RelativeLayout errorContainer;
    private ZyTitleBar titleBar;
    private View titleBarShadow;
    /**
     * Title bar height plus, in immersive mode, the status bar height. It is set in onViewCreated
     * and read again by showRecommendBooksErrorView.
     */
    private int titleBarHeight;

    {
        setPresenter(new PaySuccessPresenter(this));
    }

    @Override
    public void initListeners() {
        openShelfButton.setOnClickListener(v -> {
            int defaultTabIndex;
            // Picks the bookshelf tab by host version: 3 when the version is above 7500000 but not
            // above 7580000, otherwise 0.
            if (Util.isVersionAbove7500000() && !Util.isVersionAbove7580000()) {
                defaultTabIndex = 3;
            } else {
                defaultTabIndex = 0;
            }
            PluginRely.jumpToMainPage(PluginRely.getCurrActivity(), defaultTabIndex);
            ReportEvent.clickOpenBookShelfButton();
        });
        bottomContainer.setOnClickListener(v -> {
            // Retries only while the grid is hidden, which is how the error view leaves it; taps
            // while recommendations show do nothing.
            if (recommendGrid.getVisibility() == View.VISIBLE) {
                return;
            }
            mPresenter.loadRecommendBookList();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the layout's root layout_ attributes are not applied.
        return inflater.inflate(R.layout.fragment_pay_success, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        scrollView = view.findViewById(R.id.scrollView_shopping_cart);
        final LinearLayout recommendBooksContainer = view.findViewById(R.id.rl_recommend_books_container);
        recommendGrid = view.findViewById(R.id.rv_rec_book);
        openShelfButton = view.findViewById(R.id.tv_cart_open_book_shelf);
        emptyText = view.findViewById(R.id.tv_cart_empty);
        bottomContainer = view.findViewById(R.id.fl_bottom_container);
        errorContainer = view.findViewById(R.id.rl_err_container);

        titleBar = view.findViewById(R.id.title_bar);
        titleBarShadow = view.findViewById(R.id.title_bar_shadow);
        titleBar.setImmersive(getIsImmersive());
        titleBar.setNavigationIconDefault();
        titleBar.setTitle("");
        titleBar.setNavigationOnClickListener(v -> finish());
        addThemeView(titleBar);
        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.general_titlebar_height);
        // Immersive bars also cover the status bar, so its height is added: a 140 px bar and a 60
        // px status bar give 200.
        if (getIsImmersive()) {
            titleBarHeight += PluginRely.getStatusBarHeight();
        }
        // A 6dp shadow placed directly under the title bar.
        FrameLayout.LayoutParams lpShadow = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel2(getActivity(), 6));
        lpShadow.topMargin = titleBarHeight;
        titleBarShadow.setLayoutParams(lpShadow);

        // The scroll content starts below the title bar rather than under it.
        FrameLayout.LayoutParams scrollParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        scrollParams.topMargin = titleBarHeight;
        scrollView.setLayoutParams(scrollParams);
        // Created here but attached to the grid only when recommendations arrive.
        recommendAdapter = new RecBookGridAdapter(RecBookGridAdapter.FROM_PAY_SUCCESS_PAGE);
        initListeners();
    }

    public void showPaidBooks(ArrayList<String> paidBooks) {
        // Null or empty input keeps the layout's default text; otherwise the count is put in front
        // of a fixed message.
        if (paidBooks != null && !paidBooks.isEmpty()) {
            emptyText.setText(paidBooks.size() + "本书籍已加入书架");
        }
    }

    public void showRecommendBooks(List<RecommendBook> recommendBooks) {
        this.recommendGrid.setVisibility(View.VISIBLE);
        this.errorContainer.setVisibility(View.GONE);
        // The bookshelf button is hidden when the host version code is below 770.
        if (Util.getVersionCode() < 770) {
            openShelfButton.setVisibility(View.GONE);
        } else {
            openShelfButton.setVisibility(View.VISIBLE);
        }
        this.recommendAdapter.setData(recommendBooks);
        // The adapter is set again on every call, which also rebinds the grid when it is shown for
        // the first time.
        this.recommendGrid.setAdapter(this.recommendAdapter);
        this.recommendAdapter.notifyDataSetChanged();
    }

    public void showRecommendBooksErrorView() {
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomContainer.getLayoutParams();
        // The bottom area fills the screen below the title bar, less 230dp. For example, a 2000 px
        // display with a 200 px bar and 230dp equal to 460 px gives 1340 px.
        lp.height = PluginRely.getDisplayHeight() - titleBarHeight - Util.dipToPixel(PluginRely.getAppContext(), 230);
        bottomContainer.setLayoutParams(lp);
        this.recommendGrid.setVisibility(View.GONE);
        FrameLayout.LayoutParams errLp = (FrameLayout.LayoutParams) this.errorContainer.getLayoutParams();
        // Multiplying before dividing keeps the integer result (88/352 alone would be 0). This
        // places the error view a quarter of the way down, for example 1340 * 88 / 352 = 335 px.
        errLp.topMargin = lp.height * 88 / 352;
        this.errorContainer.setLayoutParams(errLp);
        this.errorContainer.setVisibility(View.VISIBLE);
    }
}
