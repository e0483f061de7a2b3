/*
 * Removes one tile from an ImageGridAdapter2 when its close icon is tapped, makes sure the list
 * again ends in a placeholder, and refreshes the grid. Example: with nine images and no
 * placeholder, removing index 3 leaves eight, a placeholder is appended because the last entry is
 * not one, and the listener is told 8.
 */
package com.torbedor.iReader.common.adapter;

import android.view.View;

import com.torbedor.iReader.common.util.CommonUtil;

final class RemoveItemClickListener implements View.OnClickListener {
    private ImageGridAdapter2 adapter;
    /**
     * The position bound in getView. Each removal calls notifyDataSetChanged, which triggers
     * getView again and binds fresh listeners with current positions.
     */
    private int position;

    RemoveItemClickListener(ImageGridAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Skips taps that CommonUtil.inQuickClick reports as a quick click, so a double tap does
        // not remove two tiles.
        if (CommonUtil.inQuickClick()) {
            return;
        }
        adapter.imgList.remove(position);
        if (adapter.imgList.isEmpty() || !adapter.imgList.get(adapter.imgList.size() - 1).placeholder) {
            ImageGridAdapter2.ImageItem item = new ImageGridAdapter2.ImageItem();
            item.placeholder = true;
            adapter.imgList.add(item);
        }
        adapter.notifyDataSetChanged();
    }
}
