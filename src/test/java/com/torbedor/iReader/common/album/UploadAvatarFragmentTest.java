/*
 * Tests the avatar page that a picked photo opens: it crops the picture to a square, uploads it to
 * the server's album area for the signed-in user, and then closes itself and the picker. setUp
 * rebuilds the device media as AlbumFragmentTest does and adds one magenta 800x600 photo.
 * avatarPage opens the picker first and the avatar page over it, so the opener's result is only
 * seen once both have closed.
 */
package com.torbedor.iReader.common.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.album.model.AlbumRepository;
import com.torbedor.iReader.plugin.PluginRely;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.AlbumArea;
import stubserver.AppServer;
import testkit.DeviceMedia;
import testkit.Opener;
import testkit.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadAvatarFragmentTest
{
    File photo;

    @Before
    public void setUp() throws Exception
    {
        // the server first: its address is the setting the host reads once
        AppServer.start();
        DeviceMedia.install();
        AlbumRepository.getInstance(PluginRely.getAppContext()).clearCacheAndSelect();
        PluginRely.inQuickClick();
        photo = DeviceMedia.addPicture("DCIM/Camera", "me.jpg", Color.MAGENTA, 800, 600, 1000);
    }

    static String url(File picture)
    {
        // Uri.encode escapes the path's slashes, so the whole path stays a single IMG_PATH value
        // in the query.
        return "plugin://pluginwebdiff_bookstore3/UploadAvatarFragment?IMG_PATH=" + Uri.encode(picture.getAbsolutePath());
    }

    /** The picker, then (as the host does with the picked photo) the avatar page over it. */
    static UploadAvatarFragment avatarPage(Opener opener, File picture)
    {
        // Waiting for the picker's grid keeps the order of real use: picker loaded first, then the
        // avatar page opened on top of it.
        AlbumFragmentTest.album(opener);
        PluginRely.startActivityOrFragment(opener.activity(), url(picture), null);
        Screen.settle();
        return (UploadAvatarFragment) Screen.top(opener.activity());
    }

    @Test
    public void uploadsTheCroppedSquareAndClosesThePicker()
    {
        Opener opener = Opener.open(AlbumFragmentTest.URL, null, "u1");
        UploadAvatarFragment page = avatarPage(opener, photo);
        Screen.click(page.getView().findViewById(R.id.tv_confirm));
        // A successful upload closes the avatar page and the picker together, leaving the opener
        // on top with RESULT_OK.
        assertTrue(Screen.waitUntil(() -> Screen.top(opener.activity()) == opener));
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, opener.resultCode);
        byte[] stored = AlbumArea.picture("u1");
        // The stored bytes stay within 100,000 and decode to a 300x300 square whose middle keeps
        // the photo's magenta: high red and blue, low green.
        assertTrue(stored.length <= 100 * 1000);
        Bitmap avatar = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(300, avatar.getWidth());
        assertEquals(300, avatar.getHeight());
        int middle = avatar.getPixel(150, 150);
        assertTrue(Color.red(middle) > 220 && Color.green(middle) < 40 && Color.blue(middle) > 220);
    }

    @Test
    public void aRefusedUploadLeavesThePageAsItWas()
    {
        // nobody is signed in: the server refuses the picture
        Opener opener = Opener.open(AlbumFragmentTest.URL, null, null);
        UploadAvatarFragment page = avatarPage(opener, photo);
        ShadowToast.reset();
        Screen.click(page.getView().findViewById(R.id.tv_confirm));
        // Two settles give the refused upload time to answer. Afterwards the page is still on top,
        // no toast was shown, and the opener has no result.
        Screen.settle();
        Screen.settle();
        assertEquals(page, Screen.top(opener.activity()));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(-1, opener.requestCode);
        // The cropped picture written to icon_cache.jpg in the cache folder is kept after the
        // refusal.
        assertTrue(new File(PluginRely.getCacheDir() + "icon_cache.jpg").length() > 0);
    }

    @Test
    public void aPictureThatCannotBeReadIsNotSent() throws Exception
    {
        // A file with text in place of image data, in the same folder as the photo.
        File broken = new File(photo.getParentFile(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken))
        {
            out.write("not a picture".getBytes("UTF-8"));
        }
        Opener opener = Opener.open(AlbumFragmentTest.URL, null, "u1");
        UploadAvatarFragment page = avatarPage(opener, broken);
        Screen.click(page.getView().findViewById(R.id.tv_confirm));
        // The page reports the failure at once, stays open, and nothing is stored for u1.
        assertEquals("图片处理失败，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals(page, Screen.top(opener.activity()));
        assertNull(AlbumArea.picture("u1"));
    }
}
