/*
 * Binds the header block of a photo list: a label or section logo, a headline, a byline, a section
 * name, an update time, an optional sports score, a summary shown both as linked text and in a
 * WebView, and a medium-rectangle ad. The constructor finds the child views, wraps the score and
 * ad containers in their own view holders and records the label's default text colours.
 * bindDatatoViewHolder reads everything from the module's PhotoStubModel and finishes by binding
 * the ad through loadBannerAd. The WebView text arrives asynchronously: an asset template is read,
 * then loadWebViewData substitutes the summary and posts the load to mHandler. recycleViewHolder
 * clears texts and resets the score view between binds.
 */
package com.sollario.peltato.viewholder.photolist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_PhotoList;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.scores.GameModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.viewholder.article.ScoreLinkVH;
import com.sollario.utilities.DeviceUtils;

import java.util.Locale;

public class PhotoListTopPhotoVH extends BasePeltatoViewHolder{

    public PeltatoEnums.OmnitureSource omnitureSource;
    protected WebView mWebView;
    protected TextView mTitleTV;
    protected TextView mCaptionTV;
    protected TextView mBreakingTV;
    protected TextView mByAuthorTV;
    protected ImageView mAuthorPlusIV;
    protected ImageView mSectionLogoIV;
    protected TextView mSectionNameTV;
    protected TextView mTimeTV;
    protected TextView mSummaryTV;
    protected ScoreLinkVH mSportsScoreVH;
    public RelativeLayout mAdContainerFL;
    public PubAdvertVH mBannerAdVH;
    public AdSize adSize;
    public  boolean isFromPhotoFront = false;
    public boolean mIsVisible = true;
    public boolean mShowTitle = true;
    /**
     * These are captured at construction so that a bind without a usable labelColor can restore
     * them after an earlier bind set a custom colour.
     */
    private ColorStateList mBreakingDefaultColors;

    public PhotoListTopPhotoVH(View itemView, View.OnClickListener onClickListener) {
        super(itemView, onClickListener);

        try {
            /* Map Views */
            mSectionLogoIV = (ImageView)itemView.findViewById(R.id.layout_imageview_sectionlogo);
            mBreakingTV = (TextView)itemView.findViewById(R.id.layout_textview_breaking);
            if (mBreakingTV != null) {
                mBreakingDefaultColors = mBreakingTV.getTextColors();
            }
            mTitleTV = (TextView)itemView.findViewById(R.id.layout_textview_title);
            mByAuthorTV  = (TextView)itemView.findViewById(R.id.layout_textview_author);
            mAuthorPlusIV  = (ImageView)itemView.findViewById(R.id.layout_imageview_author);
            mSectionNameTV = (TextView)itemView.findViewById(R.id.layout_textview_sectionname);
            mCaptionTV = (TextView)itemView.findViewById(R.id.layout_textview_caption);
            mTimeTV = (TextView)itemView.findViewById(R.id.layout_textview_time);
            mWebView = (WebView)itemView.findViewById(R.id.layout_webview);

            View scoreView = itemView.findViewById(R.id.layout_sportsscore);
            if (scoreView != null) {
                // The score area is driven by its own ScoreLinkVH, which gets this row's click
                // listener. mSportsScoreVH stays null when the layout has no score view.
                mSportsScoreVH = new ScoreLinkVH(scoreView, onClickListener);
            }

            mAdContainerFL = (RelativeLayout)itemView.findViewById(R.id.layout_cubead);
            Context context = itemView.getContext();
            if (mAdContainerFL != null) {
                // The ad holder is created once with a medium-rectangle size; loadBannerAd reuses
                // the same adSize for every bind.
                adSize = AdSize.MEDIUM_RECTANGLE;
                mBannerAdVH = new PubAdvertVH(mAdContainerFL, adSize);
                if (mBannerAdVH.mTitleTV != null) {
                    ((RelativeLayout.LayoutParams) mBannerAdVH.mTitleTV.getLayoutParams()).topMargin = 0;
                }
            }


            /* Modify Font Size Of Views */
            setUserTextSize(mTitleTV, context.getResources().getInteger(R.integer.article_textsize_bigheading));
            setUserTextSize(mByAuthorTV,  context.getResources().getInteger(R.integer.article_textsize_details));
            setUserTextSize(mSectionNameTV,  context.getResources().getInteger(R.integer.article_textsize_details));
            setUserTextSize(mTimeTV,  context.getResources().getInteger(R.integer.article_textsize_details));
            setUserTextSize(mCaptionTV,  context.getResources().getInteger(R.integer.article_textsize_deck));

            // The row itself is left without a click listener; during bind the listener is
            // attached to the author image instead.
            itemView.setOnClickListener(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * position is used only to tag the author image, and isExpandableGroup is passed on to the ad
     * binding. Nothing is bound when the stub is null. Any exception is printed and skips the
     * remaining steps.
     */
    public void bindDatatoViewHolder(Adapter_PhotoList.PhotoListModule  metaData, int position, boolean isExpandableGroup) {
        try {
            PhotoStubModel module = metaData.mStub;
            if (module != null) {
                /* Infobar component labels */
                /* Logo Type label */
                if (mSectionLogoIV != null && !TextUtils.isEmpty(module.labelLogo) && module.labelLogo != null) {
                    String labelLogoUrl = module.labelLogo;

                    /* Load Logo */
                    if (!TextUtils.isEmpty(labelLogoUrl)) {
                        loadImage(labelLogoUrl, mSectionLogoIV, mSectionLogoIV);
                        mSectionLogoIV.setVisibility(View.VISIBLE);
                        mBreakingTV.setVisibility(View.GONE);
                    } else {
                        mSectionLogoIV.setVisibility(View.GONE);
                    }

                } else if (mBreakingTV != null) {
                    if (mSectionLogoIV != null) {
                        mSectionLogoIV.setVisibility(View.GONE);
                    }
                    // Without a logo, the text label shows newsLabel, else labelText, else
                    // nothing. For example, an empty newsLabel and a labelText of "Live" show
                    // "LIVE".
                    int labelTextVisibility = View.GONE;
                    String labelText = "";

                    if (!TextUtils.isEmpty(module.newsLabel)) {
                        labelTextVisibility = View.VISIBLE;
                        labelText = module.newsLabel;

                    } else if (!TextUtils.isEmpty(module.labelText)) {
                        labelTextVisibility = View.VISIBLE;
                        labelText = module.labelText;
                    }
                    // A missing or unparseable colour restores the captured defaults, so no colour
                    // carries over from the previous bind.
                    if(!TextUtils.isEmpty(module.labelColor)) {
                        // Color.parseColor accepts forms like #RRGGBB, #AARRGGBB and named
                        // colours. Anything else throws, and the label keeps its default colour.
                        try {
                            mBreakingTV.setTextColor(Color.parseColor(module.labelColor));
                        } catch (IllegalArgumentException e) {
                            mBreakingTV.setTextColor(mBreakingDefaultColors);
                        }
                    } else {
                        mBreakingTV.setTextColor(mBreakingDefaultColors);
                    }
                    /* Show breaking news label? */
                    mBreakingTV.setText(labelText.toUpperCase(Locale.US));
                    mBreakingTV.setVisibility(labelTextVisibility);
                }

                /* Set Article Title */
                String title = module.headline;
                // An empty headline leaves mTitleTV with whatever it held, which recycleViewHolder
                // clears between binds.
                if (!TextUtils.isEmpty(title)) {
                    mTitleTV.setText(title);
                }

                /* Set By Line */
                if (mByAuthorTV != null) {
                    String author = module.byline;
                    if (!TextUtils.isEmpty(author)) {

                        /* Reformat */
                        final String byText = "By ";
                        // The "By " prefix is added only when it is missing, so "staff" becomes
                        // "By staff" while "By staff" is left as is. The check is case-sensitive.
                        if (!author.startsWith(byText)) {
                            author = byText + author;
                        }

                        mByAuthorTV.setVisibility(View.VISIBLE);
                        // A byline containing "@" goes through noUnderline with
                        // LinkMovementMethod, so any links in the result respond to taps.
                        if (author.contains("@")) {
                            mByAuthorTV.setText(PeltatoUtils.noUnderline(itemView.getContext(), module, author, omnitureSource));
                            mByAuthorTV.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            mByAuthorTV.setText(author);
                        }

                        /* Set Plus Image? */
                        if (mAuthorPlusIV != null) {
                            // The author image is hidden, yet it still gets the module, position
                            // and click listener, so a tap on it carries this bind's data.
                            mAuthorPlusIV.setVisibility(View.GONE);
                            if (mOnClickListener != null) {
                                mAuthorPlusIV.setTag(R.id.tag_metaItem, module);
                                mAuthorPlusIV.setTag(R.id.tag_metaPosition, position);
                                mAuthorPlusIV.setOnClickListener(mOnClickListener);
                            }
                        }
                    } else {
                        mByAuthorTV.setVisibility(View.GONE);
                        if (mAuthorPlusIV != null) {
                            mAuthorPlusIV.setVisibility(View.GONE);
                        }
                    }
                }

                /* Section Name */
                String sectionName = module.sectionName;
                if (mSectionNameTV != null) {
                    if (!TextUtils.isEmpty(sectionName)) {
                        mSectionNameTV.setVisibility(View.VISIBLE);
                        mSectionNameTV.setText(sectionName);
                        // setAllCaps changes only how the text is displayed; the text stored in
                        // the view keeps its case.
                        mSectionNameTV.setAllCaps(true);
                    } else {
                        mSectionNameTV.setVisibility(View.GONE);
                    }
                }

                /* Set Last Updated Time */
                String lastUpdated = module.lastUpdated;
                if (mTimeTV != null) {
                    if (!TextUtils.isEmpty(lastUpdated)) {
                        mTimeTV.setVisibility(View.VISIBLE);
                        mTimeTV.setText(lastUpdated);

                    } else {
                        mTimeTV.setVisibility(View.GONE);
                    }
                }

                /* Set Sports Module */
                if (mSportsScoreVH != null) {
                    // The score view is shown whenever sportsLink is set, but it is bound only
                    // when checkForSportsScore returns a game; otherwise it shows without new
                    // data.
                    if (!TextUtils.isEmpty(module.sportsLink) ) {
                        mSportsScoreVH.itemView.setVisibility(View.VISIBLE);

                        GameModel game = PeltatoUtils.checkForSportsScore(module);
                        if (game != null) {
                            mSportsScoreVH.bindDataToViewHolder(game, 0);
                        }
                    } else {
                        mSportsScoreVH.itemView.setVisibility(View.GONE);
                    }
                }

                /* Set Summary */
                String summary = module.description;
                if (mCaptionTV != null) {
                    Context context=itemView.getContext();
                    if (DeviceUtils.isXLargeTablet(context)) {
                        // On extra-large tablets the caption is placed left of the ad container,
                        // so the two share the row.
                        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)mCaptionTV.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.LEFT_OF,R.id.layout_cubead);
                        mCaptionTV.setLayoutParams(layoutParams);
                    }
                    // The text is set even when the summary is empty, so stale text from an
                    // earlier bind is replaced before the view is hidden.
                    mCaptionTV.setText(PeltatoUtils.noUnderline(myApplication, module, summary, omnitureSource));
                    mCaptionTV.setMovementMethod(LinkMovementMethod.getInstance());
                    if (!TextUtils.isEmpty(summary)) {
                        mCaptionTV.setVisibility(View.VISIBLE);
                    } else {
                        mCaptionTV.setVisibility(View.GONE);
                    }
                }

                if (mWebView != null) {
                    // The template is read from assets through a callback, and the lambda captures
                    // this bind's summary for loadWebViewData to substitute.
                    PeltatoUtils.loadAssetTextAsString(myApplication, "flowtext_photolist.html",
                            html -> loadWebViewData(html, mWebView, summary));
                }

                // The section name becomes the ad's category.
                loadBannerAd(isExpandableGroup, sectionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadWebViewData(String web, final WebView webView, String info) {
        try {
            if (!TextUtils.isEmpty(info)) {
                // Every {CONTENT} marker in the template is replaced with info. Loading with the
                // asset folder as base URL lets relative references in the template resolve to app
                // assets.
                final String finalRawURL = web.replace("{CONTENT}", info);
                // The load runs when mHandler processes the posted task; if mHandler is null,
                // nothing is loaded.
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void run() {
                            try {
                                webView.setVisibility(View.VISIBLE);
                                webView.loadDataWithBaseURL("file:///android_asset/", finalRawURL, "text/html", "UTF-8", null);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                // Empty info blanks the WebView and makes it INVISIBLE, which, unlike GONE, keeps
                // its space in the layout.
                webView.loadUrl("");
                webView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Resets viewholders data */
    @Override
    public void recycleViewHolder() {
        // Only these texts and the score view are reset; the caption, logo, label visibility and
        // WebView are set again by the next bind.
        try {
            /* Breaking */
            if (mBreakingTV != null) {
                if (!TextUtils.isEmpty(mBreakingTV.getText())) {
                    mBreakingTV.setText("");
                }
            }

            /* Title */
            if (mTitleTV != null) {
                if (!TextUtils.isEmpty(mTitleTV.getText())) {
                    mTitleTV.setText("");
                }
            }

            /* By Line */
            if (mByAuthorTV != null) {
                if (!TextUtils.isEmpty(mByAuthorTV.getText())) {
                    mByAuthorTV.setText("");
                }
            }

            /* Section Name */
            if (mSectionNameTV != null) {
                if (!TextUtils.isEmpty(mSectionNameTV.getText())) {
                    mSectionNameTV.setText("");
                }
            }

            /* Last Updated */
            if (mTimeTV != null) {
                if (!TextUtils.isEmpty(mTimeTV.getText())) {
                    mTimeTV.setText("");
                }
            }

            /* Summary */
            if (mSummaryTV != null) {
                if (!TextUtils.isEmpty(mSummaryTV.getText())) {
                    mSummaryTV.setText("");
                }
            }

            /* Sports Score */
            if (mSportsScoreVH != null) {
                // The score holder is recycled and hidden; the next bind shows it again only when
                // sportsLink is set.
                mSportsScoreVH.recycleViewHolder();
                mSportsScoreVH.itemView.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadBannerAd(boolean isExpandableGroup, String categoryName) {
        try {
            if (mBannerAdVH != null) {
                // The advert carries the category and the shared adSize.
                BannerCubeAdvertVH.RecyclerAdvert staticAdTitle = new BannerCubeAdvertVH.RecyclerAdvert("", categoryName, adSize, -1, 0);
                // mIsVisible is copied before binding so the ad holder binds with this row's
                // visibility.
                mBannerAdVH.mIsVisible = this.mIsVisible;
                mBannerAdVH.bindDatatoViewHolder(staticAdTitle, isExpandableGroup);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
