// Stand-in for the host app's PluginUtil: builds plug-in URLs.
package com.torbedor.iReader.plugin;

public class PluginUtil
{
    public static String makePluginUrl(String pluginId, String fragmentName)
    {
        return "plugin://" + pluginId + "/" + fragmentName;
    }
}
