/*
 * Click handler that asks the enclosing fragment's presenter to show its delete dialog, reaching
 * the fragment through the ImageDetailFragment$2 instance it was built with.
 */
package com.torbedor.iReader.common.album;

import android.view.View;

import com.torbedor.iReader.plugin.PluginRely;

class ImageDetailFragment$2$1 implements View.OnClickListener {

    private ImageDetailFragment$2 owner;

    ImageDetailFragment$2$1(ImageDetailFragment$2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clicks that PluginRely reports as too quick are dropped, so a rapid repeat tap does
        // nothing.
        if (PluginRely.inQuickClick()) {
            return;
        }
        owner.fragment.mPresenter.showDeleteDialog();
    }
}
