package com.torbedor.iReader.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import org.robolectric.Robolectric;

import stubserver.AppServer;
import testkit.Screen;

/** A host page that opens a plug-in page for a result, as the host does, and keeps the result. */
public class OpenerPage extends BaseFragment
{
    int requestCode = -1;
    int resultCode;
    Intent data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new View(getContext());
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data)
    {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    /** Starts the server for the user of the company, shows this page, then opens url over it with args for request 7. */
    static OpenerPage open(String user, String company, String url, Bundle args)
    {
        AppServer.start();
        System.setProperty("app.user", user);
        System.setProperty("app.company", company);
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        OpenerPage opener = new OpenerPage();
        activity.getCoverFragmentManager().startFragment(opener, null);
        Screen.settle();
        PluginRely.startActivityOrFragmentForResult(activity, url, args, 7, false);
        Screen.settle();
        return opener;
    }
}
