/*
 * Handles a tap on one search result row. With a FeedBackPresenter it loads the item's url and
 * logs a "search_list" click with an empty id and empty content. With any other presenter nothing
 * happens.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.model.SearchData;

final class SearchItemClickListener implements View.OnClickListener {
    private SearchDataHolder holder;
    private SearchData.Item item;

    SearchItemClickListener(SearchDataHolder holder, SearchData.Item item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        if (holder.presenter instanceof FeedBackPresenter) {
            ((FeedBackPresenter)holder.presenter).loadUrl(item.url);
            ((FeedBackPresenter) holder.presenter).clickEvent(
                    "search_list",
                    "",
                    "",
                    null);
        }
    }

}
