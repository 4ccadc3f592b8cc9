/*
 * Pairs a city name with a link string; it can be parcelled or serialised, and toString prints
 * both values on one line.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CityModel implements Serializable, Parcelable {
    private static final long serialVersionUID = 2489215374338690297L;

    public String link;
    public String city;

    public CityModel() { }

    /**
     * Reads link first and then city, matching writeToParcel; swapping either side would swap the
     * two values.
     */
    protected CityModel(Parcel in) {
        link = in.readString();
        city = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(city);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CityModel> CREATOR = new Creator<CityModel>() {
        @Override
        public CityModel createFromParcel(Parcel in) {
            return new CityModel(in);
        }

        @Override
        public CityModel[] newArray(int size) {
            return new CityModel[size];
        }
    };

    /**
     * With link "a" and city "b", the result is "link: a & city: b"; null values print as "null".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("link: ");
        builder.append(link);
        builder.append(" & city: ");
        builder.append(city);
        return builder.toString();
    }
}
