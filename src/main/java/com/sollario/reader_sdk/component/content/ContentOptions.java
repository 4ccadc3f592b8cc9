/*
 * Carries the parameters of one content request from callers to the content manager, and can be
 * passed between Android components as a Parcelable or Serializable. The copy constructor gives
 * PSContentManager its own object, so it can override cacheStrategy without changing the caller's
 * options. The Parcel constructor must read the fields in exactly the order writeToParcel writes
 * them; any change to one must be mirrored in the other.
 */
package com.sollario.reader_sdk.component.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Options of one content request: what to get (uniqueId, pageNum, pageId, pageType, date), how
 * (cacheStrategy: "prefer_cache" by default, "prefer_network", "cache_only", "network_only") and,
 * for fragments, where to show it (layoutId, addToBackStack, fragmentClass).
 */
public class ContentOptions implements Serializable, Parcelable {
    public String uniqueId;
    public int pageNum;
    public String pageId;
    public String pageType;
    public String date;
    public int layoutId;
    public boolean addToBackStack = true;
    public String cacheStrategy = "prefer_cache";
    public String additionalUrl;
    public long lastModified;
    public boolean downloaded;
    public boolean isRenewal;
    public String requestedPath;
    public Class fragmentClass;

    /**
     * Leaves the defaults: addToBackStack true and cacheStrategy "prefer_cache".
     */
    public ContentOptions() {
    }

    /**
     * Field-by-field copy, so the copy shares the source's strings and class objects. A null
     * source gives an object with the defaults.
     */
    public ContentOptions(ContentOptions other) {
        if (other != null) {
            uniqueId = other.uniqueId;
            pageNum = other.pageNum;
            pageId = other.pageId;
            pageType = other.pageType;
            date = other.date;
            layoutId = other.layoutId;
            addToBackStack = other.addToBackStack;
            cacheStrategy = other.cacheStrategy;
            additionalUrl = other.additionalUrl;
            lastModified = other.lastModified;
            downloaded = other.downloaded;
            isRenewal = other.isRenewal;
            requestedPath = other.requestedPath;
            fragmentClass = other.fragmentClass;
        }
    }

    /**
     * Reads fields in writeToParcel's order. Booleans are stored as ints, and only 1 reads back as
     * true.
     */
    protected ContentOptions(Parcel in) {
        uniqueId = in.readString();
        pageNum = in.readInt();
        pageId = in.readString();
        pageType = in.readString();
        date = in.readString();
        layoutId = in.readInt();
        addToBackStack = in.readInt() == 1;
        cacheStrategy = in.readString();
        additionalUrl = in.readString();
        lastModified = in.readLong();
        downloaded = in.readInt() == 1;
        isRenewal = in.readInt() == 1;
        requestedPath = in.readString();
        fragmentClass = (Class) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueId);
        dest.writeInt(pageNum);
        dest.writeString(pageId);
        dest.writeString(pageType);
        dest.writeString(date);
        dest.writeInt(layoutId);
        // Booleans are written as 1 or 0 to match the == 1 checks in the Parcel constructor.
        dest.writeInt(addToBackStack ? 1 : 0);
        dest.writeString(cacheStrategy);
        dest.writeString(additionalUrl);
        dest.writeLong(lastModified);
        dest.writeInt(downloaded ? 1 : 0);
        dest.writeInt(isRenewal ? 1 : 0);
        dest.writeString(requestedPath);
        // The class object goes through Java serialization and is read back with readSerializable.
        dest.writeSerializable(fragmentClass);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContentOptions> CREATOR = new Creator<ContentOptions>() {
        @Override
        public ContentOptions createFromParcel(Parcel in) {
            return new ContentOptions(in);
        }

        @Override
        public ContentOptions[] newArray(int size) {
            return new ContentOptions[size];
        }
    };
}
