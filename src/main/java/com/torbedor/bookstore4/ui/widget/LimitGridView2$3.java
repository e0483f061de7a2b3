/*
 * On click, flips the grid's fold flag, hides the clicked view once the grid is unfolded, and
 * requests a new layout either way.
 */
package com.torbedor.bookstore4.ui.widget;

import android.view.View;

class LimitGridView2$3 implements View.OnClickListener {
    final LimitGridView2 gridView;

    LimitGridView2$3(LimitGridView2 gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onClick(View v) {
        this.gridView.isFold = !this.gridView.isFold;
        if (!this.gridView.isFold) {
            v.setVisibility(View.GONE);
        }
        this.gridView.requestLayout();
    }
}
