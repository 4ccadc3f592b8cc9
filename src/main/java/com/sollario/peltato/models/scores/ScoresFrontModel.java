/*
 * Wraps a list of ScoreModel entries so that all the scores data can be handed over as one Parcel
 * or one serialized object; each nested level writes and reads its own part.
 */
package com.sollario.peltato.models.scores;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ScoresFrontModel implements Parcelable, Serializable
{
	private static final long serialVersionUID = 7965538601668518463L;

	public static final Creator<ScoresFrontModel> CREATOR = new Creator<ScoresFrontModel>() 
	{
        @Override
        public ScoresFrontModel createFromParcel(Parcel in) 
        {
            return new ScoresFrontModel(in);
        }

        @Override
        public ScoresFrontModel[] newArray(int size) 
        {
            return new ScoresFrontModel[size];
        }
    };
	
	public ArrayList<ScoreModel> scores;
	
	public ScoresFrontModel()
	{
		
	}
	
	protected ScoresFrontModel(Parcel in)
	{
		// A null list written by writeTypedList is read back as null, so callers have to handle a
		// missing scores list as well as an empty one.
		scores = in.createTypedArrayList(ScoreModel.CREATOR);
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeTypedList(scores);
	}
	
	@Override
	public String toString() 
	{
		return "scores: " + scores;
	}
}
