// Stand-in for the host app's cover-page stack: full-screen pages stacked on one activity (the page below pauses while covered), results handed back to the opener.
package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.HashMap;

public class CoverFragmentManager
{
    private final FragmentActivity mActivity;
    private final int mContainerId;
    private final ArrayList<BaseFragment> mStack = new ArrayList<>();
    /** A page opened for a result: its opener and request code. */
    private final HashMap<BaseFragment, Object[]> mOpeners = new HashMap<>();

    public CoverFragmentManager(FragmentActivity activity, int containerId)
    {
        mActivity = activity;
        mContainerId = containerId;
    }

    public void startFragment(BaseFragment fragment, Bundle args)
    {
        if (args != null)
        {
            if (fragment.getArguments() == null)
            {
                fragment.setArguments(args);
            }
            else
            {
                fragment.getArguments().putAll(args);
            }
        }
        push(fragment);
    }

    public void startFragmentForResult(BaseFragment fragment, int requestCode)
    {
        startFragmentForResult(fragment, requestCode, getTopFragment());
    }

    public void startFragmentForResult(BaseFragment fragment, int requestCode, BaseFragment opener)
    {
        if (opener != null)
        {
            mOpeners.put(fragment, new Object[]{opener, requestCode});
        }
        push(fragment);
    }

    private void push(BaseFragment fragment)
    {
        fragment.setCoverFragmentManager(this);
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        BaseFragment top = getTopFragment();
        if (top != null)
        {
            // A covered page is paused; it resumes when it is on top again.
            transaction.hide(top).setMaxLifecycle(top, Lifecycle.State.STARTED);
        }
        mStack.add(fragment);
        transaction.add(mContainerId, fragment).commitAllowingStateLoss();
    }

    public void finishFragmentWithAnimation(final BaseFragment fragment)
    {
        if (!mStack.remove(fragment))
        {
            return;
        }
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction().remove(fragment);
        final BaseFragment top = getTopFragment();
        final Object[] opener = mOpeners.remove(fragment);
        // As with activities: the closed page is destroyed (a page may set its result in
        // onDestroy), its result reaches the opener, and then the page on top resumes.
        transaction.runOnCommit(new Runnable()
        {
            @Override
            public void run()
            {
                if (opener != null)
                {
                    ((BaseFragment) opener[0]).deliverFragmentResult((Integer) opener[1], fragment.mResultCode, fragment.mResultData);
                }
                if (top != null && top == getTopFragment())
                {
                    mActivity.getSupportFragmentManager().beginTransaction().show(top)
                            .setMaxLifecycle(top, Lifecycle.State.RESUMED).commitAllowingStateLoss();
                }
            }
        });
        transaction.commitAllowingStateLoss();
        if (mStack.isEmpty())
        {
            mActivity.finish();
        }
    }

    public BaseFragment getTopFragment()
    {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    /** 0 is the top page, 1 the one below it. */
    public BaseFragment getFragmentByLastIndex(int index)
    {
        int position = mStack.size() - 1 - index;
        return position >= 0 && position < mStack.size() ? mStack.get(position) : null;
    }

    public int size()
    {
        return mStack.size();
    }

    /** Dark status-bar icons for a light page. */
    public void setStatusBarMode(BaseFragment fragment, boolean light)
    {
        View decor = mActivity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** The back key: the top page takes it, or is closed. */
    public boolean onBackPress()
    {
        BaseFragment top = getTopFragment();
        if (top == null)
        {
            return false;
        }
        if (!top.onBackPress())
        {
            top.finish();
        }
        return true;
    }
}
