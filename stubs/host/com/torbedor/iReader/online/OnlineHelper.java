// Stand-in for the host app's OnlineHelper (its web pages' message helper, for hosts before 750): handles nothing here.
package com.torbedor.iReader.online;

import android.app.Activity;
import android.os.Handler;

import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class OnlineHelper extends HandlerMessageHelper
{
    public OnlineHelper(Activity activity, Object webView, Handler.Callback callback, BaseFragment fragment)
    {
    }
}
