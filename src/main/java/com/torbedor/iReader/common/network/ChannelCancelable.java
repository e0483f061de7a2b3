/*
 * Adapts a plugin HTTP channel container to Cancelable so a network request can join a
 * CancelableSet; a null container makes cancel() do nothing.
 */
package com.torbedor.iReader.common.network;

import androidx.annotation.Nullable;

import com.torbedor.iReader.plugin.PluginRely;

public class ChannelCancelable implements Cancelable {
    private @Nullable
    PluginRely.HttpChannelContainer container;

    public ChannelCancelable(@Nullable final PluginRely.HttpChannelContainer container) {
        this.container = container;
    }

    @Override
    public void cancel() {
        if (container != null) {
            container.cancel();
        }
    }
}
