/*
 * Wraps the channel container returned by PluginRely's send calls so that cancel() forwards to it;
 * a null container makes cancel() do nothing.
 */
package com.torbedor.bookstore4.util.network;

import androidx.annotation.Nullable;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Cancel the http request.
 */
public class HttpCancelable implements Cancelable {

    @Nullable
    private PluginRely.HttpChannelContainer channelContainer;

    public HttpCancelable(@Nullable PluginRely.HttpChannelContainer httpChannelContainer) {
        this.channelContainer = httpChannelContainer;
    }

    @Override
    public void cancel() {
        if (channelContainer != null) {
            channelContainer.cancel();
        }
    }

}
