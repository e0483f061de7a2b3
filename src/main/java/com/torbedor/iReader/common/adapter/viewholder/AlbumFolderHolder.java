/*
 * Binds one album folder to a list row, using the AlbumFolderLinearLayout that the holder builds
 * for itself. The row shows the folder name, the image count followed by 张, and the cover image. A
 * tap hands the bound folder to the presenter's switchFolder. The presenter must be an
 * AlbumPresenter, because the click handler casts it without a check.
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

public final class AlbumFolderHolder extends BaseHolder implements View.OnClickListener {
    private AlbumFolderLinearLayout folderLayout;
    private AlbumFolder             folder;

    public AlbumFolderHolder(Context context, BasePresenter presenter) {
        super(new AlbumFolderLinearLayout(context), presenter);
    }

    @Override
    protected final void initView(View view) {
        super.initView(view);
        // The cast relies on this view being the AlbumFolderLinearLayout that the constructor
        // passed to super.
        folderLayout = (AlbumFolderLinearLayout)(view);
    }

    @Override
    public final void bindHolder(StyleNameProvider data, int pos) {
        super.bindHolder(data, pos);
        folder = (AlbumFolder)data;
        // A null item leaves the row and the folder field unchanged, except that folder itself
        // becomes null.
        if (folder != null) {
            folderLayout.mTvFolderName.setText(folder.getFloderName());
            folderLayout.mTvPhotoCounts.setText(folder.getImgInfos().size() + "张");
            // onClick reads the folder field, so a tap always acts on the folder bound most
            // recently.
            folderLayout.setOnClickListener(this);
            // Clear the tag and bitmap first, so a recycled row does not keep the previous
            // folder's cover when this folder has none or its cover is still loading.
            folderLayout.mCover.setTag("");
            folderLayout.mCover.setImageBitmap(null, false);
            // The cover is loaded only when it exists and has a non-empty path; otherwise the
            // cover view stays blank.
            if (folder.getCover() != null && !TextUtils.isEmpty(folder.getCover().getPath())) {
                ImageLoader.getInstance().loadImage(folder.getCover().getPath(), folderLayout.mCover);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        ((AlbumPresenter)presenter).switchFolder(folder);
    }

}
