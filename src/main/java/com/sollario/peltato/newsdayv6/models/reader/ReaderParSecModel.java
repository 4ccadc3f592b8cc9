/*
 * Holds a status, page ad fields (type, URL, offline image), a name and a list of
 * ReaderSectionModel sections, passable as an Android Parcel or through Java serialization.
 * Parceling nests: writeTypedList has each ReaderSectionModel write itself, and the Parcel
 * constructor rebuilds them through ReaderSectionModel.CREATOR. The Parcel constructor reads
 * fields in the order writeToParcel writes them.
 */
package com.sollario.peltato.newsdayv6.models.reader;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ReaderParSecModel implements Parcelable, Serializable {

    private static final long serialVersionUID = -6958428285431522532L;

    public int status;
    public String pagead_type;
    public String pagead_url;
    public String pagead_offlineImage;
    public String name;
    public ArrayList<ReaderSectionModel> sections;

    protected ReaderParSecModel(Parcel in) {
        status = in.readInt();
        pagead_type = in.readString();
        pagead_url = in.readString();
        pagead_offlineImage = in.readString();
        name = in.readString();
        sections = in.createTypedArrayList(ReaderSectionModel.CREATOR);
    }

    public ReaderParSecModel(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(pagead_type);
        dest.writeString(pagead_url);
        dest.writeString(pagead_offlineImage);
        dest.writeString(name);
        dest.writeTypedList(sections);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("status: ");
        sb.append(this.status);
        sb.append(  "\r\n");
        sb.append("pagead_type: ");
        sb.append(this.pagead_type);
        sb.append(  "\r\n");
        sb.append("pagead_url: ");
        sb.append(this.pagead_url);
        sb.append(  "\r\n");
        sb.append("pagead_offlineImage: ");
        sb.append(this.pagead_offlineImage);
        sb.append(  "\r\n");
        sb.append("sections: ");
        sb.append(this.sections);
        return sb.toString();
    }

    public static final Creator<ReaderParSecModel> CREATOR = new Creator<ReaderParSecModel>() {
        @Override
        public ReaderParSecModel createFromParcel(Parcel in) {
            return new ReaderParSecModel(in);
        }

        @Override
        public ReaderParSecModel[] newArray(int size) {
            return new ReaderParSecModel[size];
        }
    };
}
