/*
 * Holds the shopping cart's book groups and turns taps on the cart list into selection, edit-mode
 * and deletion changes, reporting totals back through ShoppingCartPresenter. setData must run
 * first: it fills bookGroups, and the other methods return early, or report zero, while that list
 * is null or empty. The list adapter maps flat row positions to groups through getItemCount,
 * getItemViewType and getItem. Each select or edit method changes the matching group, then walks
 * all groups to recount and refresh the presenter's buttons and price summary. Deletions go
 * through a confirm dialog, ShoppingCartFetcher and bookManageListener, which reloads the list on
 * success.
 */
package com.torbedor.bookstore4.model;

import com.torbedor.bookstore4.fetcher.ShoppingCartFetcher;
import com.torbedor.bookstore4.presenter.ShoppingCartPresenter;
import com.torbedor.bookstore4.util.ReportEvent;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartSelectionManager {
    /**
     * Maximum number of books the cart allows, copied from the server cart on each setData that
     * carries a cart.
     */
    private int booksLimit;
    private ShoppingCartFetcher fetcher;
    /**
     * Groups in display order; null until the first setData, then cleared and refilled in place on
     * each later call.
     */
    private List<BookGroup> bookGroups;

    //各组当前使用的优惠券集合
    private List<CouponInCart> selectedCoupons = new ArrayList<>();
    //服务端已经删除的本子列表 deletedBooks
    private List<BookInCart> deletedBooks = new ArrayList<>();
    //正在删除的本子列表
    private List<BookInCart> pendingDeleteBooks = new ArrayList<>();
    private ShoppingCartPresenter presenter;

    /**
     * Callback for both the delete and the save requests sent through the fetcher; the delete
     * outcomes hide the progress dialog that deleteBooks shows.
     */
    private ShoppingCartFetcher.IBookManageListener bookManageListener = new ShoppingCartFetcher.IBookManageListener() {
        @Override
        public void onDeleteSuccess() {
            PluginRely.hideProgressDialog();
            // pendingDeleteBooks holds the batch confirmed in deleteItems, so a success appends
            // that batch to the list callers read through getDeletedBookList.
            deletedBooks.addAll(pendingDeleteBooks);
            // The presenter may outlive its view, so the reload and the edit-mode exit run only
            // while a view is attached.
            if (presenter != null && presenter.isViewAttached()) {
                // 重新加载列表并退出编辑模式
                presenter.loadList(false);
                presenter.dismissEditMode();
            }
        }

        @Override
        public void onDeleteFail(String msg) {
            PluginRely.hideProgressDialog();
            // The failure message from the fetcher is shown as it is; the footer listener ignores
            // which button is pressed.
            PluginRely.showDialog("", msg, new IDefaultFooterListener() {
                @Override
                public void onEvent(int which, Object obj) {
                }
            }, null);
        }

        @Override
        public void onSaveSelectionSuccess() {

        }

        @Override
        public void onSaveSelectionFail(String msg) {

        }
    };

    public ShoppingCartSelectionManager(ShoppingCartPresenter mainPresenter, ShoppingCartFetcher mFetcher) {
        presenter = mainPresenter;
        fetcher = mFetcher;
    }

    /**
     * 点击清空按钮(编辑模式作用有效)
     */
    public void clearSelections() {
        if (isBookGroupListEmpty()) {
            return;
        }
        // Passing false to every group unmarks all books, so the button is reset to not-all with a
        // count of 0 without recounting.
        for (BookGroup b : bookGroups) {
            b.editGroup(false);
        }
        if (presenter != null) {
            // 更新按钮状态和数字
            presenter.updateEditAllButton(false, 0);
        }
    }

    /**
     * 点击删除按钮
     * 只是弹删除提示框,真正删除在deleteBooks中
     */
    public void deleteItems() {
        if (isBookGroupListEmpty()) {
            return;
        }
        // 删除选中的书籍
        final List<BookInCart> deleteList = new ArrayList<BookInCart>();
        for (BookGroup b : bookGroups) {
            deleteList.addAll(b.getDeleteList());
        }
        if (!deleteList.isEmpty()) {
            String msg = "确定要删除这" + deleteList.size() + "本书籍吗？";
            PluginRely.showDialog("", msg, new IDefaultFooterListener() {
                @Override
                public void onEvent(int which, Object obj) {
                    // 11: 确定, 12: 取消
                    if (which == 11) {
                        ReportEvent.clickYesInDeleteDialog();
                        deleteBooks(deleteList);
                        // Recorded so that onDeleteSuccess can move exactly this batch into
                        // deletedBooks.
                        pendingDeleteBooks.clear();
                        pendingDeleteBooks.addAll(deleteList);
                    }else if (which == 12) {
                        ReportEvent.clickNoInDeleteDialog();
                    }
                }
            },null);
        }
    }

    /**
     * 更新所有组为全选/全不选
     */
    public void editAll(boolean edit) {
        if (isBookGroupListEmpty()) {
            return;
        }
        // 所有集合，更新选中状态
        int count = 0;
        // Starts true and turns false at the first group that is not fully marked, so the button
        // shows all-marked only when every group is.
        boolean wholeList = true;

        for (BookGroup b : bookGroups) {
            b.editGroup(edit);

            // 更新整个购物车是否全部选中
            count += b.getEditCount();

            if (wholeList && !b.isEditAll()) {
                wholeList = false;
            }
        }
        if (presenter != null) {
            // 更新按钮状态和数字
            presenter.updateEditAllButton(wholeList, count);
        }
    }

    /**
     * 某一组置为编辑状态
     */
    public void editBookGroup(ShoppingCart.GroupHeader headerBook, boolean edit) {
        if (isBookGroupListEmpty()) {
            return;
        }
        boolean wholeList = true;
        int count = 0 ;
        for (BookGroup b : bookGroups) {
            // Only the group whose type matches the tapped header changes, but every group is
            // recounted because the total and the whole-cart flag depend on all of them.
            if (b.type == headerBook.getGroupType()) {
                // 更新所在组选中状态
                b.editGroup(edit);              //更新这一个组是否全部选中
            }
            count += b.getEditCount();

            if (wholeList && !b.isEditAll()) {      //更新整个购物车是否全部选中
                wholeList = false;
            }
        }
        // 更新按钮状态和数字
        if (presenter != null) {
            presenter.updateEditAllButton(wholeList, count);
        }
    }

    /**
     * 把列表中对应的一本本子更新为编辑/正常状态
     */
    public void editItem(BookInCart bookInCart, boolean edit) {
        // Unlike the group methods, this also rejects a null book, since its group type is read
        // inside the loop.
        if (bookGroups == null || bookGroups.isEmpty() || bookInCart == null) {
            return;
        }
        boolean wholeList = true;
        int count = 0;
        for (BookGroup b : bookGroups) {
            if (b.type == bookInCart.getGroupType()){
                // 更新所在组选中状态
                b.editItem(bookInCart, edit);
            }
            count += b.getEditCount();

            if (wholeList && !b.isEditAll()) {
                wholeList = false;
            }
        }
        if (presenter != null) {
            // 更新按钮状态和数字
            presenter.updateEditAllButton(wholeList, count);
        }
    }

    /**
     * Sums getSizeWithoutHeaderFooter for each group, unlike getItemCount, which sums getSize;
     * returns 0 before setData.
     */
    public int getBooksCount() {
        int count = 0;
        if (bookGroups == null) {
            return count;
        }
        for (BookGroup b : bookGroups) {
            count += b.getSizeWithoutHeaderFooter();
        }
        return count;
    }

    public int getBooksLimit() {
        return booksLimit;
    }

    public List<BookInCart> getDeletedBookList(){
        return deletedBooks;
    }

    /**
     * 获取第index个item
     */
    public ShoppingCartBaseData getItem(int index) {
        // getGroupAt stores the row's offset inside the group in mCurrIndex and group.getItem
        // reads it, so these two calls must stay in this order.
        BookGroup group = getGroupAt(index);
        return group.getItem();
    }

    /**
     * 列表中有多少条item数据
     */
    public int getItemCount() {
        // Total rows the list adapter shows, summed from each group's getSize; returns 0 before
        // setData.
        int sum = 0;
        if (bookGroups == null) {
            return sum;
        }
        for (BookGroup b : bookGroups) {
            sum += b.getSize();
        }
        return sum;
    }

    /**
     * 第index个item类型(用在配置recyclerview多布局)
     */
    public int getItemViewType(int index) {
        BookGroup group = getGroupAt(index);
        return group.getItemViewType();
    }

    /**
     * 返回所有选中的书籍列表
     */
    public ArrayList<BookInCart> getSelectedBooks() {
        // Returns null, not an empty list, when there are no groups, so callers must check for
        // null.
        if (isBookGroupListEmpty()) {
            return null;
        }
        ArrayList<BookInCart> selected = new ArrayList<>();
        for (BookGroup b : bookGroups) {
            selected.addAll(b.getSelectedList());
        }
        return selected;
    }

    /**
     * 本子列表是否为空
     *
     * @return True - 购物车中没有本子表示的是购物车为空
     */
    public boolean isBookGroupListEmpty() {
        return bookGroups == null || bookGroups.isEmpty();
    }

    /**
     * Unmarks every group first, so after entering edit mode only the given book is marked.
     */
    public void launchEditMode(BookInCart bookInCart,boolean edit) {
        clearSelections();      //清理所有选中
        editItem(bookInCart,edit);     //本子置为编辑状态
    }

    /**
     * 购物车是否为空,来设置推荐列表是否显示
     */
    public boolean needsShowRecommendList() {
        // 购物车为空，才显示底部推荐书籍
        return getItemCount() == 0;
    }

    /**
     * 刷新底部栏
     */
    public void refreshBottomBar() {
        if (isBookGroupListEmpty()) {   //本子列表为空
            return;
        }
        // 所有集合，更新价格
        boolean wholeList = true;
        List<BookGroup.SummaryPrice> priceList = new ArrayList<>();
        int count = 0;

        // Emptied and refilled on every refresh, so it holds only the coupons the groups use at
        // this moment.
        selectedCoupons.clear();

        for (BookGroup b : bookGroups) {
            priceList.add(b.getSummaryPrice());

            // Uses select counts, not edit counts, because the bottom bar reflects the books
            // chosen for checkout.
            count += b.getSelectCount();

            if (b.mUsedCouponInCart != null) {
                addCoupon(b.mUsedCouponInCart);
            }

            // 更新整个购物车是否全部选中,有一个false直接false
            if (wholeList && !b.isSelectAll()) {
                wholeList = false;
            }
        }
        if (presenter != null) {
            // 更新选中按钮颜色
            presenter.updateSelectAllButton(wholeList);

            // 更新下方价格和优惠
            presenter.updateSummaryPrice(priceList, count);
        }
    }

    /**
     * 保存本子列表(那些本子被选中被不选中)到服务端
     */
    public void saveSelectionsToServer() {
        if (isBookGroupListEmpty()) {
            return;
        }
        // Sends every group's getAllValidItems, selected or not, so the server receives the whole
        // selection state.
        List<BookInCart> selectionList = new ArrayList();
        for (BookGroup b : bookGroups) {
            selectionList.addAll(b.getAllValidItems());
        }
        fetcher.saveItemSelections(selectionList, bookManageListener);
    }

    /**
     * applies to all "group header"s
     */
    public void selectAll(boolean select) {
        if (isBookGroupListEmpty()) {
            return;
        }
        List<BookGroup.SummaryPrice> list = new ArrayList<BookGroup.SummaryPrice>();
        int sum = 0 ;
        // Emptied and refilled after each group's selection is applied, so it matches the coupons
        // in use afterwards.
        selectedCoupons.clear();
        for (BookGroup b : bookGroups) {
            // 全部选中,所有组置为选中状态
            b.selectGroup(select);
            list.add(b.getSummaryPrice());
            sum += b.getSelectCount();
            if (b.mUsedCouponInCart != null) {
                addCoupon(b.mUsedCouponInCart);
            }
        }
        // 更新所有价格
        if (presenter != null) {
            // Only updateSummaryPrice is called here; the select-all button is not touched, unlike
            // in selectBookGroup and selectItem.
            presenter.updateSummaryPrice(list, sum);
        }
    }

    /**
     * 更新对应groupType的所有item为全选/全不选
     */
    public void selectBookGroup(ShoppingCart.GroupHeader headerBook, boolean select) {
        if (isBookGroupListEmpty()) {
            return;
        }
        List<BookGroup.SummaryPrice> list = new ArrayList<BookGroup.SummaryPrice>();
        int sum = 0;
        boolean wholeList = true;               //用来判断购物车整体是否全部选中
        selectedCoupons.clear();
        for (BookGroup b : bookGroups) {
            // 所有集合，更新选中状态
            if (b.type == headerBook.getGroupType()) {
                b.selectGroup(select);              //更新这一个组是否全部选中
            }
            list.add(b.getSummaryPrice());
            sum += b.getSelectCount();
            if (b.mUsedCouponInCart != null) {
                addCoupon(b.mUsedCouponInCart);
            }
            if (wholeList && !b.isSelectAll()) {      //更新整个购物车是否全部选中
                wholeList = false;
            }
        }
        // 更新按钮状态和价钱
        if (presenter != null) {
            presenter.updateSelectAllButton(wholeList);
            presenter.updateSummaryPrice(list, sum);
        }
    }

    /**
     * 更新一本item的选中状态
     */
    public void selectItem(final BookInCart bookInCart, final boolean select) {
        if (isBookGroupListEmpty()) {
            return;
        }
        boolean wholeList = true;
        List<BookGroup.SummaryPrice> list = new ArrayList<BookGroup.SummaryPrice>();
        int sum = 0;
        selectedCoupons.clear();
        for (BookGroup b : bookGroups) {
            // Matches on group type, so only the book's own group changes; the other groups still
            // add their prices, counts and coupons.
            if (b.type == bookInCart.getGroupType()){
                // 更新所在组选中状态
                b.selectItem(bookInCart, select);
            }
            list.add(b.getSummaryPrice());
            sum += b.getSelectCount();
            if (b.mUsedCouponInCart != null) {
                addCoupon(b.mUsedCouponInCart);
            }
            if (wholeList && !b.isSelectAll()) {
                wholeList = false;
            }
        }
        
        // 更新按钮状态和数字
        if (presenter != null) {
            presenter.updateSelectAllButton(wholeList);
            presenter.updateSummaryPrice(list, sum);
        }
    }

    /**
     * Replaces the groups with the server's cart while keeping earlier selections. A null data or
     * a null cart leaves everything unchanged, booksLimit included.
     */
    public void setData(ShoppingCartData data) {
        if (data == null) {
            return;
        }

        ShoppingCart cart = data.mShoppingCart;
        if (cart == null) {
            return;
        }

        this.booksLimit = cart.booksLimit;

        if (bookGroups == null) {
            bookGroups = new ArrayList<BookGroup>();
        }
        List<BookGroup> oldBookGroup = null;
        if (!bookGroups.isEmpty()) {            //曾经有过数据(保存之前操作剩下的数据)
            // A copy of the previous groups is kept because bookGroups is cleared next, and the
            // new books are matched against the old ones.
            oldBookGroup = new ArrayList<BookGroup>(bookGroups.size());
            oldBookGroup.addAll(bookGroups);      //用来判断

            bookGroups.clear();            //原来的数据都不要了
        }

        List<BookGroup> tempGroup = cart.bookGroups;
        if (tempGroup != null) {
            //刷新数据的过程,新数据沿用原来数据中的选中状态
            for (BookGroup group : tempGroup) {

                // Groups without a coupon group give their books coupon type 0.
                int couponType = group.mCouponGroup == null ? 0 : group.mCouponGroup.type;

                // Every group's books are tagged with their group and coupon type. On the first
                // load there is nothing to carry over.
                group.mRuleUrl = cart.ruleUrl;   //给每个group置上规则

                if (group.mBookInCartList != null && !group.mBookInCartList.isEmpty()) {
                    for (BookInCart book : group.mBookInCartList) {
                        book.groupType = group.type;
                        book.bookCategory = group.type;         //设置所属组的类型
                        book.mCouponType = couponType;       //设置优惠券类型
                    }
                }

                if (oldBookGroup == null) {
                    continue;
                }


                // Selections carry over from an old group of the same type.
                for (BookGroup oldGroup : oldBookGroup) {
                    if (group.type == oldGroup.type) {

                        group.mRuleUrl = cart.ruleUrl;   //给每个group置上规则

                        if (group.mBookInCartList != null && !group.mBookInCartList.isEmpty()) {
                            for (BookInCart book : group.mBookInCartList) {
                                book.groupType = group.type;
                                book.bookCategory = group.type;
                                book.mCouponType = couponType;
                                if (oldGroup.mBookInCartList != null && !oldGroup.mBookInCartList.isEmpty()) {
                                    for (BookInCart oldBook : oldGroup.mBookInCartList) {
                                        // Carries selectStatus over only for new books in
                                        // STATE_NORMAL whose bookId appears in the old group of
                                        // the same type, and the first match ends the search.
                                        // Example: old book 42 was selected and new book 42 is
                                        // normal, so it stays selected; a book that was not there
                                        // before keeps the server's value.
                                        if (book.state == BookInCart.STATE_NORMAL && oldBook.bookId == book.bookId) {
                                            book.selectStatus = oldBook.selectStatus;   //如果新数据这本书state为0,并且id与old相同,
                                            break;                                      //则沿用原来的select状态
                                        }
                                    }
                                }
                            }
                        }

                    }

                }
            }
            // 最后保存到新的数组
            bookGroups.addAll(tempGroup);
        }
    }

    /**
     * 从服务器删除书籍
     */
    private void deleteBooks(List<BookInCart> deleteList) {
        PluginRely.showProgressDialog("删除中...");
        fetcher.deleteItems(deleteList, bookManageListener);
    }

    /**
     * Maps a flat row index to its group through running sums of group sizes. Example: with sizes
     * 3 and 4 and index 5, the first group gives end=3, so 2<5 and start becomes 3; the second
     * gives end=7, so 6>=5 and mCurrIndex is 5-3=2. An index past the end returns a fresh
     * BookGroup.
     */
    private BookGroup getGroupAt(int globalIndex) {
        int start = 0;
        int end = start;
        for (BookGroup bookGroup : bookGroups) {
            // 累加到当前组的item个数
            end += bookGroup.getSize();
            // 找到所在的组
            if ((end - 1) >= globalIndex) {
                // 当前位置相对于组的index
                bookGroup.mCurrIndex = (globalIndex - start);
                return bookGroup;
            }
            start += bookGroup.getSize();
        }
        return new BookGroup();
    }

    /**
     * Null coupons are skipped, so selectedCoupons holds no null entries.
     */
    private void addCoupon(CouponInCart couponInCart) {
        if (couponInCart == null){
            return;
        }
        selectedCoupons.add(couponInCart);
    }

}
