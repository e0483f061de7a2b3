/*
 * Pixel sizes for 50 dp and 320 dp, computed once when the class loads.
 */
package com.torbedor.iReader.common.util;

import com.torbedor.iReader.plugin.PluginRely;

public class ImageSizes {
    public static final int smallSizePx = CommonUtil.dipToPixel(PluginRely.getAppContext(), 50);
    public static final int largeSizePx = CommonUtil.dipToPixel(PluginRely.getAppContext(), 320);
}
