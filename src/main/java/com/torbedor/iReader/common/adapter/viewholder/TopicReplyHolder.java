/*
 * Binds one reply record into its row. The row shows the reply text, its time, the original topic
 * text in a faded colour, and the reply count. A click opens the detail through a
 * ReadFeedBackPresenter and logs a replied-tab event.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.adapter.TabAdapter;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.feedback.ReadFeedBackPresenter;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.common.widiget.TopicReplyLinearLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class TopicReplyHolder extends BaseHolder implements View.OnClickListener {

    private TopicReplyLinearLayout replyLayout;
    private ReadFeedBack.Record record;

    public TopicReplyHolder(Context context, BasePresenter presenter) {
        super(new TopicReplyLinearLayout(context), presenter);
    }

    @Override
    protected final void initView(View view) {
        replyLayout = (TopicReplyLinearLayout)view;
        replyLayout.setOnClickListener(this);
    }

    @Override
    public void bindHolder(StyleNameProvider model, int position) {
        super.bindHolder(model, position);
        record = (ReadFeedBack.Record) model;
        if (record != null) {
            String replyPraise;
            boolean hasDesc;
            boolean hasOriginDesc;

            // The reply text is gated on replyContent but shown from replyContentSimpleFormat.
            hasDesc = !TextUtils.isEmpty(record.replyContent);
            replyLayout.mDesc.setVisibility(hasDesc ? View.VISIBLE : View.GONE);
            if (hasDesc) {
                replyLayout.mDesc.setText(record.replyContentSimpleFormat);
            }
            replyLayout.mTvPublishTime.setText(record.time);

            // This is an ARGB colour with alpha 0x59, about 35% opacity, which fades the original
            // text.
            replyLayout.mOriginDesc.setTextColor(0x59666666);

            // Each text view is hidden when its source is empty, so a recycled row never shows
            // stale text.
            hasOriginDesc = !TextUtils.isEmpty(record.topicContent);
            replyLayout.mOriginDesc.setVisibility(hasOriginDesc ? View.VISIBLE : View.GONE);
            if (hasOriginDesc) {
                replyLayout.mOriginDesc.setText(record.contentSimpleFormat);
            }
            // Only the reply count is shown here, for example "回复 6" when replyNum is 6.
            replyPraise = "回复 " + record.replyNum;
            replyLayout.mTvReplyPraise.setText(replyPraise);
        }
    }


    @Override
    public void onClick(View v) {
        // Both the jump and the log use the record kept by the last bind.
        if (record != null) {
            ((ReadFeedBackPresenter)presenter).jumpDetail(record.url, null, -1, false);
            TabAdapter.TabViewHolder
                    .eventFeedBackClick("post", "post", null, record.topicId, "tab", "我回复的", null, null);
        }
    }
}
