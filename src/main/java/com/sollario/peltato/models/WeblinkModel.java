/*
 * Extends ArticleModel with one text string, layering that field on top of the parent's parcel
 * data and string form.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WeblinkModel extends ArticleModel implements Parcelable, Serializable {
    private static final long serialVersionUID = 2538387158272506186L;
    public String text;

    public static final Parcelable.Creator<WeblinkModel> CREATOR = new Parcelable.Creator<WeblinkModel>() {
        public WeblinkModel createFromParcel(Parcel source) {
            return new WeblinkModel(source);
        }
        public WeblinkModel[] newArray(int size) {
            return new WeblinkModel[size];
        }
    };

    public WeblinkModel() {
    }

    /**
     * The parent reads its own fields first, so text must follow them here, mirroring
     * writeToParcel where super writes before text.
     */
    protected WeblinkModel(Parcel source) {
        super(source);
        this.text = source.readString();
    }

    public String toString() {
        // Appends the text line after the parent's output, separated by CRLF.
        return super.toString()+"\r\ntext: "+this.text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
    }
}
