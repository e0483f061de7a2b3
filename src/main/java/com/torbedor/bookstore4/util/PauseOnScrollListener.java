/*
 * Pauses image loading in both VolleyLoader and ImageLoader while a RecyclerView is dragged or
 * flung, each according to its own flag, and resumes both when scrolling comes to rest. Every
 * event is then forwarded to an optional delegate listener.
 */
package com.torbedor.bookstore4.util;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.cache.VolleyLoader;

/**
 * 滚动时暂停图片加载（RecyclerView专用）
 */
public class PauseOnScrollListener extends RecyclerView.OnScrollListener {

    private boolean pauseOnDrag;
    private boolean pauseOnFling;
    private RecyclerView.OnScrollListener delegate;

    public PauseOnScrollListener(boolean pauseOnDrag, boolean pauseOnFling) {
        this(pauseOnDrag, pauseOnFling, null);
    }

    public PauseOnScrollListener(boolean pauseOnDrag, boolean pauseOnFling, RecyclerView.OnScrollListener customListener) {
        this.pauseOnDrag = pauseOnDrag;
        this.pauseOnFling = pauseOnFling;
        delegate = customListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
        // Any other scroll state changes nothing, and the event is still forwarded to the delegate
        // below.
        switch (scrollState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Coming to rest always resumes both loaders, whatever the two flags say;
                // ImageLoader adds a permit only if it was actually paused.
                VolleyLoader.getInstance().resumeLoadBitmap();
                // The first getInstance call from here creates the ImageLoader singleton with
                // three threads.
                ImageLoader.getInstance().resumeLoadBitmap();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnDrag) {
                    VolleyLoader.getInstance().pauseLoadBitmap();
                    ImageLoader.getInstance().pauseLoadBitmap();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling) {
                    VolleyLoader.getInstance().pauseLoadBitmap();
                    ImageLoader.getInstance().pauseLoadBitmap();
                }
                break;
        }
        // The delegate runs after pausing or resuming, so it already sees the new loader state.
        if (delegate != null) {
            delegate.onScrollStateChanged(recyclerView, scrollState);
        }
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (delegate != null) {
            delegate.onScrolled(recyclerView, dx, dy);
        }
    }
}
