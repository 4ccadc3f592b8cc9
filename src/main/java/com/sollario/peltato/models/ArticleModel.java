/*
 * Extends StubModel with an article's update tag, its body blocks, a content string, a related
 * video, a critic rating and a promo box. Parcelling writes the StubModel fields first through
 * super, then this class's fields in a fixed order that the parcel constructor mirrors. The copy
 * constructor deep-copies the body list and the related video, and copies the remaining strings
 * and the rating by value.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleModel extends StubModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -6737891296812779310L;

    public String updateTag;
    public ArrayList<ArticleBodyModel> body;
    public String content;
    public RelatedVideoModel relatedVideo;
    /**
     * Defaults to -99 rather than 0, and the copy constructor and parcel carry whatever value is
     * set.
     */
    public double criticRating = -99;
    public String promoBox;

    public ArticleModel() { }
    public ArticleModel(final ArticleModel origModel){
        super(origModel);
        if (origModel != null) {
            this.updateTag = origModel.updateTag;
            this.content = origModel.content;
            this.criticRating = origModel.criticRating;
            this.promoBox = origModel.promoBox;
            // Always constructs a new RelatedVideoModel, even when the source has none, so a
            // copy's relatedVideo is never null.
            this.relatedVideo = new RelatedVideoModel(origModel.relatedVideo);
            // A null body stays null in the copy; otherwise each block is copied through
            // ArticleBodyModel's copy constructor, so the two lists share no block objects.
            if (origModel.body != null) {
                this.body = new ArrayList<>();
                for (ArticleBodyModel bodyModel : origModel.body) {
                    this.body.add(new ArticleBodyModel(bodyModel));
                }
                // Shrinks the list's capacity to its size, since the copy is not expected to grow.
                this.body.trimToSize();
            }
        }
    }

    /**
     * After the superclass fields, it reads updateTag, content, criticRating, promoBox,
     * relatedVideo and body, which is the same order writeToParcel uses.
     */
    protected ArticleModel(Parcel in) {
        super(in);
        updateTag = in.readString();
        content = in.readString();
        criticRating = in.readDouble();
        promoBox = in.readString();
        relatedVideo = in.readParcelable(RelatedVideoModel.class.getClassLoader());
        // Rebuilds the list written by writeTypedList using ArticleBodyModel's CREATOR; a null
        // list written there reads back as null.
        body = in.createTypedArrayList(ArticleBodyModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(updateTag);
        dest.writeString(content);
        dest.writeDouble(criticRating);
        dest.writeString(promoBox);
        dest.writeParcelable(relatedVideo, flags);
        dest.writeTypedList(body);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticleModel> CREATOR = new Creator<ArticleModel>() {
        @Override
        public ArticleModel createFromParcel(Parcel in) {
            return new ArticleModel(in);
        }

        @Override
        public ArticleModel[] newArray(int size) {
            return new ArticleModel[size];
        }
    };

    /**
     * Appends StubModel's text first, then only updateTag, content and the related video; body,
     * criticRating and promoBox are not printed.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append("\r\n");
        builder.append("updateTag: ");
        builder.append(updateTag);
        builder.append("\r\n");
        builder.append("content: ");
        builder.append(content);
        builder.append("\r\n");
        builder.append("relatedVideo: ");
        builder.append((relatedVideo != null) ? relatedVideo.toString() : "");
        return builder.toString();
    }
}
