/*
 * Extends ArticleModel with two string fields for gallery articles and chains to the parent for
 * copying and parceling. The parent's fields come first in the Parcel, followed by gallerysize and
 * relatedLink.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryArticleModel extends ArticleModel {

    public static final Parcelable.Creator<GalleryArticleModel> CREATOR = new Parcelable.Creator<GalleryArticleModel>() {
        public GalleryArticleModel createFromParcel(Parcel in) {
            return new GalleryArticleModel(in);
        }

        public GalleryArticleModel[] newArray(int size) {
            return new GalleryArticleModel[size];
        }
    };
    public String gallerysize;
    public String relatedLink;


    public GalleryArticleModel() {

    }

    /**
     * The null check covers only the two fields added here; what happens to the parent's fields
     * with a null argument depends on ArticleModel.
     */
    public GalleryArticleModel(GalleryArticleModel articleModel) {
        super(articleModel);
        if (articleModel != null) {
            gallerysize = articleModel.gallerysize;
            relatedLink = articleModel.relatedLink;
        }
    }

    /**
     * super(in) must run first so that the parent consumes its own fields before the two gallery
     * strings are read, matching the order in writeToParcel.
     */
    public GalleryArticleModel(Parcel in) {
        super(in);
        gallerysize = in.readString();
        relatedLink = in.readString();
    }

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
        return super.toString() + "\r\n" +
                "gallerysize: " + gallerysize + "\r\n" +
                "relatedLink: " + relatedLink;
    }

}
