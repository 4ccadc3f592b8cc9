/*
 * Holds one rundown entry: a content type, title and text with their colours and font weights, a
 * web link and a visibility flag. The Parcel constructor and writeToParcel share one order. That
 * order is the flag byte, the type's enum name, and then seven strings. The type crosses the
 * parcel as its name string and is rebuilt through ParserConsts.PeltatoContentType.valueOf.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltato.readerui.utilities.ContentType;
import com.sollario.peltato.utilities.ParserConsts;

import java.io.Serializable;

/**
 * Rundown Entry Model.
 *
 */

public class RundownModel implements Parcelable, Serializable {

    private static final long serialVersionUID = -1161634145065327793L;
    /**
     * Typed as ContentType but restored from a parcel through
     * ParserConsts.PeltatoContentType.valueOf, so a parceled value must be one of that enum's
     * constants.
     */
    public ContentType rundownType;
    public String titleColor;
    public String titleFontWeight;
    public String title;
    public String textColor;
    public String textFontWeight;
    public String text;
    public String webLink;
    public boolean showRundown;

    public RundownModel() {
        /* stub */
    }

    protected RundownModel(Parcel in) {
        // A null parcel yields an entry with null strings, a null type and showRundown false.
        if(in != null) {
            // The flag comes first because writeToParcel writes it first, as a 1 or 0 byte.
            showRundown = in.readByte() != 0;
            String rundownTypeName = in.readString();
            // A null name gives a null type. A non-null name must be one that
            // ParserConsts.PeltatoContentType.valueOf accepts.
            rundownType = rundownTypeName != null ? ParserConsts.PeltatoContentType.valueOf(rundownTypeName) : null;
            titleColor = in.readString();
            titleFontWeight = in.readString();
            title = in.readString();
            textColor = in.readString();
            textFontWeight = in.readString();
            text = in.readString();
            webLink = in.readString();
        }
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The byte is 1 when showRundown is true and 0 when it is false; the constructor treats
        // any nonzero byte as true.
        dest.writeByte((byte) (showRundown ? 1 : 0));
        // always written so the reader stays aligned when the type is missing
        dest.writeString(rundownType != null ? rundownType.name() : null);
        dest.writeString(titleColor);
        dest.writeString(titleFontWeight);
        dest.writeString(title);
        dest.writeString(textColor);
        dest.writeString(textFontWeight);
        dest.writeString(text);
        dest.writeString(webLink);
    }
}
