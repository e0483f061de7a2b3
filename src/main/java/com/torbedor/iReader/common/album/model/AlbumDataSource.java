/*
 * Declares a contract for tracking selected images by string, counting and listing them, resetting
 * them, and reporting album folders through a callback.
 */
package com.torbedor.iReader.common.album.model;

import java.util.List;

public interface AlbumDataSource {
    interface InitAlbumCallback {
        void onInitFinish(List<AlbumFolder> folderList);
    }

    void addSelect(String image);

    void clearCacheAndSelect();

    int getSelectedCount();

    List<String> getSelectedResult();

    void removeSelect(String image);
}
