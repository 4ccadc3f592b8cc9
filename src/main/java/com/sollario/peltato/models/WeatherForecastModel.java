/*
 * Holds one forecast entry (day, high, low, sky text and icon name) as strings, copied through a
 * copy constructor, an Android Parcel or Java serialization. writeToParcel and the Parcel
 * constructor both follow the declaration order and must stay in step.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WeatherForecastModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -1131876840206152181L;

    public static final Creator<WeatherForecastModel> CREATOR = new Creator<WeatherForecastModel>() {
        @Override
        public WeatherForecastModel createFromParcel(Parcel in) {
            return new WeatherForecastModel(in);
        }

        @Override
        public WeatherForecastModel[] newArray(int size) {
            return new WeatherForecastModel[size];
        }
    };
    public String day;
    public String high;
    public String low;
    public String sky;
    public String iconName;

    public WeatherForecastModel() {
    }

    /**
     * A null source leaves all five fields null.
     */
    public WeatherForecastModel(WeatherForecastModel modelToClone) {
        if (modelToClone != null) {
            this.day = modelToClone.day;
            this.high = modelToClone.high;
            this.low = modelToClone.low;
            this.sky = modelToClone.sky;
            this.iconName = modelToClone.iconName;
        }
    }

    /**
     * Reads the five strings in the order writeToParcel writes them, so a reorder on one side
     * shifts the values on the other.
     */
    protected WeatherForecastModel(Parcel in) {
        day = in.readString();
        high = in.readString();
        low = in.readString();
        sky = in.readString();
        iconName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(day);
        dest.writeString(high);
        dest.writeString(low);
        dest.writeString(sky);
        dest.writeString(iconName);
    }
}
