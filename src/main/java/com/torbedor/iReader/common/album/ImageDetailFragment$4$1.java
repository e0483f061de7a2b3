/*
 * Click handler that closes the fragment without animation, after setting result code 10001 with a
 * finishSelf extra set to true.
 */
package com.torbedor.iReader.common.album;

import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.plugin.PluginRely;

class ImageDetailFragment$4$1 implements View.OnClickListener{

    private ImageDetailFragment$4 owner;

    ImageDetailFragment$4$1(ImageDetailFragment$4 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are ignored.
        if (PluginRely.inQuickClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("finishSelf", true);
        // The result is set before finishing, so the extra is already in place when the close
        // runs.
        owner.fragment.setResult(10001, intent);
        owner.fragment.finishWithoutAnimation();
    }
}
