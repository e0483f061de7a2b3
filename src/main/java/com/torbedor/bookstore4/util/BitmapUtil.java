/*
 * Loads a URL's image into a CoverView, into an ImageView, or only into a callback, and picks one
 * of three paths by host version checks. The newest path hands a view target to
 * PluginRely.loadImage. The middle path goes through Glide. The oldest path asks VolleyLoader's
 * memory cache first and otherwise starts a download with PluginRely.volleyGetWh. On the Volley
 * paths the hashed icon path is stored on the view before the request, and the listeners compare
 * it with the response's cache key, so a late response for a URL the view no longer shows is
 * dropped. Results and failures are passed on through ImageLoaderListener.
 */
package com.torbedor.bookstore4.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.torbedor.bookstore4.ui.widget.CoverView;
import com.torbedor.bookstore4.util.viewtarget.CoverViewTarget;
import com.torbedor.bookstore4.util.viewtarget.ImageViewTarget;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.glide.BitmapTypeRequest;
import com.torbedor.iReader.cache.glide.Glide;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.cache.glide.load.DecodeFormat;
import com.torbedor.iReader.cache.glide.request.GenericRequest;
import com.torbedor.iReader.cache.glide.request.animation.GlideAnimation;
import com.torbedor.iReader.cache.glide.request.target.ViewTarget;
import com.torbedor.iReader.cache.glide.request.target.ZyImageTargetView;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;

import java.lang.reflect.Field;

/**
 * bitmap工具类
 */
public class BitmapUtil {

    /***
     *  判断bitmap是否已被回收
     */

    public static boolean isRecycle(Bitmap bitmap) {
        // Null counts as recycled, so every caller treats a missing cached bitmap and a recycled
        // one alike as a cache miss that needs a load.
        if (bitmap == null || bitmap.isRecycled()) {
            return true;
        }
        return false;
    }

    public static void loadImageQuick(final CoverView view, String picUrl) {
        // A null config leaves the choice to the loader; on the Volley path with version code 660
        // or above it becomes RGB_565.
        loadImageQuick(view, picUrl, null);
    }

    public static void loadImageQuick(final CoverView view, String picUrl, Bitmap.Config bitConfig) {
        if (view == null) {
            return;
        }
        view.resetCover();
        if (!TextUtils.isEmpty(picUrl)) {
            // 7.4.0.0及以上开始使用PluginRely.loadImage
            if (Util.isVersionAbove7400000()) {
                CoverViewTarget viewTarget = new CoverViewTarget(view);
                PluginRely.loadImage(viewTarget, picUrl, 0, 0, bitConfig);
            } else {
                // 使用Glide作为图片库
                if (Util.isVersionAbove790()) {
                    PluginRely.loadImage((ZyImageTargetView) view.getZyTargetView(), picUrl, 0, 0, bitConfig);
                } else {
                    // The hashed icon path is both the memory-cache key and the view's tag, which
                    // is what lets the listeners below match a response to this view's current
                    // request.
                    String iconPath = PluginRely.getDownloadFullIconPathHashCode(picUrl);
                    // The tag is set before the lookup and the request so that any earlier request
                    // still in flight for this view no longer matches it.
                    view.setZyTag(iconPath);
                    Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(iconPath);
                    if (isRecycle(bitmap)) {
                        ImageListener imageLoaderListener = new ImageListener() {
                            @Override
                            public void onErrorResponse(ErrorVolley error) {
                                // A missing or non-String tag means the view is no longer waiting
                                // on a Volley load, so the callback does nothing.
                                Object tag = view.getZyTag();
                                if (null == tag || !(tag instanceof String)) {
                                    return;
                                }
                                String viewKey = (String) tag;
                                if (error != null) {
                                    // Only a failure for the view's current key resets it to the
                                    // default cover; failures for URLs the view has since moved
                                    // away from are ignored.
                                    if (error.mCacheKey.equals(viewKey)) {
                                        view.setCoverDefault();
                                    }
                                }
                            }

                            @Override
                            public void onResponse(ImageContainer response, boolean isFromMem) {
                                Object tag = view.getZyTag();
                                if (null == tag || !(tag instanceof String)) {
                                    return;
                                }
                                String viewKey = (String) tag;
                                // Recycled bitmaps and responses whose key differs from the
                                // current tag are discarded, so a reused view never shows another
                                // item's cover.
                                if (!isRecycle(response.mBitmap) && response.mCacheKey.equals(viewKey)) {
                                    view.setImageBitmap(response.mBitmap, true);
                                }
                            }
                        };

                        // Hosts with version code 660 or above take a config, with null defaulting
                        // to RGB_565; older hosts get the overload without one.
                        if (Util.getVersionCode() >= 660) {
                            PluginRely.volleyGetWh(imageLoaderListener, picUrl, iconPath, 0, 0, bitConfig == null ? Bitmap.Config.RGB_565 : bitConfig);
                        } else {
                            PluginRely.volleyGetWh(imageLoaderListener, picUrl, iconPath, 0, 0);
                        }
                    } else {
                        // On a cache hit the bitmap is set at once with false as the second
                        // argument, whereas the asynchronous response passes true.
                        view.setImageBitmap(bitmap, false);
                    }
                }
            }
        } else {
            // An empty URL clears the tag, so a pending response for an earlier URL fails the key
            // comparison, and the view shows the default cover.
            view.setZyTag("");
            view.setCoverDefault();
        }
    }

    public static void loadImageQuick(final ImageView view, String picUrl, final ImageLoaderListener callback) {
        // No size limit (0, 0) and a null config are passed, which leaves both choices to the
        // chosen loader.
        loadImageQuick(view, picUrl, callback, 0, 0, null);
    }

    public static void loadImageQuick(final ImageView view, String picUrl, final ImageLoaderListener callback, int maxW, int maxH, Bitmap.Config bitConfig) {
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(picUrl)) {
            // 7.4.0.0及以上开始使用PluginRely.loadImage
            if (Util.isVersionAbove7400000()) {
                ImageViewTarget viewTarget = new ImageViewTarget(view);
                viewTarget.setImageListener(new ZyImageLoaderListener() {
                    @Override
                    public void onError(Exception e, String url, Drawable errorDrawable) {
                        if (callback != null) {
                            callback.onError(e, url, errorDrawable);
                        }
                    }

                    @Override
                    public void onResponse(Bitmap bitmap, String url, boolean isCached) {
                        if (callback != null) {
                            callback.onResponse(bitmap, url, isCached);
                        }
                    }
                });
                // Only this branch passes maxW and maxH on; the Glide branch does not use them,
                // and the Volley branch always requests 0, 0.
                PluginRely.loadImage(viewTarget, picUrl, maxW, maxH, bitConfig);
            } else {
                // 使用Glide作为图片库
                if (Util.isVersionAbove790()) {
                    try {
                        // The static tagId of ViewTarget is set by reflection only while it is
                        // still null, so it is written once, and targets then use the resource id
                        // that the Volley branch below also uses. Any reflection failure is
                        // printed and loading carries on.
                        int TARGET_ID_DEF = R.id.zy_custom_glide_view_target_tag;
                        Class clazz = Class.forName("com.torbedor.iReader.cache.glide.request.target.ViewTarget");
                        Field field = clazz.getDeclaredField("tagId");
                        field.setAccessible(true);
                        Integer currentTagId = (Integer) field.get(clazz);
                        if (currentTagId == null) {
                            field.set(clazz, TARGET_ID_DEF);
                        }
                        field.setAccessible(false);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    ViewTarget viewTarget = new ViewTarget<ImageView, Bitmap>(view) {
                        @Override
                        public void onLoadFailed(Exception e, String loadUrl, Drawable loadError) {
                            super.onLoadFailed(e, loadUrl, loadError);
                            if (callback != null) {
                                ErrorVolley errorVolley = new ErrorVolley(e);
                                // The exception is wrapped in ErrorVolley, and the reported URL is
                                // picUrl rather than the loadUrl Glide supplies.
                                callback.onError(errorVolley, picUrl, loadError);
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation, GenericRequest request, boolean isFromMemoryCache) {
                            // The bitmap is on the view before the callback runs, so a callback
                            // that reads the view sees the new image.
                            super.view.setImageBitmap(resource);
                            if (callback != null) {
                                String modelUrl = "";
                                // The URL is taken from the request model only when it is a
                                // String; otherwise the callback receives an empty string.
                                if (request != null && request.getModel() != null && request.getModel() instanceof String) {
                                    modelUrl = (String) request.getModel();
                                }
                                callback.onResponse(resource, modelUrl, isFromMemoryCache);
                            }
                        }
                    };
                    BitmapTypeRequest<String> glideRequest = Glide.with(view.getContext())
                            .load(picUrl)
                            .asBitmap();
                    // A null config means RGB_565. ALPHA_8, ARGB_4444 and ARGB_8888 all ask for
                    // ARGB_8888. Any other config matches no case, because the switch has no
                    // default, and keeps RGB_565.
                    DecodeFormat decodeFormat = DecodeFormat.PREFER_RGB_565;
                    if (bitConfig != null) {
                        switch (bitConfig) {
                            case ALPHA_8:
                            case ARGB_4444:
                            case ARGB_8888:
                                decodeFormat = DecodeFormat.PREFER_ARGB_8888;
                                break;
                            case RGB_565:
                                decodeFormat = DecodeFormat.PREFER_RGB_565;
                                break;
                        }
                    }
                    glideRequest.format(decodeFormat)
                            .into(viewTarget);
                } else {
                    String iconPath = PluginRely.getDownloadFullIconPathHashCode(picUrl);
                    int TARGET_ID = R.id.zy_custom_glide_view_target_tag;
                    // The key is stored under the resource id rather than the plain tag, the same
                    // id the Glide branch installs, and the listeners below read it back from
                    // there.
                    view.setTag(TARGET_ID, iconPath);
                    Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(iconPath);
                    if (isRecycle(bitmap)) {
                        ImageListener imageLoaderListener = new ImageListener() {
                            @Override
                            public void onErrorResponse(ErrorVolley error) {
                                // Unlike onResponse, a failure reaches the callback whenever any
                                // String tag is present, without comparing it with the failed
                                // request's key.
                                Object tag = view.getTag(TARGET_ID);
                                if (null == tag || !(tag instanceof String)) {
                                    return;
                                }
                                if (null != callback) {
                                    callback.onError(error, picUrl, null);
                                }
                            }

                            @Override
                            public void onResponse(ImageContainer response, boolean isFromMem) {
                                Object tag = view.getTag(TARGET_ID);
                                if (null == tag || !(tag instanceof String)) {
                                    return;
                                }
                                String viewKey = (String) tag;
                                if (!isRecycle(response.mBitmap) && response.mCacheKey.equals(viewKey)) {
                                    view.setImageBitmap(response.mBitmap);
                                    if (null != callback) {
                                        // The bitmap came from a download, so it is reported with
                                        // the request's URL and isCached false.
                                        callback.onResponse(response.mBitmap, response.getRequestUrl(), false);
                                    }
                                }
                            }
                        };
                        if (Util.getVersionCode() >= 660) {
                            PluginRely.volleyGetWh(imageLoaderListener, picUrl, iconPath, 0, 0, bitConfig == null ? Bitmap.Config.RGB_565 : bitConfig);
                        } else {
                            PluginRely.volleyGetWh(imageLoaderListener, picUrl, iconPath, 0, 0);
                        }
                    } else {
                        // A cache hit is reported with isCached true, and the callback runs before
                        // the bitmap is set on the view.
                        if (callback != null) {
                            callback.onResponse(bitmap, picUrl, true);
                        }
                        view.setImageBitmap(bitmap);
                    }
                }
            }
        } else {
            // An empty URL only clears the stored key so that pending responses no longer match;
            // the callback is not called in this case.
            int TARGET_ID = R.id.zy_custom_glide_view_target_tag;
            view.setTag(TARGET_ID, "");
        }
    }

    /**
     * 默认Config
     */
    private final static Bitmap.Config CONFIG_DEF = Bitmap.Config.RGB_565;

    /**
     * Callback-only load. A call from any thread other than the main thread returns at once and
     * never calls the callback.
     */
    public static void loadImageQuick(final String picUrl, final ImageLoaderListener callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        // This variant has no PluginRely view-target branch: only the Glide check decides between
        // PluginRely.loadImage and the Volley path.
        if (Util.isVersionAbove790()) {
            if (!TextUtils.isEmpty(picUrl)) {
                PluginRely.loadImage(picUrl, new ZyImageLoaderListener() {
                    @Override
                    public void onError(Exception e, String url, Drawable errorDrawable) {
                        if (callback != null) {
                            callback.onError(e, url, errorDrawable);
                        }
                    }

                    @Override
                    public void onResponse(Bitmap bitmap, String url, boolean isCached) {
                        if (callback != null) {
                            callback.onResponse(bitmap, url, isCached);
                        }
                    }
                }, 0, 0, CONFIG_DEF);
            } else {
                if (callback != null) {
                    callback.onError(new Exception("picUrl is empty"), picUrl, null);
                }
            }
        } else {
            // The icon path is derived and the cache checked before the URL is tested, so an empty
            // URL is reported as an error only after the cache misses.
            String iconPath = PluginRely.getDownloadFullIconPathHashCode(picUrl);
            Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(iconPath);
            // 如果已缓存，则直接返回
            if (!isRecycle(bitmap)) {
                if (callback != null) {
                    callback.onResponse(bitmap, picUrl, true);
                }
                return;
            }

            // 获取不到bitmap，开始下载
            if (!Util.isEmptyNull(picUrl)) {
                // No view tag exists here, so every response and failure for this request is
                // passed on without a key check.
                ImageListener imageLoaderListener = new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley error) {

                        if (callback != null) {
                            callback.onError(error, picUrl, null);
                        }
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isFromMem) {

                        if (callback != null) {
                            // The downloaded bitmap is passed on without the recycled check the
                            // view-based paths apply, and isCached is always false.
                            callback.onResponse(response.getBitmap(), picUrl, false);
                        }
                    }

                };
                // Same version split as above, except that the fixed RGB_565 default is always
                // requested.
                if (Util.getVersionCode() >= 660) {
                    PluginRely.volleyGetWh(imageLoaderListener, picUrl, iconPath, 0, 0, CONFIG_DEF);
                } else {
                    PluginRely.volleyGetWh(imageLoaderListener, picUrl, iconPath, 0, 0);
                }
            } else {

                if (callback != null) {
                    callback.onError(new Exception("picUrl is empty"), picUrl, null);
                }
            }
        }
    }

}
