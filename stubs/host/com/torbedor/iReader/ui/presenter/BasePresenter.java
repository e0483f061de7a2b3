// Stand-in for the host app's presenter base: holds the view that it presents for.
package com.torbedor.iReader.ui.presenter;

public class BasePresenter<V>
{
    public V mView;

    public BasePresenter(V view)
    {
        mView = view;
    }

    public V getView()
    {
        return mView;
    }

    public boolean isViewAttached()
    {
        return mView != null;
    }
}
