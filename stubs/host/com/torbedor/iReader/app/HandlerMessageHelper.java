// Stand-in for the host app's handler-message helper: the host's own messages; none are handled here.
package com.torbedor.iReader.app;

import android.os.Message;

public class HandlerMessageHelper
{
    public boolean handleMessage(Message msg)
    {
        return false;
    }
}
