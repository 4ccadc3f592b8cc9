/*
 * Holds the strings that configure a paywall screen: its header, body and button texts, a login
 * prompt, a preview variant and button colours, plus a setBlock value that starts as "none".
 * Android components pass instances as a Parcel. writeToParcel writes the ten strings in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Any new field must therefore go in at the same position in both methods. The class is also
 * Serializable through Java's default field serialization, and the getters and setters are the
 * only other access to the private fields.
 */
package com.sollario.peltato.newsdayv6.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * PaywallModel.
 */

public class PaywallModel implements Parcelable, Serializable {

    /**
     * Fixed so that Java serialization keeps accepting stored instances after the class is
     * recompiled; changing it makes those stored forms unreadable.
     */
    private static final long serialVersionUID = -7168679508910992335L;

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
     * Only the no-argument constructor keeps this "none" default. A parceled copy gets whatever
     * string was written, and that can be null.
     */
    private String setBlock = "none";

    public PaywallModel() {
        /* STUB */
    }

    /**
     * Reads in the exact order writeToParcel writes. Swapping two lines here would silently put
     * each string into the other's field.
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

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * Parcel, so it must stay public, static and named CREATOR.
     */
    public static final Creator<PaywallModel> CREATOR = new Creator<PaywallModel>() {
        @Override
        public PaywallModel createFromParcel(Parcel in) {
            return new PaywallModel(in);
        }

        @Override
        public PaywallModel[] newArray(int size) {
            return new PaywallModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are among the parceled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract read by the Parcel constructor, starting with
        // header and ending with setBlock.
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
     * getHeader.
     *
     * @return String
     */
    public String getHeader() {
        return header;
    }

    /**
     * setHeader.
     *
     * @param header String
     */
    public void setHeader(final String header) {
        this.header = header;
    }

    /**
     * getButtonText.
     *
     * @return String
     */
    public String getButtonText() {
        return buttonText;
    }

    /**
     * setButtonText.
     *
     * @param buttonText String
     */
    public void setButtonText(final String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * getPaywallText.
     *
     * @return String
     */
    public String getPaywallText() {
        return paywallText;
    }

    /**
     * setPaywallText.
     *
     * @param paywallText String
     */
    public void setPaywallText(final String paywallText) {
        this.paywallText = paywallText;
    }

    /**
     * getLoginText.
     *
     * @return String
     */
    public String getLoginText() {
        return loginText;
    }

    /**
     * setLoginText.
     *
     * @param loginText String
     */
    public void setLoginText(final String loginText) {
        this.loginText = loginText;
    }

    /**
     * getPaywallBtnColor.
     *
     * @return String
     */
    public String getPaywallBtnColor() {
        return paywallBtnColor;
    }

    /**
     * setPaywallBtnColor.
     *
     * @param paywallBtnColor String
     */
    public void setPaywallBtnColor(final String paywallBtnColor) {
        this.paywallBtnColor = paywallBtnColor;
    }

    /**
     * getLoginBtnColor.
     *
     * @return String
     */
    public String getLoginBtnColor() {
        return loginBtnColor;
    }

    /**
     * setLoginBtnColor.
     *
     * @param loginBtnColor String
     */
    public void setLoginBtnColor(final String loginBtnColor) {
        this.loginBtnColor = loginBtnColor;
    }

    /**
     * getPreviewHeader.
     *
     * @return String
     */
    public String getPreviewHeader() {
        return previewHeader;
    }

    /**
     * setPreviewHeader.
     *
     * @param previewHeader String
     */
    public void setPreviewHeader(final String previewHeader) {
        this.previewHeader = previewHeader;
    }

    /**
     * getPreviewText.
     *
     * @return String
     */
    public String getPreviewText() {
        return previewText;
    }

    /**
     * setPreviewText.
     *
     * @param previewText String
     */
    public void setPreviewText(final String previewText) {
        this.previewText = previewText;
    }

    /**
     * getPreviewBtnColor.
     *
     * @return String
     */
    public String getPreviewBtnColor() {
        return previewBtnColor;
    }

    /**
     * setPreviewBtnColor.
     *
     * @param previewBtnColor String
     */
    public void setPreviewBtnColor(final String previewBtnColor) {
        this.previewBtnColor = previewBtnColor;
    }


    /**
     * Returns "none" for a freshly constructed model until setSetBlock is called.
     */
    public String getSetBlock() {
        return setBlock;
    }

    public void setSetBlock(String setBlock) {
        this.setBlock = setBlock;
    }
}
