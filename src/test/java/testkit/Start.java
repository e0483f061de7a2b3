/*
 * Fills external storage with Storage.SAMPLES and adds three pictures in two folders through
 * DeviceMedia before Screen.open, so all of them exist when the page opens; the texts and the PNG
 * are then both taken from the same decor view.
 */
package testkit;

import android.graphics.Color;
import android.view.View;

import com.torbedor.iReader.app.ui.ActivityBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The program's start (README): opens -Durl with the server replacement running and sample books on the device's storage, prints the screen's texts and writes its PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
    @Test
    public void start() throws Exception
    {
        Storage.put(Storage.SAMPLES);
        DeviceMedia.install();
        DeviceMedia.addPicture("DCIM/Camera", "sea.jpg", Color.rgb(60, 120, 200), 600, 400, 3000);
        DeviceMedia.addPicture("DCIM/Camera", "field.jpg", Color.rgb(90, 170, 70), 400, 600, 2000);
        DeviceMedia.addPicture("Pictures/Shots", "sun.png", Color.rgb(240, 190, 40), 500, 500, 1000);
        // When -Durl or -Dapp.user is not given, System.getProperty returns null and that null is
        // passed on to Screen.open.
        ActivityBase activity = Screen.open(System.getProperty("url"), System.getProperty("app.user"));
        View root = activity.getWindow().getDecorView();
        System.out.println("---- " + System.getProperty("url"));
        for (String text : Screen.texts(root))
        {
            System.out.println(text);
        }
        // Without -Dpng this is a relative path, resolved against the working directory, as the
        // absolute path printed last shows.
        File png = new File(System.getProperty("png", "target/start.png"));
        Screen.png(root, png);
        System.out.println("---- " + png.getAbsolutePath());
    }
}
