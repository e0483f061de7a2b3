/*
 * Shows a published-topic row of a feedback list. The constructor builds a
 * TopicPublishLinearLayout as the item view, and initView casts it and registers the holder as its
 * click listener. bindHolder stores the ReadFeedBack.Record and fills the layout's text views. A
 * later tap uses that stored record to open its url through the ReadFeedBackPresenter and to log a
 * feedback click event.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.common.presenter.ReadFeedBackPresenter;
import com.torbedor.iReader.common.util.EventTracker;
import com.torbedor.iReader.common.widiget.TopicPublishLinearLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class TopicPublishListHolder extends BaseHolder implements View.OnClickListener{

    private TopicPublishLinearLayout publishLayout;

    private ReadFeedBack.Record record;

    public TopicPublishListHolder(Context context, BasePresenter presenter) {
        super(new TopicPublishLinearLayout(context),presenter);
    }

    @Override
    protected void initView(View itemView) {
        publishLayout = (TopicPublishLinearLayout) itemView;
        publishLayout.setOnClickListener(this);
    }

    @Override
    public void bindHolder(StyleNameProvider itemData, int position) {
        super.bindHolder(itemData, position);
        // The cast expects only ReadFeedBack.Record items here. A null item returns before any
        // view is touched, and because record is then null, onClick ignores taps.
        record = (ReadFeedBack.Record) itemData;
        if (record == null){
            return;
        }
        String replyPraise = "" + record.replyNum + "" + record.likeNum;
        // The description view is shown only when topicContent is non-empty, but the text it
        // displays is contentSimpleFormat.
        boolean hasDesc = !TextUtils.isEmpty(record.topicContent);
        publishLayout.mDesc.setVisibility(hasDesc ? View.VISIBLE : View.GONE);
        if (hasDesc) {
            publishLayout.mDesc.setText(record.contentSimpleFormat);
        }
        publishLayout.mTvPublishTime.setText(record.time);
        publishLayout.mTvReplyPraise.setText(replyPraise);
        // Without a circle the inserted book view is hidden, so a reused row does not keep the
        // previous record's circle.
        if (record.circle != null) {
            String circleDesc = "" + record.circle.fansCount + "" + " | " + record.circle.topicCount + "";
            publishLayout.mInsertBookView.setBook(record.circle.circleName, circleDesc, record.circle.image);
            publishLayout.mInsertBookView.setVisibility(View.VISIBLE);
        } else {
            publishLayout.mInsertBookView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (record != null){
            ((ReadFeedBackPresenter) presenter).jumpDetail(record.url, null, -1, false);
            EventTracker.eventFeedBackClick("post","post",null, record.topicId,"tab","",null, null);
        }
    }
}
