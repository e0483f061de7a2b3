/*
 * Opens the card rule page when the label is tapped, but only while the presenter's pageType is 8;
 * on any other page type the click does nothing.
 */
package com.torbedor.iReader.common.feedback;

import android.view.View;

import com.torbedor.iReader.common.util.HelpUrls;

final class RuleMenuClickListener implements View.OnClickListener {
    private RuleMenu ruleMenu;

    RuleMenuClickListener(RuleMenu ruleMenu) {
        this.ruleMenu = ruleMenu;
    }

    @Override
    public final void onClick(View v) {
        if (ruleMenu.presenter.pageType == 8) {
            ruleMenu.presenter.loadUrl(HelpUrls.CARD_RULE_URL);
        }
    }
}
