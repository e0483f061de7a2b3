// Stand-in for the host app's activity, and the program's start: it opens the plug-in URL of its intent and stacks pages on itself.
package com.torbedor.iReader.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

public class ActivityBase extends AppCompatActivity
{
    private CoverFragmentManager mCoverFragmentManager;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PluginRely.setCurrActivity(this);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        mCoverFragmentManager = new CoverFragmentManager(this, container.getId());
        Intent intent = getIntent();
        String url = intent.getDataString() != null ? intent.getDataString() : intent.getStringExtra("url");
        if (url != null && savedInstanceState == null)
        {
            PluginRely.startActivityOrFragment(this, url, intent.getExtras());
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        PluginRely.setCurrActivity(this);
    }

    public CoverFragmentManager getCoverFragmentManager()
    {
        return mCoverFragmentManager;
    }

    /** Messages go to the top page's handleMessage. */
    public Handler getHandler()
    {
        if (mHandler == null)
        {
            mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback()
            {
                @Override
                public boolean handleMessage(Message msg)
                {
                    BaseFragment top = mCoverFragmentManager.getTopFragment();
                    return top != null && top.handleMessage(msg);
                }
            });
        }
        return mHandler;
    }

    @Override
    public void onBackPressed()
    {
        if (!mCoverFragmentManager.onBackPress())
        {
            super.onBackPressed();
        }
    }
}
