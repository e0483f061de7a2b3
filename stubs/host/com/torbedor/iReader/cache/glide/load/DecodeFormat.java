// Stand-in for the host app's repackaged Glide DecodeFormat: the bitmap config a request prefers.
package com.torbedor.iReader.cache.glide.load;

public enum DecodeFormat
{
    PREFER_RGB_565,
    PREFER_ARGB_8888
}
