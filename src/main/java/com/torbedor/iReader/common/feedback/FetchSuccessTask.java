/*
 * When run, passes the parsed preview images to the listener's callback with the flag false,
 * whereas CacheCallbackListener passes true and calls the callback directly.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.album.model.PreviewImagesFInterface;

final class FetchSuccessTask
  implements Runnable
{
  private PreviewImagesFInterface previewImages;
  private PreviewHttpListener loader;

  FetchSuccessTask(PreviewHttpListener loader, PreviewImagesFInterface previewImages)
  {
    this.loader = loader;
    this.previewImages = previewImages;
  }

  public final void run()
  {
    this.loader.callback.onFetchSuccess(this.previewImages, false);
  }
}
