/*
 * Bundles a cover screen model, a login screen model and an isEmpty flag so the group can travel
 * through an Android Parcel or through Java serialization. CREATOR rebuilds an instance by calling
 * the Parcel constructor, which mirrors writeToParcel field for field. The no-argument constructor
 * leaves both screen models null, and callers fill them in through the setters.
 */
package com.sollario.peltato.models.screens;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Serializable covers all three fields, including isEmpty, and the parcel carries them too.
 */
public class ScreensModel implements Parcelable, Serializable {

    /**
     * Fixed serialization id; changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -5705179545814671922L;
    private CoverScreenModel coverScreenModel;
    private LoginScreenModel loginScreenModel;

    /**
     * Starts true, and neither screen-model setter touches it, so callers must call
     * setIsEmpty(false) themselves once they add content.
     */
    private boolean isEmpty = true;

    public ScreensModel() {
        isEmpty = true;
    }

    /**
     * Reads must stay in the order writeToParcel writes them. isEmpty is read from the parcel
     * after the two screen models.
     */
    protected ScreensModel(Parcel in) {
        coverScreenModel = in.readParcelable(CoverScreenModel.class.getClassLoader());
        loginScreenModel = in.readParcelable(LoginScreenModel.class.getClassLoader());
        // The flag travels as a single byte, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        isEmpty = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild ScreensModel
     * instances and arrays from a parcel.
     */
    public static final Creator<ScreensModel> CREATOR = new Creator<ScreensModel>() {
        @Override
        public ScreensModel createFromParcel(Parcel in) {
            return new ScreensModel(in);
        }

        @Override
        public ScreensModel[] newArray(int size) {
            return new ScreensModel[size];
        }
    };

    public CoverScreenModel getCoverScreenModel() {
        return coverScreenModel;
    }

    public void setCoverScreenModel(CoverScreenModel coverScreenModel) {
        this.coverScreenModel = coverScreenModel;
    }



    public LoginScreenModel getLoginScreenModel() {
        return loginScreenModel;
    }

    public void setLoginScreenModel(LoginScreenModel loginScreenModel) {
        this.loginScreenModel = loginScreenModel;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setIsEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either screen model may be null here; writeParcelable records a null marker that
        // readParcelable turns back into null.
        dest.writeParcelable(coverScreenModel, flags);
        dest.writeParcelable(loginScreenModel, flags);
        dest.writeByte((byte) (isEmpty ? 1 : 0));
    }

    @Override
    public String toString() {
        // isEmpty is left out of this text, so two instances that differ only in the flag print
        // alike.
        return "ScreensModel: " + "coverScreenModel: " + coverScreenModel
                + "\r\n" + "loginScreenModel: " + loginScreenModel;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }
}
