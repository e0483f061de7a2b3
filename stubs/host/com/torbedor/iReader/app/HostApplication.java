// Stand-in for the host app's application object: it hands its context to APP.
package com.torbedor.iReader.app;

import android.app.Application;

public class HostApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        APP.sContext = this;
    }
}
