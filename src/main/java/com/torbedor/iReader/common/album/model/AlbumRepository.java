/*
 * Keeps process-wide image picker state: the list of selected file paths and a cache of image
 * folders built by scanning the device's MediaStore. getImages runs the query on a new thread and
 * groups JPEG and PNG images by parent directory behind a leading catch-all folder. It caches the
 * result keyed by path and posts the folder list to the callback on the main thread. Later calls
 * return the cached folders at once until clearCacheAndSelect drops the cache along with the
 * selection. The callback must be set with setCallBack first, or getImages does nothing.
 */
package com.torbedor.iReader.common.album.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.torbedor.iReader.common.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumRepository implements AlbumDataSource {

    // 单例模式
    private static volatile AlbumRepository instance;
    /**
     * Selected paths in the order they were added; add does not check for duplicates, and
     * remove(path) drops only the first match.
     */
    private List<String> selectedPaths = new ArrayList<>();
    /**
     * Keyed by directory path in scan order; the catch-all folder has no path set, so it sits
     * under a null key. Stays null until a scan finds at least one image.
     */
    volatile Map<String, AlbumFolder> folderMap = null;                                             // 扫描获得的目录集合
    Handler mainHandler = new Handler(Looper.getMainLooper());                                      // 主线程Handler
    String generalFolderName;                                                                       // 第一目录的名称
    /**
     * Held softly so that the repository, which lives for the whole process, does not on its own
     * keep the callback from being collected.
     */
    SoftReference<InitAlbumCallback> callbackRef;                                                   // 初始化时的回调

    private AlbumRepository(Context context) {
        generalFolderName = context.getString(R.string.label_general_folder_name);
    }

    /**
     * Double-checked locking on the volatile field creates one instance, and the application
     * context is passed so the singleton keeps no activity context.
     */
    public static AlbumRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (AlbumRepository.class) {
                if (instance == null) {
                    instance = new AlbumRepository(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Passing null clears the callback, after which getImages returns at once and pending scans
     * deliver nothing.
     */
    public void setCallBack(InitAlbumCallback callback) {
        if (callback == null) {
            callbackRef = null;
        } else {
            callbackRef = new SoftReference<>(callback);
        }
    }

    @Override
    public List<String> getSelectedResult() {
        return selectedPaths;
    }

    @Override
    public void addSelect(String path) {
        selectedPaths.add(path);
    }

    public void addSelect(List<String> paths) {
        selectedPaths.addAll(paths);
    }

    /**
     * 去掉选中
     */
    @Override
    public void removeSelect(String path) {
        selectedPaths.remove(path);
    }

    /**
     * 获取选中的数量
     */
    @Override
    public int getSelectedCount() {
        return selectedPaths.size();
    }

    /**
     * 清空所有缓存和选中
     */
    @Override
    public void clearCacheAndSelect() {
        selectedPaths.clear();
        folderMap = null;
    }

    /**
     * 从本地扫描获取图片
     */
    public void getImages(final Context context) {
        // With no live callback there is nowhere to deliver a result, so no scan is started.
        if (callbackRef == null || callbackRef.get() == null) {
            return ;
        }
        // Cached path: the map values are copied into a new list, and the LinkedHashMap keeps scan
        // order, so the catch-all folder still comes first.
        if (folderMap != null) {
            // 已经扫描过，直接返回
            callbackRef.get().onInitFinish(folderMap == null ? null : new ArrayList<>(folderMap.values()));
            return;
        }
        // The MediaStore query runs off the main thread, and the result is handed back through
        // mainHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Three MIME values are matched and rows come newest-modified first, so the first
                // row is the most recent image.
                Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = context.getContentResolver();
                // 只查询jpg和png的图片
                Cursor cursor = contentResolver.query(
                        imageUri,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME},
                        MediaStore.Images.ImageColumns.MIME_TYPE + "=? or "
                                + MediaStore.Images.ImageColumns.MIME_TYPE + "=? or "
                                + MediaStore.Images.ImageColumns.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png", "image/jpg"},
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");
                // The catch-all folder is added first so it is index 0 in the list and the first
                // entry in the map.
                final List<AlbumFolder> folders = new ArrayList<>();
                final AlbumFolder all = new AlbumFolder();
                all.setImgInfos(new ArrayList<ImageInfo>());
                all.setFloderName(generalFolderName);
                folders.add(all);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // 获取图片的路径
                        String path = cursor.getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        String name = cursor.getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                        long size = cursor.getLong(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                        ImageInfo imageInfo = new ImageInfo(path, name, size);
                        all.getImgInfos().add(imageInfo);
                        // 获取该图片的父路径名
                        File parentFile = new File(imageInfo.getPath()).getParentFile();
                        // Example: a path /sdcard/DCIM/Camera/a.jpg gives dirPath
                        // /sdcard/DCIM/Camera and, below, the folder name Camera.
                        String dirPath = parentFile.getAbsolutePath();

                        AlbumFolder albumFolder = null;
                        // Linear search over the folders found so far; the catch-all folder never
                        // matches because its path is unset.
                        for (AlbumFolder folder : folders) {
                            // 查找路径相同的已有文件夹
                            if (TextUtils.equals(folder.getPath(), dirPath)) {
                                albumFolder = folder;
                                break;
                            }
                        }
                        if (albumFolder == null) {
                            // 如果是一个新的文件夹，创建一个文件夹对象
                            albumFolder = new AlbumFolder();
                            // The first image met in a folder becomes its cover, which with the
                            // descending date order is its newest image.
                            albumFolder.setCover(imageInfo);
                            albumFolder.setFloderName(parentFile.getName());
                            albumFolder.setPath(dirPath);
                            List<ImageInfo> childList = new ArrayList<>();
                            childList.add(imageInfo);
                            albumFolder.setImgInfos(childList);
                            folders.add(albumFolder);
                        } else {
                            // 如果该文件夹已存在，则将图片添加到该文件夹中
                            albumFolder.getImgInfos().add(imageInfo);
                        }
                    }
                    cursor.moveToFirst();
                    cursor.close();
                    // The cache and the catch-all cover, the newest image overall, are set only
                    // when some image was found, so an empty scan leaves folderMap null and the
                    // next getImages call scans again.
                    if (all.getImgInfos().size() != 0) {
                        if (folders == null) {
                            folderMap = null;
                        } else {
                            Map<String, AlbumFolder> newFolderMap = new LinkedHashMap<>();
                            for (AlbumFolder folder : folders) {
                                newFolderMap.put(folder.getPath(), folder);
                            }
                            folderMap = newFolderMap;
                        }
                        // 默认的第一张设置为封面
                        all.setCover(all.getImgInfos().get(0));
                    }
                }
                // The callback is read again on the main thread since it may have been cleared or
                // collected during the scan. The local list is delivered even when the cursor was
                // null, holding then only the empty catch-all folder.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callbackRef != null && callbackRef.get() != null) {
                            callbackRef.get().onInitFinish(folders);
                        }
                    }
                });
            }
        }).start();
    }
}
