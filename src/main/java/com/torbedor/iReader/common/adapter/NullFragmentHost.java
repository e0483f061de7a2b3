/*
 * Supplies a fragment host callback that has no host object and finds no views: onGetHost and
 * onFindViewById both return null. It keeps a reference to the pager adapter it was built for.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentHostCallback;

final class NullFragmentHost extends FragmentHostCallback {

    private BaseFragmentPagerAdapter adapter;

    NullFragmentHost(BaseFragmentPagerAdapter adapter, Context context, Handler handler, int windowAnimations) {
        super(context, handler, 0);
        this.adapter = adapter;

    }

    @Override
    public View onFindViewById(int id) {
        return null;
    }

    @Override
    public Object onGetHost() {
        return null;
    }
}
