/*
 * Mutable navigation-section record that can be built empty, copied from another section, or
 * converted from a TabModel, and that travels between components as a Parcel or through Java
 * serialization. writeToParcel and the Parcel constructor must keep the same field order, since
 * the reader just consumes values in sequence. Nested tabs are themselves SectionModels, parceled
 * recursively through CREATOR.
 */
package com.peltato.readerui.models.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltato.readerui.utilities.ContentType;
import com.peltato.readerui.utilities.ReaderUiContentType;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -7148902112997638779L;

    public String title;
    public String link;
    public ContentType type;
    public boolean swipe;
    public ArrayList<SectionModel> tabs;
    public String parent;
    /**
     * Defaults to Present, though the copy and Parcel paths can still set it to null.
     */
    public SectionStatus sectionStatus = SectionStatus.Present;
    public boolean isLast;
    public int originalpos;
    public int currentpos;
    public boolean hasSponsoredContent = false;

    public SectionModel() {
    }

    /**
     * Copies every field, and a null argument leaves the defaults. The tabs list is new but holds
     * the same SectionModel objects, and an empty or null source list leaves tabs null rather than
     * empty.
     */
    public SectionModel(SectionModel section) {
        if (section != null) {
            title = section.title;
            link = section.link;
            type = section.type;
            swipe = section.swipe;
            parent = section.parent;
            sectionStatus = section.sectionStatus;
            isLast = section.isLast;
            originalpos = section.originalpos;
            currentpos = section.currentpos;
            if (section.tabs != null && section.tabs.size() > 0) {
                tabs = new ArrayList<>();
                tabs.addAll(section.tabs);
            }
            this.hasSponsoredContent = section.hasSponsoredContent;
        }
    }

    /**
     * A null type becomes SUBSECTION, and the string flags go through Boolean.parseBoolean, so
     * only "true" in any letter case gives true while null or "yes" gives false. parent and the
     * positions keep their defaults of null and 0.
     */
    public SectionModel(TabModel tab) {
        if (tab != null) {
            title = tab.title;
            link = tab.link;
            type = tab.type;

            if (type == null) {
                type = ReaderUiContentType.SUBSECTION;
            }

            swipe = Boolean.parseBoolean(tab.swipe);
            hasSponsoredContent = Boolean.parseBoolean(tab.hasSponsoredContent);
        }
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. type is resolved with
     * ReaderUiContentType.valueOf, so a name that is not one of those constants throws
     * IllegalArgumentException.
     */
    protected SectionModel(Parcel in) {
        title = in.readString();
        link = in.readString();
        type = ReaderUiContentType.valueOf(in.readString());
        swipe = in.readByte() != 0;
        parent = in.readString();
        int tmpSectionStatus = in.readInt();
        // -1 is the marker written for a null status; any other value is an index into
        // SectionStatus.values().
        sectionStatus = tmpSectionStatus == -1 ? null : SectionStatus.values()[tmpSectionStatus];
        isLast = in.readByte() != 0;
        originalpos = in.readInt();
        currentpos = in.readInt();
        // Android writes a null list as a -1 count and createTypedArrayList returns null for it,
        // so a null tabs field survives the round trip.
        tabs = in.createTypedArrayList(CREATOR);
        //noinspection ConstantConditions
        hasSponsoredContent = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(link);
        // type must be non-null here, and its name must match a ReaderUiContentType constant for
        // the Parcel constructor to read it back.
        dest.writeString(type.name());
        dest.writeByte((byte) (swipe ? 1 : 0));
        dest.writeString(parent);
        dest.writeInt(sectionStatus == null ? -1 : sectionStatus.ordinal());
        dest.writeByte((byte) (isLast ? 1 : 0));
        dest.writeInt(originalpos);
        dest.writeInt(currentpos);
        dest.writeTypedList(tabs);
        dest.writeByte((byte) (hasSponsoredContent ? 1 : 0));
    }

    public static final Creator<SectionModel> CREATOR = new Creator<SectionModel>() {
        @Override
        public SectionModel createFromParcel(Parcel in) {
            return new SectionModel(in);
        }

        @Override
        public SectionModel[] newArray(int size) {
            return new SectionModel[size];
        }
    };

    @Override
    public String toString() {
        return "title: " + title
                + " & link: " + link
                + " & type: " + type
                + " & swipe: " + swipe
                + " & parent: " + parent
                + " & sectionStatus: " + sectionStatus
                + " & isLast: " + isLast
                + " & Original Position: " + originalpos
                + " & Current Position: " + currentpos
                + "\ntabs: " + (tabs != null ? tabs.size() : 0)
                + "\nhasSponsoredContent: " + hasSponsoredContent;
    }

    /**
     * The ordinal is what gets parceled, so reordering or inserting constants changes how parcels
     * that were already written are decoded.
     */
    public enum SectionStatus {
        Present, Removed, Promoted
    }
}
