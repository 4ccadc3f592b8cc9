/*
 * Raw tab entry whose swipe and sponsored flags stay as strings until SectionModel converts them
 * to booleans. It is carried as a Parcel or through Java serialization, with all five fields
 * written and read in the same order.
 */
package com.peltato.readerui.models.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltato.readerui.utilities.ContentType;
import com.peltato.readerui.utilities.ReaderUiContentType;

import java.io.Serializable;

public class TabModel implements Parcelable, Serializable {
    private static final long serialVersionUID = 3770125034657823901L;

    public String title;
    public String link;
    public ContentType type;
    public String swipe;
    public String hasSponsoredContent;

    public TabModel() {
    }

    /**
     * Field order must mirror writeToParcel; type is looked up with ReaderUiContentType.valueOf,
     * so only those constant names can be read back.
     */
    protected TabModel(Parcel in) {
        title = in.readString();
        link = in.readString();
        type = ReaderUiContentType.valueOf(in.readString());
        swipe = in.readString();
        hasSponsoredContent = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(link);
        // Throws if type is null, because name() is called on it directly.
        dest.writeString(type.name());
        dest.writeString(swipe);
        dest.writeString(hasSponsoredContent);
    }

    public static final Creator<TabModel> CREATOR = new Creator<TabModel>() {
        @Override
        public TabModel createFromParcel(Parcel in) {
            return new TabModel(in);
        }

        @Override
        public TabModel[] newArray(int size) {
            return new TabModel[size];
        }
    };

    @Override
    public String toString() {
        return "title: " + title
                + "\r\nlink: " + link
                + "\r\ntype: " + type
                + "\r\nswipe: " + swipe
                + "\r\nhasSponsoredContent: " + hasSponsoredContent;
    }
}
