// Stand-in for the host app's OnThemeChangedListener: told when the app theme changes.
package com.torbedor.iReader.theme.listener;

public interface OnThemeChangedListener
{
    void onThemeChanged(boolean isDefaultTheme);
}
