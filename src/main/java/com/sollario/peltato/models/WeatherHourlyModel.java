/*
 * Holds one hourly weather entry as eight public strings and moves it between components through
 * Android's Parcel or Java serialization. The copy constructor and the parcel constructor fill the
 * same eight fields. The parcel constructor reads them in exactly the order writeToParcel writes
 * them, so a field added to one must be added at the same position in the other.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WeatherHourlyModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -1131876840206152181L;

    public String num;
    public String hour;
    public String temp;
    public String sky;
    public String iconName;
    public String wind;
    public String humidity;
    public String precip;

    public WeatherHourlyModel() {}

    /**
     * Copies each string reference; a null source leaves every field null, the same as the
     * no-argument constructor.
     */
    public WeatherHourlyModel(WeatherHourlyModel clone) {
        if(clone != null) {
            this.num = clone.num;
            this.hour = clone.hour;
            this.temp = clone.temp;
            this.sky = clone.sky;
            this.iconName = clone.iconName;
            this.wind = clone.wind;
            this.humidity = clone.humidity;
            this.precip = clone.precip;
        }
    }

    public static final Parcelable.Creator<WeatherHourlyModel> CREATOR = new Parcelable.Creator<WeatherHourlyModel>() {
        public WeatherHourlyModel createFromParcel(Parcel source) {
            return new WeatherHourlyModel(source);
        }
        public WeatherHourlyModel[] newArray(int size) {
            return new WeatherHourlyModel[size];
        }
    };

    /**
     * Parcel strings carry no names, so these reads rely purely on position; reading precip before
     * humidity would silently swap the two values.
     */
    protected WeatherHourlyModel(Parcel source) {
        this.num = source.readString();
        this.hour = source.readString();
        this.temp = source.readString();
        this.sky = source.readString();
        this.iconName = source.readString();
        this.wind = source.readString();
        this.humidity = source.readString();
        this.precip = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.num);
        dest.writeString(this.hour);
        dest.writeString(this.temp);
        dest.writeString(this.sky);
        dest.writeString(this.iconName);
        dest.writeString(this.wind);
        dest.writeString(this.humidity);
        dest.writeString(this.precip);
    }
}
