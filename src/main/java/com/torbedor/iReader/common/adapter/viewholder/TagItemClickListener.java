/*
 * Handles a tap on a feedback type tag. It marks only the tapped index as selected, in both the
 * tab list and data.body, for the first count entries. It stores the tapped tab's text as the
 * holder's selected tag and passes it to the presenter. It then refreshes the tag group adapter
 * and logs a "feekback_type" click event.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.common.adapter.TabAdapter;
import com.torbedor.iReader.common.feedback.FeedBackPresenter;
import com.torbedor.iReader.common.model.UserFeedBackData;
import com.torbedor.iReader.common.view.FeedBackLayout;

import java.util.ArrayList;

final class TagItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    private FeedBackHolder holder;
    /**
     * Bounds the loop over both list and data.body, so each of them must hold at least count
     * entries.
     */
    private int count;
    private ArrayList list;
    private UserFeedBackData data;
    private FeedBackLayout layout;

    TagItemClickListener(FeedBackHolder holder, int count, ArrayList list, UserFeedBackData data, FeedBackLayout layout)
    {
        this.holder = holder;
        this.count = count;
        this.list = list;
        this.data = data;
        this.layout = layout;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // For example, with count 3 and position 1, entries 0 and 2 become unselected in both
        // lists and entry 1 becomes selected.
        for(int j = 0; j < count; j++)
        {
            ((TabAdapter.TabItem)list.get(j)).selected = j == position;
            data.body.get(j).isSelected = j == position;
            // The tag is updated only for the clicked index. If position is outside 0..count-1, every tab
            // is cleared and the tag stays unchanged.
            if(j == position)
            {
                // The text is read from the tab list rather than data.body, and it is kept on the
                // holder before the presenter gets it.
                holder.selectedTag = ((TabAdapter.TabItem)list.get(position)).text;
                ((FeedBackPresenter)holder.presenter).updateTag(holder.selectedTag);
            }
        }

        ((TabAdapter)layout.mTagGroup.getAdapter()).notifyDataSetChanged();
        // The click event is logged only when the presenter is a FeedBackPresenter, and it fires
        // after the adapter refresh even if position matched no tab.
        if(holder.presenter instanceof FeedBackPresenter)
        {
            ((FeedBackPresenter)holder.presenter).clickEvent("feekback_type", "", "", null);
        }
    }
}
