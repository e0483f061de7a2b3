/*
 * A minimal FragmentHostCallback set into each pager fragment's host field; it passes the context
 * to the base class and reports no host object.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.os.Handler;
import androidx.fragment.app.FragmentHostCallback;

final class FragmentHost extends FragmentHostCallback {

	FragmentHost(BaseFragmentPagerAdapter adapter, Context context, Handler handler, int windowAnimations) {
		super(context, null, 0);
	}

	@Override
	public final Object onGetHost() {
		return null;
	}

	
}
