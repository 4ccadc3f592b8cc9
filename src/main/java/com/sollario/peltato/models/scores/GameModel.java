/*
 * Holds one game's two status strings, the home and away team names, icons, scores and logo URLs,
 * and a date and a link, all as strings. Instances travel inside SportModel lists through a Parcel
 * or Java serialization, and can be duplicated with the copy constructor.
 */
package com.sollario.peltato.models.scores;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GameModel implements Parcelable, Serializable
{
	private static final long serialVersionUID = 4913475664090454459L;

	/**
	 * SportModel's createTypedArrayList uses this to rebuild each game from a Parcel; newArray
	 * only allocates an array of nulls.
	 */
	public static final Creator<GameModel> CREATOR = new Creator<GameModel>() 
	{
        @Override
        public GameModel createFromParcel(Parcel in) 
        {
            return new GameModel(in);
        }

        @Override
        public GameModel[] newArray(int size) 
        {
            return new GameModel[size];
        }
    };


	public String status;
	public String status1;
	public String home;
	public String homeIcon;
	public String homeScore;

	// Home team logo
	public String homeLogoUrl;

	public String away;
	public String awayIcon;
	public String awayScore;

	// Away team logo
	public String awayLogoUrl;

	public String date;
	public String link;
	
	
	public GameModel()
	{
		
	}

	/**
	 * Copies each field reference from the source. With a null source nothing is copied and every
	 * field stays null, so callers get an empty game instead of an exception. Strings are
	 * immutable, so sharing them between the two objects is harmless.
	 */
	public GameModel(GameModel gameModel)
	{
		if(gameModel != null)
		{
			this.status = gameModel.status;
			this.status1 = gameModel.status1;
			this.home = gameModel.home;
			this.homeIcon = gameModel.homeIcon;
			this.homeScore = gameModel.homeScore;
			this.homeLogoUrl = gameModel.homeLogoUrl;

			this.away = gameModel.away;
			this.awayIcon = gameModel.awayIcon;
			this.awayScore = gameModel.awayScore;
			this.awayLogoUrl = gameModel.awayLogoUrl;

			this.date = gameModel.date;
			this.link = gameModel.link;
		}
	}

	/**
	 * Twelve readString calls in the same order as the twelve writeString calls in writeToParcel;
	 * a new field must be added at the same position in both methods, or every value after it
	 * lands in the wrong field.
	 */
	protected GameModel(Parcel in)
	{
		status = in.readString();
		status1 = in.readString();
		home = in.readString();
		homeIcon = in.readString();
		homeScore = in.readString();
		homeLogoUrl = in.readString();
		away = in.readString();
		awayIcon = in.readString();
		awayScore = in.readString();
		awayLogoUrl = in.readString();
		date = in.readString();
		link = in.readString();
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(status);
		dest.writeString(status1);
		dest.writeString(home);
		dest.writeString(homeIcon);
		dest.writeString(homeScore);
		dest.writeString(homeLogoUrl);
		dest.writeString(away);
		dest.writeString(awayIcon);
		dest.writeString(awayScore);
		dest.writeString(awayLogoUrl);
		dest.writeString(date);
		dest.writeString(link);
	}

	@Override
	public String toString()
	{
		return "status: " + status + "\r\n" + "status: " + status1 + "\r\n" + "home: " + home + "\r\n" + "homeIcon: " + homeIcon + "\r\n" + "homeScore: " + homeScore + "\r\n" + "homeLogoUrl: " + homeLogoUrl + "\r\n" + "away: " + away + "\r\n" + "awayIcon: " + awayIcon + "\r\n" + "awayScore: " + awayScore + "\r\n" + "awayLogoUrl: " + awayLogoUrl + "\r\n" + "date: " + date + "\r\n" + "link: " + link;
	}
}
