/*
 * Exercises the album picker against pictures placed on the emulated device: a, b and c in two
 * folders, recreated before every test. Each test opens the picker through an Opener, waits in
 * album() for the grid to load, and clicks cells by adapter position. It then checks the submit
 * text, toasts, started activities, broadcasts and what the Opener receives. The grid puts a
 * spacer at position 0 and the camera at 1, so pictures start at position 2 while getData()
 * indexes them from 0. Camera tests write into the presenter's temporary file themselves; cover
 * tests follow the picture to the crop page and read the saved file.
 */
package com.torbedor.iReader.common.album;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.album.model.AlbumRepository;
import com.torbedor.iReader.common.fragment.ImageDetailFragment;
import com.torbedor.iReader.plugin.PluginRely;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.AppServer;
import testkit.DeviceMedia;
import testkit.Opener;
import testkit.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumFragmentTest
{
    public static final String URL = "plugin://pluginwebdiff_bookstore3/AlbumFragment";
    /**
     * The pictures made in setUp. Their order in the grid is a, b, c, following the last argument
     * of addPicture from largest to smallest.
     */
    File a;
    File b;
    File c;

    @Before
    public void setUp() throws Exception
    {
        // the server first: its address is the setting the host reads once
        AppServer.start();
        DeviceMedia.install();
        // The repository is a shared instance that outlives a single test, so its cached pictures
        // and selection are cleared before the new pictures are added.
        AlbumRepository.getInstance(PluginRely.getAppContext()).clearCacheAndSelect();
        // the device's clock and folders start afresh with each test: so do the host's quick-click
        // guard and the file provider's roots
        PluginRely.inQuickClick();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // a is red and landscape at 600x400, b is green and portrait, and c is blue and square in
        // a second folder.
        a = DeviceMedia.addPicture("DCIM/Camera", "a.jpg", Color.RED, 600, 400, 3000);
        b = DeviceMedia.addPicture("DCIM/Camera", "b.jpg", Color.GREEN, 400, 600, 2000);
        c = DeviceMedia.addPicture("Pictures/Shots", "c.png", Color.BLUE, 500, 500, 1000);
    }

    /** The picker on top, once the device's pictures are in its grid. */
    public static AlbumFragment album(Opener opener)
    {
        AlbumFragment album = (AlbumFragment) Screen.top(opener.activity());
        // A count above 2 means at least one picture has joined the spacer and camera cells. The
        // wait keeps clicks from landing before the pictures are listed.
        assertTrue(Screen.waitUntil(() -> album.mImagesAdapter.getItemCount() > 2));
        return album;
    }

    public static View cell(AlbumFragment album, int position)
    {
        RecyclerView grid = album.getView().findViewById(R.id.rv_image_grid);
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so only on-screen positions can be clicked.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    public static TextView submit(AlbumFragment album)
    {
        // The title bar's first menu item is the submit text, 完成 followed by the count of chosen
        // pictures.
        return (TextView) album.titleBar.getMenu().get(0);
    }

    static List<String> selected(Opener opener)
    {
        // The chosen paths as the picker returns them in its result data.
        return opener.data.getStringArrayListExtra("selected_result");
    }

    @Test
    public void picksImagesAndHandsThePathsToTheOpener()
    {
        Opener opener = Opener.open(URL, null, "u1");
        AlbumFragment album = album(opener);
        // a spacer, the camera, then the pictures newest first
        assertEquals(5, album.mImagesAdapter.getItemCount());
        assertEquals(a.getAbsolutePath(), album.mImagesAdapter.getData().get(0).getPath());
        // Positions 2 and 4 hold a and c.
        Screen.click(cell(album, 2));
        Screen.click(cell(album, 4));
        assertEquals("完成(2)", submit(album).getText().toString());
        Screen.click(submit(album));
        assertEquals(Activity.RESULT_OK, opener.resultCode);
        assertEquals(Arrays.asList(a.getAbsolutePath(), c.getAbsolutePath()), selected(opener));
        // Submitting closes the picker and leaves the opener on top.
        assertEquals(opener, Screen.top(opener.activity()));
    }

    @Test
    public void folderListSwitchesTheGridToOneFolder()
    {
        AlbumFragment album = album(Opener.open(URL, null, "u1"));
        // Tapping the album view opens the folder list: all pictures with 3, then Camera with a
        // and b, then Shots with c.
        Screen.click(album.getView().findViewById(R.id.album_view));
        RecyclerView folders = album.getView().findViewById(R.id.rv_album_list);
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals(Arrays.asList("所有图片", "3张", "Camera", "2张", "Shots", "1张"), Screen.texts(folders));
        // Entry 2 is Shots, so the grid holds spacer, camera and c (three items) and the folder
        // list is hidden again.
        Screen.click(folders.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(Collections.singletonList(c.getAbsolutePath()), Collections.singletonList(album.mImagesAdapter.getData().get(0).getPath()));
        assertEquals(3, album.mImagesAdapter.getItemCount());
        assertEquals(View.INVISIBLE, folders.getVisibility());
    }

    @Test
    public void theCallersLimitStopsMorePicturesAndTheCamera()
    {
        Bundle args = new Bundle();
        // The caller caps the choice at two pictures.
        args.putInt("key_max_num", 2);
        Opener opener = Opener.open(URL, args, "u1");
        AlbumFragment album = album(opener);
        // Positions 2, 3 and 4 are a, b and c. The third click is refused with a toast, so c at
        // data index 2 stays unselected.
        Screen.click(cell(album, 2));
        Screen.click(cell(album, 3));
        Screen.click(cell(album, 4));
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(2)", submit(album).getText().toString());
        assertFalse(album.mImagesAdapter.getData().get(2).isSelected());
        ShadowToast.reset();
        // Even with the camera allowed, the cap blocks it: a photo would be a third picture, so no
        // capture activity starts.
        shadowOf((Application) PluginRely.getAppContext()).grantPermissions(Manifest.permission.CAMERA);
        Screen.click(cell(album, 1));
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(opener.activity()).getNextStartedActivityForResult());
    }

    @Test
    public void cameraPhotoIsHandedOnAndScanned() throws Exception
    {
        // Granting the camera up front lets the click at position 1 start the capture without a
        // permission request.
        shadowOf((Application) PluginRely.getAppContext()).grantPermissions(Manifest.permission.CAMERA);
        Opener opener = Opener.open(URL, null, "u1");
        AlbumFragment album = album(opener);
        Screen.click(cell(album, 2));
        Screen.click(cell(album, 1));
        // The capture intent asks the camera to write to a content URI from the app's FileProvider
        // authority.
        ShadowActivity.IntentForResult capture = shadowOf(opener.activity()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.vellelor.iReaderFree.mine.provider", output.getAuthority());
        File photo = album.mPresenter.mTmpFile;
        // the device's camera writes the photo where it was asked to
        try (FileOutputStream out = new FileOutputStream(photo))
        {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Sending RESULT_OK back hands a and the new photo to the opener in that order, and the
        // last broadcast asks the media scanner to index the photo's file URI.
        shadowOf(opener.activity()).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Screen.settle();
        assertEquals(Activity.RESULT_OK, opener.resultCode);
        assertEquals(Arrays.asList(a.getAbsolutePath(), photo.getAbsolutePath()), selected(opener));
        List<Intent> broadcasts = shadowOf((Application) PluginRely.getAppContext()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + photo.getAbsolutePath(), scan.getDataString());
    }

    @Test
    public void cancelledOrRefusedCameraLeavesThePickerAsItWas()
    {
        Opener opener = Opener.open(URL, null, "u1");
        AlbumFragment album = album(opener);
        // no camera permission: it is asked for, the camera is not started
        Screen.click(cell(album, 1));
        // Without the permission, only the permission request is started for a result and nothing
        // follows it, so the camera is not launched.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(opener.activity()).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(opener.activity()).getNextStartedActivityForResult());
        shadowOf((Application) PluginRely.getAppContext()).grantPermissions(Manifest.permission.CAMERA);
        Screen.click(cell(album, 1));
        ShadowActivity.IntentForResult capture = shadowOf(opener.activity()).getNextStartedActivityForResult();
        File photo = album.mPresenter.mTmpFile;
        // The temporary file exists before the camera returns. A cancelled result deletes it and
        // leaves the picker on top with no result for the opener.
        assertTrue(photo.exists());
        shadowOf(opener.activity()).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        Screen.settle();
        assertFalse(photo.exists());
        assertEquals(album, Screen.top(opener.activity()));
        assertEquals(-1, opener.requestCode);
    }

    @Test
    public void coverIsCroppedTo300x400AndAnnounced() throws Exception
    {
        // Type 1 with a cover path sends the picked picture to the crop page instead of back to
        // the opener, and the crop is written to that path.
        File cover = new File(PluginRely.getAppContext().getFilesDir(), "covers/book7.jpg");
        cover.getParentFile().mkdirs();
        Bundle args = new Bundle();
        args.putInt("key_from_type", 1);
        args.putString("key_cover_path", cover.getAbsolutePath());
        Opener opener = Opener.open(URL, args, "u1");
        AlbumFragment album = album(opener);
        // Position 2 is a, the red 600x400 picture.
        Screen.click(cell(album, 2));
        ImageDetailFragment crop = (ImageDetailFragment) Screen.top(opener.activity());
        // The crop page's two buttons appear only once it has loaded the picture.
        assertTrue(Screen.waitUntil(() -> Screen.texts(crop.getView()).contains("确定")));
        assertEquals(Arrays.asList("取消", "确定"), Screen.texts(crop.getView()));
        Screen.click(crop.getView().findViewById(R.id.tv_confirm));
        // Confirming saves the crop, then the crop page and the picker both close.
        assertTrue(Screen.waitUntil(() -> Screen.top(opener.activity()) == opener));
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(cover))
        {
            saved = BitmapFactory.decodeStream(in);
        }
        // The saved cover is 300x400 even though the source was 600x400.
        assertEquals(300, saved.getWidth());
        assertEquals(400, saved.getHeight());
        // the picture covers the whole frame
        for (int[] point : new int[][]{{150, 200}, {3, 3}, {296, 396}})
        {
            // The centre and points 3 pixels in from two corners must all be red. The loose bounds
            // allow for JPEG's small colour shifts, while any blank margin would still fail them.
            int pixel = saved.getPixel(point[0], point[1]);
            assertTrue(Color.red(pixel) > 220 && Color.green(pixel) < 40 && Color.blue(pixel) < 40);
        }
        List<Intent> broadcasts = shadowOf((Application) PluginRely.getAppContext()).getBroadcastIntents();
        // The last broadcast announces the new cover together with its path.
        Intent update = broadcasts.get(broadcasts.size() - 1);
        assertEquals("action_bookshelf_update_cover", update.getAction());
        assertEquals(cover.getAbsolutePath(), update.getStringExtra("key_cover_path"));
    }

    @Test
    public void cancellingTheCropKeepsThePickerAndWritesNothing()
    {
        // This folder is never created, and nothing should write the file.
        File cover = new File(PluginRely.getAppContext().getFilesDir(), "covers/book8.jpg");
        Bundle args = new Bundle();
        args.putInt("key_from_type", 1);
        args.putString("key_cover_path", cover.getAbsolutePath());
        Opener opener = Opener.open(URL, args, "u1");
        AlbumFragment album = album(opener);
        // Position 3 is b.
        Screen.click(cell(album, 3));
        ImageDetailFragment crop = (ImageDetailFragment) Screen.top(opener.activity());
        // tv_cancle is the crop page's cancel button, which returns to the picker without saving.
        Screen.click(crop.getView().findViewById(R.id.tv_cancle));
        assertEquals(album, Screen.top(opener.activity()));
        assertFalse(cover.exists());
    }
}
