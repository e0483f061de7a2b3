// Stand-in for the host app's fragment presenter: BaseFragment hands it the fragment's lifecycle.
package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public abstract class FragmentPresenter<V extends BaseFragment> extends BasePresenter<V>
{
    public FragmentPresenter(V view)
    {
        super(view);
    }

    /** Attached while the fragment has a host (a cover page or a pager's page). */
    @Override
    public boolean isViewAttached()
    {
        return mView != null && mView.getActivity() != null;
    }

    public void onCreate(Bundle savedInstanceState)
    {
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
    }

    public void onActivityCreated(Bundle savedInstanceState)
    {
    }

    public void onStart()
    {
    }

    public void onResume()
    {
    }

    public void onPause()
    {
    }

    public void onStop()
    {
    }

    public void onSaveInstanceState(Bundle outState)
    {
    }

    public void onDestroyView()
    {
    }

    public void onDestroy()
    {
    }
}
