/*
 * Holds current weather conditions for one location as display strings, copied through a copy
 * constructor, an Android Parcel or Java serialization. The Parcel sequence starts with
 * lastUpdated and then location, unlike the field declarations. The Parcel constructor reads in
 * that same sequence, so the two must change together.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WeatherCurrentModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -1131876840206152181L;

    public static final Creator<WeatherCurrentModel> CREATOR = new Creator<WeatherCurrentModel>() {
        @Override
        public WeatherCurrentModel createFromParcel(Parcel in) {
            return new WeatherCurrentModel(in);
        }

        @Override
        public WeatherCurrentModel[] newArray(int size) {
            return new WeatherCurrentModel[size];
        }
    };
    public String location;
    public String lastUpdated;
    public String temp;
    public String feels;
    public String currentWeather;
    public String iconName;
    public String wind;
    public String humidity;
    public String barometer;
    public String sunrise;
    public String sunset;

    public WeatherCurrentModel() {
    }

    /**
     * A null source leaves every field null; otherwise each string reference is copied as is.
     */
    public WeatherCurrentModel(WeatherCurrentModel modelToClone) {
        if (modelToClone != null) {
            this.lastUpdated = modelToClone.lastUpdated;
            this.location = modelToClone.location;
            this.temp = modelToClone.temp;
            this.feels = modelToClone.feels;
            this.currentWeather = modelToClone.currentWeather;
            this.iconName = modelToClone.iconName;
            this.wind = modelToClone.wind;
            this.humidity = modelToClone.humidity;
            this.barometer = modelToClone.barometer;
            this.sunrise = modelToClone.sunrise;
            this.sunset = modelToClone.sunset;
        }
    }

    /**
     * Mirrors writeToParcel field for field. Swapping two reads would, for example, put the
     * location text into lastUpdated.
     */
    protected WeatherCurrentModel(Parcel in) {
        lastUpdated = in.readString();
        location = in.readString();
        temp = in.readString();
        feels = in.readString();
        currentWeather = in.readString();
        iconName = in.readString();
        wind = in.readString();
        humidity = in.readString();
        barometer = in.readString();
        sunrise = in.readString();
        sunset = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lastUpdated);
        dest.writeString(location);
        dest.writeString(temp);
        dest.writeString(feels);
        dest.writeString(currentWeather);
        dest.writeString(iconName);
        dest.writeString(wind);
        dest.writeString(humidity);
        dest.writeString(barometer);
        dest.writeString(sunrise);
        dest.writeString(sunset);
    }
}
