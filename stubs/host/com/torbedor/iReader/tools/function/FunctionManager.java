// Stand-in for the host app's FunctionManager: the named-function bus; this host has no sensor analytics, so its switch answers off.
package com.torbedor.iReader.tools.function;

public class FunctionManager
{
    private static final FunctionManager INSTANCE = new FunctionManager();

    public static FunctionManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * "SendSensorTrackEventSwitch" answers Boolean.FALSE; any other name does nothing and
     * answers null.
     */
    public Object invokeFunction(String name, Object arg)
    {
        if ("SendSensorTrackEventSwitch".equals(name))
        {
            return Boolean.FALSE;
        }
        return null;
    }
}
