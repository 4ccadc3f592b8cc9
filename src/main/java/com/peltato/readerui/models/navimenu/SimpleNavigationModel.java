/*
 * Holds one navigation-menu entry: a text label plus two integers for an image resource and its
 * padding. It crosses component boundaries as a Parcel or by Java serialization, and toString
 * joins the three fields with CRLF breaks.
 */
package com.peltato.readerui.models.navimenu;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SimpleNavigationModel implements Parcelable, Serializable {
    private static final long serialVersionUID = 2700181036587115897L;

    public String label;
    public int imageResource;
    public int imagePadding;

    public SimpleNavigationModel() {
    }

    /**
     * Reads the label and then the two ints in the order writeToParcel writes them; swapping
     * imageResource and imagePadding on one side would silently exchange their values.
     */
    protected SimpleNavigationModel(Parcel in) {
        label = in.readString();
        imageResource = in.readInt();
        imagePadding = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(imageResource);
        dest.writeInt(imagePadding);
    }

    public static final Creator<SimpleNavigationModel> CREATOR = new Creator<SimpleNavigationModel>() {
        @Override
        public SimpleNavigationModel createFromParcel(Parcel in) {
            return new SimpleNavigationModel(in);
        }

        @Override
        public SimpleNavigationModel[] newArray(int size) {
            return new SimpleNavigationModel[size];
        }
    };

    @Override
    public String toString() {
        return "label: " + label
                + "\r\nimageResource: " + imageResource
                + "\r\nimagePadding: " + imagePadding;
    }
}
