/*
 * Pixel sizes for 50dp and 320dp, computed once when the class first loads, using the app context.
 */
package com.torbedor.iReader.common.util;

import com.torbedor.iReader.plugin.PluginRely;

public final class ImageDimens {
    public static final int iconSize = AppUtil.dipToPixel(PluginRely.getAppContext(), 50);
    public static final int coverWidth = AppUtil.dipToPixel(PluginRely.getAppContext(), 320);
}
