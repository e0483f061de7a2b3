package testkit;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The device's external storage under Robolectric: mounted, with book files put on it. */
public final class Storage
{
    /** A few books in a few folders, and two files that are no books. */
    public static final String[] SAMPLES = {
            "Alice.txt", "Dune.pdf", "Book of Tea.epub", "notes", "photo.jpg",
            "books/Emma.txt", "books/novels/Frankenstein.epub", ".hidden/Ghost.txt"};

    /** Mounts the storage and writes each file (its path below the storage root); the later a file in the list, the newer. */
    public static File put(String... paths)
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        long time = System.currentTimeMillis() - paths.length * 60000L;
        try
        {
            for (int i = 0; i < paths.length; i++)
            {
                File file = new File(root, paths[i]);
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file))
                {
                    // sizes grow with the position in the list
                    out.write(new byte[1024 * (i + 1)]);
                }
                file.setLastModified(time + i * 60000L);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        return root;
    }
}
