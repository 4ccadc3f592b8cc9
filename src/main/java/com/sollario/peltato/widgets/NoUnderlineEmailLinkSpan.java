/*
 * Clickable text span that routes a tapped link by its text. "tel:" opens the dialler, and an
 * email address opens a send intent. YouTube links open the YouTube app or the plain link, and
 * anything else loads in the app's webview screen. The link is drawn without underline, in mColour
 * when set.
 */
package com.sollario.peltato.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.activities.Activity_WebviewHolder;
import com.sollario.peltato.fragments.Fragment_Webview;
import com.sollario.peltato.models.ArticleModel;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoEnums;

public class NoUnderlineEmailLinkSpan extends ClickableSpan 
{
	protected String mURL = null;
	/**
	 * -1 keeps the link colour the base span applies; any other value replaces it.
	 */
	protected int mColour = -1;
	/**
	 * Optional; supplies tracking data, and an ArticleModel also fills the email subject and body.
	 */
	protected StubModel mStubModel;
	protected PeltatoEnums.OmnitureSource source;

	public NoUnderlineEmailLinkSpan(@NonNull String url, int colour, StubModel stubModel, PeltatoEnums.OmnitureSource source) 
	{
		this.mURL = url;
		this.mColour = colour;
		this.mStubModel = stubModel;
		this.source = source;
	}


	@Override
	public void onClick(@NonNull View widget)
	{
		try 
		{
			Uri linkURI = Uri.parse(mURL);
			Context res = widget.getContext();
			OmnitureModel omniture = (mStubModel != null) ? mStubModel.omniture : null;

			// Order of checks matters: a URL with "@" anywhere is taken as email before the
			// YouTube check runs.
			if (mURL.startsWith("tel:"))
			{
				Intent intent = new Intent(Intent.ACTION_DIAL, linkURI);
				res.startActivity(intent);
			}
			else if (mURL.contains("@") || mURL.startsWith("mailto:"))
			{
				//compose an e-mail to the linked address
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND, linkURI);
				emailIntent.setType("text/plain");
				emailIntent.putExtra("com.android.browser.application_id", res.getPackageName());
				
				String[] sLinkBits = mURL.split("\\?");
				if(!TextUtils.isEmpty(sLinkBits[0])){
					String sEmailAddress = sLinkBits[0].startsWith("mailto:") ? sLinkBits[0].substring(7) : sLinkBits[0];
					if(!TextUtils.isEmpty(sEmailAddress)) 
					{
						final String[] sendTo = {sEmailAddress};
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, sendTo);
					}
				}
				// For articles the subject is the title and the body is the share link plus a
				// blank line, each empty when absent.
				if(mStubModel instanceof ArticleModel) 
				{
					ArticleModel article = (ArticleModel)mStubModel;
					String shareLink = "";
					if(article.shareLink != null) 
					{
						shareLink = article.shareLink + "\n\n";
					}

					String shareTitle = article.title != null ? article.title : "";
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,Html.fromHtml(shareLink));
				}

				res.startActivity(emailIntent);
			}
			else if(mURL.contains("youtube"))
			{
				String vID = getYoutubeId(mURL);
				PackageManager pm = res.getPackageManager();
				// A launch intent exists only when the YouTube app is installed; then the ID opens
				// through the vnd.youtube scheme, otherwise the original link goes to any handler.
				Intent appIntent = pm.getLaunchIntentForPackage("com.google.android.youtube");
				Intent activityIntent = new Intent(Intent.ACTION_VIEW);
				if(appIntent != null) 
				{
					activityIntent.setData(Uri.parse("vnd.youtube://" + vID));
				}
				else 
				{
					activityIntent.setData(linkURI);
				}

				res.startActivity(activityIntent);
				// Only the YouTube and webview branches are tracked, with the stub's tracking data
				// or null.
				OmnitureTracking.trackWebLink(mURL, omniture, PeltatoEnums.OmnitureSource.App, null);
			}
			else
			{
				Intent webviewIntent = new Intent(res, Activity_WebviewHolder.class);
				webviewIntent.putExtra("loadThisFragment", Fragment_Webview.class.getName());
				webviewIntent.putExtra("webviewurl", mURL);
				
				res.startActivity(webviewIntent);
				OmnitureTracking.trackWebLink(mURL, omniture, PeltatoEnums.OmnitureSource.App, null);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the "v" query parameter when present; e.g. "watch?v=abc123&t=5" gives "abc123".
	 * Otherwise returns the text after the last "="; a URL without "=" comes back whole.
	 */
	protected String getYoutubeId(String url)
	{
		Uri uri = Uri.parse(url);
		// getQueryParameter throws on non-hierarchical URIs, so those go straight to the fallback.
		String videoId = uri.isHierarchical() ? uri.getQueryParameter("v") : null;
		if (!TextUtils.isEmpty(videoId))
		{
			return videoId;
		}
		String[] split = url.split("=");
		return split[split.length - 1];
	}


	@Override
	public void updateDrawState(@NonNull TextPaint ds)
	{
		// The base call applies the paint's link colour and an underline; both are then
		// overridden.
		super.updateDrawState(ds);
		
		if(mColour != -1)
		{
			ds.setColor(mColour);
		}
		ds.setUnderlineText(false);
	}

}
