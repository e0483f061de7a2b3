/*
 * Stands in for the device's media store as a `ContentProvider` registered under the `MediaStore`
 * authority. `install` must run first: it empties the picture list and registers the provider.
 * `addPicture` writes a bitmap of one colour to external storage and appends a row for it to the
 * static `PICTURES` list. `query` keeps the rows whose MIME type is among `selectionArgs`, sorts
 * them newest first when the sort order ends in "desc", and returns the requested columns. The
 * list is static, so it is shared by every call and cleared only by `install`.
 */
package testkit;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device's media store in the tests: pictures written to its external storage and listed by the "media" provider. */
public class DeviceMedia extends ContentProvider
{
    /**
     * Each row holds values in the order of `COLUMNS`: id, path, size, name, MIME type, modified
     * time. Ids are 1-based insertion positions and restart at 1 after `install`.
     */
    private static final List<Object[]> PICTURES = new ArrayList<>();
    private static final List<String> COLUMNS = Arrays.asList(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_MODIFIED);

    /** An empty media store on the device. */
    public static void install()
    {
        PICTURES.clear();
        // Registered under `MediaStore.AUTHORITY`, so content resolver queries on media URIs reach
        // `query` below.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** A picture of one colour in folder (under external storage), listed with its modification time. */
    public static File addPicture(String folder, String name, int color, int width, int height, long modified) throws Exception
    {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The suffix check is case-sensitive. "a.png" is written as PNG and listed as `image/png`,
        // while "a.PNG" or "a.jpg" is written as JPEG and listed as `image/jpeg`.
        boolean png = name.endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The stream is already closed here, so `file.length()` is the final encoded size.
        PICTURES.add(new Object[]{PICTURES.size() + 1, file.getAbsolutePath(), file.length(), name,
                png ? "image/png" : "image/jpeg", modified});
        return file;
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    /** The pictures whose type is among the arguments, newest first when so asked. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        List<Object[]> rows = new ArrayList<>();
        for (Object[] picture : PICTURES)
        {
            // The selection text is ignored. Only `selectionArgs` are matched against the MIME
            // type, and null args list every picture.
            if (selectionArgs == null || Arrays.asList(selectionArgs).contains(picture[4]))
            {
                rows.add(picture);
            }
        }
        // Only the "desc" ending is checked, not the column named. Any other order keeps insertion
        // order. `List.sort` is stable, so pictures with equal times keep their insertion order.
        if (sortOrder != null && sortOrder.endsWith("desc"))
        {
            rows.sort((a, b) -> Long.compare((Long) b[5], (Long) a[5]));
        }
        // `projection` must be non-null, and each of its columns must be one of `COLUMNS`, because
        // a column's position in `COLUMNS` picks the value from the row.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows)
        {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
            {
                values[i] = row[COLUMNS.indexOf(projection[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri)
    {
        // The store is read-only: no type is given, `insert` returns null, and `delete` and
        // `update` change nothing.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
