/*
 * Extends ArticleModel with a single text string. The Parcel constructor and writeToParcel let
 * ArticleModel handle its part first, then process the text last, so the two stay aligned.
 * toString adds the text line after the superclass output.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Weblink Model.
 *
 */

public class WeblinkModel extends ArticleModel implements Parcelable, Serializable {

    private static final long serialVersionUID = 2538387158272506186L;
    public String text;

    public WeblinkModel() {
        /* stub */
    }

    protected WeblinkModel(Parcel in) {
        // Reads the superclass part first, so text is read from the end of the stream.
        super(in);
        text = in.readString();
    }

    public static final Creator<WeblinkModel> CREATOR = new Creator<WeblinkModel>() {
        @Override
        public WeblinkModel createFromParcel(Parcel in) {
            return new WeblinkModel(in);
        }

        @Override
        public WeblinkModel[] newArray(int size) {
            return new WeblinkModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes text after the superclass fields, mirroring the read order in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Adds the text on its own CRLF-separated line after the superclass's description.
        return super.toString() + "\r\n" +
                "text: " + this.text;
    }
}
