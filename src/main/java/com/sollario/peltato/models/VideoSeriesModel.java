/*
 * Extends StubModel with a background image and a list of episodes, both carried after the
 * StubModel fields in the Parcel and in toString.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoSeriesModel extends StubModel implements Serializable, Parcelable {

    public ImageModel bgImage;
    public ArrayList<StubModel> episodes;

    public VideoSeriesModel() {
    }

    /**
     * modelToClone must be non-null, because bgImage is read from it directly once StubModel's
     * null-tolerant copy has run. A null or empty episode list leaves episodes null, so an empty
     * source list becomes null rather than empty. Each episode goes through VideoModel(StubModel),
     * which needs it to be an ArticleModel.
     */
    public VideoSeriesModel(VideoSeriesModel modelToClone) {
        super(modelToClone);
        this.bgImage = new ImageModel(modelToClone.bgImage);

        if (modelToClone.episodes != null && modelToClone.episodes.size() > 0) {
            episodes = new ArrayList<>();
            for (StubModel base : modelToClone.episodes) {
                episodes.add(new VideoModel(base));
            }
        }
    }

    public VideoSeriesModel(Parcel in) {
        super(in);
        bgImage = in.readParcelable(ImageModel.class.getClassLoader());
        // readArrayList rebuilds each entry from the class that writeList recorded for it,
        // resolved through StubModel's class loader.
        episodes = in.readArrayList(StubModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(bgImage, flags);
        dest.writeList(episodes);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    public static final Creator<VideoSeriesModel> CREATOR = new Creator<VideoSeriesModel>() {
        @Override
        public VideoSeriesModel createFromParcel(Parcel source) {
            return new VideoSeriesModel(source);
        }

        @Override
        public VideoSeriesModel[] newArray(int size) {
            return new VideoSeriesModel[size];
        }
    };

    @Override
    public String toString() {
        String fullStory = super.toString() +
                "\r\nImage: " + (bgImage != null ? bgImage.toString() : "") +
                ", episodes=" + (episodes != null ? episodes.size() : "Empty");
        return fullStory;
    }
}
