/*
 * Holds the headline, link and share link of a related collage as three strings. The Parcel
 * constructor and writeToParcel both use the order headline, link, shareLink, so the two stay
 * aligned. CREATOR exposes the Parcel constructor to Android.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * RelatedCollageModel.
 *
 */
public class RelatedCollageModel implements Parcelable, Serializable {

    public String headline;
    public String link;
    public String shareLink;

    public RelatedCollageModel() {
        /* STUB */
    }

    /**
     * RelatedCollage Model.
     *
     * @param relatedCollage RelatedCollageModel
     */
    public RelatedCollageModel(RelatedCollageModel relatedCollage) {
        // The source must be non-null, because its fields are read directly with no null check.
        this.headline = relatedCollage.headline;
        this.link = relatedCollage.link;
        this.shareLink = relatedCollage.shareLink;
    }

    /**
     * Reads in the same order writeToParcel writes: headline, link, shareLink.
     */
    protected RelatedCollageModel(Parcel in) {
        this.headline = in.readString();
        this.link = in.readString();
        this.shareLink = in.readString();
    }

    public static final Creator<RelatedCollageModel> CREATOR = new Creator<RelatedCollageModel>() {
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headline);
        dest.writeString(link);
        dest.writeString(shareLink);
    }

    @Override
    public String toString() {
        // Gives one labelled line per field, separated by CRLF, for debug output.
        return "headline: " + this.headline + "\r\n" +
                "link: " + this.link + "\r\n" +
                "shareLink: " + this.shareLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
