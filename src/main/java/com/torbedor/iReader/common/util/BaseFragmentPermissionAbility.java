package com.torbedor.iReader.common.util;

/**
 * What a page does once a permission check is over: goes on with its business when the
 * permission is held, or takes the refusal.
 */
public abstract class BaseFragmentPermissionAbility
{
    protected abstract Object getResource();

    protected abstract void accessToBusiness();

    protected abstract void denyPermission();
}
