/*
 * Pauses bitmap loading in both VolleyLoader and ImageLoader while a RecyclerView is being dragged
 * or is settling, each case only when its flag is set. Both loaders resume once scrolling goes
 * idle. Every scroll event is then passed on to an optional delegate listener, so this listener
 * can wrap another one instead of replacing it.
 */
package com.torbedor.iReader.common.util;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.cache.VolleyLoader;

public final class BitmapScrollListener extends RecyclerView.OnScrollListener {

	private boolean pauseOnDragging;
	private boolean pauseOnSettling;
	/**
	 * May be null; both callbacks check for null before forwarding.
	 */
	private RecyclerView.OnScrollListener delegate;

	public BitmapScrollListener(boolean pauseOnDragging, boolean pauseOnSettling) {
		this(pauseOnDragging, pauseOnSettling, null);
	}

	public BitmapScrollListener(boolean pauseOnDragging, boolean pauseOnSettling, RecyclerView.OnScrollListener delegate) {
		this.pauseOnDragging = pauseOnDragging;
		this.pauseOnSettling = pauseOnSettling;
		this.delegate = delegate;
	}

	@Override
	public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		switch (newState) {
			// Idle resumes both loaders with no flag check, so a pause started by either dragging
			// or settling is lifted here.
			case RecyclerView.SCROLL_STATE_IDLE:
				VolleyLoader.getInstance().resumeLoadBitmap();
				ImageLoader.getInstance().resumeLoadBitmap();
				break;
			case RecyclerView.SCROLL_STATE_DRAGGING:
				if (pauseOnDragging) {
					VolleyLoader.getInstance().pauseLoadBitmap();
					ImageLoader.getInstance().pauseLoadBitmap();
				}
				break;
			case RecyclerView.SCROLL_STATE_SETTLING:
				if (pauseOnSettling) {
					VolleyLoader.getInstance().pauseLoadBitmap();
					ImageLoader.getInstance().pauseLoadBitmap();
				}
				break;
		}
		// The delegate is called after the loaders are paused or resumed, so it runs with them
		// already in the new state.
		if (delegate != null) {
			delegate.onScrollStateChanged(recyclerView, newState);
		}
	}

	@Override
	public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		if (delegate != null) {
			delegate.onScrolled(recyclerView, dx, dy);
		}
	}

}
