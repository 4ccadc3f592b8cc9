/*
 * Holds the labels, colours and link for a login screen as eighteen nullable strings, with a
 * getter and setter for each. It can be carried inside ScreensModel through an Android Parcel, or
 * by Java serialization with a fixed serialVersionUID. The Parcel constructor and writeToParcel
 * share a layout of nineteen strings by position, in which passwordBackgroundColour appears at
 * position thirteen and again at the end. Both sides must change together.
 */
package com.sollario.peltato.newsdayv6.models.screens;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LoginScreenModel implements Parcelable, Serializable {
    /**
     * Java deserialization checks this fixed value, so stored instances still load after
     * compatible field changes, and any added field is left null.
     */
    private static final long serialVersionUID = 3277703019095133614L;

    private String bannerHeadline;
    private String loginText;
    private String passwordText;
    private String termsText;
    private String helpText;
    private String forgetPasswordText;
    private String forgetPasswordColour;
    /**
     * Stored as plain text; nothing here checks that it is a well-formed address.
     */
    private String forgetPasswordLink;
    private String loginButtonText;
    private String backgroundColour;
    private String buttonColour;
    private String buttonTextColour;
    private String passwordBackgroundColour;
    private String passwordBackgroundTextColour;
    private String textColour;
    private String subscribeWallText;
    private String subscribeButtonText;
    private String restoreText;

    /**
     * All fields start null, and no default labels or colours are supplied.
     */
    public LoginScreenModel() {
    }

    public String getBannerHeadline() {
        return bannerHeadline;
    }

    public void setBannerHeadline(String bannerHeadline) {
        this.bannerHeadline = bannerHeadline;
    }

    public String getLoginText() {
        return loginText;
    }

    public void setLoginText(String loginText) {
        this.loginText = loginText;
    }

    public String getPasswordText() {
        return passwordText;
    }

    public void setPasswordText(String passwordText) {
        this.passwordText = passwordText;
    }

    public String getTermsText() {
        return termsText;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setTermsText(String termsText) {
        this.termsText = termsText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public String getForgetPasswordText() {
        return forgetPasswordText;
    }

    public void setForgetPasswordText(String forgetPasswordText) {
        this.forgetPasswordText = forgetPasswordText;
    }

    public String getForgetPasswordColour() {
        return forgetPasswordColour;
    }

    public void setForgetPasswordColour(String forgetPasswordColour) {
        this.forgetPasswordColour = forgetPasswordColour;
    }

    public String getForgetPasswordLink() {
        return forgetPasswordLink;
    }

    public void setForgetPasswordLink(String forgetPasswordLink) {
        this.forgetPasswordLink = forgetPasswordLink;
    }

    public String getLoginButtonText() {
        return loginButtonText;
    }

    public void setLoginButtonText(String loginButtonText) {
        this.loginButtonText = loginButtonText;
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

    public String getPasswordBackgroundColour() {
        return passwordBackgroundColour;
    }

    public void setPasswordBackgroundColour(String passwordBackgroundColour) {
        this.passwordBackgroundColour = passwordBackgroundColour;
    }

    public String getPasswordBackgroundTextColour() {
        return passwordBackgroundTextColour;
    }

    public void setPasswordBackgroundTextColour(String passwordBackgroundTextColour) {
        this.passwordBackgroundTextColour = passwordBackgroundTextColour;
    }

    public String getTextColour() {
        return textColour;
    }

    public void setTextColour(String textColour) {
        this.textColour = textColour;
    }

    public String getSubscribeWallText() {
        return subscribeWallText;
    }

    public void setSubscribeWallText(String subscribeWallText) {
        this.subscribeWallText = subscribeWallText;
    }

    public String getSubscribeButtonText() {
        return subscribeButtonText;
    }

    public void setSubscribeButtonText(String subscribeButtonText) {
        this.subscribeButtonText = subscribeButtonText;
    }

    public String getRestoreText() {
        return restoreText;
    }

    public void setRestoreText(String restoreText) {
        this.restoreText = restoreText;
    }

    /**
     * Reads nineteen strings in the order writeToParcel writes them. If one side dropped the
     * trailing passwordBackgroundColour entry while the other kept it, the counts would differ,
     * and ScreensModel's following flag byte would be read from the wrong position.
     */
    protected LoginScreenModel(Parcel in) {
        bannerHeadline = in.readString();
        loginText = in.readString();
        passwordText = in.readString();
        termsText = in.readString();
        helpText = in.readString();
        forgetPasswordText = in.readString();
        forgetPasswordColour = in.readString();
        forgetPasswordLink = in.readString();
        loginButtonText = in.readString();
        backgroundColour = in.readString();
        buttonColour = in.readString();
        buttonTextColour = in.readString();
        passwordBackgroundColour = in.readString();
        passwordBackgroundTextColour = in.readString();
        textColour = in.readString();
        subscribeWallText = in.readString();
        subscribeButtonText = in.readString();
        restoreText = in.readString();
        // This is the second assignment of this field: it consumes the last string in the parcel
        // and replaces the value read earlier, which writeToParcel took from the same field.
        passwordBackgroundColour = in.readString();
    }

    /**
     * ScreensModel's readParcelable uses this to rebuild the nested login model.
     */
    public static final Creator<LoginScreenModel> CREATOR = new Creator<LoginScreenModel>() {
        @Override
        public LoginScreenModel createFromParcel(Parcel in) {
            return new LoginScreenModel(in);
        }

        @Override
        public LoginScreenModel[] newArray(int size) {
            return new LoginScreenModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each field in declaration order, then repeats passwordBackgroundColour once more;
        // the nineteen entries and their order define what the Parcel constructor reads.
        dest.writeString(bannerHeadline);
        dest.writeString(loginText);
        dest.writeString(passwordText);
        dest.writeString(termsText);
        dest.writeString(helpText);
        dest.writeString(forgetPasswordText);
        dest.writeString(forgetPasswordColour);
        dest.writeString(forgetPasswordLink);
        dest.writeString(loginButtonText);
        dest.writeString(backgroundColour);
        dest.writeString(buttonColour);
        dest.writeString(buttonTextColour);
        dest.writeString(passwordBackgroundColour);
        dest.writeString(passwordBackgroundTextColour);
        dest.writeString(textColour);
        dest.writeString(subscribeWallText);
        dest.writeString(subscribeButtonText);
        dest.writeString(restoreText);
        // This trailing copy is consumed by the constructor's final read, so keep both in step.
        dest.writeString(passwordBackgroundColour);
    }

    public String toString(){
        // Debug text with one CRLF-separated line per entry; passwordBackgroundColour is printed
        // twice and null fields show as "null".
        return "LoginScreenModel: " +
                "bannerHeadline: " + bannerHeadline +"\r\n" +
                "loginText: " + loginText+"\r\n" +
                "passwordText: " + passwordText+"\r\n" +
                "termsText: " + termsText+"\r\n" +
                "helpText: " + helpText+"\r\n" +
                "forgetPasswordText: " + forgetPasswordText+"\r\n" +
                "forgetPasswordColour: " + forgetPasswordColour+"\r\n" +
                "forgetPasswordLink: " + forgetPasswordLink+"\r\n" +
                "loginButtonText: " + loginButtonText+"\r\n" +
                "backgroundColour: " + backgroundColour+"\r\n" +
                "buttonColour: " + buttonColour+"\r\n" +
                "buttonTextColour: " + buttonTextColour+"\r\n" +
                "passwordBackgroundColour: " + passwordBackgroundColour+"\r\n" +
                "passwordBackgroundTextColour: " + passwordBackgroundTextColour+"\r\n" +
                "textColour: " + textColour+"\r\n" +
                "subscribeWallText: " + subscribeWallText+"\r\n" +
                "subscribeButtonText: " + subscribeButtonText+"\r\n" +
                "restoreText: " + restoreText+"\r\n" +
                "passwordBackgroundColour: " + passwordBackgroundColour;
    }
}
