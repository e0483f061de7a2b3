/*
 * Backs a ListView of local books. setList turns the handed list into the rows in mData, inserting
 * title rows for list type 0, and getView renders the two row types with reused holders. Picking
 * is not done here: the check box and the select-all calls send Handler messages, and the page
 * changes the items' flags and refreshes the list. Which flag counts depends on mListType, so the
 * index and the search list keep separate picks on the same items. updateSelectedState rereads the
 * host's shelf to mark imported books and drop their picks.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.FileIndexItem;
import com.torbedor.iReader.common.presenter.LocalBookPresenter;
import com.torbedor.iReader.common.util.ResourceUtil2;
import com.torbedor.iReader.common.util.StorageTimeUtil;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * The books found on storage. List type 0 (the index tab) sorts them by the chosen order and puts
 * a group title over each group: the age for order 0 (titles 1 to 4), the initial for order 1,
 * none for order 2 (size). List type 1 shows search results as they come, the keyword marked.
 */
public class FileIndexAdapter extends BaseAdapter
{
    private final Context mContext;
    /**
     * The page's handler; every selection change travels through it as a message.
     */
    private final Handler mHandler;
    /**
     * Fixed at construction; any value but 0 is handled like search results.
     */
    private final int mListType;
    /** The books as handed over; sorted in place for list type 0. */
    private List<FileIndexItem> mItems;
    /** The rows shown: the books with their group titles. */
    private ArrayList<FileIndexItem> mData = new ArrayList<FileIndexItem>();
    /**
     * Never null; empty means no marking.
     */
    private String mKeyWord = "";
    /**
     * Any value other than 0 or 2 sorts by pinyin and groups by initial.
     */
    private int mSortType;

    public FileIndexAdapter(Context context, List<FileIndexItem> list, Handler handler, int listType, LocalBookPresenter presenter)
    {
        mContext = context;
        mHandler = handler;
        mListType = listType;
        // Starts with the presenter's saved order; presenter must not be null.
        mSortType = presenter.getSortType(0);
        setList(list);
    }

    /**
     * Tag of a title row.
     */
    public static class IndexLabelHolder
    {
        TextView mLabel;
    }

    /**
     * Tag of a book row, holding its four child views.
     */
    static class IndexItemHolder
    {
        TextView mName;
        TextView mInfo;
        TextView mImported;
        AppCompatCheckBox mCheckBox;
    }

    private void setList(List<FileIndexItem> list)
    {
        // A null list becomes an empty one; otherwise the caller's own list is kept and, for list
        // type 0, reordered.
        mItems = list == null ? new ArrayList<FileIndexItem>() : list;
        // A fresh list each time, so a list returned earlier by getData keeps the old rows.
        mData = new ArrayList<FileIndexItem>();
        if (mListType != 0)
        {
            // Search results keep the order they came in and get no titles.
            mData.addAll(mItems);
            return;
        }
        // The loop below adds a title each time the key changes from the previous book's, so the
        // grouping depends on this sort.
        Collections.sort(mItems, comparator(mSortType));
        // Computed once per pass and handed to each changeTime call, so every book is aged against
        // the same values.
        long[] dayTimes = StorageTimeUtil.dayTimes();
        FileIndexItem title = null;
        for (FileIndexItem item : mItems)
        {
            if (mSortType != 2)
            {
                // The key is stored on the book itself, so its mTitle changes whenever the sort
                // order changes.
                item.mTitle = mSortType == 0 ? StorageTimeUtil.changeTime(dayTimes, item.mCreateTime) : initial(item.mPY);
                // Example: keys A, A, B give the rows title A, book, book, title B, book.
                if (title == null || title.mTitle != item.mTitle)
                {
                    title = new FileIndexItem();
                    title.mUIType = FileIndexItem.UI_TYPE_TITLE;
                    title.mTitle = item.mTitle;
                    mData.add(title);
                }
            }
            mData.add(item);
        }
    }

    /**
     * The first letter of the pinyin, upper-cased; '#' for anything else.
     */
    private static char initial(String py)
    {
        // Example: "zhang" gives 'Z'; "3d", an empty pinyin or a null pinyin gives '#'.
        if (TextUtils.isEmpty(py) || !Character.isLetter(py.charAt(0)))
        {
            return '#';
        }
        return Character.toUpperCase(py.charAt(0));
    }

    /**
     * 0: newest first; 1: by pinyin; 2: smallest first.
     */
    private static Comparator<FileIndexItem> comparator(final int sortType)
    {
        return new Comparator<FileIndexItem>()
        {
            @Override
            public int compare(FileIndexItem a, FileIndexItem b)
            {
                if (sortType == 0)
                {
                    // Arguments are swapped for descending order: the book created later comes
                    // first.
                    return Long.compare(b.mCreateTime, a.mCreateTime);
                }
                if (sortType == 2)
                {
                    return Long.compare(a.mFileSize, b.mFileSize);
                }
                // A null pinyin sorts as an empty string, ahead of any non-empty one.
                String pa = a.mPY == null ? "" : a.mPY;
                String pb = b.mPY == null ? "" : b.mPY;
                // String.compareTo compares char values, so upper-case letters sort before
                // lower-case ones.
                return pa.compareTo(pb);
            }
        };
    }

    public List<FileIndexItem> getData()
    {
        // The shown rows, titles included; indices match getItem positions.
        return mData;
    }

    /**
     * The books without the group titles.
     */
    public List<FileIndexItem> getFileIndexList()
    {
        // The books alone, in their current order.
        return mItems;
    }

    public void updateListNotify(List<FileIndexItem> list)
    {
        setList(list);
        notifyDataSetChanged();
    }

    public void setKeyWord(String keyWord)
    {
        // A null keyword clears the marking; rows pick up the change only at their next getView.
        mKeyWord = keyWord == null ? "" : keyWord;
    }

    public void changeSortTypeIndex(int sortType)
    {
        mSortType = sortType;
        // Re-sorts the same books and rebuilds the rows from mItems.
        updateListNotify(mItems);
    }

    private boolean isSelected(FileIndexItem item)
    {
        // The index tab and search results keep separate pick flags on the same item.
        return mListType == 0 ? item.mSelect : item.mSearchSelect;
    }

    /**
     * How many books can still be picked: neither imported nor picked already.
     */
    public int getCanSelectCount()
    {
        int count = 0;
        // Counts over the shown rows and skips titles. Example: three books, one imported and one
        // picked, give 1.
        for (FileIndexItem item : mData)
        {
            if (!item.isTitle() && !item.mIsImport && !isSelected(item))
            {
                count++;
            }
        }
        return count;
    }

    /**
     * The page (message 5 for the index, 6 for search results) picks every book, or drops every
     * pick when none is left to pick.
     */
    public void selectAll()
    {
        mHandler.sendEmptyMessage(mListType == 0 ? 5 : 6);
    }

    /**
     * Asked for when nothing is left to pick: the same message then drops every pick and
     * refreshes the page's bar.
     */
    public void clearSelectedStateNotify()
    {
        mHandler.sendEmptyMessage(mListType == 0 ? 5 : 6);
    }

    /**
     * Books now on the host's shelf show as imported and are no longer picked.
     */
    public void updateSelectedState()
    {
        // Membership is checked by full file path.
        Set<String> shelf = PluginRely.getBookShelf();
        for (FileIndexItem item : mData)
        {
            if (item.isTitle())
            {
                continue;
            }
            // Recomputed for every book, so a book removed from the shelf shows as not imported
            // again.
            item.mIsImport = shelf.contains(item.getFullPath());
            if (item.mIsImport)
            {
                // Both flags are cleared, so an imported book stays unpicked in either list.
                item.mSelect = false;
                item.mSearchSelect = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public FileIndexItem getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Positions double as ids, so an id changes when the rows are rebuilt or re-sorted.
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // A title row and a book row.
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // mUIType is used directly as the view type, so BaseAdapter needs it to be 0 or 1.
        return getItem(position).mUIType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final FileIndexItem item = getItem(position);
        if (item.isTitle())
        {
            IndexLabelHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.file_browser_label_layout_index, parent, false);
                holder = new IndexLabelHolder();
                holder.mLabel = convertView.findViewById(R.id.file_list_label_text);
                convertView.setTag(holder);
            }
            else
            {
                // The cast holds because ListView only hands back a view of the same view type.
                holder = (IndexLabelHolder) convertView.getTag();
            }
            // Titles 1 to 4 are age titles turned into text; any other title is printed with
            // String.valueOf.
            holder.mLabel.setText(item.mTitle >= 1 && item.mTitle <= 4 ? StorageTimeUtil.changeTitle(item.mTitle) : String.valueOf(item.mTitle));
            return convertView;
        }
        IndexItemHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_local_book, parent, false);
            holder = new IndexItemHolder();
            holder.mName = convertView.findViewById(R.id.file_name);
            holder.mInfo = convertView.findViewById(R.id.file_info);
            holder.mImported = convertView.findViewById(R.id.file_imported);
            holder.mCheckBox = convertView.findViewById(R.id.selectBox);
            convertView.setTag(holder);
        }
        else
        {
            holder = (IndexItemHolder) convertView.getTag();
        }
        holder.mName.setText(markKeyWord(item.mFileName));
        holder.mInfo.setText(item.getFileType() + "  " + StorageTimeUtil.getFileSizeFormatStr(item.mFileSize)
                + "  " + StorageTimeUtil.changeTimetwo(item.mCreateTime));
        // An imported book shows its label and hides its check box, so it cannot be picked from
        // here.
        holder.mImported.setVisibility(item.mIsImport ? View.VISIBLE : View.GONE);
        holder.mCheckBox.setVisibility(item.mIsImport ? View.GONE : View.VISIBLE);
        // Set from the model on every bind, so a recycled row never keeps another book's tick.
        holder.mCheckBox.setChecked(isSelected(item));
        // A new listener on each bind captures the item this row now shows.
        holder.mCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Message msg = Message.obtain();
                // The page receives the item and the list it came from, and does the picking
                // itself.
                msg.what = 8160;
                msg.arg2 = mListType;
                msg.obj = item;
                mHandler.sendMessage(msg);
            }
        });
        return convertView;
    }

    private CharSequence markKeyWord(String name)
    {
        // The match is case-sensitive; with no keyword or no match, the name comes back unchanged.
        if (name == null || TextUtils.isEmpty(mKeyWord) || !name.contains(mKeyWord))
        {
            return name;
        }
        SpannableString text = new SpannableString(name);
        // Only the first match is coloured: name "abcabc" with keyword "bc" colours positions 1 to
        // 3.
        int start = name.indexOf(mKeyWord);
        text.setSpan(new ForegroundColorSpan(ResourceUtil2.getColor(R.color.common_accent)), start, start + mKeyWord.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
