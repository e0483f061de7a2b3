/*
 * Shows the image grid's count as "count/9" in the layout's image-number text each time the grid
 * adapter reports a change. For example, a count of 3 displays "3/9".
 */
package com.torbedor.iReader.common.adapter.viewholder;

import com.torbedor.iReader.common.adapter.ImageGridAdapter;
import com.torbedor.iReader.common.view.FeedBackLayout;

final class ImageCountListener
    implements ImageGridAdapter.OnDataChangeListener
{

    private FeedBackLayout layout;

    ImageCountListener(FeedBackHolder holder, FeedBackLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public final void onDataChange(int count)
    {
        layout.mTvImgNumber.setText((new StringBuilder()).append(count).append("/9").toString());
    }
}
