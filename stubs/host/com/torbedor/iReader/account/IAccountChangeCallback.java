// Stand-in for the host app's account-change callback.
package com.torbedor.iReader.account;

public interface IAccountChangeCallback
{
    boolean onBeforeAccountChange(String oldUser, String newUser);

    boolean onAfterAccountChange(String oldUser, String newUser);
}
