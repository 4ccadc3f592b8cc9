/*
 * Holds one "what's new" item as five strings: title, caption, image path, background colour and
 * text colour. It can be copied, parceled and serialized. The Parcel constructor and writeToParcel
 * both use the declaration order of the five strings.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * WhatsNewItemModel.
 *
 */
public class WhatsNewItemModel implements Parcelable, Serializable {

    private static final long serialVersionUID = -1131876840206152181L;
    public String title;
    public String caption;
    public String image_path;
    /**
     * Both colours are kept as raw strings, and nothing here checks their format.
     */
    public String background_color;
    public String text_color;

    public WhatsNewItemModel() {
        /* STUB */
    }

    /**
     * WhatsNewItemModel.
     *
     * @param stubModel WhatsNewItemModel
     */
    public WhatsNewItemModel(final WhatsNewItemModel stubModel) {
        // A null source leaves all five strings null instead of throwing.
        if (stubModel != null) {
            this.title = stubModel.title;
            this.caption = stubModel.caption;
            this.image_path = stubModel.image_path;
            this.background_color = stubModel.background_color;
            this.text_color = stubModel.text_color;
        }
    }

    protected WhatsNewItemModel(Parcel in) {
        // Reads in the same order writeToParcel writes, from title through text_color.
        title = in.readString();
        caption = in.readString();
        image_path = in.readString();
        background_color = in.readString();
        text_color = in.readString();
    }

    public static final Creator<WhatsNewItemModel> CREATOR = new Creator<WhatsNewItemModel>() {
        @Override
        public WhatsNewItemModel createFromParcel(Parcel in) {
            return new WhatsNewItemModel(in);
        }

        @Override
        public WhatsNewItemModel[] newArray(int size) {
            return new WhatsNewItemModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(caption);
        dest.writeString(image_path);
        dest.writeString(background_color);
        dest.writeString(text_color);
    }

    @Override
    public String toString() {
        // Gives one labelled line per field, separated by CRLF, for debug output.
        return "title: " + this.title + "\r\n" +
                "caption: " + this.caption + "\r\n" +
                "image_path: " + this.image_path + "\r\n" +
                "background_color: " + this.background_color + "\r\n" +
                "text_color: " + this.text_color;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
