/*
 * Describes one photo: a list position, name, uploader, upload time, title, orientation, path,
 * width and height as text, a sell value, a caption and a credit. The photo can be moved by copy,
 * Parcel or Java serialization. The Parcel constructor and writeToParcel handle eleven strings
 * followed by the int position, and both must keep that order.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PhotoModel implements Parcelable, Serializable {

    public static final Parcelable.Creator<PhotoModel> CREATOR = new Parcelable.Creator<PhotoModel>() {
        public PhotoModel createFromParcel(Parcel in) {
            return new PhotoModel(in);
        }

        public PhotoModel[] newArray(int size) {
            return new PhotoModel[size];
        }
    };
    private static final long serialVersionUID = -7168679508918192335L;
    /**
     * The only numeric field. It is parceled last, as an int.
     */
    public int position;
    public String name;
    public String ugc_user;
    public String uploadTime;
    public String image_title;
    public String image_orientation;
    public String image_path;
    /**
     * Width and height are kept as strings, not numbers.
     */
    public String width;
    public String height;
    public String sell;
    public String caption;
    public String credit;

    public PhotoModel() {
    }

    /**
     * Copies all twelve fields, position included. A null argument leaves the strings null and
     * position at 0.
     */
    public PhotoModel(PhotoModel photoModel) {
        if (photoModel != null) {
            name = photoModel.name;
            ugc_user = photoModel.ugc_user;
            uploadTime = photoModel.uploadTime;
            image_title = photoModel.image_title;
            image_orientation = photoModel.image_orientation;
            image_path = photoModel.image_path;
            width = photoModel.width;
            height = photoModel.height;
            sell = photoModel.sell;
            caption = photoModel.caption;
            credit = photoModel.credit;
            position = photoModel.position;
        }
    }

    /**
     * position is read last here, even though it is declared first, because writeToParcel writes
     * it after credit.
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
        dest.writeInt(position);
    }

    @Override
    public String toString() {
        // Joins name through caption as "name: value" lines separated by CRLF; credit and position
        // are not part of the output.
        return "name: " + name + "\r\n" +
                "ugc_user: " + ugc_user + "\r\n" +
                "uploadTime: " + uploadTime + "\r\n" +
                "image_title: " + image_title + "\r\n" +
                "image_orientation: " + image_orientation + "\r\n" +
                "image_path: " + image_path + "\r\n" +
                "width: " + width + "\r\n" +
                "height: " + height + "\r\n" +
                "sell: " + sell + "\r\n" +
                "caption: " + caption;
    }
}
