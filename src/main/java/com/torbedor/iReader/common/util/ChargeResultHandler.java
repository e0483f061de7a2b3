/*
 * Reacts to payment outcomes, delivered as calls from a dispatcher such as PayMessageDispatcher,
 * by toasting a success or failure text. On success it also sets the presenter's last-show-status
 * flag and asks it to refresh. Only the Fail and Success hooks are overridden, so the start,
 * install and other hooks keep PayResultAdapter's false result. The nubiya and vivo overrides
 * always report the message as handled by returning true, while the qq, wx and zhiFuBao overrides
 * return whatever the superclass method they call returns.
 */
package com.torbedor.iReader.common.util;

import android.os.Message;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.plugin.PluginRely;

public class ChargeResultHandler extends PayResultAdapter
{
    /**
     * Set only in the constructor; every success hook calls it without a check, so it must be
     * non-null.
     */
    private FeedBackPresenter mPresenter;

    public ChargeResultHandler(FeedBackPresenter presenter)
    {
        mPresenter = presenter;
    }

    private void showChargeToast(boolean isSuccess)
    {
        // True picks the success text and false the failure text; both are fixed strings, not read
        // from resources.
        PluginRely.showToast(isSuccess ? "支付成功" : "充值失败");
    }

    @Override
    public boolean nubiyaFail(Message msg)
    {
        showChargeToast(false);
        return true;
    }

    @Override
    public boolean nubiyaSuccess(Message msg)
    {
        showChargeToast(true);
        // In each success hook the flag is set before refresh() runs, so the refresh already sees
        // it on.
        mPresenter.setUseLastShowStatus(true);
        mPresenter.refresh();
        return true;
    }

    @Override
    public boolean qqFail(Message msg)
    {
        showChargeToast(false);
        return super.qqFail(msg);
    }

    @Override
    public boolean qqSuccess(Message msg)
    {
        showChargeToast(true);
        mPresenter.setUseLastShowStatus(true);
        mPresenter.refresh();
        return super.qqSuccess(msg);
    }

    @Override
    public boolean vivoFail(Message msg)
    {
        showChargeToast(false);
        return true;
    }

    @Override
    public boolean vivoSuccess(Message msg)
    {
        showChargeToast(true);
        mPresenter.setUseLastShowStatus(true);
        mPresenter.refresh();
        return true;
    }

    @Override
    public boolean wxFail(Message msg)
    {
        showChargeToast(false);
        return super.wxFail(msg);
    }

    @Override
    public boolean wxSuccess(Message msg)
    {
        showChargeToast(true);
        mPresenter.setUseLastShowStatus(true);
        mPresenter.refresh();
        return super.wxStart(msg);
    }

    @Override
    public boolean zhiFuBaoFail(Message msg)
    {
        showChargeToast(false);
        return super.zhiFuBaoFail(msg);
    }

    @Override
    public boolean zhiFuBaoSuccess(Message msg)
    {
        showChargeToast(true);
        mPresenter.setUseLastShowStatus(true);
        mPresenter.refresh();
        return super.zhiFuBaoSuccess(msg);
    }
}
