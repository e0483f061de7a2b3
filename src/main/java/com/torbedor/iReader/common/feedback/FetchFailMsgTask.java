/*
 * Reports failure code 12 with the response's msg field to the listener's callback; optString
 * gives an empty string when msg is absent.
 */
package com.torbedor.iReader.common.feedback;

import org.json.JSONObject;

final class FetchFailMsgTask
  implements Runnable
{
  private JSONObject response;
  private PreviewHttpListener loader;

  FetchFailMsgTask(PreviewHttpListener loader, JSONObject response)
  {
    this.loader = loader;
    this.response = response;
  }

  public final void run()
  {
    this.loader.callback.onFetchFail(12,this.response.optString("msg"));
  }
}
