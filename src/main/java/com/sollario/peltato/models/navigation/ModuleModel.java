/*
 * Describes one content module: display text, colors, ad placement values, logo details, a
 * sponsored flag and a list of StubModel items. It can be copied, parceled and serialized, and
 * generateId derives its guid from selected fields plus the item ids. The parcel constructor and
 * writeToParcel move twenty-six values in one fixed order. Each wraps its work in a catch-all that
 * prints the exception and returns, so a failure partway leaves the remaining values unread or
 * unwritten.
 */
package com.sollario.peltato.models.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.peltato.models.StubModel;
import com.sollario.utilities.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ModuleModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -1740419118535144193L;

    public String title;
    public String subtitle;
    public String module;
    public String type;
    public String text;
    public String morelink;
    public String morelabel;
    public String color;
    public int titleColor;
    public int backgroundColor;
    public ArrayList<StubModel> items;
    public String guid;
    public String logo;
    public String logoText;
    public String logoImage;
    public String adzone;
    public String unit;
    public String pos;
    public String url;
    public String portraitWidth;
    public String landscapeWidth;
    public String height;
    public String logoTextColor;
    public String primaryLogoText;
    public String primaryLogoTextColor;
    public boolean sponsoredContent = false;

    public ModuleModel() {}

    /**
     * Requires a non-null source, since every field is read from it directly. Strings and ints are
     * copied as they are, and items becomes a new list holding the same StubModel objects. Adding
     * or removing items on the copy leaves the source list alone, while changes inside a shared
     * item show in both.
     */
    public ModuleModel(ModuleModel clone) {
        this.title = clone.title;
        this.subtitle = clone.subtitle;
        this.module = clone.module;
        this.type = clone.type;
        this.text = clone.text;
        this.morelink = clone.morelink;
        this.morelabel = clone.morelabel;
        this.color = clone.color;
        this.titleColor = clone.titleColor;
        this.backgroundColor = clone.backgroundColor;
        this.guid = clone.guid;
        this.logo = clone.logo;
        this.logoText = clone.logoText;
        this.logoImage = clone.logoImage;
        this.adzone = clone.adzone;
        this.unit = clone.unit;
        this.pos = clone.pos;
        this.url = clone.url;
        this.portraitWidth = clone.portraitWidth;
        this.landscapeWidth = clone.landscapeWidth;
        this.height = clone.height;
        this.sponsoredContent = clone.sponsoredContent;
        this.logoTextColor = clone.logoTextColor;
        this.primaryLogoText = clone.primaryLogoText;
        this.primaryLogoTextColor = clone.primaryLogoTextColor;

        if(clone.items != null) this.items = new ArrayList<>(clone.items);
    }

    public static final Creator<ModuleModel> CREATOR = new Creator<ModuleModel>() {
        @Override
        public ModuleModel createFromParcel(Parcel source) {
            return new ModuleModel(source);
        }

        @Override
        public ModuleModel[] newArray(int size) {
            return new ModuleModel[size];
        }
    };

    /**
     * Reads must stay in writeToParcel's exact order: items sits between backgroundColor and guid,
     * and the flag comes last as a byte. If one read throws, the exception is printed and the
     * object is returned with the fields from that point on unset.
     */
    protected ModuleModel(Parcel source) {
        try {
            this.title = source.readString();
            this.subtitle = source.readString();
            this.module = source.readString();
            this.type = source.readString();
            this.text = source.readString();
            this.morelink = source.readString();
            this.morelabel = source.readString();
            this.color = source.readString();
            this.titleColor = source.readInt();
            this.backgroundColor = source.readInt();
            this.items = source.createTypedArrayList(StubModel.CREATOR);
            this.guid = source.readString();
            this.logo = source.readString();
            this.logoText = source.readString();
            this.logoImage = source.readString();
            this.adzone = source.readString();
            this.unit = source.readString();
            this.pos = source.readString();
            this.url = source.readString();
            this.portraitWidth = source.readString();
            this.landscapeWidth = source.readString();
            this.height = source.readString();
            this.logoTextColor = source.readString();
            this.primaryLogoText = source.readString();
            this.primaryLogoTextColor = source.readString();
            this.sponsoredContent = (source.readByte() != 0);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds guid from title, subtitle, module, type, text, morelink, morelabel, color and logo,
     * followed by every item id in list order, and passes the bytes to MiscUtils.toSHA1. Null
     * fields enter as the text "null", and null or empty items add nothing. For example, title
     * "News" and color "red", with the other hashed fields null and item ids appending as 1 and 2,
     * give "Newsnullnullnullnullnullnullrednull12". url, adzone and logoText do not affect the
     * result, but reordering items does.
     */
    public void generateId() {
        StringBuilder sb = new StringBuilder();
        if(items != null && items.size() > 0) {
            for(StubModel item : items) sb.append(item.id);
        }
        this.guid = MiscUtils.toSHA1(
                (title + subtitle + module + type + text + morelink + morelabel + color + logo + sb)
                        .getBytes()
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout the constructor expects, with the two ints
        // and the typed list between color and guid. A throw partway is printed and leaves only
        // the values written so far.
        try {
            dest.writeString(this.title);
            dest.writeString(this.subtitle);
            dest.writeString(this.module);
            dest.writeString(this.type);
            dest.writeString(this.text);
            dest.writeString(this.morelink);
            dest.writeString(this.morelabel);
            dest.writeString(this.color);
            dest.writeInt(this.titleColor);
            dest.writeInt(this.backgroundColor);
            dest.writeTypedList(this.items);
            dest.writeString(this.guid);
            dest.writeString(this.logo);
            dest.writeString(this.logoText);
            dest.writeString(this.logoImage);
            dest.writeString(this.adzone);
            dest.writeString(this.unit);
            dest.writeString(this.pos);
            dest.writeString(this.url);
            dest.writeString(this.portraitWidth);
            dest.writeString(this.landscapeWidth);
            dest.writeString(this.height);
            dest.writeString(this.logoTextColor);
            dest.writeString(this.primaryLogoText);
            dest.writeString(this.primaryLogoTextColor);
            dest.writeByte((byte) (sponsoredContent ? 1 : 0));
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Covers most fields but not adzone, the width and height strings, or the logo color and
        // primary logo values. unit and pos appear under the labels adunit and adpos, and items
        // shows only its size, or "empty" when the list is null.
        return "title: " + this.title + "\r\nsubtitle: " + this.subtitle + "\r\nmodule: " + this.module + "\r\ntype: " + this.type + "\r\ntext: " + this.text + "\r\nmorelink: " + this.morelink + "\r\nmorelabel: " + this.morelabel + "\r\ncolor: " + this.color
                + "\r\ntitleColor: " + this.titleColor
                + "\r\nbackgroundColor: " + this.backgroundColor
                + "\r\nguid: " + this.guid + "\r\nlogo: " + this.logo + "\r\nlogoText: " + this.logoText + "\r\nlogoImage: " + this.logoImage + "\r\nadunit: " + this.unit + "\r\nadpos: " + this.pos + "\r\nurl: " + this.url + "\r\nsponsoredContent: " + this.sponsoredContent
                + "\r\nitems: " + (items != null ? items.size() : "empty");
    }
}
