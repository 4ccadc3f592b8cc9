/*
 * Holds a callout's text, summary, two labels, and text and background colours stored as ints. It
 * can be passed as a Parcelable through the CREATOR or as a Serializable. The class has no copy
 * constructor and no toString of its own.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CalloutModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -4667333500262195147L;

    public String text;
    public String summary;
    public int textColor;
    public int backgroundColor;
    public String label1;
    public String label2;

    public CalloutModel() { }

    /**
     * Reads two strings, two ints and then two strings; writeToParcel must keep the same order, or
     * the colours and labels get swapped.
     */
    protected CalloutModel(Parcel in) {
        text = in.readString();
        summary = in.readString();
        textColor = in.readInt();
        backgroundColor = in.readInt();
        label1 = in.readString();
        label2 = in.readString();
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

    @Override
    public int describeContents() {
        return 0;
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
}
