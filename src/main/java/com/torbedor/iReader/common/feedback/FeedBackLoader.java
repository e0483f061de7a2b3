/*
 * Builds signed request URLs for the help and card endpoints, picked by an integer type, fetches
 * pages through PluginRely and parses the JSON into the FeedBackData subclass that matches that
 * type. loadPageData gives each request its own HTTP listener and cache listener. The static
 * helpers resetPageIndex, parseFeedBackData and replaceData take the loader explicitly and update
 * its page index and current data. postFeedBack and postComment send form posts whose act and
 * signature travel in the query string. The static methods at the end are file utilities: a
 * three-byte header as hex, a camera-folder guess, an existence check and stream copying.
 */
package com.torbedor.iReader.common.feedback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.callback.FeedBackCallback;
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
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.UrlConstants;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import android.util.ArrayMap;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackLoader
{

    FeedBackCallback callback;
    /**
     * Current page data; replaceData overwrites it and, for type 6, first reads its isShowAll.
     */
    FeedBackData feedBackData;
    private PluginRely.HttpChannelContainer httpChannel;
    /**
     * One-shot flag: when set, the next replaceData carries the welfare list's isShowAll over and
     * then clears the flag.
     */
    private boolean useLastShowStatus;
    /**
     * Bound to the main looper by the typed constructors; the no-argument constructor leaves it
     * null.
     */
    Handler handler;
    /**
     * Starts at 1; a load-more URL asks for pageIndex + 1.
     */
    int pageIndex;
    /**
     * Selects endpoint, act, page size and model class; buildUrl and parseData handle the values 0
     * to 9.
     */
    int feedBackType;
    /**
     * Uppercase folder-name suffixes for isPicFileMadeByCamera, built on first use.
     */
    private static List<String> cameraFolderNames;
    /**
     * Extra query text added to built URLs; buildUrl prefixes it with '&' and stores the result
     * back.
     */
    private String extParams;

    /**
     * Sets the loader's page index back to 1 and returns that value.
     */
    static int resetPageIndex(FeedBackLoader loader, int index)
    {
        loader.pageIndex = 1;
        return 1;
    }

    /**
     * Static access to parseData for a given loader; yields null when parsing throws or the type
     * is outside 0 to 9.
     */
    static FeedBackData parseFeedBackData(FeedBackLoader loader, String json)
    {
        return loader.parseData(json);
    }

    public FeedBackLoader(FeedBackCallback callback, int type)
    {
        this(callback, type, "");
    }

    /**
     * type becomes feedBackType; ext becomes extParams and may be given with or without a leading
     * '&'.
     */
    public FeedBackLoader(FeedBackCallback callback, int type, String ext)
    {
        handler = new Handler(Looper.getMainLooper());
        pageIndex = 1;
        this.callback = callback;
        feedBackType = type;
        extParams = ext;
    }

    /**
     * A value without a leading '&' gets one on the next buildUrl.
     */
    public final void updateExt(String ext)
    {
        extParams = ext;
    }

    public final void setData(FeedBackData data)
    {
        feedBackData = data;
    }

    /**
     * Asks for the next page from the network only, skipping any cache.
     */
    public final void loadMore()
    {
        loadPageData(true, CacheMode.NET_ONLY);
    }

    /**
     * isLoadMore true requests the page after pageIndex; false requests page 1. The channel is kept so
     * that cancelHttpQuest can abort it.
     */
    public final void loadPageData(boolean isLoadMore, CacheMode cacheMode)
    {
        String url = buildUrl(isLoadMore);
        PagedDataHttpListener httpListener = new PagedDataHttpListener(this, isLoadMore);
        PagedDataCacheListener cacheListener = new PagedDataCacheListener(this, isLoadMore);
        httpChannel = PluginRely.getUrlString(cacheMode.getRequstType(), url, httpListener, cacheListener, new Object[0]);
    }

    /**
     * A non-empty id makes this a reply that carries that id; otherwise act is add. The form body
     * is the sorted parameter string of the map, while act and the signature from
     * CommonUtil.addSignParam go in the URL query. Exceptions from the post are swallowed.
     */
    public final void postFeedBack(String feedbackTag, String id, String content, String picUrls, String mobile, 
            com.torbedor.iReader.plugin.PluginRely.IPluginHttpListener listener)
    {
        String act;
        ArrayMap map = new ArrayMap();
        if(!TextUtils.isEmpty(id))
        {
            map.put("id", id);
            act = "reply";
        } else
        {
            act = "add";
        }
        map.put("feedbackTag", feedbackTag);
        map.put("content", content);
        map.put("picUrls", picUrls);
        map.put("mobile", mobile);
        Map signParams = new HashMap();
        signParams.put("act", act);
        CommonUtil.addSignParam(signParams);
        try
        {
            PluginRely.postUrlString(false, PluginRely.appendURLParam((UrlConstants.helpUrl + CommonUtil.getUrledParamStr(signParams, ""))), listener, null, CommonUtil.getSortedParamStr(map), new Object[0]);
        }
        catch(Throwable throwable) { }
    }

    /**
     * Posts a grade for post id with the given score; unlike postFeedBack, extParams is appended
     * to the URL after the signed act parameters.
     */
    public final void postComment(String id, String score, com.torbedor.iReader.plugin.PluginRely.IPluginHttpListener listener)
    {
        ArrayMap map = new ArrayMap();
        map.put("id", id);
        map.put("score", score);
        Map signParams = new HashMap();
        signParams.put("act", "grade");
        CommonUtil.addSignParam(signParams);
        try
        {
            PluginRely.postUrlString(false, PluginRely.appendURLParam((UrlConstants.helpUrl + CommonUtil.getUrledParamStr(signParams, "") + extParams)), listener, null, CommonUtil.getSortedParamStr(map), new Object[0]);
        }
        catch(Throwable throwable) { }
    }

    /**
     * Worked example: type 1, isLoadMore true, pageIndex 1 and empty extParams give helpUrl +
     * signed params for act myfeedback + "&pluginVersion=4&page=2&pageSize=20".
     */
    private String buildUrl(boolean isLoadMore)
    {
        String url = UrlConstants.helpUrl;
        HashMap map = new HashMap();
        // feedBackType selects the endpoint and act. It must match the model class chosen in
        // parseData. Type 8 sends no act, and unknown types keep helpUrl with no act.
        switch(feedBackType){ default: break;

        // 搜索 
        case 0:
            map.put("act", "search");
            break;
            
        case 1: // 我的反馈
            map.put("act", "myfeedback");
            break;
            
        // 单个帖子
        case 2: 
            map.put("act", "finfo"); 
            break;
            
        // 反馈首页
        case 3: 
            map.put("act", "feedback");
            break;
            
       // 代金券兑换
        case 4: 
            url = UrlConstants.cardUrl;
            map.put("act", "voucher");
            break;
            
        //优惠券兑换
        case 5:
            url = UrlConstants.cardUrl;
            map.put("act", "coupon");
            break;
            
        //会员福利
        case 6:
            url = isLoadMore ? (UrlConstants.cardUrl + "type=2&") : (UrlConstants.cardUrl + "type=1&");
            map.put("act", "welfare");
            break;
            
        //会员礼包
        case 7:
            if(isLoadMore)
            {   
                url = UrlConstants.cardUrl; 
                map.put("act", "levelgift");
            } else
            {
                url = UrlConstants.cardUrl;
                map.put("act", "upgrade");
            }
            break;
            
        //卡兑换
        case 8:
            url = UrlConstants.cardUrl;
            break;
            
        //代金券、优惠券兑换详情
        case 9:
            url = UrlConstants.cardUrl;
            map.put("act", "details");
            break;
        }
        // Card-list types 4, 5, 6, 7 and 9 page by 10; all other types page by 20.
        String pageSize = "20";
        if(feedBackType == 4 || feedBackType == 5 || feedBackType == 6 || feedBackType == 7 || feedBackType == 9)
            pageSize = "10";
        CommonUtil.addSignParam(map);
        String params = CommonUtil.getUrledParamStr(map, "");
        // When extParams carries a timestamp, the signed act parameters are dropped and only
        // extParams follows the base URL.
        if(!TextUtils.isEmpty(extParams) && extParams.contains("timestamp"))
            params = "";
        // Storing the prefixed value means repeated builds add the '&' only once.
        if(!TextUtils.isEmpty(extParams) && !extParams.startsWith("&"))
        {
            extParams = "&" + extParams;
        }
        // A first load always asks for page 1; load-more asks for one past pageIndex, and this
        // method does not advance pageIndex itself.
        int page = 1;
        if(isLoadMore)
        {
            page = 1 + pageIndex;
        }
        return (new StringBuilder()).append(url).append(params).append("&pluginVersion=4")
                .append(TextUtils.isEmpty(extParams) ? "" : extParams).append("&page=").append(page)
                .append("&pageSize=").append(pageSize).toString();
    }

    /**
     * Maps feedBackType to the class fastjson parses into; any exception is logged and gives null,
     * and so does a type outside 0 to 9.
     */
    private FeedBackData parseData(String json) {
    	FeedBackData data = null;
		try {
			switch (feedBackType){
				case 0:
					data = JSON.parseObject(json, SearchData.class);
					break;
				case 1:
					data = JSON.parseObject(json, FeedBackRecordData.class);
					break;
				case 2:
					data = JSON.parseObject(json, FeedBackDetailData.class);
					break;
				case 3:
					data = JSON.parseObject(json, UserFeedBackData.class);
					break;
				case 4:
					data = JSON.parseObject(json, CashData.class);
					break;
				case 5:
					data = JSON.parseObject(json, CouponData.class);
					break;
				case 6:
					data = JSON.parseObject(json, WelfareData.class);
					break;
				case 7:
					data = JSON.parseObject(json, GiftData.class);
					break;
				case 8:
					data = JSON.parseObject(json, CardExchangeData.class);
					break;
				case 9:
					data = JSON.parseObject(json, CashDetailData.class);
					break;
			}
        } catch (Exception e) {
			e.printStackTrace();
			LOG.I("parseData","异常了： " + e.toString());
		}
        return data;
    }

    /**
     * Nulling the channel makes a second call do nothing.
     */
    public final void cancelHttpQuest()
    {
        if(httpChannel != null)
        {
            httpChannel.cancel();
            httpChannel = null;
        }
    }

    /**
     * Sends the first-page URL for the current type (for type 8, cardUrl with no act) over the
     * network with no cache listener; the channel is not stored, so cancelHttpQuest does not reach
     * it.
     */
    public final void exchangeCard(com.torbedor.iReader.plugin.PluginRely.IPluginHttpListener listener)
    {
        String url = buildUrl(false);
        PluginRely.getUrlString(CacheMode.NET_ONLY.getRequstType(), url, listener, null, new Object[0]);
    }

    public final boolean isUseLastShowStatus()
    {
        return useLastShowStatus;
    }

    public final void setUseLastShowStatus(boolean useLastShowStatus)
    {
        this.useLastShowStatus = useLastShowStatus;
    }

    // 替换数据，需要时保留上一次福利列表的展开状态
    static void replaceData(FeedBackLoader loader, FeedBackData data)
    {
        // Only type 6 with WelfareData copies isShowAll from the previous data; the flag is
        // cleared either way, so it affects a single replacement.
        if(loader.isUseLastShowStatus())
        {
            if(loader.feedBackType == 6 && data instanceof WelfareData)
            {
                ((WelfareData) data).isShowAll = ((WelfareData) loader.feedBackData).isShowAll;
            }
            loader.setUseLastShowStatus(false);
        }
        loader.feedBackData = data;
    }

    /**
     * Leaves handler and callback null and pageIndex 0.
     */
    public FeedBackLoader()
    {
    }

    /**
     * 读取文件的前三个字节
     * @param filePath
     * @return
     */
    public static String getFileHeader(String filePath) 
    {
        // Returns null when the file cannot be opened or read; the finally block closes the stream
        // in either case.
        FileInputStream is = null;
        String value = null;
        
        try 
        {
            is = new FileInputStream(filePath);
            byte[] b = new byte[3];
            // A short read leaves the remaining bytes zero, so an opened file always yields six
            // hex digits.
            is.read(b, 0, b.length);
            value = bytesToHex(b);
        }
        catch (Exception e) 
        {
        }
        
        finally
        {
            if(is != null)
            {
                try{is.close();}catch(IOException ioe){}
            }
        }
        return value;
    }
    
    /**
     * Encodes only the first three bytes, each as two uppercase hex digits; bytes {0x0A, 0xFF,
     * 0x00} give "0AFF00".
     */
    private static String bytesToHex(byte[] bytes)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 3; i++) 
        {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v).toUpperCase();
            // Appending int 0 pads single-digit values, so 0x0A becomes "0A" rather than "A".
            builder.append(hv.length() < 2 ? 0 : "").append(hv);
        }
        return builder.toString();
    }
    
    /**
     * Uppercases the folder part of the path and rejects any folder containing SCREEN before
     * matching suffixes. Example: "/sdcard/DCIM/Camera/a.jpg" gives "/SDCARD/DCIM/CAMERA", which
     * ends with CAMERA, so true; "/sdcard/Pictures/Screenshots/b.png" contains SCREEN, so false.
     */
    public static boolean isPicFileMadeByCamera(String path)
    {
        if(TextUtils.isEmpty(path))
        {
            return false;
        }
        int endIndex = path.lastIndexOf(File.separator);
        // No separator (-1) or one only at the start (0, as in "/a.jpg") leaves no folder to test.
        if(endIndex <= 0)
        {
            return false;
        }
        String folderName = path.substring(0, endIndex).toUpperCase();
        if(folderName.contains("SCREEN"))
        {
            return false;
        }
        if(cameraFolderNames == null)
        {
            cameraFolderNames = new ArrayList<String>();
            cameraFolderNames.add("DCIM");
            cameraFolderNames.add("CAMERA");
            cameraFolderNames.add("PHOTO");
            cameraFolderNames.add("100ANDRO");
            cameraFolderNames.add("相机");
            cameraFolderNames.add("相册");
        }
        for(String name : cameraFolderNames)
        {
            // Matching is against the end of the whole folder path, so the innermost folder name
            // must end with a listed name: ".../100ANDRO" matches, ".../DCIM/Sub" does not.
            if(folderName.endsWith(name))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * True only for a path that exists and is not a directory; null or empty gives false.
     */
    public static boolean isExist(String path)
    {
        if(TextUtils.isEmpty(path))
        {
            return false;
        }
        File file = new File(path);
        return !file.isDirectory() && file.exists();
    }
    
 
    /**
     * Returns -1 when the input file cannot be opened; otherwise returns the result of the stream
     * overload.
     */
    public static int copy(String inFileName, String outFileName)
    {
    	try
    	{
        	return copy(new FileInputStream(inFileName), outFileName);
    	}
    	catch (Throwable e)
		{
		}
    	return -1;
    }
    
    /**
     * 拷贝文件，可用于大文件拷贝，不限文件大小
     * @param is 输入流
     * @param outFileName 输出路径
     * @return
     */
	public static int copy(InputStream is, String outFileName)
	{
		BufferedOutputStream out = null;
		try
		{
			// Any existing output file is deleted first, and missing parent folders are created.
			File outf = new File(outFileName);
			File dir = outf.getParentFile();
			if (!dir.exists())
				dir.mkdirs();

			outf.delete();
			out = new BufferedOutputStream(new FileOutputStream(outFileName));
			byte[] data = new byte[1024];
			int count;
			// A read returning 0 or -1 ends the loop.
			while ((count = is.read(data)) > 0)
			{
				out.write(data, 0, count);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			return -1;
		}
		finally
		{
			// Both streams are closed here, including the input stream passed in, so callers
			// cannot reuse it.
			close(out);
			close(is);
		}
		return 0;
	}
	
	/**
	 * Null is ignored, and close failures are logged rather than thrown.
	 */
	public static void close(Closeable c)
	{
		if(c != null)
		{
			try
			{
				c.close();
			}
			catch (Throwable e)
			{
				LOG.e(e);
			}
		}
	}
}
