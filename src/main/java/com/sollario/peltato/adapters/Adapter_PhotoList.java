/*
 * Builds and drives a RecyclerView list for a photo gallery: a lead photo card, one card per image
 * with a single display advert slotted in, then optional related-article rows and a Nativo
 * sponsored row at the end. setupAdapterContents fills mList with module objects; getItemViewType
 * turns each into a numeric code, and getLayout and getViewHolder map that same code to a layout
 * and a holder, so the three must stay in step. Ad views created by holders are collected in
 * mPublisherAdList so the host can pause, resume or release them together. The Nativo row is
 * filled asynchronously: binding asks the SDK to place an ad, and the SDK callbacks post to
 * mHandler to set flags and rebind that one row.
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_Nativo;
import com.sollario.peltato.components.AdRequestManager;
import com.sollario.peltato.downloads.Parser_Nativo;
import com.sollario.peltato.models.NativoModel;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.PhotoModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.modules.ArticleItemModule;
import com.sollario.peltato.utilities.modules.GreyBarModule;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.BlankSpaceVH;
import com.sollario.peltato.viewholder.GreyBarVH;
import com.sollario.peltato.viewholder.HeaderBarVH;
import com.sollario.peltato.viewholder.NativoVH;
import com.sollario.peltato.viewholder.NativoVideoVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.viewholder.photolist.PhotoListPhotoVH;
import com.sollario.peltato.viewholder.photolist.PhotoListTopPhotoVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleVH;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nativo.sdk.NativoSDK;
import net.nativo.sdk.ntvadtype.NtvBaseInterface;
import net.nativo.sdk.ntvconstant.NativoAdType;
import net.nativo.sdk.ntvcore.NtvAdData;
import net.nativo.sdk.ntvcore.NtvSectionAdapter;

public class Adapter_PhotoList extends Adapter_Basic implements NtvSectionAdapter {

    /**
     * Tophoto marks the lead card at list index 0 and Photo marks each per-image card;
     * getItemViewType maps them to codes 0 and 1.
     */
    public enum PhotoListType {
        Tophoto, Photo
    }

    public Context mContext;
    public boolean mOrientationLand = false;
    public boolean mIsVisible = true;
    public String mSectionName;
    public boolean isFromPhotoFront = false;
    public View.OnClickListener mOnClickListener;
    public View.OnClickListener mOnSaveClickListener;
    public View.OnClickListener mOnShareClickListener;
    /**
     * Photo positions that have already sent a tracking event; onCheckOmniture reads it without a
     * null check, so it must be assigned before photo rows are bound.
     */
    public HashMap<Integer, Boolean> mOmniRecords;
    public PhotoStubModel mStub;
    public PeltatoEnums.OmnitureSource omnitureSource;
    public RecyclerView recyclerView;
    /**
     * Every AdManagerAdView handed out by a created holder; onPauseResumeDestroyAdverts walks it,
     * and a null argument there replaces it with an empty list.
     */
    protected ArrayList<AdManagerAdView> mPublisherAdList;
    protected String[] mAds = new String[]{"as1", "bs2", "bs3"};
    protected String mNativoUrl = "";
    public NativoModel mNativoModel;
    public boolean mNativoPresent;
    public boolean mAddNativo;
    /**
     * List index of the Nativo row, recorded in getItemViewType; -1 means that row has not been
     * typed yet, so nativoUpdateRequired does nothing.
     */
    protected int mNativoNo = -1;
    protected Context context;

    public Adapter_PhotoList(Context context){
        this.context = context;
        // Starts true so the first setupAdapterContents appends a Nativo row; onFail sets it to
        // false, which drops the row on the next rebuild and blocks later refresh posts.
        mAddNativo = true;
    }

    /**
     * One list entry for a photo card; mStub is the whole gallery and mPosition picks the image
     * within it.
     */
    public class PhotoListModule {
        public PhotoListType mPhotoListType;
        public int mPosition;
        public PhotoStubModel mStub;
        public PhotoModel mPhotoStub;

        /**
         * Per-image card: position is the index into stub.images, so the first photo card holds 0
         * even though it sits at list index 1.
         */
        public PhotoListModule(PhotoStubModel stub, int position) {
            mStub = stub;
            mPosition = position;
            mPhotoListType = PhotoListType.Photo;
        }

        /**
         * Lead card; mPosition keeps its default of 0.
         */
        public PhotoListModule(PhotoStubModel stub) {
            mStub = stub;
            mPhotoListType = PhotoListType.Tophoto;
        }
    }

    /**
     * Rebuilds mList from mStub, so mStub, mSectionName, mContext and context must be set first.
     * For a phone gallery of 5 images with 2 related stories it yields 13 rows: Top, P0, P1, P2,
     * advert as1, P3, P4, header, bar, A0, bar, A1, Nativo. On an extra-large tablet the advert
     * bs2 comes after P4, and a tablet gallery of 4 images gets none.
     */
    public void setupAdapterContents() {
        try {
            // If mStub is null this throws, the catch prints it, and mList keeps its previous
            // contents because it is only replaced on the next line.
            mNativoUrl = PeltatoUtils.getNativoUrls(context, mStub.sectionName, mSectionName);
            if (mPublisherAdList == null) mPublisherAdList = new ArrayList<>();
            mList = new ArrayList<>();

            mList.add(new PhotoListModule(mStub));

            int size = mStub.images.size();
            for(int i = 0;  i < size; i++){
                mList.add(new PhotoListModule(mStub, i));
                // Only one of these two checks can hold for a given device, so at most one advert
                // is placed in the photo run, and none when the gallery is too short to reach that
                // index.
                if(i == 2 && !DeviceUtils.isXLargeTablet(mContext)){
                    mList.add(new BannerCubeAdvertVH.RecyclerAdvert("as1", mSectionName, AdSize.MEDIUM_RECTANGLE, -1, 1, "Article"));
                }

                if(i == 4 && DeviceUtils.isXLargeTablet(mContext)){
                    mList.add(new BannerCubeAdvertVH.RecyclerAdvert("bs2", mSectionName, AdSize.MEDIUM_RECTANGLE, -1, 1, "Article"));
                }
            }

            // Add Related Articles to SectionFront List
            if (mStub.relatedMedia != null && mStub.relatedMedia.size() > 0) {
                int greyCol = ContextCompat.getColor(context, R.color.grey_peltato_pagebg);
                int redCol = ContextCompat.getColor(context, R.color.red_peltato_core);
                // Tablets get a white header background, other devices the grey page colour.
                int bgColor = (DeviceUtils.isXLargeTablet(context)) ? Color.WHITE : greyCol;
                mList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBarRelated, -1, bgColor, Color.BLACK, redCol));
                mList.add(new GreyBarModule(true));
                int lSize = mStub.relatedMedia.size();
                for (int i = 0; i < lSize; i++) {
                    StubModel relatedStub = mStub.relatedMedia.get(i);
                    mList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, i, relatedStub));
                    // Bars go between articles only, so n related stories add n-1 bars after the
                    // one under the header.
                    if (i != (lSize - 1)) {
                        mList.add(new GreyBarModule(true));
                    }
                }
            }

            // Add Nativo out to Content
            if (mAddNativo) {
                // The row is added before any ad has arrived, so mNativoModel may still be null
                // here; the SDK fills it later at bind time.
                mList.add(new ArticleItemModule(PeltatoEnums.ArticleContentType.Nativo, mNativoModel));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list both count as zero rows.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Codes: 0 lead photo, 1 photo, 2 related header, 3 related article, 81–89 adverts, 981
        // and 982 Nativo, 998 divider, and 999 for anything else or any exception, which later
        // gets a blank-space row.
        try {
            Object item = mList.get(position);
            if (item instanceof PhotoListModule) {
                PhotoListModule typeItem = (PhotoListModule) item;
                switch (typeItem.mPhotoListType) {
                    case Photo:
                        return 1;
                    case Tophoto:
                        return 0;
                }
            }

            if (item instanceof BannerCubeAdvertVH.RecyclerAdvert) {
                BannerCubeAdvertVH.RecyclerAdvert typeItem = (BannerCubeAdvertVH.RecyclerAdvert) item;

                // Advert codes come from size then number: banner 81–83, leaderboard 84–86, any
                // other size 87–89. A banner numbered 2 gives 82; a number outside 1–3 falls
                // through to 999.
                if(typeItem.adSize.equals(AdSize.BANNER)){
                    if(typeItem.number==1) {
                        return 81;
                    } if(typeItem.number==2) {
                        return 82;
                    } if(typeItem.number==3) {
                        return 83;
                    }
                } else if(typeItem.adSize.equals(AdSize.LEADERBOARD)){
                    if(typeItem.number==1) {
                        return 84;
                    } if(typeItem.number==2) {
                        return 85;
                    } if(typeItem.number==3) {
                        return 86;
                    }
                } else{
                    if(typeItem.number==1) {
                        return 87;
                    } if(typeItem.number==2) {
                        return 88;
                    } if(typeItem.number==3) {
                        return 89;
                    }
                }
            }

            if (item instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew typeItem = (SectionFrontItemModuleNew) item;
                switch (typeItem.type) {
                    case HeaderBarRelated:
                        return 2;
                    case Article:
                        return 3;
                }
            }

            if (item instanceof ArticleItemModule) {
                ArticleItemModule typeItem = (ArticleItemModule) item;
                switch (typeItem.type) {
                    case Nativo:
                        // Typing this row is what records where the Nativo slot is, so
                        // nativoUpdateRequired cannot refresh it before this runs.
                        mNativoNo = position;
                        // The SDK is asked which format it holds for this URL, view and index;
                        // only a video result gets 982, anything else including an unknown type
                        // gets 981.
                        NativoAdType adType = NativoSDK.getAdTypeForIndex(mNativoUrl, recyclerView, position);
                        if (NativoAdType.AD_TYPE_VIDEO.equals(adType)) {
                            return 982;
                        }
                        return 981;
                }
            }

            if (item instanceof GreyBarModule) {
                return 998;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 999;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View rowContainer, int viewType) {
        RecyclerView.ViewHolder result = null;

        try {
            switch (viewType) {
                case 0:
                    result = new PhotoListTopPhotoVH(rowContainer, mOnClickListener);
                    try{
                        // The lead card may carry an embedded banner; its advert is cast to
                        // AdManagerAdView, and a failed cast is only printed so the card is still
                        // returned.
                        if(((PhotoListTopPhotoVH) result).mBannerAdVH != null) {
                            mPublisherAdList.add((AdManagerAdView) ((PhotoListTopPhotoVH) result).mBannerAdVH.getAdvert());
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    return result;
                case 1:
                    result = new PhotoListPhotoVH(rowContainer, mOnClickListener);
                    return result;
                case 2:
                    HeaderBarVH headerBarVH = new HeaderBarVH(rowContainer, mOnClickListener);
                    headerBarVH.isRelatedHeader = true;
                    headerBarVH.isArticle = true;
                    result = headerBarVH;
                    return result;
                case 3:
                    ArticleVH articleHolder = new ArticleVH(rowContainer, mOnClickListener, mOnSaveClickListener, mOnShareClickListener);
                    articleHolder.persistentFailedImage = true;
                    result = articleHolder;
                    return result;
                case 81:
                case 82:
                case 83:
                    result = new PubAdvertVH(rowContainer, AdSize.BANNER);
                    try{
                        mPublisherAdList.add(((PubAdvertVH) result).mPublisherAdV);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    return result;
                case 84:
                case 85:
                case 86:
                    result = new PubAdvertVH(rowContainer, AdSize.LEADERBOARD);
                    try{
                        mPublisherAdList.add(((PubAdvertVH) result).mPublisherAdV);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    return result;
                case 87:
                case 88:
                case 89:
                    PubAdvertVH cubeVH = new PubAdvertVH(rowContainer, AdSize.MEDIUM_RECTANGLE);
                    // Cube adverts get a fixed height of 312 set on the holder, unlike banner and
                    // leaderboard holders.
                    cubeVH.applySetHeight(312);
                    result = cubeVH;
                    try{
                        mPublisherAdList.add(((PubAdvertVH) result).mPublisherAdV);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    return result;
                case 981:
                    NativoVH noMVH = new NativoVH(rowContainer, mOnClickListener, mOnShareClickListener, true);
                    noMVH.nativoType = PeltatoEnums.NativoType.Article;
                    return noMVH;
                case 982:
                    NativoVideoVH videoMVH = new NativoVideoVH(rowContainer, mOnClickListener, mOnShareClickListener, true);
                    videoMVH.nativoType = PeltatoEnums.NativoType.Article;
                    return videoMVH;
                case 998:
                    GreyBarVH greyHolder = new GreyBarVH(rowContainer, mOnClickListener);
                    return greyHolder;
                default:
                    // Code 999 and any unknown code get an empty spacer with no click listener.
                    result = new BlankSpaceVH(rowContainer, null);
                    return result;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            Object dataItem = mList.get(position);
            if (holder instanceof  PhotoListTopPhotoVH) {
                PhotoListTopPhotoVH vh = (PhotoListTopPhotoVH) holder;
                if (dataItem instanceof PhotoListModule) {
                    PhotoListModule item = (PhotoListModule) dataItem;
                    vh.omnitureSource = omnitureSource;
                    vh.mIsVisible = mIsVisible;
                    // A section name matching either photo-section string, ignoring case, turns
                    // isFromPhotoFront on; nothing in this class turns it back off.
                    if (mSectionName.equalsIgnoreCase(mApplication.getString(R.string.Photos)) || mSectionName.equalsIgnoreCase(mApplication.getString(R.string.PhotoSection))) {
                        isFromPhotoFront = Boolean.TRUE;
                    }
                    vh.bindDatatoViewHolder(item, position, isFromPhotoFront);
                }
            } else if (holder instanceof  PhotoListPhotoVH) {
                PhotoListPhotoVH vh = (PhotoListPhotoVH) holder;
                if (dataItem instanceof PhotoListModule) {
                    PhotoListModule item = (PhotoListModule) dataItem;
                    vh.mIsVisible = mIsVisible;
                    vh.bindDatatoViewHolder(item, position);
                }
                // Runs on every photo bind, even when the item check above failed, so scrolling
                // past milestone photos can send tracking.
                onCheckOmniture(position);
            } else if (holder instanceof PubAdvertVH) {
                PubAdvertVH vh = (PubAdvertVH) holder;
                if (dataItem instanceof BannerCubeAdvertVH.RecyclerAdvert){
                    BannerCubeAdvertVH.RecyclerAdvert item = (BannerCubeAdvertVH.RecyclerAdvert) dataItem;
                    vh.mIsVisible = mIsVisible;
                    if (mSectionName.equalsIgnoreCase(mApplication.getString(R.string.Photos)) || mSectionName.equalsIgnoreCase(mApplication.getString(R.string.PhotoSection))) {
                        isFromPhotoFront = Boolean.TRUE;
                    }
                    vh.bindDatatoViewHolder(item, isFromPhotoFront);
                }
            } else if (holder instanceof NativoVH) {
                NativoVH vh = (NativoVH) holder;
                vh.mIsVisible = mIsVisible;
                // Holder is given the inverse of mNativoPresent before placement runs, so the
                // first bind sees false and later rebinds see the flag set by onLoadNativoView.
                vh.hideShowNativo(!mNativoPresent);
                onLoadNativoView(position, vh);
            } else if (holder instanceof  NativoVideoVH) {
                NativoVideoVH vh = (NativoVideoVH) holder;
                vh.mIsVisible = mIsVisible;
                vh.hideShowNativo(!mNativoPresent);
                onLoadNativoView(position, vh);
            } else if (holder instanceof  BasePeltatoViewHolder) {
                BasePeltatoViewHolder vh = (BasePeltatoViewHolder) holder;
                vh.mIsVisible = mIsVisible;
                // Headers, articles and dividers are bound generically through the base holder.
                vh.bindDataToViewHolder(dataItem, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        try {
            if (holder instanceof PubAdvertVH) {
                PubAdvertVH caVH = ((PubAdvertVH) holder);
                if (caVH.mPublisherAdV != null) {
                    caVH.mPublisherAdV.resume();
                }
            } else if (holder instanceof PhotoListTopPhotoVH) {
                PhotoListTopPhotoVH pVH = ((PhotoListTopPhotoVH) holder);
                if (pVH.mBannerAdVH != null) {
                    // Only an AdManagerAdView is resumed; another advert type on the lead card is
                    // left as is.
                    if (pVH.mBannerAdVH.getAdvert() instanceof AdManagerAdView) {
                        ((AdManagerAdView) pVH.mBannerAdVH.getAdvert()).resume();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        try {
            if(holder instanceof PubAdvertVH) {
                PubAdvertVH caVH = ((PubAdvertVH) holder);
                if (caVH.mPublisherAdV != null) {
                    caVH.mPublisherAdV.pause();
                }
            } else if (holder instanceof PhotoListTopPhotoVH) {
                PhotoListTopPhotoVH pVH = ((PhotoListTopPhotoVH) holder);
                if (pVH.mBannerAdVH != null) {
                    if (pVH.mBannerAdVH.getAdvert() instanceof AdManagerAdView) {
                        ((AdManagerAdView) pVH.mBannerAdVH.getAdvert()).pause();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder){
        super.onViewRecycled(holder);
        try {
            if (holder instanceof BasePeltatoViewHolder) {
                BasePeltatoViewHolder vh = (BasePeltatoViewHolder) holder;
                vh.recycleViewHolder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout(int viewType) {
        int result = 0;

        switch (viewType) {
            case 0:
                result = R.layout.card_photolist_topphoto;
                break;
            case 1:
                result = R.layout.card_photolist_photo;
                break;
            case 2:
                result = R.layout.card_section_header_related;
                break;
            case 3:
                result = R.layout.card_related_article;
                break;
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
                result = R.layout.card_advert_cube;
                break;
            case 981:
                result = R.layout.card_nativo_article;
                break;
            case 982:
                result = R.layout.card_nativo_video_article;
                break;
            case 998:
                result = R.layout.row_grey_divider;
                break;
            default:
                result = R.layout.row_blank_space;
                break;

        }


        return result;
    }

    /**
     * Sends a photo-view tracking event on every tenth photo, once per photo, and returns false
     * only when it sent one. Position 12 gives 11, then 10 after the step below, so it reports 11
     * of the image count and records 10. Position 1 gives 0, which is excluded.
     */
    public boolean onCheckOmniture(int position) {
        boolean result = true;
        int posIndex = position - 1;

        // Positions past 3 lose one more, matching the phone layout where the advert sits at list
        // index 4.
        if (posIndex > 2) {
            posIndex = posIndex - 1;
        }

        try {
            if (posIndex % 10 == 0 && posIndex != 0 && !mOmniRecords.containsKey(posIndex)) {
                OmnitureModel omModel = mStub.omniture;
                if (omModel != null) {
                    String photoId = (posIndex + 1) + " of " + mStub.images.size();
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("contentPhotoNum", photoId);
                    // The record is written only when omniture data exists, so a missing model
                    // lets the same position be checked again on the next bind.
                    mOmniRecords.put(posIndex, true);
                    OmnitureTracking.trackAction("photoview", omModel, omnitureSource, properties);
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Rebinds every advert row plus the lead card, which can host a banner, without rebuilding the
     * list.
     */
    public void refreshAdverts() {
        try {
            int lSize = mList.size();
            for (int i = 0; i < lSize; i++) {
                Object stubObject = mList.get(i);
                if (stubObject instanceof BannerCubeAdvertVH.RecyclerAdvert) {
                    notifyItemChanged(i);
                } else if (stubObject instanceof PhotoListModule) {
                    PhotoListModule typeItem = (PhotoListModule) stubObject;
                    if (typeItem.mPhotoListType == PhotoListType.Tophoto) {
                        notifyItemChanged(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three-way switch: true pauses and false resumes each collected ad view; null removes each
     * from AdRequestManager and then empties the list. An empty or null list does nothing.
     */
    public  void onPauseResumeDestroyAdverts(Boolean pause){
        try {
            if (mPublisherAdList != null && mPublisherAdList.size() > 0) {
                for (AdManagerAdView item : mPublisherAdList) {
                    if (pause == null) {
                        if (item != null) {
                            AdRequestManager.removeAdRequest(item);
                        }
                    } else if (pause) {
                        if (item != null) {
                            item.pause();
                        }

                    } else {
                        if (item != null) {
                            item.resume();
                        }

                    }
                }

                // Only the release case resets the list, so holders created later register into a
                // fresh one.
                if (pause == null) {
                    mPublisherAdList = new ArrayList<>();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* For Nativo SDK */
    @Override
    public void hasbuiltView(View view, NtvBaseInterface ntvBaseInterface, NtvAdData ntvAdData) {

    }

    @Override
    public void needsDisplayLandingPage(String mLandingPageURL, int nCampaignId) {
        try {
            MyDataHolder.getInstance().saveData("dbid_nativoitem", mNativoModel);
            Intent intent = new Intent(context, Activity_Nativo.class);
            intent.putExtra("SECTION_URL", mLandingPageURL);
            intent.putExtra("CAMPAIGN_ID", nCampaignId);
            intent.putExtra("CONTAINER_HASH", recyclerView.hashCode());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void needsDisplayClickOutURL(String s, String clickOutUrl) {
        try {
            mApplication.loadWebView((Activity) context, "", clickOutUrl, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Class<?> registerLayoutClassForIndex(int index, NtvAdData.NtvAdTemplateType adType) {
        // Returning null leaves the layout choice to the SDK, while the holders here come from
        // getViewHolder.
        return null;
    }

    @Override
    public void onReceiveAd(String slotId, NtvAdData ntvAdData, Integer index) {
        try {
            String sectionName = (mStub != null && !TextUtils.isEmpty(mStub.sectionName) ?  mStub.sectionName : "");
            mNativoModel = (new Parser_Nativo()).parseNativoObject(ntvAdData, sectionName);
            if (mHandler != null && !mNativoPresent && mAddNativo) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        nativoUpdateRequired();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(String reason, Integer index) {
        // Logs the reason and gallery title before the try, so a null mStub throws here before any
        // flags change.
        Log.e("NtvSDK", "onFail: " + reason + " & title: " + mStub.title);
        try {
            // Clearing all three flags means the row is rebound with nothing placed and is left
            // out of the next rebuild.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds only the Nativo row; it is called through mHandler so the change runs on the
     * handler's thread after the SDK callback returns.
     */
    public void nativoUpdateRequired() {
        try {
            if (mNativoNo != -1) {
                notifyItemChanged(mNativoNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the SDK to place an ad in the holder for this URL and index, only while the list is
     * visible. Success posts a task that sets mNativoPresent and rebinds the row, which then runs
     * this again; the flag check stops that from repeating. Failure clears the flag at once
     * without a rebind.
     */
    protected void  onLoadNativoView(int position, NtvBaseInterface vh) {
        try {
            if (mIsVisible) {
                boolean didPlaceAd = NativoSDK.placeAdInView(vh, recyclerView, mNativoUrl, position, this, null);

                if (didPlaceAd) {
                    if (mHandler != null && !mNativoPresent && mAddNativo) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (recyclerView != null) {
                                        mNativoPresent = true;
                                        nativoUpdateRequired();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    mNativoPresent = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
