/*
 * Reports a tab-list failure to the listener's callback. It names the tab by secTabId when that is
 * non-empty and by act otherwise, and passes the original netOnly flag.
 */
package com.torbedor.iReader.common.feedback;

import android.text.TextUtils;

final class TabListFailTask
  implements Runnable
{
  private TabListListener listener;

  TabListFailTask(TabListListener listener)
  {
    this.listener = listener;
  }

  public final void run()
  {
	  String tabId;
	  if(!TextUtils.isEmpty(listener.secTabId))
		  tabId = this.listener.secTabId;
	  else
		  tabId = this.listener.act;  
	  this.listener.callback.onFail(tabId, this.listener.netOnly);
  }
}
