package com.torbedor.iReader.common.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import testkit.Screen;

/** The page that opens another one for a result (as the feedback page opens the picker), and keeps what comes back. */
public class Opener extends BaseFragment
{
    public int requestCode = -1;
    public int resultCode;
    public Intent data;

    /** The program's start with this page on it; it then opens url with args. */
    public static Opener open(String url, Bundle args, String user)
    {
        ActivityBase activity = Screen.open("host://feedback", user);
        Opener opener = new Opener();
        activity.getCoverFragmentManager().startFragment(opener, null);
        Screen.settle();
        PluginRely.startActivityOrFragmentForResult(activity, url, args, 0, true);
        Screen.settle();
        return opener;
    }

    public ActivityBase activity()
    {
        return (ActivityBase) getActivity();
    }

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
}
