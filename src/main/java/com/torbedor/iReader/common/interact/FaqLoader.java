/*
 * Fetches question types and the common FAQ list from one help URL; the two requests differ only
 * in the act parameter. Each fetch builds a signed parameter map, starts a cache-then-network
 * request and binds new listeners to this loader. The listeners read the package-visible
 * callbacks, the main-looper handler and the last-result fields. Both a cached and a network
 * delivery can reach the same callback, each marked by fromCache. The static helpers resolve
 * colors, drawables, dimensions and resource ids through ThemeManager when isRunningInOppo holds,
 * and through the context's resources otherwise.
 */
package com.torbedor.iReader.common.interact;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;

import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.model.entity.FaqList;
import com.torbedor.iReader.common.model.entity.QuestionType;
import com.torbedor.iReader.common.util.AppUtil;
import com.torbedor.iReader.common.util.HelpUrls;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;

import java.lang.reflect.Field;
import java.util.HashMap;

public class FaqLoader
{
    /**
     * The listeners check these callbacks before posting, so a null callback means nothing is
     * posted for that request.
     */
    FaqCallback faqCallback;
    QuestionTypeCallback questionTypeCallback;
    Handler handler;
    /**
     * questionType and faqList hold the last result stored by the cache result tasks. The fail
     * callbacks pass them along, so they may still be null.
     */
    QuestionType questionType;
    FaqList faqList;

    public FaqLoader(QuestionTypeCallback questionTypeCallback, FaqCallback faqCallback)
    {
        // Callbacks posted to this handler run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.questionTypeCallback = questionTypeCallback;
        this.faqCallback = faqCallback;
    }

    public final void fetchQuestionType()
    {
        QuestionTypeHttpListener httpListener = new QuestionTypeHttpListener(this);
        QuestionTypeCacheListener cacheListener = new QuestionTypeCacheListener(this);

        HashMap<String, String> paramMaps = new HashMap<>();
        // act=all asks for the question types. The map is signed by addSignParam and then turned
        // into the query string.
        paramMaps.put("act", "all");
        AppUtil.addSignParam(paramMaps);

        try
        {
            PluginRely.getUrlString(CacheMode.CACHE_THEN_NET.getRequstType(),
                    PluginRely.appendURLParam(HelpUrls.HELP_URL + AppUtil.getUrledParamStr(paramMaps, ""))
                    , httpListener, cacheListener);
        } catch (Throwable e)
        {
            // Any exception while building or starting the request is reported at once on the
            // caller's thread, with null and fromCache false. This path needs a non-null callback.
            questionTypeCallback.onFail(null, false);
        }
    }

    public final void fetchFaqList()
    {
        FaqListHttpListener httpListener = new FaqListHttpListener(this);
        FaqListCacheListener cacheListener = new FaqListCacheListener(this);

        HashMap<String, String> paramMaps = new HashMap<>();
        // act=common selects the FAQ list. Apart from that, this is the same request as
        // fetchQuestionType.
        paramMaps.put("act", "common");
        AppUtil.addSignParam(paramMaps);

        try
        {
            PluginRely.getUrlString(CacheMode.CACHE_THEN_NET.getRequstType(),
                    PluginRely.appendURLParam(HelpUrls.HELP_URL + AppUtil.getUrledParamStr(paramMaps, ""))
                    , httpListener, cacheListener);
        } catch (Throwable e)
        {
            faqCallback.onFail(null, false);
        }
    }

    /**
     * Leaves the handler and both callbacks null. The static helpers need no instance.
     */
    public FaqLoader()
    {
    }

    public interface QuestionTypeCallback
    {
        void onSuccess(QuestionType questionType, boolean fromCache);

        void onFail(QuestionType questionType, boolean fromCache);
    }

    public interface FaqCallback
    {
        void onSuccess(FaqList faqList, boolean fromCache);

        void onFail(FaqList faqList, boolean fromCache);
    }

    // ---------------------------------------- OPPO SKIN ---------------------------------------------
    public static boolean isRunningInOppo()
    {
        // Both conditions must hold: a version code of at least 730 and the package-name prefix.
        // If either fails, the plain resource paths are used.
        if (AppUtil.getVersionCode() >= 730)
        {
            String pkName = PluginRely.getPackageName();
            if (!TextUtils.isEmpty(pkName) && pkName.startsWith("com.oppo.reader"))
            {
                return true;
            }
        }
        return false;
    }

    public static int getColor(Context context, int id)
    {
        if (isRunningInOppo())
        {
            return ThemeManager.getInstance().getColor(id);
        } else
        {
            return context.getResources().getColor(id);
        }
    }

    public static Drawable getDrawable(Context context, int id)
    {
        if (isRunningInOppo())
        {
            return ThemeManager.getInstance().getDrawable(id);
        } else
        {
            return context.getResources().getDrawable(id);
        }
    }

    public static int getDimenPixel(Context context, int id)
    {
        if (isRunningInOppo())
        {
            return (int) ThemeManager.getInstance().getDimensionPixelSize(id);
        } else
        {
            return context.getResources().getDimensionPixelSize(id);
        }
    }

    /**
     * 转换DP到Pixel
     */
    @Deprecated
    public static int dipToPixel(Context context, int dp)
    {
        // 1 is added before truncating. For example, 10dp at density 1.5 gives 15 + 1 = 16, and
        // 0dp gives 1.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 1);
    }

    /**
     * Try to get a declared field from the object's class or its superclasses
     */
    public static Field getField(Object obj, String filedname)
    {
        Field field = null;
        if (obj != null)
        {
            Class c = obj.getClass();
            // Walks from the runtime class up through its superclasses until the field is found or
            // the chain ends. A null obj, or a name declared nowhere in the chain, returns null.
            while (null == field && null != c)
            {
                try
                {
                    field = c.getDeclaredField(filedname);
                    if (null != field)
                    {
                        // setAccessible lets private fields be read. Exceptions such as
                        // NoSuchFieldException are swallowed so that the search moves on to the
                        // superclass.
                        field.setAccessible(true);
                    }
                } catch (Exception e)
                {
                    // 不处理
                }
                if (null == field)
                {
                    c = c.getSuperclass();
                }
            }
        }
        return field;
    }

    public static int getIdentifier(Context context, int sourceId)
    {
        // Looks up sourceId's type and entry name, then asks ThemeManager for the same name and
        // type. It falls back to sourceId when not themed or when the themed lookup returns 0.
        if (isRunningInOppo())
        {
            int id = 0;
            String type = context.getResources().getResourceTypeName(sourceId);
            String name = context.getResources().getResourceEntryName(sourceId);

            id = ThemeManager.getInstance().getIdentifier(name, type);
            if (id != 0)
            {
                return id;
            }
        }
        return sourceId;
    }
}
