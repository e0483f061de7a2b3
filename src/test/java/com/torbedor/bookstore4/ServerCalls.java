package com.torbedor.bookstore4;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.HashMap;
import java.util.Map;

/** Requests a test sends to the server replacement itself, as another device of the same user would. */
public final class ServerCalls
{
    /** A signed GET of path with act and the pairs (name, value...), as the user; the answer. */
    public static JSONObject get(String path, String user, String act, String... pairs) throws Exception
    {
        Map<String, String> params = new HashMap<>();
        params.put("usr", user);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("act", act);
        for (int i = 0; i < pairs.length; i += 2)
        {
            params.put(pairs[i], pairs[i + 1]);
        }
        PluginRely.addSignParam(params);
        return JSON.parseObject(PluginRely.fetch(PluginRely.URL_BASE_PHP + path + "?"
                + PluginRely.getUrledParamStr(params, null), null));
    }

    /** As get, with one more parameter outside the signature (as the cart's "books"). */
    public static JSONObject getPlus(String path, String user, String act, String name, String value) throws Exception
    {
        Map<String, String> params = new HashMap<>();
        params.put("usr", user);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("act", act);
        PluginRely.addSignParam(params);
        params.put(name, value);
        return JSON.parseObject(PluginRely.fetch(PluginRely.URL_BASE_PHP + path + "?"
                + PluginRely.getUrledParamStr(params, null), null));
    }
}
