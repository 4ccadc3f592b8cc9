/*
 * Feeds a RecyclerView section front. setupAdapterContents has Helper_SectionFrontOrganizer
 * flatten mSectionModel and mSectionFront into mList, a mixed list of module, separator, advert
 * and Nativo objects. getItemViewType turns each item's class and enum type into a numeric code,
 * getLayout and getViewHolder use that same code to pick a layout and build the matching holder,
 * and onBindViewHolder dispatches on the holder's class. The adapter is also the Nativo section
 * adapter: holders route placement requests to onLoadNativoView, and SDK callbacks post work on
 * mHandler that patches the row at mNativoNo or rebuilds the list. Publisher ad views met while
 * building holders are gathered in mPublisherAdList, so onPauseResumeDestroyAdverts can pause,
 * resume or release them together, and a popular-topics carousel's horizontal scroll is saved on
 * detach and restored on the next attach. The host sets the models, recyclerView and listeners
 * before calling setupAdapterContents.
 */
package com.sollario.peltato.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_Nativo;
import com.sollario.peltato.components.AdRequestManager;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.helpers.Helper_SectionFrontOrganizer;
import com.sollario.peltato.downloads.Parser_Nativo;
import com.sollario.peltato.models.AlertModel;
import com.sollario.peltato.models.NativoModel;
import com.sollario.peltato.models.SectionRowModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.navigation.SectionFrontModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.modules.BlankSpaceModule;
import com.sollario.peltato.utilities.modules.ColourBarModule;
import com.sollario.peltato.utilities.modules.GreyBarDarkModule;
import com.sollario.peltato.utilities.modules.GreyBarModule;
import com.sollario.peltato.utilities.modules.NativoItemModule;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.BlankSpaceVH;
import com.sollario.peltato.viewholder.ColourBarVH;
import com.sollario.peltato.viewholder.GreyBarVH;
import com.sollario.peltato.viewholder.HeaderBarFeaturedVH;
import com.sollario.peltato.viewholder.HeaderBarSubtitleVH;
import com.sollario.peltato.viewholder.HeaderBarVH;
import com.sollario.peltato.viewholder.NativoVH;
import com.sollario.peltato.viewholder.NativoVideoVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.viewholder.StandardWebViewVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowArticleCustomModuleVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowArticleElectionsModuleVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowArticleNativoVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowArticleTopBasicVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowArticleTopBigBoxVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowArticleTopMoreStoriesVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowArticleTopPeltatoTvVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowArticleTopSoloVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowArticlesRelatedVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowArticlesVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowBreakingNewsVideoTopVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowBreakingNewsVideosVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowCardsTopVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowEatInPopularVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowFeedMeAdvertVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowFeedMeMagInstagramVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowFeedMeNativoVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowFeedMeReviewsVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowFeedMeVideosTopVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowFeedMeVideosVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowHeaderRelatedVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowMediasTopVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowMediasVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowNewsletterAdvertVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowOpinionTopVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowPaperArticleVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowPaperNativoVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowPromoAdvertVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowSeasonalListVH;
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowVerticalVideosVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleRelatedVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleSimpleVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleTopVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleVH;
import com.sollario.peltato.viewholder.sectionfrontnew.BreakingNewsVideoHeaderVH;
import com.sollario.peltato.viewholder.sectionfrontnew.EatInVH;
import com.sollario.peltato.viewholder.sectionfrontnew.FeaturedVH;
import com.sollario.peltato.viewholder.sectionfrontnew.FeedMeMagazineVH;
import com.sollario.peltato.viewholder.sectionfrontnew.HeadlineListVM;
import com.sollario.peltato.viewholder.sectionfrontnew.InstagramVH;
import com.sollario.peltato.viewholder.sectionfrontnew.MediaVH;
import com.sollario.peltato.viewholder.sectionfrontnew.PeltatoTVVH;
import com.sollario.peltato.viewholder.sectionfrontnew.PopularTopicVH;
import com.sollario.peltato.viewholder.sectionfrontnew.PromoVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ReviewsButtonBH;
import com.sollario.peltato.viewholder.sectionfrontnew.ReviewsVH;
import com.sollario.peltato.viewholder.sectionfrontnew.SectionFrontWidgetVH;
import com.sollario.peltato.viewholder.sectionfrontnew.SponsorVH;
import com.sollario.peltato.viewholder.sectionfrontnew.StoriesListVM;
import com.sollario.peltato.viewholder.sectionfrontnew.TodaysPaperVH;
import com.sollario.peltato.viewholder.sectionfrontnew.VerticalVideoVH;
import com.sollario.peltato.viewholder.tvfront.RowVerticalVideoVH;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nativo.sdk.NativoSDK;
import net.nativo.sdk.ntvadtype.NtvBaseInterface;
import net.nativo.sdk.ntvconstant.NativoAdType;
import net.nativo.sdk.ntvcore.NtvAdData;
import net.nativo.sdk.ntvcore.NtvSectionAdapter;

/**
 * Extends Adapter_Basic, which provides mList, mHandler and mApplication used below. The numeric
 * view-type codes form one table shared by getItemViewType, getLayout and getViewHolder, so a code
 * added to one must be handled in the other two; a code missing from the last two falls to
 * row_blank_space and BlankSpaceVH.
 */
public class Adapter_SectionFront extends Adapter_Basic implements NtvSectionAdapter {
    /**
     * Class variables
     */
    public RecyclerView recyclerView;
    /**
     * Main tap listener handed to most holders in getViewHolder; it is read when a holder is
     * created, so it must be set before the RecyclerView starts building holders.
     */
    public View.OnClickListener mOnClickListener;
    /**
     * Save and share listeners passed to the article-style holders; NativoVH and NativoVideoVH
     * receive only the share listener.
     */
    public View.OnClickListener mSavedClickedListener, mSharedClickedListener;
    /**
     * Passed to the header bars, eat-in, reviews button, Instagram and magazine holders, the
     * election module and the code-348 custom module, in place of or alongside mOnClickListener.
     */
    public View.OnClickListener mClosingClickedListener;
    /**
     * Section front data: getViewHolder reads the first element of its content list for code 34,
     * big box bindings read mBigBox.title, and the Nativo callbacks log its title.
     * setupAdapterContents builds nothing while it is null.
     */
    public SectionFrontModel mSectionFront;
    /**
     * Section metadata: hasSponsoredContent decides whether Nativo is set up, and title builds the
     * Nativo URL and is passed to the paper and Nativo row holders when binding, or an empty
     * string when the title is empty.
     */
    public SectionModel mSectionModel;
    /**
     * Used for resources, for building the Nativo URL and starting Activity_Nativo, and cast to
     * Activity when a Nativo click-out URL is opened.
     */
    protected Context context;
    /**
     * Chooses between paired view-type codes for many row modules, where Portrait takes the first
     * code and any other value the second; when Phone, Nativo updates patch single rows instead of
     * rebuilding the whole list.
     */
    public PeltatoEnums.DisplayFormat displayFormat = PeltatoEnums.DisplayFormat.Phone;
    /**
     * Passed unchanged to the organiser in setupAdapterContents.
     */
    public AlertModel mCloseAlert;
    /**
     * Height handed to special-report video image holders (code 39) through setSpecialViewHeight;
     * it stays -1 unless the host assigns a value before those holders are created.
     */
    public int mSpecialHeight = -1;
    /**
     * Copied into advert, paper, Nativo-row and BasePeltatoViewHolder holders on each bind; while
     * false, onLoadNativoView places no Nativo ad.
     */
    public boolean mIsVisible = true;
    /**
     * One-shot flag: when true, the next onLoadNativoView call that runs while visible wipes the
     * Nativo state for that URL and container before placing, then clears the flag.
     */
    public boolean mForceNativoChange;
    /**
     * Last received Nativo ad, parsed in onReceiveAd and cleared in onFail;
     * needsDisplayLandingPage hands it to Activity_Nativo through MyDataHolder.
     */
    public NativoModel mNativoModel;
    /**
     * Nativo section URL: set in setupAdapterContents for sponsored sections, filled lazily on
     * Nativo card binds when empty, and overwritten by each onLoadNativoView call with the URL its
     * caller passed.
     */
    public String mNativoUrl = "";
    /**
     * List index of the Nativo slot as reported by the organiser and refreshed on every rebuild;
     * -1 means there is none, and nativoUpdateRequired then does nothing.
     */
    public int mNativoNo = -1;
    /**
     * True once a placement succeeds (set inside the posted runnable), false after onFail or a
     * failed placement. It is passed to the organiser and the row holders, and Nativo cards are
     * hidden on bind while it is false.
     */
    public boolean mNativoPresent;
    /**
     * Starts true and gates every posted Nativo update; setupAdapterContents clears it for
     * sections without sponsored content, and onFail clears it after a failure. Nothing in this
     * class sets it back to true after the constructor.
     */
    public boolean mAddNativo;
    /**
     * Builds mList and reports nativoPosition and mModuleMap; created once in the constructor and
     * reused by every rebuild.
     */
    private Helper_SectionFrontOrganizer adapterHelper;
    /**
     * Ad views collected from holders as getViewHolder creates them; it survives list rebuilds and
     * is replaced with an empty list only by onPauseResumeDestroyAdverts(null).
     */
    private ArrayList<AdManagerAdView> mPublisherAdList;
    /**
     * First visible index of a popular-topics carousel, saved on detach and consumed on the next
     * attach; -1 means nothing is saved. A single value is shared by PopularTopicVH and the
     * carousel inside RowEatInPopularVH.
     */
    private int mPopularTopicPos = -1;
    /**
     * Left edge in pixels of the saved first visible carousel item, cast to int when restored; -1
     * when nothing is saved.
     */
    private float mPopularTopicOffset = -1;
    /**
     * Maps the list index where a module starts to that module's title, as produced by the
     * organiser. findArticle walks its keys by position, relying on SparseArray keeping its keys
     * in ascending order.
     */
    private SparseArray<String> mModuleMap;

    /**
     * Stores the context and creates the organiser. mAddNativo starts true, so the first Nativo
     * placement or received ad can post a list update.
     */
    public Adapter_SectionFront(Context pContext) {
        try {
            this.context = pContext;
            adapterHelper = new Helper_SectionFrontOrganizer();
            mAddNativo = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds mList from mSectionModel and mSectionFront. Both must be set, or the list stays
     * empty. mPublisherAdList is kept, so ad views of holders created earlier stay registered.
     * mNativoNo and mModuleMap are taken from the organiser.
     */
    public void setupAdapterContents() {
        try {
            // Created only once, so ad views registered by earlier holders stay reachable for
            // pause, resume and removal after the list is rebuilt.
            if (mPublisherAdList == null) mPublisherAdList = new ArrayList<>();
            // The old list is replaced, not cleared, and this method sends no change notifications
            // itself, so callers such as nativoUpdateRequired must notify the RecyclerView
            // afterwards.
            this.mList = new ArrayList<>();
            // On extra-large tablets displayFormat is set to Phone at this point, overriding
            // whatever value the host assigned earlier.
            if (DeviceUtils.isXLargeTablet(context)) {
                displayFormat = PeltatoEnums.DisplayFormat.Phone;
                int orientation = context.getResources().getConfiguration().orientation;
            }
            if (mSectionModel != null) {
                if (mSectionFront != null) {
                    // For sponsored sections the Nativo URL is built from the section title,
                    // passed as both arguments. Otherwise mAddNativo is cleared so later Nativo
                    // callbacks post no list updates; it is not set back to true here if a later
                    // model is sponsored.
                    if (mSectionModel.hasSponsoredContent) {
                        mNativoUrl = PeltatoUtils.getNativoUrls(context, mSectionModel.title, mSectionModel.title);
                    } else {
                        mAddNativo = false;
                    }
                    //Then deal with modules
                    if (adapterHelper != null) {
                        // The organiser appends into mList in place and receives the current
                        // mNativoPresent, so a rebuild started by nativoUpdateRequired after a
                        // placement is organised with the new presence value. Its nativoPosition
                        // and mModuleMap are read straight afterwards, so they describe the list
                        // just built.
                        adapterHelper.organiseContents(mList, displayFormat, mSectionModel, mSectionFront, mCloseAlert, mNativoPresent);
                        mNativoNo = adapterHelper.nativoPosition;
                        mModuleMap = adapterHelper.mModuleMap;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks a code by testing the item's class in a fixed order, then its enum type: 1 to 53 for
     * SectionFrontItemModuleNew, 201 to 645 for SectionFrontRowModule, 901 to 909 for
     * RecyclerAdvert, 951 to 954 for Nativo and 996 to 999 for separators. A value left at -1 goes
     * to the base class. For example, a RecyclerAdvert whose adSize is MEDIUM_RECTANGLE and number
     * is 2 misses the first three size tests and gets 908.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        // An empty or null list skips every test; otherwise position must be a valid index into
        // mList.
        if (mList != null && mList.size() > 0) {
            Object data = mList.get(position);
            // Banner, large banner and leaderboard sizes accept numbers 1 and 2 only; any other
            // number leaves -1, so a BANNER with number 3, for example, is coded by the base
            // class.
            if (data instanceof BannerCubeAdvertVH.RecyclerAdvert) {
                BannerCubeAdvertVH.RecyclerAdvert recyclerAdvert = (BannerCubeAdvertVH.RecyclerAdvert) data;
                if (recyclerAdvert.adSize.equals(AdSize.BANNER)) {
                    if (recyclerAdvert.number == 1) {
                        viewType = 901;
                    } else if (recyclerAdvert.number == 2) {
                        viewType = 902;
                    }
                } else if (recyclerAdvert.adSize.equals(AdSize.LARGE_BANNER)) {
                    if (recyclerAdvert.number == 1) {
                        viewType = 903;
                    } else if (recyclerAdvert.number == 2) {
                        viewType = 904;
                    }
                } else if (recyclerAdvert.adSize.equals(AdSize.LEADERBOARD)) {
                    if (recyclerAdvert.number == 1) {
                        viewType = 905;
                    } else if (recyclerAdvert.number == 2) {
                        viewType = 906;
                    }
                } else {
                    // Every other size, MEDIUM_RECTANGLE included, lands here, and this is the
                    // only branch that accepts number 3.
                    if (recyclerAdvert.number == 1) {
                        viewType = 907;
                    } else if (recyclerAdvert.number == 2) {
                        viewType = 908;
                    } else if (recyclerAdvert.number == 3) {
                        viewType = 909;
                    }
                }
            } else if (data instanceof NativoItemModule) {
                NativoItemModule model = ((NativoItemModule) data);
                // The SDK is asked which ad type it holds for this URL, container and position.
                // Video maps to 952 or 954 and any other type to 951 or 953, the higher code of
                // each pair going to the FeedMe Nativo type. The adapter's recyclerView is the
                // container passed in.
                NativoAdType loadType = NativoSDK.getAdTypeForIndex(mNativoUrl, recyclerView, position);
                switch (loadType) {
                    case AD_TYPE_VIDEO:
                        if (model.nativoType == PeltatoEnums.NativoType.FeedMe) {
                            viewType = 954;
                        } else {
                            viewType = 952;
                        }
                        break;
                    default:
                        if (model.nativoType == PeltatoEnums.NativoType.FeedMe) {
                            viewType = 953;
                        } else {
                            viewType = 951;
                        }
                        break;
                }
            } else if (data instanceof ColourBarModule) {
                viewType = 996;
            } else if (data instanceof GreyBarDarkModule) {
                viewType = 997;
            } else if (data instanceof GreyBarModule) {
                viewType = 998;
            } else if (data instanceof BlankSpaceModule) {
                viewType = 999;
            } else if (data instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew moduleTemp = ((SectionFrontItemModuleNew) data);
                // Enum values without a case keep -1 and fall through to the base class.
                switch (moduleTemp.type) {
                    //If adding a new viewtype please update getLayout & getViewHolder
                    case HeaderBar:
                        viewType = 1;
                        break;
                    case HeaderBarRelated:
                        viewType = 2;
                        break;
                    case HeaderBarSubTitle:
                        viewType = 3;
                        break;
                    case HeaderBarFeatured:
                        viewType = 4;
                        break;
                    case ArticleRelatedFeatured:
                        viewType = 10;
                        break;
                    case ArticleSimple:
                        viewType = 11;
                        break;
                    case ArticleRelated:
                        viewType = 12;
                        break;
                    case Article:
                        viewType = 13;
                        break;
                    case ArticleTop:
                        viewType = 14;
                        break;
                    case Bigbox:
                        viewType = 15;
                        break;
                    case Mosaic:
                        viewType = 16;
                        break;
                    case MosaicTop:
                        viewType = 17;
                        break;
                    case Cards:
                        viewType = 18;
                        break;
                    case CardsTop:
                        viewType = 19;
                        break;
                    case Video:
                        viewType = 20;
                        break;
                    case VideoTop:
                        viewType = 21;
                        break;
                    case ArticleFeedMe:
                        viewType = 22;
                        break;
                    case SpecialReport:
                        viewType = 23;
                        break;
                    case Investigation:
                        viewType = 24;
                        break;
                    case VerticalVideo:
                        viewType = 25;
                        break;
                    case PopularTopics:
                        viewType = 26;
                        break;
                    case EatIn:
                        viewType = 27;
                        break;
                    case Reviews:
                        viewType = 28;
                        break;
                    case ReviewsButton:
                        viewType = 29;
                        break;
                    case FeedMeVideoTop:
                        viewType = 30;
                        break;
                    case Instagram:
                        viewType = 31;
                        break;
                    case FeedMeMagazine:
                        viewType = 32;
                        break;
                    case Sponsor:
                        viewType = 33;
                        break;
                    case FeaturedArticleTop:
                        viewType = 34;
                        break;
                    case VideoArticle:
                        viewType = 35;
                        break;
                    case ArticleFeedMeVideo:
                        viewType = 36;
                        break;
                    case SpecialReportArticleVerticalImage:
                        viewType = 37;
                        break;
                    case SpecialReportArticleDetails:
                        viewType = 38;
                        break;
                    case SpecialReportVideoVerticalImage:
                        viewType = 39;
                        break;
                    case SpecialReportVideoDetails:
                        viewType = 40;
                        break;
                    case TodaysPaper:
                        viewType = 41;
                        break;
                    case Newsletter:
                        viewType = 42;
                        break;
                    case Puzzle:
                        viewType = 43;
                        break;
                    case Alexa:
                        viewType = 44;
                        break;
                    case Tips:
                        viewType = 45;
                        break;
                    case CustomPromo:
                        viewType = 46;
                        break;
                    case BreakingNewsVideoTop:
                        viewType = 47;
                        break;
                    case BreakingNewsVideoHeader:
                        viewType = 48;
                        break;
                    case PeltatoTV:
                        viewType = 49;
                        break;
                    case BigboxTV:
                        viewType = 50;
                        break;
                    case StandardWebView:
                        viewType = 51;
                        break;
                    case HeadlineList:
                        viewType = 52;
                        break;
                    case Stories:
                        viewType = 53;
                        break;
                }
            } else if (data instanceof SectionFrontRowModule) {
                SectionFrontRowModule moduleTemp = ((SectionFrontRowModule) data);
                // Row modules with a single layout use one code; for a format-dependent type the
                // Portrait and other codes differ by 100 in most pairs (211 and 311) but by 1 in
                // some (400 and 401, 404 and 405, 551 and 552).
                switch (moduleTemp.mType) {
                    //If adding a new viewtype please update getLayout & getViewHolder
                    case RelatedHeaderThree:
                        viewType = 302;
                        break;
                    case RelatedHeaderTwo:
                        viewType = 201;
                        break;
                    case RelatedHeaderFourSixty:
                        viewType = 202;
                        break;
                    case ArticleTopSolo:
                        // Worked case: ArticleTopSolo gives 211 in Portrait and 311 in Phone or
                        // any other format; getLayout maps both to row_article_topsolo and
                        // getViewHolder to RowArticleTopSoloVH, so the pair differs only in its
                        // code.
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 211;
                        } else {
                            viewType = 311;
                        }
                        break;
                    case ArticleTopSoloBigBox:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 551;
                        } else {
                            viewType = 552;
                        }
                        break;
                    case ArticleTopSoloVideo:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 400;
                        } else {
                            viewType = 401;
                        }
                        break;
                    case ArticleTwo:
                        viewType = 212;
                        break;
                    case ArticleTwoSlim:
                        viewType = 312;
                        break;
                    case RelatedTwo:
                        viewType = 213;
                        break;
                    case PaperArticleSlim:
                        viewType = 314;
                        break;
                    case ArticleTopBigBox:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 215;
                        } else {
                            viewType = 315;
                        }
                        break;
                    case ArticleTopBigBoxVideo:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 404;
                        } else {
                            viewType = 405;
                        }
                        break;
                    case ArticleFortySixty:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 217;
                        } else {
                            viewType = 317;
                        }
                        break;
                    case RelatedFourSixty:
                        viewType = 218;
                        break;
                    case RelatedThree:
                        viewType = 318;
                        break;
                    case MoreStories:
                        viewType = 219;
                        break;
                    case ArticleTwoSimple:
                        viewType = 220;
                        break;
                    case BasicStories:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 221;
                        } else {
                            viewType = 321;
                        }
                        break;
                    case BasicStoriesVideo:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 402;
                        } else {
                            viewType = 403;
                        }
                        break;
                    case NewsletterAdvert:
                        viewType = 222;
                        break;
                    case PuzzleAdvert:
                        viewType = 223;
                        break;
                    case MosaicTwo:
                        viewType = 224;
                        break;
                    case AlexaAdvert:
                        viewType = 280;
                        break;
                    case TipsAdvert:
                        viewType = 281;
                        break;
                    case CustomPromoAdvert:
                        viewType = 282;
                        break;
                    case MosaicThree:
                        viewType = 324;
                        break;
                    case VideoTwo:
                        viewType = 225;
                        break;
                    case VideoThree:
                        viewType = 325;
                        break;
                    case VideoTop:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 226;
                        } else {
                            viewType = 326;
                        }
                        break;
                    case CardsTwo:
                        viewType = 227;
                        break;
                    case CardsTop:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 228;
                        } else {
                            viewType = 328;
                        }
                        break;
                    case OpinionsTop:
                        viewType = 229;
                        break;
                    case ArticleFeedMeTwo:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 230;
                        } else {
                            viewType = 330;
                        }
                        break;
                    case VerticalVideo:
                        viewType = 231;
                        break;
                    case EatInPopular:
                        viewType = 232;
                        break;
                    case SeasonalList:
                        viewType = 233;
                        break;
                    case ArticleFeedMeAdvert:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 234;
                        } else {
                            viewType = 334;
                        }
                        break;
                    case FeedMeReviews:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 235;
                        } else {
                            viewType = 335;
                        }
                        break;
                    case FeedMeVideosTop:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 236;
                        } else {
                            viewType = 336;
                        }
                        break;
                    case FeedMeVideos:
                        viewType = 237;
                        break;
                    case FeedMeMagInstagram:
                        viewType = 238;
                        break;
                    case FeedMeMagAdvert:
                        viewType = 239;
                        break;
                    case BreakingNewsVideos:
                        viewType = 240;
                        break;
                    case BreakingNewsVideoTop:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 241;
                        } else {
                            viewType = 341;
                        }
                        break;
                    case ArticleTopPeltatoTv:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 242;
                        } else {
                            viewType = 342;
                        }
                        break;
                    case ElectionsArticleTopPeltatoTv:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 442;
                        } else {
                            viewType = 542;
                        }
                        break;
                    case PaperArticleFortySixty:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 243;
                        } else {
                            viewType = 343;
                        }
                        break;
                    case ArticleNativoFortySixty:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 244;
                        } else {
                            viewType = 344;
                        }
                        break;
                    case PaperArticle:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 245;
                        } else {
                            viewType = 345;
                        }
                        break;
                    case ArticleNativo:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 246;
                        } else {
                            viewType = 346;
                        }
                        break;
                    case VerticalVideoModuleRow:
                        viewType = 347;
                        break;
                    case ModuleModelSixtyFourty:
                        viewType = 348;
                        break;
                    case SingleDoubleSeriesPortraitLandscape:
                        viewType = 349;
                        break;
                    case ElectionsModuleRelated:
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            viewType = 545;
                        } else {
                            viewType = 645;
                        }
                        break;
                }
            }
        }

        // -1 is never returned from here directly; the base class decides. Codes that getLayout
        // and getViewHolder do not list, including 999 for BlankSpaceModule, end up with
        // row_blank_space and BlankSpaceVH.
        if (viewType != -1) {
            return viewType;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Builds the holder for a view inflated for viewType (getLayout gives its layout), injecting
     * the listener fields as they stand now. Holders that own a publisher ad view, directly as
     * PubAdvertVH or through an inner mPubAdvertVH, have it appended to mPublisherAdList, so each
     * advert holder created adds an entry that later pause, resume and removal calls reach.
     */
    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        RecyclerView.ViewHolder returnHolder = null;
        Resources res = context.getResources();
        // Height dimension reused as both width and height for the custom promo codes 46 and 282,
        // which also pass 0 in place of a drawable.
        int halfHeight = res.getDimensionPixelSize(R.dimen.height_sectionfront_img);

        //If adding a new viewtype please update getLayout & getItemViewType
        switch (viewType) {
            case 1:
            // Both header codes share HeaderBarVH but inflate their own layouts; isRelatedHeader
            // marks code 2.
            case 2: {
                HeaderBarVH holder = new HeaderBarVH(view, mClosingClickedListener);
                holder.isRelatedHeader = viewType == 2;
                returnHolder = holder;
            }
            break;
            case 3:
                returnHolder = new HeaderBarSubtitleVH(view, mClosingClickedListener);
                break;
            case 4:
                returnHolder = new HeaderBarFeaturedVH(view, mClosingClickedListener);
                break;
            case 201:
            case 302:
            // Related-header rows are built without a click listener.
            case 202: {
                returnHolder = new RowHeaderRelatedVH(view, null);
            }
            break;
            case 10:
            case 13:
            case 16:
            case 18:
            case 22:
            case 23:
            case 24:
            case 36:
            case 37:
            case 38:
            case 39:
            // ArticleVH serves twelve article-like codes with differing flags: preventHide for 22
            // and 16, loadLargeImages for 37 and 39, and special-report handling for 39 and 40.
            // For example, code 39 gets large images, the video-image flag and mSpecialHeight,
            // while 40 gets only the video-bar flag.
            case 40: {
                ArticleVH holder = new ArticleVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
                holder.preventHide = viewType == 22 || viewType == 16;
                if (viewType == 39 || viewType == 37) {
                    holder.loadLargeImages = true;
                }
                if (viewType == 39) {
                    holder.isSpecialReportVideoImage = true;
                    holder.setSpecialViewHeight(mSpecialHeight);
                } else if (viewType == 40) {
                    holder.isSpecialReportVideoBar = true;
                }
                returnHolder = holder;
            }
            break;
            case 211:
            case 311:
            case 400:
            case 401:
            case 402:
            case 403:
            case 551:
            // Eight codes share RowArticleTopSoloVH: the top-solo pair, its video pair, the
            // basic-stories-video pair and the big-box solo pair; only the inflated layout differs
            // between them.
            case 552: {
                returnHolder = new RowArticleTopSoloVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 215:
            case 315:
            case 404:
            case 405: {
                returnHolder = new RowArticleTopBigBoxVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 20:
            case 21:
            case 30:
            // Codes 30 and 47, the FeedMe and breaking-news video tops, get both preventHide and
            // large images; codes 20 and 21 get neither.
            case 47: {
                MediaVH holder = new MediaVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
                holder.preventHide = viewType == 30 || viewType == 47;
                if (viewType == 30 || viewType == 47) {
                    holder.loadLargeImages = true;
                }
                returnHolder = holder;
            }
            break;
            case 14:
            case 15:
            case 17:
            case 19:
            case 35:
            // Among these top-article codes only 17, MosaicTop, sets preventHide.
            case 50: {
                ArticleTopVH holder = new ArticleTopVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
                holder.preventHide = viewType == 17;
                returnHolder = holder;
            }
            break;
            case 212:
            case 312:
            case 217:
            case 317:
            case 220:
            case 224:
            case 324:
            // Each code here builds RowArticlesVH with noImageFirst turned off.
            case 227: {
                RowArticlesVH holder = new RowArticlesVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
                holder.noImageFirst = false;
                returnHolder = holder;
            }
            break;
            case 11: {
                returnHolder = new ArticleSimpleVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 12: {
                returnHolder = new ArticleRelatedVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 25: {
                returnHolder = new VerticalVideoVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 26: {
                returnHolder = new PopularTopicVH(view, mOnClickListener);
            }
            break;
            case 27: {
                EatInVH holder = new EatInVH(view, mClosingClickedListener);
                returnHolder = holder;
            }
            break;
            case 28: {
                returnHolder = new ReviewsVH(view, mOnClickListener);
            }
            break;
            case 29: {
                returnHolder = new ReviewsButtonBH(view, mClosingClickedListener);
            }
            break;
            case 31: {
                InstagramVH holder = new InstagramVH(view, mClosingClickedListener);
                returnHolder = holder;
            }
            break;
            case 32: {
                FeedMeMagazineVH holder = new FeedMeMagazineVH(view, mClosingClickedListener);
                returnHolder = holder;
            }
            break;
            case 33: {
                SponsorVH holder = new SponsorVH(view, mOnClickListener);
                returnHolder = holder;
            }
            break;
            // Takes the label title and accent colour from the first entry of
            // mSectionFront.content, so that list must hold at least one item when a code-34
            // holder is created.
            case 34: {
                FeaturedVH holder = new FeaturedVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
                holder.labeltitle = mSectionFront.content.get(0).title;
                holder.accentColor = mSectionFront.content.get(0).color;
                returnHolder = holder;
            }
            break;
            case 41: {
                returnHolder = new TodaysPaperVH(view, mOnClickListener);
            }
            break;
            case 42: {
                returnHolder = new SectionFrontWidgetVH(view, mOnClickListener);
            }
            break;
            // Codes 43 to 45 build PromoVH with their own image dimensions and drawable, all
            // inflating card_section_promo; 46 uses halfHeight for both sides and no drawable.
            case 43: {
                returnHolder = new PromoVH(view, res.getDimensionPixelSize(R.dimen.sectionfront_puzzle_image_height), res.getDimensionPixelSize(R.dimen.sectionfront_puzzle_image_width), R.drawable.ic_puzzletile, mOnClickListener);
            }
            break;

            case 44: {
                returnHolder = new PromoVH(view, res.getDimensionPixelSize(R.dimen.sectionfront_alexa_image_height), res.getDimensionPixelSize(R.dimen.sectionfront_alexa_image_width), R.drawable.ic_alexa, mOnClickListener);
            }
            break;
            case 45: {
                returnHolder = new PromoVH(view, res.getDimensionPixelSize(R.dimen.sectionfront_tips_image_height), res.getDimensionPixelSize(R.dimen.sectionfront_tips_image_width), R.drawable.ic_tips, mOnClickListener);
            }
            break;
            case 46: {
                returnHolder = new PromoVH(view, halfHeight, halfHeight, 0, mOnClickListener);
            }
            break;
            case 48: {
                returnHolder = new BreakingNewsVideoHeaderVH(view, mOnClickListener);
            }
            break;
            case 49: {
                returnHolder = new PeltatoTVVH(view, mOnClickListener);
            }
            break;
            case 51: {
                returnHolder = new StandardWebViewVH(view, mOnClickListener);
            }
            break;
            case 52: {
                returnHolder = new HeadlineListVM(view, mOnClickListener);
            }
            break;
            case 53: {
                returnHolder = new StoriesListVM(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 341:
            case 241: {
                returnHolder = new RowBreakingNewsVideoTopVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 242:
            case 542:
            case 442:
            case 342: {
                returnHolder = new RowArticleTopPeltatoTvVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 645:
            case 545: {
                returnHolder = new RowArticleElectionsModuleVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener, mClosingClickedListener);
            }
            break;
            case 221:
            case 321: {
                returnHolder = new RowArticleTopBasicVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 243:
            case 343:
            case 245:
            case 345:
            case 314: {
                // Both paper-article pairs and the slim paper variant share RowPaperArticleVH,
                // built with a null final argument.
                returnHolder = new RowPaperArticleVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener, null);
            }
            break;
            case 244:
            case 344:
            case 246:
            case 346: {
                // The Nativo listener sends load requests to onLoadNativoView with the adapter's
                // recyclerView as the container, not the container the holder passes.
                RowArticleNativoVH holder = new RowArticleNativoVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener, PeltatoEnums.NativoType.Regular);
                holder.nativoListener = new Listeners.Listener_Nativo() {
                    @Override
                    public void nativoLoadCommand(NtvBaseInterface view, ViewGroup container, String nativoUrl, int position) {
                        onLoadNativoView(view, recyclerView, nativoUrl, position);
                    }
                };
                returnHolder = holder;
            }
            break;
            case 216:
            case 316: {
                // Same listener wiring as the article Nativo row, for RowPaperNativoVH.
                RowPaperNativoVH holder = new RowPaperNativoVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener, PeltatoEnums.NativoType.Regular);
                holder.nativoListener = new Listeners.Listener_Nativo() {
                    @Override
                    public void nativoLoadCommand(NtvBaseInterface view, ViewGroup container, String nativoUrl, int position) {
                        onLoadNativoView(view, recyclerView, nativoUrl, position);
                    }
                };
                returnHolder = holder;
            }
            break;
            case 225:
            case 325: {
                returnHolder = new RowMediasVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 226:
            case 326: {
                returnHolder = new RowMediasTopVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 223: {
                // The inner publisher advert holder may be absent, so its ad view is registered
                // only when present; once in mPublisherAdList it is paused, resumed or released
                // with the others.
                RowPromoAdvertVH holder = new RowPromoAdvertVH(view, res.getDimensionPixelSize(R.dimen.sectionfront_puzzle_image_height), res.getDimensionPixelSize(R.dimen.sectionfront_puzzle_image_width), R.drawable.ic_puzzletile, mOnClickListener);
                returnHolder = holder;
                if (holder.mPubAdvertVH != null) {
                    mPublisherAdList.add(holder.mPubAdvertVH.mPublisherAdV);
                }
            }
            break;
            case 280: {
                RowPromoAdvertVH holder = new RowPromoAdvertVH(view, res.getDimensionPixelSize(R.dimen.sectionfront_alexa_image_height), res.getDimensionPixelSize(R.dimen.sectionfront_alexa_image_width), R.drawable.ic_alexa, mOnClickListener);
                returnHolder = holder;
                if (holder.mPubAdvertVH != null) {
                    mPublisherAdList.add(holder.mPubAdvertVH.mPublisherAdV);
                }
            }
            break;
            case 281: {
                RowPromoAdvertVH holder = new RowPromoAdvertVH(view, res.getDimensionPixelSize(R.dimen.sectionfront_tips_image_height), res.getDimensionPixelSize(R.dimen.sectionfront_tips_image_width), R.drawable.ic_tips, mOnClickListener);
                returnHolder = holder;
                if (holder.mPubAdvertVH != null) {
                    mPublisherAdList.add(holder.mPubAdvertVH.mPublisherAdV);
                }
            }
            break;
            case 282: {
                RowPromoAdvertVH holder = new RowPromoAdvertVH(view, halfHeight, halfHeight, 0, mOnClickListener);
                returnHolder = holder;
                if (holder.mPubAdvertVH != null) {
                    mPublisherAdList.add(holder.mPubAdvertVH.mPublisherAdV);
                }
            }
            break;

            case 222: {
                RowNewsletterAdvertVH holder = new RowNewsletterAdvertVH(view, mOnClickListener);
                returnHolder = holder;
                if (holder.mPubAdvertVH != null) {
                    mPublisherAdList.add(holder.mPubAdvertVH.mPublisherAdV);
                }
            }
            break;
            case 219: {
                returnHolder = new RowArticleTopMoreStoriesVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 213:
            case 218:
            case 318: {
                returnHolder = new RowArticlesRelatedVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 228:
            case 328: {
                returnHolder = new RowCardsTopVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 230:
            case 330: {
                // FeedMe Nativo row built with the FeedMe Nativo type and the same listener
                // routing to onLoadNativoView.
                RowFeedMeNativoVH holder = new RowFeedMeNativoVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener, PeltatoEnums.NativoType.FeedMe);
                holder.nativoListener = new Listeners.Listener_Nativo() {
                    @Override
                    public void nativoLoadCommand(NtvBaseInterface view, ViewGroup container, String nativoUrl, int position) {
                        onLoadNativoView(view, recyclerView, nativoUrl, position);
                    }
                };
                returnHolder = holder;
            }
            break;
            case 229: {
                returnHolder = new RowOpinionTopVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 231: {
                returnHolder = new RowVerticalVideosVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 232: {
                returnHolder = new RowEatInPopularVH(view, mOnClickListener, mClosingClickedListener);
            }
            break;
            case 233: {
                returnHolder = new RowSeasonalListVH(view, mOnClickListener);
            }
            break;
            case 234:
            case 334: {
                RowFeedMeAdvertVH holder = new RowFeedMeAdvertVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
                returnHolder = holder;
                if (holder.mPubAdvertVH != null) {
                    mPublisherAdList.add(holder.mPubAdvertVH.mPublisherAdV);
                }
            }
            break;
            case 235:
            case 335: {
                returnHolder = new RowFeedMeReviewsVH(view, mOnClickListener);
            }
            break;
            case 336:
            case 236: {
                returnHolder = new RowFeedMeVideosTopVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 237: {
                returnHolder = new RowFeedMeVideosVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 238:
            case 239: {
                // Codes 238 and 239 share RowFeedMeMagInstagramVH but inflate different layouts;
                // an inner advert view is registered when there is one.
                RowFeedMeMagInstagramVH holder = new RowFeedMeMagInstagramVH(view, mClosingClickedListener);
                returnHolder = holder;
                if (holder.mPubAdvertVH != null) {
                    mPublisherAdList.add(holder.mPubAdvertVH.mPublisherAdV);
                }
            }
            break;
            case 240: {
                returnHolder = new RowBreakingNewsVideosVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 996: {
                ColourBarVH holder = new ColourBarVH(view, null);
                returnHolder = holder;
            }
            break;
            case 997:
            case 998: {
                GreyBarVH holder = new GreyBarVH(view, null);
                returnHolder = holder;
            }
            break;
            case 953:
            case 951: {
                // Both non-video Nativo codes build NativoVH set to the Regular type; the FeedMe
                // code differs only in its layout.
                NativoVH holder = new NativoVH(view, mOnClickListener, mSharedClickedListener, false);
                holder.nativoType = PeltatoEnums.NativoType.Regular;
                returnHolder = holder;
            }
            break;
            case 954:
            case 952: {
                NativoVideoVH holder = new NativoVideoVH(view, mOnClickListener, mSharedClickedListener, false);
                holder.nativoType = PeltatoEnums.NativoType.Regular;
                returnHolder = holder;
            }
            break;
            case 905:
            case 906: {
                // Each PubAdvertVH gets the AdSize matching the size test that chose its code in
                // getItemViewType, and its ad view joins mPublisherAdList.
                PubAdvertVH holder = new PubAdvertVH(view, AdSize.LEADERBOARD);
                returnHolder = holder;
                mPublisherAdList.add(holder.mPublisherAdV);
            }
            break;
            case 903:
            case 904: {
                PubAdvertVH holder = new PubAdvertVH(view, AdSize.LARGE_BANNER);
                returnHolder = holder;
                mPublisherAdList.add(holder.mPublisherAdV);
            }
            break;
            case 901:
            case 902: {
                PubAdvertVH holder = new PubAdvertVH(view, AdSize.BANNER);
                returnHolder = holder;
                mPublisherAdList.add(holder.mPublisherAdV);
            }
            break;
            case 907:
            case 908:
            case 909: {
                // Codes 907 to 909 build MEDIUM_RECTANGLE holders and set a fixed height through
                // applySetHeight before the ad view is registered.
                PubAdvertVH holder = new PubAdvertVH(view, AdSize.MEDIUM_RECTANGLE);
                returnHolder = holder;
                ((PubAdvertVH) returnHolder).applySetHeight(312);
                mPublisherAdList.add(holder.mPublisherAdV);
            }
            break;
            case 348: {
                // 348 passes the closing listener as well, while 349 uses the constructor without
                // it; both inflate layout_module_models_sixty_fourty.
                returnHolder = new RowArticleCustomModuleVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener, mClosingClickedListener);
            }
            break;
            case 349: {
                returnHolder = new RowArticleCustomModuleVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
            }
            break;
            case 347: {
                // Vertical-video carousel row, built with true as its second argument and no
                // second listener; onBindViewHolder casts to this class for VerticalVideoModuleRow
                // items.
                RowVerticalVideoVH holder = new RowVerticalVideoVH(view, true, mOnClickListener, null);
                returnHolder = holder;
            }
            break;
            default: {
                // Fallback for 999 (BlankSpaceModule) and any code not listed above.
                returnHolder = new BlankSpaceVH(view, null);
            }
            break;
        }
        return returnHolder;
    }

    /**
     * Binds by holder class, not by view type. The specific checks come before the
     * BasePeltatoViewHolder branch, so they take precedence for any holder that also extends it.
     * Any exception is printed, and the holder keeps whatever it showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            Object data = mList.get(position);
            if (holder instanceof NativoVH) {
                NativoVH mholder = (NativoVH) holder;
                // The card is first hidden when no Nativo ad is present, then shown again if the
                // item carries hasNativo. Example: mNativoPresent false and hasNativo true give
                // hideShowNativo(true) followed by hideShowNativo(false).
                mholder.hideShowNativo(!mNativoPresent);
                if (data instanceof NativoItemModule) {
                    if (((NativoItemModule) data).hasNativo) {
                        mholder.hideShowNativo(false);
                    }
                }
                // The URL is built lazily here when setupAdapterContents did not set it; this
                // needs mSectionModel, since a null model throws into the catch and no ad is
                // placed.
                if (TextUtils.isEmpty(mNativoUrl)) {
                    mNativoUrl = PeltatoUtils.getNativoUrls(context, mSectionModel.title, mSectionModel.title);
                }
                // Placement runs on every bind, with the adapter position as the Nativo index and
                // recyclerView as the container.
                onLoadNativoView(mholder, recyclerView, mNativoUrl, position);
            } else if (holder instanceof NativoVideoVH) {
                NativoVideoVH mholder = (NativoVideoVH) holder;
                mholder.hideShowNativo(!mNativoPresent);
                if (TextUtils.isEmpty(mNativoUrl)) {
                    mNativoUrl = PeltatoUtils.getNativoUrls(context, mSectionModel.title, mSectionModel.title);
                }
                onLoadNativoView(mholder, recyclerView, mNativoUrl, position);
            } else if (holder instanceof PubAdvertVH) {
                PubAdvertVH holder1 = (PubAdvertVH) holder;
                if (data instanceof BannerCubeAdvertVH.RecyclerAdvert) {
                    BannerCubeAdvertVH.RecyclerAdvert recyclerAdvert = (BannerCubeAdvertVH.RecyclerAdvert) data;
                    // The adapter's visibility is copied in before binding; data that is not a
                    // RecyclerAdvert leaves the holder unbound.
                    holder1.mIsVisible = mIsVisible;
                    holder1.bindDatatoViewHolder(recyclerAdvert);
                }
            } else if (holder instanceof GreyBarVH) {
                GreyBarVH mholder = (GreyBarVH) holder;
                if (data instanceof GreyBarModule) {
                    Boolean visible = true;
                    GreyBarModule model = (GreyBarModule) data;
                    // Bars marked offlineHide are shown only while a network connection exists at
                    // bind time; a change in connectivity appears only after the row is rebound.
                    if (model.offlineHide) {
                        visible = NetworkUtils.isConnected(mholder.itemView.getContext());
                    }
                    mholder.misVisible = visible;
                    mholder.bindDataToViewHolder(model, position);
                }
            } else if (holder instanceof BlankSpaceVH) {
                BlankSpaceVH mholder = (BlankSpaceVH) holder;
                if (data instanceof BlankSpaceModule) {
                    Boolean visible = true;
                    BlankSpaceModule model = (BlankSpaceModule) data;
                    if (model.offlineHide) {
                        visible = NetworkUtils.isConnected(mholder.itemView.getContext());
                    }
                    mholder.mIsVisible = visible;
                    mholder.bindDatatoViewHolder(model);
                }
            } else if (holder instanceof RowPaperArticleVH) {
                RowPaperArticleVH mholder = (RowPaperArticleVH) holder;
                mholder.mIsVisible = mIsVisible;
                // These four row holders share one call shape: the section title or an empty
                // string, mNativoPresent, the position and recyclerView, alongside the
                // nativoListener that the Nativo rows received in getViewHolder.
                mholder.bindDataToViewHolder(data, mSectionModel != null && !TextUtils.isEmpty(mSectionModel.title) ? mSectionModel.title : "", mNativoPresent, position, recyclerView);
            } else if (holder instanceof RowPaperNativoVH) {
                RowPaperNativoVH mholder = (RowPaperNativoVH) holder;
                mholder.mIsVisible = mIsVisible;
                mholder.bindDataToViewHolder(data, mSectionModel != null && !TextUtils.isEmpty(mSectionModel.title) ? mSectionModel.title : "", mNativoPresent, position, recyclerView);
            } else if (holder instanceof RowArticleNativoVH) {
                RowArticleNativoVH mholder = (RowArticleNativoVH) holder;
                mholder.mIsVisible = mIsVisible;
                mholder.bindDataToViewHolder(data, mSectionModel != null && !TextUtils.isEmpty(mSectionModel.title) ? mSectionModel.title : "", mNativoPresent, position, recyclerView);
            } else if (holder instanceof RowFeedMeNativoVH) {
                RowFeedMeNativoVH mholder = (RowFeedMeNativoVH) holder;
                mholder.mIsVisible = mIsVisible;
                mholder.bindDataToViewHolder(data, mSectionModel != null && !TextUtils.isEmpty(mSectionModel.title) ? mSectionModel.title : "", mNativoPresent, position, recyclerView);
            } else if (holder instanceof BasePeltatoViewHolder) {
                BasePeltatoViewHolder mholder = (BasePeltatoViewHolder) holder;
                mholder.mIsVisible = mIsVisible;
                if (data instanceof SectionFrontItemModuleNew) {
                    SectionFrontItemModuleNew model = (SectionFrontItemModuleNew) data;
                    // Matches the Bigbox enum value by case-insensitive name and adds
                    // mSectionFront.mBigBox.title as a third argument, so mBigBox must be set for
                    // big box items; BigboxTV does not match this name.
                    if (model.type.name().equalsIgnoreCase("bigbox")) {
                        mholder.bindDataToViewHolder(data, position, mSectionFront.mBigBox.title);
                    } else if (model.type == PeltatoEnums.SectionFrontType.StandardWebView) {
                        mholder.bindDataToViewHolder(data, position);
                    } else {
                        mholder.bindDataToViewHolder(data, position);
                    }
                } else if (data instanceof SectionFrontRowModule) {
                    SectionFrontRowModule rowModule = (SectionFrontRowModule) data;
                    // VerticalVideoModuleRow items get code 347, whose holder is
                    // RowVerticalVideoVH, so the cast holds while that pairing stays in
                    // getViewHolder.
                    if (rowModule.mType.name().equalsIgnoreCase("VerticalVideoModuleRow")) {
                        RowVerticalVideoVH mholder2 = (RowVerticalVideoVH) holder;
                        mholder2.bindDataToViewHolder(data, position);
                    } else {
                        // Both big-box top rows also receive the big box title, again requiring
                        // mSectionFront.mBigBox.
                        if (rowModule.mType.name().equalsIgnoreCase("ArticleTopBigBox") ||
                                rowModule.mType.name().equalsIgnoreCase("ArticleTopBigBoxVideo")) {

                            mholder.bindDataToViewHolder(data, position, mSectionFront.mBigBox.title);
                        } else {
                            mholder.bindDataToViewHolder(data, position);
                        }
                    }
                } else {
                    // Any other item class binds with data and position only.
                    mholder.bindDataToViewHolder(data, position);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forwards recycling to the holder's recycleViewHolder. BaseRowVH is tested first, so a holder
     * that is both kinds gets only that branch's call.
     */
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        try {
            if (viewHolder instanceof BaseRowVH) {
                BaseRowVH mholder = (BaseRowVH) viewHolder;
                mholder.recycleViewHolder();
            } else if (viewHolder instanceof BasePeltatoViewHolder) {
                BasePeltatoViewHolder mholder = (BasePeltatoViewHolder) viewHolder;
                mholder.recycleViewHolder();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resumes a publisher ad when its holder comes on screen, gives a ReviewsVH lifecycle state 1
     * (state 2 is sent on detach), and restores a popular-topics carousel from the position saved
     * on detach. The saved values are reset to -1 only after a restore through a
     * LinearLayoutManager, so the first carousel attached afterwards consumes them, whichever
     * holder saved them.
     */
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            if (holder instanceof PubAdvertVH) {
                PubAdvertVH publisherAdapterPubAdV = (PubAdvertVH) holder;
                if (publisherAdapterPubAdV.mPublisherAdV != null) {
                    publisherAdapterPubAdV.mPublisherAdV.resume();
                }
            } else if (holder instanceof PopularTopicVH) {
                PopularTopicVH mholder = (PopularTopicVH) holder;
                if (mholder.recyclerView != null) {
                    // Example: a carousel detached with item 3 first visible and its left edge at
                    // -40 px scrolls back to item 3 shifted by -40.
                    if (mPopularTopicPos != -1) {
                        if (mholder.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                            ((LinearLayoutManager) mholder.recyclerView.getLayoutManager()).scrollToPositionWithOffset(mPopularTopicPos, (int) mPopularTopicOffset);
                            mPopularTopicPos = -1;
                            mPopularTopicOffset = -1;
                        }
                    }
                }
            } else if (holder instanceof ReviewsVH) {
                ((ReviewsVH) holder).setWebviewLifecycle(1);
            } else if (holder instanceof RowEatInPopularVH) {
                RowEatInPopularVH mholder = (RowEatInPopularVH) holder;
                if (mholder.popularTopicVH != null) {
                    if (mholder.popularTopicVH.recyclerView != null) {
                        // The eat-in row's inner carousel uses the same single saved position and
                        // offset as PopularTopicVH.
                        if (mPopularTopicPos != -1) {
                            if (mholder.popularTopicVH.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                                ((LinearLayoutManager) mholder.popularTopicVH.recyclerView.getLayoutManager()).scrollToPositionWithOffset(mPopularTopicPos, (int) mPopularTopicOffset);
                                mPopularTopicPos = -1;
                                mPopularTopicOffset = -1;
                            }
                        }
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pauses publisher ads that leave the screen and records a carousel's first visible index and
     * left offset for the next attach.
     */
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            if (holder instanceof PubAdvertVH) {
                PubAdvertVH publisherviewHolder = (PubAdvertVH) holder;
                if (publisherviewHolder.mPublisherAdV != null) {
                    publisherviewHolder.mPublisherAdV.pause();
                }
            } else if (holder instanceof PopularTopicVH) {
                PopularTopicVH mholder = (PopularTopicVH) holder;
                if (mholder.recyclerView != null) {
                    if (mholder.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        final LinearLayoutManager layoutManager = ((LinearLayoutManager) mholder.recyclerView.getLayoutManager());
                        // findFirstVisibleItemPosition gives RecyclerView.NO_POSITION (-1) for an
                        // empty carousel, which reads as nothing saved. If no view exists at that
                        // index, the offset keeps its previous value.
                        mPopularTopicPos = layoutManager.findFirstVisibleItemPosition();
                        View startView = layoutManager.findViewByPosition(mPopularTopicPos);
                        if (startView != null) {
                            mPopularTopicOffset = startView.getLeft();
                        }
                    }
                }
            } else if (holder instanceof ReviewsVH) {
                ((ReviewsVH) holder).setWebviewLifecycle(2);
            } else if (holder instanceof RowEatInPopularVH) {
                RowEatInPopularVH mholder = (RowEatInPopularVH) holder;
                if (mholder.popularTopicVH != null) {
                    if (mholder.popularTopicVH.recyclerView != null) {
                        if (mholder.popularTopicVH.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                            final LinearLayoutManager layoutManager = ((LinearLayoutManager) mholder.popularTopicVH.recyclerView.getLayoutManager());
                            // Same capture for the carousel inside RowEatInPopularVH, overwriting
                            // any value saved from a PopularTopicVH.
                            mPopularTopicPos = layoutManager.findFirstVisibleItemPosition();
                            View startView = layoutManager.findViewByPosition(mPopularTopicPos);
                            if (startView != null) {
                                mPopularTopicOffset = startView.getLeft();
                            }
                        }

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebinds advert rows by notifying their positions: each RecyclerAdvert plus
     * ArticleFeedMeAdvert and PuzzleAdvert rows. Other advert-bearing rows, such as the
     * newsletter, Alexa, tips, custom promo and FeedMe magazine advert rows, are left as they are.
     */
    public void refreshAdverts() {
        try {
            for (int i = 0, size = mList.size(); i < size; i++) {
                Object mDyn = mList.get(i);
                if (mDyn instanceof BannerCubeAdvertVH.RecyclerAdvert) {
                    notifyItemChanged(i);
                } else if (mDyn instanceof SectionFrontRowModule) {
                    SectionFrontRowModule model = (SectionFrontRowModule) mDyn;
                    switch (model.mType) {
                        case ArticleFeedMeAdvert:
                            notifyItemChanged(i);
                            break;
                        case PuzzleAdvert:
                            notifyItemChanged(i);
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Treats the Boolean as three states: null removes each collected ad view from
     * AdRequestManager, replaces mPublisherAdList with an empty list and wipes the Nativo state
     * for mNativoUrl; true pauses each ad view; false resumes each one. Null entries are skipped.
     */
    public void onPauseResumeDestroyAdverts(Boolean destroy) {
        try {
            if (mPublisherAdList != null && mPublisherAdList.size() > 0) {
                for (AdManagerAdView mAdView : mPublisherAdList) {
                    // The null test comes first, so destroy is unboxed only when it holds a value.
                    if (destroy == null) {
                        if (mAdView != null) {
                            AdRequestManager.removeAdRequest(mAdView);
                        }
                    } else if (destroy) {
                        if (mAdView != null) {
                            mAdView.pause();
                        }
                    } else {
                        if (mAdView != null) {
                            mAdView.resume();
                        }
                    }
                }
                if (destroy == null) {
                    mPublisherAdList = new ArrayList<>();
                }
            }
            // The Nativo wipe runs on the null path even when no ad views were collected.
            if (destroy == null) {
                mApplication.wipeNativo(mNativoUrl, recyclerView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Nativo
    @Override
    public void onReceiveAd(String sectionUrl, NtvAdData ntvAdData, Integer position) {
        try {
            // Parses the received ad into mNativoModel with the section title, or an empty string
            // when there is none. A list update is posted to mHandler only if a handler exists, no
            // Nativo ad is marked present yet and mAddNativo still holds.
            String sectionTitle = "";
            Log.i("NativoSDK", "onReceiveAd: " + sectionUrl + " & index: " + position + " & title: " + mSectionFront.title);
            if (mSectionModel != null) {
                if (!TextUtils.isEmpty(mSectionModel.title)) {
                    sectionTitle = mSectionModel.title;
                }
            }
            mNativoModel = new Parser_Nativo().parseNativoObject(ntvAdData, sectionTitle);
            if (mHandler != null) {
                // Once a placement has marked an ad present, further received ads post no update.
                if (!mNativoPresent) {
                    if (mAddNativo) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                nativoUpdateRequired();
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Marks Nativo absent and drops the model at once; then, if updates are still allowed, posts
     * work that clears mAddNativo so later callbacks post nothing. On Phone with a known position
     * only that row is rebound; otherwise nativoUpdateRequired refreshes around mNativoNo.
     */
    @Override
    public void onFail(String sectionUrl, final Integer position) {
        Log.e("NtvSDK", "onFail: " + sectionUrl + " & index: " + position + " & title: " + mSectionFront.title);
        try {
            mNativoPresent = false;
            mNativoModel = null;
            if (mHandler != null) {
                if (mAddNativo) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared inside the runnable, so a second failure arriving before it
                            // runs can post a second update.
                            mAddNativo = false;
                            // position is an Integer and may be null, in which case the fuller
                            // update path runs.
                            if (position != null && displayFormat == PeltatoEnums.DisplayFormat.Phone) {
                                notifyItemChanged(position);
                            } else {
                                nativoUpdateRequired();
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null for every index, so this adapter registers no layout class.
     */
    @Override
    public Class<?> registerLayoutClassForIndex(int pPosition, NtvAdData.NtvAdTemplateType templateType) {
        return null;
    }

    /**
     * Stores mNativoModel in MyDataHolder under dbid_nativoitem before starting Activity_Nativo,
     * and passes the section URL, the isInternal value as CAMPAIGN_ID and recyclerView's hash code
     * as extras.
     */
    @Override
    public void needsDisplayLandingPage(String sectionUrl, int isInternal) {
        try {
            MyDataHolder.getInstance().saveData("dbid_nativoitem", mNativoModel);
            Intent intent = new Intent(context, Activity_Nativo.class);
            intent.putExtra("SECTION_URL", sectionUrl);
            intent.putExtra("CAMPAIGN_ID", isInternal);
            intent.putExtra("CONTAINER_HASH", recyclerView.hashCode());
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the click-out URL through mApplication.loadWebView; context is cast to Activity, so
     * the adapter must be built with an Activity context for this callback.
     */
    @Override
    public void needsDisplayClickOutURL(String location, String clickUrl) {
        mApplication.loadWebView((Activity) context, "", clickUrl, PeltatoEnums.OmnitureSource.App, true, false);
    }

    /**
     * No work is done when the SDK reports a built view.
     */
    @Override
    public void hasbuiltView(View view, NtvBaseInterface ntvBaseInterface, NtvAdData ntvAdData) {

    }

    /**
     * Records the URL, then, only while mIsVisible, asks NativoSDK to place an ad in the given
     * view and container with an empty parameter map, passing this adapter for callbacks. On
     * success, if a handler exists, no ad is marked present and mAddNativo holds, it posts a
     * runnable that sets mNativoPresent and calls nativoUpdateRequired; on failure mNativoPresent
     * is cleared at once.
     */
    private void onLoadNativoView(NtvBaseInterface nativoView, ViewGroup container, String nativoUrl, int position) {
        try {
            mNativoUrl = nativoUrl;
            if (mIsVisible) {
                HashMap<String, String> mParams = new HashMap<>();
                // The wipe uses the container passed in, which for holder-routed calls is
                // recyclerView.
                if (mForceNativoChange) {
                    mForceNativoChange = false;
                    mApplication.wipeNativo(mNativoUrl, container);
                }
                if (NativoSDK.placeAdInView(nativoView, container, nativoUrl, position, this, mParams)) {
                    if (mHandler != null) {
                        if (!mNativoPresent) {
                            if (mAddNativo) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Presence is set only when this runnable runs, so several
                                        // binds before that point can each post an update.
                                        mNativoPresent = true;
                                        nativoUpdateRequired();
                                    }
                                });
                            }
                        }
                    }
                } else {
                    mNativoPresent = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Refreshes the list around the Nativo slot at mNativoNo. On Phone it drops a grey separator
     * directly after the slot, if there is one, and rebinds the slot; on other formats it rebuilds
     * the list and rebinds from the old slot index to the end. With mNativoNo at -1 nothing
     * happens.
     */
    public void nativoUpdateRequired() {
        try {
            if (mNativoNo != -1) {
                if (displayFormat == PeltatoEnums.DisplayFormat.Phone) {
                    // mNativoNo + 1 must be a valid index; if the slot is the last item, the
                    // lookup throws into the catch and the slot is not rebound. Example: slot 5
                    // with a GreyBarModule at 6 removes it, notifies removal at 6, rebinds the
                    // item that moved into 6, then rebinds 5.
                    if (mList.get(mNativoNo + 1) instanceof GreyBarModule) {
                        mList.remove(mNativoNo + 1);
                        notifyItemRemoved(mNativoNo + 1);
                        notifyItemChanged(mNativoNo + 1);
                    }
                    notifyItemChanged(mNativoNo);
                } else {
                    // The old slot index is captured before the rebuild, which may move mNativoNo;
                    // rows before it are not notified.
                    int pos = mNativoNo;
                    setupAdapterContents();
                    int size = getItemCount();
                    for (int i = pos; i < size; i++) {
                        notifyItemChanged(i);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebinds rows whose stub image names an animation. A plain item is notified once, while a row
     * module is notified once for each child whose core item uses an animation, so one row can be
     * notified several times.
     */
    public void loadAnimations() {
        try {
            for (int i = 0, size = mList.size(); i < size; i++) {
                Object dataObj = mList.get(i);
                if (dataObj instanceof SectionFrontItemModuleNew) {
                    SectionFrontItemModuleNew item = (SectionFrontItemModuleNew) dataObj;
                    if (stubUsesAnimation(item.stubModel)) {
                        notifyItemChanged(i);
                    }
                } else if (dataObj instanceof SectionFrontRowModule) {
                    SectionFrontRowModule moduleTemp = (SectionFrontRowModule) dataObj;
                    ArrayList<Object> mContents = moduleTemp.mContentsList;
                    for (int x = 0, lens = mContents.size(); x < lens; x++) {
                        Object mTempDyn = mContents.get(x);
                        if (mTempDyn instanceof SectionRowModel) {
                            SectionRowModel gridModel = (SectionRowModel) mTempDyn;
                            if (gridModel.coreItem != null) {
                                if (stubUsesAnimation(gridModel.coreItem.stubModel)) {
                                    notifyItemChanged(i);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True only when the stub, its image and a non-empty animation string are all present; null at
     * any level gives false.
     */
    private boolean stubUsesAnimation(StubModel stubModel) {
        boolean usesAnimation = false;
        if (stubModel != null) {
            if (stubModel.image != null) {
                if (!TextUtils.isEmpty(stubModel.image.animation)) {
                    usesAnimation = true;
                }
            }
        }
        return usesAnimation;
    }

    /**
     * Returns the list index of an item that belongs to the module titled moduleTitle and carries
     * an article with articleId, both compared case-insensitively, or -1. An empty id, an empty
     * list or an exception before a match gives -1. mModuleMap must already be set by
     * setupAdapterContents.
     */
    public int findArticle(String articleId, String moduleTitle) {
        int articlePos = -1;
        try {
            if (!TextUtils.isEmpty(articleId)) {
                int size = getItemCount();
                if (size > 0) {
                    // Module titles come from mModuleMap: an index that is a key uses its own
                    // title, and any other index takes the title of the nearest key below it,
                    // found by scanning keys from the largest down. Example: keys 0 for Top and 7
                    // for Sports; index 9 gives Sports, and index 3 skips key 7 and gives Top.
                    int moduleMapIndex = mModuleMap.size() - 1;
                    // lastTitle keeps its value from earlier items whenever no key lies below the
                    // current index.
                    String lastTitle = null;
                    for (int i = 0; i < size; i++) {
                        Object dataObj = mList.get(i);
                        if (dataObj instanceof SectionFrontItemModuleNew) {
                            SectionFrontItemModuleNew moduleTemp = (SectionFrontItemModuleNew) dataObj;
                            // For item modules the title is worked out only when the stub exists,
                            // and items without a stub cannot match.
                            if (moduleTemp.stubModel != null) {
                                if (mModuleMap.indexOfKey(i) < 0) {
                                    for (int x = moduleMapIndex; x >= 0; x--) {
                                        if (i > mModuleMap.keyAt(x)) {
                                            lastTitle = mModuleMap.valueAt(x);
                                            break;
                                        }
                                    }
                                } else {
                                    lastTitle = mModuleMap.get(i);
                                }

                            }
                            if (lastTitle != null) {
                                if (lastTitle.equalsIgnoreCase(moduleTitle)) {
                                    if (moduleTemp.stubModel != null) {
                                        if (moduleTemp.stubModel.id.equalsIgnoreCase(articleId)) {
                                            articlePos = i;
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if (dataObj instanceof SectionFrontRowModule) {
                            // Row modules update the title whether or not they hold content, then
                            // compare the id of each SectionRowModel child's core item.
                            if (mModuleMap.indexOfKey(i) < 0) {
                                for (int x = moduleMapIndex; x >= 0; x--) {
                                    if (i > mModuleMap.keyAt(x)) {
                                        lastTitle = mModuleMap.valueAt(x);
                                        break;
                                    }
                                }
                            } else {
                                lastTitle = mModuleMap.get(i);
                            }
                            SectionFrontRowModule moduleTemp = (SectionFrontRowModule) dataObj;
                            if (moduleTemp.mContentsList != null && moduleTemp.mContentsList.size() > 0) {
                                for (Object mTempData : moduleTemp.mContentsList) {
                                    if (mTempData != null && mTempData instanceof SectionRowModel) {
                                        SectionRowModel mTemp = (SectionRowModel) mTempData;
                                        if (mTemp.coreItem != null) {
                                            if (mTemp.coreItem.stubModel != null) {
                                                if (mTemp.coreItem.stubModel.id.equalsIgnoreCase(articleId)) {
                                                    if (lastTitle != null) {
                                                        if (lastTitle.equalsIgnoreCase(moduleTitle)) {
                                                            articlePos = i;
                                                            break;
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return articlePos;
    }

    /**
     * Returns the layout to inflate for a code from getItemViewType. Several codes share a layout:
     * 43 to 46 use the promo card, 223 and 280 to 282 the promo advert row, and all nine advert
     * codes from 901 to 909 the cube layout; 999 and any unlisted code fall back to
     * row_blank_space.
     */
    @Override
    protected int getLayout(int viewType) {
        //If adding a new viewtype please update getViewHolder & getItemViewType
        switch (viewType) {
            case 1:
                return R.layout.card_section_header;
            case 2:
                return R.layout.card_section_header_related;
            case 3:
                return R.layout.card_section_header_subtitle;
            case 4:
                return R.layout.card_section_header_featured;
            case 10:
                return R.layout.card_section_related_image;
            case 11:
                return R.layout.card_section_article_simple;
            case 12:
                return R.layout.card_section_article_related;
            case 14:
                return R.layout.card_section_article_top;
            case 15:
                return R.layout.card_section_bigbox;
            case 13:
                return R.layout.card_section_article;
            case 16:
                return R.layout.card_section_mosaic;
            case 17:
                return R.layout.card_section_mosaic_top;
            case 18:
                return R.layout.card_section_cards;
            case 19:
                return R.layout.card_section_cards_top;
            case 20:
                return R.layout.card_section_video;
            case 21:
                return R.layout.card_section_video_top;
            case 22:
                return R.layout.card_section_article_feedme;
            case 23:
                return R.layout.card_section_specialreport;
            case 24:
                return R.layout.card_section_investigation;
            case 25:
                return R.layout.card_section_verticalvideo;
            case 26:
                return R.layout.card_section_populartopics;
            case 27:
                return R.layout.card_section_eatin;
            case 28:
                return R.layout.card_section_reviews;
            case 29:
                return R.layout.card_section_reviewsbutton;
            case 30:
                return R.layout.card_feedme_videotop;
            case 31:
                return R.layout.card_instagram;
            case 32:
                return R.layout.card_feedme_magazine;
            case 33:
                return R.layout.card_sponsor_title;
            case 34:
                return R.layout.card_section_article_featured_top;
            case 35:
                return R.layout.card_section_video_article;
            case 36:
                return R.layout.card_section_article_feedme_video;
            case 37:
                return R.layout.card_section_specialreport_article_vertical_image;
            case 38:
                return R.layout.card_section_specialreport_article_details;
            case 39:
                return R.layout.card_section_specialreport_video_vertical_image;
            case 40:
                return R.layout.card_section_specialreport_bottom_container;
            case 41:
                return R.layout.card_section_todays_paper;
            case 42:
                return R.layout.card_newsletter_widget;
            case 43:
            case 44:
            case 45:
            case 46:
                return R.layout.card_section_promo;
            case 47:
                return R.layout.card_breaking_news_videotop;
            case 48:
                return R.layout.card_section_breaking_news_video_header;
            case 49:
                return R.layout.card_section_newsdaytv;
            case 50:
                return R.layout.card_section_bigboxtv;
            case 51:
                return R.layout.layout_standard_webview;
            case 52:
                return R.layout.layout_headlines_list;
            case 53:
                return R.layout.layout_stories_item;
            case 201:
                return R.layout.row_related_header_two;
            case 302:
                return R.layout.row_related_header_three;
            case 202:
                return R.layout.row_related_header_fortysixty;
            // The PaperArticle pair 245 and 345 inflates row_paper_nativo but gets
            // RowPaperArticleVH, while the ArticleNativo pair 246 and 346 inflates
            // row_article_nativo.
            case 245:
            case 345:
                return R.layout.row_paper_nativo;
            case 246:
            case 346:
                return R.layout.row_article_nativo;
            case 211:
            case 311:
                return R.layout.row_article_topsolo;
            case 404:
            case 405:
                return R.layout.row_article_topbigbox_video;
            case 551:
            case 552:
                return R.layout.row_article_topsolo_bigbox;
            case 400:
            case 401:
            case 402:
            case 403:
                return R.layout.row_article_topsolo_video;
            case 312:
                return R.layout.row_article_two_slim;
            case 212:
                return R.layout.row_article_two;
            case 213:
                return R.layout.row_related_two;
            case 215:
            case 315:
                return R.layout.row_article_topbigbox;
            case 217:
            case 317:
                return R.layout.row_article_fortysixty;
            case 218:
            case 318:
                return R.layout.row_related_fortysixty;
            case 219:
                return R.layout.row_morestories;
            case 220:
                return R.layout.row_article_two_simple;
            case 221:
            case 321:
                return R.layout.row_basic_top;
            case 222:
                return R.layout.row_newsletter_advert;
            case 223:
            case 280:
            case 281:
            case 282:
                return R.layout.row_promo_advert;
            case 224:
                return R.layout.row_mosaic_two;
            case 324:
                return R.layout.row_mosaic_three;
            case 225:
                return R.layout.row_video_two;
            case 325:
                return R.layout.row_video_three;
            case 226:
            case 326:
                return R.layout.row_video_top;
            case 227:
                return R.layout.row_cards_two;
            case 228:
            case 328:
                return R.layout.row_cards_top;
            case 229:
                return R.layout.row_opinion_top;
            case 230:
            case 330:
                return R.layout.row_feedme_nativo;
            case 231:
                return R.layout.row_verticalvideo_two;
            case 232:
                return R.layout.row_eatinpopular;
            case 233:
                return R.layout.row_seasonallist;
            case 234:
            case 334:
                return R.layout.row_feedme_advert;
            case 235:
            case 335:
                return R.layout.row_feedme_reviews;
            case 236:
            case 336:
                return R.layout.row_feedme_videostop;
            case 237:
                return R.layout.row_feedme_videos;
            case 238:
                return R.layout.row_feedmemag_instagram;
            case 239:
                return R.layout.row_feedmemag_advert;
            case 240:
                return R.layout.row_breaking_news_videos;
            case 241:
            case 341:
                return R.layout.row_breaking_news_videotop;
            case 242:
            case 342:
                return R.layout.row_article_topnewsday_tv;
            case 442:
            case 542:
                return R.layout.layout_row_article_topndtv_election;
            case 244:
            case 344:
                return R.layout.row_article_nativo_fortysixty;
            // 216 and 316 share this layout with the PaperArticleFortySixty pair 243 and 343.
            case 216:
            case 316:
            case 243:
            case 343:
                return R.layout.row_paper_nativo_fortysixty;
            case 314:
                return R.layout.row_paper_article_slim;
            case 347:
                return R.layout.layout_carousel_row;
            case 349:
            case 348:
                return R.layout.layout_module_models_sixty_fourty;
            case 545:
            case 645:
                return R.layout.layout_row_elections_related;
            case 996:
                return R.layout.row_colourbar;
            case 997:
                return R.layout.row_grey_divider_dark;
            case 998:
                return R.layout.row_grey_divider;
            case 951:
                return R.layout.card_nativo;
            case 952:
                return R.layout.card_nativo_video;
            case 953:
                return R.layout.card_nativo_feedme;
            case 954:
                return R.layout.card_nativo_video_feedme;
            case 905:
            case 906:
            case 903:
            case 904:
            case 901:
            case 902:
            case 907:
            case 908:
            case 909:
                return R.layout.card_advert_cube;
        }
        return R.layout.row_blank_space;
    }
}
