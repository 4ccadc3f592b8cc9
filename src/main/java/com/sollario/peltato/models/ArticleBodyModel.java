/*
 * Holds one block of an article body, such as text, an ad slot, an image, an embed, a video or an
 * author line. All fields are strings except gallerysize. The class can be parcelled, serialised
 * or copied field by field, and toString dumps most fields for logging. The parcel constructor and
 * writeToParcel must list all twenty-four values in the same order.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ArticleBodyModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -1131876840206152181L;

    public String type;
    public String text;
    public String adzone;
    public String pos;
    public String height;
    public String width;
    public String title;
    public String twitterembed;
    public String image_path;
    public String link;
    public String credit;
    public String caption;
    public String brightCoveRefId;
    public String brightcove_id;
    public String sectionName;
    public String soundcloudEmbed;
    public String name;
    public String email;
    public String twitterLink;
    public String twitterLabel;
    /**
     * Starts at -999 rather than 0, so a block built with the no-arg constructor, or copied from
     * null, keeps -999 unless a gallery size is set.
     */
    public int gallerysize = -999;
    public String animationFile;
    public String duration;
    public String preroll;

    public ArticleBodyModel() { }

    /**
     * Reads twenty strings, then the gallerysize int, then three strings. Inserting or moving a
     * field here without the same change in writeToParcel shifts every later value into the wrong
     * field.
     */
    protected ArticleBodyModel(Parcel in) {
        type = in.readString();
        text = in.readString();
        adzone = in.readString();
        pos = in.readString();
        height = in.readString();
        width = in.readString();
        title = in.readString();
        twitterembed = in.readString();
        image_path = in.readString();
        link = in.readString();
        credit = in.readString();
        caption = in.readString();
        brightCoveRefId = in.readString();
        brightcove_id = in.readString();
        sectionName = in.readString();
        soundcloudEmbed = in.readString();
        name = in.readString();
        email = in.readString();
        twitterLink = in.readString();
        twitterLabel = in.readString();
        // The only int sits between twitterLabel and animationFile; it must stay at the same
        // position as its writeInt.
        gallerysize = in.readInt();
        animationFile = in.readString();
        duration = in.readString();
        preroll = in.readString();
    }

    /**
     * Every field is a String or an int, so a field-by-field copy yields an independent block; a
     * null source leaves all strings null and gallerysize at -999.
     */
    public ArticleBodyModel(final ArticleBodyModel origModel){
        if (origModel != null) {
            this.type = origModel.type;
            this.text = origModel.text;
            this.adzone = origModel.adzone;
            this.pos = origModel.pos;
            this.height = origModel.height;
            this.width = origModel.width;
            this.title = origModel.title;
            this.twitterembed = origModel.twitterembed;
            this.image_path = origModel.image_path;
            this.link = origModel.link;
            this.credit = origModel.credit;
            this.caption = origModel.caption;
            this.brightCoveRefId = origModel.brightCoveRefId;
            this.brightcove_id = origModel.brightcove_id;
            this.sectionName = origModel.sectionName;
            this.soundcloudEmbed = origModel.soundcloudEmbed;
            this.name = origModel.name;
            this.email = origModel.email;
            this.twitterLink = origModel.twitterLink;
            this.twitterLabel = origModel.twitterLabel;
            this.gallerysize = origModel.gallerysize;
            this.animationFile = origModel.animationFile;
            this.duration = origModel.duration;
            this.preroll = origModel.preroll;
        }
    }

    /**
     * Writes in the same order the parcel constructor reads, including the int after twitterLabel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(text);
        dest.writeString(adzone);
        dest.writeString(pos);
        dest.writeString(height);
        dest.writeString(width);
        dest.writeString(title);
        dest.writeString(twitterembed);
        dest.writeString(image_path);
        dest.writeString(link);
        dest.writeString(credit);
        dest.writeString(caption);
        dest.writeString(brightCoveRefId);
        dest.writeString(brightcove_id);
        dest.writeString(sectionName);
        dest.writeString(soundcloudEmbed);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(twitterLink);
        dest.writeString(twitterLabel);
        dest.writeInt(gallerysize);
        dest.writeString(animationFile);
        dest.writeString(duration);
        dest.writeString(preroll);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticleBodyModel> CREATOR = new Creator<ArticleBodyModel>() {
        @Override
        public ArticleBodyModel createFromParcel(Parcel in) {
            return new ArticleBodyModel(in);
        }

        @Override
        public ArticleBodyModel[] newArray(int size) {
            return new ArticleBodyModel[size];
        }
    };

    /**
     * Leaves out pos, name, email, twitterLink and twitterLabel; null strings print as "null", and
     * entries are separated by CRLF with none after the last.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("type: ");
        builder.append(type);
        builder.append("\r\n");
        builder.append("text: ");
        builder.append(text);
        builder.append("\r\n");
        builder.append("adzone: ");
        builder.append(adzone);
        builder.append("\r\n");
        builder.append("height: ");
        builder.append(height);
        builder.append("\r\n");
        builder.append("width: ");
        builder.append(width);
        builder.append("\r\n");
        builder.append("title: ");
        builder.append(title);
        builder.append("\r\n");
        builder.append("twitterembed: ");
        builder.append(twitterembed);
        builder.append("\r\n");
        builder.append("image_path: ");
        builder.append(image_path);
        builder.append("\r\n");
        builder.append("link: ");
        builder.append(link);
        builder.append("\r\n");
        builder.append("credit: ");
        builder.append(credit);
        builder.append("\r\n");
        builder.append("caption: ");
        builder.append(caption);
        builder.append("\r\n");
        builder.append("brightCoveRefId: ");
        builder.append(brightCoveRefId);
        builder.append("\r\n");
        builder.append("brightcove_id: ");
        builder.append(brightcove_id);
        builder.append("\r\n");
        builder.append("sectionName: ");
        builder.append(sectionName);
        builder.append("\r\n");
        builder.append("soundcloudEmbed: ");
        builder.append(soundcloudEmbed);
        builder.append("\r\n");
        builder.append("gallerysize: ");
        builder.append(gallerysize);
        builder.append("\r\n");
        builder.append("animationFile: ");
        builder.append(animationFile);
        builder.append("\r\n");
        builder.append("duration: ");
        builder.append(duration);
        builder.append("\r\n");
        builder.append("preroll: ");
        builder.append(preroll);
        return builder.toString();
    }
}
