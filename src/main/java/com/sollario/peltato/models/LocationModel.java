/*
 * Stores a named place with coordinates, a nickname, flags, a distance and a country code, and
 * transfers it as a Parcel or by Java serialization. Every field starts with a non-null default,
 * so a new instance has empty strings, the default coordinates, false flags and a distance of -1.
 * Reading from a Parcel must follow writeToParcel's order, which mixes doubles, strings and a
 * float.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LocationModel implements Serializable, Parcelable {
    public static final Parcelable.Creator<LocationModel> CREATOR = new Parcelable.Creator<LocationModel>() {
        public LocationModel createFromParcel(Parcel in) {
            return new LocationModel(in);
        }

        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };
    /**
     * New instances take these values as lat and lon until a caller sets other coordinates.
     */
    public static final double DEFAULT_LAT = 40.7788196173752;
    public static final double DEFAULT_LON = -73.25727514922619;

    private static final long serialVersionUID = 6352283476736818552L;

    public String name = "";
    public double lat = DEFAULT_LAT;
    public double lon = DEFAULT_LON;
    public String id = "";
    public String nickname = "";
    public boolean isSelected = false;
    public boolean isCore = false;
    /**
     * -1 is the starting value before any distance is assigned.
     */
    public float distance = -1;
    public boolean nameModified = false;
    public String countryCode = "";

    public LocationModel() {
    }

    protected LocationModel(Parcel in) {
        name = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        id = in.readString();
        nickname = in.readString();
        // Booleans travel as text. Boolean.parseBoolean turns "true", in any letter case, into
        // true, and turns anything else, null included, into false.
        isSelected = Boolean.parseBoolean(in.readString());
        isCore = Boolean.parseBoolean(in.readString());
        distance = in.readFloat();
        nameModified = Boolean.parseBoolean(in.readString());
        countryCode = in.readString();
    }

    @Override
    public String toString() {
        return "Name: " + name + "\r\n" +
                "Nickname: " + nickname + "\r\n" +
                "Latitude: " + lat + "\r\n" +
                "Longitude: " + lon + "\r\n" +
                "Id: " + id + "\r\n" +
                "isSelected: " + isSelected + "\r\n" +
                "isCore: " + isCore + "\r\n" +
                "distance: " + distance + "\r\n" +
                "nameModified: " + nameModified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeString(id);
        dest.writeString(nickname);
        // Concatenating with "" turns the flag into "true" or "false", which the Parcel
        // constructor parses back.
        dest.writeString(isSelected + "");
        dest.writeString(isCore + "");
        dest.writeFloat(distance);
        dest.writeString(nameModified + "");
        dest.writeString(countryCode);
    }
}
