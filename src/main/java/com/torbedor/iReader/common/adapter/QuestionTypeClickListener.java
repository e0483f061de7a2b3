package com.torbedor.iReader.common.adapter;

import android.view.View;

import com.torbedor.iReader.common.fragment.HelperFragment;

/**
 * position is fixed at bind time. This holds because every click and every setData rebinds the
 * whole list.
 */
final class QuestionTypeClickListener implements View.OnClickListener {
    private QuestionTypeAdapter                    adapter;
    private QuestionTypeAdapter.TypeViewHolder     holder;
    private int                                    position;
    QuestionTypeClickListener(QuestionTypeAdapter adapter, QuestionTypeAdapter.TypeViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        // The tapped tab is painted at once. The notifyDataSetChanged below then restyles all tabs
        // from selectedPosition.
        holder.itemView.setBackgroundColor(holder.selectedColor);
        // selectedPosition must change before showQuestionList, because that call is passed the new
        // index.
        adapter.selectedPosition = position;
        if (adapter.presenter != null && adapter.presenter.getView() != null) {
            ((HelperFragment) adapter.presenter.getView()).showQuestionList(
                    adapter.questionType.getBody().getMenu().get(position), adapter.selectedPosition);
        }
        // Rebinding clears the colour painted above and applies the selected/unselected styles.
        adapter.notifyDataSetChanged();
        adapter.presenter.clickEvent("all_tab",
                adapter.questionType.getBody().getMenu().get(position).getTabId(),
                adapter.questionType.getBody().getMenu().get(position).getTabName(), null);
    }
}
