/*
 * Holds a navigation section's title, type and list of SectionModel subsections, and can be passed
 * as an Android Parcel or through Java serialization. The Parcel constructor reads title, type and
 * subsections in the order writeToParcel writes them, and CREATOR hands that constructor to the
 * framework.
 */
package com.sollario.peltato.newsdayv6.models.navigation;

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

    protected NavigationSectionModel(Parcel in) {
        title = in.readString();
        type = in.readString();
        subsections = in.createTypedArrayList(SectionModel.CREATOR);
    }

    public NavigationSectionModel(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(type);
        dest.writeTypedList(subsections);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "title: " + title;
    }

    public static final Creator<NavigationSectionModel> CREATOR = new Creator<NavigationSectionModel>() {
        @Override
        public NavigationSectionModel createFromParcel(Parcel in) {
            return new NavigationSectionModel(in);
        }

        @Override
        public NavigationSectionModel[] newArray(int size) {
            return new NavigationSectionModel[size];
        }
    };
}
