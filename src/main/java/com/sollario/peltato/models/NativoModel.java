/*
 * Extends StubModel with an update tag, content text and an NtvAdData object from the Nativo SDK.
 * Parceling calls StubModel first and then adds the two strings. The NtvAdData field is neither
 * written to nor read from the Parcel.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import net.nativo.sdk.ntvcore.NtvAdData;

public class NativoModel extends StubModel implements Parcelable, Serializable {

    public static final Parcelable.Creator<NativoModel> CREATOR = new Parcelable.Creator<NativoModel>() {
        public NativoModel createFromParcel(Parcel in) {
            return new NativoModel(in);
        }

        public NativoModel[] newArray(int size) {
            return new NativoModel[size];
        }
    };
    private static final long serialVersionUID = -6737891296812779310L;
    public String updateTag;
    public String content;
    /**
     * Stays null on any instance rebuilt from a Parcel, because neither parceling method touches
     * this field.
     */
    public NtvAdData ntvAdData;

    public NativoModel() {
    }

    protected NativoModel(Parcel in) {
        // The parent reads its own fields first, so updateTag and content are read from the same
        // position where writeToParcel puts them.
        super(in);
        updateTag = in.readString();
        content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(updateTag);
        dest.writeString(content);
    }

    @Override
    public String toString() {
        return super.toString() + "\r\n" +
                "updateTag: " + updateTag + "\r\n" +
                "content: " + content;
    }

}
