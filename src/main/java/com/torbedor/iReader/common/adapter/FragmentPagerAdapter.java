/*
 * Drives a ViewPager of BaseFragment pages whose lifecycle it runs by hand instead of through a
 * FragmentManager. Subclasses supply each position's fragment, the cover fragment manager and the
 * host context, which must be an Activity. The fragments array, keyed by position, holds a
 * FragmentClient per page with the live fragment, saved state, or both. destroyItem saves state
 * and drops the fragment, and instantiateItem rebuilds it from that state. onSaveInstanceState and
 * onViewStateRestored carry those states across recreation.
 */
package com.torbedor.iReader.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentHostCallback;
import androidx.viewpager.widget.PagerAdapter;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.common.model.FragmentClient;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

public abstract class FragmentPagerAdapter extends PagerAdapter {


    protected SparseArray<FragmentClient> fragments = new SparseArray<>();
    protected BaseFragment currentFragment;

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the fragment's root view itself as the page key, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        FragmentClient fragmentClient = fragments.get(position);
        if (fragmentClient != null && fragmentClient.getFragment() != null) {
            BaseFragment fragment = fragmentClient.getFragment();
            // State is saved into the client before teardown, and the client stays in the array
            // holding only that state. The next instantiateItem for this position therefore
            // recreates the fragment from it.
            fragmentClient.setInitialSavedState(fragment);
            fragment.onDetach();
            fragment.onPause();
            fragment.onStop();
            fragment.onDestroyView();
            fragment.onDestroy();
            fragmentClient.setfragment(null);
        }
        View view = (View) object;
        container.clearChildFocus(view);
        container.removeView(view);
    }

    public BaseFragment getCurItem(int position) {
        return (fragments.get(position) != null) ? fragments.get(position).getFragment() : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Bundle savedInstanceState = null;
        BaseFragment fragment = null;
        // A live fragment is reused as is, while a client with only saved state yields a null
        // fragment plus the state to create it from.
        FragmentClient fragmentClient = fragments.get(position);
        if (fragmentClient != null) {
            fragment = fragmentClient.getFragment();
            savedInstanceState = fragmentClient.getSaveState();
        }
        if (fragment == null) {
            fragment = createFragment(position);
            // The new client replaces the old one, whose saved state was already copied to
            // savedInstanceState above.
            fragments.put(position, new FragmentClient(fragment));
            fragment.setCoverFragmentManager(getCoverFragmentManager());
            Handler uiHandler = null;
            if (getHostContext() instanceof ActivityBase) {
                uiHandler = ((ActivityBase) getHostContext()).getHandler();
            }
            // The host callback gets the activity's handler when the host is an ActivityBase,
            // otherwise null. It is handed to both the fragment and its child fragment manager
            // under the name mHost.
            final FragmentHostCallback hostCallback = new FragmentHostCallback(getHostContext(), uiHandler, 0) {
                @Override
                public Object onGetHost() {
                    return null;
                }

                @Override
                public View onFindViewById(int id) {
                    return null;
                }
            };
            CommonUtil.setField(fragment, "mHost", hostCallback);
            CommonUtil.setField(fragment.getChildFragmentManager(), "mHost", hostCallback);
            CommonUtil.setFragmentManagerViewModel(fragment.getChildFragmentManager());
            fragment.onAttach((Activity) getHostContext());
            fragment.onCreate(savedInstanceState);
            View view = fragment.onCreateView(LayoutInflater.from(getHostContext()),container, null);
            view.setBackgroundDrawable(null);
            if(view.getParent() != null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
            CommonUtil.setField(fragment, "mView", view);
            fragment.onViewCreated(view, savedInstanceState);
            fragment.onActivityCreated(savedInstanceState);
        }
        // A reused fragment's view may still sit in a container, so it is detached before being
        // added again.
        if(fragment.getView().getParent() != null){
            ((ViewGroup)fragment.getView().getParent()).removeView(fragment.getView());
        }
        container.addView(fragment.getView());
        fragment.onViewStateRestored(savedInstanceState);
        return fragment.getView();
    }

    public void onSaveInstanceState(Bundle bundle) {
        Bundle pageState = null;
        SparseArray<Bundle> infoList = new SparseArray();
        for (int i = 0; i < fragments.size(); i++) {
            pageState = null;
            // Live fragments are asked for fresh state, and destroyed pages keep the state saved
            // in destroyItem. A null client stores null.
            if (fragments.valueAt(i) != null && fragments.valueAt(i).getFragment() != null) {
                pageState = new Bundle();
                fragments.valueAt(i).getFragment().onSaveInstanceState(pageState);
            } else if (fragments.valueAt(i) != null) {
                pageState = fragments.valueAt(i).getSaveState();
            }
            infoList.put(fragments.keyAt(i), pageState);
        }
        bundle.putSparseParcelableArray("infoList", infoList);
    }

    /**
     * Each saved entry becomes a state-only client at its position, replacing any client there,
     * including one with a live fragment. Pages instantiated afterwards are built from these
     * states.
     */
    public void onViewStateRestored(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        SparseArray<Bundle> infoList = bundle.getSparseParcelableArray("infoList");
        if (infoList == null) {
            return;
        }
        for (int i = 0; i < infoList.size(); i++) {
            FragmentClient fragmentClient = new FragmentClient();
            fragmentClient.setSaveState(infoList.valueAt(i));
            fragments.put(infoList.keyAt(i), fragmentClient);
        }
    }

    protected abstract BaseFragment createFragment(int position);

    protected abstract CoverFragmentManager getCoverFragmentManager();

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        FragmentClient fragmentClient = fragments.get(position);
        BaseFragment fragment = fragmentClient != null ? fragmentClient.getFragment() : null;
        // Lifecycle calls run only when the container is on screen, but currentFragment changes
        // regardless. A position with no live fragment makes it null.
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
            container.clearDisappearingChildren();
        }

    }

    protected abstract Context getHostContext();
}
