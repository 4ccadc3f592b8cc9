/*
 * Names one sport and lists its GameModel entries; it is nested inside ScoreModel and carried
 * through a Parcel or Java serialization.
 */
package com.sollario.peltato.models.scores;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class SportModel implements Parcelable, Serializable
{
	private static final long serialVersionUID = 1759452648479218884L;

	public static final Creator<SportModel> CREATOR = new Creator<SportModel>() 
	{
        @Override
        public SportModel createFromParcel(Parcel in) 
        {
            return new SportModel(in);
        }

        @Override
        public SportModel[] newArray(int size) 
        {
            return new SportModel[size];
        }
    };
	
	public String sport;
	public ArrayList<GameModel> games;
	
	public SportModel()
	{
		
	}
	
	protected SportModel(Parcel in)
	{
		// The sport string comes first and the game list second, mirroring writeToParcel; each
		// game is rebuilt through GameModel.CREATOR.
		sport = in.readString();
		games = in.createTypedArrayList(GameModel.CREATOR);
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(sport);
		dest.writeTypedList(games);
	}
	
	@Override
	public String toString() 
	{
		return "sport: " + sport + "\r\n" + "games:" + games;
	}
}
