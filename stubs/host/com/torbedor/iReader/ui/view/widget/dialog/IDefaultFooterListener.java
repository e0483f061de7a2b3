// Stand-in for the host app's IDefaultFooterListener: the button callback of a host dialog (11 = positive, 12 = negative).
package com.torbedor.iReader.ui.view.widget.dialog;

public interface IDefaultFooterListener
{
    void onEvent(int eventCode, Object data);
}
