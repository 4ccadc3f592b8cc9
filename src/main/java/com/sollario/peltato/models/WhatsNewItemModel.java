/*
 * Describes one entry of a what's-new list: title, caption, image path and two color strings, all
 * kept as raw text. It can be copied, parceled in a fixed field order, serialized, or printed as
 * CRLF-separated "name: value" lines.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WhatsNewItemModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -1131876840206152181L;

    public String title;
    public String caption;
    public String image_path;
    public String background_color;
    public String text_color;

    public WhatsNewItemModel() {}

    /**
     * Copies the five string references; passing null yields an item whose fields are all null, so
     * a null element in WhatsNewModel's item list is copied as an all-null item rather than
     * failing.
     */
    public WhatsNewItemModel(WhatsNewItemModel clone) {
        if(clone != null) {
            this.title = clone.title;
            this.caption = clone.caption;
            this.image_path = clone.image_path;
            this.background_color = clone.background_color;
            this.text_color = clone.text_color;
        }
    }

    public static final Parcelable.Creator<WhatsNewItemModel> CREATOR = new Parcelable.Creator<WhatsNewItemModel>() {
        public WhatsNewItemModel createFromParcel(Parcel source) {
            return new WhatsNewItemModel(source);
        }
        public WhatsNewItemModel[] newArray(int size) {
            return new WhatsNewItemModel[size];
        }
    };

    /**
     * Reads the five strings by position in writeToParcel's order; the colors stay strings here
     * and are not parsed or checked.
     */
    protected WhatsNewItemModel(Parcel source) {
        this.title = source.readString();
        this.caption = source.readString();
        this.image_path = source.readString();
        this.background_color = source.readString();
        this.text_color = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.caption);
        dest.writeString(this.image_path);
        dest.writeString(this.background_color);
        dest.writeString(this.text_color);
    }

    @Override
    public String toString() {
        return "title: " + this.title + "\r\ncaption: " + this.caption + "\r\nimage_path: " + this.image_path + "\r\nbackground_color: " + this.background_color + "\r\ntext_color: " + this.text_color;
    }
}
