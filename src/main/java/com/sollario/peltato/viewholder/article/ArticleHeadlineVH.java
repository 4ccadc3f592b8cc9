/*
 * Binds the headline block of an article from the item's StubModel. The parts are a section or
 * label logo, or otherwise an uppercased label banner, then critic stars, a medium-rectangle
 * advert on extra-large tablets, the title, byline, section name, update time, a sports score and
 * the lead image caption. The constructor finds the views and creates nested holders for the score
 * and the advert only when their containers exist. It also applies user text sizes from integer
 * resources. Binding walks these parts in order inside one try block, so an exception stops every
 * later part and is only printed. recycleViewHolder hides the logo and clears the author image and
 * the text fields.
 */
package com.sollario.peltato.viewholder.article;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdSize;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.ArticleModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.scores.GameModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.modules.ArticleItemModule;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ArticleHeadlineVH extends ArticleBaseVH {
	protected TextView mBreakingTV, mTitleTV, mByAuthorTV, mSectionNameTV, mTimeTV, mCaptionTV; 
	protected ImageView mAuthorPlusIV, mSectionLogoIV; 
	public LinearLayout mStarContainer;
	protected FrameLayout mFragContainer;
    /**
     * This holder is null when the layout has no score container, and bind checks for that.
     */
    protected ScoreLinkVH mSportsScoreVH;
	/**
	 * This holder is null when the layout has no advert container, and bind checks for that.
	 */
	public PubAdvertVH mPubAdvertVH;

	public ArticleHeadlineVH(View v, View.OnClickListener clickListener, Listeners.Listener_VideoResize videoResizeListener, FragmentManager fragMan) {
		super(v, clickListener);
		try {
			mSectionLogoIV = (ImageView) v.findViewById(R.id.layout_imageview_sectionlogo); 
			mStarContainer = (LinearLayout) v.findViewById(R.id.reviewbox_star);
			mBreakingTV = (TextView) v.findViewById(R.id.layout_textview_breaking);
			mTitleTV = (TextView) v.findViewById(R.id.layout_textview_title);
			mByAuthorTV = (TextView) v.findViewById(R.id.layout_textview_author);
			mAuthorPlusIV = (ImageView) v.findViewById(R.id.layout_imageview_author);
			mSectionNameTV = (TextView) v.findViewById(R.id.layout_textview_sectionname);
			if(mCaptionTV==null)
				mCaptionTV = (TextView) v.findViewById(R.id.layout_textview_caption);
			mTimeTV = (TextView) v.findViewById(R.id.layout_textview_time); 
			View vScoreHolder = v.findViewById(R.id.layout_sportsscore);
			if(vScoreHolder!=null)
				mSportsScoreVH = new ScoreLinkVH(vScoreHolder, clickListener);
			View vadView = v.findViewById(R.id.layout_cubead);
			if (vadView != null) {
				mPubAdvertVH = new PubAdvertVH(vadView, AdSize.MEDIUM_RECTANGLE);
				if( mPubAdvertVH.mTitleTV != null ) {
					RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams) mPubAdvertVH.mTitleTV.getLayoutParams();
					rel.topMargin = 0;
				}
			} 
			setUserTextSize(mBreakingTV, myApplication.getResources().getInteger(R.integer.article_textsize_details));
			setUserTextSize(mTitleTV, myApplication.getResources().getInteger(R.integer.article_textsize_bigheading));
			setUserTextSize(mByAuthorTV, myApplication.getResources().getInteger(R.integer.article_textsize_details));
			setUserTextSize(mSectionNameTV, myApplication.getResources().getInteger(R.integer.article_textsize_details));
			setUserTextSize(mTimeTV, myApplication.getResources().getInteger(R.integer.article_textsize_details));
			setUserTextSize(mCaptionTV, myApplication.getResources().getInteger(R.integer.article_textsize_details));
			if(mOnClickListener != null)
				v.setOnClickListener(mOnClickListener);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindDataToViewHolder(Object item, int position, MyApplication.StubOrigin origin) {
		try {
			if(item !=null && item instanceof ArticleItemModule) {
				ArticleItemModule ai = (ArticleItemModule) item;
				StubModel sm = ai.stubModel;
				// A logo is used when labelLogo or sectionLogo is set, with labelLogo taking
				// priority, and showing it hides the label banner, so the logo and the banner are
				// not shown together by this branch.
				if(mSectionLogoIV != null && (!TextUtils.isEmpty(sm.labelLogo) || !TextUtils.isEmpty(sm.sectionLogo))) {
					String imgPath = "";
					if(!TextUtils.isEmpty(sm.labelLogo))
						imgPath = sm.labelLogo;
					else
						imgPath = sm.sectionLogo;
					if (!TextUtils.isEmpty(imgPath)) {
						loadImage(imgPath, mSectionLogoIV, mSectionLogoIV);
						mSectionLogoIV.setVisibility(View.VISIBLE);
                        mBreakingTV.setVisibility(View.GONE);
					} else
						mSectionLogoIV.setVisibility(View.GONE);
				} else {
					if(mBreakingTV !=null) {
						boolean showBreaking = false;
						String breakStr = "";
						// When the origin is "opinion-module", no banner text is set and
						// showBreaking stays false, so the banner is hidden.
						if (!"opinion-module".equalsIgnoreCase(mStubModuleOrigin)) {
							// newsLabel wins over labelText. If neither is set, the banner text
							// becomes "" and the banner is hidden.
							if (!TextUtils.isEmpty(sm.newsLabel)) {
								breakStr = sm.newsLabel;
								showBreaking = true;
							} else if (!TextUtils.isEmpty(sm.labelText)) {
								breakStr = sm.labelText;
								showBreaking = true;
							}
							// Color.parseColor throws IllegalArgumentException on an unparsable
							// value, and the outer catch then ends the whole bind.
							if (!TextUtils.isEmpty(sm.labelColor))
								mBreakingTV.setTextColor (Color.parseColor(sm.labelColor));
							mBreakingTV.setText (breakStr.toUpperCase(Locale.US));
						}
						mBreakingTV.setVisibility(showBreaking == true ? View.VISIBLE : View.GONE);
					}
				}
				if (mStarContainer != null) {
					ArticleModel mainArticle = (ArticleModel) sm;
					// A rating of exactly -99.0 hides the stars. Any other value is mapped by
					// getCriticStarRating to drawable ids, which are read by index, one for each
					// of the four star views.
					if (mainArticle.criticRating != -99.0) {
						mStarContainer.setVisibility(View.VISIBLE);
						ArrayList<Integer> drawables = PeltatoUtils.getCriticStarRating(mainArticle.criticRating);

						int[] iStars = new int[]{R.id.reviewbox_star1 ,R.id.reviewbox_star2, R.id.reviewbox_star3, R.id.reviewbox_star4};
						for(int i =0; i < iStars.length; i++) {
							ImageView imageStarIV  =(ImageView)mStarContainer.findViewById(iStars[i]);
							if (imageStarIV != null) {
								imageStarIV.setImageResource(drawables.get(i));
							}
						}
					} else
						mStarContainer.setVisibility(View.GONE);
				}
				// The advert is bound only on extra-large tablets, and on other devices its
				// visibility is left unchanged here. It gets this holder's mIsVisible before
				// binding.
				if(DeviceUtils.isXLargeTablet(itemView.getContext()) && mPubAdvertVH!= null) {
					BannerCubeAdvertVH.RecyclerAdvert advert = new BannerCubeAdvertVH.RecyclerAdvert("as1", sm.sectionName, AdSize.MEDIUM_RECTANGLE, 0, 1, "article");
					mPubAdvertVH.itemView.setVisibility(View.VISIBLE);
					mPubAdvertVH.mIsVisible = mIsVisible;
					mPubAdvertVH.bindDatatoViewHolder(advert);
				}
				if(mTitleTV != null) {
					mTitleTV.setText(sm.headline);
				}
				if(mByAuthorTV != null) {
					// A byline such as "Staff" becomes "By Staff", and one already starting with
					// "By " is kept as it is. A byline containing '@' goes through noUnderline
					// with LinkMovementMethod so its links can be tapped.
					String byTextPlus = sm.byline;

					if(!TextUtils.isEmpty(byTextPlus)) {
						if(!byTextPlus.startsWith("By "))
							byTextPlus = "By " + byTextPlus;
						mByAuthorTV.setVisibility(View.VISIBLE);
						if(byTextPlus.contains("@")) {
							mByAuthorTV.setText(PeltatoUtils.noUnderline(myApplication, sm, byTextPlus, getOmnitureSource(origin)));
							mByAuthorTV.setMovementMethod(LinkMovementMethod.getInstance());
						}  else
							mByAuthorTV.setText(byTextPlus);
					}
					else {
						// An empty byline hides both the byline text and the author image.
						mByAuthorTV.setVisibility(View.GONE);
						if(mAuthorPlusIV!=null)
							mAuthorPlusIV.setVisibility(View.GONE);
					}

				}
				if(mSectionNameTV != null) {
					String sectionName = sm.sectionName; 
					boolean isVisible = false;
					// A null section name becomes "" so the text is cleared, and the view is
					// hidden.
					if(TextUtils.isEmpty(sectionName))
						sectionName = ""; 
					else 
						isVisible = true;
					mSectionNameTV.setText(sectionName);
					mSectionNameTV.setVisibility(isVisible == true ? View.VISIBLE : View.GONE);
				}
				if(mTimeTV != null) { 
					String time = sm.lastUpdated;
					// The update time follows the same pattern: empty text hides the view.
					if(TextUtils.isEmpty(time)) {
						time = ""; 
					} 
					mTimeTV.setText(time);
					mTimeTV.setVisibility(TextUtils.isEmpty(time) == true ? View.GONE : View.VISIBLE); 
				}
				if(mSportsScoreVH != null) {
					// The score view is shown only when a sports link exists and a game is
					// found for it.
					if (!TextUtils.isEmpty(sm.sportsLink)) {
						GameModel gm = PeltatoUtils.checkForSportsScore(sm);
						// checkForSportsScore returning null hides the score view, so a stale game
						// is never left visible for a link without a match.
						mSportsScoreVH.itemView.setVisibility(gm != null ? View.VISIBLE : View.GONE);
						if (gm != null)
							mSportsScoreVH.bindDataToViewHolder(gm, 0);
					} else
						mSportsScoreVH.itemView.setVisibility(View.GONE); 
				}
				// first available image path; the caption is only shown when there is an image
				String caption = "";
				if(sm.image != null) {
					if(!TextUtils.isEmpty(sm.image.image_path_large))
						caption = sm.image.image_path_large;
					else if(!TextUtils.isEmpty(sm.image.image_path))
						caption = sm.image.image_path;
					else if(!TextUtils.isEmpty(sm.image.image_path_small))
						caption = sm.image.image_path_small;
					else if(!TextUtils.isEmpty(sm.image.image_path_search))
						caption = sm.image.image_path_search;
				}
				// Reached only when sm.image is non-null. Caption "Crowd" and credit "AP" give
				// "Crowd AP", and a caption alone keeps a trailing space. Without an image, the
				// caption view is hidden.
				if (!TextUtils.isEmpty(caption) && mCaptionTV != null) {
						// The image path was only a presence test, and the variable is now rebuilt
						// from the image's caption and credit.
						caption = "";
						if (!TextUtils.isEmpty(sm.image.caption))
							caption = sm.image.caption + " ";
						if (!TextUtils.isEmpty(sm.image.credit))
							caption+= sm.image.credit;
						boolean isVisible = false;
						if (!TextUtils.isEmpty(caption))
							isVisible = true;
						mCaptionTV.setText(caption);
						mCaptionTV.setVisibility(isVisible == true ? View.VISIBLE : View.GONE);
				} else if (mCaptionTV != null)
					mCaptionTV.setVisibility(View.GONE);
				// The item view's tag holds the stub model rather than the body model that the
				// collage holder stores.
				itemView.setTag(R.id.tag_metaItem, ai.stubModel);
				itemView.setTag(R.id.tag_metaPosition, position);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void recycleViewHolder() {
		super.recycleViewHolder();
		try {
			// This method doesn't touch the banner, stars, score or caption, and the next bind
			// sets their state.
			if(mSectionLogoIV!=null)
				mSectionLogoIV.setVisibility(View.GONE);
			if(mTitleTV != null) { 
				if(!TextUtils.isEmpty(mTitleTV.getText())) {
					mTitleTV.setText("");
				}
			}
			if(mTitleTV != null) { 
				if(!TextUtils.isEmpty(mTitleTV.getText())) {
					mTitleTV.setText("");
				}
			}
			if(mAuthorPlusIV != null) { 
				// The author image is cleared, but its visibility is left as it is.
				mAuthorPlusIV.setImageDrawable(null); 
			}
			// Each text field is reset only when it has text, which avoids a redundant setText.
			if(mByAuthorTV != null) { 
				if(!TextUtils.isEmpty(mByAuthorTV.getText())) {
					mByAuthorTV.setText("");
				}
			}
			if(mSectionNameTV != null) { 
				if(!TextUtils.isEmpty(mSectionNameTV.getText())) {
					mSectionNameTV.setText("");
				}
			}
			if(mTimeTV != null) { 
				if(!TextUtils.isEmpty(mTimeTV.getText())) {
					mTimeTV.setText("");
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
