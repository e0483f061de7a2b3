/*
 * Supplies folder rows to a RecyclerView, one AlbumFolderViewHolder per AlbumFolder, and every
 * holder receives the same presenter.
 */
package com.torbedor.iReader.common.album.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.adapter.viewholder.AlbumFolderViewHolder;
import com.torbedor.iReader.common.album.model.AlbumFolder;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BasePresenter presenter;
    private List<AlbumFolder> folders;

    public FolderListAdapter(BasePresenter presenter) {
        this.presenter = presenter;
        folders = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return folders != null ? folders.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AlbumFolderViewHolder) holder).bindHolder(folders.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumFolderViewHolder(parent.getContext(), presenter);
    }

    /**
     * The list is held by reference, and each call redraws every row.
     */
    public void setData(@NonNull List<AlbumFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }
}
