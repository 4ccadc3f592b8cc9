/*
 * Holds an alert's four text fields plus an optional StubModel payload, and moves them either as
 * an Android Parcel or through Java serialization. The copy constructor, the Parcel constructor
 * and writeToParcel each handle the same five fields, so a new field must be added to all three,
 * in the same Parcel order.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AlertModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -1131876840206152181L;
    public String type, label, headline, section;
    public StubModel content;

    public AlertModel() {

    }

    /**
     * Copies the strings by reference, which is enough because String is immutable, but builds a
     * new StubModel so the copy shares no mutable content with the source; a null source leaves
     * every field null.
     */
    public AlertModel(AlertModel other) {
        if (other != null) {
            type = other.type;
            label = other.label;
            headline = other.headline;
            section = other.section;
            content = other.content != null ? new StubModel(other.content) : null;
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: four strings, then the StubModel, which
     * comes back null if null was written.
     */
    protected AlertModel(Parcel in) {
        type = in.readString();
        label = in.readString();
        headline = in.readString();
        section = in.readString();
        content = in.readParcelable(StubModel.class.getClassLoader());
    }

    public static final Creator<AlertModel> CREATOR = new Creator<AlertModel>() {
        @Override
        public AlertModel createFromParcel(Parcel in) {
            return new AlertModel(in);
        }

        @Override
        public AlertModel[] newArray(int size) {
            return new AlertModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(label);
        dest.writeString(headline);
        dest.writeString(section);
        dest.writeParcelable(content, flags);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("title: ").append(type).append("\r\n");
        builder.append("summary: ").append(label).append("\r\n");
        builder.append("time: ").append(headline).append("\r\n");
        builder.append("indexed: ").append(section).append("\r\n");
        builder.append("Image: ").append(content != null ? content.toString() : "");
        return builder.toString();
    }

}
