/*
 * Forwards a click on a grid child to the grid's item click listener, taking the position from the
 * child's Integer tag.
 */
package com.torbedor.bookstore4.ui.widget;

import android.view.View;

class LimitGridView2$2 implements View.OnClickListener {
    final LimitGridView2 gridView;

    LimitGridView2$2(LimitGridView2 gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onClick(View v) {
        if (this.gridView.itemClickListener != null) {
            Integer tag = (Integer) v.getTag();
            // No parent view is passed and the id is fixed at 1.
            this.gridView.itemClickListener.onItemClick(null, v, tag.intValue(), 1L);
        }
    }
}
