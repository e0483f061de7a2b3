package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.album.model.PreviewImagesFInterface;
import com.torbedor.iReader.plugin.PluginRely;

final class CacheCallbackListener
  implements PluginRely.IPluginHttpCacheListener
{
  private FetchCallback listener;

  CacheCallbackListener(FetchCallback paramFetchCallback)
  {
    this.listener = paramFetchCallback;
  }

  /**
   * The cache counts as usable only when the parsed lists are non-empty. Success is then reported
   * directly from this call with fromCache true, not posted through a handler.
   */
  public final <T> boolean isCacheAvailable(String paramString, Object[] paramArrayOfObject)
  {
	PreviewImagesFInterface img = PayMessageHandler.parseImages(paramString);
    boolean bool = (img != null) && (img.lists != null) && (img.lists.size() > 0);
    FetchCallback localFetchCallback = this.listener;
    if ((localFetchCallback != null) && (bool))
      localFetchCallback.onFetchSuccess(img, true);
    return bool;
  }
}
