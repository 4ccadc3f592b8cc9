/*
 * Holds the texts and button colors for a paywall prompt and its preview, plus a blocking state,
 * behind getters and setters. Values move as a Parcel or through Java serialization, and the
 * Parcel constructor reads the ten strings in the order writeToParcel writes them. Only setBlock
 * has a non-null default.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PaywallModel implements Parcelable, Serializable {
    private static final long serialVersionUID = -7168679508910992335L;

    public static final Parcelable.Creator<PaywallModel> CREATOR = new Parcelable.Creator<PaywallModel>() {
        public PaywallModel createFromParcel(Parcel in) {
            return new PaywallModel(in);
        }

        public PaywallModel[] newArray(int size) {
            return new PaywallModel[size];
        }
    };

    /**
     * These fields are private and are reached through the getter and setter pairs below.
     */
    private String header;
    private String buttonText;
    private String paywallText;
    private String loginText;
    private String paywallBtnColor;
    private String loginBtnColor;
    private String previewHeader;
    private String previewText;
    private String previewBtnColor;
    /**
     * Instances made with the no-argument constructor start with "none". An instance built from a
     * Parcel takes the parceled value instead.
     */
    private String setBlock = "none";

    public PaywallModel() {}

    /**
     * Reads header first and setBlock last. This sequence must stay in step with writeToParcel, or
     * values land in the wrong fields, for example a button color in a text field.
     */
    protected PaywallModel(Parcel in) {
        header = in.readString();
        buttonText = in.readString();
        paywallText = in.readString();
        loginText = in.readString();
        paywallBtnColor = in.readString();
        loginBtnColor = in.readString();
        previewHeader = in.readString();
        previewText = in.readString();
        previewBtnColor = in.readString();
        setBlock = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(header);
        dest.writeString(buttonText);
        dest.writeString(paywallText);
        dest.writeString(loginText);
        dest.writeString(paywallBtnColor);
        dest.writeString(loginBtnColor);
        dest.writeString(previewHeader);
        dest.writeString(previewText);
        dest.writeString(previewBtnColor);
        dest.writeString(setBlock);
    }

    /**
     * Each getter returns the stored reference unchanged, so an unset field yields null. The
     * exception is getSetBlock, which yields "none" until it is changed.
     */
    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getPaywallText() {
        return paywallText;
    }

    public void setPaywallText(String paywallText) {
        this.paywallText = paywallText;
    }

    public String getLoginText() {
        return loginText;
    }

    public void setLoginText(String loginText) {
        this.loginText = loginText;
    }

    public String getPaywallBtnColor() {
        return paywallBtnColor;
    }

    public void setPaywallBtnColor(String paywallBtnColor) {
        this.paywallBtnColor = paywallBtnColor;
    }

    public String getLoginBtnColor() {
        return loginBtnColor;
    }

    public void setLoginBtnColor(String loginBtnColor) {
        this.loginBtnColor = loginBtnColor;
    }

    public String getPreviewHeader() {
        return previewHeader;
    }

    public void setPreviewHeader(String previewHeader) {
        this.previewHeader = previewHeader;
    }

    public String getPreviewText() {
        return previewText;
    }

    public void setPreviewText(String previewText) {
        this.previewText = previewText;
    }

    public String getPreviewBtnColor() {
        return previewBtnColor;
    }

    public void setPreviewBtnColor(String previewBtnColor) {
        this.previewBtnColor = previewBtnColor;
    }

    public String getSetBlock() {
        return setBlock;
    }

    /**
     * Stores the value as given, null included, and replaces the "none" default.
     */
    public void setSetBlock(String setBlock) {
        this.setBlock = setBlock;
    }
}
