/*
 * Carries a related collage's headline, link and share link. It can be copied field by field and
 * is parcelled as three strings in a fixed order; toString prints them one per line, separated by
 * CRLF.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RelatedCollageModel implements Parcelable, Serializable {

    public String headline;
    public String link;
    public String shareLink;

    public RelatedCollageModel() {
    }

    /**
     * Copies the three string references; the argument must be non-null, since it is dereferenced
     * without a check.
     */
    public RelatedCollageModel(RelatedCollageModel collageModel) {
        headline = collageModel.headline;
        link = collageModel.link;
        shareLink = collageModel.shareLink;
    }

    /**
     * Reads headline, link and shareLink in the order writeToParcel writes them.
     */
    protected RelatedCollageModel(Parcel in) {
        headline = in.readString();
        link = in.readString();
        shareLink = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headline);
        dest.writeString(link);
        dest.writeString(shareLink);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RelatedCollageModel> CREATOR = new Parcelable.Creator<RelatedCollageModel>() {
        @Override
        public RelatedCollageModel createFromParcel(Parcel in) {
            return new RelatedCollageModel(in);
        }

        @Override
        public RelatedCollageModel[] newArray(int size) {
            return new RelatedCollageModel[size];
        }
    };

    @Override
    public String toString() {
        return "headline: " + headline +
                "\r\nlink: " + link +
                "\r\nshareLink: " + shareLink;
    }
}
