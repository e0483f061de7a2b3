/*
 * Feeds a ListView with one folder's entries. setItems sorts the entries by mSortType and builds
 * mData, the rows actually shown; under name order a label row is put in front of each run of
 * entries that share an initial. The sort type is read once from SpManager and can be switched
 * with changeSortType, which rebuilds the rows. The adapter does not keep pick state itself: a
 * checkbox click and select-all only send messages (808 with the item, 4) to the page's handler,
 * and updateSelectedState marks shelved books. Label and file rows are two view types, each
 * reusing its views through a holder kept in the view's tag.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.FileItem;
import com.torbedor.iReader.common.util.SpManager;
import com.torbedor.iReader.common.util.StorageTimeUtil;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * One folder's entries: sub-folders first, then book files, in the stored order (0 time, 1 name,
 * 2 size). Ordered by name, each initial gets a label row over its entries.
 */
public class FileLocalAdapter extends BaseAdapter
{
    private final Context mContext;
    private final Handler mHandler;
    /** The entries without label rows. */
    private List<FileItem> mItems;
    /** The rows shown. */
    private ArrayList<FileItem> mData = new ArrayList<FileItem>();
    /**
     * Any value other than 1 or 2 falls through to date order in setItems.
     */
    private int mSortType;

    /**
     * @param path the folder of the items; each item carries its own path, so it is not kept
     */
    public FileLocalAdapter(Context context, Handler handler, List<FileItem> items, String path)
    {
        mContext = context;
        mHandler = handler;
        // changeSortType changes only this field, so a new order lasts until the next adapter is
        // built.
        mSortType = SpManager.getInstance().getInt("localBookOrder", 0);
        setItems(items);
    }

    public static class FileLabelHolder
    {
        TextView mLabel;
    }

    static class FileItemHolder
    {
        TextView mName;
        TextView mInfo;
        TextView mImported;
        AppCompatCheckBox mCheckBox;
        ImageView mArrow;
    }

    public List<FileItem> getItems()
    {
        return mItems;
    }

    public void setItems(List<FileItem> items)
    {
        // mItems is the caller's list itself, which the sort below reorders in place.
        mItems = items;
        // A new row list on every call keeps rows of an earlier set from lingering; with null
        // items it stays empty, so getCount returns 0.
        mData = new ArrayList<FileItem>();
        if (items == null)
        {
            return;
        }
        if (mSortType == 1)
        {
            Collections.sort(items, new FileItem.ComparatorByName());
        }
        else if (mSortType == 2)
        {
            Collections.sort(items, new FileItem.ComparatorBySize());
        }
        else
        {
            Collections.sort(items, new FileItem.ComparatorByDate());
        }
        // The current initial is compared only with the label just before it, so equal initials
        // that are not adjacent after sorting get a second label. E.g. initials A, A, B give rows
        // [label A, a1, a2, label B, b1].
        FileItem label = null;
        for (FileItem item : items)
        {
            if (mSortType == 1)
            {
                // Under name order each entry's mTitle is overwritten with its initial; other
                // orders leave mTitle as it was.
                item.mTitle = initial(item.mPY);
                if (label == null || !label.mTitle.equals(item.mTitle))
                {
                    // A bare FileItem with only a title stands for the label row; getView tells it
                    // apart through isLabel.
                    label = new FileItem();
                    label.mTitle = item.mTitle;
                    mData.add(label);
                }
            }
            mData.add(item);
        }
    }

    private static String initial(String py)
    {
        // Null or empty pinyin, or one starting with a digit or symbol, goes under "#". E.g. "shu"
        // gives "S", "3d" gives "#".
        if (TextUtils.isEmpty(py) || !Character.isLetter(py.charAt(0)))
        {
            return "#";
        }
        return String.valueOf(Character.toUpperCase(py.charAt(0)));
    }

    public void updateListNotify(ArrayList<FileItem> items)
    {
        setItems(items);
        notifyDataSetChanged();
    }

    public void changeSortType(int sortType)
    {
        mSortType = sortType;
        // The copy is what setItems sorts and keeps, so the new order is built on a fresh list;
        // null stays null and leaves no rows.
        updateListNotify(mItems == null ? null : new ArrayList<FileItem>(mItems));
    }

    /**
     * Files that can still be picked: neither imported nor picked already.
     */
    public int getCanSelectSize()
    {
        // Counts over mItems, so label rows never count.
        int count = 0;
        if (mItems != null)
        {
            for (FileItem item : mItems)
            {
                if (item.canImport() && !item.mImport && !item.mSelected)
                {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The page (message 4) picks every file, or drops every pick when none is left to pick.
     */
    public void selectedAll()
    {
        // The adapter changes no item here; the handler decides what message 4 does.
        mHandler.sendEmptyMessage(4);
    }

    /**
     * Asked for when nothing is left to pick: the same message then drops every pick.
     */
    public void clearSelectedState()
    {
        mHandler.sendEmptyMessage(4);
    }

    /**
     * Files now on the host's shelf show as imported and are no longer picked.
     */
    public void updateSelectedState()
    {
        if (mItems != null)
        {
            // Only entries whose canImport is true are looked up, by full path, in the host's
            // shelf set.
            Set<String> shelf = PluginRely.getBookShelf();
            for (FileItem item : mItems)
            {
                if (item.canImport() && shelf.contains(item.getFullPath()))
                {
                    item.mImport = true;
                    item.mSelected = false;
                }
            }
        }
        // Called even when mItems is null, so the list redraws either way.
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public FileItem getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The type comes from the item's mUIType, which must be 0 or 1 to stay under
        // getViewTypeCount; it also has to agree with isLabel, or a recycled view's tag would be
        // cast to the wrong holder.
        return getItem(position).mUIType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final FileItem item = getItem(position);
        if (item.isLabel())
        {
            FileLabelHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.file_browser_label_listview_layout, parent, false);
                holder = new FileLabelHolder();
                holder.mLabel = convertView.findViewById(R.id.file_list_label_text);
                convertView.setTag(holder);
            }
            else
            {
                holder = (FileLabelHolder) convertView.getTag();
            }
            holder.mLabel.setText(item.mTitle);
            return convertView;
        }
        FileItemHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_local_book, parent, false);
            holder = new FileItemHolder();
            holder.mName = convertView.findViewById(R.id.file_name);
            holder.mInfo = convertView.findViewById(R.id.file_info);
            holder.mImported = convertView.findViewById(R.id.file_imported);
            holder.mCheckBox = convertView.findViewById(R.id.selectBox);
            holder.mArrow = convertView.findViewById(R.id.file_arrow);
            convertView.setTag(holder);
        }
        else
        {
            holder = (FileItemHolder) convertView.getTag();
        }
        holder.mName.setText(item.mFileName);
        // Rows are recycled, so each branch sets every part's visibility itself; a folder shows
        // only its name and the arrow.
        if (item.isDirectory())
        {
            holder.mInfo.setVisibility(View.GONE);
            holder.mImported.setVisibility(View.GONE);
            holder.mCheckBox.setVisibility(View.GONE);
            holder.mArrow.setVisibility(View.VISIBLE);
            return convertView;
        }
        holder.mArrow.setVisibility(View.GONE);
        holder.mInfo.setVisibility(View.VISIBLE);
        // E.g. mStrType "txt" is shown as "TXT", then two spaces, the size, two spaces and the
        // time, both as StorageTimeUtil formats them.
        holder.mInfo.setText(item.mStrType.toUpperCase() + "  " + StorageTimeUtil.getFileSizeFormatStr(item.mFileSize)
                + "  " + StorageTimeUtil.changeTimetwo(item.mLastModified));
        holder.mImported.setVisibility(item.mImport ? View.VISIBLE : View.GONE);
        // An imported file shows the imported mark in place of the checkbox, so it cannot be
        // picked.
        holder.mCheckBox.setVisibility(item.mImport ? View.GONE : View.VISIBLE);
        // A click flips the box's own check mark, but mSelected is left to whatever the handler
        // does with message 808.
        holder.mCheckBox.setChecked(item.mSelected);
        holder.mCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The item travels as the message's obj, so the handler gets the entry itself
                // rather than a row position.
                Message msg = Message.obtain();
                msg.what = 808;
                msg.obj = item;
                mHandler.sendMessage(msg);
            }
        });
        return convertView;
    }
}
