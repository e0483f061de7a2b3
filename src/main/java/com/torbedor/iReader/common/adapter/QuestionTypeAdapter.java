/*
 * Shows the help-menu tab names as a list with one selected tab highlighted. Tapping a tab makes
 * it the selection, asks the presenter's fragment to show that tab's question list, rebinds all
 * rows so the highlight moves, and records a click event with the tab id and name. Only tabs with
 * at least one question show a name and respond to taps.
 */
package com.torbedor.iReader.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.fragment.HelperFragment;
import com.torbedor.iReader.common.model.entity.QuestionType;
import com.torbedor.iReader.common.presenter.HelperPresenter;

public class QuestionTypeAdapter extends RecyclerView.Adapter<QuestionTypeAdapter.TypeViewHolder> {
    /**
     * Starts at 0, so the first tab is highlighted until a tap or setData changes it.
     */
    int selectedPosition = 0;
    QuestionType questionType;
    HelperPresenter presenter;

    public QuestionTypeAdapter(QuestionType questionType, HelperPresenter presenter) {
        super();
        this.questionType = questionType;
        this.presenter = presenter;
    }

    static class TypeViewHolder extends RecyclerView.ViewHolder {

        TextView tabView;
        int selectedColor;

        TypeViewHolder(View view) {
            super(view);
            tabView = view.findViewById(R.id.tv_type);
            selectedColor = ContextCompat.getColor(view.getContext(), R.color.primary_light);
        }
    }


    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_type, parent, false);
        return new TypeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts menu tabs and gives 0 when the type, its body or its menu is missing, so
        // onBindViewHolder runs only when questionType is set.
        return questionType != null && questionType.getBody() != null && questionType.getBody().getMenu() != null ? questionType.getBody().getMenu().size() : 0;
    }

    /**
     * Replaces the data and the selected tab together, then rebinds every row.
     */
    public void setData(@NonNull QuestionType questionType, int position) {
        this.questionType = questionType;
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final TypeViewHolder holder, final int position) {
        // A tab with no menu entry or an empty question list is bound with empty text and no
        // listener, though it still takes a row and can still show the selected colours.
        if (questionType.getBody() != null && questionType.getBody().getMenu() != null && questionType.getBody().getMenu().get(position) != null && questionType.getBody().getMenu().get(position).getQList() != null && questionType.getBody().getMenu().get(position).getQList().size() > 0) {
            holder.tabView.setText(questionType.getBody().getMenu().get(position).getTabName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Colours the tapped row at once; the notifyDataSetChanged below then rebinds
                    // all rows and repaints it with the selected colours.
                    holder.itemView.setBackgroundColor(holder.selectedColor);
                    // The captured position stays valid because every data change rebinds all rows
                    // with fresh positions.
                    selectedPosition = position;
                    if (presenter != null && presenter.getView() != null) {
                        ((HelperFragment) presenter.getView()).showQuestionList(questionType.getBody().getMenu().get(position), selectedPosition);
                    }
                    notifyDataSetChanged();
                    presenter.clickEvent("all_tab", questionType.getBody().getMenu().get(position).getTabId(), questionType.getBody().getMenu().get(position).getTabName(), null);
                }
            });
        } else {
            holder.tabView.setText("");
            holder.itemView.setOnClickListener(null);
        }

        // Selected rows get the accent-tinted background and primary text colour; all other rows
        // get the light background and secondary text colour, so a reused holder always has both
        // set.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(APP.getAppContext(),R.color.booklibrary3_colorAccent_1A));

            int dayTextCl = ContextCompat.getColor(holder.itemView.getContext(), R.color.item_h1_text_color);
            holder.tabView.setTextColor(dayTextCl);
        } else {
            int dayBgCl = holder.itemView.getResources().getColor(R.color.color_fcfcfc);
            holder.itemView.setBackgroundColor(dayBgCl);

            int dayTextCl = ContextCompat.getColor(holder.itemView.getContext(), R.color.item_h2_text_color);
            holder.tabView.setTextColor(dayTextCl);
        }
    }

}
