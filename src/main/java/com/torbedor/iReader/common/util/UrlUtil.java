/*
 * String helpers for request URLs: tagging a URL with fixed plugin parameters, appending an
 * encoded query map, and normalizing null-like text to trimmed strings.
 */
package com.torbedor.iReader.common.util;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Map;

public class UrlUtil
{
    public static String appendPluginInfo(String url)
    {
        // Null or empty input comes back unchanged; otherwise both pairs are appended, each
        // starting with &.
        if (TextUtils.isEmpty(url))
        {
            return url;
        }

        StringBuilder sb = new StringBuilder(url);
        sb.append("&pluginVersion=75");
        sb.append("&pluginName=pluginwebdiff_bookstore3");

        return sb.toString();
    }

    public static String appendUrlQuery(String visitUrl, Map<String, String> parameter)
    {
        if (parameter != null && parameter.size() > 0)
        {
            StringBuilder sb = new StringBuilder(visitUrl);
            // The first pair starts with ? only if the URL has no ? yet. For example, "a?x=1" with
            // {k: "v w"} gives "a?x=1&k=v+w". Values are encoded with the platform default
            // charset, but keys are not.
            boolean isMark = !visitUrl.contains("?");
            for (Map.Entry<String, String> entry : parameter.entrySet())
            {
                if (isMark)
                {
                    sb.append("?");
                    isMark = false;
                } else
                    sb.append("&");

                sb.append(entry.getKey());
                sb.append("=");
                sb.append(URLEncoder.encode(entry.getValue()));
                visitUrl = sb.toString();
            }
        }
        return visitUrl;
    }

    /**
     * Returns an empty string for null or for "null" with any surrounding spaces; anything else
     * comes back trimmed, so " ab " gives "ab".
     */
    public static String parseEmpty(String value)
    {
        String result = value;
        if (value == null)
        {
            result = "";
        } else if ("null".equals(value.trim()))
        {
            result = "";
        }
        return result.trim();
    }
}
