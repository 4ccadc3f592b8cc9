/*
 * Shows an article stub whose body is not rendered inline as a placeholder screen. The screen
 * holds summary text, a tappable placeholder button labelled by content type, an optional
 * sports-score row, an article-body list, a medium-rectangle cube ad and a Nativo native-ad slot.
 * setupViews finds and wires the views and builds the adapter; populateArticle then fills them
 * from mStubModel, fetching a missing game score through the downloads helper and rebinding when
 * it arrives. Nativo state is shared through nativoPresent and mAddNativo: setupNativoAd picks the
 * cell for the ad type, loadNativoAd places the ad, and the SDK callbacks post setupNativoAd again
 * on mHandler so the shown cell follows the result. Lifecycle overrides forward resume, pause,
 * destroy and configuration changes to both ads.
 */
package com.sollario.peltato.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_Nativo;
import com.sollario.peltato.activities.Activity_WebviewHolder;
import com.sollario.peltato.adapters.Adapter_Article_Content;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.downloads.Parser_Nativo;
import com.sollario.peltato.models.ArticleBodyModel;
import com.sollario.peltato.models.ArticleModel;
import com.sollario.peltato.models.ImageModel;
import com.sollario.peltato.models.NativoModel;
import com.sollario.peltato.models.PhotoModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.WeblinkModel;
import com.sollario.peltato.models.scores.GameModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.NativoVH;
import com.sollario.peltato.viewholder.NativoVideoVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.viewholder.article.ScoreLinkVH;

import java.util.ArrayList;
import java.util.Locale;

import net.nativo.sdk.NativoSDK;
import net.nativo.sdk.ntvadtype.NtvBaseInterface;
import net.nativo.sdk.ntvconstant.NativoAdType;
import net.nativo.sdk.ntvcore.NtvAdData;
import net.nativo.sdk.ntvcore.NtvSectionAdapter;

/**
 * Fields such as mStubModel, mParentSection, mApplication, mHandler, mIsVisible, mImageView and
 * stubOrigin come from Fragment_ArticleBase. Implementing NtvSectionAdapter lets this fragment be
 * passed as the callback object to NativoSDK.placeAdInView.
 */
public class Fragment_ArticlePlaceholder extends Fragment_ArticleBase implements NtvSectionAdapter  {
    protected PubAdvertVH mCubeAdVH;
    protected ImageView mPlaceholderIV;
    protected TextView mPlaceholderTV, mSummaryTV;
    protected View mPlaceholderContainer, mCubeAdContainer;
    /**
     * Starts as an empty list in setupViews and is replaced by the ArticleModel body in
     * populateArticleAdapter; the adapter receives that same list reference.
     */
    protected ArrayList<ArticleBodyModel> mArticleBodyList;

    /**
     * Built from the ad data in onReceiveAd, saved to MyDataHolder just before the landing page
     * opens, and cleared in onFail.
     */
    protected NativoModel mNativoModel;
    protected Adapter_Article_Content mAdapterArticleContent;
    protected RecyclerView mBodyRecycler;
    protected ScoreLinkVH mSportsScoreVH;
    protected View mNativoAdContainer;
    protected NativoVH nativoVH;
    protected NativoVideoVH nativoVideoVH;
    /**
     * Set to true in populateArticle when the parent section name contains "photo" in any letter
     * case.
     */
    protected boolean isFromPhoto = false;
    /**
     * Recomputed by setupNativoAd and loadNativoAd; destroyNativo wipes whatever URL was stored
     * last.
     */
    protected String nativoUrl;
    /**
     * Becomes true only after a placement reports it used a cached ad; setupNativoAd shows the
     * chosen Nativo cell only while this is true.
     */
    protected boolean nativoPresent;
    /**
     * Cleared for good by onFail, so later cached placements or received ads no longer schedule
     * another setupNativoAd.
     */
    protected boolean mAddNativo = true;

    @Override
    protected int getLayout() {
        return R.layout.fragment_articleplaceholder;
    }

    @Override
    protected void setupViews(View root, Bundle savedInstanceState) {
        super.setupViews(root, savedInstanceState);
        // All view setup shares one try block, so an exception in an early step skips every later
        // step, including creating the adapter.
        try {
            // Init Recyclerview
            mBodyRecycler = root.findViewById(R.id.layout_recyclerview);
            if (mBodyRecycler != null) {
                // A LinearLayoutManager lays the article body out as a single vertical column.
                RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
                mBodyRecycler.setLayoutManager(manager);
            }
            mSummaryTV = root.findViewById(R.id.layout_content);
            mPlaceholderContainer = root.findViewById(R.id.layout_container_placeholder);
            // The placeholder container is optional; its title and icon are looked up inside it
            // rather than from the root.
            if (mPlaceholderContainer != null){
                mPlaceholderTV = mPlaceholderContainer.findViewById(R.id.layout_placeholder_title);
                mPlaceholderIV = mPlaceholderContainer.findViewById(R.id.layout_placeholder_icon);
                mPlaceholderContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPlaceHolderBtnClicked(v);
                    }
                });
            }
            mCubeAdContainer = root.findViewById(R.id.layout_cubead);
            if (mCubeAdContainer != null) {
                // The cube holder is built for the MEDIUM_RECTANGLE size. Zeroing the title's top
                // margin relies on the title's layout params being RelativeLayout params.
                mCubeAdVH = new PubAdvertVH(mCubeAdContainer, (AdSize.MEDIUM_RECTANGLE));
                if (mCubeAdVH.mTitleTV != null)
                    ((RelativeLayout.LayoutParams) mCubeAdVH.mTitleTV.getLayoutParams()).topMargin = 0;
            }
            View sportsScoreCont = root.findViewById(R.id.layout_sportsscore);
            if (sportsScoreCont != null){
                mSportsScoreVH = new ScoreLinkVH(sportsScoreCont, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSportsScoreClicked(view);
                    }
                });
            }

            // One container holds two Nativo cells: rowitem1 for standard ads and rowitem1b for
            // video ads. setupNativoAd shows at most one of them; both are created with null
            // arguments and tagged as Article placements.
            mNativoAdContainer = root.findViewById(R.id.layout_nativocontainer);
            if(mNativoAdContainer != null){
                View holderView = mNativoAdContainer.findViewById(R.id.layout_rowitem1);
                if(holderView != null){
                    nativoVH = new NativoVH(holderView, null, null, false);
                    nativoVH.nativoType = PeltatoEnums.NativoType.Article;
                }
                View holderViewb = mNativoAdContainer.findViewById(R.id.layout_rowitem1b);
                if(holderViewb != null){
                    nativoVideoVH = new NativoVideoVH(holderViewb, null, null, false);
                    nativoVideoVH.nativoType = PeltatoEnums.NativoType.Article;
                }
            }

            if (mImageView != null){
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImageSingleGallery();
                    }
                });
            }

            // The list must exist and the adapter must be attached before populateArticle runs,
            // because populateArticleAdapter only hands data to an existing adapter.
            mArticleBodyList = new ArrayList<>();
            getAdapter();
            // The summary uses the deck text size from resources, passed through setUserTextSize
            // so the user's text-size setting applies.
            setUserTextSize(mSummaryTV, getResources().getInteger(R.integer.article_textsize_deck));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void populateArticle() {
        super.populateArticle();
        try {
            // Requires the fragment to be attached and a stub to be present; otherwise nothing is
            // populated and no ads load.
            if (isAdded() && getActivity() != null && mStubModel != null) {

                String articlesummary = mStubModel.summary;
                // A null or empty summary hides the summary view entirely rather than leaving a
                // blank gap.
                if (!TextUtils.isEmpty(articlesummary)) {
                    mSummaryTV.setVisibility(View.VISIBLE);
                    mSummaryTV.setText(articlesummary);
                } else
                    mSummaryTV.setVisibility(View.GONE);

                //Setup placeholder text
                String placeholderText = getActivity().getResources().getString(R.string.View) +" "+ getActivity().getResources().getString(R.string.Link);
                // The label and icon default to View + Link with the link icon; image galleries,
                // polls and quizzes override both.
                int placeholderIcon = R.drawable.ic_placeholder_link;
                if(mStubModel.contentType.equals(ParserConsts.PeltatoContentType.IMAGEGALLERY)){
                    placeholderText = getActivity().getResources().getString(R.string.View) +" "+ getActivity().getResources().getString(R.string.Photos);
                    placeholderIcon = R.drawable.ic_placeholder_gallery;
                }
                else if(mStubModel.contentType.equals(ParserConsts.PeltatoContentType.POLL)){
                    placeholderText =  getActivity().getResources().getString(R.string.View) +" "+ getActivity().getResources().getString(R.string.Poll);
                    placeholderIcon = R.drawable.ic_placeholder_question;
                }
                else if(mStubModel.contentType.equals(ParserConsts.PeltatoContentType.QUIZ)){
                    placeholderText = getActivity().getResources().getString(R.string.View) +" "+ getActivity().getResources().getString(R.string.Quiz);
                    placeholderIcon = R.drawable.ic_placeholder_question;
                }

                // Locale.US keeps the upper-casing independent of the device locale, for example
                // Turkish dotted-i rules.
                if(mPlaceholderTV != null)
                    mPlaceholderTV.setText(placeholderText.toUpperCase(Locale.US));

                if(mPlaceholderIV != null)
                    mPlaceholderIV.setImageDrawable(getActivity().getResources().getDrawable(placeholderIcon));

                mPlaceholderContainer.setVisibility(View.VISIBLE);

                //Setup place holder link sports score check
                String sportsLink = mStubModel.sportsLink;
                // The score is first looked up in MyDataHolder under "/individual/" + sportsLink;
                // for link "abc" the key is "/individual/abc". On a miss, a download starts and
                // onDownloadSuccessful repeats the same lookup.
                if(!TextUtils.isEmpty(sportsLink)){
                    Object retrievedObject = MyDataHolder.getInstance().getData("/individual/" + sportsLink);
                    if(retrievedObject instanceof GameModel)
                        mStubModel.sportsScore = (GameModel)retrievedObject;
                    else {
                        Listeners.Listener_CoreDownload coreDownloadListener = new Listeners.Listener_CoreDownload() {

                            @Override
                            public void downloadSuccessful() {
                                onDownloadSuccessful();
                            }

                            @Override
                            public void downloadFailed(String url, BaseError error) {

                            }

                            @Override
                            public void downloadUrl(String url) {

                            }
                        };

                        mApplication.mDownloadsHelper.downloadSportsLink(getActivity(), sportsLink, coreDownloadListener);
                    }
                }
                // Called on both paths, so the score row appears at once and is bound now or
                // later, after the download.
                handleSportsScore();

                // For example, a section named "Photos" lowercases to "photos", which contains
                // "photo".
                if(mParentSection.toLowerCase().contains("photo"))
                    isFromPhoto = true;

                if (mBodyRecycler != null)
                    populateArticleAdapter();

                // The ads load after the content; loadCube may rename mParentSection before
                // setupNativoAd reads it.
                loadCube();
                setupNativoAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download listeners may fire off the main thread. In that case this method re-posts itself to
     * mHandler and does the lookup and binding only on the main thread. If mHandler is null off
     * the main thread, nothing happens.
     */
    protected void onDownloadSuccessful(){
        try {
            if (isAdded() && getActivity() != null) {
                if(Looper.myLooper() == Looper.getMainLooper()) {
                    //Setup place holder link sports score check
                    String sportsLink = mStubModel.sportsLink;
                    Object retrievedObject = MyDataHolder.getInstance().getData("/individual/" + sportsLink);
                    if(retrievedObject instanceof GameModel) {
                        mStubModel.sportsScore = (GameModel) retrievedObject;
                        handleSportsScore();
                    }
                }
                else if(mHandler != null){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may detach between posting and running, so attachment
                            // is checked again.
                            if (isAdded() && getActivity() != null) {
                                onDownloadSuccessful();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row is shown whenever sportsLink is non-empty, even before any score exists. It is bound
     * only when PeltatoUtils.checkForSportsScore returns a game, and hidden when there is no link.
     */
    protected void handleSportsScore(){
        try {
            if (isAdded() && getActivity() != null && mSportsScoreVH != null) {
                if(!TextUtils.isEmpty(mStubModel.sportsLink)){
                    hideShowView(mSportsScoreVH.itemView, true);
                    GameModel gameModel = PeltatoUtils.checkForSportsScore(mStubModel);
                    if(gameModel != null) {
                        mSportsScoreVH.bindDataToViewHolder(gameModel, 0);
                    }
                }
                else
                    hideShowView(mSportsScoreVH.itemView, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Place holder article container clicked here
    protected void onPlaceHolderBtnClicked(View view){
        try {
            if (isAdded() && getActivity() != null && view != null) {
                ArrayList<StubModel> allStubsList = new ArrayList<>();
                allStubsList.add(mStubModel);
                String uniqueKey = "Article_" + mParentSection +mStubModel.id;
                // The stub is wrapped in a one-item list opened at index 0. The key joins
                // "Article_", the section and the id; for section "News" and id "123" it is
                // "Article_News123".
                mApplication.loadStub(getActivity(), mStubModel, allStubsList,
                        0, mParentSection, uniqueKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the GameModel stored on the clicked view under tag_metaItem and ignores any other tag.
     * A non-empty link opens in the webview holder with a wide viewport and is tracked; an empty
     * link shows a toast instead.
     */
    protected void onSportsScoreClicked(View view){
        try {
            if (isAdded() && getActivity() != null && view != null) {
                Object objItem = view.getTag(R.id.tag_metaItem);
                if(objItem instanceof GameModel){
                    GameModel gameItem = (GameModel)objItem;
                    if(!TextUtils.isEmpty(gameItem.link)){
                        Intent intent = new Intent(getActivity(), Activity_WebviewHolder.class);
                        intent.putExtra("loadThisFragment", Fragment_Webview.class.getName());
                        intent.putExtra("webviewurl", gameItem.link);
                        intent.putExtra("webviewwideviewport", true);
                        getActivity().startActivity(intent);
                        OmnitureTracking.trackWebLink(gameItem.link, mStubModel.omniture, PeltatoEnums.OmnitureSource.App, null);
                    }
                    else
                        displayToast(getActivity().getString(R.string.scores_nogamelink), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repackages the stub's single image as a one-photo gallery, with gallerysize "1" and index 0.
     * Stubs that are neither WeblinkModel nor PhotoStubModel, or that have no image, do nothing.
     */
    protected void openImageSingleGallery(){
        try {
            if (isAdded() && getActivity() != null) {
                if(mStubModel instanceof WeblinkModel){
                    WeblinkModel weblinkModel = (WeblinkModel) mStubModel;
                    ImageModel iModel = weblinkModel.image;
                    if(iModel != null) {
                        // Package into a photo stub to open Fullscreen
                        PhotoStubModel photoStub = new PhotoStubModel();
                        photoStub.title = weblinkModel.title;
                        photoStub.shareLink = weblinkModel.shareLink;
                        photoStub.id = weblinkModel.id;
                        photoStub.omniture = weblinkModel.omniture;
                        photoStub.images = new ArrayList<>();

                        PhotoModel photoModel = new PhotoModel();
                        photoModel.caption = iModel.caption;
                        photoModel.credit = iModel.credit;
                        String imageUrl = iModel.image_path_large;
                        // Weblink images prefer the large path and fall back to image_path; the
                        // PhotoStubModel branch below uses the opposite order.
                        photoModel.image_path = TextUtils.isEmpty(imageUrl) ? iModel.image_path : imageUrl;
                        photoStub.images.add(photoModel);

                        photoStub.gallerysize = "1";
                        mApplication.loadImageGallery(getActivity(), mStubModel, photoStub, 0,
                                mParentSection, "photoStub.id", stubOrigin, false);
                    }
                }
                else if(mStubModel instanceof PhotoStubModel){
                    PhotoStubModel psModel = (PhotoStubModel)mStubModel;
                    ImageModel iModel = psModel.image;
                    if(iModel != null) {
                        // Package into a photo stub to open Fullscreen
                        PhotoStubModel photoStub = new PhotoStubModel();
                        photoStub.images = new ArrayList<>();

                        PhotoModel photoModel = new PhotoModel();
                        photoModel.caption = iModel.caption;
                        photoModel.credit = iModel.credit;
                        String imageUrl = iModel.image_path;
                        photoModel.image_path = TextUtils.isEmpty(imageUrl) ? iModel.image_path_large : imageUrl;
                        photoStub.images.add(photoModel);

                        photoStub.gallerysize = "1";
                        mApplication.loadImageGallery(getActivity(), mStubModel, photoStub, 0,
                                mParentSection, "photoStub.id", stubOrigin, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from populateArticle and on every setUserVisibleHint call. The holder receives the
     * current visibility and section before binding.
     */
    protected void loadCube(){
        try {
            if(isAdded() && getActivity() != null && mCubeAdVH != null) {
                //Bind the advert to the view
                int adBackgroundColor = getActivity().getResources().getColor(R.color.grey_peltato_pagebg);
                // This overwrites mParentSection for the whole fragment, so later getNativoUrls
                // calls and placeholder keys see the PhotoSection string. The adapter keeps the
                // value it copied in getAdapter.
                if(mParentSection.toLowerCase().contains("photo"))
                    mParentSection = mApplication.getString(R.string.PhotoSection);

                BannerCubeAdvertVH.RecyclerAdvert advert = new BannerCubeAdvertVH.RecyclerAdvert("as1", mParentSection, AdSize.MEDIUM_RECTANGLE, adBackgroundColor, 1, "Article");
                mCubeAdVH.mIsVisible = mIsVisible;
                mCubeAdVH.mParentSection = mParentSection;
                mCubeAdVH.bindDatatoViewHolder(advert);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the SDK which ad type sits at index 0 of the container. For video, the standard cell is
     * hidden and the video cell is shown only while nativoPresent is true; every other type
     * mirrors this. The chosen cell is then passed to loadNativoAd.
     */
    protected void setupNativoAd(){
        try {
            nativoUrl = PeltatoUtils.getNativoUrls(getActivity(), mStubModel.sectionName, mParentSection);
            NativoAdType nativoAdType = NativoSDK.getAdTypeForIndex(nativoUrl, (ViewGroup) mNativoAdContainer, 0);

            switch (nativoAdType){
                case AD_TYPE_VIDEO:
                    if (nativoVH != null) {
                        nativoVH.hideShowNativo(false);
                        nativoVH.itemView.setVisibility(View.GONE);
                    }

                    if (nativoVideoVH != null){
                        // The re-entry ends after one extra run. A cached placement posts this
                        // method with nativoPresent set to true, and the repeated loadNativoAd
                        // then skips posting because nativoPresent is no longer false.
                        if(nativoPresent){
                            nativoVideoVH.hideShowNativo(false);
                            nativoVideoVH.itemView.setVisibility(View.VISIBLE);
                        }
                        else{
                            nativoVideoVH.hideShowNativo(true);
                            nativoVideoVH.itemView.setVisibility(View.GONE);
                        }
                        loadNativoAd(nativoVideoVH);
                    }
                    break;
                default:
                    if (nativoVH != null) {
                        if(nativoPresent){
                            nativoVH.hideShowNativo(false);
                            nativoVH.itemView.setVisibility(View.VISIBLE);
                        }
                        else{
                            nativoVH.hideShowNativo(true);
                            nativoVH.itemView.setVisibility(View.GONE);
                        }
                        loadNativoAd(nativoVH);
                    }

                    if (nativoVideoVH != null){
                        nativoVideoVH.hideShowNativo(true);
                        nativoVideoVH.itemView.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places an ad only while the fragment is visible. When the SDK reports a cached ad for the
     * first time, it posts a runnable that marks the ad present and reruns setupNativoAd, so the
     * cell turns visible. When no cache is used, nativoPresent is reset, so the next setup hides
     * the cell.
     */
    protected void loadNativoAd(NtvBaseInterface ntvCell){
        try {
            nativoUrl = PeltatoUtils.getNativoUrls(getActivity(), mStubModel.sectionName, mParentSection);
            if(mIsVisible) {
                boolean usedCache = NativoSDK.placeAdInView(ntvCell, (ViewGroup) mNativoAdContainer, nativoUrl, 0, this, null);

                if (usedCache){
                    if(mHandler != null && !nativoPresent && mAddNativo){
                        mHandler.post(new Runnable() {
                            public void run() {
                                nativoPresent = true;
                                setupNativoAd();
                            }
                        });
                    }
                }
                else
                    nativoPresent = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parsed ad model is saved under "dbid_nativoitem" before Activity_Nativo starts. The
     * section URL, campaign id and container hash code go along as extras.
     */
    @Override
    public void needsDisplayLandingPage(String sectionURl, int campaignID) {
        try {
            MyDataHolder.getInstance().saveData("dbid_nativoitem", mNativoModel);

            Intent intent = new Intent(getActivity(), Activity_Nativo.class);
            intent.putExtra("SECTION_URL", sectionURl);
            intent.putExtra("CAMPAIGN_ID", campaignID);
            intent.putExtra("CONTAINER_HASH", mNativoAdContainer.hashCode());
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void needsDisplayClickOutURL(String sectionURl, String clickoutURL) {
        //Launch the click out url
        mApplication.loadWebView(getActivity(), "", clickoutURL, true);
    }

    @Override
    public void hasbuiltView(View ntvHolderView, NtvBaseInterface ntvBaseTypes, NtvAdData ntvAdData) {

    }

    /**
     * Parses the ad data together with the article title, or an empty string when the title is
     * missing or empty. If no ad is present yet and Nativo is still allowed, setupNativoAd is
     * posted to the handler.
     */
    @Override
    public void onReceiveAd(String sectionURL, NtvAdData ntvAdData, Integer adIndex) {
        try {
            Log.i("NativoSDK", "onReceiveAd: " + sectionURL +" & index: " + adIndex + " & title: " + mStubModel.title);
            String articleTitle = "";
            if(mStubModel != null && !TextUtils.isEmpty(mStubModel.title))
                articleTitle = mStubModel.title;
            mNativoModel = new Parser_Nativo().parseNativoObject(ntvAdData, articleTitle);
            if(mHandler != null && !nativoPresent && mAddNativo){
                mHandler.post(new Runnable() {
                    public void run() {
                        setupNativoAd();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Class<?> registerLayoutClassForIndex(int i, NtvAdData.NtvAdTemplateType ntvAdTemplateType) {
        // Returns null for every index and template type, so no custom layout class is registered.
        return null;
    }

    @Override
    public void onFail(String sectionURL, Integer adIndex) {
        Log.e("NtvSDK", "onFail: " + sectionURL +" & index: " + adIndex  + " & title: " + mStubModel.title);
        try {
            // Marking the ad absent and disallowing further adds, then rerunning setupNativoAd,
            // hides whichever Nativo cell was chosen and stops later callbacks from re-posting.
            nativoPresent = false;
            mAddNativo = false;
            mNativoModel = null;
            if(mHandler != null){
                mHandler.post(new Runnable() {
                    public void run() {
                        setupNativoAd();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void getAdapter(){
        try {
            // The adapter copies mParentSection and stubOrigin at creation time, before
            // populateArticle runs.
            mAdapterArticleContent = new Adapter_Article_Content(getActivity(), getChildFragmentManager());
            mAdapterArticleContent.mParentSection = mParentSection;
            mAdapterArticleContent.stubOrigin = stubOrigin;

            mAdapterArticleContent.recyclerView = mBodyRecycler;
            mBodyRecycler.setAdapter(mAdapterArticleContent);
            // A maximum of zero pooled views for view type 1 means views of that type are never
            // reused and are created fresh each time.
            mBodyRecycler.getRecycledViewPool().setMaxRecycledViews(1, 0); //Views of type 1 are not kept for recycling
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateArticleAdapter(){
        try {
            // Only an ArticleModel has a body list; any other stub leaves the adapter empty.
            if(mStubModel instanceof ArticleModel) {
                ArrayList<ArticleBodyModel> bodyArray = ((ArticleModel) mStubModel).body;

                mArticleBodyList = bodyArray;
                if (mAdapterArticleContent != null) {
                    mAdapterArticleContent.mArticleBodyList = bodyArray;
                    // The adapter is configured without its top section and with the current
                    // user-visible hint, then rebuilt through setupAdapterContents and refreshed.
                    mAdapterArticleContent.requireTopSection = false;
                    mAdapterArticleContent.mIsVisible = getUserVisibleHint();
                    mAdapterArticleContent.setupAdapterContents();
                    mAdapterArticleContent.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The cube ad is resumed only when its advert is an AdManagerAdView; the SDK is
            // resumed after it.
            if (mCubeAdVH != null && mCubeAdVH.getAdvert() instanceof AdManagerAdView)
                ((AdManagerAdView)mCubeAdVH.getAdvert()).resume();

            NativoSDK.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            // The pause runs in the reverse order of onResume and completes before super.onPause.
            NativoSDK.onPause();

            if (mCubeAdVH != null && mCubeAdVH.getAdvert() instanceof AdManagerAdView)
                ((AdManagerAdView)mCubeAdVH.getAdvert()).pause();

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        try{
            // Adverts are removed and Nativo is wiped before super.onDestroyView, while the
            // containers still exist.
            if(mCubeAdVH != null)
                mCubeAdVH.removeAdverts();

            destroyNativo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }

    private void destroyNativo(){
        try {
            // Uses the last stored nativoUrl together with the Nativo container.
            mApplication.wipeNativo(nativoUrl, (ViewGroup) mNativoAdContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // The cube ad is rebound on every visibility change. Nativo is set up only when
            // mIsVisible is true, as it stands after the super call.
            loadCube();
            if (mIsVisible)
                setupNativoAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Configuration changes are forwarded to the Nativo SDK after the base class has
            // handled them.
            NativoSDK.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
