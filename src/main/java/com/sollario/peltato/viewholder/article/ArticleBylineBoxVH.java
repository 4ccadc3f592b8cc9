/*
 * Fills an article's author box from the ArticleBodyModel inside an ArticleItemModule: a portrait
 * with its cutout, a "By" name, a mailto link built from a template, a Twitter handle and a
 * summary caption. The constructor looks up the views once and attaches the shared click listener
 * to the Twitter label. bindDataToViewHolder then shows or hides each view according to whether
 * its model field is empty, and skips any view the layout lacks. Exceptions in either step are
 * printed and swallowed, so a failure partway leaves the later views as they were.
 */
package com.sollario.peltato.viewholder.article;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.models.ArticleBodyModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.modules.ArticleItemModule;
import com.sollario.reader_sdk.util.PSUtils;

public class ArticleBylineBoxVH extends ArticleBaseVH {
	protected TextView mAuthorNameTv, mAuthorEmailTV, mAuthorTweetTV, mAuthorSummaryTV, mTwitterIcon;
	protected ImageView mAuthorIV, mAuthorCutout;
	/**
	 * Each bind replaces the placeholders in a copy of this template, and the mailto subject stays
	 * fixed.
	 */
	protected String mEmailTemplate = "<a href='mailto:{AUTHOR_EMAIL}?subject=publisher.example'>{AUTHOR_ADDRESS}</a>";

	public ArticleBylineBoxVH(View v, View.OnClickListener clickListener) {
		super(v, clickListener);
		try {
			mAuthorNameTv = (TextView) v.findViewById(R.id.tv_author_by); 
			mAuthorEmailTV = (TextView) v.findViewById(R.id.tv_author_email);
			mAuthorTweetTV = (TextView) v.findViewById(R.id.tv_author_twitter);
			mAuthorSummaryTV = (TextView) v.findViewById(R.id.tv_author_summary);
			mAuthorIV = (ImageView) v.findViewById(R.id.iv_author_image);
			mAuthorCutout = (ImageView) v.findViewById(R.id.iv_author_cutout);
			mTwitterIcon = (TextView) v.findViewById(R.id.twitter_icon);
			// The Twitter icon is a TextView, so it is drawn as text in a typeface held by the
			// application's font helper.
			mTwitterIcon.setTypeface(myApplication.mFontHelper.fontAwesomeTypeface);
			// Only the Twitter label gets the listener, and that listener receives the label view,
			// whose tag_metaItem is set during bind.
			if(mOnClickListener != null)
				mAuthorTweetTV.setOnClickListener(mOnClickListener);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindDataToViewHolder(Object item, int position, MyApplication.StubOrigin origin) {
		try {
			if(item !=null && item instanceof ArticleItemModule) {
				ArticleItemModule ai = (ArticleItemModule) item;
				StubModel stubModel = ai.stubModel;
				ArticleBodyModel model = ai.articleBodyModel;
				if(mAuthorIV!=null && mAuthorCutout!=null) {
					// The portrait and cutout share one visibility, so a missing or invalid
					// image_path hides both.
					if(PSUtils.isValidUrl(model.image_path)) {
						mAuthorIV.setVisibility(View.VISIBLE);
						mAuthorCutout.setVisibility(View.VISIBLE); 
						loadImage(model.image_path, mAuthorIV);
					} else {
						mAuthorIV.setVisibility(View.GONE);
						mAuthorCutout.setVisibility(View.GONE); 
					}
				}
				if(mAuthorNameTv !=null) {
					if(!TextUtils.isEmpty(model.name)) {
						mAuthorNameTv.setVisibility(View.VISIBLE);
						mAuthorNameTv.setText("By " + model.name);
					} else
						mAuthorNameTv.setVisibility(View.GONE);
				}
				if(mAuthorEmailTV != null) {
					if(!TextUtils.isEmpty(model.email)) {
						mAuthorEmailTV.setVisibility(View.VISIBLE); 
						if (model.email.contains("@")) {
							// fill a copy so the template keeps its placeholders for the next bind
							String emailHtml = mEmailTemplate.replace("{AUTHOR_EMAIL}", model.email);
							emailHtml = emailHtml.replace("{AUTHOR_ADDRESS}", model.email);
							mAuthorEmailTV.setText(PeltatoUtils.noUnderline(myApplication, stubModel, emailHtml, getOmnitureSource(origin)));
							// Without LinkMovementMethod the anchor would render but would not
							// respond to taps.
							mAuthorEmailTV.setMovementMethod(LinkMovementMethod.getInstance());
						} else
							mAuthorEmailTV.setText(model.email);
					}  else
						mAuthorEmailTV.setVisibility(View.GONE);
				}
				if(mAuthorTweetTV != null && mTwitterIcon != null) { 
					// The tag holds the model only when a link exists, while the visibility below
					// depends on the label alone.
					if(!TextUtils.isEmpty(model.twitterLink))
						mAuthorTweetTV.setTag(R.id.tag_metaItem, model);
					else
						mAuthorTweetTV.setTag(R.id.tag_metaItem, null);
					if(!TextUtils.isEmpty(model.twitterLabel)) {
						mAuthorTweetTV.setVisibility(View.VISIBLE);
						mTwitterIcon.setVisibility(View.VISIBLE); 
						// The label "jdoe" becomes "@jdoe", and "@jdoe" stays unchanged.
						String twitterLabel = "";
						if(!TextUtils.isEmpty(model.twitterLabel))
							twitterLabel = (model.twitterLabel.startsWith("@") ? "" : "@") + model.twitterLabel;
						mAuthorTweetTV.setText(twitterLabel); 
					} else {
						mAuthorTweetTV.setVisibility(View.GONE);
						mTwitterIcon.setVisibility(View.GONE); 
					}
				}
				if(mAuthorSummaryTV != null) {
					if(!TextUtils.isEmpty(model.caption)) {
						mAuthorSummaryTV.setVisibility(View.VISIBLE);
						mAuthorSummaryTV.setText(model.caption); 
					} else
						mAuthorSummaryTV.setVisibility(View.GONE); 
				} 
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Recycling only delegates, so each view keeps its text and visibility until the next bind
	 * overwrites them.
	 */
	@Override
	public void recycleViewHolder() { 
		super.recycleViewHolder();
	}

}
