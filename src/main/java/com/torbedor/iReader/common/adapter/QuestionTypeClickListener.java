package com.torbedor.iReader.common.adapter;

import android.view.View;

import com.torbedor.iReader.common.fragment.HelperFragment;

/**
 * position is fixed at bind time. This holds because every click and every setData rebinds the
 * whole list.
 */
final class QuestionTypeClickListener implements View.OnClickListener {
    private QuestionTypeAdapter                    adapter;
    private QuestionTypeAdapter.QuestionTypeHolder holder;
    private int                                    position;
    QuestionTypeClickListener(QuestionTypeAdapter adapter, QuestionTypeAdapter.QuestionTypeHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        // The tapped tab is painted at once. The notifyDataSetChanged below then restyles all tabs
        // from selectedIndex.
        holder.itemView.setBackgroundColor(holder.textColor);
        // selectedIndex must change before showQuestionList, because that call is passed the new
        // index.
        adapter.selectedIndex = position;
        if (adapter.listener != null && adapter.listener.getView() != null) {
            ((HelperFragment) adapter.listener.getView()).showQuestionList(
                    adapter.questionType.getBody().getMenu().get(position), adapter.selectedIndex);
        }
        // Rebinding clears the colour painted above and applies the selected/unselected styles.
        adapter.notifyDataSetChanged();
        adapter.listener.clickEvent("all_tab",
                adapter.questionType.getBody().getMenu().get(position).getTabId(),
                adapter.questionType.getBody().getMenu().get(position).getTabName(), null);
    }
}
