/*
 * Binds one published topic record into its row. The row shows the description, the publish time,
 * the reply and like counts, and an inserted card for the circle it was posted in. A click opens
 * the topic detail through a ReadFeedBackPresenter and logs a published-tab event.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.adapter.TabAdapter;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.feedback.ReadFeedBackPresenter;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.common.widiget.TopicPublishLinearLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class TopicPublishHolder extends BaseHolder implements View.OnClickListener {

    private TopicPublishLinearLayout publishLayout;
    private ReadFeedBack.Record record;

    public TopicPublishHolder(Context context, BasePresenter presenter) {
        super(new TopicPublishLinearLayout(context), presenter);
    }

    @Override
    protected final void initView(View view) {
        publishLayout = (TopicPublishLinearLayout)view;
        publishLayout.setOnClickListener(this);
    }

    @Override
    public void bindHolder(StyleNameProvider model, int position) {
        super.bindHolder(model, position);
        record = (ReadFeedBack.Record) model;
        if (record != null) {
            boolean hasDesc;
            String replyPraise;
            // With replyNum 2 and likeNum 7 this reads "回复 2     点赞 7".
            replyPraise = "回复 " + record.replyNum + "     点赞 " + record.likeNum;
            // Visibility follows topicContent, while the shown text is contentSimpleFormat.
            hasDesc = !TextUtils.isEmpty(record.topicContent);
            publishLayout.mDesc.setVisibility(hasDesc ? View.VISIBLE : View.GONE);
            if (hasDesc) {
                publishLayout.mDesc.setText(record.contentSimpleFormat);
            }
            publishLayout.mTvPublishTime.setText(record.time);
            publishLayout.mTvReplyPraise.setText(replyPraise);

            if (record.circle != null) {
                // With fansCount 10 and topicCount 4 this gives "10粉丝 | 4发言", used as the card's
                // second line.
                String fanCount = record.circle.fansCount + "粉丝 | " + record.circle.topicCount + "发言";
                publishLayout.mInsertBookView.setBook(record.circle.circleName, fanCount, record.circle.image);
                publishLayout.mInsertBookView.setVisibility(View.VISIBLE);
            } else {
                // Without a circle the card is hidden, so a recycled row does not keep the
                // previous record's circle.
                publishLayout.mInsertBookView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click before any non-null record is bound does nothing.
        if (record != null) {
            ((ReadFeedBackPresenter)presenter).jumpDetail(record.url, null, -1, false);
            TabAdapter.TabViewHolder
                    .eventFeedBackClick("post", "post", null, record.topicId, "tab", "我发表的", null, null);
        }
    }
}
