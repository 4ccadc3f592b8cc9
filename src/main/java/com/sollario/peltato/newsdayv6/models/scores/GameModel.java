/*
 * Holds one game's display data as twelve nullable strings: status values, home and away names,
 * icons, scores and logo URLs, a date and a link. It can be built empty, copied from another
 * instance, or rebuilt from an Android Parcel. Parcel strings carry no names, so writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.sollario.peltato.newsdayv6.models.scores;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GameModel implements Parcelable, Serializable {
    /**
     * Java deserialization checks this fixed value instead of a computed hash, so data written
     * before a compatible field change still loads, with any new field left null.
     */
    private static final long serialVersionUID = 4913475664090454459L;

    public String status;
    public String status1;
    public String home;
    public String homeIcon;
    public String homeScore;
    public String homeLogoUrl;
    public String away;
    public String awayIcon;
    public String awayScore;
    public String awayLogoUrl;
    public String date;
    public String link;

    public GameModel() {
    }

    /**
     * Copies each String reference, and Strings are immutable, so later changes to the source
     * never reach the copy; a null argument leaves every field null.
     */
    public GameModel(GameModel clonemodel) {
        if (clonemodel != null) {
            this.status = clonemodel.status;
            this.status1 = clonemodel.status1;
            this.home = clonemodel.home;
            this.homeIcon = clonemodel.homeIcon;
            this.homeScore = clonemodel.homeScore;
            this.homeLogoUrl = clonemodel.homeLogoUrl;
            this.away = clonemodel.away;
            this.awayIcon = clonemodel.awayIcon;
            this.awayScore = clonemodel.awayScore;
            this.awayLogoUrl = clonemodel.awayLogoUrl;
            this.date = clonemodel.date;
            this.link = clonemodel.link;
        }
    }

    /**
     * Reads the twelve strings in exactly the order writeToParcel writes them; changing one side
     * alone shifts every later value into the wrong field without any error.
     */
    protected GameModel(Parcel in) {
        this.status = in.readString();
        this.status1 = in.readString();
        this.home = in.readString();
        this.homeIcon = in.readString();
        this.homeScore = in.readString();
        this.homeLogoUrl = in.readString();
        this.away = in.readString();
        this.awayIcon = in.readString();
        this.awayScore = in.readString();
        this.awayLogoUrl = in.readString();
        this.date = in.readString();
        this.link = in.readString();
    }

    /**
     * Parcelable requires this; SportModel's createTypedArrayList uses it to rebuild each game in
     * its list.
     */
    public static final Creator<GameModel> CREATOR = new Creator<GameModel>() {
        @Override
        public GameModel createFromParcel(Parcel in) {
            return new GameModel(in);
        }

        @Override
        public GameModel[] newArray(int size) {
            return new GameModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the parcel layout; a null field is written as a null marker and read
        // back as null.
        dest.writeString(this.status);
        dest.writeString(this.status1);
        dest.writeString(this.home);
        dest.writeString(this.homeIcon);
        dest.writeString(this.homeScore);
        dest.writeString(this.homeLogoUrl);
        dest.writeString(this.away);
        dest.writeString(this.awayIcon);
        dest.writeString(this.awayScore);
        dest.writeString(this.awayLogoUrl);
        dest.writeString(this.date);
        dest.writeString(this.link);
    }

    @Override
    public String toString() {
        // Debug text with one CRLF-separated line per field, and null fields print as "null".
        return "status: " + status + "\r\n" +
        "status: " + status1 + "\r\n" +
        "home: " + home + "\r\n" +
        "homeIcon: " + homeIcon + "\r\n" +
        "homeScore: " + homeScore + "\r\n" +
        "homeLogoUrl: " + homeLogoUrl + "\r\n" +
        "away: " + away + "\r\n" +
        "awayIcon: " + awayIcon + "\r\n" +
        "awayScore: " + awayScore + "\r\n" +
        "awayLogoUrl: " + awayLogoUrl + "\r\n" +
        "date: " +date + "\r\n" +
        "link: " + link;
    }
}
