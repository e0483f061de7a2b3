// Stand-in for the host app's MineRely: the account-change callbacks.
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.account.IAccountChangeCallback;

import java.util.ArrayList;
import java.util.List;

public class MineRely
{
    private static final List<IAccountChangeCallback> sCallbacks = new ArrayList<>();

    public static void addGlobalAccountChangeCallback(IAccountChangeCallback callback)
    {
        sCallbacks.add(callback);
    }

    public static void removeGlobalAccountChangeCallback(IAccountChangeCallback callback)
    {
        sCallbacks.remove(callback);
    }
}
