/*
 * Chooses cache directories for image files, creates temporary JPEG files for camera output, and
 * saves bitmaps as JPEG before registering them with the media store. Cache lookup falls back in
 * order: an app subfolder of external cache, the internal cache dir, then a fixed path built from
 * the package name. Saving writes the file first, then calls notifyMediaStore with its bare name.
 */
package com.torbedor.iReader.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFiles {
	/**
	 * @Description: 生成用于保存拍照数据的临时文件
	 */
	public static File createTmpFile(Context context) throws IOException {
		File cacheDir;
		// The external cache dir is used directly when storage is mounted and the dir exists.
		// Otherwise the lookup goes through getCacheDirectory.
		if (TextUtils.equals(Environment.getExternalStorageState(),
				Environment.MEDIA_MOUNTED)) {
			cacheDir = context.getExternalCacheDir();
			if (cacheDir == null || !cacheDir.exists()) {
				cacheDir = getCacheDirectory(context, true);
			}
		} else {
			cacheDir = getCacheDirectory(context, true);
		}
		// createTempFile inserts a unique part between "IMG_" and ".jpg", and throws IOException
		// if the directory cannot hold it.
		return File.createTempFile("IMG_", ".jpg", cacheDir);
	}

	/**
	 * @Description: 获取缓存图片所在的目录
	 */
	public static File getCacheDirectory(Context context) {
		// Always prefers external storage.
		return getCacheDirectory(context, true);
	}

	/**
	 * 获得缓存目录
	 */
	@SuppressLint("SdCardPath")
	public static File getCacheDirectory(Context context,
			boolean preferExternal) {
		// If reading the state throws, the value stays "" and external storage counts as
		// unavailable.
		String externalStorageState = "";
		try {
			externalStorageState = Environment.getExternalStorageState();
		} catch (final NullPointerException | IncompatibleClassChangeError e) {
			// 部分设备在此抛出异常，按外部存储不可用处理
		}

		File appCacheDir = null;

		if (preferExternal) {
			// External storage is used only when it is mounted and WRITE_EXTERNAL_STORAGE is
			// granted. The path is <external cache>/<package>/cache.
			if (Environment.MEDIA_MOUNTED.equals(externalStorageState)
					&& hasExternalStoragePermission(context)) {
				appCacheDir = new File(new File(
						context.getExternalCacheDir(), context.getPackageName()),
						"cache");
				if (!appCacheDir.exists()) {
					// .nomedia is written only when the folder is newly created; it keeps media
					// scanners out of the folder. If mkdirs fails, the method falls back to
					// internal cache.
					if (appCacheDir.mkdirs()) {
						try {
							new File(appCacheDir, ".nomedia").createNewFile();
						} catch (final IOException e) {
							// new File之前就判断过mounted,不会产生异常
						}
					} else {
						appCacheDir = null;
					}
				}
			}
		}
		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}
		// Last resort. This path is returned without being created.
		if (appCacheDir == null) {
			String cacheDirPath = "/data/data/" + context.getPackageName()
					+ "/cache/";
			appCacheDir = new File(cacheDirPath);
		}

		return appCacheDir;
	}

	/**
	 * 检测是否有外部存储的权限
	 */
	private static boolean hasExternalStoragePermission(Context context) {
		int perm = context
				.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return perm == PackageManager.PERMISSION_GRANTED;
	}


	/**
	 * @param context
	 * @param imagePath 图片路径
	 * @param file  图片文件
	 * @param sucRun 成功执行runnable
	 * @param failRun 失败执行runnable
	 * 保存图片相册上通知相册扫描
	 */
	public static void notifyMediaStore(Context context,String imagePath,File file,Runnable sucRun,Runnable failRun){
		// 其次把文件插入到系统图库
		if (file != null && file.exists() && !TextUtils.isEmpty(file.getName()) && file.getName().equals(imagePath)) {
			// Reached only if the file exists and its name equals imagePath exactly, so imagePath
			// must be a bare file name. When the check fails, neither callback runs.
			try {
				// Copies the image into the gallery, with imagePath as the title.
				MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), imagePath, null);
				// 最后通知图库更新
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
				// sucRun runs only after both the insert and the scan broadcast return. Any
				// Throwable, errors included, runs failRun.
				if (null != sucRun) {
					sucRun.run();
				}
			} catch (Throwable e) {
				if (null != failRun) {
					failRun.run();
				}
			}
		}
	}
	/**
	 * 保存bitmap到相册
	 */
	  public static void saveImageToGallery(Context context, Bitmap bitmap) {
		  File parent=new File(PATH.getWorkDir(),"saveImage");
		  if (!parent.exists()){
              // mkdir creates only the last level, so the work directory itself must already
              // exist.
              parent.mkdir();
          }
		  // The name comes from the current millisecond, so two saves in the same millisecond
		  // write the same file.
		  String imageName=System.currentTimeMillis()+".jpg";
          File file = new File(parent,imageName);
          FileOutputStream fos = null;
          try {
              fos = new FileOutputStream(file);
              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
              fos.flush();
              fos.close();
          }  catch (FileNotFoundException e) {
              e.printStackTrace();
              // On a write failure, the method returns before any media store registration.
              return;
          } catch (IOException e) {
              e.printStackTrace();
              return;
          } finally {
              if (fos != null) {
                  try {
                      fos.close();
                  } catch (IOException ignored) {
                  }
              }
          }
		  // Passes the bare name, which equals file.getName() and so passes the check in
		  // notifyMediaStore.
		  notifyMediaStore(context,imageName,file,null,null);
    }
}
