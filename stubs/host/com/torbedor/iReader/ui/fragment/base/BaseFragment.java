// Stand-in for the host app's page base: an androidx Fragment that hands its lifecycle to its presenter and lives on a CoverFragmentManager.
package com.torbedor.iReader.ui.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

public abstract class BaseFragment<P extends FragmentPresenter> extends Fragment implements Handler.Callback
{
    public P mPresenter;
    /** The host's key handling for the page's pop-ups. */
    protected Control mControl = new Control();
    private CoverFragmentManager mCoverFragmentManager;
    private Handler mHandler;
    private HandlerMessageHelper mMessager;
    int mResultCode;
    Intent mResultData;

    /** The host's pop-up control: no host pop-ups are rebuilt, so it takes no key. */
    public static class Control
    {
        public boolean dispathKey(KeyEvent event)
        {
            return false;
        }
    }

    public void setPresenter(P presenter)
    {
        mPresenter = presenter;
    }

    public void setCoverFragmentManager(CoverFragmentManager manager)
    {
        mCoverFragmentManager = manager;
    }

    public CoverFragmentManager getCoverFragmentManager()
    {
        return mCoverFragmentManager;
    }

    /** Posts run on the main thread; messages reach handleMessage. */
    public Handler getHandler()
    {
        if (mHandler == null)
        {
            mHandler = new Handler(Looper.getMainLooper(), this);
        }
        return mHandler;
    }

    protected HandlerMessageHelper onCreateHandlerMessager()
    {
        return null;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        if (mMessager == null)
        {
            mMessager = onCreateHandlerMessager();
        }
        return mMessager != null && mMessager.handleMessage(msg);
    }

    /** Pages lie below the host's own immersive status bar. */
    public boolean getIsImmersive()
    {
        return false;
    }

    /** True when the page took the back key itself. */
    public boolean onBackPress()
    {
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return false;
    }

    public void onThemeChanged(boolean isNight)
    {
    }

    /** Registers a view for theme changes; the host's themes are not rebuilt, so it keeps its look. */
    public void addThemeView(View view)
    {
    }

    public void onSmoothScrollToTop()
    {
    }

    public boolean canRecyle()
    {
        return true;
    }

    /** Hooks a page fills in: its listeners, and its error state; the base page has neither. */
    public void initListeners()
    {
    }

    public void showErrorView()
    {
    }

    protected boolean enableGesture()
    {
        return true;
    }

    /** The page's entry animation; 0 for none. */
    protected int onCreateAnimation(boolean enter)
    {
        return 0;
    }

    public void setResult(int resultCode)
    {
        setResult(resultCode, null);
    }

    public void setResult(int resultCode, Intent data)
    {
        mResultCode = resultCode;
        mResultData = data;
    }

    /** The result of a page that this one opened for a result. */
    protected void onFragmentResult(int requestCode, int resultCode, Intent data)
    {
    }

    void deliverFragmentResult(int requestCode, int resultCode, Intent data)
    {
        onFragmentResult(requestCode, resultCode, data);
    }

    public void finish()
    {
        close();
    }

    public void finishWithoutAnimation()
    {
        close();
    }

    private void close()
    {
        if (mCoverFragmentManager != null)
        {
            mCoverFragmentManager.finishFragmentWithAnimation(this);
        }
        else if (getActivity() != null)
        {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (mPresenter != null)
        {
            mPresenter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null)
        {
            mPresenter.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (mPresenter != null)
        {
            mPresenter.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (mPresenter != null)
        {
            mPresenter.onStart();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (mPresenter != null)
        {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mPresenter != null)
        {
            mPresenter.onPause();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (mPresenter != null)
        {
            mPresenter.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (mPresenter != null)
        {
            mPresenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (mPresenter != null)
        {
            mPresenter.onDestroyView();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mPresenter != null)
        {
            mPresenter.onDestroy();
        }
    }
}
