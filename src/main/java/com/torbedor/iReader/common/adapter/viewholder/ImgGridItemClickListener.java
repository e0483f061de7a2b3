/*
 * Handles taps on the feedback form's image grid. A tap on an item's clear icon removes that image
 * and refreshes the grid. Other taps go to a CardActionHost presenter: a placeholder opens the
 * picker, an item in state 3 is uploaded again, and any other item opens the detail view at that
 * position. Position is used both as the index into data's image list and as the grid child index.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.ImageGridAdapter2;
import com.torbedor.iReader.common.feedback2.CardActionHost;
import com.torbedor.iReader.common.model.UserFeedBackData;
import com.torbedor.iReader.common.view.FeedBackLayout;

final class ImgGridItemClickListener implements AdapterView.OnItemClickListener {
    private UserFeedBackViewHolder holder;
    private UserFeedBackData data;
    private FeedBackLayout layout;

    ImgGridItemClickListener(UserFeedBackViewHolder holder, UserFeedBackData data, FeedBackLayout layout) {
        this.holder = holder;
        this.data = data;
        this.layout = layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageGridAdapter2.ImageItem item = data.getImgList().get(position);
        // The clear icon is found inside the grid child at the same position and compared with the
        // tapped view.
        if (view == layout.mImgGrid.getChildAt(position).findViewById(R.id.id_iv_clear)) {
            // The adapter shows this same list, so removing the item and notifying is enough to
            // redraw the grid.
            data.getImgList().remove(item);
            holder.imgAdapter.notifyDataSetChanged();
        } else {
            if (!(holder.presenter instanceof CardActionHost)) return;

            // The picker receives the paths already in the list.
            if (item.placeholder) {
                ((CardActionHost) holder.presenter).choosePic(data.getImgListPath());
            } else {
                // State 3 re-sends the item's own path through uploadImg; other states only open
                // the viewer.
                if (item.state == 3) {
                    ((CardActionHost) holder.presenter).uploadImg(item.path, true);
                } else {
                    ((CardActionHost) holder.presenter).jumpToDetail(data.getImgListPath(), position);
                }
            }
        }
    }
}
