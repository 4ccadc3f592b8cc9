/*
 * Describes one photo in a gallery with strings for its name, uploader, upload time, title,
 * orientation, path, size, sell text, caption and credit, plus an int position. It can be copied
 * field by field, parceled and serialized. The Parcel constructor and writeToParcel share one
 * field order, with the eleven strings first and the position int last. PhotoStubModel deep-copies
 * and parcels lists of these photos.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * PhotoModel.
 *
 */
public class PhotoModel implements Parcelable, Serializable {

    /**
     * Pins the Java serialization identity of this class independently of its field layout.
     */
    private static final long serialVersionUID = -7168679508918192335L;
    public String name;
    public String ugc_user;
    public String uploadTime;
    public String image_title;
    public String image_orientation;
    public String image_path;
    /**
     * Width and height are kept as strings, so callers must parse them before doing any
     * arithmetic.
     */
    public String width;
    public String height;
    public String sell;
    public String caption;
    public String credit;
    public int position;

    public PhotoModel() {
        /* STUB */
    }

    /**
     * PhotoModel.
     *
     * @param imageModel PhotoModel
     */
    public PhotoModel(final PhotoModel imageModel) {
        // A null source leaves every string null and position at 0 instead of throwing. This lets
        // PhotoStubModel copy lists that contain null entries.
        if (imageModel != null) {
            this.name = imageModel.name;
            this.ugc_user = imageModel.ugc_user;
            this.uploadTime = imageModel.uploadTime;
            this.image_title = imageModel.image_title;
            this.image_orientation = imageModel.image_orientation;
            this.image_path = imageModel.image_path;
            this.width = imageModel.width;
            this.height = imageModel.height;
            this.sell = imageModel.sell;
            this.caption = imageModel.caption;
            this.credit = imageModel.credit;
            this.position = imageModel.position;
        }
    }

    /**
     * Mirrors writeToParcel. The strings are read first and position is read last with readInt,
     * matching writeInt.
     */
    protected PhotoModel(Parcel in) {
        name = in.readString();
        ugc_user = in.readString();
        uploadTime = in.readString();
        image_title = in.readString();
        image_orientation = in.readString();
        image_path = in.readString();
        width = in.readString();
        height = in.readString();
        sell = in.readString();
        caption = in.readString();
        credit = in.readString();
        position = in.readInt();
    }

    public static final Creator<PhotoModel> CREATOR = new Creator<PhotoModel>() {
        @Override
        public PhotoModel createFromParcel(Parcel in) {
            return new PhotoModel(in);
        }

        @Override
        public PhotoModel[] newArray(int size) {
            return new PhotoModel[size];
        }
    };

    @Override
    public String toString() {
        // Joins the fields with CRLF line breaks for debug output. Credit and position are not
        // part of the text.
        return "name: " + this.name + "\r\nugc_user: " + this.ugc_user + "\r\n" +
                "uploadTime: " + this.uploadTime + "\r\nimage_title: " + this.image_title + "\r\n" +
                "image_orientation: " + this.image_orientation + "\r\nimage_path: " +
                this.image_path + "\r\nwidth: " + this.width + "\r\nheight: " +
                this.height + "\r\nsell: " + this.sell + "\r\ncaption: " + this.caption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(ugc_user);
        dest.writeString(uploadTime);
        dest.writeString(image_title);
        dest.writeString(image_orientation);
        dest.writeString(image_path);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(sell);
        dest.writeString(caption);
        dest.writeString(credit);
        // The int goes last, and the Parcel constructor depends on that position.
        dest.writeInt(position);
    }
}
