/*
 * No-op implementation of PayResultListener in which every hook returns false, so a subclass
 * overrides only the outcomes it handles and the rest report the message as not handled.
 */
package com.torbedor.iReader.common.util;

import android.os.Message;

/**
 * An override that ends by returning super's result reports not handled, whatever work it did
 * first.
 */
public class PayResultAdapter implements PayResultListener
{
    @Override
    public boolean nubiyaFail(Message msg)
    {
        return false;
    }

    @Override
    public boolean nubiyaSuccess(Message msg)
    {
        return false;
    }

    @Override
    public boolean qqFail(Message msg)
    {
        return false;
    }

    @Override
    public boolean qqStart(Message msg)
    {
        return false;
    }

    @Override
    public boolean qqSuccess(Message msg)
    {
        return false;
    }

    @Override
    public boolean vivoFail(Message msg)
    {
        return false;
    }

    @Override
    public boolean vivoStart(Message msg)
    {
        return false;
    }

    /**
     * PayMessageDispatcher sends both 635 and 642 here, so an override can tell them apart by
     * msg.what.
     */
    @Override
    public boolean vivoSuccess(Message msg)
    {
        return false;
    }

    @Override
    public boolean wxFail(Message msg)
    {
        return false;
    }

    @Override
    public boolean wxStart(Message msg)
    {
        return false;
    }

    @Override
    public boolean wxSuccess(Message msg)
    {
        return false;
    }

    @Override
    public boolean zhiFuBaoClient(Message msg)
    {
        return false;
    }

    @Override
    public boolean zhiFuBaoFail(Message msg)
    {
        return false;
    }

    @Override
    public boolean zhiFuBaoInstall(Message msg)
    {
        return false;
    }

    @Override
    public boolean zhiFuBaoResult(Message msg)
    {
        return false;
    }

    @Override
    public boolean zhiFuBaoSDK(Message msg)
    {
        return false;
    }

    @Override
    public boolean zhiFuBaoShow(Message msg)
    {
        return false;
    }

    @Override
    public boolean zhiFuBaoSuccess(Message msg)
    {
        return false;
    }
}
