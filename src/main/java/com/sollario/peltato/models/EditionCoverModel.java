/*
 * Holds six string fields for an edition cover and moves them between components either as an
 * Android Parcel or through Java serialization. The CREATOR rebuilds an instance by calling the
 * Parcel constructor, which must read the fields in exactly the order writeToParcel writes them.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EditionCoverModel implements Parcelable, Serializable {

    /**
     * Android finds this public static field by name to rebuild instances from a Parcel; newArray
     * only allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<EditionCoverModel> CREATOR = new Parcelable.Creator<EditionCoverModel>() {
        public EditionCoverModel createFromParcel(Parcel in) {
            return new EditionCoverModel(in);
        }

        public EditionCoverModel[] newArray(int size) {
            return new EditionCoverModel[size];
        }
    };
    private static final long serialVersionUID = 7748049205864041392L;
    public String mEditionGuid;
    public String mEditionname;
    public String mPubGuid;
    public String mPubName;
    public String mCover;
    public String mPage;

    public EditionCoverModel() {
    }

    /**
     * Reads the six strings back in the order writeToParcel wrote them; a string written as null
     * comes back as null.
     */
    protected EditionCoverModel(Parcel in) {
        mEditionGuid = in.readString();
        mEditionname = in.readString();
        mPubGuid = in.readString();
        mPubName = in.readString();
        mCover = in.readString();
        mPage = in.readString();
    }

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

    @Override
    public String toString() {
        // Joins each field as "name: value" with CRLF between lines, and prints "null" for unset
        // fields.
        return "mEditionGuid: " + mEditionGuid + "\r\n" +
                "mEditionname: " + mEditionname + "\r\n" +
                "mPubGuid: " + mPubGuid + "\r\n" +
                "mPubName: " + mPubName + "\r\n" +
                "mCover: " + mCover + "\r\n" +
                "mPage: " + mPage;
    }

}
