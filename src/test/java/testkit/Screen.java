package testkit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** The program's start for tests: the server replacement, the host activity on a plug-in URL, and what the screen shows. */
public final class Screen
{
    /** Starts (or resets) the server, signs in as user (null: nobody), opens url and lets it load. */
    public static ActivityBase open(String url, String user)
    {
        // Native graphics look their JNI classes up once, on the first thread that needs them: here, on
        // the test's thread, not on a pool thread that decodes a picture after the test is over.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        AppServer.start();
        if (user == null)
        {
            System.clearProperty("app.user");
        }
        else
        {
            System.setProperty("app.user", user);
        }
        controller = Robolectric.buildActivity(ActivityBase.class,
                new Intent().putExtra("url", url)).setup();
        settle();
        return controller.get();
    }

    private static ActivityController<ActivityBase> controller;

    /** The last opened screen goes behind another app (a pay app, say) and comes back. */
    public static void awayAndBack()
    {
        controller.pause().resume();
        settle();
    }

    /** Runs the main thread's work, waiting a little for answers from the server, until it is quiet. */
    public static void settle()
    {
        for (int i = 0; i < 15; i++)
        {
            idle();
        }
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try
        {
            Thread.sleep(20);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    /** Settles until the condition holds (five seconds at most); true when it does. */
    public static boolean waitUntil(BooleanSupplier condition)
    {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++)
        {
            idle();
        }
        return condition.getAsBoolean();
    }

    /** A click after the host's quick-click guard has let time pass. */
    public static void click(View view)
    {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        settle();
    }

    public static BaseFragment top(ActivityBase activity)
    {
        return activity.getCoverFragmentManager().getTopFragment();
    }

    /** The texts of the visible text views, in drawing order. */
    public static List<String> texts(View root)
    {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the view into a PNG file. */
    public static void png(View view, File file) throws Exception
    {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
