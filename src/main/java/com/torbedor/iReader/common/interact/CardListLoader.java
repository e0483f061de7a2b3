/*
 * Loads paged card and feedback lists and posts feedback, ratings and solve marks. Static helpers
 * choose cache folders and save bitmaps to the gallery. The type number given at construction
 * picks, in buildUrl, the endpoint, act and page size, and in parseData, the model class the JSON
 * is read into. loadPageData hands this loader and the pageUp flag to a network listener and a
 * cache listener. State is shared between calls: buildUrl reads pageNum and may rewrite ext, and
 * parsing type 10 replaces ext from the first page's reply.
 */
package com.torbedor.iReader.common.interact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.callback.FeedBackCallback;
import com.torbedor.iReader.common.model.AiFeedBackDetailData;
import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.model.CardExchangeData;
import com.torbedor.iReader.common.model.CashData;
import com.torbedor.iReader.common.model.CashDetailData;
import com.torbedor.iReader.common.model.CouponData;
import com.torbedor.iReader.common.model.FeedBackData;
import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.model.FeedBackRecordData;
import com.torbedor.iReader.common.model.GiftData;
import com.torbedor.iReader.common.model.SearchData;
import com.torbedor.iReader.common.model.UserFeedBackData;
import com.torbedor.iReader.common.model.WelfareData;
import com.torbedor.iReader.common.util.AppUtil;
import com.torbedor.iReader.common.util.HelpUrls;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CardListLoader {

    /**
     * Package-private, so the listener classes in this package can read these fields.
     */
    FeedBackCallback callback;
    /**
     * Values 0 to 10 are handled. Any other value adds no act in buildUrl and makes parseData
     * return null.
     */
    int type;
    /**
     * Bound to the main looper by the three-argument constructor. It stays null with the empty
     * constructor.
     */
    Handler handler;
    FeedBackData data;
    /**
     * The last page loaded. Example: with pageNum 2, a load-more asks for page 3, while a fresh
     * load always asks for page 1.
     */
    int pageNum;

    /**
     * Holds the request of the latest loadPageData call. Each call overwrites it without
     * cancelling the earlier request.
     */
    private PluginRely.HttpChannelContainer httpChannel;
    private String ext;// 额外请求参数
    /**
     * One-shot flag: replaceData reads it once and then clears it.
     */
    private boolean useLastShowStatus;// 是否保持上次展示的状态
    /**
     * Folder path, relative to the external storage root, used by saveImageToGallery.
     */
    private static final String KEY_FILE_SYSTEM_WEBIMAGE = "iReader/saveImage";

    /**
     * After a fresh load the next load-more asks for the page after this one.
     */
    final void setPageNum(int page) {
        pageNum = page;
    }

    /**
     * Returns null when the type is unknown or parsing throws.
     */
    final FeedBackData parseFeedBackData(String rawData) {
        return parseData(rawData);
    }

    /**
     * When the flag is set and type is 6, the new WelfareData keeps the isShowAll of the current
     * data. The cast assumes the current data is a WelfareData. The flag is cleared after one
     * replacement, whatever the type.
     */
    final void replaceData(FeedBackData newData) {
        if (isUseLastShowStatus()) {
            // 福利页沿用上次的展开状态
            if (type == 6 && newData instanceof WelfareData) {
                ((WelfareData) newData).isShowAll = ((WelfareData) data).isShowAll;
            }
            setUseLastShowStatus(false);
        }
        data = newData;
    }

    /**
     * Leaves handler and ext null and pageNum 0.
     */
    public CardListLoader() {
    }

    public CardListLoader(FeedBackCallback callback, int type){
        // An empty ext adds nothing to request URLs.
        this(callback, type, "");
    }
    public CardListLoader(FeedBackCallback callback, int type, String ext){
        this.handler = new Handler(Looper.getMainLooper());
        this.pageNum = 1;
        this.callback = callback;
        this.type = type;
        this.ext = ext;
    }

    /**
     * 更新其它参数
     */
    public final void updateExt(String ext){
        // Takes effect on the next buildUrl or postComment call.
        this.ext = ext;
    }

    /**
     * 设置原始数据
     */
    public final void setData(FeedBackData data){
        this.data = data;
    }

    /**
     * Requests page pageNum+1 from the network only, skipping the cache.
     */
    public final void loadMore(){
        loadPageData(true, CacheMode.NET_ONLY);
    }

    /**
     * pageUp true asks for the next page, false for page 1. Both listeners get the same flag so
     * they can tell the two cases apart.
     */
    public final void loadPageData(boolean pageUp, CacheMode mode){
        String url = buildUrl(pageUp);
        FeedBackHttpListener listener = new FeedBackHttpListener(this, pageUp);
        FeedBackCacheListener cacheListener = new FeedBackCacheListener(this, pageUp);
        httpChannel = PluginRely.getUrlString(mode.getRequstType(), url, listener, cacheListener);
    }

    /**
     * A non-empty docId switches act from add to reply. The URL carries only act and the signing
     * params; the other fields go in the sorted POST body. Any exception is swallowed, and the
     * listener is then never called.
     */
    public final void postFeedBack(String feedbackTag, String docId, String content, String pictures, String cellPhone, PluginRely.IPluginHttpListener feedBackListener){
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        String act="add";
        if(!TextUtils.isEmpty(docId)){
            params.put("", docId);
            act="reply";
        }
        params.put("feedbackTag", feedbackTag);
        params.put("content", content);
        params.put("", pictures);
        params.put("mobile", cellPhone);

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("act", act);

        AppUtil.addSignParam(paramMap);
        String urlParam = AppUtil.getUrledParamStr(paramMap, "");

        String baseUrl = HelpUrls.HELP_URL;
        String url = baseUrl + urlParam;

        try {
            PluginRely.postUrlString(false, PluginRely.appendURLParam(url), feedBackListener, null, AppUtil.getSortedParamStr(params));
        } catch (Throwable e) {
        }
    }

    /**
     * Posts a rating with act grade. Unlike postFeedBack, it appends ext after the signed params
     * exactly as stored, including any '&' that buildUrl prefixed earlier.
     */
    public final void postComment(String content, String score, PluginRely.IPluginHttpListener listener){
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("", content);
        params.put("score", score);

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("act", "grade");

        AppUtil.addSignParam(paramMap);
        String urlParam = AppUtil.getUrledParamStr(paramMap, "");

        String baseUrl = HelpUrls.HELP_URL;
        StringBuilder url = new StringBuilder(baseUrl).append(urlParam).append(ext);

        try {
            PluginRely.postUrlString(false, PluginRely.appendURLParam(url.toString()), listener, null, AppUtil.getSortedParamStr(params));
        } catch (Throwable e) {
        }
    }

    /**
     * Posts a solve mark to the SOBOT endpoint. docId and solve go in the body, and the user name
     * goes into the signed URL map.
     */
    public final void postSolve(String docId, String solve, PluginRely.IPluginHttpListener listener){
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("docId", docId);
        params.put("solve", solve);

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("", PluginRely.getUserName());

        AppUtil.addSignParam(paramMap);
        String urlParam = AppUtil.getUrledParamStr(paramMap, "");

        String baseUrl = HelpUrls.SOBOT_URL;
        StringBuilder url = new StringBuilder(baseUrl).append(urlParam);

        try {
            PluginRely.postUrlString(false, PluginRely.appendURLParam(url.toString()), listener, null, AppUtil.getSortedParamStr(params));
        } catch (Throwable e) {
        }
    }

    /**
     * Example: type 4, pageUp true, pageNum 2 gives CARD_URL, signed act=voucher,
     * "&pluginVersion=4", then ext, then "&page=3&pageSize=10". Type 6 adds type=2 for more pages
     * and type=1 for a fresh load. Type 7 switches act between levelgift and upgrade. Type 8 sends
     * no act.
     */
    private String buildUrl(boolean pageUp){
        String baseUrl = HelpUrls.HELP_URL;
        String pageSizeStr = "20";
        Map<String, String> paramMap = new HashMap<String, String>();
        switch (type){
            case 0:
                paramMap.put("act", "search");
                break;
            case 1:
                paramMap.put("act", "myfeedback");
                break;
            case 2:
                paramMap.put("act", "finfo");
                break;
            case 3:
                paramMap.put("act", "feedback");
                break;
            case 4:
                baseUrl = HelpUrls.CARD_URL;
                paramMap.put("act", "voucher");
                pageSizeStr = "10";
                break;
            case 5:
                baseUrl = HelpUrls.CARD_URL;
                paramMap.put("act", "coupon");
                pageSizeStr = "10";
                break;
            case 6:
                baseUrl = pageUp ? HelpUrls.CARD_URL+"type=2&" : HelpUrls.CARD_URL+"type=1&";
                paramMap.put("act", "welfare");
                pageSizeStr = "10";
                break;
            case 7:
                if(pageUp){
                    baseUrl = HelpUrls.CARD_URL;
                    paramMap.put("act", "levelgift");
                }else{
                    baseUrl = HelpUrls.CARD_URL;
                    paramMap.put("act", "upgrade");
                }
                pageSizeStr = "10";
                break;
            case 8:
                baseUrl = HelpUrls.CARD_URL;
                break;
            case 9:
                baseUrl = HelpUrls.CARD_URL;
                paramMap.put("act", "details");
                pageSizeStr = "10";
                break;
            case 10:
                baseUrl = HelpUrls.HISTORY_URL;
                paramMap.put("", PluginRely.getUserName());
                break;
        }

        // Types 0 to 3, 8 and 10 keep the default page size of 20. The card types change it to 10.
        String pageInfo = "&page="+(pageUp ? pageNum+1 : 1)+"&pageSize="+pageSizeStr;

        AppUtil.addSignParam(paramMap);

        String urlParam = AppUtil.getUrledParamStr(paramMap, "");
        String extr = "&pluginVersion=4";
        // 额外参数自带时间签名时不拼接签名参数
        if (!TextUtils.isEmpty(ext) && ext.contains("timestamp"))
        {
            // This also drops act and the user name, since they live in the same encoded string.
            urlParam = "";
        }
        if (!TextUtils.isEmpty(ext) && !ext.startsWith("&")) {
            // Writes the prefixed value back into the field, so later calls and postComment see
            // the leading '&'.
            ext = "&" + ext;
        }
        StringBuilder builder = new StringBuilder(baseUrl);
        builder.append(urlParam).append(extr).
                append(TextUtils.isEmpty(ext) ? "" : ext).
                append(pageInfo);
        return builder.toString();
    }

    /**
     * The type selects the model class. Any exception is logged and yields null.
     */
    private FeedBackData parseData(String rawData){
        try{
            FeedBackData data=null;
            switch (type){
                case 0:
                    data= JSON.parseObject(rawData, SearchData.class);
                    break;
                case 1:
                    data= JSON.parseObject(rawData,FeedBackRecordData.class);
                    break;
                case 2:
                    FeedBackDetailData temp = JSON.parseObject(rawData,FeedBackDetailData.class);
                    if (temp!=null){
                        // The detail view never pages further.
                        temp.hasMore=false;
                    }
                    data= temp;
                    break;
                case 3:
                    data=JSON.parseObject(rawData,UserFeedBackData.class);
                    break;
                case 4:
                    data= JSON.parseObject(rawData,CashData.class);
                    break;
                case 5:
                    data= JSON.parseObject(rawData,CouponData.class);
                    break;
                case 6:
                    data = JSON.parseObject(rawData, WelfareData.class);
                    break;
                case 7:
                    data = JSON.parseObject(rawData, GiftData.class);
                    break;
                case 8:
                    data = JSON.parseObject(rawData, CardExchangeData.class);
                    break;
                case 9:
                    data = JSON.parseObject(rawData, CashDetailData.class);
                    break;
                case 10://转换为FeedBackDetailData结构
                    AiFeedBackDetailData temphistory= JSON.parseObject(rawData,AiFeedBackDetailData.class);
                    data = temphistory;
                    // When the body or its data is missing, the unconverted AiFeedBackDetailData
                    // is returned as it is.
                    if (temphistory!=null && temphistory.body!=null && temphistory.body.data!=null){
                        // 第一页并且有数据
                        if (pageNum == 1 && !TextUtils.isEmpty(temphistory.body.msectime)) {
                            // This replaces ext rather than appending to it, so the next buildUrl
                            // sends only isFirst and msectime. Example: todayIsHave true with
                            // msectime m gives "&isFirst=1&msectime=m".
                            ext = "&isFirst=" + (temphistory.body.todayIsHave ? "1" : "0") + (TextUtils.isEmpty(temphistory.body.msectime) ? "" : ("&msectime=" + temphistory.body.msectime));
                        }
                        // Each day group in the reply becomes one FeedBackDetailData.Message
                        // holding its items.
                        int count = temphistory.body.data.size();
                        FeedBackDetailData detailData= new FeedBackDetailData();
                        detailData.code=temphistory.code;
                        detailData.body=new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            AiFeedBackDetailData.Message message = temphistory.body.data.get(i);
                            FeedBackDetailData.Message messageTemp = new FeedBackDetailData.Message();
                            messageTemp.date = message.time;
                            messageTemp.dataList = new ArrayList<>();
                            int sizeDetail = message.datalist == null ? 0 : message.datalist.size();
                            for (int j = 0; j < sizeDetail; j++) {
                                FeedBackDetailData.Item item = new FeedBackDetailData.Item();
                                item.id = message.datalist.get(j).docId;
                                item.content = message.datalist.get(j).getContent();
                                item.from = message.datalist.get(j).interactiveType;
                                item.questions = message.datalist.get(j).suggestions;
                                // Every converted item gets showType 0 and commentState -1.
                                item.showType=0;
                                item.url = message.datalist.get(j).url;
                                item.solveState = message.datalist.get(j).solve;
                                item.footer = message.datalist.get(j).promptFooter;
                                item.commentState=-1;
                                messageTemp.dataList.add(item);
                            }
                            detailData.body.add(messageTemp);
                        }
                        // Page 1 always reports more. A later page reports more only when
                        // getCount() is at least 20, the page size buildUrl sends for type 10.
                        detailData.hasMore = detailData.getCount()>=20 ||pageNum==1 ;
                        data= detailData;
                    }
                    break;
            }

            return data;
        }catch (Exception e){
            e.printStackTrace();
            LOG.I("parseData", e.toString()+"");
        }

        return null;
    }

    /**
     * Cancels only the latest loadPageData request. Repeat calls do nothing once the handle is
     * cleared.
     */
    public final void cancelHttpQuest(){
        if(httpChannel != null){
            httpChannel.cancel();
            httpChannel = null;
        }
    }

    /**
     * Requests page 1 from the network with no cache listener. The request is not stored, so
     * cancelHttpQuest cannot cancel it.
     */
    public final void exchangeCard(PluginRely.IPluginHttpListener listener){
        String url = buildUrl(false);
        PluginRely.getUrlString(CacheMode.NET_ONLY.getRequstType(), url, listener, null);
    }

    public final boolean isUseLastShowStatus() {
        return useLastShowStatus;
    }

    public final void setUseLastShowStatus(boolean useLastShowStatus) {
        this.useLastShowStatus = useLastShowStatus;
    }

    /**
     * 创建tmp文件，存储已挂载时放在DCIM目录，否则放在缓存目录
     */
    public static File createTmpFile(Context context) throws IOException {
        File dir;
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (!dir.exists()) {
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
                if (!dir.exists()) {
                    dir = getCacheDirectory(context);
                }
            }
        } else {
            dir = getCacheDirectory(context);
        }
        return File.createTempFile("IMG_", ".jpg", dir);
    }

    /**
     * 返回应用磁盘缓存路径
     */
    public static File getCacheDirectory(Context context) {
        return getCacheDirectory(context, true);
    }


    /**
     * External app cache is used only when preferExternal is set, storage is mounted and write
     * permission is granted. Failing that, the internal cache is used, and failing that a path
     * built from the package name.
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;
        String externalStorageState;
        try {
            // A NullPointerException or IncompatibleClassChangeError here is treated as storage
            // not mounted.
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            externalStorageState = "";
        } catch (IncompatibleClassChangeError e) {
            externalStorageState = "";
        }
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState)
                && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            appCacheDir = getExternalCacheDir(context);
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    /**
     * Returns null when the folder cannot be created. The .nomedia marker is written only when the
     * folder is new, and a failure to write it is ignored.
     */
    private static File getExternalCacheDir(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return null;
            }
            try {
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
        }
        return appCacheDir;
    }

    /**
     * The file name comes from the current millisecond, so two saves in the same millisecond write
     * to the same file. On an IOException the gallery is not notified.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), KEY_FILE_SYSTEM_WEBIMAGE);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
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

        // 其次把文件插入到系统图库
        notifyMediaStore(context, fileName, file);
    }

    public static void notifyMediaStore(Context context, String fileName, File file) {
        // Acts only when the file exists and its name matches fileName. Otherwise nothing is
        // inserted or broadcast.
        if (file != null && file.exists() && !TextUtils.isEmpty(file.getName()) && file.getName().equals(fileName)) {

            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        }
    }
}
