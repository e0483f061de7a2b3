/*
 * Span lookup for a GridLayoutManager that reads the manager's span count on each call, so with 4
 * columns position 0 fills all 4 cells and every other position takes 1.
 */
package com.torbedor.iReader.common.album.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

final class ImageGridAdapter$1 extends GridLayoutManager.SpanSizeLookup {
  private ImageGridAdapter adapter;
  private GridLayoutManager manager;

  ImageGridAdapter$1(ImageGridAdapter adapter, GridLayoutManager manager) {
    this.adapter = adapter;
    this.manager = manager;
  }

  // the first item spans the whole row
  public int getSpanSize(int position) {
    return position == 0 ? this.manager.getSpanCount()
        : 1;
  }
}
