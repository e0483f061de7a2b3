/*
 * Updates the feedback form's image counter whenever the grid adapter reports a new size, written
 * as the size out of 9. For example, a size of 3 shows "3/9".
 */
package com.torbedor.iReader.common.adapter.viewholder;

import com.torbedor.iReader.common.adapter.ImageGridAdapter2;
import com.torbedor.iReader.common.view.FeedBackLayout;

final class ImgCountListener implements ImageGridAdapter2.OnDataChangeListener {
    private UserFeedBackViewHolder holder;
    private FeedBackLayout layout;

    ImgCountListener(UserFeedBackViewHolder holder, FeedBackLayout layout) {
        this.holder = holder;
        this.layout = layout;
    }

    @Override
    public void onDataChange(int size) {
        layout.mTvImgNumber.setText(size + "/9");
    }
}
