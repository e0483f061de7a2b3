package com.torbedor.iReader.common.widiget.recyclerview;

/**
 * Makes a fling or a drag of a RecyclerView stop on a single page (androidx's helper).
 */
public class PagerSnapHelper extends androidx.recyclerview.widget.PagerSnapHelper {
}
