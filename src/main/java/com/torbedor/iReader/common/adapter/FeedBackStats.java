/*
 * Keeps the item list and a table from view-type numbers to holder classes, so a RecyclerView
 * adapter can hand over counting, typing, creating, binding and unbinding of holders. The
 * constructor that takes a context and presenter fills the table, and holders are built from it by
 * reflection. A static helper sends click statistics.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.common.adapter.viewholder.BaseViewHolder;
import com.torbedor.iReader.common.adapter.viewholder.BookCommentViewHolder;
import com.torbedor.iReader.common.adapter.viewholder.BookNoteHolder;
import com.torbedor.iReader.common.adapter.viewholder.TopicCollectHolder;
import com.torbedor.iReader.common.adapter.viewholder.TopicPublishHolder;
import com.torbedor.iReader.common.adapter.viewholder.TopicReplyHolder;
import com.torbedor.iReader.common.contract.AdapterData;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class FeedBackStats<T extends AdapterData, H extends BaseViewHolder> {
    /**
     * Filled by registerHolder and read by createViewHolder; stays null until the first
     * registration.
     */
    private ArrayMap<Integer, Class> holderClasses;

    private List<T> data;

    private BasePresenter presenter;

    private Context context;

    /**
     * Registers no holders, so createViewHolder finds no class for any type.
     */
    public FeedBackStats() {
    }

    public FeedBackStats(Context context, BasePresenter presenter) {
        this.context = context;
        this.presenter = presenter;

        // These numbers must match what getItemViewType returns; a type with no entry gets a
        // BaseViewHolder.
        registerHolder(0, BookNoteHolder.class);
        registerHolder(1, BookCommentViewHolder.class);
        registerHolder(3, TopicPublishHolder.class);
        registerHolder(4, TopicReplyHolder.class);
        registerHolder(5, TopicCollectHolder.class);
    }

    /**
     * Appends after the current items, creating the list on first use; a list stored by setData is
     * the one that grows.
     */
    public void addData(List<T> list) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.addAll(data.size(), list);
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Registering the same viewType again replaces the earlier class.
     */
    public ArrayMap registerHolder(int viewType, Class holder) {
        if (holderClasses == null) {
            holderClasses = new ArrayMap<>();
        }

        holderClasses.put(viewType, holder);

        return holderClasses;
    }

    /**
     * Holders that are not BaseViewHolder are left unbound; position must lie inside data.
     */
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null && holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bindHolder(data.get(position), position);
        }
    }

    public void unBindViewHolder(RecyclerView.ViewHolder holder) {
        if (holder != null && holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).unBindHolder();
        }
    }

    /**
     * Looks up the class for viewType, defaulting to BaseViewHolder, and calls its (Context,
     * BasePresenter) constructor.
     */
    public H createViewHolder(int viewType) {
        Class holder = null;
        if (holderClasses != null) {
            holder = holderClasses.get(viewType);
        }

        H baseViewHolder = null;

        if (holder == null) {
            holder = BaseViewHolder.class;
        }

        // Any failure, such as a class lacking that constructor, is printed and falls through to
        // the plain holder below.
        try {
            baseViewHolder = (H) holder.getConstructor(Context.class, BasePresenter.class).newInstance(context, presenter);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Last resort: a BaseViewHolder around an empty View, so a holder is returned instead of
        // null.
        if (baseViewHolder == null) {
            baseViewHolder = (H) new BaseViewHolder(new View(context), presenter);
        }

        return baseViewHolder;
    }

    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public int getItemViewType(int position) {
        if (data == null) {
            // -1 has no registration, so its holder takes the BaseViewHolder path.
            return -1;
        }
        return ImageGridAdapter2.VIEW_TYPE_HELPER.getViewType(data.get(position));
    }

    public static void eventFeedBackClick(String page_type, String cli_res_type, String cli_res_name, String cli_res_id,
                                          String block_type, String block_name, String block_id, String type) {
        EventMapData data = new EventMapData();
        data.page_type = page_type;
        // Null or empty strings leave their field unset.
        if (!TextUtils.isEmpty(cli_res_type)) {
            data.cli_res_type = cli_res_type;
        }
        if (!TextUtils.isEmpty(cli_res_name)) {
            data.cli_res_name = cli_res_name;
        }
        if (!TextUtils.isEmpty(cli_res_id)) {
            data.cli_res_id = cli_res_id;
        }
        if (!TextUtils.isEmpty(block_type)) {
            data.block_type = block_type;
        }
        if (!TextUtils.isEmpty(block_name)) {
            data.block_name = block_name;
        }
        // Unlike the others, block_id is copied whenever non-null, so an empty string is kept.
        if (block_id != null) {
            data.block_id = block_id;
        }
        // For example type "share" gives ext = {type=share}; otherwise ext is not set.
        if (!TextUtils.isEmpty(type)) {
            ArrayMap arrayMap = new ArrayMap();
            arrayMap.put("type", type);
            data.ext = arrayMap;
        }
        PluginRely.clickEvent(data);
    }
}
