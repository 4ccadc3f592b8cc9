/*
 * Extends StubModel with a list of PhotoModel items, a gallery size string and a flag telling a
 * single photo apart from a list. Each constructor and writeToParcel handles the inherited
 * StubModel fields first through super, then this class's three fields. The Parcel data is
 * therefore the StubModel layout followed by the photo list, gallerysize and one flag byte. The
 * copy constructor builds new PhotoModel objects, so changes to a copy's photos do not reach the
 * source's photos.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * PhotoStubModel.
 *
 */
public class PhotoStubModel extends StubModel implements Parcelable, Serializable {

    private static final long serialVersionUID = -7952256949973073440L;
    /**
     * Can be null. The copy constructor keeps null as null rather than creating an empty list.
     */
    public ArrayList<PhotoModel> images;
    public String gallerysize;
    /**
     * This stub model can be either a regular photo or a
     * list of photos
     */
    public boolean mIsPhotoList;

    public PhotoStubModel() {
        /* STUB */
    }

    /**
     * PhotoStubModel.
     *
     * @param stubModel PhotoStubModel
     */
    public PhotoStubModel(final PhotoStubModel stubModel) {
        // Copies the inherited fields first; StubModel also accepts null.
        super(stubModel);
        if (stubModel != null) {
            if (stubModel.images != null) {
                // Copies each photo with its own copy constructor. A source list of two photos
                // gives a new list holding two new PhotoModel objects.
                this.images = new ArrayList<>();
                for (final PhotoModel im : stubModel.images) {
                    this.images.add(new PhotoModel(im));
                }
                // Shrinks the backing array to the copied size, since the list is not expected to
                // grow.
                this.images.trimToSize();
            }
            this.gallerysize = stubModel.gallerysize;
            this.mIsPhotoList = stubModel.mIsPhotoList;
        }
    }

    /**
     * Reads only the StubModel fields from the parcel and takes the photo fields from the
     * arguments. The list reference is stored as given, not copied.
     */
    public PhotoStubModel(final Parcel in,
                          final ArrayList<PhotoModel> images,
                          final String gallerysize,
                          final boolean isPhotoList) {
        super(in);
        this.images = images;
        this.gallerysize = gallerysize;
        this.mIsPhotoList = isPhotoList;
    }

    protected PhotoStubModel(Parcel in) {
        super(in);
        // Rebuilds the list with PhotoModel.CREATOR, matching writeTypedList in writeToParcel.
        this.images = in.createTypedArrayList(PhotoModel.CREATOR);
        this.gallerysize = in.readString();
        // A Parcel has no boolean write here, so the flag travels as one byte: 1 for true and 0
        // for false.
        this.mIsPhotoList = in.readByte() != 0;
    }

    public static final Creator<PhotoStubModel> CREATOR = new Creator<PhotoStubModel>() {
        @Override
        public PhotoStubModel createFromParcel(final Parcel in) {
            return new PhotoStubModel(in);
        }

        @Override
        public PhotoStubModel[] newArray(final int size) {
            return new PhotoStubModel[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Super must run first because the Parcel constructor calls super(in) before it reads this
        // class's fields.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.images);
        dest.writeString(this.gallerysize);
        dest.writeByte((byte) (this.mIsPhotoList ? 1 : 0));
    }

    @Override
    public String toString() {
        return super.toString() + "\r\n" +
                "gallerysize: " + this.gallerysize;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
