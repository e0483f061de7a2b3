/*
 * Image-loading helpers for callbacks and CoverViews, plus lookup tables from type id to icon and
 * color. Each loader chooses a path by host version. When CommonUtil.isVersionAbove790 holds, it
 * uses PluginRely's loader, and the CoverView overload uses CoverViewTarget2 when
 * isVersionAbove7400000 holds or a Glide request built here otherwise. Older hosts use
 * VolleyLoader, checking its memory cache before requesting. Results reach callers through
 * LoadCallback or by setting the bitmap on a CoverView, and isRecycle decides whether a cached
 * bitmap can be reused.
 */
package com.torbedor.iReader.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;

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
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.viewtarget.CoverViewTarget2;
import com.torbedor.iReader.common.view.CoverView;
import com.torbedor.iReader.plugin.PluginRely;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载辅助工具类
 */

public class ImageHelper{

    /**
     * Receives the outcome of a load; depending on the path taken, the exception, drawable or url
     * may be null, and some paths fix isFromCache to true or false.
     */
    public interface LoadCallback {
        void onSuccess(Bitmap bitmap, String url, boolean isFromCache);

        void onError(Exception e, String url, Drawable errorDrawable);
    }

    /**
     * All five maps share the same type-id keys, so each id has an icon, a background color, two
     * tinted colors and a preview icon; an unknown id gives null from get.
     */
    public static final Map<String, Integer> typeIconMap = new HashMap<String, Integer>() {
        {
            put("3", R.drawable.icon_main_type_girl);
            put("1", R.drawable.icon_main_type_boy);
            put("78", R.drawable.icon_main_type_publish);
            put("436", R.drawable.icon_main_type_cartoon);
            put("5", R.drawable.icon_main_type_voice);
        }
    };

    /**
     * Fully opaque ARGB colors, one per type id.
     */
    public static final Map<String, Integer> typeBgColorMap = new HashMap<String, Integer>() {
        {
            put("3", 0xFFFF8290);
            put("1", 0xFF7DBDFF);
            put("78", 0xFF67DAC5);
            put("436", 0xFFFFC73D);
            put("5", 0xFFC085F0);
        }
    };

    /**
     * Same low 24 bits as typeBgColorMap with the top byte replaced, e.g. 0x14000000 | 0x00FF8290
     * gives 0x14FF8290.
     */
    public static final Map<String, Integer> typeLightColorMap = new HashMap<String, Integer>() {
        {
            put("3", 0x14000000 | 0x00FF8290);
            put("1", 0x14000000 | 0x007DBDFF);
            put("78", 0x14000000 | 0x0067DAC5);
            put("436", 0x14000000 | 0x00FFC73D);
            put("5", 0x14000000 | 0x00C085F0);
        }
    };

    /**
     * As above with a larger top byte, e.g. 0x29000000 | 0x00FF8290 gives 0x29FF8290.
     */
    public static final Map<String, Integer> typeDarkColorMap = new HashMap<String, Integer>() {
        {
            put("3", 0x29000000 | 0x00FF8290);
            put("1", 0x29000000 | 0x007DBDFF);
            put("78", 0x29000000 | 0x0067DAC5);
            put("436", 0x29000000 | 0x00FFC73D);
            put("5", 0x29000000 | 0x00C085F0);
        }
    };

    public static final Map<String, Integer> typePreviewIconMap = new HashMap<String, Integer>() {
        {
            put("3", R.drawable.icon_preference_girl_preview_check_on);
            put("1", R.drawable.icon_preference_boy_preview_check_on);
            put("78", R.drawable.icon_preference_publish_preview_check_on);
            put("436", R.drawable.icon_preference_cartoon_preview_check_on);
            put("5", R.drawable.icon_preference_voice_preview_check_on);
        }
    };

    /**
     * Newer hosts forward PluginRely.downloadImage results to callback; otherwise the image is
     * fetched through VolleyLoader as ARGB_8888. A null callback is allowed in both branches.
     */
    public static void downloadImage(final String url, final String savePath, final LoadCallback callback) {
        if(CommonUtil.isVersionAbove790()){
            PluginRely.downloadImage(url, savePath, new ZyImageLoaderListener() {
                @Override
                public void onError(Exception e, String url, Drawable errorDrawable) {
                    if(callback != null){
                        callback.onError(e, url, errorDrawable);
                    }
                }

                @Override
                public void onResponse(Bitmap bitmap, String url, boolean isFromCache) {
                    if(callback != null){
                        callback.onSuccess(bitmap, url, isFromCache);
                    }
                }
            }, 0, 0, null);
        }else {
            // An empty url skips the request entirely, so on this path the callback is never
            // invoked.
            String cacheKey = "";
            if(!TextUtils.isEmpty(url)){
                // The key is the cache directory string followed directly by the url's hash code,
                // which can be negative, e.g. hash -42 appends "-42".
                int hashcode = url.hashCode();
                cacheKey = PluginRely.getCacheDir() + hashcode;
                VolleyLoader.getInstance().get(url, cacheKey, new ImageListener() {

                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                        // Null errors and null responses are dropped without any callback.
                        if(callback != null && error != null){
                            callback.onError(error, url, null);
                        }
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isFromCache) {
                        if(callback != null && response != null){
                            // Success here always reports isFromCache false and uses the
                            // response's request url rather than the argument.
                            callback.onSuccess(response.mBitmap, response.getRequestUrl(), false);
                        }
                    }
                }, Bitmap.Config.ARGB_8888);
            }
        }
    }

    /**
     * A missing bitmap counts the same as a recycled one, so callers test one condition before
     * reusing a cached bitmap.
     */
    public static boolean isRecycle(Bitmap bitmap){
        if(bitmap == null){
            return true;
        }

        if(bitmap.isRecycled()){
            return true;
        }
        return false;
    }

    /**
     * Loads url for a callback with no target view; on any thread other than the main one it
     * returns without calling the callback.
     */
    public static void loadImageQuick(String url, final LoadCallback callback){
        //只能在主线程中使用
        if(Looper.myLooper() != Looper.getMainLooper()){
            return;
        }

        if(CommonUtil.isVersionAbove790()){
            if(!TextUtils.isEmpty(url)){
                PluginRely.loadImage(url, new ZyImageLoaderListener() {
                    @Override
                    public void onError(Exception e, String url, Drawable errorDrawable) {
                        if(callback != null){
                            callback.onError(e, url, errorDrawable);
                        }
                    }

                    @Override
                    public void onResponse(Bitmap bitmap, String url, boolean isFromCache) {
                        if(callback != null){
                            callback.onSuccess(bitmap, url, isFromCache);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565);
            }else {
                // Here an empty url is reported as an error, unlike downloadImage, which skips it.
                if(callback != null){
                    callback.onError(new Exception("picUrl is empty"), url, null);
                }
            }
        }else {
            // The fallback checks VolleyLoader's memory cache synchronously, so a hit calls
            // onSuccess before this method returns, with isFromCache true.
            String cacheKey = PluginRely.getDownloadFullIconPathHashCode(url);
            Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(cacheKey);
            if(!isRecycle(bitmap)){
                if(callback != null){
                    callback.onSuccess(bitmap, url, true);
                }
            }else {
                if(!CommonUtil.isEmptyNull(url)) {
                    ImageListener listener = new ImageListener() {

                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                            if(callback != null){
                                callback.onError(error, url, null);
                            }
                        }

                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            if(callback != null){
                                callback.onSuccess(response.getBitmap(), url, false);
                            }
                        }
                    };

                    // Version codes from 660 up use the overload that takes a config, here
                    // RGB_565; older ones use the overload without it.
                    if (CommonUtil.getVersionCode() >= 660) {
                        PluginRely.volleyGetWh(listener, url, cacheKey, 0, 0,Bitmap.Config.RGB_565);
                    } else {
                        PluginRely.volleyGetWh(listener, url, cacheKey, 0, 0);
                    }
                }else {
                    if(callback != null){
                        callback.onError(new Exception("picUrl is empty"), url, null);
                    }
                }
            }

        }
    }

    /**
     * Passes a null config, which the Glide and Volley branches below treat as RGB_565.
     */
    public static void loadImageQuick( final CoverView view, String url) {
        loadImageQuick(view, url, null);
    }

    /**
     * The view is always reset first, then loaded by the newest path the host version allows; a
     * null view is ignored, and an empty url shows the default cover.
     */
    public static void loadImageQuick( final CoverView view, String url, final Bitmap.Config config) {
        if (view == null) {
            return;
        }
        view.resetCover();
        if (!TextUtils.isEmpty(url)) {
            if (CommonUtil.isVersionAbove7400000()) {
                PluginRely.loadImage(new CoverViewTarget2(view),url, 0, 0, config);
            } else if (CommonUtil.isVersionAbove790()) {
                // Sets ViewTarget's static tagId to this resource id only while it is still null,
                // so an earlier value is kept; Field.get ignores its argument for a static field.
                // Any reflection failure is printed, and loading continues.
                try {
                    int tagId = R.id.zy_custom_glide_view_target_tag;
                    Class<?> targetClass = Class.forName("com.torbedor.iReader.cache.glide.request.target.ViewTarget");
                    Field tagIdField = targetClass.getDeclaredField("tagId");
                    tagIdField.setAccessible(true);
                    if (((Integer) tagIdField.get(targetClass)) == null) {
                        tagIdField.set(targetClass, tagId);
                    }
                    tagIdField.setAccessible(false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // The second argument to setImageBitmap is true only when the bitmap did not come
                // from the memory cache, matching the Volley branch, which passes true for network
                // results and false for cached ones.
                ViewTarget viewTarget = new ViewTarget<CoverView, Bitmap>(view) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation, GenericRequest glideRequest, boolean isFromMemoryCache) {
                        super.view.setImageBitmap(resource, !isFromMemoryCache);
                    }
                };
                BitmapTypeRequest bitmapTypeRequest = Glide.with(view.getContext()).load(url).asBitmap();
                // RGB_565 is the default; ARGB_8888, ARGB_4444 and ALPHA_8 all map to
                // PREFER_ARGB_8888, and any config not listed keeps the default. For example,
                // ARGB_4444 decodes as ARGB_8888.
                DecodeFormat format = DecodeFormat.PREFER_RGB_565;
                if (config != null) {
                    switch (config) {
                        case ARGB_8888:
                        case ARGB_4444:
                        case ALPHA_8:
                            format = DecodeFormat.PREFER_ARGB_8888;
                            break;
                        case RGB_565:
                            format = DecodeFormat.PREFER_RGB_565;
                            break;
                    }
                }
                bitmapTypeRequest.format(format).into(viewTarget);
            } else {
                String cacheKey = PluginRely.getDownloadFullIconPathHashCode(url);
                // The cache key is stored as the view's tag, and each listener callback compares
                // its own key with the current tag, so a reply for a url the view no longer shows
                // is dropped.
                view.setTag(cacheKey);
                Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(cacheKey);
                if (isRecycle(bitmap)) {
                    ImageListener listener = new ImageListener() {

                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                            Object coverTag = view.getTag();
                            if ((coverTag != null) && (coverTag instanceof String)) {
                                String coverCacheKey = (String) coverTag;
                                // The default cover is set only for an error whose key matches the
                                // current tag.
                                if (error != null && (error.mCacheKey.equals(coverCacheKey))) {
                                    view.setCoverDefault();
                                }
                            }
                        }

                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            Object coverTag = view.getTag();
                            if ((coverTag != null) && (coverTag instanceof String)) {
                                String coverCacheKey = (String) coverTag;
                                // A null or recycled response bitmap is ignored as well.
                                if (!ImageHelper.isRecycle(response.mBitmap) && (response.mCacheKey.equals(coverCacheKey))) {
                                    view.setImageBitmap(response.mBitmap, true);
                                }
                            }
                        }
                    };
                    // A null config becomes RGB_565 on version codes from 660 up; older ones use
                    // the overload without a config.
                    if (CommonUtil.getVersionCode() >= 660) {
                        PluginRely.volleyGetWh(listener, url, cacheKey, 0, 0, config == null ? Bitmap.Config.RGB_565 : config);
                    } else {
                        PluginRely.volleyGetWh(listener, url, cacheKey, 0, 0);
                    }
                } else {
                    // A cached bitmap is set with false, and network results above are set with
                    // true.
                    view.setImageBitmap(bitmap, false);
                }
            }
        }else{
            // Setting the tag to an empty string means pending Volley callbacks for this view now
            // compare their keys against "".
            view.setTag("");
            view.setCoverDefault();
        }
    }


}
