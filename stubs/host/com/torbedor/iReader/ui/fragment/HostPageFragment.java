// Stand-in for the host app's own pages (web view, main page, shelf, notes...): a plain page that shows where it leads.
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class HostPageFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        TextView text = new TextView(getContext());
        text.setBackgroundColor(0xFFFFFFFF);
        text.setPadding(32, 32, 32, 32);
        text.setText(getArguments() == null ? "" : getArguments().getString("url"));
        return text;
    }
}
