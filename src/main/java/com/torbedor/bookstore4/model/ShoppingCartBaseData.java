package com.torbedor.bookstore4.model;

/**
 * Common contract for cart rows: a view type and the group type.
 */
public interface ShoppingCartBaseData {
    public int getItemViewType();

    public int getGroupType();
}
