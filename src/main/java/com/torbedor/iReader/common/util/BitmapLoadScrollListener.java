package com.torbedor.iReader.common.util;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.cache.VolleyLoader;

/**
 * Pauses VolleyLoader bitmap loading while the list drags or settles, as the flags select, and
 * resumes at idle. Every callback is forwarded to the optional delegate.
 */
public final class BitmapLoadScrollListener extends RecyclerView.OnScrollListener {
    private RecyclerView.OnScrollListener delegate;
    private boolean pauseOnDrag;
    private boolean pauseOnSettle;

    public BitmapLoadScrollListener(boolean z, boolean z2) {
        this(z, z2, null);
    }

    public BitmapLoadScrollListener(boolean z, boolean z2, RecyclerView.OnScrollListener onScrollListener) {
        this.pauseOnDrag = z;
        this.pauseOnSettle = z2;
        this.delegate = onScrollListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        // These are RecyclerView scroll states: 0 idle, 1 dragging, 2 settling. Idle always
        // resumes loading, regardless of the flags.
        if (i != 0) {
            if (i != 1) {
                if (i == 2 && this.pauseOnSettle) {
                    VolleyLoader.getInstance().pauseLoadBitmap();
                }
            } else if (this.pauseOnDrag) {
                VolleyLoader.getInstance().pauseLoadBitmap();
            }
        } else {
            VolleyLoader.getInstance().resumeLoadBitmap();
        }
        if (this.delegate != null) {
            this.delegate.onScrollStateChanged(recyclerView, i);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        if (this.delegate != null) {
            this.delegate.onScrolled(recyclerView, i, i2);
        }
    }
}
