/*
 * Image-load callback for a book note row's cover. A delivered bitmap is shown only when the cover
 * view's tag still equals the response's cache key, so a response for a key the row no longer
 * shows is dropped. The cover animates only when setCoverBitmap accepts the bitmap.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.ImageUtil;

final class BookNoteCoverListener implements ImageListener {

    private BookNoteHolder holder;

    BookNoteCoverListener(BookNoteHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onResponse(ImageContainer response, boolean isImmediate) {
        String coverTag = (String) holder.bookNoteView.mCover.getTag();
        // A null tag, a recycled bitmap or a different key skips the update entirely.
        if (null != coverTag && !ImageUtil.isRecycle(response.mBitmap) && response.mCacheKey.equals(coverTag)) {
            if (holder.bookNoteView.mCover.setCoverBitmap(response.mBitmap))
                holder.bookNoteView.mCover.startCoverAnimation();
        }
    }

    @Override
    public final void onErrorResponse(ErrorVolley error) {

    }
}
