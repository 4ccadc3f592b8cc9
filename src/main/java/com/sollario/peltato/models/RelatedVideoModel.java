/*
 * Describes a related video: headline, title, links, several Brightcove identifiers, caption, a
 * downloadable string, preroll, duration and an OmnitureModel. It can be copied from another
 * instance, parcelled, and rebuilt through CREATOR. writeToParcel and the Parcel constructor walk
 * the fields in the same order, with omniture sitting between downloadable and preroll, so both
 * methods must change together. toString prints each field on its own CRLF-separated line.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RelatedVideoModel implements Parcelable, Serializable {
    public String headline;
    public String title;
    public String link;
    public String brightCoveRefId;
    public String brightcove_id;
    public String verticalBrightcoveId;
    public String shareLink;
    public String caption;
    public String downloadable;
    public OmnitureModel omniture;
    public String preroll;
    public String duration;

    public RelatedVideoModel() {
    }

    /**
     * Copies each field from a non-null source. omniture is shared with the source, not
     * duplicated, so changes made through one instance's OmnitureModel are visible through the
     * other.
     */
    public RelatedVideoModel(RelatedVideoModel videoModel) {
        headline = videoModel.headline;
        title = videoModel.title;
        link = videoModel.link;
        brightCoveRefId = videoModel.brightCoveRefId;
        brightcove_id = videoModel.brightcove_id;
        verticalBrightcoveId = videoModel.verticalBrightcoveId;
        shareLink = videoModel.shareLink;
        caption = videoModel.caption;
        downloadable = videoModel.downloadable;
        omniture = videoModel.omniture;
        preroll = videoModel.preroll;
        duration = videoModel.duration;
    }

    protected RelatedVideoModel(Parcel in) {
        headline = in.readString();
        title = in.readString();
        link = in.readString();
        brightCoveRefId = in.readString();
        brightcove_id = in.readString();
        verticalBrightcoveId = in.readString();
        shareLink = in.readString();
        caption = in.readString();
        downloadable = in.readString();
        // The nested OmnitureModel is read in place, between downloadable and preroll, with its
        // own class loader; a null omniture written by writeToParcel comes back as null.
        omniture = in.readParcelable(OmnitureModel.class.getClassLoader());
        preroll = in.readString();
        duration = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headline);
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(brightCoveRefId);
        dest.writeString(brightcove_id);
        dest.writeString(verticalBrightcoveId);
        dest.writeString(shareLink);
        dest.writeString(caption);
        dest.writeString(downloadable);
        dest.writeParcelable(omniture, flags);
        dest.writeString(preroll);
        dest.writeString(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RelatedVideoModel> CREATOR = new Parcelable.Creator<RelatedVideoModel>() {
        @Override
        public RelatedVideoModel createFromParcel(Parcel in) {
            return new RelatedVideoModel(in);
        }

        @Override
        public RelatedVideoModel[] newArray(int size) {
            return new RelatedVideoModel[size];
        }
    };

    @Override
    public String toString() {
        // A null omniture prints as an empty string after its label, while null string fields
        // print as null.
        return "title: " + title +
                "\r\nheadline: " + headline +
                "\r\nlink: " + link +
                "\r\nbrightCoveRefId: " + brightCoveRefId +
                "\r\nbrightcove_id: " + brightcove_id +
                "\r\nverticalBrightcoveId: " + verticalBrightcoveId +
                "\r\nshareLink: " + shareLink +
                "\r\ncaption: " + caption +
                "\r\ndownloadable: " + downloadable +
                "\r\npreroll: " + preroll +
                "\r\nduration: " + duration +
                "\r\nOmniture: " + (omniture != null ? omniture.toString() : "");
    }
}
