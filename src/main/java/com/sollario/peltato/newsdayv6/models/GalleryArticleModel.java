/*
 * Adds two strings to ArticleModel and is parcelled and copied by chaining to it, so its two
 * fields always come after the StubModel and ArticleModel data in a Parcel.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;

public class GalleryArticleModel extends ArticleModel {

    /**
     * A String, separate from the int gallerysize on ArticleBodyModel; nothing here converts
     * between the two.
     */
    public String gallerysize;
    public String relatedLink;

    public GalleryArticleModel() {

    }

    public GalleryArticleModel(GalleryArticleModel other) {
        super(other);
        if (other != null) {
            gallerysize = other.gallerysize;
            relatedLink = other.relatedLink;
        }
    }

    public GalleryArticleModel(Parcel in) {
        super(in);
        gallerysize = in.readString();
        relatedLink = in.readString();
    }

    /**
     * Declares its own CREATOR, hiding ArticleModel's, so rebuilding from a Parcel through this
     * class's CREATOR also reads the two extra strings.
     */
    public static final Creator<GalleryArticleModel> CREATOR = new Creator<GalleryArticleModel>() {
        @Override
        public GalleryArticleModel createFromParcel(Parcel in) {
            return new GalleryArticleModel(in);
        }

        @Override
        public GalleryArticleModel[] newArray(int size) {
            return new GalleryArticleModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(gallerysize);
        dest.writeString(relatedLink);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append("\r\ngallerysize: ").append(gallerysize);
        builder.append("\r\nrelatedLink: ").append(relatedLink);


        return builder.toString();
    }

}
