/*
 * Pairs a link with its display text and lets the pair be copied, parceled or serialized. Both the
 * Parcel constructor and writeToParcel handle link before text.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MoreModel implements Parcelable, Serializable {

    public static final Parcelable.Creator<MoreModel> CREATOR = new Parcelable.Creator<MoreModel>() {
        public MoreModel createFromParcel(Parcel in) {
            return new MoreModel(in);
        }

        public MoreModel[] newArray(int size) {
            return new MoreModel[size];
        }
    };
    public String link;
    public String text;

    public MoreModel() {
    }

    /**
     * Copies both references; a null argument leaves link and text null.
     */
    public MoreModel(MoreModel moreModel) {
        if (moreModel != null) {
            link = moreModel.link;
            text = moreModel.text;
        }
    }

    /**
     * Reads link and then text, the same order writeToParcel uses.
     */
    protected MoreModel(Parcel in) {
        link = in.readString();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(text);
    }

    @Override
    public String toString() {
        // Formats the object as MoreModel{link='...', text='...'} and shows null for unset values.
        return "MoreModel{" +
                "link='" + link + '\'' +
                ", text='" + text + '\'' +
                '}';
    }

}
