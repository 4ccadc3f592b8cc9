/*
 * Extends StubModel with the metadata of an article shown in a reader view: edition and
 * publication ids and names, reporter, deck, review fields, a media link, a related gallery, a
 * related video, newsbox strings, images and a page number. The Parcel constructor and
 * writeToParcel first hand the inherited fields to StubModel, then process this class's fields in
 * one shared order. That order puts the strings first, then the nested video, the page int, the
 * string list and the typed image list. Both sides must change together whenever a field is added.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ReaderArticleModel.
 *
 */
public class ReaderArticleModel extends StubModel implements Parcelable, Serializable {

    private static final long serialVersionUID = -2433601655960493254L;
    public String type;
    public String updateTag;
    public String guid;
    public String eid;
    // edition name
    public String eName;
    public String pid;
    // publication name
    public String pubName;
    public String edate;
    public String reporter;
    public String reporteremail;
    public String deck;
    public String reviewbox;
    public String reviewstars;
    public String medialink;
    public String relatedGallery;
    public RelatedVideoModel relatedVideo;
    public ArrayList<String> newsboxes;
    public ArrayList<ImageModel> imageList;
    public int page;

    public ReaderArticleModel() {
        /* STUB */
    }

    protected ReaderArticleModel(Parcel in) {
        // Consumes the StubModel part of the parcel, so the reads below start right after it.
        super(in);
        type = in.readString();
        updateTag = in.readString();
        guid = in.readString();
        eid = in.readString();
        eName = in.readString();
        pid = in.readString();
        pubName = in.readString();
        edate = in.readString();
        reporter = in.readString();
        reporteremail = in.readString();
        // Label is a StubModel field, and super already read it once. The second copy sits at this
        // position in the stream, and the value read here replaces the first.
        label = in.readString();
        deck = in.readString();
        reviewbox = in.readString();
        reviewstars = in.readString();
        medialink = in.readString();
        relatedGallery = in.readString();
        // Loads the nested model with RelatedVideoModel's class loader. A null written by
        // writeParcelable comes back as null.
        relatedVideo = in.readParcelable(RelatedVideoModel.class.getClassLoader());
        page = in.readInt();
        // Matches writeStringList. The list is recreated as a new ArrayList of strings.
        newsboxes = in.createStringArrayList();
        // Rebuilds the images with ImageModel.CREATOR, matching writeTypedList.
        imageList = in.createTypedArrayList(ImageModel.CREATOR);
    }

    public static final Creator<ReaderArticleModel> CREATOR = new Creator<ReaderArticleModel>() {
        @Override
        public ReaderArticleModel createFromParcel(Parcel in) {
            return new ReaderArticleModel(in);
        }

        @Override
        public ReaderArticleModel[] newArray(int size) {
            return new ReaderArticleModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the inherited fields before this class's own, mirroring super(in) in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);

        dest.writeString(type);
        dest.writeString(updateTag);
        dest.writeString(guid);
        dest.writeString(eid);
        dest.writeString(eName);
        dest.writeString(pid);
        dest.writeString(pubName);
        dest.writeString(edate);
        dest.writeString(reporter);
        dest.writeString(reporteremail);
        // Writes label again, at the position where the Parcel constructor reads it a second time.
        dest.writeString(label);
        dest.writeString(deck);
        dest.writeString(reviewbox);
        dest.writeString(reviewstars);
        dest.writeString(medialink);
        dest.writeString(relatedGallery);
        dest.writeParcelable(relatedVideo, flags);
        dest.writeInt(page);
        dest.writeStringList(newsboxes);
        dest.writeTypedList(imageList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
