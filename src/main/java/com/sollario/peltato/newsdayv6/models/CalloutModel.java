/*
 * Carries a callout's two texts, two labels and two int values, and moves them through Parcels or
 * Java serialization; it has no copy constructor or toString.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CalloutModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -4667333500262195147L;
    public String text, summary, label1, label2;
    public int textColor, backgroundColor;

    public CalloutModel() {

    }

    /**
     * The Parcel order is text, summary, the two ints, then label1 and label2, which differs from
     * the field declaration order; writeToParcel must keep this same sequence.
     */
    protected CalloutModel(Parcel in) {
        text = in.readString();
        summary = in.readString();
        textColor = in.readInt();
        backgroundColor = in.readInt();
        label1 = in.readString();
        label2 = in.readString();
    }

    public static final Creator<CalloutModel> CREATOR = new Creator<CalloutModel>() {
        @Override
        public CalloutModel createFromParcel(Parcel in) {
            return new CalloutModel(in);
        }

        @Override
        public CalloutModel[] newArray(int size) {
            return new CalloutModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(summary);
        dest.writeInt(textColor);
        dest.writeInt(backgroundColor);
        dest.writeString(label1);
        dest.writeString(label2);
    }

}
