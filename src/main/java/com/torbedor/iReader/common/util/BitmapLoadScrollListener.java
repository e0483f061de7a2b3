/*
 * Pauses bitmap loading in the shared VolleyLoader while a RecyclerView scrolls and resumes it
 * when scrolling stops. Every callback is then forwarded to an optional delegate listener.
 */
package com.torbedor.iReader.common.util;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.cache.VolleyLoader;

public final class BitmapLoadScrollListener extends RecyclerView.OnScrollListener {
    private RecyclerView.OnScrollListener delegate;
    private boolean pauseOnDrag;
    private boolean pauseOnSettle;

    public BitmapLoadScrollListener(boolean pauseOnDrag, boolean pauseOnSettle) {
        this(pauseOnDrag, pauseOnSettle, null);
    }

    public BitmapLoadScrollListener(boolean pauseOnDrag, boolean pauseOnSettle, RecyclerView.OnScrollListener onScrollListener) {
        this.pauseOnDrag = pauseOnDrag;
        this.pauseOnSettle = pauseOnSettle;
        this.delegate = onScrollListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only the idle state resumes loading. With pauseOnDrag true and pauseOnSettle false, a
        // drag pauses loading, the fling that follows keeps it paused, and the return to idle
        // resumes it.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING && this.pauseOnSettle) {
                    VolleyLoader.getInstance().pauseLoadBitmap();
                }
            } else if (this.pauseOnDrag) {
                VolleyLoader.getInstance().pauseLoadBitmap();
            }
        } else {
            VolleyLoader.getInstance().resumeLoadBitmap();
        }
        // The delegate is null when the listener is built with the two-argument constructor. It is
        // told of the state change only after loading has been paused or resumed.
        if (this.delegate != null) {
            this.delegate.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (this.delegate != null) {
            this.delegate.onScrolled(recyclerView, dx, dy);
        }
    }
}
