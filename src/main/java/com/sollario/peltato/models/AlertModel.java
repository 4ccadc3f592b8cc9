/*
 * Holds one alert: a type, label, headline and section as strings, plus an optional nested
 * StubModel content. It travels either as a Parcelable through the CREATOR or as a Serializable.
 * The copy constructor builds a separate StubModel for content, and the parcel constructor reads
 * fields in exactly the order writeToParcel writes them.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AlertModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -1131876840206152181L;

    public String type;
    public String label;
    public String headline;
    public String section;
    public StubModel content;

    public AlertModel() { }
    public AlertModel(final AlertModel origModel) {
        if(origModel != null) {
            this.type = origModel.type;
            this.label = origModel.label;
            this.headline = origModel.headline;
            this.section = origModel.section;
            // content gets a new StubModel built from the source's content instead of sharing the
            // reference; a null content stays null.
            this.content = origModel.content != null ? new StubModel(origModel.content) : null;
        }
    }

    /**
     * Reads four strings and then the content parcelable; this order must match writeToParcel, or
     * the values land in the wrong fields.
     */
    protected AlertModel(Parcel in) {
        type = in.readString();
        label = in.readString();
        headline = in.readString();
        section = in.readString();
        // Uses StubModel's class loader to rebuild content; a null content written by
        // writeParcelable reads back as null.
        content = in.readParcelable(StubModel.class.getClassLoader());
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
    public int describeContents() {
        return 0;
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

    /**
     * Labels differ from the field names: type is printed as "title", label as "summary", headline
     * as "time", section as "indexed" and content as "Image", with CRLF between entries and an
     * empty string for null content.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("title: ");
        builder.append(type);
        builder.append("\r\n");
        builder.append("summary: ");
        builder.append(label);
        builder.append("\r\n");
        builder.append("time: ");
        builder.append(headline);
        builder.append("\r\n");
        builder.append("indexed: ");
        builder.append(section);
        builder.append("\r\n");
        builder.append("Image: ");
        builder.append((content != null) ? content.toString() : "");
        return builder.toString();
    }
}
