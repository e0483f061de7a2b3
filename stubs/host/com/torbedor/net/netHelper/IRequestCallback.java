// Stand-in for the host app's IRequestCallback: NetHelper's answer, the envelope's body as T or the failure.
package com.torbedor.net.netHelper;

import com.torbedor.iReader.common.Fetcher.netHelper.NetException;

public interface IRequestCallback<T>
{
    void onSuccess(T model, boolean isCacheData);

    void onFailed(NetException e);
}
