/*
 * Describes one block of an article body as a flat set of optional strings plus one int, covering
 * attributes that different block kinds may use, so only some are set for a given block. It is
 * copied, flattened into a Parcel and rebuilt from one, and can also be Java-serialized. The copy
 * constructor, the Parcel constructor and writeToParcel must list the same fields, and the two
 * Parcel methods must keep the same order.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ArticleBodyModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -1131876840206152181L;
    public String type, text, adzone, pos, height, width, title, twitterembed, image_path, link, credit, caption, brightCoveRefId, brightcove_id, sectionName, soundcloudEmbed, name, email, twitterLink, twitterLabel;
    public String preroll, animationFile, duration;
    /**
     * Defaults to -999 rather than 0, so an unassigned value differs from an assigned count of
     * zero; the copy and Parcel paths carry it over unchanged.
     */
    public int gallerysize = -999;

    public ArticleBodyModel() {

    }

    /**
     * Field-by-field copy; every field is a String or an int, so the copy shares no mutable state
     * with the source. Passing null yields an object with null strings and gallerysize still at
     * -999, because the field initializer runs before the null check.
     */
    public ArticleBodyModel(ArticleBodyModel other) {
        if (other != null) {
            type = other.type;
            text = other.text;
            adzone = other.adzone;
            pos = other.pos;
            height = other.height;
            width = other.width;
            title = other.title;
            twitterembed = other.twitterembed;
            image_path = other.image_path;
            link = other.link;
            credit = other.credit;
            caption = other.caption;
            brightCoveRefId = other.brightCoveRefId;
            brightcove_id = other.brightcove_id;
            sectionName = other.sectionName;
            soundcloudEmbed = other.soundcloudEmbed;
            name = other.name;
            email = other.email;
            twitterLink = other.twitterLink;
            twitterLabel = other.twitterLabel;
            gallerysize = other.gallerysize;
            animationFile = other.animationFile;
            duration = other.duration;
            preroll = other.preroll;
        }
    }


    /**
     * Reads twenty strings, then gallerysize as an int, then the last three strings. Because the
     * int sits between strings, moving a line here without the matching move in writeToParcel
     * shifts every later read onto the wrong value, for example reading gallerysize where
     * animationFile was written.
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
        gallerysize = in.readInt();
        animationFile = in.readString();
        duration = in.readString();
        preroll = in.readString();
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract with the Parcel constructor above; null strings are written
     * as null markers and read back as null.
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

    /**
     * Produces one 'name: value' line per field, joined with CRLF, with no trailing separator;
     * null fields print as 'null'. pos, name, email, twitterLink and twitterLabel are not
     * included, so this text is not a full dump of the object.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("type: ").append(type).append("\r\n");
        builder.append("text: ").append(text).append("\r\n");
        builder.append("adzone: ").append(adzone).append("\r\n");
        builder.append("height: ").append(height).append("\r\n");
        builder.append("width: ").append(width).append("\r\n");
        builder.append("title: ").append(title).append("\r\n");
        builder.append("twitterembed: ").append(twitterembed).append("\r\n");
        builder.append("image_path: ").append(image_path).append("\r\n");
        builder.append("link: ").append(link).append("\r\n");
        builder.append("credit: ").append(credit).append("\r\n");
        builder.append("caption: ").append(caption).append("\r\n");
        builder.append("brightCoveRefId: ").append(brightCoveRefId).append("\r\n");
        builder.append("brightcove_id: ").append(brightcove_id).append("\r\n");
        builder.append("sectionName: ").append(sectionName).append("\r\n");
        builder.append("soundcloudEmbed: ").append(soundcloudEmbed).append("\r\n");
        builder.append("gallerysize: ").append(gallerysize).append("\r\n");
        builder.append("animationFile: ").append(animationFile).append("\r\n");
        builder.append("duration: ").append(duration).append("\r\n");
        builder.append("preroll: ").append(preroll);
        return builder.toString();
    }

}
