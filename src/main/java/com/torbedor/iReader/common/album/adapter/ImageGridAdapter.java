/*
 * Feeds an image grid in which position 0 is a full-width placeholder, position 1 is a camera
 * cell, and each later position p shows images[p - 2]. getItemViewType sets that layout,
 * onCreateViewHolder builds the matching holder, and both onBindViewHolder methods map positions
 * back to images. replaceData swaps the whole list, and the payload bind forwards partial updates
 * to the holders.
 */
package com.torbedor.iReader.common.album.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.adapter.CameraImageViewHolder;
import com.torbedor.iReader.common.adapter.PlaceHolderViewHolder;
import com.torbedor.iReader.common.adapter.viewholder.BaseHolder;
import com.torbedor.iReader.common.adapter.viewholder.ImageViewHolder;
import com.torbedor.iReader.common.album.model.ImageInfo;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.Collections;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BasePresenter presenter;
    /**
     * Starting with an empty list means the placeholder and camera cells appear before any data
     * arrives.
     */
    private List<ImageInfo> images = Collections.emptyList();

    public ImageGridAdapter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    public List<ImageInfo> getData() {
        return images;
    }

    @Override
    public int getItemCount() {
        // Two is added for the placeholder and camera cells: 5 images give 7 items, and item 6
        // shows images[4]; a null list gives 0 items.
        return images != null ? images.size() + 2 : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // The span lookup is installed only for a GridLayoutManager; position 0 fills the row,
            // so with 4 columns it takes all 4 spans while every other cell takes 1.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFirstPosition(position) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holder classes follow getItemViewType, and image holders subtract the 2 leading cells to
        // find their image.
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bindHolder(images.get(position - 2), position);
        } else if (holder instanceof CameraImageViewHolder) {
            ((CameraImageViewHolder) holder).bindHolder(null, position);
        } else if (holder instanceof PlaceHolderViewHolder) {
            ((PlaceHolderViewHolder) holder).bindHolder(null, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ImageViewHolder(parent.getContext(), presenter);
        } else if (viewType == 1) {
            return new CameraImageViewHolder(parent.getContext(), presenter);
        } else if (viewType == -1) {
            return new PlaceHolderViewHolder(parent.getContext(), presenter);
        }
        // getItemViewType returns only -1, 1 or 0, so this empty view is just a fallback.
        return new BaseHolder(new View(parent.getContext()));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Image holders are unbound when recycled, before they are reused for another image.
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).unBindHolder();
        }
    }

    /**
     * The list is kept by reference and fully redrawn; later edits to it show after the next
     * notify.
     */
    public void replaceData(List<ImageInfo> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list falls back to a full bind, while a non-empty or null list is
        // passed to the holder's three-argument bind.
        if (payloads != null && payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).bindHolder(images.get(position - 2), position, payloads);
            } else if (holder instanceof CameraImageViewHolder) {
                ((CameraImageViewHolder) holder).bindHolder(null, position, payloads);
            } else if (holder instanceof PlaceHolderViewHolder) {
                ((PlaceHolderViewHolder) holder).bindHolder(null, position, payloads);
            }
        }
    }

    private boolean isFirstPosition(int position) {
        return position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type -1 is the placeholder, 1 the camera cell and 0 an image.
        if (position == 0) {
            return -1;
        } else if (position == 1) {
            return 1;
        } else {
            return 0;
        }
    }
}
