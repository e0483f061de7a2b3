package com.torbedor.iReader.common.adapter.viewholder;

import com.torbedor.iReader.common.adapter.ImageGridAdapter;
import com.torbedor.iReader.common.view.FeedBackLayout;

final class ImageCountListener
    implements ImageGridAdapter.OnDataChangeListener
{

    private FeedBackLayout layout;

    ImageCountListener(FeedBackHolder feedbackholder, FeedBackLayout feedbacklayout)
    {
        layout = feedbacklayout;
    }

    @Override
    public final void onDataChange(int i)
    {
        // Shows the count against a fixed 9. For example, 3 gives "3/9".
        layout.mTvImgNumber.setText((new StringBuilder()).append(i).append("/9").toString());
    }
}
