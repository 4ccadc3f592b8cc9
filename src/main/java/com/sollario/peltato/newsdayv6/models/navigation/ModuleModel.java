/*
 * Holds one navigation module's display data (titles, link, colors, logo, ad placement and size
 * strings) plus its list of StubModel items, and lets it be passed either as an Android Parcel or
 * through Java serialization. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR hands that constructor to the framework. The copy
 * constructor gives a new object with its own items list. generateId derives guid from the content
 * fields and item ids, so it gives a meaningful value only after those are filled.
 */
package com.sollario.peltato.newsdayv6.models.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.peltato.newsdayv6.models.StubModel;
import com.sollario.utilities.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ModuleModel implements Parcelable, Serializable {

    /**
     * Java serialization checks this value when reading, so changing it makes previously
     * serialized ModuleModel data fail to load.
     */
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
    /**
     * Null and empty differ here: writeTypedList and createTypedArrayList carry a null list
     * through a Parcel as null, and toString prints "empty" only for null.
     */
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
    public boolean sponsoredContent = false;
    public String logoTextColor;

    public String primaryLogoText;
    public String primaryLogoTextColor;

    public ModuleModel() {
    }

    /**
     * Copies each field by hand, so a new field must be added here too or copies drop it. items
     * gets a new ArrayList holding the same StubModel objects: adding or removing items on the
     * copy leaves the source list alone, but changes inside a shared StubModel show in both. A
     * null source list stays null.
     */
    public ModuleModel(ModuleModel model) {
        this.title = model.title;
        this.subtitle = model.subtitle;
        this.module = model.module;
        this.type = model.type;
        this.text = model.text;
        this.morelink = model.morelink;
        this.morelabel = model.morelabel;
        this.color = model.color;
        this.titleColor = model.titleColor;
        this.backgroundColor = model.backgroundColor;
        this.guid = model.guid;
        this.logo = model.logo;
        this.logoText = model.logoText;
        this.logoImage = model.logoImage;
        this.adzone = model.adzone;
        this.unit = model.unit;
        this.pos = model.pos;
        this.url = model.url;
        this.portraitWidth = model.portraitWidth;
        this.landscapeWidth = model.landscapeWidth;
        this.height = model.height;
        this.sponsoredContent = model.sponsoredContent;
        this.logoTextColor = model.logoTextColor;
        this.primaryLogoText  = model.primaryLogoText;
        this.primaryLogoTextColor = model.primaryLogoTextColor;
        if(model.items != null) {
            this.items = new ArrayList<StubModel>(model.items);
        }
    }

    /**
     * Reads title through color as strings, then the two color ints, the items list, the strings
     * from guid to primaryLogoTextColor, and sponsoredContent as a byte last. Any exception is
     * printed and swallowed, so a failed read returns an object whose remaining fields keep their
     * defaults (null, 0, false).
     */
    protected ModuleModel(Parcel in) {
        try {
            title = in.readString();
            subtitle = in.readString();
            module = in.readString();
            type = in.readString();
            text = in.readString();
            morelink = in.readString();
            morelabel = in.readString();
            color = in.readString();
            titleColor = in.readInt();
            backgroundColor = in.readInt();
            items = in.createTypedArrayList(StubModel.CREATOR);
            guid = in.readString();
            logo = in.readString();
            logoText = in.readString();
            logoImage = in.readString();
            adzone = in.readString();
            unit = in.readString();
            pos = in.readString();
            url = in.readString();
            portraitWidth = in.readString();
            landscapeWidth = in.readString();
            height = in.readString();
            logoTextColor = in.readString();
            primaryLogoText = in.readString();
            primaryLogoTextColor = in.readString();
            sponsoredContent = in.readByte() != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(title);
            dest.writeString(subtitle);
            dest.writeString(module);
            dest.writeString(type);
            dest.writeString(text);
            dest.writeString(morelink);
            dest.writeString(morelabel);
            dest.writeString(color);
            dest.writeInt(titleColor);
            dest.writeInt(backgroundColor);
            dest.writeTypedList(items);
            dest.writeString(guid);
            dest.writeString(logo);
            dest.writeString(logoText);
            dest.writeString(logoImage);
            dest.writeString(adzone);
            dest.writeString(unit);
            dest.writeString(pos);
            dest.writeString(url);
            dest.writeString(portraitWidth);
            dest.writeString(landscapeWidth);
            dest.writeString(height);
            dest.writeString(logoTextColor);
            dest.writeString(primaryLogoText);
            dest.writeString(primaryLogoTextColor);
            dest.writeByte((byte) (sponsoredContent ? 1 : 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract needs this public static field; the framework uses it to rebuild
     * instances from a Parcel and to create arrays of them.
     */
    public static final Creator<ModuleModel> CREATOR = new Creator<ModuleModel>() {
        @Override
        public ModuleModel createFromParcel(Parcel in) {
            return new ModuleModel(in);
        }

        @Override
        public ModuleModel[] newArray(int size) {
            return new ModuleModel[size];
        }
    };

    /**
     * Joins title, subtitle, module, type, text, morelink, morelabel, color, logo and every item's
     * id in that order, turns the text into bytes with the platform default charset, and stores
     * the result of MiscUtils.toSHA1 in guid. Null strings join as "null", so title "News" with
     * the other fields null starts "Newsnullnull"; item ids join with no separator, so ids 4 and
     * 12 add "412". url, adzone, the color ints and guid itself do not affect the result.
     */
    public void generateId() {
        StringBuilder tmpBuilder = new StringBuilder();

        if(items != null && items.size() > 0) {
            for(StubModel sModel : items) {
                tmpBuilder.append(sModel.id);
            }
        }

        this.guid = MiscUtils.toSHA1((title + subtitle + module + type + text + morelink + morelabel + color + logo + tmpBuilder).getBytes()) ;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("title: " );
        sb.append(this.title);
        sb.append( "\r\n");
        sb.append("subtitle: " );
        sb.append(this.subtitle);
        sb.append( "\r\n");
        sb.append("module: " );
        sb.append(this.module);
        sb.append( "\r\n");
        sb.append("type: " );
        sb.append(this.type);
        sb.append( "\r\n");
        sb.append("text: " );
        sb.append(this.text);
        sb.append( "\r\n");
        sb.append("morelink: " );
        sb.append(this.morelink);
        sb.append( "\r\n");
        sb.append("morelabel: " );
        sb.append(this.morelabel);
        sb.append( "\r\n");
        sb.append("color: " );
        sb.append(this.color);
        sb.append( "\r\n");
        sb.append("titleColor: " );
        sb.append(this.titleColor);
        sb.append( "\r\n");
        sb.append("backgroundColor: " );
        sb.append(this.backgroundColor);
        sb.append( "\r\n");
        sb.append("guid: " );
        sb.append(this.guid);
        sb.append( "\r\n");
        sb.append("logo: " );
        sb.append(this.logo);
        sb.append( "\r\n");
        sb.append("logoText: " );
        sb.append(this.logoText);
        sb.append( "\r\n");
        sb.append("logoImage: " );
        sb.append(this.logoImage);
        sb.append( "\r\n");
        sb.append("adunit: " );
        sb.append(this.unit);
        sb.append( "\r\n");
        sb.append("adpos: " );
        sb.append(this.pos);
        sb.append( "\r\n");
        sb.append("url: " );
        sb.append(this.url);
        sb.append( "\r\n");
        sb.append("sponsoredContent: " );
        sb.append(this.sponsoredContent);
        sb.append( "\r\n");

        sb.append("items: " );
        sb.append(items != null ? items.size():"empty");

        return sb.toString();
    }
}
