/*
 * Carries eight string fields for a single edition, including its page count and last-modified
 * value kept as text, and passes them across Android components as a Parcel or through Java
 * serialization. A Parcel round trip works only while the constructor reads the fields in the same
 * order writeToParcel writes them.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EditionModel implements Parcelable, Serializable {

    public static final Parcelable.Creator<EditionModel> CREATOR = new Parcelable.Creator<EditionModel>() {
        public EditionModel createFromParcel(Parcel in) {
            return new EditionModel(in);
        }

        public EditionModel[] newArray(int size) {
            return new EditionModel[size];
        }
    };
    /**
     * Java serialization compares this value with the one stored in serialized data, so changing
     * it makes earlier serialized EditionModel objects fail to load.
     */
    private static final long serialVersionUID = -4417098985814017697L;
    public String mName;
    public String mDate;
    public String mEditionGuid;
    public String mPageCount;
    public String mLastModified;
    public String mPubName;
    public String mPubGuid;
    public String mUrl;

    public EditionModel() {
    }

    /**
     * Mirrors writeToParcel field by field. Adding a field in one method but not the other shifts
     * every later value, so mUrl would receive another field's text.
     */
    protected EditionModel(Parcel in) {
        mName = in.readString();
        mDate = in.readString();
        mEditionGuid = in.readString();
        mPageCount = in.readString();
        mLastModified = in.readString();
        mPubName = in.readString();
        mPubGuid = in.readString();
        mUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mDate);
        dest.writeString(mEditionGuid);
        dest.writeString(mPageCount);
        dest.writeString(mLastModified);
        dest.writeString(mPubName);
        dest.writeString(mPubGuid);
        dest.writeString(mUrl);
    }

    @Override
    public String toString() {
        // Lists all eight fields as "name: value" lines separated by CRLF.
        return "mName: " + mName + "\r\n" +
                "mDate: " + mDate + "\r\n" +
                "mEditionGuid: " + mEditionGuid + "\r\n" +
                "mPageCount: " + mPageCount + "\r\n" +
                "mLastModified: " + mLastModified + "\r\n" +
                "mPubName: " + mPubName + "\r\n" +
                "mPubGuid: " + mPubGuid + "\r\n" +
                "mUrl: " + mUrl;
    }

}
