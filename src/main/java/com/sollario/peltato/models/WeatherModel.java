/*
 * Groups current conditions, a forecast list, an hourly list and an omniture record into one
 * parcelable, serializable object. The parcel constructor rebuilds the two single objects as
 * self-describing parcelables and the two lists through their element types' CREATORs, in
 * writeToParcel's order.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -1131876840206152181L;

    public WeatherCurrentModel current;
    public ArrayList<WeatherForecastModel> forecast;
    public ArrayList<WeatherHourlyModel> hourly;
    public OmnitureModel omniture;

    public WeatherModel() {}

    /**
     * Shallow copy: the new model shares the same lists and objects as the source, so adding to
     * forecast or hourly on one is visible through the other.
     */
    public WeatherModel(WeatherModel clone) {
        if(clone != null) {
            this.current = clone.current;
            this.forecast = clone.forecast;
            this.hourly = clone.hourly;
            this.omniture = clone.omniture;
        }
    }

    public static final Parcelable.Creator<WeatherModel> CREATOR = new Parcelable.Creator<WeatherModel>() {
        public WeatherModel createFromParcel(Parcel source) {
            return new WeatherModel(source);
        }
        public WeatherModel[] newArray(int size) {
            return new WeatherModel[size];
        }
    };

    protected WeatherModel(Parcel source) {
        this.current = source.readParcelable(WeatherCurrentModel.class.getClassLoader());
        this.forecast = source.createTypedArrayList(WeatherForecastModel.CREATOR);
        this.hourly = source.createTypedArrayList(WeatherHourlyModel.CREATOR);
        this.omniture = source.readParcelable(OmnitureModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.current, flags);
        // A null list is written as a marker and read back as null, so forecast and hourly may be
        // absent without breaking the round trip.
        dest.writeTypedList(this.forecast);
        dest.writeTypedList(this.hourly);
        dest.writeParcelable(this.omniture, flags);
    }
}
