/*
 * Shows the body of a FaqList as rows of titles separated by dividers in a RecyclerView. Each row
 * gets a FaqItemClickListener built from this adapter and its position, and HelperPresenter is
 * kept as the click target. setData swaps the whole list and redraws every row.
 */
package com.torbedor.iReader.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.feedback2.HelperPresenter;
import com.torbedor.iReader.common.model.entity.FaqList;
import com.torbedor.iReader.common.widiget.LineSpaceExtraCompatTextView;

public final class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {

    /**
     * May be null or hold a null body; getItemCount and onBindViewHolder both treat that as an
     * empty list.
     */
    FaqList faqList;
    HelperPresenter clickListener;

    public FaqAdapter(FaqList faqList, HelperPresenter clickListener) {
        this.faqList = faqList;
        this.clickListener = clickListener;
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq, parent, false);
        return new FaqViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FaqViewHolder holder, int position) {
        // Guards against a null list or body; with an empty list no row is bound at all.
        if (faqList != null && faqList.getBody() != null && faqList.getBody().size() > 0) {
            holder.titleView.setText(faqList.getBody().get(position).getTitle());
            // Only the last row hides its divider: with 3 items, rows 0 and 1 show it and row 2
            // does not. INVISIBLE keeps the divider's space, so every row keeps the same height.
            if(position < faqList.getBody().size() - 1){
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.INVISIBLE);
            }
            // A new listener is made on each bind so it carries the position of the row it is now
            // showing.
            holder.itemView.setOnClickListener(new FaqItemClickListener(this, position));
        }
    }

    @Override
    public int getItemCount() {
        if (faqList == null) return 0;
        if (faqList.getBody() == null) return 0;
        return faqList.getBody().size();
    }

    /**
     * notifyDataSetChanged rebinds every row, since no per-item changes are worked out.
     */
    public void setData(FaqList faqList) {
        this.faqList = faqList;
        notifyDataSetChanged();
    }

    static final class FaqViewHolder extends RecyclerView.ViewHolder {

        LineSpaceExtraCompatTextView titleView;
        View dividerView;

        private int backgroundColor;
        private int primaryColor;

        FaqViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_faq);
            dividerView = view.findViewById(R.id.view_divider);
            backgroundColor = ContextCompat.getColor(view.getContext(), R.color.background);
            primaryColor = ContextCompat.getColor(view.getContext(), R.color.primary_light);
        }
    }
}
