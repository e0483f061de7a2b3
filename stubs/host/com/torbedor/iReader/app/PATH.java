// Stand-in for the host app's PATH: its folders on the device.
package com.torbedor.iReader.app;

import android.os.Environment;

import java.io.File;

public class PATH
{
    public static String getWorkDir()
    {
        return APP.getAppContext().getExternalFilesDir(null).getAbsolutePath() + File.separator;
    }

    public static String getImageSaveDir()
    {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
    }
}
