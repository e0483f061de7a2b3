/*
 * Title-bar menu that lazily builds a PlayTrendsView for the read-preference page and caches it in
 * the inherited mView. The fragment registers and unregisters this view as an audio play entry
 * through handleAudioPlayEntry, which calls getMenuView, so the first such call creates the view.
 */
package com.torbedor.iReader.common.fragment;

import android.content.Context;
import android.view.ViewGroup;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.DeviceCompatUtil;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;

class ModifyReadPreferenceFragment$4 extends Menu<PlayTrendsView> {
    final ModifyReadPreferenceFragment fragment;

    ModifyReadPreferenceFragment$4(ModifyReadPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public PlayTrendsView getMenuView() {
        // Without a context reference nothing can be built, and the current view, possibly null,
        // is returned as is.
        if (this.mContextRef == null) {
            return this.mView;
        }
        Context context = this.mContextRef.get();
        // When the context reference no longer yields a context, the cached view is dropped and
        // null is returned, so callers must cope with null.
        if (context == null) {
            if (this.mView != null) {
                this.mView = null;
            }
            return this.mView;
        } else if (this.mView != null) {
            return this.mView;
        } else {
            this.mView = new PlayTrendsView(context);
            // Theming is off, the animation colour is set explicitly, and the right padding matches
            // the clear menu.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mView.setApplyTheme(false);
            this.mView.setAnimColor(DeviceCompatUtil.getColor(this.fragment.getActivity(), R.color.audio_icon_color));
            this.mView.setPadding(0, 0, ModifyReadPreferenceFragment.paddingEnd, 0);
            this.mView.setLayoutParams(params);
            return this.mView;
        }
    }
}
