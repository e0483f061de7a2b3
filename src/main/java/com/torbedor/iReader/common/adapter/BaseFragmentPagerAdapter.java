/*
 * Runs BaseFragment pages inside a ViewPager without a FragmentManager. The subclass creates each
 * fragment, and this adapter calls its lifecycle methods directly and adds its view to the pager
 * as the page object. fragmentClients maps each page position to a FragmentClient. That client
 * holds either the live fragment or, after the page is destroyed, a saved-state bundle that
 * instantiateItem passes back in when the page is rebuilt. setPrimaryItem pauses the previously
 * shown page and resumes the new one. The two state methods persist these per-position bundles
 * under the key "infoList".
 */
package com.torbedor.iReader.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.common.model.FragmentClient;
import com.torbedor.iReader.common.util.AppUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

public abstract class BaseFragmentPagerAdapter extends PagerAdapter {

	/**
	 * Keyed by page position; destroyItem clears an entry's fragment but never removes the entry,
	 * so its saved state can still be found for that position.
	 */
	private SparseArray<FragmentClient>	fragmentClients	= new SparseArray<FragmentClient>();
	/**
	 * Changed only in setPrimaryItem; it is null while the primary page has no live fragment.
	 */
	protected BaseFragment				currentFragment;									// 当前所在fragment

	protected abstract Context getContext();

	protected abstract CoverFragmentManager getCoverFragmentManager();

	protected abstract BaseFragment createFragment(int index);

	public BaseFragment getCurItem(int index) {
		// Returns null both when no client exists for the index and when that page's fragment has
		// been destroyed.
		return fragmentClients.get(index) != null ? fragmentClients.get(index).getFragment() : null;
	}

	@Override 
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		BaseFragment fragment = null;
		FragmentClient client = fragmentClients.get(position);
		if (client != null) {
			fragment = client.getFragment();
		}

		// Lifecycle calls happen only when the primary page actually changes; while the container
		// is not shown, the switch just records the new fragment without pausing or resuming
		// anything.
		if (fragment != currentFragment) {
			if (currentFragment != null && container.isShown()) {
				currentFragment.onPause();
				currentFragment.onStop();
			}

			if (fragment != null && container.isShown()) {
				fragment.onStart();
				fragment.onResume();
			}

			currentFragment = fragment;
			// Drops views still animating out, so the old page's view is not drawn over the new
			// one.
			container.clearDisappearingChildren();
		}
	}
	
	@Override 
    public Object instantiateItem(ViewGroup container, int position) {
		BaseFragment fragment = null;
        Bundle savedState = null;
        FragmentClient client = fragmentClients.get(position);
		if (client != null) {
			fragment = client.getFragment();
			savedState = client.getSaveState();
		}
        // The fragment is null the first time a position is shown and again after destroyItem
        // cleared it; in the second case savedState holds that page's earlier state.
        if (fragment == null) {
            // If we don't have this fragment yet, create it.
            fragment = createFragment(position);
    		client = new FragmentClient(fragment);
    		fragmentClients.put(position, client);
            fragment.setCoverFragmentManager(getCoverFragmentManager());
    		// The fragment is never added through a FragmentManager, so its host and view fields
    		// are set by reflection; getView() reads the mView set below.
    		AppUtil.setField(fragment, "mHost", new FragmentHost(this, getContext(), null, 0));
    		fragment.onAttach((Activity) getContext());
    		fragment.onCreate(savedState);
    		View view = fragment.onCreateView(LayoutInflater.from(getContext()), container, null);
    		view.setBackgroundDrawable(null);
    		// A view returned by onCreateView may already sit in another parent, and it must be
    		// detached before it can be stored and added to the pager.
    		if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
    		AppUtil.setField(fragment, "mView", view);
    		fragment.onViewCreated(view, savedState);
    		fragment.onActivityCreated(savedState);
        }
        // A reused fragment's view may still have a parent, and addView on such a view throws, so
        // it is detached first.
        if (fragment.getView().getParent() != null) {
			ViewGroup parent = (ViewGroup) fragment.getView().getParent();
			parent.removeView(fragment.getView());
		}
        container.addView(fragment.getView());
        fragment.onViewStateRestored(savedState);
		// The returned view is the page key, matched by identity in isViewFromObject.
		return fragment != null ? fragment.getView() : null;
    }
	
	@Override 
	public void destroyItem(ViewGroup container, int position, Object object) {
		FragmentClient client = fragmentClients.get(position);
		if (client != null && client.getFragment() != null) {
			BaseFragment fragment = client.getFragment();
			// Called while the fragment is still alive, before any teardown callback runs.
			client.setInitialSavedState(fragment);
			fragment.onDetach();
			fragment.onPause();
			fragment.onStop();
			fragment.onDestroyView();
			fragment.onDestroy();
			// The client stays in the map with only its state, so instantiateItem for this
			// position rebuilds the fragment and passes it that state.
			client.setfragment(null);
		}
		container.clearChildFocus((View) object);
		container.removeView((View) object);
	}
	
	@Override 
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void onSaveInstanceState(Bundle outState) {
		SparseArray<Bundle> infoList = new SparseArray<Bundle>();
		// Live fragments write a fresh bundle, destroyed pages reuse their stored one, and a null
		// client yields null; for example, with pages 0 to 2 created and page 0 destroyed, key 0
		// gets its stored bundle and keys 1 and 2 get fresh bundles.
		for (int i = 0; i < fragmentClients.size(); i++) {
			FragmentClient client = fragmentClients.valueAt(i);
			Bundle state = null;
			if (client != null && client.getFragment() != null) {
				state = new Bundle();
				client.getFragment().onSaveInstanceState(state);
			} else if (client != null){
				state = client.getSaveState();
			}
			infoList.put(fragmentClients.keyAt(i), state);
		}
		outState.putSparseParcelableArray("infoList", infoList);
	}

	/**
	 * Builds clients that hold only state, and put replaces any client already stored at the same
	 * position.
	 */
	public void onViewStateRestored(Bundle savedState) {
		if (savedState != null) {
			SparseArray<Bundle> infoList = savedState.getSparseParcelableArray("infoList");
			if (infoList != null) {
				for (int i = 0; i < infoList.size(); i++) {
					FragmentClient client = new FragmentClient();
					client.setSaveState(infoList.valueAt(i));
					fragmentClients.put(infoList.keyAt(i), client);
				}
			}
		}
	}

}
