/*
 * Network listener for HttpDataLoader. Event 0 posts a LoaderFailTask and event 5 a
 * LoaderSuccessTask to the loader's main handler, passing the event type on as the callback's
 * state; other events are ignored.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.plugin.PluginRely;

final class LoaderHttpListener implements PluginRely.IPluginHttpListener {
    final HttpDataLoader owner;

    LoaderHttpListener(HttpDataLoader owner) {
        this.owner = owner;
    }

    @Override
    public final <T> void onHttpEvent(int type, Object response, Object... params) {
        switch (type) {
            case 0: {
                owner.mainHandler.post(new LoaderFailTask(this, response, type, params));
            }
            break;
            case 5: {
                owner.mainHandler.post(new LoaderSuccessTask(this, response, type, params));
            }
            break;
        }
    }
}
