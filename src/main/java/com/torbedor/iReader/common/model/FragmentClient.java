/*
 * Pairs a BaseFragment with a saved-state Bundle. setInitialSavedState captures a fragment's state
 * into a new Bundle and keeps it only when the fragment wrote something into it.
 */
package com.torbedor.iReader.common.model;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class FragmentClient {
    BaseFragment fragment = null;
    Bundle saveState = null;

    public FragmentClient() {

    }

    public FragmentClient(BaseFragment fragment) {
        this.fragment = fragment;
        this.fragment.getClass().getName();
        this.fragment.getArguments();
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public Bundle getSaveState() {
        return saveState;
    }

    /**
     * An empty result leaves any previously stored saveState unchanged.
     */
    public void setInitialSavedState(Fragment f) {
        Bundle bundle = new Bundle();
        f.onSaveInstanceState(bundle);
        if (!bundle.isEmpty()) {
            saveState = bundle;
        }

    }

    public void setSaveState(Bundle saveState) {
        this.saveState = saveState;
    }

    public void setfragment(BaseFragment fragment) {
        this.fragment = fragment;
    }


}
