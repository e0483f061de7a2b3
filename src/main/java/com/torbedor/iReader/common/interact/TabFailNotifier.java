/*
 * A Runnable that reports a failed tab request to the listener's callback, along with the
 * listener's netOnly flag. It names the second-level tab id when one is set and the first-level
 * tab id otherwise.
 */
package com.torbedor.iReader.common.interact;

import android.text.TextUtils;

final class TabFailNotifier implements Runnable {
	private TabHttpListener listener;

	TabFailNotifier(TabHttpListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		listener.callback.onFail(
				!TextUtils.isEmpty(listener.secTabId) ? listener.secTabId : listener.tabId,
				listener.netOnly);
	}

}
