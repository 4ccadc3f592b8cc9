/*
 * Holds one content item's display data (headline, links, labels, paywall styling, timing)
 * together with nested image, more, score, collage and tracking models, and a list of related
 * stubs of the same type. The item can be moved three ways: through an Android Parcel, through
 * Java serialization, or through the copy constructor. writeToParcel and the Parcel constructor
 * form one fixed sequence of fields, so a field added to one must be added to the other at the
 * same position. Subclasses call super and then append their own fields after this sequence.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltato.readerui.utilities.ContentType;
import com.sollario.peltato.models.scores.GameModel;
import com.sollario.peltato.utilities.ParserConsts;

import java.io.Serializable;
import java.util.ArrayList;

public class StubModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -1131876840206152181L;

    /**
     * Parcel reads of this type go through this creator, and relatedMedia entries are rebuilt with
     * it as well, so each nested entry comes back as a plain StubModel.
     */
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
    public String title;
    public String headline;
    public String summary;
    public String time;
    public String indexed;
    public String access;
    public String paywallLabelTxt;
    public int paywallColor;
    public String paywallIcon;
    public String id;
    public String link;
    public String isend;
    public String shareLink;
    public String description;
    public String icon;
    public String trending;
    /**
     * This field is parcelled by its enum name, so it must be set before writeToParcel runs. The
     * Parcel constructor stores a ParserConsts.PeltatoContentType value here.
     */
    public ContentType contentType;
    public String content;
    public String byline;
    /**
     * May be null, and a null list makes the Parcel round trip as null.
     */
    public ArrayList<StubModel> relatedMedia;
    public String sectionName;
    public String lastUpdated;
    public String newsLabel;
    public String mediaContentType;
    public String mediaRefSection;
    public String mediaRefSubsection;
    public boolean isActionOpenInAppFromBrowser;
    public String labelText;
    public String labelColor;
    public String labelLogo;
    public String sectionLogo;
    public String label;
    public String sportsLink;
    public String preroll;
    public String pageName;
    public String pageUrl;
    public String oat;
    public ImageModel image;
    public MoreModel moreModel;
    public GameModel sportsScore;
    public RelatedCollageModel collageModel;
    public int textColor;
    public int duration;
    public OmnitureModel omniture;

    /**
     * Starts at 0 and is carried through both the Parcel and the copy constructor.
     */
    public int position = 0;

    /**
     * Leaves every reference field null, the ints at 0 and the flag false.
     */
    public StubModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so one step out of place shifts
     * every later read. Subclass Parcel constructors call this first and then read their own
     * trailing fields.
     */
    protected StubModel(Parcel in) {
        title = in.readString();
        headline = in.readString();
        summary = in.readString();
        time = in.readString();
        indexed = in.readString();
        access = in.readString();
        paywallLabelTxt = in.readString();
        paywallColor = in.readInt();
        paywallIcon = in.readString();
        id = in.readString();
        link = in.readString();
        isend = in.readString();
        shareLink = in.readString();
        description = in.readString();
        icon = in.readString();
        trending = in.readString();
        // The stored name must match a ParserConsts.PeltatoContentType constant. valueOf throws
        // IllegalArgumentException for any other name and NullPointerException for null.
        contentType = ParserConsts.PeltatoContentType.valueOf(in.readString());
        content = in.readString();
        byline = in.readString();
        // Entries are built through StubModel.CREATOR, and a list written as null reads back as
        // null.
        relatedMedia = in.createTypedArrayList(StubModel.CREATOR);
        sectionName = in.readString();
        lastUpdated = in.readString();
        newsLabel = in.readString();
        labelText = in.readString();
        labelColor = in.readString();
        labelLogo = in.readString();
        sectionLogo = in.readString();
        label = in.readString();
        sportsLink = in.readString();
        textColor = in.readInt();
        position = in.readInt();
        // Each nested parcelable needs its class loader so the framework can instantiate it, and a
        // null written by writeParcelable reads back as null.
        image = in.readParcelable(ImageModel.class.getClassLoader());
        moreModel = in.readParcelable(MoreModel.class.getClassLoader());
        sportsScore = in.readParcelable(GameModel.class.getClassLoader());
        collageModel = in.readParcelable(RelatedCollageModel.class.getClassLoader());
        omniture = in.readParcelable(OmnitureModel.class.getClassLoader());
        preroll = in.readString();
        duration = in.readInt();
        pageName = in.readString();
        pageUrl = in.readString();
        mediaContentType = in.readString();
        mediaRefSection = in.readString();
        mediaRefSubsection = in.readString();
        // The flag travels as one byte: 1 for true and 0 for false.
        isActionOpenInAppFromBrowser = in.readByte() != 0;
    }

    /**
     * A null source yields the same blank object as the no-argument constructor. Strings and
     * contentType are copied by reference.
     */
    public StubModel(StubModel modelToClone) {
        if (modelToClone != null) {
            this.title = modelToClone.title;
            this.headline = modelToClone.headline;
            this.summary = modelToClone.summary;
            this.time = modelToClone.time;
            this.indexed = modelToClone.indexed;
            this.access = modelToClone.access;
            this.paywallLabelTxt = modelToClone.paywallLabelTxt;
            this.paywallColor = modelToClone.paywallColor;
            this.paywallIcon = modelToClone.paywallIcon;
            this.id = modelToClone.id;
            this.link = modelToClone.link;
            this.isend = modelToClone.isend;
            this.shareLink = modelToClone.shareLink;
            this.description = modelToClone.description;
            this.icon = modelToClone.icon;
            this.trending = modelToClone.trending;
            this.contentType = modelToClone.contentType;
            this.content = modelToClone.content;
            this.byline = modelToClone.byline;

            // A null list stays null. Each entry goes through this constructor, so a null entry
            // becomes a blank StubModel and a subclass entry becomes a plain StubModel holding
            // only these fields. For example, a list [a, null] turns into two new StubModels, the
            // second one blank.
            if (modelToClone.relatedMedia != null) {
                //Deep copy
                this.relatedMedia = new ArrayList<>();
                for (StubModel model : modelToClone.relatedMedia) {
                    this.relatedMedia.add(new StubModel(model));
                }
                // Frees the spare capacity left by the default-sized list.
                this.relatedMedia.trimToSize();
            }
            this.sectionName = modelToClone.sectionName;
            this.lastUpdated = modelToClone.lastUpdated;
            this.newsLabel = modelToClone.newsLabel;
            this.labelText = modelToClone.labelText;
            this.labelColor = modelToClone.labelColor;
            this.labelLogo = modelToClone.labelLogo;
            this.sectionLogo = modelToClone.sectionLogo;
            this.label = modelToClone.label;
            this.sportsLink = modelToClone.sportsLink;
            this.textColor = modelToClone.textColor;
            this.position = modelToClone.position;
            // image, moreModel, sportsScore and omniture are built through their copy constructors
            // whether or not the source field is null. What a clone holds for a null source field
            // is therefore decided by those constructors.
            this.image = new ImageModel(modelToClone.image);//Deep copy
            this.moreModel = new MoreModel(modelToClone.moreModel);//Deep copy
            this.sportsScore = new GameModel(modelToClone.sportsScore);//Deep copy
            // collageModel is copied only when present, so a null source leaves it null.
            if (modelToClone.collageModel != null) {
                this.collageModel = new RelatedCollageModel(modelToClone.collageModel);//Deep copy
            }
            this.omniture = new OmnitureModel(modelToClone.omniture);//Deep copy
            this.preroll = modelToClone.preroll;
            this.duration = modelToClone.duration;
            this.pageName = modelToClone.pageName;
            this.pageUrl = modelToClone.pageUrl;
            this.mediaContentType = modelToClone.mediaContentType;
            this.mediaRefSection = modelToClone.mediaRefSection;
            this.mediaRefSubsection = modelToClone.mediaRefSubsection;
            this.isActionOpenInAppFromBrowser = modelToClone.isActionOpenInAppFromBrowser;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(headline);
        dest.writeString(summary);
        dest.writeString(time);
        dest.writeString(indexed);
        dest.writeString(access);
        dest.writeString(paywallLabelTxt);
        dest.writeInt(paywallColor);
        dest.writeString(paywallIcon);
        dest.writeString(id);
        dest.writeString(link);
        dest.writeString(isend);
        dest.writeString(shareLink);
        dest.writeString(description);
        dest.writeString(icon);
        dest.writeString(trending);
        dest.writeString(contentType.name());
        dest.writeString(content);
        dest.writeString(byline);
        // Each entry writes itself through its own writeToParcel, and a null list is written as a
        // marker that reads back as null.
        dest.writeTypedList(relatedMedia);
        dest.writeString(sectionName);
        dest.writeString(lastUpdated);
        dest.writeString(newsLabel);
        dest.writeString(labelText);
        dest.writeString(labelColor);
        dest.writeString(labelLogo);
        dest.writeString(sectionLogo);
        dest.writeString(label);
        dest.writeString(sportsLink);
        dest.writeInt(textColor);
        dest.writeInt(position);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(moreModel, flags);
        dest.writeParcelable(sportsScore, flags);
        dest.writeParcelable(collageModel, flags);
        dest.writeParcelable(omniture, flags);
        dest.writeString(preroll);
        dest.writeInt(duration);
        dest.writeString(pageName);
        dest.writeString(pageUrl);
        dest.writeString(mediaContentType);
        dest.writeString(mediaRefSection);
        dest.writeString(mediaRefSubsection);
        dest.writeByte((byte) (isActionOpenInAppFromBrowser ? 1 : 0));
    }

    @Override
    public String toString() {
        // Builds one "name: value" line per field, joined with CRLF, for a subset of the fields.
        // Nested models print their own toString, or an empty string when null, while null plain
        // fields print as "null".
        String fullStory = "title: " + title +
                "\r\nheadline: " + headline +
                "\r\nsummary: " + summary +
                "\r\ntime: " + time +
                "\r\nindexed: " + indexed +
                "\r\naccess: " + access +
                "\r\npaywallLabelTxt: " + paywallLabelTxt +
                "\r\npaywallColor: " + paywallColor +
                "\r\npaywallIcon: " + paywallIcon +
                "\r\nid: " + id +
                "\r\nlink: " + link +
                "\r\nisend: " + isend +
                "\r\nshareLink: " + shareLink +
                "\r\nicon: " + icon +
                "\r\ntrending: " + trending +
                "\r\ncontentType: " + contentType +
                "\r\nbyline: " + byline +
                "\r\nsectionName: " + sectionName +
                "\r\nlastUpdated: " + lastUpdated +
                "\r\nnewsLabel: " + newsLabel +
                "\r\nlabelColor: " + labelColor +
                "\r\nsectionLogo: " + sectionLogo +
                "\r\nlabel: " + label +
                "\r\nsportsLink: " + sportsLink +
                "\r\ntextColor: " + textColor +
                "\r\nposition: " + position +
                "\r\nImage: " + (image != null ? image.toString() : "") +
                "\r\nMore: " + (moreModel != null ? moreModel.toString() : "") +
                "\r\nsportsScore: " + (sportsScore != null ? sportsScore.toString() : "") +
                "\r\ncollageModel: " + (collageModel != null ? collageModel.toString() : "") +
                "\r\nOmniture: " + (omniture != null ? omniture.toString() : "") +
                "\r\npreroll: " + preroll +
                "\r\nduration: " + duration +
                "\r\npageName: " + pageName +
                "\r\npageUrl: " + pageUrl +
                "\r\nmediaContentType: " + mediaContentType +
                "\r\nmediaRefSection: " + mediaRefSection +
                "\r\nmediaRefSubsection: " + mediaRefSubsection;
        return fullStory;
    }
}
