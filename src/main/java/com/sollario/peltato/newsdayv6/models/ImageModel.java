/*
 * Holds the credit, caption and several path strings of one image plus an animation string, and
 * moves them through a copy constructor, Android Parcels or Java serialization. The copy
 * constructor, the Parcel constructor, writeToParcel and toString all list the same eight fields
 * in the same order, so a new field needs adding in all four.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -6486639306491217535L;
    public String credit, caption, image_path, image_path_large, image_path_small, image_path_search, image_path_list, animation;

    public ImageModel() {

    }

    /**
     * All fields are strings, so a field-by-field copy shares nothing mutable with the source; a
     * null source gives an object whose fields are all null.
     */
    public ImageModel(ImageModel other) {
        if (other != null) {
            credit = other.credit;
            caption = other.caption;
            image_path = other.image_path;
            image_path_large = other.image_path_large;
            image_path_small = other.image_path_small;
            image_path_search = other.image_path_search;
            image_path_list = other.image_path_list;
            animation= other.animation;
        }
    }

    /**
     * Reads the eight strings in writeToParcel's order; a null written for any field comes back
     * null.
     */
    protected ImageModel(Parcel in) {
        credit = in.readString();
        caption = in.readString();
        image_path = in.readString();
        image_path_large = in.readString();
        image_path_small = in.readString();
        image_path_search = in.readString();
        image_path_list = in.readString();
        animation = in.readString();
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(credit);
        dest.writeString(caption);
        dest.writeString(image_path);
        dest.writeString(image_path_large);
        dest.writeString(image_path_small);
        dest.writeString(image_path_search);
        dest.writeString(image_path_list);
        dest.writeString(animation);
    }

    /**
     * Builds 'name: value' lines joined by CRLF, with no separator after the last; null fields
     * print as 'null'.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("credit: ").append(credit).append("\r\n");
        builder.append("caption: ").append(caption).append("\r\n");
        builder.append("image_path: ").append(image_path).append("\r\n");
        builder.append("image_path_large: ").append(image_path_large).append("\r\n");
        builder.append("image_path_small: ").append(image_path_small).append("\r\n");
        builder.append("image_path_search: ").append(image_path_search).append("\r\n");
        builder.append("image_path_list: ").append(image_path_list).append("\r\n");
        builder.append("animation: ").append(animation);
        return builder.toString();
    }

}
