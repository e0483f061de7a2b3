/*
 * Removes one image from an ImageGridAdapter's list on click and ignores rapid repeat clicks. It
 * then makes sure the list still ends with a placeholder item and refreshes the grid.
 */
package com.torbedor.iReader.common.adapter;

import android.view.View;

import com.torbedor.iReader.common.util.AppUtil;

final class RemoveImageClickListener implements View.OnClickListener {

    private ImageGridAdapter imageAdapter;
    private int position;

    RemoveImageClickListener(ImageGridAdapter adapter, int position) {
        imageAdapter = adapter;
        this.position = position;
    }

    @Override 
    public final void onClick(View v) {
        if (!AppUtil.inQuickClick()) {
            java.util.ArrayList<ImageGridAdapter.ImageItem> list = imageAdapter.getImgList();
            // The position was fixed when the listener was created and is removed from the list
            // returned by getImgList.
            list.remove(position);
            // For example, [a, b] with no placeholder becomes [b] and then gets a placeholder
            // appended, while [a, placeholder] becomes [placeholder] and is left as it is.
            if (list.isEmpty() || !list.get(list.size() - 1).isPlaceholder) {
                ImageGridAdapter.ImageItem bean = new ImageGridAdapter.ImageItem();
                bean.isPlaceholder = true;
                list.add(bean);
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

}
