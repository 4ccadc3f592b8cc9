/*
 * Describes one section of a reader edition by a start page, an end page and a name, and supports
 * both Parcel and Java serialization; ReaderParSecModel writes and reads lists of it through
 * CREATOR.
 */
package com.sollario.peltato.models.reader;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ReaderSectionModel implements Parcelable, Serializable
{
	private static final long serialVersionUID = -6205474564204464308L;

	public int startpage;
	public int endpage;
	public String name;
	
	public static final Creator<ReaderSectionModel> CREATOR = new Creator<ReaderSectionModel>() 
	{
        @Override
        public ReaderSectionModel createFromParcel(Parcel in) 
        {
            return new ReaderSectionModel(in);
        }

        @Override
        public ReaderSectionModel[] newArray(int size) 
        {
            return new ReaderSectionModel[size];
        }
    };
    
    public ReaderSectionModel()
    {
    	
    }
    
    /**
     * Two ints and then one string, matching writeToParcel; the entries sit one after another
     * inside the parent's list, so a mismatch here corrupts every section that follows.
     */
    protected ReaderSectionModel(Parcel in)
    {
    	startpage = in.readInt();
    	endpage = in.readInt();
    	name = in.readString();
    }

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(startpage);
		dest.writeInt(endpage);
		dest.writeString(name);
	}
	
	@Override
	public String toString() 
	{
		return "startpage: " + startpage + "\r\n" + "endpage: " + endpage + "\r\n" + "name: " + name;
	}
}
