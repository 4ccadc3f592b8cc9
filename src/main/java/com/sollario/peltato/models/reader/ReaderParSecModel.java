/*
 * Carries a status code, page-ad strings, a name and a list of ReaderSectionModel entries, and
 * moves them between Android components as a Parcel or through Java serialization. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, because a Parcel stores
 * values by position only.
 */
package com.sollario.peltato.models.reader;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ReaderParSecModel implements Parcelable, Serializable
{
	private static final long serialVersionUID = -6958428285431522532L;

	public int status;
	public String pagead_type;
	public String pagead_url;
	public String pagead_offlineImage;
	public String name;
	public ArrayList<ReaderSectionModel> sections;
	
	public static final Creator<ReaderParSecModel> CREATOR = new Creator<ReaderParSecModel>() 
	{
        @Override
        public ReaderParSecModel createFromParcel(Parcel in) 
        {
            return new ReaderParSecModel(in);
        }

        @Override
        public ReaderParSecModel[] newArray(int size) 
        {
            return new ReaderParSecModel[size];
        }
    };
    
    public ReaderParSecModel()
    {
    	
    }
    
    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side
     * shifts every later value into the wrong field.
     */
    protected ReaderParSecModel(Parcel in)
    {
    	status = in.readInt();
    	pagead_type = in.readString();
    	pagead_url = in.readString();
    	pagead_offlineImage = in.readString();
    	name = in.readString();
    	// Rebuilds each section through ReaderSectionModel.CREATOR; a null list written by
    	// writeTypedList comes back as null rather than as an empty list.
    	sections = in.createTypedArrayList(ReaderSectionModel.CREATOR);
    }
    
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(status);
		dest.writeString(pagead_type);
		dest.writeString(pagead_url);
		dest.writeString(pagead_offlineImage);
		dest.writeString(name);
		// The section list goes last, so new scalar fields can be added before it as long as the
		// constructor reads them at the same position.
		dest.writeTypedList(sections);
	}
    
	@Override
	public String toString() 
	{
		return "status: " + status + "\r\n" + "pagead_type: " + pagead_type + "\r\n" + "pagead_url: " + pagead_url + "\r\npagead_offlineImage: " + pagead_offlineImage + "\r\nsections: " + sections;
	}
}
