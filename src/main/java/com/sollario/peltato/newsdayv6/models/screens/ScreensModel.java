/*
 * Bundles a CoverScreenModel and a LoginScreenModel with an isEmpty flag, and carries them through
 * an Android Parcel or Java serialization. The flag starts true and changes only through
 * setIsEmpty, so setting either screen model leaves it as it was. The parcel holds the cover
 * model, then the login model, then the flag as one byte.
 */
package com.sollario.peltato.newsdayv6.models.screens;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ScreensModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -5705179545814671922L;

    private boolean isEmpty = true;
    private CoverScreenModel coverScreenModel;
    private LoginScreenModel loginScreenModel;

    public ScreensModel() {
    }

    protected ScreensModel(Parcel in) {
        // Each nested model is read with its own class loader and comes back null if null was
        // written. The flag byte below is found correctly only if the login model reads exactly
        // the strings it wrote.
        this.coverScreenModel = in.readParcelable(CoverScreenModel.class.getClassLoader());
        this.loginScreenModel = in.readParcelable(LoginScreenModel.class.getClassLoader());
        // Any nonzero byte reads as true, and writeToParcel only ever writes 1 or 0.
        this.isEmpty = in.readByte() != 0;
    }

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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(coverScreenModel,flags);
        dest.writeParcelable(loginScreenModel,flags);
        dest.writeByte((byte) (isEmpty ? 1 : 0));
    }

    public String toString(){
        return "ScreensModel: " +
                "coverScreenModel: " + coverScreenModel + "\r\n" +
                "loginScreenModel: " + loginScreenModel;
    }
}
