/*
 * Drives a preference grid. refresh fetches the categories, and showCategories puts them into
 * mItems and collects the children the server already marks as picked. Each category tap inserts
 * that category's children right after the end of its grid row, or removes them. The shared state
 * is selectedList, mItems and mExpanded, and every click keeps them in step with the adapter
 * through targeted notify calls rather than a full redraw. savePreferSetting sends the picks and
 * closes the page with RESULT_OK once the server accepts them.
 */
package com.torbedor.iReader.common.presenter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.Fetcher.PreferSettingFetcher;
import com.torbedor.iReader.common.Fetcher.netHelper.NetException;
import com.torbedor.iReader.common.adapter.PreferSettingAdapter;
import com.torbedor.iReader.common.fragment.PreferSettingFragment;
import com.torbedor.iReader.common.model.PreferSettingCategoryBean;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.netHelper.IRequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 偏好选择 Presenter: the categories in a four-column grid; tapping one opens its children in the
 * rows below it, and one to five children are picked and saved.
 */
public class PreferSettingPresenter extends BaseLoadMorePresenter<PreferSettingFragment>
{
    /** The page asks for one to five picks. */
    private static final int MAX_SELECT = 5;
    /**
     * Taken as the number of columns in the grid when finding where a tapped category's row ends.
     */
    private static final int SPAN_COUNT = 4;

    /** The picked children, in picking order. */
    public List<PreferSettingCategoryBean> selectedList = new ArrayList<>();
    /**
     * Used both to load the categories and to send the picks.
     */
    private final PreferSettingFetcher mFetcher = new PreferSettingFetcher();
    /** The grid's items: the categories, and the children of the open one after its row. */
    private List<PreferSettingCategoryBean> mItems = new ArrayList<>();
    /**
     * The one open category, or null; onCategoryClick closes it before opening another, so mItems
     * holds at most one category's children.
     */
    private PreferSettingCategoryBean mExpanded;

    public PreferSettingPresenter(PreferSettingFragment view)
    {
        super(view);
    }

    @Override
    public void refresh(NetProxy.CacheMode mode)
    {
        // isCacheData is ignored, so a cached answer is shown the same way as a fresh one; both
        // callbacks check isViewAttached because the answer may arrive after the page is gone.
        mFetcher.getCategories(mode, new IRequestCallback<List<PreferSettingCategoryBean>>()
        {
            @Override
            public void onSuccess(List<PreferSettingCategoryBean> list, boolean isCacheData)
            {
                if (isViewAttached())
                {
                    showCategories(list);
                }
            }

            @Override
            public void onFailed(NetException e)
            {
                if (isViewAttached())
                {
                    getView().showError(e.code, e.msg);
                }
            }
        });
    }

    /**
     * Every category comes in the one answer.
     */
    @Override
    public void loadMore()
    {
    }

    private void showCategories(List<PreferSettingCategoryBean> list)
    {
        // A null answer shows the empty view instead of the grid.
        if (list == null)
        {
            getView().showView(null, false);
            return;
        }
        // Each load starts over: no open category, and picks rebuilt only from the server's select
        // flags.
        mItems = new ArrayList<>();
        mExpanded = null;
        selectedList.clear();
        for (PreferSettingCategoryBean category : list)
        {
            // viewType lets the adapter choose the cell layout; isExpand is reset so no category
            // comes in already open.
            category.viewType = PreferSettingAdapter.STYLE_CATEGORY;
            category.isExpand = false;
            mItems.add(category);
            if (category.bookList == null)
            {
                continue;
            }
            for (PreferSettingCategoryBean child : category.bookList)
            {
                child.viewType = PreferSettingAdapter.STYLE_CHILD;
                // parentId ties the child to its category; getSelectCount and refreshRows rely on
                // it.
                child.parentId = category.id;
                // At most MAX_SELECT preselected children are taken, in list order; any later
                // child with select 1 is skipped here while keeping its flag.
                if (child.select == 1 && selectedList.size() < MAX_SELECT)
                {
                    selectedList.add(child);
                }
            }
        }
        // Only categories are shown at first; children enter mItems when their category opens.
        getView().showView(mItems, false);
        getView().showBottomView(selectedList);
    }

    /**
     * How many children of the category are picked.
     */
    public int getSelectCount(PreferSettingCategoryBean category)
    {
        // Counts picks by parentId; for picks with parentIds 7, 7 and 9, category 7 gives 2.
        int count = 0;
        for (PreferSettingCategoryBean bean : selectedList)
        {
            if (bean.parentId == category.id)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Opens the category (closing the open one), or closes it when it is open.
     */
    public void onCategoryClick(PreferSettingCategoryBean category)
    {
        // Read before collapsing, because collapsing this same category clears isExpand; tapping
        // the open category therefore just closes it.
        boolean open = !category.isExpand;
        if (mExpanded != null)
        {
            collapse(mExpanded);
        }
        if (open && category.bookList != null && !category.bookList.isEmpty())
        {
            // The index is taken after any collapse. With 4 columns and index 5, (5/4+1)*4 = 8, so
            // the children go in after the second row. For the last, partial row the end is capped
            // at the list size: with 10 items and index 9, 12 becomes 10.
            int index = mItems.indexOf(category);
            int rowEnd = Math.min((index / SPAN_COUNT + 1) * SPAN_COUNT, mItems.size());
            mItems.addAll(rowEnd, category.bookList);
            category.isExpand = true;
            mExpanded = category;
            // The category cell is redrawn for its open state, and the inserted range is announced
            // so the item animator can run.
            adapter().notifyItemChanged(index);
            adapter().notifyItemRangeInserted(rowEnd, category.bookList.size());
        }
    }

    private void collapse(PreferSettingCategoryBean category)
    {
        // Needs the category open: its children form one run in mItems starting at its first
        // child, and clearing the subList removes that run.
        int start = mItems.indexOf(category.bookList.get(0));
        mItems.subList(start, start + category.bookList.size()).clear();
        category.isExpand = false;
        mExpanded = null;
        adapter().notifyItemRangeRemoved(start, category.bookList.size());
        // The category sits before its children, so its index is the same after the removal.
        adapter().notifyItemChanged(mItems.indexOf(category));
    }

    /**
     * Picks the child, or drops its pick; a sixth pick is refused.
     */
    public void onChildClick(PreferSettingCategoryBean child)
    {
        // Toggles the pick; at the cap a new pick is refused with a toast and nothing is redrawn.
        if (child.select == 1)
        {
            selectedList.remove(child);
            child.select = 0;
        }
        else if (selectedList.size() >= MAX_SELECT)
        {
            PluginRely.showToast("最多选择" + MAX_SELECT + "项");
            return;
        }
        else
        {
            child.select = 1;
            selectedList.add(child);
        }
        refreshRows(child);
        getView().showBottomView(selectedList);
    }

    /**
     * The label's delete icon: the child is no longer picked. False when it was not picked.
     */
    public boolean deleterLabelFromBottomLayout(PreferSettingCategoryBean bean)
    {
        // List removal by equals; the grid is not redrawn here but through
        // deleterLabelSuccessRefeshRecyclerView.
        if (!selectedList.remove(bean))
        {
            return false;
        }
        bean.select = 0;
        getView().showBottomView(selectedList);
        return true;
    }

    public void deleterLabelSuccessRefeshRecyclerView(PreferSettingCategoryBean bean)
    {
        refreshRows(bean);
    }

    /**
     * Redraws the child (when shown) and its category's count.
     */
    private void refreshRows(PreferSettingCategoryBean child)
    {
        // The index is -1 when the child's category is closed, so only the count cell is redrawn.
        int index = mItems.indexOf(child);
        if (index >= 0)
        {
            adapter().notifyItemChanged(index);
        }
        for (int i = 0; i < mItems.size(); i++)
        {
            // The viewType check keeps a child whose id equals parentId from being redrawn as if
            // it were the category.
            if (mItems.get(i).id == child.parentId && PreferSettingAdapter.STYLE_CATEGORY.equals(mItems.get(i).viewType))
            {
                adapter().notifyItemChanged(i);
            }
        }
    }

    /**
     * Stores the picks; the page closes once the server has them.
     */
    public void savePreferSetting()
    {
        // With no picks nothing is sent and no message is shown.
        if (selectedList.isEmpty())
        {
            return;
        }
        mFetcher.savePreferSetting(selectedList, new IRequestCallback<Object>()
        {
            @Override
            public void onSuccess(Object model, boolean isCacheData)
            {
                if (!isViewAttached())
                {
                    return;
                }
                PluginRely.showToast("偏好设置成功");
                getView().setResult(Activity.RESULT_OK);
                getView().finish();
            }

            @Override
            public void onFailed(NetException e)
            {
                // On failure the page stays open so the user can try again; the toast appears only
                // when the server sent a message.
                if (isViewAttached() && !TextUtils.isEmpty(e.msg))
                {
                    PluginRely.showToast(e.msg);
                }
            }
        });
    }

    /**
     * The adapter belongs to the fragment, so this works only while the view is attached.
     */
    private RecyclerView.Adapter adapter()
    {
        return getView().mAdapter;
    }
}
