/*
 * Shows the flat group list in a RecyclerView, with one of three row layouts picked from each
 * item's styleName. Each row view binds itself from the item, the presenter and its position, so
 * this class only chooses, creates and sizes the views. The list is a public field, and the
 * adapter registers itself with the presenter when built.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.model.EnterpriseGroupItemBean;
import com.torbedor.iReader.common.presenter.EnterpriseGroupListPresenter;
import com.torbedor.iReader.common.view.BaseEnterpriseGroupLayout;
import com.torbedor.iReader.common.view.LevelSecGroupLayout;
import com.torbedor.iReader.common.view.LevelThrGroupLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's groups as a flat list: a group's children follow it while it is open. The rows
 * open and close groups in items themselves, so the presenter reaches the list as its
 * adapterController.
 */
public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int TYPE_FIRST = 0;
    private static final int TYPE_SECOND = 1;
    private static final int TYPE_THIRD = 2;

    /**
     * Public, so it can be edited directly; whoever edits it must then notify the adapter to
     * redraw.
     */
    public List<EnterpriseGroupItemBean> items = new ArrayList<>();
    private final Context mContext;
    private final EnterpriseGroupListPresenter mPresenter;

    public GroupListAdapter(Context context, EnterpriseGroupListPresenter presenter)
    {
        mContext = context;
        mPresenter = presenter;
        // A second adapter built on the same presenter replaces this one as its adapterController.
        presenter.adapterController = this;
    }

    /**
     * The list is kept as given.
     */
    public void setData(List<EnterpriseGroupItemBean> data)
    {
        // Null becomes an empty list, so getItemCount and getItemViewType never read a null list.
        items = data == null ? new ArrayList<EnterpriseGroupItemBean>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * By the level the parser wrote into styleName.
     */
    @Override
    public int getItemViewType(int position)
    {
        // Any other style, null included, gives TYPE_FIRST; comparing from the literal keeps a
        // null style from throwing.
        String style = items.get(position).getStyleName();
        if ("city_site_thr".equals(style))
        {
            return TYPE_THIRD;
        }
        return "city_site_sec".equals(style) ? TYPE_SECOND : TYPE_FIRST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        BaseEnterpriseGroupLayout view;
        if (viewType == TYPE_THIRD)
        {
            view = new LevelThrGroupLayout(mContext);
        }
        else if (viewType == TYPE_SECOND)
        {
            view = new LevelSecGroupLayout(mContext);
        }
        else
        {
            view = new BaseEnterpriseGroupLayout(mContext);
        }
        // The rows are built in code with no parent, so full width and wrapped height are set
        // here.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view)
        {
        };
    }

    /**
     * The cast holds because every view made in onCreateViewHolder is a BaseEnterpriseGroupLayout
     * or a subclass of it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ((BaseEnterpriseGroupLayout) holder.itemView).bindData(items.get(position), mPresenter, position);
    }
}
