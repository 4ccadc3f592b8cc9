/*
 * Pairs a sport name with its list of GameModel entries and carries both through an Android Parcel
 * or Java serialization. The parcel holds the name string first, then a typed list written with
 * each game's own writeToParcel.
 */
package com.sollario.peltato.newsdayv6.models.scores;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class SportModel implements Parcelable, Serializable {
    private static final long serialVersionUID = 1759452648479218884L;

    public String sport;
    public ArrayList<GameModel> games;

    public SportModel() {
    }

    protected SportModel(Parcel in) {
        this.sport = in.readString();
        // This must come after the string read to match writeToParcel; a list written as null
        // comes back null, and each element is rebuilt through GameModel.CREATOR.
        this.games = in.createTypedArrayList(GameModel.CREATOR);
    }

    public static final Creator<SportModel> CREATOR = new Creator<SportModel>() {
        @Override
        public SportModel createFromParcel(Parcel in) {
            return new SportModel(in);
        }

        @Override
        public SportModel[] newArray(int size) {
            return new SportModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sport);
        dest.writeTypedList(this.games);
    }

    @Override
    public String toString(){
        return "sport: " + sport + "\r\n" +
               "games:" + games;
    }
}
