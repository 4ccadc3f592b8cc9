/*
 * Holds eight string fields for an edition, including its date, page count and last-modified value
 * kept as raw strings with no parsing, and moves them through Parcels or Java serialization.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EditionModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -4417098985814017697L;
    public String mName, mDate, mEditionGuid, mPageCount, mLastModified, mPubName, mPubGuid, mUrl;

    public EditionModel() {

    }

    /**
     * The order here and in writeToParcel must match field for field. Since all eight values are
     * strings, a mismatch puts a value in the wrong field without any error.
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

    public static final Creator<EditionModel> CREATOR = new Creator<EditionModel>() {
        @Override
        public EditionModel createFromParcel(Parcel in) {
            return new EditionModel(in);
        }

        @Override
        public EditionModel[] newArray(int size) {
            return new EditionModel[size];
        }
    };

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

    /**
     * Lists every field as 'name: value', separated by CRLF with no trailing newline, and prints
     * 'null' for unset values.
     */
    @Override
    public String toString() {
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
