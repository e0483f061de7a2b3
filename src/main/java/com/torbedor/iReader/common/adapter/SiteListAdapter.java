/*
 * Shows the sites in a RecyclerView with one row type. Each SiteItemLayout binds itself from its
 * bean and the presenter, so clicks reach the presenter directly. Null data becomes an empty list.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.model.SiteItemBean;
import com.torbedor.iReader.common.presenter.SiteListPresenter;
import com.torbedor.iReader.common.view.SiteItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The sites, one SiteItemLayout row each.
 */
public class SiteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final Context mContext;
    private final SiteListPresenter mPresenter;
    private List<SiteItemBean> mData = new ArrayList<>();

    public SiteListAdapter(Context context, SiteListPresenter presenter)
    {
        mContext = context;
        mPresenter = presenter;
    }

    public void setData(List<SiteItemBean> data)
    {
        mData = data == null ? new ArrayList<SiteItemBean>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is ignored since there is only one kind; the anonymous subclass exists because
        // RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(new SiteItemLayout(mContext))
        {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ((SiteItemLayout) holder.itemView).bindData(mData.get(position), mPresenter);
    }
}
