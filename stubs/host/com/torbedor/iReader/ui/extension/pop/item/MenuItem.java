// Stand-in for the host app's pop-up MenuItem: one entry of a pop-up list (title, icon, id).
package com.torbedor.iReader.ui.extension.pop.item;

public class MenuItem
{
    public String mTitle;
    public int mIcon;
    public int mId;

    public MenuItem(String title, int icon, int id)
    {
        mTitle = title;
        mIcon = icon;
        mId = id;
    }
}
