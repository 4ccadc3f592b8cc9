/*
 * Describes a named section as a start page and end page number, and can be passed as an Android
 * Parcel or through Java serialization; ReaderParSecModel keeps a list of these.
 */
package com.sollario.peltato.newsdayv6.models.reader;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ReaderSectionModel implements Parcelable, Serializable {

    private static final long serialVersionUID = -6205474564204464308L;

    /**
     * Both ints are stored as given; no ordering between startpage and endpage is enforced here.
     */
    public int startpage;
    public int endpage;
    public String name;

    protected ReaderSectionModel(Parcel in) {
        startpage = in.readInt();
        endpage = in.readInt();
        name = in.readString();
    }

    public ReaderSectionModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startpage);
        dest.writeInt(endpage);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("startpage: ");
        sb.append(this.startpage);
        sb.append(  "\r\n");
        sb.append("endpage: ");
        sb.append(this.endpage);
        sb.append(  "\r\n");
        sb.append("name: ");
        sb.append(this.name);
        return sb.toString();
    }


    public static final Creator<ReaderSectionModel> CREATOR = new Creator<ReaderSectionModel>() {
        @Override
        public ReaderSectionModel createFromParcel(Parcel in) {
            return new ReaderSectionModel(in);
        }

        @Override
        public ReaderSectionModel[] newArray(int size) {
            return new ReaderSectionModel[size];
        }
    };
}
