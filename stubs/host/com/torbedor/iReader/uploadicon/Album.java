// Stand-in for the host app's Album: a picture file chosen for an avatar, with the facts read from it.
package com.torbedor.iReader.uploadicon;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public class Album
{
    public String mCoverUrl;
    public String mMimeType;
    public int mOrientation;
    public int mPhotoWidth;
    public int mPhotoHeight;

    /**
     * The mime type follows from the extension; null when it names no known type.
     */
    public Album(String path, String ext, String nameNoExt)
    {
        mCoverUrl = path;
        mMimeType = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
    }
}
