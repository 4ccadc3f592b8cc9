/*
 * Holds the credit, caption, several image path variants and an animation value for one image as
 * plain strings, and lets them be copied, parceled or serialized. The copy constructor, the Parcel
 * constructor and writeToParcel each handle the same eight fields, and the Parcel constructor and
 * writeToParcel must keep one shared order.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageModel implements Parcelable, Serializable {

    public static final Parcelable.Creator<ImageModel> CREATOR = new Parcelable.Creator<ImageModel>() {
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
    private static final long serialVersionUID = -6486639306491217535L;
    public String credit;
    public String caption;
    public String image_path;
    public String image_path_large;
    public String image_path_small;
    public String image_path_search;
    public String image_path_list;
    public String animation;

    public ImageModel() {
    }

    /**
     * Makes a shallow copy field by field. Passing null leaves all eight fields null, which is the
     * same state the no-argument constructor gives.
     */
    public ImageModel(ImageModel imageModel) {
        if (imageModel != null) {
            credit = imageModel.credit;
            caption = imageModel.caption;
            image_path = imageModel.image_path;
            image_path_large = imageModel.image_path_large;
            image_path_small = imageModel.image_path_small;
            image_path_search = imageModel.image_path_search;
            image_path_list = imageModel.image_path_list;
            animation = imageModel.animation;
        }
    }

    /**
     * Reads the eight strings in writeToParcel's order, from credit through animation. Any
     * reordering here silently swaps values, for example the large and small paths.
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

    @Override
    public String toString() {
        // Lists every field as "name: value" separated by CRLF, and shows unset fields as "null".
        return "credit: " + credit + "\r\n" +
                "caption: " + caption + "\r\n" +
                "image_path: " + image_path + "\r\n" +
                "image_path_large: " + image_path_large + "\r\n" +
                "image_path_small: " + image_path_small + "\r\n" +
                "image_path_search: " + image_path_search + "\r\n" +
                "image_path_list: " + image_path_list + "\r\n" +
                "animation: " + animation;
    }


}
