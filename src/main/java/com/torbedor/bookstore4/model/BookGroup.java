/*
 * Holds one cart group of books with its optional coupon group, and presents it to a list view as
 * a flat run of rows: a header, one row per book, then a footer. A caller sets mCurrIndex, then
 * asks getItem and getItemViewType about that row, and getSize gives the row count. Selection and
 * edit-check flags live on each BookInCart, and the select and edit methods mirror them onto a
 * header that is built lazily. getSummaryPrice totals the selected books and picks the best
 * qualifying coupon, recording it in mUsedCouponInCart. Only type and typeName survive parceling.
 */
package com.torbedor.bookstore4.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍组已有基本属性
 * 只是 面向界面呈现形式 的组合
 */
public class BookGroup implements Parcelable {


    /**
     * Group type and its display name. These are the only two fields written to and read from a
     * Parcel, and both are handed to the header when it is first built.
     */
    public int type;
    public String typeName;


    /**
     * Counts cached by getSelectCount and getEditCount. isSelectAll and isEditAll compare against
     * these cached values, so the matching getter must run first to refresh them.
     */
    public transient int selectCount;
    public transient int editCount;
    /**
     * Flat row position that getItem and getItemViewType read: 0 is the header, 1 to the list size
     * are books, and list size + 1 is the footer.
     */
    public transient int mCurrIndex;

    /**
     * Copied onto the header only when checkNullThenInit first creates it, so a later change here
     * does not reach an existing header.
     */
    public transient String mRuleUrl;
    public transient ShoppingCart.GroupHeader mGroupHeader;
    public transient ShoppingCart.GroupFooter mGroupFooter;

    public transient int size;
    /**
     * Set by getSumPrice to the coupon it picked, or to null when the group's coupons qualify
     * none. It is left as it was when the group has no coupon list.
     */
    public transient CouponInCart mUsedCouponInCart;



    /**
     * Mapped from the JSON key couponInfo. When it or its list is null, getSumPrice applies no
     * coupon.
     */
    @JSONField(name = "couponInfo")
    public CouponGroup mCouponGroup;

    /**
     * Mapped from the JSON key bookList. getSize and getSizeWithoutHeaderFooter return 0 when it
     * is null, but the loops in the other methods dereference it directly.
     */
    @JSONField(name = "bookList")
    public List<BookInCart> mBookInCartList;


    public transient int editCheckStatus;


    public BookGroup() {
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only type and typeName, so BookGroup(Parcel) brings back the book list, coupon
        // group and every runtime field as null or zero.
        dest.writeInt(this.type);
        dest.writeString(this.typeName);
    }

    /**
     * Reads in the same order writeToParcel writes: the int type first, then typeName.
     */
    protected BookGroup(Parcel in) {
        this.type = in.readInt();
        this.typeName = in.readString();
    }

    public static final Creator<BookGroup> CREATOR = new Creator<BookGroup>() {
        @Override
        public BookGroup createFromParcel(Parcel source) {
            return new BookGroup(source);
        }

        @Override
        public BookGroup[] newArray(int size) {
            return new BookGroup[size];
        }
    };

    /**
     * Builds the header once, from the current book list, coupon group, type, typeName and
     * mRuleUrl, and reuses it after that. Every header change below calls this first so the header
     * is never null.
     */
    private void checkNullThenInit() {
        if (mGroupHeader == null) {
            mGroupHeader = new ShoppingCart.GroupHeader(mBookInCartList, mCouponGroup, type, typeName);
            mGroupHeader.ruleUrl = mRuleUrl;
        }
    }

    /**
     * Only selected books (selectStatus 1) are counted. Each goes into price when isDiscount is 0
     * and into priceDiscount otherwise, so only discount-eligible books count toward a coupon's
     * threshold.
     */
    private SummaryPrice getSumPrice() {
        float reducePrice = 0;
        float price = 0;
        float priceDiscount = 0;
        for (BookInCart book : mBookInCartList) {
            if (book.selectStatus == 1) {
                if (book.isDiscount == 0) {
                    price += book.price;
                } else {
                    priceDiscount += book.price;
                }
            }
        }
        // Each coupon whose amount is at most priceDiscount competes, and the largest reduced
        // wins; the strict < keeps the earlier coupon on a tie. Group type 1 subtracts the winner
        // from the total, while type 2 only records it as sendPrice. Example for type 1:
        // non-discount books 10, discount books 30+20=50, coupons (40,5), (50,8), (60,12). The
        // first two qualify, 8 beats 5, and the third needs 60, so reducePrice is 8 and sumPrice
        // is 50-8+10 = 52.
        CouponGroup couponGroup = this.mCouponGroup;
        if (couponGroup != null && couponGroup.mCouponInCartList != null) {
            boolean used = false;
            List<CouponInCart> couponInCarts = new ArrayList<>();
            float sendPrice = 0;
            for (CouponInCart couponInCart : this.mCouponGroup.mCouponInCartList) {
                int saleType = this.mCouponGroup.type;
                if (saleType == 1) {
                    if (priceDiscount >= couponInCart.amount && reducePrice < couponInCart.reduced) {
                        // The coupon object itself is changed here. Every coupon that becomes the
                        // current best is tagged with this group's name and sale type, including
                        // one that a later coupon beats.
                        couponInCart.groupTypeName = typeName;
                        couponInCart.saleType = saleType;
                        mUsedCouponInCart = couponInCart;
                        reducePrice = couponInCart.reduced;
                        used = true;
                    }
                } else if (saleType == 2) {
                    if (priceDiscount >= couponInCart.amount && sendPrice < couponInCart.reduced) {
                        couponInCart.groupTypeName = typeName;
                        couponInCart.saleType = saleType;
                        mUsedCouponInCart = couponInCart;
                        sendPrice = couponInCart.reduced;
                        used = true;
                    }
                }
            }
            // The summary lists at most one coupon: the winner, or an empty list when none
            // qualified.
            if (!used) {
                mUsedCouponInCart = null;
            } else {
                couponInCarts.add(mUsedCouponInCart);
            }
            SummaryPrice mSumPrice = new SummaryPrice();
            mSumPrice.reducePrice = reducePrice;
            mSumPrice.sendPrice = sendPrice;
            // sendPrice is not subtracted, so only a type-1 reduction lowers the total.
            mSumPrice.sumPrice = priceDiscount - reducePrice + price;
            mSumPrice.mCouponInCarts = couponInCarts;
            return mSumPrice;
        }
        // With no coupon list the result is the plain sum of the selected books with zero
        // reductions. Its coupon list is null here, whereas an empty list means coupons existed
        // but none qualified.
        SummaryPrice mSumPrice = new SummaryPrice();
        mSumPrice.reducePrice = 0;
        mSumPrice.sendPrice = 0;
        mSumPrice.sumPrice = price + priceDiscount;
        mSumPrice.mCouponInCarts = null;
        return mSumPrice;
    }

    /**
     * Sets the header and every book, whatever its state, to edit-checked (1) or not (0).
     */
    public void editGroup(boolean isEdit) {
        checkNullThenInit();
        mGroupHeader.editCheckStatus = isEdit ? 1 : 0;
        for (BookInCart item : mBookInCartList) {
            item.editCheckStatus = isEdit ? 1 : 0;
        }
    }

    /**
     * Marks each book whose bookId equals cartData's, then sets the header. The header becomes 0
     * when unchecking, and otherwise 1 only if every book is now edit-checked. Each book is tested
     * after its own update in the same pass, so the result reflects the new state. A null cartData
     * changes nothing.
     */
    public void editItem(BookInCart cartData, boolean isEditChecked) {
        if (cartData == null) {
            return;
        }
        int allGroupChecked = 1;
        for (BookInCart item : mBookInCartList) {
            if (item.bookId == cartData.bookId) {
                item.editCheckStatus = isEditChecked ? 1 : 0;
            }
            if (item.editCheckStatus == 0) {
                allGroupChecked = 0;
            }
        }
        if (!isEditChecked) {
            checkNullThenInit();
            mGroupHeader.editCheckStatus = 0;
        } else {
            checkNullThenInit();
            mGroupHeader.editCheckStatus = allGroupChecked;
        }
    }

    /**
     * Keeps books whose selectStatus is 0 or 1, in list order. Any other value is left out.
     */
    public List<BookInCart> getAllValidItems() {
        List<BookInCart> items = new ArrayList<>();
        for (BookInCart item : mBookInCartList) {
            int selectStatus = item.selectStatus;
            if (selectStatus == 1) {
                items.add(item);
                continue;
            }
            if (selectStatus == 0) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Books that are edit-checked (1), in list order, whatever their state.
     */
    public List<BookInCart> getDeleteList() {
        List<BookInCart> delList = new ArrayList<>();
        for (BookInCart book : mBookInCartList) {
            if (book.editCheckStatus == 1) {
                delList.add(book);
            }
        }
        return delList;
    }

    /**
     * Recounts and caches editCount, which isEditAll reads.
     */
    public int getEditCount() {
        editCount = 0;
        for (BookInCart book : mBookInCartList) {
            if (book.editCheckStatus == 1) {
                editCount++;
            }
        }
        return editCount;
    }

    public ShoppingCartBaseData getItem() {
        if (mCurrIndex == 0) {//header
            checkNullThenInit();
            // Recomputed on every header request. || short-circuits left to right, so
            // getSelectCount runs before isSelectAll and refreshes the selectCount it compares.
            // Example: three books, two of them STATE_NORMAL and both selected. The count 2 is
            // above 0 and equals the 2 normal books, so the result is 1.
            mGroupHeader.selectStatus = mBookInCartList == null || getSelectCount() <= 0 || !isSelectAll() ? 0 : 1;
            return mGroupHeader;
        }
        // The footer is created on the first request and reused after that.
        if (mCurrIndex == mBookInCartList.size() + 1) {//footer
            if (mGroupFooter == null) {
                mGroupFooter = new ShoppingCart.GroupFooter();
            }
            return mGroupFooter;
        }
        // Book rows are offset by the header. With three books the rows are 0 to 4, row 4 is the
        // footer, and row 2 maps to list index 1.
        return mBookInCartList.get(mCurrIndex - 1);
    }

    /**
     * Code 5 for book rows matches BookInCart.getItemViewType, so both routes agree on the book
     * type.
     */
    public int getItemViewType() {
        if (mCurrIndex == 0) {
            return 4; //header
        }
        if (mCurrIndex == mBookInCartList.size() + 1) {
            return 6; //footer
        }
        return 5; //book
    }

    /**
     * Recounts selected books of any state and caches selectCount for isSelectAll.
     */
    public int getSelectCount() {
        selectCount = 0;
        for (BookInCart book : mBookInCartList) {
            if (book.selectStatus == 1) {
                selectCount++;
            }
        }
        return selectCount;
    }

    public List<BookInCart> getSelectedList() {
        List<BookInCart> selectedList = new ArrayList<>();
        for (BookInCart book : mBookInCartList) {
            if (book.selectStatus == 1) {
                selectedList.add(book);
            }
        }
        return selectedList;
    }

    /**
     * Row count for the list view: the books plus one header and one footer, so 3 books give 5. A
     * null list gives 0, with no header or footer rows either.
     */
    public int getSize() {
        return mBookInCartList == null ? 0 : mBookInCartList.size() + 2;
    }

    public int getSizeWithoutHeaderFooter() {
        return mBookInCartList == null ? 0 : mBookInCartList.size();
    }

    /**
     * Recomputes on every call and may replace mUsedCouponInCart as a side effect.
     */
    public SummaryPrice getSummaryPrice() {
        return getSumPrice();
    }

    /**
     * Compares the editCount cached by the last getEditCount call, not a fresh count.
     */
    public boolean isEditAll() {
        return editCount == mBookInCartList.size();
    }

    // 与上次统计的选中数比较，只计正常状态的书
    public boolean isSelectAll() {
        int actualCount = 0;
        for (BookInCart book : mBookInCartList) {
            if (book.state == BookInCart.STATE_NORMAL) {
                actualCount++;
            }
        }
        // An empty list gives true when selectCount is 0. Example: two normal books, one off-shelf
        // book and selectCount 2 give true.
        return selectCount == actualCount;
    }

    /**
     * Only STATE_NORMAL books change, and the others keep their selectStatus. The header takes the
     * new value either way.
     */
    public void selectGroup(boolean isSelected) {
        checkNullThenInit();
        mGroupHeader.selectStatus = isSelected ? 1 : 0;
        for (BookInCart book : mBookInCartList) {
            if (book.state == BookInCart.STATE_NORMAL) {
                book.selectStatus = isSelected ? 1 : 0;
            }
        }
    }

    /**
     * Walks all books once. Books that are not normal are forced to unselected, and normal books
     * matching cartData's bookId take the new value. allGroupChecked stays 1 only if every normal
     * book ends up selected. The header then becomes 0 when deselecting and allGroupChecked
     * otherwise, so with no normal books it is 1. A null cartData changes nothing.
     */
    public void selectItem(BookInCart cartData, boolean isSelected) {
        if (cartData == null) {
            return;
        }
        int allGroupChecked = 1;
        for (BookInCart book : mBookInCartList) {
            if (book.state == BookInCart.STATE_NORMAL) {
                if (book.bookId == cartData.bookId) {
                    book.selectStatus = isSelected ? 1 : 0;
                }
                if (book.selectStatus == 0) {
                    allGroupChecked = 0;
                }
                continue;
            }
            book.selectStatus = 0;
        }
        if (!isSelected) {
            checkNullThenInit();
            mGroupHeader.selectStatus = 0;
        } else {
            checkNullThenInit();
            mGroupHeader.selectStatus = allGroupChecked;
        }
    }

    /**
     * Result of getSumPrice. sumPrice already has reducePrice taken off but not sendPrice, and
     * mCouponInCarts is null, empty or holds the single winning coupon.
     */
    public static class SummaryPrice {
        public List<CouponInCart> mCouponInCarts;
        public float reducePrice;
        public float sendPrice;
        public float sumPrice;//总价格
    }
}
