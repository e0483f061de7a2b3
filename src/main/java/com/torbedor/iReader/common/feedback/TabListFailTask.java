package com.torbedor.iReader.common.feedback;

import android.text.TextUtils;

final class TabListFailTask
  implements Runnable
{
  private TabListListener listener;

  TabListFailTask(TabListListener paramTabListListener)
  {
    this.listener = paramTabListListener;
  }

  public final void run()
  {
	  String str;
	  // Reports secTabId when set, otherwise act, so the callback can tell which list failed.
	  if(!TextUtils.isEmpty(listener.secTabId))
		  str = this.listener.secTabId;
	  else
		  str = this.listener.act;  
	  this.listener.callback.onFail(str, this.listener.netOnly);
  }
}
