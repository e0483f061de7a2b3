// Stand-in for the host app's title bar MenuItem: the ids of title bar menu items.
package com.torbedor.iReader.ui.view.widget.titlebar;

public class MenuItem
{
    public static final int ITEM_ID_SURE = 1;
}
