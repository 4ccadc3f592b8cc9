/*
 * Describes a rundown block: a show flag, a content type, title and text with their colours and
 * font weights, and a web link. It is parcelled field by field and rebuilt through CREATOR. The
 * content type is stored by its enum name, and the title and the text are each written in the
 * order colour, font weight, value, which the Parcel constructor mirrors.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltato.readerui.utilities.ContentType;
import com.sollario.peltato.utilities.ParserConsts;

import java.io.Serializable;

public class RundownModel implements Parcelable, Serializable {

    private static final long serialVersionUID = -1161634145065327793L;
    public boolean showRundown;
    public ContentType rundownType;
    public String title;
    public String text;
    public String titleColor;
    public String textColor;
    public String titleFontWeight;
    public String textFontWeight;
    public String webLink;

    public RundownModel() {
    }

    protected RundownModel(Parcel in) {
        // A null Parcel yields an instance with every field at its default: false for showRundown
        // and null for the rest.
        if (null != in) {
            // The flag is stored as one byte; any nonzero byte reads as true.
            showRundown = in.readByte() != 0;
            String rundownTypeName = in.readString();
            // The type is stored by enum name and resolved against
            // ParserConsts.PeltatoContentType. A written name that is not a constant of that enum
            // makes valueOf throw IllegalArgumentException.
            rundownType = null != rundownTypeName ? ParserConsts.PeltatoContentType.valueOf(rundownTypeName) : null;
            titleColor = in.readString();
            titleFontWeight = in.readString();
            title = in.readString();
            textColor = in.readString();
            textFontWeight = in.readString();
            text = in.readString();
            webLink = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (showRundown ? 1 : 0));
        // A null placeholder keeps the field order the reader expects
        dest.writeString(null != rundownType ? rundownType.name() : null);
        // Colour, font weight, then value for the title, and the same again for the text; the
        // constructor reads the same sequence.
        dest.writeString(titleColor);
        dest.writeString(titleFontWeight);
        dest.writeString(title);
        dest.writeString(textColor);
        dest.writeString(textFontWeight);
        dest.writeString(text);
        dest.writeString(webLink);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RundownModel> CREATOR = new Creator<RundownModel>() {
        @Override
        public RundownModel createFromParcel(Parcel in) {
            return new RundownModel(in);
        }

        @Override
        public RundownModel[] newArray(int size) {
            return new RundownModel[size];
        }
    };
}
