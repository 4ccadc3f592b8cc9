/*
 * Base model for a content stub, holding a title, headline, id, link, share link, content, byline,
 * label, a position and nested ImageModel and OmnitureModel objects. It can be copied, parceled
 * and serialized, and subclasses such as PhotoStubModel and ReaderArticleModel add their fields
 * after it. In the parcel, the eight strings come first, then the position int, then the two
 * nested models. Subclasses call super(in) and super.writeToParcel before handling their own
 * fields, so the parcel layout here is a prefix they depend on.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.peltato.tracking.OmnitureModel;

import java.io.Serializable;

/**
 * StubModel.
 *
 */
public class StubModel implements Parcelable, Serializable {

    private static final long serialVersionUID = -1131876840206152181L;
    public String title;
    public String headline;
    public String id;
    public ImageModel image;
    public String link;
    public String shareLink;
    public String content;
    public OmnitureModel omniture;
    /**
     * Stays 0 unless it is set or restored, whether through the copy constructor or the parcel.
     */
    public int position = 0;
    public String byline;
    public String label;

    public StubModel() {
        /* STUB */
    }

    /**
     * StubModel.
     *
     * @param stubModel StubModel
     */
    public StubModel(final StubModel stubModel) {
        // A null source leaves every field at its default, which keeps the subclass copy
        // constructors free of null checks.
        if (stubModel != null) {
            this.title = stubModel.title;
            this.headline = stubModel.headline;
            this.id = stubModel.id;
            this.link = stubModel.link;
            this.shareLink = stubModel.shareLink;
            this.content = stubModel.content;
            this.byline = stubModel.byline;
            this.label = stubModel.label;
            this.position = stubModel.position;
            // Builds a new ImageModel from the source's image even when that image is null.
            this.image = new ImageModel(stubModel.image);
            // Copies the reference only, so the copy and its source share one tracking object.
            this.omniture = stubModel.omniture;
        }
    }

    /**
     * The order is the eight strings, then position, then image and omniture. Subclass Parcel
     * constructors start reading right after omniture.
     */
    protected StubModel(Parcel in) {
        title = in.readString();
        headline = in.readString();
        id = in.readString();
        link = in.readString();
        shareLink = in.readString();
        content = in.readString();
        byline = in.readString();
        label = in.readString();
        position = in.readInt();
        // Each nested model is read with its own class loader, which lets readParcelable find its
        // CREATOR.
        image = in.readParcelable(ImageModel.class.getClassLoader());
        omniture = in.readParcelable(OmnitureModel.class.getClassLoader());
    }

    public static final Creator<StubModel> CREATOR = new Creator<StubModel>() {
        @Override
        public StubModel createFromParcel(Parcel in) {
            return new StubModel(in);
        }

        @Override
        public StubModel[] newArray(int size) {
            return new StubModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(headline);
        dest.writeString(id);
        dest.writeString(link);
        dest.writeString(shareLink);
        dest.writeString(content);
        dest.writeString(byline);
        dest.writeString(label);
        dest.writeInt(position);
        // The nested models are written last, mirroring the Parcel constructor's reads of image
        // and omniture.
        dest.writeParcelable(image, flags);
        dest.writeParcelable(omniture, flags);
    }

    @Override
    public String toString() {
        // Leaves out content and prints empty text for a missing image or omniture. Subclasses
        // such as PhotoStubModel add their own lines to this string.
        return "title: " + this.title + "\r\n" +
                "headline: " + this.headline + "\r\n" +
                "id: " + this.id + "\r\n" +
                "link: " + this.link + "\r\n" +
                "shareLink: " + this.shareLink + "\r\n" +
                "byline: " + this.byline + "\r\n" +
                "label: " + this.label + "\r\n" +
                "position: " + this.position + "\r\n" +
                "Image: " + (this.image != null ? this.image.toString() : "") + "\r\n" +
                "Omniture: " + (this.omniture != null ? this.omniture.toString() : "");
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
