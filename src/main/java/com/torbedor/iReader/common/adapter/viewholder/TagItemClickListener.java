package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.common.adapter.TabAdapter;
import com.torbedor.iReader.common.feedback.FeedBackPresenter;
import com.torbedor.iReader.common.model.UserFeedBackData;
import com.torbedor.iReader.common.view.FeedBackLayout;

import java.util.ArrayList;

/**
 * Single-select for the tag tabs. It marks the clicked position in both the tab list and
 * data.body, which stay parallel by index.
 */
final class TagItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    private FeedBackHolder holder;
    private int count;
    private ArrayList list;
    private UserFeedBackData data;
    private FeedBackLayout layout;

    TagItemClickListener(FeedBackHolder feedbackholder, int i, ArrayList arraylist, UserFeedBackData userfeedbackdata, FeedBackLayout feedbacklayout)
    {
        holder = feedbackholder;
        count = i;
        list = arraylist;
        data = userfeedbackdata;
        layout = feedbacklayout;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // count must not exceed the size of either list or data.body, as built in
        // FeedBackHolder.bindHolder.
        for(int j = 0; j < count; j++)
        {
            ((TabAdapter.TabItem)list.get(j)).selected = j == i;
            data.body.get(j).isSelected = j == i;
            // The tag is updated only for the clicked index. If i is outside 0..count-1, every tab
            // is cleared and the tag stays unchanged.
            if(j == i)
            {
                holder.selectedTag = ((TabAdapter.TabItem)list.get(i)).text;
                ((FeedBackPresenter)holder.presenter).updateTag(holder.selectedTag);
            }
        }

        ((TabAdapter)layout.mTagGroup.getAdapter()).notifyDataSetChanged();
        // The click is logged after the tab adapter has been refreshed.
        if(holder.presenter instanceof FeedBackPresenter)
        {
            ((FeedBackPresenter)holder.presenter).clickEvent("feekback_type", "", "", null);
        }
    }
}
