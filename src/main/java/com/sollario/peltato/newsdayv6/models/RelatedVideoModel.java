/*
 * Describes a related video: headline, title, link, three Brightcove id strings, share link,
 * caption, a downloadable flag kept as a string, preroll, duration, and a nested OmnitureModel.
 * The Parcel constructor and writeToParcel share one order. That order is nine strings, then the
 * nested OmnitureModel, then preroll and duration, so the nested model sits in the middle of the
 * stream. ReaderArticleModel embeds this model with writeParcelable and readParcelable.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.peltato.tracking.OmnitureModel;

import java.io.Serializable;

/**
 * RelatedVideoModel.
 *
 */
public class RelatedVideoModel implements Parcelable, Serializable {

    public String headline;
    public String title;
    public String link;
    public String brightCoveRefId;
    public String verticalBrightcoveId;
    public String brightcove_id;
    public String shareLink;
    public String caption;
    /**
     * Kept as a string, so callers decide for themselves how to interpret it.
     */
    public String downloadable;
    /**
     * Stored by reference, so the copy constructor shares this object with the source model.
     */
    public OmnitureModel omniture;
    public String preroll;
    public String duration;

    public RelatedVideoModel() {
        /* STUB */
    }

    /**
     * RelatedVideo Model.
     *
     * @param relatedVideo RelatedVideoModel
     */
    public RelatedVideoModel(RelatedVideoModel relatedVideo) {
        // The source must be non-null, because its fields are read directly with no null check.
        this.headline = relatedVideo.headline;
        this.title = relatedVideo.title;
        this.link = relatedVideo.link;
        this.brightCoveRefId = relatedVideo.brightCoveRefId;
        this.brightcove_id = relatedVideo.brightcove_id;
        this.verticalBrightcoveId = relatedVideo.verticalBrightcoveId;
        this.shareLink = relatedVideo.shareLink;
        this.caption = relatedVideo.caption;
        this.downloadable = relatedVideo.downloadable;
        // Only the reference is copied. A change to the tracking model through either video model
        // shows up in both.
        this.omniture = relatedVideo.omniture;
        this.preroll = relatedVideo.preroll;
        this.duration = relatedVideo.duration;
    }

    protected RelatedVideoModel(Parcel in) {
        headline = in.readString();
        title = in.readString();
        link = in.readString();
        // The parcel order puts brightcove_id before verticalBrightcoveId, which is not the
        // declaration order. That order is what writeToParcel uses, so it must be kept.
        brightCoveRefId = in.readString();
        brightcove_id = in.readString();
        verticalBrightcoveId = in.readString();
        shareLink = in.readString();
        caption = in.readString();
        downloadable = in.readString();
        // Reads the nested model with OmnitureModel's class loader. A null written at this
        // position comes back as null.
        omniture = in.readParcelable(OmnitureModel.class.getClassLoader());
        preroll = in.readString();
        duration = in.readString();
    }

    public static final Creator<RelatedVideoModel> CREATOR = new Creator<RelatedVideoModel>() {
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
        // Passes the flags on to the nested model's own writeToParcel.
        dest.writeParcelable(omniture, flags);
        dest.writeString(preroll);
        dest.writeString(duration);
    }

    @Override
    public String toString() {
        // Prints an empty string rather than "null" when omniture is missing, unlike the other
        // fields, which are concatenated as they are.
        return "title: " + this.title + "\r\n" +
                "headline: " + this.headline + "\r\n" +
                "link: " + this.link + "\r\n" +
                "brightCoveRefId: " + this.brightCoveRefId + "\r\n" +
                "brightcove_id: " + this.brightcove_id + "\r\n" +
                "verticalBrightcoveId: " + this.verticalBrightcoveId + "\r\n" +
                "shareLink: " + this.shareLink + "\r\n" +
                "caption: " + this.caption + "\r\n" +
                "downloadable: " + this.downloadable + "\r\n" +
                "preroll: " + this.preroll + "\r\n" +
                "duration: " + this.duration + "\r\n" +
                "Omniture: " + (this.omniture != null ? this.omniture.toString() : "");
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
