/*
 * Row holder for an album folder that shows the folder's name, its image count and a cover
 * thumbnail, and tells the AlbumPresenter to switch to the folder when the row is tapped. The view
 * is built in the constructor and picked up by initView, and bindHolder stores the folder that
 * later clicks act on.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.album.AlbumPresenter;
import com.torbedor.iReader.common.album.model.AlbumFolder;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.util.ImageLoader;
import com.torbedor.iReader.common.widiget.AlbumFolderLinearLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class AlbumFolderViewHolder extends BaseHolder implements View.OnClickListener {

    private AlbumFolderLinearLayout layout;

    private AlbumFolder folder;

    public AlbumFolderViewHolder(Context context, BasePresenter presenter) {
        super(new AlbumFolderLinearLayout(context), presenter);
    }

    @Override
    protected void initView(View view) {
        // Runs from BaseHolder's constructor, so this field is set before the subclass constructor
        // body finishes.
        layout = (AlbumFolderLinearLayout) view;
    }

    @Override
    public void bindHolder(StyleNameProvider item, int position) {
        super.bindHolder(item, position);
        folder = (AlbumFolder) item;
        // A null item leaves the row showing whatever the previous bind set.
        if (folder == null) {
            return;
        }
        layout.mTvFolderName.setText(folder.getFloderName());
        // The count is the size of the folder's image list followed by a fixed unit suffix.
        layout.mTvPhotoCounts.setText(folder.getImgInfos().size() + "张");
        layout.setOnClickListener(this);
        // The cover is cleared before any load so a recycled row whose folder has no cover path
        // shows no image from an earlier folder.
        layout.mCover.setTag("");
        layout.mCover.setImageBitmap(null, false);
        if (folder.getCover() != null && !TextUtils.isEmpty(folder.getCover().getPath())) {
            ImageLoader.getInstance().loadImage(folder.getCover().getPath(), layout.mCover);
        }
    }

    @Override
    public void onClick(View v) {
        ((AlbumPresenter) presenter).switchFolder(folder);
    }
}
