/*
 * Shows the preference categories and their children in one RecyclerView list. A row is a child
 * when its style name is STYLE_CHILD and a category otherwise. Both kinds send their clicks to the
 * presenter, which also supplies each category's picked count. Rows are recycled, so every bind
 * resets the cover, heart, count, shadow and click listener.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.model.PreferSettingCategoryBean;
import com.torbedor.iReader.common.presenter.PreferSettingPresenter;
import com.torbedor.iReader.common.util.ImageHelper;
import com.torbedor.iReader.common.view.PreferCategoryChildLayout;
import com.torbedor.iReader.common.view.PreferCategoryLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The preference grid: a category shows its cover and, on a heart, how many of its children are
 * picked; a child shows its name and a heart while picked.
 */
public class PreferSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Only STYLE_CHILD is tested; any other style name, null included, gives a category row.
     */
    public static final String STYLE_CATEGORY = "prefer_category";
    public static final String STYLE_CHILD = "prefer_child";
    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_CHILD = 1;

    private final Context mContext;
    private final PreferSettingPresenter mPresenter;
    private List<PreferSettingCategoryBean> mData = new ArrayList<>();

    public PreferSettingAdapter(Context context, PreferSettingPresenter presenter)
    {
        mContext = context;
        mPresenter = presenter;
    }

    /**
     * The list is kept as given: the presenter opens and closes categories in it.
     */
    public void setData(List<PreferSettingCategoryBean> data)
    {
        // Data must not be null, as getItemCount reads its size.
        mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<PreferSettingCategoryBean> data)
    {
        // Appends into whatever list setData gave, so that list must be mutable and grows as well.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return STYLE_CHILD.equals(mData.get(position).getStyleName()) ? TYPE_CHILD : TYPE_CATEGORY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // onBindViewHolder tells the two kinds apart by the view's class, not by viewType.
        View view = viewType == TYPE_CHILD ? new PreferCategoryChildLayout(mContext) : new PreferCategoryLayout(mContext);
        return new RecyclerView.ViewHolder(view)
        {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final PreferSettingCategoryBean bean = mData.get(position);
        if (holder.itemView instanceof PreferCategoryChildLayout)
        {
            PreferCategoryChildLayout child = (PreferCategoryChildLayout) holder.itemView;
            child.mCategoryName.setText(bean.name);
            // Only select 1 shows the heart; any other value hides it.
            child.mHeartView.setVisibility(bean.select == 1 ? View.VISIBLE : View.GONE);
            // A new listener on every bind makes a recycled row report the bean now at its
            // position.
            child.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mPresenter.onChildClick(bean);
                }
            });
            return;
        }
        PreferCategoryLayout category = (PreferCategoryLayout) holder.itemView;
        // An empty image resets the cover, so a recycled row does not keep another category's
        // picture.
        if (!TextUtils.isEmpty(bean.image))
        {
            ImageHelper.loadImageQuick(category.mCategoryView, bean.image);
        }
        else
        {
            category.mCategoryView.resetCover();
        }
        // Zero hides the heart block, though the count text is still set to "0".
        int count = mPresenter.getSelectCount(bean);
        category.mHeartLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        category.mSelectNumView.setText(String.valueOf(count));
        // INVISIBLE hides the shadow but keeps its space, so the row's layout does not shift.
        category.mShadowView.setVisibility(bean.isExpand ? View.VISIBLE : View.INVISIBLE);
        category.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPresenter.onCategoryClick(bean);
            }
        });
    }
}
