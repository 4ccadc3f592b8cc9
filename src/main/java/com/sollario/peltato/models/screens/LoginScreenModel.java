/*
 * Holds the texts, link and colours of a login screen: the banner headline, field prompts, terms
 * and help texts, the forgotten-password text, colour and link, the login, subscribe and restore
 * labels, and colours for the background, buttons, button text, the password area and its text,
 * and other text. Fields are private and exposed through getters and setters that store and return
 * values unchanged. The model can be passed as a Parcel or sent through Java serialization; the
 * Parcel layout is a fixed sequence of strings that writeToParcel and the Parcel constructor
 * share.
 */
package com.sollario.peltato.models.screens;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LoginScreenModel implements Parcelable, Serializable
{
	private static final long serialVersionUID = 3277703019095133614L;

	/**
	 * Android uses this to rebuild a model from a Parcel; newArray only allocates an array of
	 * nulls.
	 */
	public static final Creator<LoginScreenModel> CREATOR = new Creator<LoginScreenModel>()
	{
		@Override
		public LoginScreenModel createFromParcel(Parcel in)
		{
			return new LoginScreenModel(in);
		}

		@Override
		public LoginScreenModel[] newArray(int size)
		{
			return new LoginScreenModel[size];
		}
	};

	private String bannerHeadline;
	private String loginText;
	private String passwordText;
	private String termsText;
	private String helpText;
	private String forgetPasswordText;
	private String forgetPasswordColour;
	/**
	 * The link is stored as a string exactly as given; nothing here checks that it forms a valid
	 * URL.
	 */
	private String forgetPasswordLink;
	private String loginButtonText;
	private String backgroundColour;
	private String buttonColour;
	private String buttonTextColour;
	/**
	 * This field takes two slots in the Parcel layout, the thirteenth and the nineteenth, in both
	 * writeToParcel and the Parcel constructor.
	 */
	private String passwordBackgroundColour;
	private String passwordBackgroundTextColour;
	private String textColour;
	private String subscribeWallText;
	private String subscribeButtonText;
	private String restoreText;

	public LoginScreenModel()
	{

	}

	public String getBannerHeadline()
	{
		return bannerHeadline;
	}

	public void setBannerHeadline(String bannerHeadline)
	{
		this.bannerHeadline = bannerHeadline;
	}

	public String getLoginText()
	{
		return loginText;
	}

	public void setLoginText(String loginText)
	{
		this.loginText = loginText;
	}

	public String getPasswordText()
	{
		return passwordText;
	}

	public void setPasswordText(String passwordText)
	{
		this.passwordText = passwordText;
	}

	public String getTermsText()
	{
		return termsText;
	}

	/**
	 * The terms and help accessors are declared in mixed order but work like the others, each
	 * returning or replacing exactly one field.
	 */
	public String getHelpText()
	{
		return helpText;
	}


	public void setTermsText(String termsText)
	{
		this.termsText = termsText;
	}

	public void setHelpText(String helpText)
	{
		this.helpText = helpText;
	}

	public String getForgetPasswordText()
	{
		return forgetPasswordText;
	}

	public void setForgetPasswordText(String forgetPasswordText)
	{
		this.forgetPasswordText = forgetPasswordText;
	}

	public String getForgetPasswordColour()
	{
		return forgetPasswordColour;
	}

	public void setForgetPasswordColour(String forgetPasswordColour)
	{
		this.forgetPasswordColour = forgetPasswordColour;
	}

	public String getForgetPasswordLink()
	{
		return forgetPasswordLink;
	}

	public void setForgetPasswordLink(String forgetPasswordLink)
	{
		this.forgetPasswordLink = forgetPasswordLink;
	}

	public String getLoginButtonText()
	{
		return loginButtonText;
	}

	public void setLoginButtonText(String loginButtonText)
	{
		this.loginButtonText = loginButtonText;
	}

	public String getBackgroundColour()
	{
		return backgroundColour;
	}

	public void setBackgroundColour(String backgroundColour)
	{
		this.backgroundColour = backgroundColour;
	}

	public String getButtonColour()
	{
		return buttonColour;
	}

	public void setButtonColour(String buttonColour)
	{
		this.buttonColour = buttonColour;
	}

	public String getButtonTextColour()
	{
		return buttonTextColour;
	}

	public void setButtonTextColour(String buttonTextColour)
	{
		this.buttonTextColour = buttonTextColour;
	}

	public String getPasswordBackgroundColour()
	{
		return passwordBackgroundColour;
	}

	public void setPasswordBackgroundColour(String passwordBackgroundColour)
	{
		this.passwordBackgroundColour = passwordBackgroundColour;
	}

	public String getPasswordBackgroundTextColour()
	{
		return passwordBackgroundTextColour;
	}

	public void setPasswordBackgroundTextColour(String passwordBackgroundTextColour)
	{
		this.passwordBackgroundTextColour = passwordBackgroundTextColour;
	}

	public String getTextColour()
	{
		return textColour;
	}

	public void setTextColour(String textColour)
	{
		this.textColour = textColour;
	}

	public String getSubscribeWallText()
	{
		return subscribeWallText;
	}

	public void setSubscribeWallText(String subscribeWallText)
	{
		this.subscribeWallText = subscribeWallText;
	}

	public String getSubscribeButtonText()
	{
		return subscribeButtonText;
	}

	public void setSubscribeButtonText(String subscribeButtonText)
	{
		this.subscribeButtonText = subscribeButtonText;
	}

	public String getRestoreText()
	{
		return restoreText;
	}

	public void setRestoreText(String restoreText)
	{
		this.restoreText = restoreText;
	}

	/**
	 * Reads nineteen strings in the order writeToParcel writes them. passwordBackgroundColour is
	 * read at the thirteenth and the nineteenth position, so the second read replaces the first;
	 * writeToParcel writes the same field at both positions, so the two values match. Removing or
	 * moving either occurrence on one side only would shift the values that follow into the wrong
	 * fields.
	 */
	protected LoginScreenModel(Parcel in)
	{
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
		passwordBackgroundColour = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes nineteen strings, with passwordBackgroundColour repeated at the end. For example, a
	 * model with only bannerHeadline set writes that string followed by eighteen nulls, and
	 * reading it back gives an equal set of fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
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
		dest.writeString(passwordBackgroundColour);
	}

	/**
	 * Prints each field after the class label, separated by CRLF, with passwordBackgroundColour
	 * listed twice as in the Parcel layout; null fields print as the text null.
	 */
	@Override
	public String toString()
	{
		return "LoginScreenModel: " +
				"bannerHeadline: " + bannerHeadline + "\r\n" +
				"loginText: " + loginText + "\r\n" +
				"passwordText: " + passwordText + "\r\n" +
				"termsText: " + termsText + "\r\n" +
				"helpText: " + helpText + "\r\n" +
				"forgetPasswordText: " + forgetPasswordText + "\r\n" +
				"forgetPasswordColour: " + forgetPasswordColour + "\r\n" +
				"forgetPasswordLink: " + forgetPasswordLink + "\r\n" +
				"loginButtonText: " + loginButtonText + "\r\n" +
				"backgroundColour: " + backgroundColour + "\r\n" +
				"buttonColour: " + buttonColour + "\r\n" +
				"buttonTextColour: " + buttonTextColour + "\r\n" +
				"passwordBackgroundColour: " + passwordBackgroundColour + "\r\n" +
				"passwordBackgroundTextColour: " + passwordBackgroundTextColour + "\r\n" +
				"textColour: " + textColour + "\r\n" +
				"subscribeWallText: " + subscribeWallText + "\r\n" +
				"subscribeButtonText: " + subscribeButtonText + "\r\n" +
				"restoreText: " + restoreText + "\r\n" +
				"passwordBackgroundColour: " + passwordBackgroundColour;
	}

}
