/*
 * Runnable that records a "photo_add" click and opens AlbumFragment for a result from the
 * presenter's view, with request code 0. Images already selected are passed in under
 * "insert_result"; with none, the fragment gets null arguments.
 */
package com.torbedor.iReader.common.feedback2;

import android.os.Bundle;

import com.torbedor.iReader.common.album.AlbumFragment;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;

final class OpenAlbumTask implements Runnable {
    private FeedBackPresenter presenter;
    /**
     * Raw list, but it is put into the Bundle as a string list, so it is expected to hold strings.
     */
    private ArrayList selectedImages;

    OpenAlbumTask(FeedBackPresenter presenter, ArrayList selectedImages) {
        this.presenter = presenter;
        this.selectedImages = selectedImages;
    }

    @Override
    public void run() {
        presenter.clickEvent("photo_add", "", "", "");
        Bundle args = null;
        //已存在已选中的图片,需带入此界面.
        if (selectedImages != null && selectedImages.size() > 0) {
            args = new Bundle();
            args.putStringArrayList("insert_result", selectedImages);
        }
        BaseFragment albumFragment = new AlbumFragment();
        albumFragment.setArguments(args);
        // Request code 0.
        PluginRely.startFragmentForResult(presenter.getView(), albumFragment, 0);
    }
}
