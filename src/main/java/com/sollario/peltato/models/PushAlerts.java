/*
 * Holds a list of push alert strings with an OmnitureModel and a CalloutModel, and moves them
 * through a Parcel in the order list, omniture, callout. The Parcel constructor reads them back in
 * that same order, and CREATOR hands it to Android.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class PushAlerts  implements Parcelable, Serializable {
    private static final long serialVersionUID = -2385732342039367905L;
    public ArrayList<String> pushalerts;
    public OmnitureModel omnitureModel;
    public CalloutModel callout;

    public PushAlerts() {
    }

    protected PushAlerts(Parcel in) {
        pushalerts = in.createStringArrayList();
        // Each nested Parcelable is read with its own class's loader; a null written by
        // writeParcelable is read back as null.
        omnitureModel = in.readParcelable(OmnitureModel.class.getClassLoader());
        callout = in.readParcelable(CalloutModel.class.getClassLoader());
    }

    public static final Creator<PushAlerts> CREATOR = new Creator<PushAlerts>() {
        @Override
        public PushAlerts createFromParcel(Parcel in) {
            return new PushAlerts(in);
        }

        @Override
        public PushAlerts[] newArray(int size) {
            return new PushAlerts[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(pushalerts);
        dest.writeParcelable(omnitureModel, flags);
        dest.writeParcelable(callout, flags);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
