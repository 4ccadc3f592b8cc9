/*
 * Groups a date, a title, a link, an OmnitureModel and a list of SportModel entries, each of which
 * holds its own games. The whole tree can be passed as one Parcel, with the nested lists and the
 * OmnitureModel written inline, or sent through Java serialization.
 */
package com.sollario.peltato.models.scores;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.peltato.models.OmnitureModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ScoreModel implements Parcelable, Serializable
{
	private static final long serialVersionUID = -8279799491743517997L;

	public static final Creator<ScoreModel> CREATOR = new Creator<ScoreModel>() 
	{
        @Override
        public ScoreModel createFromParcel(Parcel in) 
        {
            return new ScoreModel(in);
        }

        @Override
        public ScoreModel[] newArray(int size) 
        {
            return new ScoreModel[size];
        }
    };

	public String date;
	public String title;
	public ArrayList<SportModel> sports;
	public OmnitureModel omniture;
	public String link;
	
	public ScoreModel()
	{
		
	}
	
	protected ScoreModel(Parcel in)
	{
		date = in.readString();
		title = in.readString();
    	sports = in.createTypedArrayList(SportModel.CREATOR);
    	// Passing OmnitureModel's class loader lets readParcelable resolve the class name that
    	// writeParcelable stored ahead of the object's contents.
    	omniture = in.readParcelable(OmnitureModel.class.getClassLoader());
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
		dest.writeString(date);
		dest.writeString(title);
		dest.writeTypedList(sports);
		// A null omniture is accepted here and is read back as null by readParcelable.
		dest.writeParcelable(omniture, flags);
		dest.writeString(link);
	}
	
	@Override
	public String toString() 
	{
		return "date: " + date + "\r\n" + "title:" + title + "\r\n" + "sports:" + sports + "\r\n" + "omniture:" + omniture + "\r\n" + "link:" + link;
	}
}
