/*
 * Pairs a link string with a text string and carries them through a copy constructor, Android
 * Parcels or Java serialization.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MoreModel implements Parcelable, Serializable {

    public String link, text;

    public MoreModel() {

    }

    /**
     * Copies both strings; a null argument leaves both fields null.
     */
    public MoreModel(MoreModel moreModel) {
        if (moreModel != null) {
            link = moreModel.link;
            text = moreModel.text;
        }
    }

    /**
     * Reads link then text, matching writeToParcel; swapping the order on either side would
     * exchange the two values.
     */
    protected MoreModel(Parcel in) {
        link = in.readString();
        text = in.readString();
    }

    public static final Creator<MoreModel> CREATOR = new Creator<MoreModel>() {
        @Override
        public MoreModel createFromParcel(Parcel in) {
            return new MoreModel(in);
        }

        @Override
        public MoreModel[] newArray(int size) {
            return new MoreModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(text);
    }

    /**
     * Null fields render as link='null', because string concatenation turns null into 'null'.
     */
    @Override
    public String toString() {
        return "MoreModel{" +
                "link='" + link + '\'' +
                ", text='" + text + '\'' +
                '}';
    }

}
