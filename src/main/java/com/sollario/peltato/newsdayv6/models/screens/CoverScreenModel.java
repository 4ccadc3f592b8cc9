/*
 * Holds the text and colour settings for a cover screen as eleven nullable strings, with a getter
 * and setter for each. Colours are stored as raw strings, and nothing here checks their format.
 * The Parcel constructor and writeToParcel move the same eleven strings in the same order, and
 * Serializable with a fixed serialVersionUID covers Java serialization. When a field is added,
 * update both paths together.
 */
package com.sollario.peltato.newsdayv6.models.screens;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CoverScreenModel implements Parcelable, Serializable {
    /**
     * Java deserialization checks this value instead of a computed hash, so instances written
     * before a compatible field change still load, with any new field left null.
     */
    private static final long serialVersionUID = 9164234313245175143L;

    private String bannerHeadline;
    private String bannerText;
    private String logInButtonText;
    private String subscribeButtonText;
    private String continueButtonText;
    private String backgroundColour;
    private String buttonColour;
    private String buttonTextColour;
    private String textColour;
    private String restoreText;
    private String paywallText;

    /**
     * Every field stays null until its setter runs, so any getter can return null, including after
     * a parcel round trip of an unset instance.
     */
    public CoverScreenModel() {
    }

    public String getBannerHeadline() {
        return bannerHeadline;
    }

    public void setBannerHeadline(String bannerHeadline) {
        this.bannerHeadline = bannerHeadline;
    }

    public String getBannerText() {
        return bannerText;
    }

    public void setBannerText(String bannerText) {
        this.bannerText = bannerText;
    }

    public String getLogInButtonText() {
        return logInButtonText;
    }

    public void setLogInButtonText(String logInButtonText) {
        this.logInButtonText = logInButtonText;
    }

    public String getSubscribeButtonText() {
        return subscribeButtonText;
    }

    public void setSubscribeButtonText(String subscribeButtonText) {
        this.subscribeButtonText = subscribeButtonText;
    }

    public String getContinueButtonText() {
        return continueButtonText;
    }

    public void setContinueButtonText(String continueButtonText) {
        this.continueButtonText = continueButtonText;
    }

    public String getBackgroundColour() {
        return backgroundColour;
    }

    public void setBackgroundColour(String backgroundColour) {
        this.backgroundColour = backgroundColour;
    }

    public String getButtonColour() {
        return buttonColour;
    }

    public void setButtonColour(String buttonColour) {
        this.buttonColour = buttonColour;
    }

    public String getButtonTextColour() {
        return buttonTextColour;
    }

    public void setButtonTextColour(String buttonTextColour) {
        this.buttonTextColour = buttonTextColour;
    }

    public String getTextColour() {
        return textColour;
    }

    public void setTextColour(String textColour) {
        this.textColour = textColour;
    }

    public String getRestoreText() {
        return restoreText;
    }

    public void setRestoreText(String restoreText) {
        this.restoreText = restoreText;
    }

    public String getPaywallText() {
        return paywallText;
    }

    public void setPaywallText(String paywallText) {
        this.paywallText = paywallText;
    }

    /**
     * Reads the strings in the order writeToParcel writes them, from bannerHeadline to
     * paywallText; a mismatch moves every later value into the wrong field with no error raised.
     */
    protected CoverScreenModel(Parcel in) {
        bannerHeadline = in.readString();
        bannerText = in.readString();
        logInButtonText = in.readString();
        subscribeButtonText = in.readString();
        continueButtonText = in.readString();
        backgroundColour = in.readString();
        buttonColour = in.readString();
        buttonTextColour = in.readString();
        textColour = in.readString();
        restoreText = in.readString();
        paywallText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout the constructor above depends on; null values round-trip
        // as null.
        dest.writeString(bannerHeadline);
        dest.writeString(bannerText);
        dest.writeString(logInButtonText);
        dest.writeString(subscribeButtonText);
        dest.writeString(continueButtonText);
        dest.writeString(backgroundColour);
        dest.writeString(buttonColour);
        dest.writeString(buttonTextColour);
        dest.writeString(textColour);
        dest.writeString(restoreText);
        dest.writeString(paywallText);

    }

    @Override
    public int describeContents() {
        // Zero, since only strings are written and no file descriptors.
        return 0;
    }

    /**
     * ScreensModel's readParcelable call uses this, with this class's loader, to rebuild the
     * nested cover model.
     */
    public static final Creator<CoverScreenModel> CREATOR = new Creator<CoverScreenModel>() {
        @Override
        public CoverScreenModel createFromParcel(Parcel in) {
            return new CoverScreenModel(in);
        }

        @Override
        public CoverScreenModel[] newArray(int size) {
            return new CoverScreenModel[size];
        }
    };

    public String toString(){
        // Debug text; the class prefix runs straight into the first label, and CRLF separates the
        // later entries.
        return  "CoverScreenModel: " +
                "bannerHeadline: " + bannerHeadline +"\r\n" +
                "bannerText: " + bannerText +"\r\n" +
                "logInButtonText: " + logInButtonText +"\r\n" +
                "subscribeButtonText: " + subscribeButtonText +"\r\n" +
                "continueButtonText: " + continueButtonText +"\r\n" +
                "backgroundColour: " + backgroundColour +"\r\n" +
                "buttonColour: " + buttonColour +"\r\n" +
                "buttonTextColour: " + buttonTextColour +"\r\n" +
                "textColour: " + textColour +"\r\n" +
                "restoreText: " + restoreText +"\r\n" +
                "paywallText: " + paywallText;
    }
}
