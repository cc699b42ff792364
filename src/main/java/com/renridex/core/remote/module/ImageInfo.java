/*
 * An image's address and pixel size, made Parcelable so lists of it travel in Bundles, as
 * DescriptionImageFragment's arguments do.
 */
package com.renridex.core.remote.module;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfo implements Parcelable {
    public String url;
    public int width;
    public int height;

    /**
     * Reads fields in the order writeToParcel writes them; changing one order without the other
     * scrambles every field.
     */
    protected ImageInfo(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds parcelled instances through this field.
     */
    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
