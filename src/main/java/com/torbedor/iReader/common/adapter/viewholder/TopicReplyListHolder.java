/*
 * Shows a reply row of a feedback list from a ReadFeedBack.Record. It builds a
 * TopicReplyLinearLayout, listens for taps on it, and in bindHolder fills the reply text, the
 * time, the quoted original topic and the reply count. onClick uses the record kept by bindHolder
 * to open the detail url through the ReadFeedBackPresenter and to log the click.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.common.presenter.ReadFeedBackPresenter;
import com.torbedor.iReader.common.util.EventTracker;
import com.torbedor.iReader.common.widiget.TopicReplyLinearLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class TopicReplyListHolder extends BaseHolder implements View.OnClickListener{

    private TopicReplyLinearLayout replyLayout;

    private ReadFeedBack.Record record;

    public TopicReplyListHolder(Context context, BasePresenter presenter) {
        super(new TopicReplyLinearLayout(context),presenter);
    }

    @Override
    protected void initView(View itemView) {
        replyLayout = (TopicReplyLinearLayout) itemView;
        replyLayout.setOnClickListener(this);
    }

    @Override
    public void bindHolder(StyleNameProvider itemData, int position) {
        super.bindHolder(itemData, position);
        record = (ReadFeedBack.Record) itemData;
        if (record == null){
            return;
        }
        // Each optional text view is set to GONE when its source is empty and given text only when
        // shown, so a reused row hides stale content.
        boolean hasReplyContent = !TextUtils.isEmpty(record.replyContent);
        replyLayout.mDesc.setVisibility(hasReplyContent ? View.VISIBLE : View.GONE);
        if (hasReplyContent) {
            replyLayout.mDesc.setText(record.replyContentSimpleFormat);
        }

        replyLayout.mTvPublishTime.setText(record.time);
        // The ARGB value carries a partial alpha, so the quoted topic text is drawn translucent
        // and set apart from the reply.
        replyLayout.mOriginDesc.setTextColor(0x59666666);
        boolean hasTopic = !TextUtils.isEmpty(record.topicContent);
        replyLayout.mOriginDesc.setVisibility(hasTopic ? View.VISIBLE : View.GONE);
        if (hasTopic) {
            replyLayout.mOriginDesc.setText(record.contentSimpleFormat);
        }
        // Only the reply count is shown here; the like count is not used in this row.
        replyLayout.mTvReplyPraise.setText("" + record.replyNum);
    }

    @Override
    public void onClick(View v) {
        if (record != null){
            ((ReadFeedBackPresenter) presenter).jumpDetail(record.url, null, -1, false);
            EventTracker.eventFeedBackClick("post","post",null, record.topicId,"tab","",null, null);
        }
    }
}
