/*
 * Shows FAQ titles in a RecyclerView and opens an entry's page when its row is tapped. The count
 * and all binding read faqList.getBody(), so a null list or body gives an empty list, and setData
 * swaps the list and redraws every row.
 */
package com.torbedor.iReader.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.entity.FaqList;
import com.torbedor.iReader.common.presenter.HelperPresenter;
import com.torbedor.iReader.common.widiget.LineSpaceExtraCompatTextView;

public class FaqListAdapter extends RecyclerView.Adapter<FaqListAdapter.FaqViewHolder> {

    private FaqList faqList;
    private HelperPresenter presenter;

    public FaqListAdapter(FaqList faqList, HelperPresenter presenter) {
        this.faqList = faqList;
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        if (faqList != null && faqList.getBody() != null) {
            return faqList.getBody().size();
        }
        return 0;
    }

    public void setData(@NonNull FaqList faqList) {
        this.faqList = faqList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FaqViewHolder holder, final int position) {
        if (faqList == null || faqList.getBody() == null || faqList.getBody().size() <= 0) {
            return;
        }
        holder.titleView.setText(faqList.getBody().get(position).getTitle());
        // Every row but the last shows a divider. The last hides it with INVISIBLE, which keeps
        // its space. With three entries, rows 0 and 1 show it and row 2 does not.
        if (position < faqList.getBody().size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.INVISIBLE);
        }
        // The listener captures the bind-time position and reads faqList again on click. It loads
        // the entry's URL and then reports a click event with its q_id and title.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadUrl(faqList.getBody().get(position).getUrl());
                presenter.clickEvent("commom_question", faqList.getBody().get(position).getQ_id(), faqList.getBody().get(position).getTitle(), null);
            }
        });
    }


    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq, parent, false);
        return new FaqViewHolder(root);
    }

    /**
     * Holds the title text view and the divider looked up from item_faq.
     */
    static class FaqViewHolder extends RecyclerView.ViewHolder {
        LineSpaceExtraCompatTextView titleView;
        View divider;

        FaqViewHolder(View view) {
            super(view);
            titleView = (LineSpaceExtraCompatTextView) view.findViewById(R.id.tv_faq);
            divider = view.findViewById(R.id.view_divider);

            int backgroundColor = ContextCompat.getColor(view.getContext(), R.color.background);
            int backgroundHighLightColor = ContextCompat.getColor(view.getContext(), R.color.primary_light);
        }
    }
}
