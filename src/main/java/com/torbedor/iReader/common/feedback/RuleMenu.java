/*
 * Title-bar menu item showing a centered 13dp text label in the menu button color. Its click
 * listener keeps this menu so it can reach the presenter.
 */
package com.torbedor.iReader.common.feedback;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.interact.FaqLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;

final class RuleMenu extends Menu {
    final FeedBackPresenter presenter;

    RuleMenu(FeedBackPresenter feedBackPresenter) {
        presenter = feedBackPresenter;
    }

    @Override
    public final View getMenuView() {
        // A new label is created with the application context on each getMenuView call.
        TextView tv = new TextView(PluginRely.getAppContext());
        tv.setText("规则");
        tv.setTextColor(FaqLoader.getColor(tv.getContext(), R.color.menu_btn_text_color));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tv.setOnClickListener(new RuleMenuClickListener(RuleMenu.this));
        return tv;
    }
}
