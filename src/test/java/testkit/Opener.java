package testkit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/** A host page that opens a plug-in page for a result (request 7), as the host's pages do, and keeps what comes back. */
public class Opener extends BaseFragment
{
    public int requestCode = -1;
    public int resultCode;
    public Intent data;

    /** The program's start with this page on it; it then opens url with args. */
    public static Opener open(String url, Bundle args, String user)
    {
        ActivityBase activity = Screen.open("host://opener", user);
        Opener opener = new Opener();
        activity.getCoverFragmentManager().startFragment(opener, null);
        Screen.settle();
        PluginRely.startActivityOrFragmentForResult(activity, url, args, 7, false);
        Screen.settle();
        return opener;
    }

    /** The same for a member of an enterprise company (the setting app.company). */
    public static Opener openInCompany(String user, String company, String url, Bundle args)
    {
        System.setProperty("app.company", company);
        return open(url, args, user);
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
