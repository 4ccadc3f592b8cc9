/*
 * Holds the texts and colours of a cover screen: the banner headline and text, the labels of the
 * log-in, subscribe and continue buttons, the restore and paywall texts, and colour values for the
 * background, buttons, button text and other text. Its fields are private and reached through
 * getters and setters that store and return values unchanged. The model can be passed between
 * components as a Parcel of eleven strings or sent through Java serialization.
 */
package com.sollario.peltato.models.screens;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CoverScreenModel implements Parcelable, Serializable
{
	private static final long serialVersionUID = 9164234313245175143L;

	/**
	 * Rebuilds instances from a Parcel for Android components; newArray only allocates an array of
	 * nulls.
	 */
	public static final Creator<CoverScreenModel> CREATOR = new Creator<CoverScreenModel>()
	{
		@Override
		public CoverScreenModel createFromParcel(Parcel in)
		{
			return new CoverScreenModel(in);
		}

		@Override
		public CoverScreenModel[] newArray(int size)
		{
			return new CoverScreenModel[size];
		}
	};

	private String bannerHeadline;
	private String bannerText;
	private String logInButtonText;
	private String subscribeButtonText;
	private String continueButtonText;
	/**
	 * Colours are kept as strings exactly as given; nothing here parses or checks them, so the
	 * code that applies them must cope with a malformed or null value.
	 */
	private String backgroundColour;
	private String buttonColour;
	private String buttonTextColour;
	private String textColour;
	private String restoreText;
	private String paywallText;

	public CoverScreenModel()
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

	public String getBannerText()
	{
		return bannerText;
	}

	public void setBannerText(String bannerText)
	{
		this.bannerText = bannerText;
	}

	public String getLogInButtonText()
	{
		return logInButtonText;
	}

	public void setLogInButtonText(String logInButtonText)
	{
		this.logInButtonText = logInButtonText;
	}

	public String getSubscribeButtonText()
	{
		return subscribeButtonText;
	}

	public void setSubscribeButtonText(String subscribeButtonText)
	{
		this.subscribeButtonText = subscribeButtonText;
	}

	public String getContinueButtonText()
	{
		return continueButtonText;
	}

	public void setContinueButtonText(String continueButtonText)
	{
		this.continueButtonText = continueButtonText;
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

	public String getTextColour()
	{
		return textColour;
	}

	public void setTextColour(String textColour)
	{
		this.textColour = textColour;
	}

	public String getRestoreText()
	{
		return restoreText;
	}

	public void setRestoreText(String restoreText)
	{
		this.restoreText = restoreText;
	}

	public String getPaywallText()
	{
		return paywallText;
	}

	public void setPaywallText(String paywallText)
	{
		this.paywallText = paywallText;
	}

	/**
	 * Reads eleven strings in the order writeToParcel writes them; any field added to the class
	 * must take the same position in both methods, or every value after it shifts into the wrong
	 * field.
	 */
	protected CoverScreenModel(Parcel in)
	{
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
	public int describeContents()
	{
		return 0;
	}

	/**
	 * flags goes unused because every field is a plain string and no nested Parcelable is written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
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

	/**
	 * Each field after the class label is separated by CRLF, and the first field follows the label
	 * on the same line; null fields print as the text null.
	 */
	@Override
	public String toString()
	{
		return "CoverScreenModel: " +
				"bannerHeadline: " + bannerHeadline + "\r\n" +
				"bannerText: " + bannerText + "\r\n" +
				"logInButtonText: " + logInButtonText + "\r\n" +
				"subscribeButtonText: " + subscribeButtonText + "\r\n" +
				"continueButtonText: " + continueButtonText + "\r\n" +
				"backgroundColour: " + backgroundColour + "\r\n" +
				"buttonColour: " + buttonColour + "\r\n" +
				"buttonTextColour: " + buttonTextColour + "\r\n" +
				"textColour: " + textColour + "\r\n" +
				"restoreText: " + restoreText + "\r\n" +
				"paywallText: " + paywallText;
	}

}
