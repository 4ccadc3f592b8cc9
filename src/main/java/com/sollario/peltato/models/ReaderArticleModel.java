/*
 * Extends ArticleModel with a set of string fields, a related video, a page number, a list of news
 * box strings and a list of ImageModel images. The Parcel constructor first lets ArticleModel read
 * its own fields, then reads these in exactly the order writeToParcel writes them. A field added
 * to one method must be added at the same position in the other, or every later field is read into
 * the wrong slot. CREATOR builds instances from a Parcel.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ReaderArticleModel extends ArticleModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -2433601655960493254L;
    public String type;
    public String updateTag;
    public String guid;
    public String epage;
    public String eid;
    public String eName;
    public String pid;
    public String pubName;
    public String edate;
    public String reporter;
    public String reporteremail;
    public String label;
    public String deck;
    public String reviewbox;
    public String reviewstars;
    public String medialink;
    public String relatedGallery;
    public RelatedVideoModel relatedVideo;
    public int page;

    public ArrayList<String> newsboxes;
    public ArrayList<ImageModel> imageList;

    public ReaderArticleModel() {
    }

    protected ReaderArticleModel(Parcel in) {
        super(in);
        type = in.readString();
        updateTag = in.readString();
        guid = in.readString();
        epage = in.readString();
        eid = in.readString();
        eName = in.readString();
        pid = in.readString();
        pubName = in.readString();
        edate = in.readString();
        reporter = in.readString();
        reporteremail = in.readString();
        label = in.readString();
        deck = in.readString();
        reviewbox = in.readString();
        reviewstars = in.readString();
        medialink = in.readString();
        relatedGallery = in.readString();
        // The RelatedVideoModel class loader resolves the nested video; a null relatedVideo
        // round-trips as null.
        relatedVideo = in.readParcelable(RelatedVideoModel.class.getClassLoader());
        // page is a primitive, so an unset page is written and read back as 0.
        page = in.readInt();
        // createStringArrayList and createTypedArrayList return null for a list written as null,
        // so a null newsboxes or imageList survives the round trip.
        newsboxes = in.createStringArrayList();
        imageList = in.createTypedArrayList(ImageModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ArticleModel's fields go first; the constructor calls super(in) before its own reads, so
        // the two stay aligned.
        super.writeToParcel(dest, flags);
        dest.writeString(type);
        dest.writeString(updateTag);
        dest.writeString(guid);
        dest.writeString(epage);
        dest.writeString(eid);
        dest.writeString(eName);
        dest.writeString(pid);
        dest.writeString(pubName);
        dest.writeString(edate);
        dest.writeString(reporter);
        dest.writeString(reporteremail);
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

    public static final Parcelable.Creator<ReaderArticleModel> CREATOR = new Parcelable.Creator<ReaderArticleModel>() {
        @Override
        public ReaderArticleModel createFromParcel(Parcel in) {
            return new ReaderArticleModel(in);
        }

        @Override
        public ReaderArticleModel[] newArray(int size) {
            return new ReaderArticleModel[size];
        }
    };
}
