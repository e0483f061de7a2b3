/*
 * Pauses bitmap loading in both VolleyLoader and ImageLoader while a RecyclerView is dragged or
 * flung, as chosen by two flags, and resumes it when scrolling stops. Every scroll callback is
 * then handed to an optional wrapped listener, so a caller keeps its own scroll handling while
 * using this one.
 */
package com.torbedor.iReader.common.util;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.cache.VolleyLoader;

/**
 * 列表滑动时暂停加载图片
 */
public class ScrollImageLoadListener extends RecyclerView.OnScrollListener {
    private boolean pauseOnDrag; //列表拖动的时候是否进行暂停加载
    private boolean pauseOnFling; // 列表惯性滚动过程中是否进行暂停加载
    /**
     * Optional listener that receives each scroll callback after this class has acted; null means
     * there is none to forward to.
     */
    private RecyclerView.OnScrollListener wrappedListener;

    public ScrollImageLoadListener(boolean pauseOnDrag, boolean pauseOnFling) {
        this(pauseOnDrag, pauseOnFling, null);
    }

    public ScrollImageLoadListener(boolean pauseOnDrag, boolean pauseOnFling, RecyclerView.OnScrollListener customListener) {
        this.pauseOnDrag = pauseOnDrag;
        this.pauseOnFling = pauseOnFling;
        wrappedListener = customListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        switch (scrollState) {
            // Idle resumes both loaders whatever the flags are, so any pause started during a drag
            // or fling ends here.
            case RecyclerView.SCROLL_STATE_IDLE: // 列表停止滑动, 需要继续加载图片
                VolleyLoader.getInstance().resumeLoadBitmap();
                ImageLoader.getInstance().resumeLoadBitmap();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING: // 列表滑动中，如果pauseOnDrag为true，则暂停加载图片
                if (pauseOnDrag) {
                    VolleyLoader.getInstance().pauseLoadBitmap();
                    ImageLoader.getInstance().pauseLoadBitmap();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING: // 列表惯性滚动过程中，如果pauseOnFling为true，则暂停加载图片
                if (pauseOnFling) {
                    VolleyLoader.getInstance().pauseLoadBitmap();
                    ImageLoader.getInstance().pauseLoadBitmap();
                }
                break;
        }
        // Forwarding happens after the pause or resume, and for every state, including values the
        // switch does not match.
        if (wrappedListener != null) {
            wrappedListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        if (wrappedListener != null) {
            wrappedListener.onScrolled(view, dx, dy);
        }
    }

}
