/*
 * Title-bar menu that builds the clear-preferences text button for the read-preference page. Each
 * getMenuView call makes a new TextView, unlike the cached audio menu. Its click asks the
 * presenter to clear the preferences and logs a restore click event.
 */
package com.torbedor.iReader.common.fragment;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.common.util.EventTracker;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;

class ModifyReadPreferenceFragment$5 extends Menu<TextView> {
    final ModifyReadPreferenceFragment fragment;

    ModifyReadPreferenceFragment$5(ModifyReadPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public TextView getMenuView() {
        TextView clearTextView = new TextView(PluginRely.getAppContext());
        clearTextView.setText("清空");
        clearTextView.setPadding(0, 0, ModifyReadPreferenceFragment.paddingEnd, 0);
        // Starts transparent, so it is effectively hidden; the fragment's changeSubmitState and
        // handleEmptyView later recolour it through the title bar's menu list.
        clearTextView.setTextColor(Color.TRANSPARENT);
        clearTextView.setGravity(Gravity.CENTER_VERTICAL);
        clearTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        clearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only runs while the submit button is enabled, which changeSubmitState
                // ties to at least one selected main type.
                if (ModifyReadPreferenceFragment$5.this.fragment.mPresenter != null && ModifyReadPreferenceFragment$5.this.fragment.selectButton.isEnabled()) {
                    ModifyReadPreferenceFragment$5.this.fragment.mPresenter.clearPreference();
                    EventTracker.eventClick("read_prefer", "阅读偏好页面", "", "restore", "", "", "", "", "", "", "entry", String.valueOf(2));
                }
            }
        });
        return clearTextView;
    }
}
