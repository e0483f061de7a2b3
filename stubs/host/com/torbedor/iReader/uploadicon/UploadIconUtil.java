// Stand-in for the host app's UploadIconUtil: the largest decoded picture (in MB) an avatar edit may take, a quarter of the heap.
package com.torbedor.iReader.uploadicon;

import android.content.Context;

public class UploadIconUtil
{
    public static int getCacheSize(Context context)
    {
        return (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024 / 4);
    }
}
