/*
 * Connects the shopping cart fragment to ShoppingCartFetcher and to a ShoppingCartSelectionManager
 * that holds the cart data and selection state. onCreate builds the fetcher with the listener
 * below, then the manager, which receives both this presenter and the fetcher. Fetch results are
 * stored in the manager before the view redraws from it. onResume loads the cart the first time
 * and reloads it afterwards unless edit mode is on, and onStop saves selections to the server.
 * Most UI actions return early when the view is detached, change the manager, then ask the view to
 * redraw.
 */
package com.torbedor.bookstore4.presenter;

import android.os.Bundle;

import com.torbedor.bookstore4.fetcher.ShoppingCartFetcher;
import com.torbedor.bookstore4.model.BookGroup;
import com.torbedor.bookstore4.model.BookInCart;
import com.torbedor.bookstore4.model.RecommendBook;
import com.torbedor.bookstore4.model.ShoppingCart;
import com.torbedor.bookstore4.model.ShoppingCartData;
import com.torbedor.bookstore4.model.ShoppingCartSelectionManager;
import com.torbedor.bookstore4.ui.fragment.ShoppingCartFragment;
import com.torbedor.bookstore4.util.ReportEvent;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartPresenter extends FragmentPresenter<ShoppingCartFragment>
{
    /**
     * Callbacks from the fetcher. Each one checks isViewAttached, so a result that arrives after
     * the fragment detaches is dropped.
     */
    private ShoppingCartFetcher.CartFetcherListener cartFetcherListener = new ShoppingCartFetcher.CartFetcherListener()
    {
        @Override
        public void closeShoppingCart()
        {
            if (isViewAttached())
            {
                getView().finish();
            }
        }

        @Override
        public void onFail(boolean fromCache, int type, String msg, Object... obj)
        {
            if (isViewAttached())
            {
                getView().showLoadingView(false, true);
            }
        }

        @Override
        public void onRecommendFail(boolean fromCache, int type, String msg, Object... obj)
        {
            if (isViewAttached())
            {
                getView().showRecommendBooksErrorView();
                getView().showLoadingView(false, true);
            }
        }

        @Override
        public void onRecommendSuccess(boolean fromCache, int type, List<RecommendBook> recommendBookList, Object... obj)
        {
            if (isViewAttached())
            {
                getView().showRecommendBooks(recommendBookList);
                getView().showLoadingView(false, false);
            }
        }

        @Override
        public void onSuccess(boolean fromCache, int type, ShoppingCartData result, Object... objects)
        {
            if (isViewAttached())
            {
                // The manager must hold the new data before updateView, because the view is given
                // the manager rather than the raw result.
                selectionManager.setData(result);
                getView().updateView(selectionManager);
                getView().showLoadingView(false, false);
                // 曝光
                if (!exposureReported)
                {
                    exposureReported = true;
                    int bookCount = selectionManager.getBooksCount();
                    ReportEvent.exposeCart(bookCount == 0, bookCount);
                }
            }
        }
    };
    private ShoppingCartFetcher shoppingCartFetcher;
    private ShoppingCartSelectionManager selectionManager;
    private boolean exposureReported = false;
    /**
     * True until the first onResume, which then loads with local data. Later resumes load without
     * it.
     */
    private boolean firstLoad        = true;

    public ShoppingCartPresenter(ShoppingCartFragment view)
    {
        super(view);
    }

    public void deleteItems()
    {
        if (!isViewAttached())
        {
            return;
        }
        selectionManager.deleteItems();
    }

    public void dismissEditMode()
    {
        if (!isViewAttached())
        {
            return;
        }
        getView().launchEditMode(false);
    }

    public void editGroup(ShoppingCart.GroupHeader groupHeader, boolean isSelect)
    {
        if (!isViewAttached())
        {
            return;
        }
        selectionManager.editBookGroup(groupHeader, isSelect);
        getView().notifyDataSetChanged();
    }

    public void editItem(BookInCart bookInCart, boolean isSelect)
    {
        if (!isViewAttached())
        {
            return;
        }
        selectionManager.editItem(bookInCart, isSelect);
        getView().notifyDataSetChanged();
    }

    public List<BookInCart> getDeletedBookList()
    {
        return selectionManager.getDeletedBookList();
    }

    public ArrayList<BookInCart> getSelectedBooks()
    {
        return selectionManager.getSelectedBooks();
    }

    public void launchEditMode(BookInCart bookInCart, boolean isSelect)
    {
        if (!isViewAttached())
        {
            return;
        }
        selectionManager.launchEditMode(bookInCart, isSelect);
        getView().launchEditMode(true);
        ReportEvent.clickLaunchEditMode();
    }

    public void loadList(boolean useLocalData)
    {
        // The loading view is shown before fetching, and selections are cleared right after the
        // request is made.
        getView().showLoadingView(useLocalData, false);
        shoppingCartFetcher.loadCartList();
        selectionManager.clearSelections();
    }

    public void loadList()
    {
        loadList(true);
    }

    public void loadRecommendBookList()
    {
        getView().showLoadingView(true, false);
        shoppingCartFetcher.loadRecommendBookList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        shoppingCartFetcher = new ShoppingCartFetcher(cartFetcherListener);
        // Order matters: the manager is built with the fetcher, so the fetcher must be created
        // first.
        selectionManager = new ShoppingCartSelectionManager(this, shoppingCartFetcher);
        // Both preference flags are reset when the cart opens. PaymentPresenter.onResume reads
        // switch_account and closes the payment page when it is true.
        PluginRely.setSPBoolean("login_pop", false);
        PluginRely.setSPBoolean("switch_account", false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (firstLoad)
        {
            firstLoad = false;
            loadList();
        } else if (isViewAttached())
        {
            // While edit mode is on, a resume skips the reload, because loadList would clear the
            // user's selections.
            if (!getView().isEditModeOn())
            {
                loadList(false);
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Selections are pushed to the server each time the page stops.
        selectionManager.saveSelectionsToServer();
    }

    public void refreshBottomBar()
    {
        if (!isViewAttached())
        {
            return;
        }
        selectionManager.refreshBottomBar();
    }

    public void selectAll(boolean isSelect)
    {
        if (!isViewAttached())
        {
            return;
        }
        selectionManager.selectAll(isSelect);
        getView().notifyDataSetChanged();
    }

    public void selectAllInEditMode(boolean checked)
    {
        if (!isViewAttached())
        {
            return;
        }
        selectionManager.editAll(checked);
        getView().notifyDataSetChanged();
    }

    public void selectGroup(ShoppingCart.GroupHeader groupHeader, boolean isSelect)
    {
        if (!isViewAttached())
        {
            return;
        }
        selectionManager.selectBookGroup(groupHeader, isSelect);
        getView().notifyDataSetChanged();
    }

    public void selectItem(BookInCart bookInCart, boolean isSelect)
    {
        if (!isViewAttached())
        {
            return;
        }
        selectionManager.selectItem(bookInCart, isSelect);
        getView().notifyDataSetChanged();
    }

    public boolean shoppingCartEmpty()
    {
        // Before onCreate there is no manager, and the cart counts as empty.
        if (selectionManager != null)
        {
            return selectionManager.isBookGroupListEmpty();
        }
        return true;
    }

    /**
     * These update methods only relay to the view and do nothing once it is detached.
     */
    public void updateEditAllButton(boolean isSelect, int selectBookCount)
    {
        if (!isViewAttached())
        {
            return;
        }
        getView().updateEditAllButton(isSelect, selectBookCount);
    }

    public void updateSelectAllButton(boolean isSelect)
    {
        if (!isViewAttached())
        {
            return;
        }
        getView().updateSelectAllButton(isSelect);
    }

    public void updateSummaryPrice(List<BookGroup.SummaryPrice> summaryPriceList, int selectBookCount)
    {
        if (!isViewAttached())
        {
            return;
        }
        getView().updateSummaryPrice(summaryPriceList, selectBookCount);
    }
}
