// Stand-in for the host app's OnItemClickListener: told which item of a list was picked.
package com.torbedor.iReader.read.ui.chap.listener;

public interface OnItemClickListener<T>
{
    void onItemClick(T item, int position, int id);
}
