/*
 * Handles a tap on a question menu row: it reads the row's current position, opens the URL of the
 * question there through the adapter's presenter, and reports a click with that question's id,
 * title and the menu's tab name.
 */
package com.torbedor.iReader.common.adapter;

import android.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.common.model.entity.QuestionType;

final class MenuClickListener implements View.OnClickListener {

    private QuestionMenuAdapter       adapter;
    private QuestionMenuAdapter.MenuHolder holder;

    MenuClickListener(QuestionMenuAdapter adapter,
                      QuestionMenuAdapter.MenuHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        // NO_POSITION (-1) comes back when the holder is no longer bound to a row.
        if (position < 0) {
            return;
        }
        adapter.presenter.loadUrl(adapter.menu.getQList().get(position).getUrl());

        ArrayMap ext = new ArrayMap();
        ext.put("tab", adapter.menu.getTabName());

        adapter.presenter.clickEvent("all_question", adapter.menu.getQList().get(position).getQ_id()
                , adapter.menu.getQList().get(position).getTitle(),
                ext);
    }
}
