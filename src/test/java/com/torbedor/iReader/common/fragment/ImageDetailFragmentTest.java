/*
 * Checks the full-screen picture preview, opened either from the album over chosen device pictures
 * or directly with arguments that name local files or web addresses. setUp starts the app server,
 * installs two camera pictures (a red 600×400 and a green 400×600) and serves one 80×60 PNG from a
 * local HttpServer, which tearDown stops. The helpers reach the preview's pager and pages, wait
 * for the current page's picture, and build raw multi-pointer touch events. Taps, double taps,
 * pinches and drags therefore go through the layout's own touch handling. Tests then read scale,
 * size, background colour, toasts and the files written.
 */
package com.torbedor.iReader.common.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.album.AlbumFragment;
import com.torbedor.iReader.common.album.AlbumFragmentTest;
import testkit.DeviceMedia;
import testkit.Opener;
import com.torbedor.iReader.common.album.model.AlbumRepository;
import com.torbedor.iReader.plugin.PluginRely;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.AppServer;
import testkit.Screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDetailFragmentTest
{
    /**
     * This address opens the preview directly; the album tests reach it through the album's
     * preview button instead.
     */
    static final String URL = "plugin://pluginwebdiff_bookstore3/ImageDetailFragment?enableGesture=false";
    /**
     * a is the 600×400 red picture and b the 400×600 green one, both added to DCIM/Camera in
     * setUp.
     */
    File a;
    File b;
    /**
     * Serves picture at /pic.png; any other path gets the server's default 404.
     */
    HttpServer pictures;
    /**
     * These are the PNG bytes of an 80×60 yellow bitmap, kept so that a saved file can be compared
     * byte for byte.
     */
    byte[] picture;

    @Before
    public void setUp() throws Exception
    {
        // the server first: its address is the setting the host reads once
        AppServer.start();
        DeviceMedia.install();
        AlbumRepository.getInstance(PluginRely.getAppContext()).clearCacheAndSelect();
        PluginRely.inQuickClick();
        a = DeviceMedia.addPicture("DCIM/Camera", "a.jpg", Color.RED, 600, 400, 3000);
        b = DeviceMedia.addPicture("DCIM/Camera", "b.jpg", Color.GREEN, 400, 600, 2000);
        // a picture on the web
        Bitmap web = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        web.eraseColor(Color.YELLOW);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect; the bytes are encoded once here and
        // then served unchanged.
        web.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        picture = bytes.toByteArray();
        // Port 0 lets the system pick a free port, which webPicture reads back; a backlog of 0
        // means the system default.
        pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/pic.png", exchange -> {
            // The exact length is sent up front, and try-with-resources closes the body stream,
            // which ends the exchange.
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(picture);
            }
        });
        pictures.start();
    }

    @After
    public void tearDown()
    {
        // Stops at once, with no delay for exchanges still running.
        pictures.stop(0);
    }

    String webPicture(String name)
    {
        // The port is only known after start, so the address is built on each call.
        return "http://127.0.0.1:" + pictures.getAddress().getPort() + "/" + name;
    }

    static ImageDetailFragment preview(Opener opener)
    {
        return (ImageDetailFragment) Screen.top(opener.activity());
    }

    static ViewGroup detailLayout(ImageDetailFragment preview)
    {
        return preview.getView().findViewById(R.id.image_detail_layout);
    }

    static ViewPager pager(ImageDetailFragment preview)
    {
        // The pager is taken to be the layout's first child.
        return (ViewPager) detailLayout(preview).getChildAt(0);
    }

    /** The current page's picture, once it is shown. */
    static ImageView picture(ImageDetailFragment preview)
    {
        ViewPager pager = pager(preview);
        // A one-slot array lets the lambda hand back the view it found.
        ImageView[] shown = new ImageView[1];
        assertTrue(Screen.waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++)
            {
                View page = pager.getChildAt(i);
                ImageView image = (ImageView) ((ViewGroup) page).getChildAt(0);
                // A page is the current one when its left edge equals the pager's scroll offset.
                // Its picture counts as shown only once it has a drawable and has been laid out
                // with a width. Each page's first child is taken to be its ImageView.
                if (page.getLeft() == pager.getScrollX() && image.getDrawable() != null && image.getWidth() > 0)
                {
                    shown[0] = image;
                    return true;
                }
            }
            return false;
        }));
        return shown[0];
    }

    static void touch(View view, int action, float... xy)
    {
        // Coordinates come as x,y pairs, one pair per pointer; an odd last value is dropped by the
        // division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the pair order (0 for the first finger, 1 for the second), which
            // keeps ids stable across the down, move and up events of one gesture.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same. Meta state, buttons, device, edge flags, source
        // and flags are all zero, and both precisions are 1.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // dispatchTouchEvent runs synchronously, so the event can go back to the pool right after
        // it.
        event.recycle();
    }

    /**
     * A down and an up at the same point, with no move between them; two of these in a row make
     * the double tap that the zoom tests use.
     */
    static void tap(View view, float x, float y)
    {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void previewsTheChosenPicturesZoomsAndUnselects()
    {
        Opener opener = Opener.open(AlbumFragmentTest.URL, null, "u1");
        AlbumFragment album = AlbumFragmentTest.album(opener);
        // Cells 2 and 3 hold a and b here: the first preview page has the fitted size of the
        // 600×400 picture, and the next test shows that cell 3 is b.
        Screen.click(AlbumFragmentTest.cell(album, 2));
        Screen.click(AlbumFragmentTest.cell(album, 3));
        Screen.click(album.getView().findViewById(R.id.tv_preview));
        ImageDetailFragment preview = preview(opener);
        // The counter, the done button with the number chosen and the select label are the
        // preview's only texts.
        assertEquals(Arrays.asList("1/2", "完成(2)", "选择"), Screen.texts(preview.getView()));
        ImageView first = picture(preview);
        // fitted to the width, centred
        assertEquals(320, first.getWidth());
        // The height follows from the width: 400 × 320 / 600 = 213.33, laid out as 213.
        assertEquals(213, first.getHeight());
        // The picture is fully opaque once shown.
        assertEquals(255, first.getImageAlpha());
        View layout = detailLayout(preview);
        // Two taps at one point form a double tap that zooms to 2; a second double tap brings the
        // scale back to 1.
        tap(layout, 160, 235);
        tap(layout, 160, 235);
        Screen.settle();
        assertEquals(2f, first.getScaleX(), 0.01f);
        tap(layout, 160, 235);
        tap(layout, 160, 235);
        Screen.settle();
        assertEquals(1f, first.getScaleX(), 0.01f);
        // Paging to the second picture moves the counter to 2/2.
        pager(preview).setCurrentItem(1);
        Screen.settle();
        assertEquals("2/2", Screen.texts(preview.getView()).get(0));
        // Unticking the box here drops this picture from the selection, and the done count falls
        // to 1.
        Screen.click(preview.getView().findViewById(R.id.cb_checkbox));
        assertEquals("完成(1)", Screen.texts(preview.getView()).get(1));
        // Back carries the change to the album, where only the first picture stays selected.
        opener.activity().onBackPressed();
        Screen.settle();
        assertEquals(album, Screen.top(opener.activity()));
        assertEquals("完成(1)", AlbumFragmentTest.submit(album).getText().toString());
        assertTrue(album.mImagesAdapter.getData().get(0).isSelected());
        assertFalse(album.mImagesAdapter.getData().get(1).isSelected());
    }

    @Test
    public void completingInThePreviewHandsTheSelectionToTheOpener()
    {
        Opener opener = Opener.open(AlbumFragmentTest.URL, null, "u1");
        AlbumFragment album = AlbumFragmentTest.album(opener);
        Screen.click(AlbumFragmentTest.cell(album, 3));
        Screen.click(album.getView().findViewById(R.id.tv_preview));
        ImageDetailFragment preview = preview(opener);
        // The first title-bar menu entry ends the selection: the preview and the album both close,
        // and the opener gets RESULT_OK.
        Screen.click(preview.titleBar.getMenu().get(0));
        assertEquals(opener, Screen.top(opener.activity()));
        assertEquals(Activity.RESULT_OK, opener.resultCode);
        // The result lists the chosen paths under selected_result, here only b.
        assertEquals(Arrays.asList(b.getAbsolutePath()), opener.data.getStringArrayListExtra("selected_result"));
    }

    @Test
    public void pinchZoomsAndDraggingDownLeaves()
    {
        Bundle args = new Bundle();
        // For a direct open, the picture list, the rectangle the picture grows from and the
        // starting index all go in as arguments.
        args.putStringArrayList("imageInfo", new ArrayList<>(Arrays.asList(a.getAbsolutePath())));
        args.putParcelable("rect", new Rect(20, 100, 80, 140));
        args.putInt("currentPosition", 0);
        Opener opener = Opener.open(URL, args, "u1");
        ImageDetailFragment preview = preview(opener);
        ImageView image = picture(preview);
        Screen.settle();
        // grown out of the thumbnail to the width of the screen
        assertEquals(320, image.getWidth());
        // The background is opaque black once the opening animation has settled.
        assertEquals(0xFF000000, ((android.graphics.drawable.ColorDrawable) detailLayout(preview).getBackground()).getColor());
        View layout = detailLayout(preview);
        touch(layout, MotionEvent.ACTION_DOWN, 140, 235);
        // The second finger goes down at pointer index 1, which is encoded in the action's index
        // bits; the two fingers start 40 apart, at x 140 and 180.
        touch(layout, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 235, 180, 235);
        touch(layout, MotionEvent.ACTION_MOVE, 120, 235, 200, 235);
        // The fingers end 120 apart, at x 100 and 220. That is three times the starting distance,
        // which is why the scale asserted is 3.
        touch(layout, MotionEvent.ACTION_MOVE, 100, 235, 220, 235);
        touch(layout, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 235, 220, 235);
        touch(layout, MotionEvent.ACTION_UP, 100, 235);
        Screen.settle();
        assertEquals(3f, image.getScaleX(), 0.05f);
        // A double tap from any zoom level returns to scale 1.
        tap(layout, 160, 235);
        tap(layout, 160, 235);
        Screen.settle();
        assertEquals(1f, image.getScaleX(), 0.01f);
        // a short drag springs back
        touch(layout, MotionEvent.ACTION_DOWN, 160, 200);
        // This drag is 40 pixels down in all, too short to leave the preview.
        touch(layout, MotionEvent.ACTION_MOVE, 160, 230);
        touch(layout, MotionEvent.ACTION_MOVE, 160, 240);
        touch(layout, MotionEvent.ACTION_UP, 160, 240);
        Screen.settle();
        assertEquals(preview, Screen.top(opener.activity()));
        assertEquals(1f, image.getScaleX(), 0.01f);
        // a long one leaves
        touch(layout, MotionEvent.ACTION_DOWN, 160, 200);
        touch(layout, MotionEvent.ACTION_MOVE, 160, 240);
        // This drag is 200 pixels down in all. The background fades during the drag, so its alpha
        // is below 0xFF before the finger lifts.
        touch(layout, MotionEvent.ACTION_MOVE, 160, 400);
        assertNotEquals(0xFF, Color.alpha(((android.graphics.drawable.ColorDrawable) layout.getBackground()).getColor()));
        touch(layout, MotionEvent.ACTION_UP, 160, 400);
        Screen.settle();
        // Lifting after the long drag closes the preview and leaves the opener on top.
        assertEquals(opener, Screen.top(opener.activity()));
    }

    @Test
    public void aPictureThatCannotBeFetchedShowsTheFailureSign()
    {
        Bundle args = new Bundle();
        args.putStringArrayList("imageInfo", new ArrayList<>(Arrays.asList(webPicture("missing.png"))));
        Opener opener = Opener.open(URL, args, "u1");
        // The first page's children are read by position: the picture at 0, then two status views.
        ViewGroup page = (ViewGroup) pager(preview(opener)).getChildAt(0);
        // The picture server answers missing.png with a 404, so the load fails: the third child
        // appears, the second is gone and the image stays empty.
        assertTrue(Screen.waitUntil(() -> page.getChildAt(2).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, page.getChildAt(1).getVisibility());
        assertEquals(null, ((ImageView) page.getChildAt(0)).getDrawable());
    }

    @Test
    public void savesTheShownPictureToTheGallery() throws Exception
    {
        Bundle args = new Bundle();
        args.putStringArrayList("imageInfo", new ArrayList<>(Arrays.asList(webPicture("pic.png"))));
        args.putInt("mode", 2);
        Opener opener = Opener.open(URL, args, "u1");
        ImageDetailFragment preview = preview(opener);
        picture(preview);
        // With these arguments the counter is the only text shown.
        assertEquals(Arrays.asList("1/1"), Screen.texts(preview.getView()));
        Screen.click(preview.getView().findViewById(R.id.iv_down_pic));
        assertTrue(Screen.waitUntil(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast())));
        File[] saved = new File(PATH.getImageSaveDir()).listFiles();
        assertEquals(1, saved.length);
        // The saved file must match the served PNG byte for byte.
        assertArrayEquals(picture, Files.readAllBytes(saved[0].toPath()));
        // The saved file is also handed to the media scanner.
        assertEquals(saved[0].getAbsolutePath(), ShadowMediaScannerConnection.getSavedPaths().iterator().next());
    }

    @Test
    public void aFailedSaveSaysSoAndWritesNothing()
    {
        Bundle args = new Bundle();
        args.putStringArrayList("imageInfo", new ArrayList<>(Arrays.asList(webPicture("pic.png"))));
        args.putInt("mode", 2);
        Opener opener = Opener.open(URL, args, "u1");
        ImageDetailFragment preview = preview(opener);
        picture(preview);
        // Removing the route after the picture is on screen makes the save's own fetch get a 404,
        // so the save fails even though the picture is shown.
        pictures.removeContext("/pic.png");
        Screen.click(preview.getView().findViewById(R.id.iv_down_pic));
        assertTrue(Screen.waitUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast())));
        File[] saved = new File(PATH.getImageSaveDir()).listFiles();
        // listFiles gives null when the save folder was never created, and that also counts as
        // nothing written.
        assertTrue(saved == null || saved.length == 0);
    }
}
