/*
 * Extends StubModel with an update tag and a content string, which are parcelled after the
 * StubModel data; it has no copy constructor.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class NativoModel extends StubModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -6737891296812779310L;
    public String updateTag, content;

    public NativoModel() {

    }

    /**
     * super(in) must run first because writeToParcel writes the StubModel fields before updateTag
     * and content.
     */
    protected NativoModel(Parcel in) {
        super(in);
        updateTag = in.readString();
        content = in.readString();
    }

    public static final Creator<NativoModel> CREATOR = new Creator<NativoModel>() {
        @Override
        public NativoModel createFromParcel(Parcel in) {
            return new NativoModel(in);
        }

        @Override
        public NativoModel[] newArray(int size) {
            return new NativoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(updateTag);
        dest.writeString(content);

    }

    /**
     * Appends the two fields after StubModel's text, each on its own CRLF-prefixed line.
     */
    @Override
    public String toString() {
        return super.toString() + "\r\nupdateTag: " + updateTag + "\r\ncontent: " + content;
    }

}
