package com.torbedor.iReader.common.adapter.viewholder;

/**
 * A row that brings itself up to date when its page comes back to the front, after the user left
 * it for another page.
 */
public interface ResumableViewHolder
{
    void onResume();
}
