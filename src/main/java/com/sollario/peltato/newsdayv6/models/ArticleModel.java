/*
 * Extends StubModel with an article's update tag, content, promo box, critic rating, an optional
 * related video and an ordered list of body blocks. Each Parcel and copy path handles the
 * StubModel part first and then these fields, so the subclass data always follows the base data in
 * a Parcel.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleModel extends StubModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -6737891296812779310L;
    public String updateTag, content,promoBox;
    /**
     * Defaults to -99 and is copied and parcelled as a double, so an unset value survives every
     * round trip unchanged.
     */
    public double criticRating = -99;
    public RelatedVideoModel relatedVideo;
    public ArrayList<ArticleBodyModel> body;

    public ArticleModel() {

    }

    public ArticleModel(ArticleModel other) {
        super(other);
        if (other != null) {
            updateTag = other.updateTag;
            content = other.content;
            criticRating = other.criticRating;
            promoBox = other.promoBox;
            relatedVideo = new RelatedVideoModel(other.relatedVideo);
            // Deep-copies the body list: each block gets its own ArticleBodyModel, so editing the
            // copy's blocks leaves the source untouched. A null list stays null, and trimToSize
            // drops spare capacity once the final size is known.
            if (other.body != null) {
                body = new ArrayList<>();
                for (ArticleBodyModel article : other.body) {
                    body.add(new ArticleBodyModel(article));
                }
                body.trimToSize();
            }
        }
    }

    protected ArticleModel(Parcel in) {
        super(in);
        updateTag = in.readString();
        content = in.readString();
        criticRating = in.readDouble();
        promoBox = in.readString();
        relatedVideo = in.readParcelable(RelatedVideoModel.class.getClassLoader());
        // Reads the list written by writeTypedList; a null list written there comes back as null
        // rather than empty.
        body = in.createTypedArrayList(ArticleBodyModel.CREATOR);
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

    @Override
    public int describeContents() {
        return 0;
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
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append("\r\nupdateTag: ").append(updateTag);
        builder.append("\r\ncontent: ").append(content);
        builder.append("\r\nrelatedVideo: ").append((relatedVideo != null) ? relatedVideo.toString() : "");
        return builder.toString();
    }

}
