/*
 * When run, reports failure code 10 with an empty message to the listener's callback.
 */
package com.torbedor.iReader.common.feedback;

final class FetchFailCode10Task
  implements Runnable
{
  private PreviewHttpListener loader;

  FetchFailCode10Task(PreviewHttpListener loader)
  {
    this.loader = loader;
  }

  public final void run()
  {
    this.loader.callback.onFetchFail(10, "");
  }
}
