package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.album.model.PreviewImagesFInterface;

/**
 * Reports a network result, so fromCache is false.
 */
final class FetchSuccessTask
  implements Runnable
{
  private PreviewImagesFInterface previewImages;
  private PreviewHttpListener loader;

  FetchSuccessTask(PreviewHttpListener paramPreviewHttpListener, PreviewImagesFInterface paramPreviewImagesFInterface)
  {
    this.loader = paramPreviewHttpListener;
    this.previewImages = paramPreviewImagesFInterface;
  }

  public final void run()
  {
    this.loader.callback.onFetchSuccess(this.previewImages, false);
  }
}
