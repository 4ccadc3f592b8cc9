/*
 * Holds a navigation section's title, type and list of SectionModel subsections. It moves them
 * through a parcel in that order, with the subsections rebuilt by SectionModel.CREATOR.
 */
package com.sollario.peltato.models.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltato.readerui.models.navigation.SectionModel;

import java.io.Serializable;
import java.util.ArrayList;

public class NavigationSectionModel implements Parcelable, Serializable {
    private static final long serialVersionUID = 7167582525435093124L;

    public String title;
    public String type;
    public ArrayList<SectionModel> subsections;

    public NavigationSectionModel() {}

    public static final Parcelable.Creator<NavigationSectionModel> CREATOR = new Parcelable.Creator<NavigationSectionModel>() {
        public NavigationSectionModel createFromParcel(Parcel source) {
            return new NavigationSectionModel(source);
        }
        public NavigationSectionModel[] newArray(int size) {
            return new NavigationSectionModel[size];
        }
    };

    protected NavigationSectionModel(Parcel source) {
        this.title = source.readString();
        this.type = source.readString();
        // A null subsections list is written as a null marker and comes back null, not empty.
        this.subsections = source.createTypedArrayList(SectionModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
 
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeTypedList(this.subsections);
    }

    @Override
    public String toString() {
        // Prints only the title; type and subsections are left out.
        return "title: " + this.title;
    }
}
