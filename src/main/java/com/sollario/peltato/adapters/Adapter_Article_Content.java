/*
 * Builds the scrolling content of one article as a RecyclerView list and renders each entry with a
 * matching view holder. setupAdapterContents must run first: it fills mList, in display order,
 * with the header, the body blocks mapped from their type strings, medium-rectangle adverts,
 * related articles split by grey bars, and a closing Nativo slot. getItemViewType turns each entry
 * into an integer view type, and getLayout and getViewHolder map that integer to a layout and a
 * holder, so the three switches must agree. Adapter-wide flags such as visibility, video click and
 * full-screen state are copied into holders when they are created, bound and recycled. Advert
 * views and web/audio holders are collected as they are created, so onPauseResumeDestroyAdverts
 * can pause, resume or tear them down. Nativo SDK callbacks update mNativoModel and mNativoPresent
 * and post a rebind of the single Nativo row.
 */
package com.sollario.peltato.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_Nativo;
import com.sollario.peltato.components.AdRequestManager;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.downloads.Parser_Nativo;
import com.sollario.peltato.fragments.Fragment_BrightCovePlayer;
import com.sollario.peltato.models.ArticleBodyModel;
import com.sollario.peltato.models.NativoModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.modules.ArticleItemModule;
import com.sollario.peltato.utilities.modules.BlankSpaceModule;
import com.sollario.peltato.utilities.modules.GreyBarModule;
import com.sollario.peltato.utilities.modules.NativoItemModule;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.GreyBarVH;
import com.sollario.peltato.viewholder.HeaderBarVH;
import com.sollario.peltato.viewholder.NativoVH;
import com.sollario.peltato.viewholder.NativoVideoVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.viewholder.article.ArticleAnimationVH;
import com.sollario.peltato.viewholder.article.ArticleAudioVH;
import com.sollario.peltato.viewholder.article.ArticleBaseVH;
import com.sollario.peltato.viewholder.article.ArticleBylineBoxVH;
import com.sollario.peltato.viewholder.article.ArticleCollageVH;
import com.sollario.peltato.viewholder.article.ArticleHeadlineVH;
import com.sollario.peltato.viewholder.article.ArticleImageGalleryVH;
import com.sollario.peltato.viewholder.article.ArticleImageVH;
import com.sollario.peltato.viewholder.article.ArticleTextLinkVH;
import com.sollario.peltato.viewholder.article.ArticleTextVH;
import com.sollario.peltato.viewholder.article.ArticleTopVH;
import com.sollario.peltato.viewholder.article.ArticleVideoVH;
import com.sollario.peltato.viewholder.article.ArticleWebContentVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleVH;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;

import net.nativo.sdk.NativoSDK;
import net.nativo.sdk.ntvadtype.NtvBaseInterface;
import net.nativo.sdk.ntvconstant.NativoAdType;
import net.nativo.sdk.ntvcore.NtvAdData;
import net.nativo.sdk.ntvcore.NtvSectionAdapter;

/**
 * Adapter that creates Article content
 */
public class Adapter_Article_Content extends Adapter_Basic implements NtvSectionAdapter {

    /**
     * Article being shown; setupAdapterContents reads its section name for adverts and videos and
     * its related media for the trailing list, so it must be set before that call or the build
     * stops early in the catch block.
     */
    public StubModel mStubModel;
    public String mParentSection;
    /**
     * Handed to every bindDataToViewHolder call on article holders.
     */
    public MyApplication.StubOrigin stubOrigin = MyApplication.StubOrigin.Regular;
    /**
     * Body blocks in reading order; when null or empty the list holds only the header, related and
     * Nativo entries.
     */
    public ArrayList<ArticleBodyModel> mArticleBodyList;
    public View.OnClickListener mOnClickListener;
    public View.OnClickListener mOnSaveClickListener;
    public View.OnClickListener mOnShareClickListener;
    /**
     * Given to top and video holders when they are created.
     */
    public Listeners.Listener_SimpleInterface mVideoZoomLevel;
    /**
     * Copied into top and video holders at creation and again when they are recycled.
     */
    public boolean mIsVideoFullScreen;
    /**
     * Pushed into holders on each bind and checked by onLoadNativoView, which places no Nativo ad
     * while this is false.
     */
    public boolean mIsVisible = true;
    /**
     * Written back by the click callbacks that the top and video holders receive, so holders
     * created or recycled later start with the latest click state.
     */
    public boolean mWasClicked;
    /**
     * Starts true in the constructor; onFail clears it so later receive and placement callbacks
     * stop posting Nativo refreshes.
     */
    public boolean mAddNativo;
    /**
     * Becomes true once an ad has been placed in the Nativo row; each Nativo bind passes its
     * negation to hideShowNativo.
     */
    public boolean mNativoPresent;
    public RecyclerView recyclerView;
    public Listeners.Listener_VideoResize mResizeOrder;
    public View mBrightView;
    /**
     * When false, the top and headline sections, the related block and the Nativo slot are all
     * left out.
     */
    public boolean requireTopSection = true;
    /**
     * Copied into every holder that is an ArticleBaseVH as it is created.
     */
    public String mStubModuleOrigin;
    protected Context context;
    /**
     * Ad view of every advert holder (view type 999) created so far, kept for pause, resume and
     * removal; replaced by a fresh list on destroy.
     */
    private ArrayList<AdManagerAdView> mPublisherAdList;
    /**
     * Holders of view types 3, 10 and 13, kept so their web content can follow lifecycle events.
     */
    private ArrayList<RecyclerView.ViewHolder> mArticleWebList;
    /**
     * While true, binding a top or video holder destroys its video instead of binding data; set by
     * deleteAllVideos and cleared by setupAdapterContents.
     */
    private boolean mVideoDeadMansSwitch;
    private FragmentManager mFragManager;
    private NativoModel mNativoModel;
    /**
     * Nativo section key, loaded from a string resource in setupAdapterContents and passed to
     * every Nativo SDK call.
     */
    private String mNativoUrl = "";
    /**
     * Position of the Nativo row, recorded by getItemViewType; -1 means the row has not been typed
     * yet and nativoUpdateRequired does nothing.
     */
    private int mNativoNo = -1;

    /**
     * Only stores the context and fragment manager; the caller still sets mStubModel and the other
     * public fields and then calls setupAdapterContents.
     */
    public Adapter_Article_Content(Context context, FragmentManager fragmentManager) {
        super();
        this.context = context;
        mFragManager = fragmentManager;
        mAddNativo = true;
    }

    /**
     * Rebuilds mList from scratch in display order, but keeps the ad and web holder lists, so
     * holders created for an earlier list stay tracked for lifecycle calls.
     */
    public void setupAdapterContents() {
        try {
            if (mPublisherAdList == null) mPublisherAdList = new ArrayList<>();
            if (mArticleWebList == null) mArticleWebList = new ArrayList<>();
            // Reset so that a rebuilt list binds videos normally again after deleteAllVideos.
            mVideoDeadMansSwitch = false;
            mNativoUrl = context.getString(R.string.ad_nativo_articles);
            mList = new ArrayList<>();

            //Add Header module
            if (requireTopSection) {
                // The top section always comes first; on extra-large tablets the headline section
                // follows it.
                mList.add(new ArticleItemModule(PeltatoEnums.ArticleContentType.TopSection, mStubModel));

                //Tablets also get the headline section
                if (DeviceUtils.isXLargeTablet(context))
                    mList.add(new ArticleItemModule(PeltatoEnums.ArticleContentType.HeadlineSection, mStubModel));
            }

            //Process article body list
            if (mArticleBodyList != null && mArticleBodyList.size() > 0) {
                // Numbers adverts 1, 2, 3… in the order their "ad" blocks appear; the number goes
                // into each RecyclerAdvert.
                int adNo = 1;
                ArticleBodyModel bodyModel;

                for (int i = 0, len = mArticleBodyList.size(); i < len; i++) {
                    bodyModel = mArticleBodyList.get(i);

                    //Add module dependent on article type
                    switch (bodyModel.type) {
                        case "text":
                        case "html":
                            mList.add(new ArticleItemModule(PeltatoEnums.ArticleContentType.Text, mStubModel, bodyModel));
                            break;
                        case "subhead":
                        case "subhead-big":
                            mList.add(new ArticleItemModule(PeltatoEnums.ArticleContentType.Subhead, mStubModel, bodyModel));
                            break;
                        case "tweet":
                            mList.add(new ArticleItemModule(PeltatoEnums.ArticleContentType.Tweet, mStubModel, bodyModel));
                            break;
                        case "image":
                            mList.add(new ArticleItemModule(PeltatoEnums.ArticleContentType.Image, mStubModel, bodyModel));
                            break;
                        case "weblink":
                        case "article":
                            mList.add(new ArticleItemModule(PeltatoEnums.ArticleContentType.Article, mStubModel, bodyModel));
                            break;
                        case "ad":
                            // Uses the block's pos as the ad unit path, or "default" when pos is
                            // null or empty.
                            String adUnitPath = "default";
                            if (!TextUtils.isEmpty(bodyModel.pos))
                                adUnitPath = bodyModel.pos;

                            mList.add(new BannerCubeAdvertVH.RecyclerAdvert(adUnitPath, mStubModel.sectionName, AdSize.MEDIUM_RECTANGLE,
                                    ContextCompat.getColor(mApplication, R.color.grey_peltato_pagebg), adNo, "article"));
                            adNo++;
                            break;
                        case "video":
                            // Video blocks are given the article's section name before they are
                            // wrapped, so the video holder can read it from the body model.
                            bodyModel.sectionName = mStubModel.sectionName;
                            mList.add(new ArticleItemModule(PeltatoEnums.ArticleContentType.Video, mStubModel, bodyModel));
                            break;
                        case "NewsBox":
                            // Purposeful fall through
                        case "ReviewBox":
                            mList.add(new ArticleItemModule(PeltatoEnums.ArticleContentType.Html, mStubModel, bodyModel));
                            break;
                        case "audio":
                            mList.add(new ArticleItemModule(PeltatoEnums.ArticleContentType.Audio, mStubModel, bodyModel));
                            break;
                        case "photogallery":
                            // Purposeful fall through
                        case "imagegallery":
                            // Purposeful fall through
                        case "photolist":
                            mList.add(new ArticleItemModule(PeltatoEnums.ArticleContentType.ImageGallery, mStubModel, bodyModel));
                            break;
                        case "bylineBox":
                            // Byline and signup blocks are padded with a blank space entry above
                            // and below.
                            mList.add(new BlankSpaceModule());
                            mList.add(new ArticleItemModule(PeltatoEnums.ArticleContentType.Bylinebox, mStubModel, bodyModel));
                            mList.add(new BlankSpaceModule());
                            break;
                        case "signup-widget":
                            mList.add(new BlankSpaceModule());
                            mList.add(new ArticleItemModule(PeltatoEnums.ArticleContentType.Signup, mStubModel, bodyModel));
                            mList.add(new BlankSpaceModule());
                            break;
                        case "animation":
                            mList.add(new ArticleItemModule(PeltatoEnums.ArticleContentType.Animation, mStubModel, bodyModel));
                            break;
                        case "collage":
                            mList.add(new ArticleItemModule(PeltatoEnums.ArticleContentType.Collage, mStubModel, bodyModel));
                            break;
                        default:
                            mList.add(new ArticleItemModule(PeltatoEnums.ArticleContentType.Text, mStubModel, bodyModel));
                    }
                }
            }

            //Tablet only - remove the first advert from the list
            if (DeviceUtils.isXLargeTablet(context)) {
                // On tablets only the first advert is dropped, for example adverts numbered 1 and
                // 2 leave just 2; the break stops the loop right after the removal, which also
                // keeps the cached len from running past the shortened list.
                for (int i = 0, len = mList.size(); i < len; i++) {
                    if (mList.get(i) instanceof BannerCubeAdvertVH.RecyclerAdvert) {
                        mList.remove(i);
                        break;
                    }
                }
            }

            //Add related module
            if (requireTopSection) {
                // The related block is a header bar and a grey bar, then the related articles with
                // a grey bar between each pair and none after the last; three items give header,
                // bar, A0, bar, A1, bar, A2.
                if (mStubModel.relatedMedia != null) {
                    int color = ContextCompat.getColor(context, R.color.grey_peltato_pagebg);
                    int titleColor = ContextCompat.getColor(context, R.color.red_peltato_core);

                    mList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBarRelated,
                            -1, color, Color.BLACK, titleColor));
                    mList.add(new GreyBarModule(true));

                    for (int i = 0, len = mStubModel.relatedMedia.size(); i < len; i++) {
                        StubModel stubModel = mStubModel.relatedMedia.get(i);

                        // The loop index is passed in as the item's position within the related
                        // block.
                        mList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, i, stubModel));

                        if (i != len - 1)
                            mList.add(new GreyBarModule(true));
                    }
                }

                //Add nativo slot
                mList.add(new NativoItemModule(PeltatoEnums.NativoType.Article));
            }
        } catch (Exception ex) {
            // Any exception leaves mList holding only the entries added before it.
            ex.printStackTrace();
        }
    }

    /**
     * Turns each entry into a view type that getLayout and getViewHolder decode; the numbers must
     * match in all three methods.
     */
    @Override
    public int getItemViewType(int position) {
        if (mList != null && mList.size() > 0) {
            Object obj = mList.get(position);

            if (obj instanceof BannerCubeAdvertVH.RecyclerAdvert) {
                // Only medium-rectangle adverts get 999; adverts of any other size fall through to
                // the base class.
                if (((BannerCubeAdvertVH.RecyclerAdvert) obj).adSize.equals(AdSize.MEDIUM_RECTANGLE))
                    return 999;
            } else if (obj instanceof GreyBarModule) {
                return 998;
            } else if (obj instanceof NativoItemModule) {
                // Typing the Nativo row also records its position, which nativoUpdateRequired
                // later uses to rebind only that row.
                mNativoNo = position;
                // The SDK decides whether the ad at this index is a video; video ads use 982 and
                // everything else uses 981.
                NativoAdType adtype = NativoSDK.getAdTypeForIndex(mNativoUrl, recyclerView, position);

                if (NativoAdType.AD_TYPE_VIDEO.equals(adtype)) {
                    return 982;
                }
                return 981;
            } else if (obj instanceof ArticleItemModule) {
                ArticleItemModule articleObj = (ArticleItemModule) obj;

                // Text and Subhead share type 2 and Html and Tweet share type 3; content types not
                // listed here fall through to the base class.
                switch (articleObj.type) {
                    case TopSection:
                        return 1;
                    case Text:
                        // Purposeful fall through
                    case Subhead:
                        return 2;
                    case Html:
                        // Purposeful fall through
                    case Tweet:
                        return 3;
                    case Image:
                        return 4;
                    case ImageGallery:
                        return 12;
                    case Video:
                        return 9;
                    case Audio:
                        return 13;
                    case Signup:
                        return 10;
                    case HeadlineSection:
                        return 11;
                    case Bylinebox:
                        return 7;
                    case Article:
                        return 8;
                    case Animation:
                        return 14;
                    case Collage:
                        return 15;
                }
            } else if (obj instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew mediaObj = (SectionFrontItemModuleNew) obj;
                switch (mediaObj.type) {
                    case Article:
                        return 5;
                    case HeaderBarRelated:
                        return 6;
                }
            }
        }
        // Empty lists and entries matched by no branch, such as blank spaces, are typed by the
        // base class.
        return super.getItemViewType(position);
    }

    /**
     * Builds a holder for each view type and gives it the listeners and adapter state it needs;
     * unknown types get a plain text holder.
     */
    @Override
    protected RecyclerView.ViewHolder getViewHolder(View layoutView, int viewType) {

        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case 1:
                // The top holder receives the current full-screen, click, zoom and brightness
                // state, and a callback that writes click changes back to mWasClicked.
                ArticleTopVH topVH = new ArticleTopVH(layoutView, mOnClickListener, mResizeOrder, mFragManager);
                holder = topVH;

                topVH.mIsVideoFullScreen = mIsVideoFullScreen;
                topVH.mWasClicked = mWasClicked;
                topVH.mVideoZoomLevel = mVideoZoomLevel;
                topVH.mVideoClickedStatus = new Listeners.Listener_SimpleInterface() {
                    @Override
                    public void listenerVerdict(boolean wasClicked) {
                        mWasClicked = wasClicked;
                    }
                };
                topVH.mBrightView = mBrightView;
                break;
            case 2:
                holder = new ArticleTextVH(layoutView, mOnClickListener);
                break;
            // The web widget (3) and the newsletter signup (10) share one holder class and are
            // tracked in mArticleWebList for lifecycle calls.
            case 3:
                // Purposeful fall through
            case 10:
                holder = new ArticleWebContentVH(layoutView, mOnClickListener);
                mArticleWebList.add(holder);
                break;
            case 4:
                holder = new ArticleImageVH(layoutView, mOnClickListener);
                break;
            case 5:
                ArticleVH articleVH = new ArticleVH(layoutView, mOnClickListener, mOnSaveClickListener, mOnShareClickListener);
                articleVH.persistentFailedImage = true;
                holder = articleVH;
                break;
            case 6:
                HeaderBarVH barVH = new HeaderBarVH(layoutView, mOnClickListener);
                holder = barVH;

                barVH.isRelatedHeader = true;
                barVH.isArticle = true;
                break;
            case 7:
                holder = new ArticleBylineBoxVH(layoutView, mOnClickListener);
                break;
            case 8:
                holder = new ArticleTextLinkVH(layoutView, mOnClickListener);
                break;
            case 9:
                // The video holder is wired the same way as the top holder, so both see the same
                // click and full-screen state.
                ArticleVideoVH videoVH = new ArticleVideoVH(layoutView, mOnClickListener, mResizeOrder, mFragManager);
                holder = videoVH;

                videoVH.mVideoZoomLevel = mVideoZoomLevel;
                videoVH.mIsVideoFullScreen = mIsVideoFullScreen;
                videoVH.mWasClicked = mWasClicked;
                videoVH.mVideoClickedStatus = new Listeners.Listener_SimpleInterface() {
                    @Override
                    public void listenerVerdict(boolean wasClicked) {
                        mWasClicked = wasClicked;
                    }
                };
                videoVH.mBrightView = mBrightView;
                break;
            case 11:
                holder = new ArticleHeadlineVH(layoutView, mOnClickListener, mResizeOrder, mFragManager);
                break;
            case 12:
                holder = new ArticleImageGalleryVH(layoutView, mOnClickListener);
                break;
            case 13:
                ArticleAudioVH audioVH = new ArticleAudioVH(layoutView, mOnClickListener);
                holder = audioVH;
                // Audio holders are tracked too, so pause, resume and destroy reach their web
                // content.
                mArticleWebList.add(audioVH);
                break;
            case 14:
                holder = new ArticleAnimationVH(layoutView, mOnClickListener);
                break;
            case 15:
                holder = new ArticleCollageVH(layoutView, mOnClickListener);
                break;
            case 981:
                NativoVH nativoVH = new NativoVH(layoutView, mOnClickListener, mOnShareClickListener, true);
                // Both Nativo holder kinds are marked as article Nativo slots.
                nativoVH.nativoType = PeltatoEnums.NativoType.Article;
                holder = nativoVH;
                break;
            case 982:
                NativoVideoVH nativoVideoVH = new NativoVideoVH(layoutView, mOnClickListener, mOnShareClickListener, true);
                nativoVideoVH.nativoType = PeltatoEnums.NativoType.Article;
                holder = nativoVideoVH;
                break;
            case 998:
                holder = new GreyBarVH(layoutView, mOnClickListener);
                break;
            case 999:
                PubAdvertVH pubVH = new PubAdvertVH(layoutView, AdSize.MEDIUM_RECTANGLE);
                holder = pubVH;
                pubVH.applySetHeight(312);

                pubVH.mParentSection = mParentSection;
                // The holder's ad view is kept so onPauseResumeDestroyAdverts can pause, resume or
                // remove its ad request.
                mPublisherAdList.add(pubVH.mPublisherAdV);
                break;
            default:
                holder = new ArticleTextVH(layoutView, mOnClickListener);
                break;
        }

        //Update holder with stub module origin
        if (holder instanceof ArticleBaseVH)
            ((ArticleBaseVH) holder).mStubModuleOrigin = mStubModuleOrigin;

        return holder;
    }

    /**
     * Binds each holder to its list entry, taking the first branch whose holder type matches; top
     * and video holders are tested before the general ArticleBaseVH branch, so they take the
     * branch that honours the video switch.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            Object obj = mList.get(position);

            if (holder instanceof ArticleTopVH) {
                ArticleTopVH topVH = (ArticleTopVH) holder;
                topVH.mIsVisible = mIsVisible;
                topVH.mParentSection = mParentSection;

                if (obj instanceof ArticleItemModule) {
                    ArticleItemModule topObj = (ArticleItemModule) obj;

                    // After deleteAllVideos the top section tears down its video instead of
                    // rebinding it.
                    if (mVideoDeadMansSwitch)
                        topVH.destroyArticleVideo();
                    else
                        topVH.bindDataToViewHolder(topObj, position, stubOrigin);
                }
            } else if (holder instanceof ArticleVideoVH) {
                ArticleVideoVH topVH = (ArticleVideoVH) holder;
                topVH.mIsVisible = mIsVisible;

                if (obj instanceof ArticleItemModule) {
                    ArticleItemModule topObj = (ArticleItemModule) obj;

                    if (mVideoDeadMansSwitch)
                        topVH.destroyArticleVideo();
                    else
                        topVH.bindDataToViewHolder(topObj, position, stubOrigin);
                }
            } else if (holder instanceof ArticleBaseVH) {
                ArticleBaseVH baseVH = (ArticleBaseVH) holder;

                if (obj instanceof ArticleItemModule) {
                    ArticleItemModule baseObj = (ArticleItemModule) obj;

                    baseVH.mIsVisible = mIsVisible;
                    baseVH.bindDataToViewHolder(baseObj, position, stubOrigin);
                }
            } else if (holder instanceof NativoVH) {
                NativoVH nativoVH = (NativoVH) holder;
                // Shows or hides the slot from the current placement state, then asks the SDK to
                // place an ad in it.
                nativoVH.hideShowNativo(mNativoPresent ? false : true);

                onLoadNativoView(position, nativoVH);
            } else if (holder instanceof NativoVideoVH) {
                NativoVideoVH nativoVH = (NativoVideoVH) holder;
                nativoVH.hideShowNativo(mNativoPresent ? false : true);

                onLoadNativoView(position, nativoVH);
            } else if (holder instanceof PubAdvertVH) {
                PubAdvertVH pubVH = (PubAdvertVH) holder;

                if (obj instanceof BannerCubeAdvertVH.RecyclerAdvert) {
                    BannerCubeAdvertVH.RecyclerAdvert bannerObj = (BannerCubeAdvertVH.RecyclerAdvert) obj;

                    pubVH.mIsVisible = mIsVisible;
                    pubVH.bindDatatoViewHolder(bannerObj);
                }
            } else if (holder instanceof BasePeltatoViewHolder) {
                // Any other holder of the base type is bound with the raw list entry.
                BasePeltatoViewHolder baseVH = (BasePeltatoViewHolder) holder;
                baseVH.mIsVisible = mIsVisible;
                baseVH.bindDataToViewHolder(obj, position);
            }
        } catch (Exception ex) {
            // Bind errors are printed and the holder keeps its previous content.
            ex.printStackTrace();
        }
    }

    /**
     * Video holders get the adapter's current click, full-screen and brightness state, because a
     * reused holder keeps the values it was created with. Only other BasePeltatoViewHolder types
     * are recycled here.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        try {
            if (holder instanceof ArticleVideoVH) {
                ArticleVideoVH videoVH = (ArticleVideoVH) holder;

                videoVH.mWasClicked = mWasClicked;
                videoVH.mIsVideoFullScreen = mIsVideoFullScreen;
                videoVH.mBrightView = mBrightView;
            } else if (holder instanceof ArticleTopVH) {
                ArticleTopVH topVH = (ArticleTopVH) holder;

                topVH.mWasClicked = mWasClicked;
                topVH.mIsVideoFullScreen = mIsVideoFullScreen;
                topVH.mBrightView = mBrightView;
            } else if (holder instanceof BasePeltatoViewHolder) {
                BasePeltatoViewHolder baseVH = (BasePeltatoViewHolder) holder;
                // Non-video holders release their own resources through recycleViewHolder.
                baseVH.recycleViewHolder();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * When a top or video holder leaves the screen its video is stopped with controls overridden;
     * an audio holder destroys its web view.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof ArticleTopVH) {
            ArticleTopVH topVH = (ArticleTopVH) holder;
            topVH.mOverrideControls = true;
            topVH.controlVideo(false);
        } else if (holder instanceof ArticleVideoVH) {
            ArticleVideoVH videoVH = (ArticleVideoVH) holder;
            videoVH.mOverrideControls = true;
            videoVH.controlVideo(false);
        } else if (holder instanceof ArticleAudioVH) {
            ArticleAudioVH audioVH = (ArticleAudioVH) holder;
            audioVH.destroyWebView();
        }
        // The base class is called after the holder-specific cleanup.
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Maps each view type from getItemViewType to its layout; unknown types use the text layout,
     * matching the text holder that getViewHolder returns by default.
     */
    @Override
    protected int getLayout(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.article_top_section;
            case 2:
                return R.layout.article_text;
            case 3:
                return R.layout.card_web_widget;
            case 4:
                return R.layout.article_image;
            case 5:
                return R.layout.card_related_article;
            case 6:
                return R.layout.card_section_header_related;
            case 7:
                return R.layout.article_byline_box;
            case 8:
                return R.layout.article_textlink;
            case 9:
                return R.layout.card_photolist_photo;
            case 10:
                return R.layout.card_newsletter_widget;
            case 11:
                return R.layout.article_headline_section;
            case 12:
                return R.layout.article_imagegallery;
            case 13:
                return R.layout.article_audio;
            case 14:
                return R.layout.article_animation;
            case 15:
                return R.layout.article_collage;
            case 981:
                return R.layout.card_nativo_article;
            case 982:
                return R.layout.card_nativo_video_article;
            case 998:
                return R.layout.row_grey_divider;
            case 999:
                return R.layout.card_advert_cube;
            default:
                return R.layout.article_text;
        }
    }

    /**
     * Walks every position, but only holders currently on screen come back from
     * findViewHolderForAdapterPosition; each headline holder found gets the current visibility and
     * is rebound.
     */
    public void refreshAdverts() {
        try {
            ArticleHeadlineVH headlineVH;
            for (int i = 0, len = mList.size(); i < len; i++) {
                RecyclerView.ViewHolder rvh = recyclerView.findViewHolderForAdapterPosition(i);
                if (rvh instanceof ArticleHeadlineVH) {
                    headlineVH = (ArticleHeadlineVH) rvh;
                    headlineVH.mIsVisible = mIsVisible;
                    notifyItemChanged(i);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null argument destroys, true pauses and false resumes; advert views and tracked web/audio
     * holders receive the matching call, and on destroy both lists are replaced by empty ones.
     */
    public void onPauseResumeDestroyAdverts(Boolean playPause) {
        try {
            //Publisher Adverts
            if (mPublisherAdList != null && mPublisherAdList.size() > 0) {
                for (AdManagerAdView adverts : mPublisherAdList) {
                    if (playPause == null) {
                        // On destroy each ad view's ad request is removed through AdRequestManager
                        // instead of pausing it.
                        if (adverts != null)
                            AdRequestManager.removeAdRequest(adverts);
                    } else if (playPause) {
                        if (adverts != null)
                            adverts.pause();
                    } else {
                        if (adverts != null)
                            adverts.resume();
                    }
                }

                if (playPause == null)
                    mPublisherAdList = new ArrayList<>();
            }

            //Web Media
            if (mArticleWebList != null && mArticleWebList.size() > 0) {
                // Audio and web holders receive the same pause, resume or destroy argument through
                // lifeCycleEvents.
                for (RecyclerView.ViewHolder holder : mArticleWebList) {
                    if (holder instanceof ArticleAudioVH) {
                        ((ArticleAudioVH) holder).lifeCycleEvents(playPause);
                    } else if (holder instanceof ArticleWebContentVH) {
                        ((ArticleWebContentVH) holder).lifeCycleEvents(playPause);
                    }
                }

                if (playPause == null)
                    mArticleWebList = new ArrayList<>();
            }

            // Video
            if (playPause != null) {
                int viewCount = recyclerView.getAdapter().getItemCount();

                for (int i = 0; i < viewCount; i++) {
                    View view = null;
                    Fragment_BrightCovePlayer fragment;
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);

                    if (holder instanceof ArticleTopVH) {
                        ArticleTopVH topVH = (ArticleTopVH) holder;
                        topVH.mIsVisible = mIsVisible;
                        view = topVH.itemView;
                    } else if (holder instanceof ArticleVideoVH) {
                        ArticleVideoVH videoVH = (ArticleVideoVH) holder;
                        videoVH.mIsVisible = mIsVisible;
                        view = videoVH.itemView;
                    }

                    if (view != null) {
                        // The player fragment is found by the tag that PeltatoUtils.getVideoTag
                        // builds from the holder's view.
                        Fragment frag = mFragManager.findFragmentByTag(PeltatoUtils.getVideoTag(view));
                        if (frag instanceof Fragment_BrightCovePlayer) {
                            fragment = (Fragment_BrightCovePlayer) frag;
                            fragment.parentVisibility = mIsVisible;
                        }
                    }
                }
            } else {
                // On destroy the application wipes the Nativo state for this section and list.
                mApplication.wipeNativo(mNativoUrl, recyclerView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the video switch and rebinds everything, so each top or video holder bound afterwards
     * destroys its video; the switch stays on until setupAdapterContents runs again.
     */
    public void deleteAllVideos() {
        try {
            mVideoDeadMansSwitch = true;
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /***
     * Nativo Listeners
     ****/

    @Override
    public void needsDisplayLandingPage(String nativoAdUrl, int index) {

        // Stores the parsed Nativo model in MyDataHolder under "dbid_nativoitem" for
        // Activity_Nativo, then starts it with the ad URL, the index as the campaign id, and the
        // list's hash code.
        try {
            //Add nativo module to data holder
            MyDataHolder.getInstance().saveData("dbid_nativoitem", mNativoModel);

            //Load nativo activity
            Intent intent = new Intent(context, Activity_Nativo.class);
            intent.putExtra("SECTION_URL", nativoAdUrl);
            intent.putExtra("CAMPAIGN_ID", index);
            intent.putExtra("CONTAINER_HASH", recyclerView.hashCode());
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the SDK's second string argument in the app's web view, using an empty first argument.
     */
    @Override
    public void needsDisplayClickOutURL(String adURL, String s) {
        try {
            mApplication.loadWebView((Activity) context, "", s, PeltatoEnums.OmnitureSource.App, true, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the received ad into mNativoModel, with the section name as the short title or an
     * empty string, and posts a rebind of the Nativo row only while no ad is placed and Nativo is
     * still allowed.
     */
    @Override
    public void onReceiveAd(String adUrl, NtvAdData ntvAdData, Integer adIndex) {
        try {
            String shortTitle = "";
            if (mStubModel != null && !TextUtils.isEmpty(mStubModel.sectionName))
                shortTitle = mStubModel.sectionName;
            mNativoModel = new Parser_Nativo().parseNativoObject(ntvAdData, shortTitle);

            if (mHandler != null && !mNativoPresent && mAddNativo) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        nativoUpdateRequired();
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears every Nativo flag and the model, then posts a rebind of the Nativo row whenever a
     * handler exists, so the row is rebound with mNativoPresent false.
     */
    @Override
    public void onFail(String adUrl, Integer adIndex) {
        Log.e("NtvSDK", "onFail: " + adUrl + " & index: " + adIndex + " & title: " + mStubModel.title);
        try {
            mNativoPresent = false;
            mAddNativo = false;
            mNativoModel = null;

            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        nativoUpdateRequired();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Class<?> registerLayoutClassForIndex(int i, NtvAdData.NtvAdTemplateType ntvAdTemplateType) {
        return null;
    }

    @Override
    public void hasbuiltView(View view, NtvBaseInterface ntvBaseInterface, NtvAdData ntvAdData) {

    }

    /**
     * Rebinds only the Nativo row, and only once getItemViewType has recorded its position.
     */
    public void nativoUpdateRequired() {
        try {
            if (mNativoNo != -1)
                notifyItemChanged(mNativoNo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the SDK to place an ad in the bound Nativo view, with this adapter receiving the
     * callbacks; nothing happens while the list is hidden or recyclerView is null.
     */
    private void onLoadNativoView(int position, NtvBaseInterface view) {
        try {
            if (mIsVisible && recyclerView != null) {
                boolean nativoPlaced = NativoSDK.placeAdInView(view, recyclerView, mNativoUrl, position, Adapter_Article_Content.this, null);

                if (nativoPlaced) {
                    // Only the first successful placement posts a refresh: the refresh rebinds the
                    // row and calls this method again, but mNativoPresent is then true, so no
                    // further post follows and the cycle ends.
                    if (mHandler != null && !mNativoPresent && mAddNativo) {
                        // Posting delays the change notification until the current bind pass is
                        // over, because RecyclerView rejects adapter change notifications while it
                        // is computing a layout.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (recyclerView != null) {
                                        mNativoPresent = true;
                                        nativoUpdateRequired();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    // A failed placement clears the flag without posting, so the row keeps its
                    // current state until the next bind.
                    mNativoPresent = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
