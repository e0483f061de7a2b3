/*
 * Second half of the selection bounce: it scales an AlbumImageHolder's layout from 1.3x back to
 * 1.0x. It does nothing if that layout is null.
 */
package com.torbedor.iReader.common.adapter.viewholder;

final class AlbumImageScaleRunnable implements Runnable{
    private AlbumImageHolder holder;

    AlbumImageScaleRunnable(AlbumImageHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        if (holder.imageLayout != null) {
            holder.imageLayout.scaleView(1.3F, 1.0F,
                    1.3F, 1.0F, null);
        }
    }

}
