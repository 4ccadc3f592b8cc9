/*
 * Extends StubModel with a gallery: a list of PhotoModel images, a gallery size string and a
 * photo-list flag. Instances are built empty, deep-copied from another instance, or rebuilt from a
 * Parcel through CREATOR. writeToParcel emits the StubModel fields first, then images, gallerysize
 * and the flag, in the same order the Parcel constructor reads them back.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoStubModel extends StubModel implements Parcelable, Serializable {

    private static final long serialVersionUID = -7952256949973073440L;

    public ArrayList<PhotoModel> images;
    public String gallerysize;
    public boolean mIsPhotoList;

    public PhotoStubModel() {
    }

    /**
     * Copies the parent fields through StubModel's copy constructor, then copies each image with
     * PhotoModel's copy constructor so the two lists share no image objects; a null source leaves
     * the subclass fields at their defaults.
     */
    public PhotoStubModel(PhotoStubModel stubModel) {
        super(stubModel);
        if (stubModel != null) {
            if (stubModel.images != null) {
                images = new ArrayList<>();
                for (PhotoModel image : stubModel.images) {
                    images.add(new PhotoModel(image));
                }
                images.trimToSize();
            }
            gallerysize = stubModel.gallerysize;
            mIsPhotoList = stubModel.mIsPhotoList;
        }
    }

    /**
     * Reads only the StubModel part from the Parcel; the gallery fields come from the arguments
     * rather than from the Parcel.
     */
    public PhotoStubModel(Parcel in, ArrayList<PhotoModel> images, String gallerysize, boolean isPhotoList) {
        super(in);

        this.images = images;
        this.gallerysize = gallerysize;
        this.mIsPhotoList = isPhotoList;
    }

    protected PhotoStubModel(Parcel in) {
        super(in);

        images = in.createTypedArrayList(PhotoModel.CREATOR);
        gallerysize = in.readString();
        mIsPhotoList = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(images);
        dest.writeString(gallerysize);
        dest.writeByte((byte) (mIsPhotoList ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoStubModel> CREATOR = new Creator<PhotoStubModel>() {
        @Override
        public PhotoStubModel createFromParcel(Parcel in) {
            return new PhotoStubModel(in);
        }

        @Override
        public PhotoStubModel[] newArray(int size) {
            return new PhotoStubModel[size];
        }
    };

    @Override
    public String toString() {
        return super.toString() + "\r\ngallerysize: " + gallerysize;
    }
}
