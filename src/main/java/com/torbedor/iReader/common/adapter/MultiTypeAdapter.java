/*
 * Holds a typed item list and a map from integer view types to holder classes, mirroring
 * RecyclerView.Adapter calls without being one, so a real adapter can delegate to it.
 * getItemViewType asks ViewTypeResolver for an item's type, createViewHolder looks that type up
 * and builds the holder by reflection with this adapter's context and presenter, and
 * bindViewHolder hands the item at a position to the holder. The constructor registers the
 * built-in types, and registerHolder can add more or replace them before holders are created.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.adapter.viewholder.BaseHolder;
import com.torbedor.iReader.common.adapter.viewholder.CommentListHolder;
import com.torbedor.iReader.common.adapter.viewholder.MainPreferenceTypeHolder;
import com.torbedor.iReader.common.adapter.viewholder.NoteListHolder;
import com.torbedor.iReader.common.adapter.viewholder.SecondPreferenceTypeHolder;
import com.torbedor.iReader.common.adapter.viewholder.ThirdPreferenceTypeHolder;
import com.torbedor.iReader.common.adapter.viewholder.TopicCollectListHolder;
import com.torbedor.iReader.common.adapter.viewholder.TopicPublishListHolder;
import com.torbedor.iReader.common.adapter.viewholder.TopicReplyListHolder;
import com.torbedor.iReader.common.adapter.viewholder.ViewTypeResolver;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeAdapter<T extends StyleNameProvider, H extends BaseHolder> {

    private BasePresenter presenter;

    private Context context;

    private List<T> items;

    /**
     * Keys are view types and values are holder classes; each class must be a BaseHolder with a
     * public (Context, BasePresenter) constructor for createViewHolder to build it.
     */
    private ArrayMap<Integer, Class> holderTypes;

    public MultiTypeAdapter(Context context, BasePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        // The types registered here are the ones createViewHolder can build unless registerHolder
        // adds more; for example type 22 yields MainPreferenceTypeHolder.
        registerHolder(0, NoteListHolder.class);
        registerHolder(1, CommentListHolder.class);
        registerHolder(3, TopicPublishListHolder.class);
        registerHolder(4, TopicReplyListHolder.class);
        registerHolder(5, TopicCollectListHolder.class);
        registerHolder(22, MainPreferenceTypeHolder.class);
        registerHolder(23, SecondPreferenceTypeHolder.class);
        registerHolder(24, ThirdPreferenceTypeHolder.class);
    }

    public void addData(List<T> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Appends at the end; after setData the list is the caller's own object, so this adds to
        // that same list.
        items.addAll(items.size(), list);
    }

    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Holders that are not BaseHolder are skipped without binding.
        if (holder != null && holder instanceof BaseHolder) {
            ((BaseHolder) holder).bindHolder(getItem(position), position, payloads);
        }
    }

    /**
     * Returns null both for a type with no registered class and for a class whose reflective
     * construction fails, so the caller must handle null.
     */
    public H createViewHolder(int viewType) {
        Class holderClass = null;
        if (holderTypes != null) {
            holderClass = holderTypes.get(viewType);
        }
        if (holderClass == null) {
            return null;
        }
        BaseHolder holder = null;
        try {
            // Looks up the constructor taking exactly (Context, BasePresenter); a holder without
            // it throws here and is turned into a null result below.
            holder = (BaseHolder) holderClass.getConstructor(
                    new Class[]{Context.class, BasePresenter.class})
                    .newInstance(
                            context, presenter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (holder == null) {
            return null;
        }
        return (H) holder;
    }

    public List<T> getData() {
        return items;
    }

    public T getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public int getItemViewType(int position) {
        if (items == null) {
            // -1 is returned when no list has been set.
            return -1;
        }
        return ViewTypeResolver.getViewType(items.get(position));
    }

    public BasePresenter getPresenter() {
        return presenter;
    }

    /**
     * ArrayMap.put replaces any class already stored for the same type, so registering a type
     * twice keeps the last class.
     */
    public ArrayMap registerHolder(int type, Class holderClass) {
        if (holderTypes == null) {
            holderTypes = new ArrayMap<>();
        }
        holderTypes.put(type, holderClass);
        return holderTypes;
    }

    public void setData(List<T> items) {
        // Keeps the caller's list reference, not a copy.
        this.items = items;
    }

    public void unBindViewHolder(RecyclerView.ViewHolder holder) {
        if (holder != null && holder instanceof BaseHolder) {
            ((BaseHolder) holder).unBindHolder();
        }
    }

    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null && holder instanceof BaseHolder) {
            ((BaseHolder) holder).bindHolder(getItem(position), position);
        }
    }

}
