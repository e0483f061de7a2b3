package com.torbedor.iReader.common.album.model;

import com.torbedor.iReader.common.interfaces.StyleNameProvider;

import java.util.List;

/**
 * One folder of the device album: its name, its directory (null for the folder of all images),
 * its cover and its images.
 */
public class AlbumFolder implements StyleNameProvider
{
    private String mFloderName;
    private String mPath;
    private ImageInfo mCover;
    private List<ImageInfo> mImgInfos;

    public String getFloderName()
    {
        return mFloderName;
    }

    public void setFloderName(String floderName)
    {
        mFloderName = floderName;
    }

    public String getPath()
    {
        return mPath;
    }

    public void setPath(String path)
    {
        mPath = path;
    }

    public ImageInfo getCover()
    {
        return mCover;
    }

    public void setCover(ImageInfo cover)
    {
        mCover = cover;
    }

    public List<ImageInfo> getImgInfos()
    {
        return mImgInfos;
    }

    public void setImgInfos(List<ImageInfo> imgInfos)
    {
        mImgInfos = imgInfos;
    }

    @Override
    public String getStyleName()
    {
        return null;
    }
}
