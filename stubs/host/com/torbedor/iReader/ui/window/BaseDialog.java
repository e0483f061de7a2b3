// Stand-in for the host app's BaseDialog: a title-less Dialog that subclasses fill in onCreate.
package com.torbedor.iReader.ui.window;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class BaseDialog extends Dialog
{
    public BaseDialog(Context context)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
