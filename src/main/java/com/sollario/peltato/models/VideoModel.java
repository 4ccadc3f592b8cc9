/*
 * Extends ArticleModel with video-player data: asset identifiers, duration, caption, expiry, a
 * downloadable flag, a playlist of stubs, the content type of the item it was opened from, a
 * rundown and a live flag. It can be built from a stub, copied from another VideoModel, or derived
 * from a VideoArticleModel whose related video supplies the player fields. Its Parcel data follows
 * the ArticleModel fields, in the order writeToParcel sets and the Parcel constructor mirrors.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.peltato.readerui.utilities.ContentType;
import com.sollario.peltato.utilities.ParserConsts;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoModel extends ArticleModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -4082192888057031184L;

    public static final Parcelable.Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel source) {
            return new VideoModel(source);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };

    public String brightCoveRefId;
    public String brightCoveAssetId;
    public String verticalBrightcoveId;
    public String duration;
    public String caption;
    public String expiryDate;
    public String downloadable;
    public boolean loop;
    public ArrayList<StubModel> playlist;
    public ContentType parentContentType;
    public RundownModel rundownModel;
    public String peltatoTVHeaderLogo;
    public boolean live;

    public VideoModel() {
    }

    /**
     * The cast throws ClassCastException unless stub is an ArticleModel at runtime, while a null
     * stub passes the cast and reaches the ArticleModel constructor as null. All video fields stay
     * at their defaults.
     */
    public VideoModel(StubModel stub) {
        super((ArticleModel) stub);
    }

    /**
     * A null source skips the video fields after super runs. rundownModel is shared by reference,
     * not copied.
     */
    public VideoModel(VideoModel modelToClone) {
        super(modelToClone);
        if (modelToClone != null) {
            this.brightCoveRefId = modelToClone.brightCoveRefId;
            this.brightCoveAssetId = modelToClone.brightCoveAssetId;
            this.verticalBrightcoveId = modelToClone.verticalBrightcoveId;
            this.duration = modelToClone.duration;
            this.caption = modelToClone.caption;
            this.expiryDate = modelToClone.expiryDate;
            this.downloadable = modelToClone.downloadable;
            this.loop = modelToClone.loop;
            // Playlist entries are rebuilt as plain StubModels, so a VideoModel in the source
            // playlist comes back holding only StubModel fields. A null playlist stays null.
            if (modelToClone.playlist != null) {
                //Deep copy
                this.playlist = new ArrayList<>();
                for (StubModel model : modelToClone.playlist) {
                    this.playlist.add(new StubModel(model));
                }
                this.playlist.trimToSize();
            }
            this.parentContentType = modelToClone.parentContentType;
            this.rundownModel = modelToClone.rundownModel;
            this.peltatoTVHeaderLogo = modelToClone.peltatoTVHeaderLogo;
            this.live = modelToClone.live;
        }
    }


    /**
     * Turns an article into a playable video. When relatedVideo is present, its ids, headline
     * (used for both title and headline), links, omniture, downloadable text and preroll replace
     * the article's values. The article's own contentType moves into parentContentType,
     * contentType becomes VIDEO, and loop and live are cleared. Without relatedVideo these fields
     * keep what super set, and duration comes from the article either way.
     */
    public VideoModel(VideoArticleModel modelToClone) {
        super(modelToClone);
        if (modelToClone != null) {
            if (modelToClone.relatedVideo != null) {
                this.brightCoveRefId = modelToClone.relatedVideo.brightCoveRefId;
                this.brightCoveAssetId = modelToClone.relatedVideo.brightcove_id;
                this.verticalBrightcoveId = modelToClone.relatedVideo.verticalBrightcoveId;
                this.title = modelToClone.relatedVideo.headline;
                this.headline = modelToClone.relatedVideo.headline;
                this.shareLink = modelToClone.relatedVideo.shareLink;
                this.link = modelToClone.relatedVideo.link;
                // omniture is shared with relatedVideo, not copied.
                this.omniture = modelToClone.relatedVideo.omniture;
                this.downloadable = modelToClone.relatedVideo.downloadable;
                this.parentContentType = modelToClone.contentType;
                this.contentType = ParserConsts.PeltatoContentType.VIDEO;
                this.preroll = modelToClone.relatedVideo.preroll;
                this.loop = false;
                this.live = false;
            }
            this.duration = modelToClone.duration;
        }
    }

    /**
     * Matches the text case-insensitively: "true" or "TRUE" gives true, while "yes", an empty
     * string or null gives false. The emptiness check keeps a null value from reaching
     * equalsIgnoreCase.
     */
    public boolean isDownloadable() {
        return !TextUtils.isEmpty(downloadable) && downloadable.equalsIgnoreCase("true");
    }

    /**
     * Judges liveness from the duration text, not from the live field. Exactly "0" or "-1" gives
     * true, while "00", "120" or null gives false.
     */
    public boolean isLive() {
        return duration != null && (duration.equals("0") || duration.equals("-1"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(brightCoveRefId);
        dest.writeString(brightCoveAssetId);
        dest.writeString(verticalBrightcoveId);
        dest.writeString(duration);
        dest.writeString(caption);
        dest.writeString(expiryDate);
        dest.writeString(downloadable);
        dest.writeByte((byte) (loop ? 1 : 0));
        dest.writeTypedList(playlist);
        // A null entry keeps the parcel layout aligned when there is no parent type
        dest.writeString(parentContentType != null ? parentContentType.name() : null);
        dest.writeParcelable(rundownModel, flags);
        dest.writeString(peltatoTVHeaderLogo);
        dest.writeByte((byte) (live ? 1 : 0));
    }

    protected VideoModel(Parcel in) {
        super(in);
        this.brightCoveRefId = in.readString();
        this.brightCoveAssetId = in.readString();
        this.verticalBrightcoveId = in.readString();
        this.duration = in.readString();
        this.caption = in.readString();
        this.expiryDate = in.readString();
        this.downloadable = in.readString();
        this.loop = in.readByte() != 0;
        playlist = in.createTypedArrayList(StubModel.CREATOR);
        // A null name marks an absent parent type. Any other name must be a PeltatoContentType
        // constant.
        String parentContentTypeName = in.readString();
        this.parentContentType = parentContentTypeName != null
                ? ParserConsts.PeltatoContentType.valueOf(parentContentTypeName) : null;
        rundownModel = in.readParcelable(RundownModel.class.getClassLoader());
        this.peltatoTVHeaderLogo = in.readString();
        this.live = in.readByte() != 0;
    }

    @Override
    public String toString() {
        String fullStory = super.toString() +
                "\r\nbrightCoveRefId: " + brightCoveRefId +
                "\r\nbrightCoveAssetId: " + brightCoveAssetId +
                "\r\nverticalBrightcoveId: " + verticalBrightcoveId +
                "\r\nduration: " + duration +
                "\r\ncaption: " + caption +
                "\r\ndownloadable: " + downloadable +
                "\r\nloop: " + loop +
                "\r\nexpiry date: " + expiryDate +
                "\r\nparent contentType: " + parentContentType +
                "\r\n peltatoTVHeaderLogo: " + peltatoTVHeaderLogo +
                "\r\n live: " + live;
        return fullStory;
    }
}
