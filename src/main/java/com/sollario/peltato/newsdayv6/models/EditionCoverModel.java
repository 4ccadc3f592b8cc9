/*
 * Holds six string fields for an edition cover and moves them through Android Parcels or Java
 * serialization, with a multi-line toString for inspection. writeToParcel and the Parcel
 * constructor must use the same field order.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EditionCoverModel implements Parcelable, Serializable {
    private static final long serialVersionUID = 7748049205864041392L;
    public String mEditionGuid, mEditionname, mPubGuid, mPubName, mCover, mPage;

    public EditionCoverModel() {

    }

    /**
     * Reads the six strings in the same order writeToParcel writes them; any field written as null
     * comes back null.
     */
    protected EditionCoverModel(Parcel in) {
        mEditionGuid = in.readString();
        mEditionname = in.readString();
        mPubGuid = in.readString();
        mPubName = in.readString();
        mCover = in.readString();
        mPage = in.readString();
    }

    public static final Creator<EditionCoverModel> CREATOR = new Creator<EditionCoverModel>() {
        @Override
        public EditionCoverModel createFromParcel(Parcel in) {
            return new EditionCoverModel(in);
        }

        @Override
        public EditionCoverModel[] newArray(int size) {
            return new EditionCoverModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEditionGuid);
        dest.writeString(mEditionname);
        dest.writeString(mPubGuid);
        dest.writeString(mPubName);
        dest.writeString(mCover);
        dest.writeString(mPage);
    }

    /**
     * Emits one 'name: value' line per field, separated by CRLF with no trailing newline; null
     * values appear as the text 'null'.
     */
    @Override
    public String toString() {
        return "mEditionGuid: " + mEditionGuid + "\r\n" +
                "mEditionname: " + mEditionname + "\r\n" +
                "mPubGuid: " + mPubGuid + "\r\n" +
                "mPubName: " + mPubName + "\r\n" +
                "mCover: " + mCover + "\r\n" +
                "mPage: " + mPage;
    }

}
