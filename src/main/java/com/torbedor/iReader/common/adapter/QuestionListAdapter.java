/*
 * Lists the questions of one help-menu tab; tapping a question asks the presenter to open its URL
 * and records a click event carrying the question id, title and tab name.
 */
package com.torbedor.iReader.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.entity.QuestionType;
import com.torbedor.iReader.common.presenter.HelperPresenter;

public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.ItemViewHolder> {
    private QuestionType.Body.Menu menu;
    private HelperPresenter presenter;

    public QuestionListAdapter(QuestionType.Body.Menu menu, HelperPresenter presenter) {
        super();
        this.menu = menu;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_list, parent, false);
        return new QuestionListAdapter.ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reports eight rows whenever a menu is set, whatever the size of its question list; rows
        // past the end of the list are left unbound.
        return menu == null ? 0 : 8;
    }

    /**
     * Replacing the menu rebinds every row.
     */
    public void setData(@NonNull QuestionType.Body.Menu menu) {
        this.menu = menu;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        // Holders are never reused, so the divider and dot made visible here cannot carry over to
        // a row that should not show them.
        holder.setIsRecyclable(false);
        if (menu == null || menu.getQList() == null || menu.getQList().size() <= 0 || position >= menu.getQList().size()) {
            return;
        }
        holder.textView.setText(menu.getQList().get(position).getTitle());
        // Every question but the last gets a divider; with 5 questions, rows 0 to 3 show one.
        if (position < menu.getQList().size() - 1) {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        holder.dotView.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time; a negative value means the holder has left
                // the adapter, so the click is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition < 0) return;
                presenter.loadUrl(menu.getQList().get(adapterPosition).getUrl());
                ArrayMap<String, String> extInfo = new ArrayMap<>();
                extInfo.put("tab", menu.getTabName());
                presenter.clickEvent("all_question", menu.getQList().get(adapterPosition).getQ_id(), menu.getQList().get(adapterPosition).getTitle(), extInfo);
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {


        TextView textView;
        View dividerView;
        View dotView;

        ItemViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_faq);
            dividerView = view.findViewById(R.id.view_divider);
            dotView = view.findViewById(R.id.blue_dot);
            int nightCL = ContextCompat.getColor(view.getContext(), R.color.background);
            int dayCL = ContextCompat.getColor(view.getContext(), R.color.primary_light);
        }
    }

}
