package com.torbedor.iReader.common.widiget.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Transforms a page of a paged RecyclerView from its position relative to the current page: 0 is
 * centred, -1 one page before, 1 one page after.
 */
public interface PageTransformer {

    void transformPage(@NonNull View page, float position);
}
