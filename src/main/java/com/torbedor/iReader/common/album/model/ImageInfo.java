/*
 * Holds one image's metadata (name, path, URL, size, added time, selection flag, load state, list
 * position and selection order) and lets it travel between Android components as a Parcel. The
 * constructors fill name, path and size, and the setters fill the rest. Parcel writes and reads
 * follow a fixed field order, and some fields are never parceled.
 */
package com.torbedor.iReader.common.album.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.torbedor.iReader.common.interfaces.StyleNameProvider;

public class ImageInfo implements Parcelable, StyleNameProvider {
    private String mDisplayName; //图片名
    private long mAddedTime; //图片添加时间
    private String mPath; //图片全路径
    private String mUrl;
    private long mSize; //图片大小
    private boolean isSelected;
    private int mPicState; //图片加载状态
    /**
     * Not written to the parcel, so an unparceled copy always has this null.
     */
    public View currView;
    public Uri uri;
    public int position;
    public int checkOrder; // 该选中张图的顺序
    /**
     * Not parceled either, so it comes back null after unparceling.
     */
    public String title;

    public ImageInfo(String path, String displayName, long size) {
        mDisplayName = displayName;
        mPath = path;
        mSize = size;
    }

    public long getAddedTime() {
        return mAddedTime;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Returns the same value as the public position field.
     */
    public int getPicForAdapterPosition() {
        return position;
    }

    public int getPicState() {
        return mPicState;
    }

    public long getSize() {
        return mSize;
    }

    /**
     * Always returns null for the StyleNameProvider contract.
     */
    public String getStyleName() {
        return null;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAddedTime(long addedTime) {
        mAddedTime = addedTime;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPicState(int picState) {
        mPicState = picState;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the read order in the Parcel constructor exactly. A field
        // added to only one side shifts every later value.
        dest.writeString(this.mDisplayName);
        dest.writeLong(this.mAddedTime);
        dest.writeString(this.mPath);
        dest.writeString(this.mUrl);
        dest.writeLong(this.mSize);
        // Parcel here has no boolean write, so the flag goes out as byte 1 or 0 and is read back
        // as true for any nonzero byte.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mPicState);
        dest.writeInt(this.position);
        dest.writeInt(this.checkOrder);
        dest.writeParcelable(this.uri, flags);
    }

    public ImageInfo() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them.
     */
    protected ImageInfo(Parcel in) {
        this.mDisplayName = in.readString();
        this.mAddedTime = in.readLong();
        this.mPath = in.readString();
        this.mUrl = in.readString();
        this.mSize = in.readLong();
        this.isSelected = in.readByte() != 0;
        this.mPicState = in.readInt();
        this.position = in.readInt();
        this.checkOrder = in.readInt();
        // Uri's class loader is passed so the nested Parcelable can be rebuilt.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR so the platform can rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
