/*
 * Click handler for a helper row holder: it opens the help page through the holder's presenter
 * only when that presenter's itemType is 8, and ignores other clicks.
 */
package com.torbedor.iReader.common.feedback2;

import android.view.View;

import com.torbedor.iReader.common.util.UrlConstants;

final class HelperClickListener implements View.OnClickListener {
    private HelperItemHolder owner;

    HelperClickListener(HelperItemHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.presenter.itemType == 8) {
            owner.presenter.loadUrl(UrlConstants.HELP_URL);
        }
    }
}
