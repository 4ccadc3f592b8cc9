/*
 * Extends ArticleModel with a duration string, which is appended after the parent's data in the
 * Parcel and in toString.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VideoArticleModel extends ArticleModel implements Parcelable, Serializable {
    private static final long serialVersionUID = 97585236072799893L;

    public static final Parcelable.Creator<VideoArticleModel> CREATOR = new Creator<VideoArticleModel>() {
        @Override
        public VideoArticleModel createFromParcel(Parcel source) {
            return new VideoArticleModel(source);
        }

        @Override
        public VideoArticleModel[] newArray(int size) {
            return new VideoArticleModel[size];
        }
    };

    public String duration;

    public VideoArticleModel() {
    }

    /**
     * Runs the ArticleModel copy first. modelToClone must be non-null because its duration is then
     * read directly.
     */
    public VideoArticleModel(VideoArticleModel modelToClone) {
        super(modelToClone);
        this.duration = modelToClone.duration;
    }

    /**
     * duration stays null when the object is built from a WeblinkModel.
     */
    public VideoArticleModel(WeblinkModel link) {
        super(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super writes first so that duration lands after all parent fields, matching the read
        // order in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.duration);
    }

    protected VideoArticleModel(Parcel in) {
        super(in);
        this.duration = in.readString();
    }

    @Override
    public String toString() {
        String fullStory = super.toString() +
                "\r\nduration: " + duration;
        return fullStory;
    }
}
