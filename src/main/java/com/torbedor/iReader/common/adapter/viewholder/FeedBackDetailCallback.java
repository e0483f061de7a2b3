/*
 * Image-load callback for a feedback picture. Success leaves the view unchanged; failure moves the
 * LoadingImageView from the LOADING state, which the holder sets before loading, to ERROR.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import com.torbedor.iReader.common.base.ImageCallback;
import com.torbedor.iReader.common.view.FeedBackDetailLayout;
import com.torbedor.iReader.common.view.LoadingImageView;

final class FeedBackDetailCallback implements ImageCallback {
    private FeedBackDetailViewHolder owner;
    private FeedBackDetailLayout layout;

    FeedBackDetailCallback(FeedBackDetailViewHolder owner, FeedBackDetailLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public final void onSuccess(String url) {

    }

    @Override
    public final void onFail(String url) {
        layout.getIvPic().bindState(LoadingImageView.ERROR);
    }
}
