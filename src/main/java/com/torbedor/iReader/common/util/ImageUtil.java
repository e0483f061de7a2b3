/*
 * Serves two separate jobs. The static loadImageQuick and downloadImage methods fetch images
 * through PluginRely, using its newer loader when AppUtil.isVersionAbove790() holds and otherwise
 * a Volley path that checks VolleyLoader's memory cache under a hashed key and tags target views
 * with it so listeners can ignore stale replies. Instances map files under named roots to content
 * URIs and back, with addRoot feeding both getUriForFile and getFileForUri.
 */
package com.torbedor.iReader.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.request.target.ZyImageTargetView;
import com.torbedor.iReader.common.view.CoverView;
import com.torbedor.iReader.plugin.PluginRely;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImageUtil {
	/**
	 * Root name to canonical directory, filled by addRoot.
	 */
	private HashMap<String, File> roots;
	private String authority;

	/**
	 * The URI methods need the String constructor, the only one that creates roots.
	 */
	public ImageUtil() {

	}

	public static void loadImageQuick(String picUrl, final ImageCallback callback) {
		// Only acts on the main thread; from any other thread it returns without calling the
		// callback.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (AppUtil.isVersionAbove790()) {
				if (!TextUtils.isEmpty(picUrl))
					PluginRely.loadImage(picUrl, new LoadCallbackAdapter(callback), 0, 0, Bitmap.Config.RGB_565);
				else if (callback != null)
					callback.onError(new Exception("picUrl is empty"), picUrl, null);
			} else {
				String key = PluginRely.getDownloadFullIconPathHashCode(picUrl);
				Bitmap bm = VolleyLoader.getInstance().getCachedBitmap(key);
				// A miss and a recycled entry both count as unusable and lead to a fetch.
				if (isRecycle(bm)) {
					if (!AppUtil.isEmptyNull(picUrl))
						if (AppUtil.getVersionCode() >= 660) {
							PluginRely.volleyGetWh(new VolleyCallbackAdapter(callback, picUrl), picUrl, key, 0, 0, Bitmap.Config.RGB_565);
						} else {
							PluginRely.volleyGetWh(new VolleyCallbackAdapter(callback, picUrl), picUrl, key, 0, 0);
						}
					else if (callback != null)
						callback.onError(new Exception("picUrl is empty"), picUrl, null);
				} else {
					if (callback != null)
						callback.onSuccess(bm, picUrl, true);
				}
			}
		}
	}

	public static void downloadImage(String picUrl, String filePath, final ImageCallback callback) {
		PluginRely.downloadImage(picUrl, filePath, new LoadCallbackWrapper(callback), 0, 0, null);
	}

	public static boolean isRecycle(Bitmap bitmap) {
		if (bitmap == null) {
			return true;
		}
		return bitmap.isRecycled();
	}

	public static void loadImageQuick(CoverView view, String picUrl) {
		loadImageQuick(view, picUrl, null);
	}

	/**
	 * A null config falls back to Bitmap.Config.RGB_565.
	 */
	public static void loadImageQuick(CoverView cover, String picUrl, Bitmap.Config config) {
		if (cover != null) {
			cover.resetCover();
			if (!TextUtils.isEmpty(picUrl)) {
				if (AppUtil.isVersionAbove790()) {
					PluginRely.loadImage((ZyImageTargetView) cover.getZyImageTargetView(), picUrl, 0, 0, config == null ? Bitmap.Config.RGB_565 : config);
				} else {
					String key = PluginRely.getDownloadFullIconPathHashCode(picUrl);
					// Tagging before the cache check lets CoverImageListener match the response to
					// this key; a later call re-tags the view, so older responses are ignored.
					cover.setTag(key);
					Bitmap tmp = VolleyLoader.getInstance().getCachedBitmap(key);
					if (isRecycle(tmp)) {
						if (AppUtil.getVersionCode() >= 660) {
							PluginRely.volleyGetWh(new CoverImageListener(cover), picUrl, key, 0, 0, config == null ? Bitmap.Config.RGB_565 : config);
						} else {
							PluginRely.volleyGetWh(new CoverImageListener(cover), picUrl, key, 0, 0);
						}
					} else {
						cover.setImageBitmap(tmp, false);
					}
				}
			} else {
				cover.setTag("");
				cover.setCoverDefault();
			}
		}
	}

	/**
	 * Unlike the CoverView overload, this one always takes the Volley path and passes no
	 * Bitmap.Config; defaultDrawable is shown for an empty URL or, via ImageViewListener, a failed
	 * request.
	 */
	public static void loadImageQuick(ImageView iv, String picUrl, Drawable defaultDrawable) {
		if (iv != null) {
			if (!TextUtils.isEmpty(picUrl)) {
				String key = PluginRely.getDownloadFullIconPathHashCode(picUrl);
				iv.setTag(key);
				Bitmap tmp = VolleyLoader.getInstance().getCachedBitmap(key);
				if (tmp != null && !tmp.isRecycled())
					iv.setImageBitmap(tmp);
				else
					PluginRely.volleyGetWh(new ImageViewListener(iv, defaultDrawable), picUrl, key, 0, 0);
			} else {
				iv.setTag("");
				iv.setImageDrawable(defaultDrawable);
			}
		}
	}

	public Uri getUriForFile(File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }

        // Find the most-specific root path
        Map.Entry<String, File> mostSpecific = null;
        for (Map.Entry<String, File> root : roots.entrySet()) {
            final String rootPath = root.getValue().getPath();
            // The added '/' keeps a root /data/files from matching /data/filesX; among matches the
            // longest root wins, so for /data/files/img/a.png a root /data/files/img beats
            // /data/files.
            if (path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/") && (mostSpecific == null
                    || rootPath.length() > mostSpecific.getValue().getPath().length())) {
                mostSpecific = root;
            }
        }

        if (mostSpecific == null) {
            throw new IllegalArgumentException(
                    "Failed to find configured root that contains " + path);
        }

        // Start at first char of path under root
        final String rootPath = mostSpecific.getValue().getPath();
        if (rootPath.endsWith("/")) {
            path = path.substring(rootPath.length());
        } else {
            path = path.substring(rootPath.length() + 1);
        }

        // Encode the tag and path separately
        path = Uri.encode(mostSpecific.getKey()) + '/' + Uri.encode(path, "/");
        return new Uri.Builder()
                .scheme("content")
                .authority(authority)
                .encodedPath(path)
                .build();
    }

    public File getFileForUri(Uri uri) {
        String path = uri.getEncodedPath();

        // Searching from index 1 skips the leading '/', so the root name is the text between the
        // first two slashes.
        final int splitIndex = path.indexOf('/', 1);
        final String tag = Uri.decode(path.substring(1, splitIndex));
        path = Uri.decode(path.substring(splitIndex + 1));

        final File root = roots.get(tag);
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }

        File file = new File(root, path);
        try {
            // Canonicalizing resolves .. segments and symbolic links first, so the check below
            // judges where the path really points.
            file = file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException(
                    "Failed to resolve canonical path for " + file);
        }

        final String rootPrefix = root.getPath().endsWith(File.separator) ? root.getPath() : root.getPath() + File.separator;
        // Accepts the root itself or anything below it; the separator suffix keeps a sibling like
        // /data/filesX outside /data/files.
        if (!file.getPath().equals(root.getPath()) && !file.getPath().startsWith(rootPrefix)) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }

        return file;
    }

    public ImageUtil(String authority) {
		roots = new HashMap();
		this.authority = authority;
	}

    /**
     * Stored canonical to compare directly with the canonical paths in getUriForFile; reusing a
     * name replaces its directory.
     */
    public void addRoot(String name, File file) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Name must not be empty");
        }

        try {
            // Resolve to canonical path
            file = file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException(
                    "Failed to resolve canonical path for " + file, e);
        }

        roots.put(name, file);
    }

    /**
     * From loadImageQuick, fromCache is true on a Volley memory hit, false for Volley network
     * results, and the loader's isImmediate flag on the newer path.
     */
    public interface ImageCallback {

		/**
		 * 获取成功
		 *
		 * @param bitmap
		 *            图片对象
		 * @param picUrl
		 *            图片地址
		 * @param fromCache
		 *            是否从缓存获取
		 */
		public void onSuccess(Bitmap bitmap, String picUrl, boolean fromCache);

		/**
		 * 获取失败
		 *
		 * @param e
		 *            失败原因
		 * @param picUrl
		 *            图片地址
		 * @param drawable
		 *            备用Drawable
		 */
		public void onError(Exception e, String picUrl, Drawable drawable);
	}
}
