/*
 * Lists the questions of one help menu tab as rows, each inflated from item_question_list, showing
 * a title, a dot and a divider. Taps are handled by QuestionMenuClickListener, which reads the
 * menu and presenter fields straight from this adapter. setData swaps in another menu and redraws
 * all rows.
 */
package com.torbedor.iReader.common.adapter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.feedback.HelperPresenter;
import com.torbedor.iReader.common.model.entity.QuestionType;

public final class QuestionMenuAdapter extends RecyclerView.Adapter<QuestionMenuAdapter.QuestionMenuHolder> {
    QuestionType.Body.Menu menu;
    HelperPresenter        presenter;
    public QuestionMenuAdapter(QuestionType.Body.Menu menu, HelperPresenter presenter) {
        this.menu = menu;
        this.presenter = presenter;
    }
    @Override
    public QuestionMenuAdapter.QuestionMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_list, parent, false);
        return new QuestionMenuAdapter.QuestionMenuHolder(v);
    }
    @Override
    public void onBindViewHolder(QuestionMenuAdapter.QuestionMenuHolder holder, int position) {
        // Holders are kept out of the recycle pool, so the visibility set below never carries over
        // to another row; binding only ever turns the divider and dot on.
        holder.setIsRecyclable(false);
        // Rows past the end of the question list skip all binding, so they show the layout as
        // inflated with no title and no click listener.
        if (menu != null && menu.getQList() != null && menu.getQList().size() > 0 && position < menu.getQList().size()) {
            holder.titleView.setText(menu.getQList().get(position).getTitle());
            // Every row but the last gets a divider; for a list of 3, rows 0 and 1 show it and row
            // 2 does not.
            if (position < menu.getQList().size() - 1) {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            holder.dotView.setVisibility(View.VISIBLE);
            // The listener reads the holder's adapter position when tapped rather than keeping
            // this position.
            holder.itemView.setOnClickListener(new QuestionMenuClickListener(QuestionMenuAdapter.this, holder));
        }
    }
    @Override
    public int getItemCount() {
        // The count is 8 whenever a menu is set, whatever the size of its question list; the guard
        // in onBindViewHolder covers rows beyond that list.
        return menu == null ? 0 : 8;
    }
    public void setData(@NonNull QuestionType.Body.Menu menu) {
        this.menu = menu;
        notifyDataSetChanged();
    }
    static final class QuestionMenuHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View     dividerView;
        View     dotView;
        QuestionMenuHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_faq);
            dividerView = view.findViewById(R.id.view_divider);
            dotView = view.findViewById(R.id.blue_dot);
            int defaultColor = ContextCompat.getColor(view.getContext(), R.color.background);
            int selectColor = ContextCompat.getColor(view.getContext(), R.color.primary_light);
        }
    }
}
