/*
 * Holds one search results module: title, module name, search term, a list of StubModel items and
 * an OmnitureModel. writeToParcel writes those in that order, and the Parcel constructor reads
 * them back the same way. toString reports the item count rather than the items themselves.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchModule implements Parcelable, Serializable {
    private static final long serialVersionUID = -4956529737819590627L;
    public String title;
    public String module;
    public String searchTerm;
    public ArrayList<StubModel> items;
    public OmnitureModel omniture;

    public SearchModule() {
    }

    protected SearchModule(Parcel in) {
        title = in.readString();
        module = in.readString();
        searchTerm = in.readString();
        // Items are rebuilt with StubModel.CREATOR; a null list written by writeTypedList comes
        // back as null.
        items = in.createTypedArrayList(StubModel.CREATOR);
        omniture = in.readParcelable(OmnitureModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(module);
        dest.writeString(searchTerm);
        dest.writeTypedList(items);
        dest.writeParcelable(omniture, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SearchModule> CREATOR = new Parcelable.Creator<SearchModule>() {
        @Override
        public SearchModule createFromParcel(Parcel in) {
            return new SearchModule(in);
        }

        @Override
        public SearchModule[] newArray(int size) {
            return new SearchModule[size];
        }
    };

    @Override
    public String toString() {
        // A null list prints as empty, while an empty list prints as 0.
        return "title: " + title +
                "\r\nmodule: " + module +
                "\r\nsearchTerm: " + searchTerm +
                "\r\nitems: " + (items != null ? items.size() : "empty") +
                "\r\nOmniture: " + (omniture != null ? omniture.toString() : "");
    }
}
