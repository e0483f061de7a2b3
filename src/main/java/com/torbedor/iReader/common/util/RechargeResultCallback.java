/*
 * Reacts to payment results for a FeedBackPresenter. Each success shows a success toast, sets the
 * presenter's last-show-status flag and refreshes the presenter. Each failure shows a failure
 * toast. The zhiFuBao, wx and qq hooks return the base result, which is false, while the vivo and
 * nubiya hooks return true. Hooks that are not overridden, such as the start and install ones,
 * keep the base defaults.
 */
package com.torbedor.iReader.common.util;

import android.os.Message;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.plugin.PluginRely;

public final class RechargeResultCallback extends PayResultCallback {

	/**
	 * Must be non-null before any success hook runs, because those hooks call it without a check.
	 */
	private FeedBackPresenter host;
	
	public RechargeResultCallback(FeedBackPresenter host) {
		this.host = host;
	}

	///////////////////////// 支付宝回调///////////////////////////////
	@Override
	public final boolean zhiFuBaoSuccess(Message m) {
		boolean ret = super.zhiFuBaoSuccess(m);
		showResultToast(true);
		host.setUseLastShowStatus(true);
		host.refresh();
		return ret;
	}
	
	@Override
	public final boolean zhiFuBaoFail(Message m) {
		boolean ret = super.zhiFuBaoFail(m);
		showResultToast(false);
		return ret;
	}
	
	///////////////////////// 微信回调///////////////////////////////
	@Override
	public final boolean wxSuccess(Message m) {
		boolean ret = super.wxStart(m);
		showResultToast(true);
		host.setUseLastShowStatus(true);
		host.refresh();
		return ret;
	}
	
	@Override
	public final boolean wxFail(Message m) {
		boolean ret = super.wxFail(m);
		showResultToast(false);
		return ret;
	}
	
	///////////////////////// qq钱包回调///////////////////////////////
	@Override
	public final boolean qqSuccess(Message m) {
		boolean ret = super.qqSuccess(m);
		showResultToast(true);
		host.setUseLastShowStatus(true);
		host.refresh();
		return ret;
	}
	
	@Override
	public final boolean qqFail(Message m) {
		boolean ret = super.qqFail(m);
		showResultToast(false);
		return ret;
	}

	private static void showResultToast(boolean isSuccess) {
		// The success text speaks of a payment and the failure text of a recharge.
		String msg = isSuccess ? "支付成功" : "充值失败";
		PluginRely.showToast(msg);
	}

	///////////////////////// vivo钱包回调///////////////////////////////
	@Override
	public final boolean vivoSuccess(Message m) {
		showResultToast(true);
		host.setUseLastShowStatus(true);
		host.refresh();
		// Returning true, unlike the zhiFuBao, wx and qq hooks, marks the message as consumed
		// under the base class contract.
		return true;
	}

	@Override
	public final boolean vivoFail(Message m) {
		showResultToast(false);
		return true;
	}

	///////////////////////// Nubia回调///////////////////////////////

	// nubia 回调不经过PayMessageDispatcher分发。
	@Override
	public final boolean nubiyaSuccess(Message m) {
		showResultToast(true);
		host.setUseLastShowStatus(true);
		host.refresh();
		return true;
	}

	@Override
	public final boolean nubiyaFail(Message m) {
		showResultToast(false);
		return true;
	}

}
