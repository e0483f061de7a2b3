/*
 * Scans the MediaStore for JPEG and PNG images, newest modified first, and groups them into albums
 * on the thread that runs it. Every image goes into one general album named by the repository, and
 * also into an album for its parent directory, created the first time that directory appears. When
 * at least one image was found, the repository's folder map is replaced with these albums keyed by
 * path, in list order. The album list is then posted through the repository's main handler to the
 * callback, even when the query returned no cursor.
 */
package com.torbedor.iReader.common.album.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

class AlbumRepository$1 implements Runnable {
  final AlbumRepository repository;
  private Context context;

  AlbumRepository$1(AlbumRepository repository, Context context) {
    this.repository  = repository;
    this.context = context;
  }

  @Override
  public void run() {
    Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    String[] projection = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.DISPLAY_NAME};
    // Each placeholder is bound in order from selectionArgs, so a row matches when its MIME type
    // equals any one of the three values.
    String selection = MediaStore.Images.ImageColumns.MIME_TYPE + "=? or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=? or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?";
    String[] selectionArgs = new String[]{"image/jpeg", "image/png", "image/jpg"};
    ContentResolver cResolver = context.getContentResolver();
    // Descending order makes the first row seen for any directory its most recently modified
    // image, which both cover choices below rely on.
    String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";
    List<AlbumFolder> folders;
    Cursor cursor = cResolver.query(imageUri, projection, selection, selectionArgs, orderBy);

    // Added first, so it stays at index 0 of the list and first in the map's insertion order.
    AlbumFolder generalFolder = new AlbumFolder();
    generalFolder.setImgInfos(new ArrayList<ImageInfo>());
    generalFolder.setFloderName(repository.generalFolderName);
    folders = new ArrayList<>();
    folders.add(generalFolder);

    String dirPath = null;

    if (cursor != null) {
      while (cursor.moveToNext()) {
        String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
        long imageSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
        ImageInfo imageInfo = new ImageInfo(imagePath, displayName, imageSize);
        generalFolder.getImgInfos().add(imageInfo);

        AlbumFolder folder = null;
        File file = new File(imageInfo.getPath());
        File parentFile = file.getParentFile();

        dirPath = parentFile.getAbsolutePath();
        if (folders != null) {
          for (AlbumFolder folderItem : folders) {
            // Linear search over the albums built so far, so total work grows with images times
            // albums.
            if (TextUtils.equals(folderItem.getPath(), dirPath)) {
              folder = folderItem;
              break;
            }
          }
        }

        // The image that creates an album becomes its cover, which is that directory's newest
        // image.
        if (folder == null) {
          folder = new AlbumFolder();
          folder.setCover(imageInfo);
          folder.setFloderName(parentFile.getName());
          folder.setPath(parentFile.getAbsolutePath());
          List<ImageInfo> imageInfos = new ArrayList<>();
          imageInfos.add(imageInfo);
          folder.setImgInfos(imageInfos);
          folders.add(folder);
        } else {
          folder.getImgInfos().add(imageInfo);
        }
      }
      cursor.moveToFirst();
      cursor.close();
      // With no matching image, the existing folderMap is kept and the general album gets no
      // cover.
      if (generalFolder.getImgInfos().size() != 0) {
        if (folders == null) {
            repository.folderMap =null;
        } else {
          java.util.Map<String, AlbumFolder> newFolderMap = new LinkedHashMap<>();
          for (AlbumFolder folder : folders) {
              newFolderMap.put(folder.getPath(), folder);
          }
          repository.folderMap = newFolderMap;
        }
        // Index 0 is the newest image overall because of the descending order.
        generalFolder.setCover(generalFolder.getImgInfos().get(0));
      }
    }

    // The list always holds at least the general album, which may be empty.
    repository.mainHandler.post(new Runnable() {
      @Override
      public void run() {
          repository.callbackRef.get().onInitFinish(folders);
      }
    });
  }
}
