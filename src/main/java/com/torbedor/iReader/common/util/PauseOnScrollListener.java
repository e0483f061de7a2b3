package com.torbedor.iReader.common.util;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.cache.VolleyLoader;

/**
 * 用于滑动列表时，停止加载图片
 * <ul>
 * <li>配置drag和fling</li>
 * <li>配置自定义Listener</li>
 * </ul>
 *
 */
public class PauseOnScrollListener extends RecyclerView.OnScrollListener {

	private boolean pauseOnDrag;//拖动是否暂停加载
	private boolean pauseOnFling;//滑动是否暂停加载
	private RecyclerView.OnScrollListener delegate;

	/**
	 * Constructor
	 *
	 * @param pauseOnDrag whether to pause image loading while dragging
	 * @param pauseOnFling whether to pause image loading while flinging
	 */
	public PauseOnScrollListener(boolean pauseOnDrag, boolean pauseOnFling) {
		this(pauseOnDrag, pauseOnFling, null);
	}

	/**
	 * Constructor
	 *
	 * @param pauseOnDrag                    whether to pause image loading while dragging
	 * @param pauseOnFling                   whether to pause image loading while flinging
	 * @param customListener custom Listener
	 */
	public PauseOnScrollListener(boolean pauseOnDrag, boolean pauseOnFling, RecyclerView.OnScrollListener customListener) {
		this.pauseOnDrag = pauseOnDrag;
		this.pauseOnFling = pauseOnFling;
		this.delegate = customListener;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		switch (newState) {
		// Idle always resumes both loaders whatever the flags, and each resume adds an ImageLoader
		// permit.
		case RecyclerView.SCROLL_STATE_IDLE:
			VolleyLoader.getInstance().resumeLoadBitmap();
			// This getInstance() builds the loader with three threads if nothing has created it
			// earlier.
			ImageLoader.getInstance().resumeLoadBitmap();
			break;
		case RecyclerView.SCROLL_STATE_DRAGGING:
			// Pausing happens only when the matching flag was set in the constructor.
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
		default :
			break;
		}

		// The delegate sees every state change, after the loaders have been paused or resumed.
		if (delegate != null) {
			delegate.onScrollStateChanged(recyclerView, newState);
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		if (delegate != null) {
			delegate.onScrolled(recyclerView, dx, dy);
		}
	}

}
