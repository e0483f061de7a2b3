// Stand-in for the host app's ITitlebarMenu: a title bar menu view that takes the bar's tint.
package com.torbedor.iReader.ui.view.widget.titlebar;

public interface ITitlebarMenu
{
    void setColorFilter(int color);
}
