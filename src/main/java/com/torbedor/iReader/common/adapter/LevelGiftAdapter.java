/*
 * Adapts a nullable list of level gift package models to rows in a RecyclerView, creating a
 * MyLevelGiftHolder for each row and passing the shared presenter to every holder it creates.
 * setPackageModels swaps the whole list. The two notify methods look up the first package that
 * matches a load type or a pack id, redraw that row, then post a programmatic scroll to it through
 * the given ScrollEventAdapter. When the list is null, the adapter behaves as an empty list.
 */
package com.torbedor.iReader.common.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.adapter.viewholder.MyLevelGiftHolder;
import com.torbedor.iReader.common.fetcher.mylevel.model.LevelPackagesModel;
import com.torbedor.iReader.common.presenter.MyLevelPresenter;
import com.torbedor.iReader.common.widiget.recyclerview.ScrollEventAdapter;
import com.torbedor.iReader.tools.LOG;

import java.util.List;

public class LevelGiftAdapter extends RecyclerView.Adapter<MyLevelGiftHolder> {

    /**
     * Handed to every holder created in onCreateViewHolder; it is set only in the constructor.
     */
    @NonNull
    private MyLevelPresenter presenter;

    /**
     * Stays null until setPackageModels is called, and may be set back to null; each reader checks
     * for null before use.
     */
    @Nullable
    private List<LevelPackagesModel.PackageModel> packageModels;

    public LevelGiftAdapter(@NonNull MyLevelPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return packageModels != null ? packageModels.size() : 0;
    }

    /**
     * Returns false when the list is null or the flag is unset; any exception from get, such as an
     * out of range position, is swallowed and also gives false.
     */
    public boolean isNew(int position) {
        boolean isNew = false;
        try {
            if (packageModels != null && packageModels.get(position).isNew) {
                isNew = true;
            }
        } catch (Exception e) {
        }
        return isNew;
    }

    /**
     * Only the first package whose loadType equals the argument is refreshed; if none matches,
     * nothing is notified and no scroll is posted.
     */
    public void notifyPackageLoadStateChanged(int loadType, RecyclerView recyclerView, @NonNull final ScrollEventAdapter scrollEventAdapter) {
        int position = -1;
        if (packageModels != null && !packageModels.isEmpty()) {
            for (int i = 0; i < packageModels.size(); i++) {
                if (loadType == packageModels.get(i).loadType) {
                    position = i;
                    break;
                }
            }
        }
        if (position > -1) {
            notifyItemChanged(position);
            final int finalPosition = position;
            // Posting defers the scroll until after the current message, so it runs after the
            // change is queued rather than during this call; any failure is logged with its
            // message and not rethrown.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        scrollEventAdapter.notifyProgrammaticScroll(finalPosition);
                    } catch (Exception e) {
                        LOG.E("LevelGiftAdapter", e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Same flow as the load type variant, but matches on packId with equals; a null packId never
     * matches, so nothing happens.
     */
    public void notifyPackageStateChanged(@Nullable String packId, RecyclerView recyclerView, @NonNull final ScrollEventAdapter scrollEventAdapter) {
        int position = -1;
        if (packId != null && packageModels != null && !packageModels.isEmpty()) {
            for (int i = 0; i < packageModels.size(); i++) {
                if (packId.equals(packageModels.get(i).packId)) {
                    position = i;
                    break;
                }
            }
        }
        if (position > -1) {
            notifyItemChanged(position);
            final int finalPosition = position;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        scrollEventAdapter.notifyProgrammaticScroll(finalPosition);
                    } catch (Exception e) {
                        LOG.E("LevelGiftAdapter", e.getMessage());
                    }
                }
            });
        }
    }

    public void setPackageModels(@Nullable List<LevelPackagesModel.PackageModel> packageModels) {
        // The old size must be read before the field is replaced, because getItemCount already
        // reflects the new list once it is assigned. With 3 old and 5 new items, this reports
        // removal of 0..2 and then insertion of 0..4.
        int oldSize = getItemCount();
        this.packageModels = packageModels;
        notifyItemRangeRemoved(0, oldSize);
        notifyItemRangeInserted(0, getItemCount());
    }

    @Override
    public void onBindViewHolder(MyLevelGiftHolder holder, int position) {
        // Returns without binding when the list is null.
        if (packageModels == null) return;
        LevelPackagesModel.PackageModel model = packageModels.get(position);
        holder.bindHolder(model);
    }

    @Override
    public MyLevelGiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No view type is used, so every row gets the same holder class.
        return new MyLevelGiftHolder(parent.getContext(), presenter);
    }
}
