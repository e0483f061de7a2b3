/*
 * Treats a cached response as usable only when it parses into preview images with a non-empty
 * list, and in that case calls the FetchCallback directly with the flag true.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.album.model.PreviewImagesFInterface;
import com.torbedor.iReader.plugin.PluginRely;

final class CacheCallbackListener
  implements PluginRely.IPluginHttpCacheListener
{
  private FetchCallback listener;

  CacheCallbackListener(FetchCallback listener)
  {
    this.listener = listener;
  }

  public final <T> boolean isCacheAvailable(String response, Object[] extras)
  {
	PreviewImagesFInterface img = PayMessageHandler.parseImages(response);
    boolean available = (img != null) && (img.lists != null) && (img.lists.size() > 0);
    FetchCallback callback = this.listener;
    if ((callback != null) && (available))
      callback.onFetchSuccess(img, true);
    return available;
  }
}
