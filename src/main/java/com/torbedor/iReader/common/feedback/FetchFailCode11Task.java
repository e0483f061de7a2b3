/*
 * When run, reports failure code 11 with an empty message to the listener's callback.
 */
package com.torbedor.iReader.common.feedback;

final class FetchFailCode11Task
  implements Runnable
{
  private PreviewHttpListener loader;

  FetchFailCode11Task(PreviewHttpListener loader)
  {
    this.loader = loader;
  }

  public final void run()
  {
    this.loader.callback.onFetchFail(11,"");
  }
}
