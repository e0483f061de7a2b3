/*
 * Handles a tap on a question row: it opens the question's URL through the adapter's presenter and
 * then reports an "all_question" click event with the question id, title and the tab name in the
 * extra map.
 */
package com.torbedor.iReader.common.adapter;

import androidx.collection.ArrayMap;
import android.view.View;

final class QuestionMenuClickListener implements View.OnClickListener {
    private QuestionMenuAdapter.QuestionMenuHolder holder;
    private QuestionMenuAdapter                    adapter;
    QuestionMenuClickListener(QuestionMenuAdapter adapter, QuestionMenuAdapter.QuestionMenuHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        int pos = holder.getAdapterPosition();
        // A negative position means the holder is not tied to a row at the moment, so the tap is
        // ignored.
        if (pos < 0) {
            return;
        }
        // The question is looked up by the position at tap time, so it follows the adapter's
        // current menu.
        adapter.presenter.loadUrl(adapter.menu.getQList().get(pos).getUrl());
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("tab", adapter.menu.getTabName());
        adapter.presenter.clickEvent("all_question", adapter.menu.getQList().get(pos).getQ_id(),
                adapter.menu.getQList().get(pos).getTitle(), ext);
    }
}
