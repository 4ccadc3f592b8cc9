/*
 * Builds an article screen as a RecyclerView of body rows driven by Adapter_Article_Content, and
 * covers it with credit check, credit limit or restricted overlays chosen from the user's access
 * level and free-credit repository. setupViews looks up the views, wires the overlay buttons only
 * for partial-access users while the paywall is closed, creates the adapter through getAdapter and
 * then runs checkCreditCount. setupContent fills the restricted overlay from paywall data in
 * MyDataHolder. populateArticle hands the body list and stub to the adapter and may fetch a sports
 * score in the background, which returns through onDownloadSuccessful on the main thread. Item
 * clicks are routed to web views, image galleries, related stubs or deep-link downloads.
 * mIsVideoFullScreen and mFullScreenedData tie resizeVideoCommand to onVideoCommand, which back
 * handling and visibility changes use to control embedded players.
 */
package com.sollario.peltato.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltato.readerui.widgets.OnOneOffClickListener;
import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.activities.Activity_WebviewHolder;
import com.sollario.peltato.adapters.Adapter_Article_Content;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.NativeShareHijacker;
import com.sollario.peltato.models.ArticleBodyModel;
import com.sollario.peltato.models.ArticleModel;
import com.sollario.peltato.models.GalleryArticleModel;
import com.sollario.peltato.models.NativoModel;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.PaywallModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.ReaderArticleModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.models.scores.GameModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.article.ArticleTopVH;
import com.sollario.peltato.viewholder.article.ArticleVideoVH;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nativo.sdk.NativoSDK;

/**
 * This class holds the generic logic for all article type stubs:
 * the article content adapter, credit overlays, video commands received from activity, main listeners, etc
 *
 */
public class Fragment_Article extends Fragment_ArticleBase {

    /**
     * Starts empty in setupViews and is replaced by ArticleModel.body in populateArticle.
     * populateArticleAdapter then gives the same list reference to the adapter.
     */
    protected ArrayList<ArticleBodyModel> mArticleBodyList;
    /**
     * Created in getAdapter and set to null in onDestroyView, which is why most uses check it for
     * null first.
     */
    protected Adapter_Article_Content mAdapterArticleContent;

    /**
     * The check overlay offers a continue button for a not-yet-counted article; the limit overlay
     * covers content once the free limit is denied. checkCreditCount is the only place that sets
     * their visibility, and the tracking methods read it.
     */
    protected View mCreditCheckOverlay, mCreditLimitOverlay;
    /**
     * mCreditText sits in mCreditContainer, the banner shown for 3.5 seconds after a credit is
     * used; mCreditLimitLoginBtn gets onLoginClick.
     */
    protected TextView mCreditText, mCreditLimitLoginBtn;
    protected TextView mLoginText;
    protected TextView mCreditCheckText;
    /**
     * Routed through onOverlayBtnClicked, which turns a click into addToRepository on
     * mCreditChangeListener.
     */
    protected Button mContinueBtn;
    /**
     * Uses mSubClick, the same listener that setupContent puts on the restricted paywall button.
     */
    protected Button mSubBtn;

    /**
     * Looked up only for partial-access users while the paywall is closed, and filled with text
     * and color in setupContent; for anyone else these stay null.
     */
    protected Button mRestrictedPaywallBtn;
    protected TextView mRestrictedHeader, mRestrictedText, mRestictedLoginText;
    protected View mRestrictedContentOverlay;

    /**
     * Receives addToRepository when a credit is used and onLoginSelected from the overlay buttons;
     * every call site checks it for null.
     */
    public Listeners.Listener_CreditChange mCreditChangeListener;

    //OVERLAY CLICKS
    public OnOneOffClickListener onLoginClick;
    /**
     * Read with equals in setupViews and copied into the adapter by getAdapter, so it must be
     * assigned before setupViews runs. onItemClicked can overwrite it from the activity's intent
     * extras.
     */
    public MyApplication.StubOrigin stubOrigin;

    /**
     * Passed to checkCreditCount as ignoreCheckedArticles: true uses up a credit for this article,
     * false only shows the check overlay. setupViews forces false for stubs opened from search.
     */
    public boolean mIsCurrentArticle = false;
    /**
     * Cleared by the delayed hide of the credit banner, so each fragment instance animates the
     * banner in at most once.
     */
    private boolean showAnimation = true;

    protected RecyclerView mBodyRecycler;

    /**
     * Kept in step with the adapter through its mVideoZoomLevel callback; onVideoCommand reads it
     * to choose between leaving full screen and flipping back to the preview.
     */
    protected boolean mIsVideoFullScreen;
    /**
     * Passed to the adapter in getAdapter; onVideoCommand calls it to take the matching player out
     * of full screen.
     */
    public Listeners.Listener_VideoResize mResizeOrder;
    /**
     * Holds the holder spec of the player currently in full screen, or an empty string when none
     * is.
     */
    protected String mFullScreenedData = "";
    /**
     * The last related stub opened from a SectionFrontItemModuleNew click.
     */
    public StubModel genericModel;
    /**
     * Created in setupViews and shared by the credit limit button and the restricted paywall
     * button, so both lead to onSubscribeBtnClicked.
     */
    public OnOneOffClickListener mSubClick;

    @Override
    protected int getLayout() {
        // The layout must hold the recycler, overlay and credit views looked up in setupViews; any
        // that are missing leave their fields null, and most uses check for that.
        return R.layout.fragment_article;
    }

    /**
     * Sets up the body recycler, the credit and restricted overlays and the content adapter.
     */
    @Override
    protected void setupViews(View contentView, Bundle extras) {
        // Base setup runs before any lookups or listener wiring here.
        super.setupViews(contentView, extras);
        // Any exception is printed and the rest of the setup is skipped, which can leave later
        // fields, the adapter and the overlay state unset.
        try {


            mBodyRecycler = contentView.findViewById(R.id.layout_recyclerview);
            if (mBodyRecycler != null) {
                // A plain LinearLayoutManager lays the body rows out in one vertical column.
                LinearLayoutManager articleLayoutManager = new LinearLayoutManager(getActivity());

                mBodyRecycler.setLayoutManager(articleLayoutManager);
            }

            // CREDIT CHECK STUFF
            mCreditCheckOverlay = contentView.findViewById(R.id.article_credit_credit_check);
            // mCreditContainer is an inherited field; it is cast because it is declared as a
            // LinearLayout.
            mCreditContainer = (LinearLayout) contentView.findViewById(R.id.article_credit_container);
            mCreditLimitOverlay = contentView.findViewById(R.id.article_credit_limit_overlay);
            mRestrictedContentOverlay = contentView.findViewById(R.id.article_restricted_overlay);

            // One listener serves the continue button; onOverlayBtnClicked tells the buttons apart
            // by view id.
            View.OnClickListener onOverlayClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOverlayBtnClicked(view);
                }
            };

            // Its onSingleClick only forwards to onSubscribeBtnClicked.
            mSubClick = new OnOneOffClickListener() {
                @Override
                public void onSingleClick(View view) {
                    onSubscribeBtnClicked();
                }
            };


            // The same test as in checkCreditCount, so buttons are wired only in the case where
            // the overlays can become visible.
            if (User.USERACCESSLEVEL.equals(PeltatoEnums.UserAccessLevel.PARTIALACCESS) && !PeltatoUtils.isPaywallOpen()) {
                if (mRestrictedContentOverlay != null) {
                    mRestrictedHeader = mRestrictedContentOverlay.findViewById(R.id.overlay_article_restricted_header);
                    mRestrictedText = mRestrictedContentOverlay.findViewById(R.id.overlay_article_restricted_paywall_text);
                    mRestrictedPaywallBtn = mRestrictedContentOverlay.findViewById(R.id.overlay_article_restricted_btn);
                    mRestictedLoginText = mRestrictedContentOverlay.findViewById(R.id.overlay_article_restricted_checklogin);
                }

                mContinueBtn = contentView.findViewById(R.id.creditoverlay_checkbtn);
                mSubBtn = contentView.findViewById(R.id.creditoverlay_limitbtn);
                mLoginText = contentView.findViewById(R.id.creditoverlay_checklogin);
                mCreditText = contentView.findViewById(R.id.article_credit_text);
                mCreditCheckText = contentView.findViewById(R.id.articles_remaining);
                mCreditLimitLoginBtn = contentView.findViewById(R.id.creditoverlay_limitlogin);

                // Each lookup may return null if the layout lacks that view, so each listener is
                // set only when the view exists.
                if (mContinueBtn != null)
                    mContinueBtn.setOnClickListener(onOverlayClickListener);
                // onLoginClick is a public field; if it has not been assigned yet, null is passed
                // and the view gets no click handler.
                if (mLoginText != null)
                    mLoginText.setOnClickListener(onLoginClick);
                if (mSubBtn != null)
                    mSubBtn.setOnClickListener(mSubClick);
                if (mCreditLimitLoginBtn != null)
                    mCreditLimitLoginBtn.setOnClickListener(onLoginClick);
            }

            // ADAPTER SETUP
            mArticleBodyList = new ArrayList<>();
            // getAdapter reads mBodyRecycler, stubOrigin and mResizeOrder, so it has to run after
            // the recycler lookup above.
            this.getAdapter();

            //Click to discontinue overlay persistence if user enters from search, ultimately treating them as if
            //a new stub is being loaded
            boolean isCurrentArticle = (mIsCurrentArticle);
            // For example, a current article opened from search goes to checkCreditCount with
            // false, so it shows the check overlay with its continue button instead of using up a
            // credit at once.
            if (stubOrigin.equals(MyApplication.StubOrigin.FromSearch)) {
                isCurrentArticle = false;
            }

            // CREDIT CHECK STUFF
            checkCreditCount(mStubModel, isCurrentArticle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the restricted overlay with the paywall data.
     *
     * @param savedInstanceState
     */
    @Override
    protected void setupContent(Bundle savedInstanceState) {
        // Tablet side padding is applied from the current configuration before the base content
        // setup.
        setupArticlePadding(getResources().getConfiguration());
        super.setupContent(savedInstanceState);

        try {
            // RESTRICTED COMMUNICATION
            Object restrictedData = MyDataHolder.getInstance().getData("dbid_paywalldata");
            if (restrictedData instanceof PaywallModel) {
                PaywallModel pModel = (PaywallModel) restrictedData;
                String headerText, paywallText;
                int buttonColor;

                // A PREVIEW access level uses the preview header, text and color; every other
                // level uses the regular paywall set.
                if (mContentAccessLevel == PeltatoEnums.ContentAccessLevel.PREVIEW) {
                    headerText = pModel.getPreviewHeader();
                    paywallText = pModel.getPreviewText();
                    // Color.parseColor throws on a color string it cannot parse; the catch below
                    // then skips all the text and button setup that follows.
                    buttonColor = Color.parseColor(pModel.getPreviewBtnColor());
                } else {
                    headerText = pModel.getHeader();
                    paywallText = pModel.getPaywallText();
                    buttonColor = Color.parseColor(pModel.getPaywallBtnColor());
                }

                // One button text serves both preview and paywall modes.
                String buttonText = pModel.getButtonText();
                // PROVIDE DATA TO HEADER
                if (mRestrictedHeader != null) {
                    mRestrictedHeader.setText(headerText);
                }
                if (mRestrictedText != null) {
                    mRestrictedText.setText(paywallText);
                }

                // The restricted login text shares onLoginClick with the credit overlay login
                // views.
                if (mRestictedLoginText != null) {
                    mRestictedLoginText.setOnClickListener(onLoginClick);
                }

                if (mRestrictedPaywallBtn != null) {
                    // When the text contains that literal word, it is replaced with the localized
                    // login_using string; any other text is shown unchanged.
                    if (buttonText.contains("iTunes")) {
                        String loginUsing = getString(R.string.login_using);
                        buttonText = buttonText.replace("iTunes", loginUsing);
                        mRestrictedPaywallBtn.setText(buttonText);
                    } else {
                        mRestrictedPaywallBtn.setText(buttonText);
                    }

                    // The button gets the color picked above for preview or paywall mode and leads
                    // to the same subscribe flow as the credit limit button.
                    mRestrictedPaywallBtn.setBackgroundColor(buttonColor);
                    mRestrictedPaywallBtn.setOnClickListener(mSubClick);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter, wires its item, share and video-zoom callbacks back to this fragment,
     * and attaches it to mBodyRecycler. If the recycler is null, setAdapter throws and is caught
     * after the field has already been assigned, so the adapter exists but is not attached.
     */
    protected void getAdapter() {
        try {
            mAdapterArticleContent = new Adapter_Article_Content(getActivity(), getChildFragmentManager());
            // mParentSection is inherited and given to the adapter as it is now.
            mAdapterArticleContent.mParentSection = mParentSection;
            mAdapterArticleContent.mOnClickListener = new OnOneOffClickListener() {
                @Override
                public void onSingleClick(View view) {
                    onItemClicked(view);
                }
            };
            // Each zoom change from a player updates mIsVideoFullScreen here, which decides what
            // onVideoCommand does on back.
            mAdapterArticleContent.mVideoZoomLevel = new Listeners.Listener_SimpleInterface() {
                @Override
                public void listenerVerdict(boolean verdict) {
                    mIsVideoFullScreen = verdict;
                }
            };
            mAdapterArticleContent.mOnShareClickListener = new OnOneOffClickListener() {
                @Override
                public void onSingleClick(View view) {
                    onSharedItemClicked(view);
                }
            };

            // These references are copied once; if the fragment reassigns stubOrigin or
            // mResizeOrder later, as onItemClicked can, the adapter keeps the old values.
            mAdapterArticleContent.stubOrigin = stubOrigin;
            mAdapterArticleContent.mResizeOrder = mResizeOrder;
            mAdapterArticleContent.recyclerView = mBodyRecycler;
            mBodyRecycler.setAdapter(mAdapterArticleContent);

            //Don't keep recycled views of view type 1.
            mBodyRecycler.getRecycledViewPool().setMaxRecycledViews(1, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void populateArticle() {
        // Runs only while attached, since the click and download callbacks below need the
        // activity.
        try {
            if (isAdded() && getActivity() != null) {
                if (mStubModel != null) {
                    //Take the article body for the adapter
                    if (mStubModel instanceof ArticleModel) {
                        ArticleModel articleModel = (ArticleModel) mStubModel;
                        mArticleBodyList = articleModel.body;
                    }
                    // The score is cached under "/individual/" plus the slug, so slug "abc"
                    // becomes key "/individual/abc". A cached GameModel is attached at once;
                    // otherwise it is downloaded and onDownloadSuccessful reads the same key
                    // again.
                    if (!TextUtils.isEmpty(mStubModel.sportsLink)) {
                        final String sportsSlug = mStubModel.sportsLink;
                        final String sportsKey = "/individual/" + sportsSlug;
                        Object sportsScoreObj = MyDataHolder.getInstance().getData(sportsKey);
                        if (sportsScoreObj instanceof GameModel) {
                            GameModel gm = (GameModel) sportsScoreObj;
                            mStubModel.sportsScore = gm;
                        } else {
                            // Only success is handled; on failure the stub keeps no score and no
                            // message is shown.
                            final Listeners.Listener_CoreDownload sportsLink = new Listeners.Listener_CoreDownload() {
                                @Override
                                public void downloadSuccessful() {
                                    onDownloadSuccessful();
                                }

                                @Override
                                public void downloadUrl(String url) {
                                }

                                @Override
                                public void downloadFailed(String url, BaseError error) {
                                }
                            };
                            mApplication.mDownloadsHelper.downloadSportsLink(getActivity(), sportsSlug, sportsLink);
                        }
                    }
                    // The adapter is filled straight away, with the score only when it was already
                    // cached; a score that arrives later triggers a single-row refresh.
                    if (mBodyRecycler != null) {
                        populateArticleAdapter();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles what to do when the downloads helper can provide content
     * in its data holder.
     */
    protected void onDownloadSuccessful() {
        // Runs the cache lookup again after the sports download and refreshes only the header row
        // once a GameModel is found.
        try {
            if (isAdded() && getActivity() != null) {
                // Views may only be touched on the main thread, so a call from another thread
                // reposts itself through mHandler and checks again that the fragment is attached.
                // If mHandler is null the result is dropped.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    final String sportsSlug = mStubModel.sportsLink;
                    final String sportsKey = "/individual/" + sportsSlug;
                    Object sportsScoreObj = MyDataHolder.getInstance().getData(sportsKey);
                    if (sportsScoreObj instanceof GameModel) {
                        GameModel gm = (GameModel) sportsScoreObj;
                        mStubModel.sportsScore = gm;

                        if (mAdapterArticleContent != null) {
                            mAdapterArticleContent.mStubModel = mStubModel;
                            // The adapter rebuilds its rows from the updated stub before the row
                            // is redrawn.
                            mAdapterArticleContent.setupAdapterContents();

                            // The row to redraw is position 1 on extra-large tablets and 0
                            // otherwise; notifyItemChanged rebinds only that row instead of the
                            // whole list.
                            if (DeviceUtils.isXLargeTablet(getActivity()))
                                mAdapterArticleContent.notifyItemChanged(1);
                            else
                                mAdapterArticleContent.notifyItemChanged(0);
                        }
                    }
                } else if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded() && getActivity() != null)
                                onDownloadSuccessful();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles clicks on the credit check and credit limit overlay buttons
     */
    protected void onOverlayBtnClicked(View view) {
        // Maps the button by view id: the check button uses up a credit through addToRepository,
        // the limit button asks for login with true, and either login text asks with false. Ids
        // not listed do nothing.
        try {
            if (isAdded() && getActivity() != null) {
                if (view != null) {
                    if (view.getId() == R.id.creditoverlay_checkbtn) {
                        if (mCreditChangeListener != null)
                            mCreditChangeListener.addToRepository();
                    } else if (view.getId() == R.id.creditoverlay_limitbtn) {
                        if (mCreditChangeListener != null)
                            mCreditChangeListener.onLoginSelected(true);
                    } else if (view.getId() == R.id.creditoverlay_checklogin || view.getId() == R.id.creditoverlay_limitlogin) {
                        if (mCreditChangeListener != null)
                            mCreditChangeListener.onLoginSelected(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles what to do when subscribe button is clicked: opens the login
     * dialog on the subscribe page and tracks the payment start event.
     */
    protected void onSubscribeBtnClicked() {
        // Nothing happens when mApplication is null. Otherwise the login dialog opens on its
        // subscribe page, and the payment start event is sent only if mObbeTro exists.
        try {
            if (mApplication != null) {
                mApplication.mLoginHelper.openLoginDialog(getActivity(), PeltatoEnums.LoginPageSelected.Subscribe);
                if (mApplication.mObbeTro != null) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("category", "payment");
                    data.put("action", "start");
                    data.put("type", "subscription");
                    // offersMultiple is whatever setOffers returns for the current activity.
                    data.put("offersMultiple", mApplication.mObbeTro.setOffers(getActivity()));
                    mApplication.mObbeTro.trackEvent(getActivity(), data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the article content to the adapter and refreshes it.
     */
    private void populateArticleAdapter() {
        // Copies body, stub, module origin and current visibility into the adapter, rebuilds its
        // rows, then redraws every row. The rebuild has to come before notifyDataSetChanged so the
        // redraw sees the new rows.
        try {
            if (mAdapterArticleContent != null) {
                mAdapterArticleContent.mArticleBodyList = mArticleBodyList;
                mAdapterArticleContent.mStubModel = mStubModel;
                mAdapterArticleContent.mStubModuleOrigin = mStubModuleOrigin;
                mAdapterArticleContent.mIsVisible = getUserVisibleHint();

                mAdapterArticleContent.setupAdapterContents();
                mAdapterArticleContent.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles clicks on the items of the article content.
     */
    protected void onItemClicked(View view) {
        try {
            if (isAdded() && getActivity() != null) {
                // The click target carries its model under tag_metaItem, and the branches below
                // dispatch on that model's type.
                Object obj = view.getTag(R.id.tag_metaItem);

                if (obj instanceof SectionFrontItemModuleNew) {
                    SectionFrontItemModuleNew moduleItem = (SectionFrontItemModuleNew) obj;
                    if (moduleItem.stubModel != null) {
                        //Load related stub
                        Bundle extras = getActivity().getIntent().getExtras();
                        if (extras != null && extras.containsKey("stuborigin")) {
                            MyApplication.StubOrigin stubOrigin = (MyApplication.StubOrigin) extras.getSerializable("stuborigin");
                            this.stubOrigin = stubOrigin;
                        }

                        ArrayList<StubModel> list = new ArrayList<>();
                        this.genericModel = moduleItem.stubModel;
                        list.add(genericModel);

                        // Builds the origin label from the parent section and stub id, for example
                        // section "news" and id "123" give "Article_news123".
                        String origin = "Article_" + mParentSection + genericModel.id;

                        loadRelatedStub(list, origin, MyApplication.StubOrigin.Related);
                    }
                } else {
                    if (obj instanceof ArticleBodyModel) {
                        final ArticleBodyModel payload = (ArticleBodyModel) obj;
                        // A body row with a null type throws here and the click is ignored through
                        // the catch below.
                        if (payload.type.equals("weblink")
                                && !TextUtils.isEmpty(payload.link)) {
                            //WEBVIEW
                            mApplication.loadWebView(getActivity(), "", payload.link, true);
                        } else if (payload.type.equalsIgnoreCase("bylineBox")
                                && !TextUtils.isEmpty(payload.twitterLink)) {

                            //OPEN TWITTER LINK IN BROWSER
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payload.twitterLink));
                            startActivity(intent);
                        } else if (payload.type.equalsIgnoreCase("video")) {
                            // DO NOTHING
                        } else if (payload.type.equalsIgnoreCase("image")) {
                            //BEGIN IMAGE GALLERY FOR SINGLE ARTICLE TYPE
                            int position = mAdapterArticleContent.mArticleBodyList.indexOf(payload);
                            PhotoStubModel stubContent = PeltatoUtils.convertSingleArticleImage(mStubModel, payload);

                            if (stubContent != null) {
                                mApplication.loadImageGallery(getActivity(), stubContent, position,
                                        stubContent.sectionName, "photoStub.id", stubOrigin);
                            }
                        } else if (!TextUtils.isEmpty(payload.link)) {
                            //FOR ALL OTHER CASES, LOAD RELATED ARTICLE VIA XGEN LINK
                            downloadIndividualStub(payload.link);
                        }
                    } else if (obj instanceof NativoModel) {
                        final NativoModel payload = (NativoModel) obj;
                        ArrayList<StubModel> list = new ArrayList<>();

                        // Nativo video items are wrapped as a VideoModel before loading; in both
                        // cases a one-item list is opened at position 0 with the item's link as
                        // origin.
                        if (payload.contentType.equals(ParserConsts.PeltatoContentType.NATIVOVIDEO)) {  //Converts this to video stub model.
                            VideoModel videoModel = new VideoModel(payload);
                            list.add(videoModel);
                            String origin = videoModel.link;
                            mApplication.loadStub(getActivity(), videoModel, list, 0, "", origin);
                        } else {
                            list.add(payload);
                            String origin = payload.link;

                            mApplication.loadStub(getActivity(), payload, list, 0, "", origin);
                        }

                    } else if (obj instanceof GalleryArticleModel) {
                        GalleryArticleModel payload = (GalleryArticleModel) obj;
                        // Gallery rows without a relatedLink do nothing on click.
                        if (!TextUtils.isEmpty(payload.relatedLink)) {
                            downloadIndividualStub(payload.relatedLink);
                        }
                    } else if (obj instanceof ArticleModel) {
                        ArticleModel payload = (ArticleModel) obj;

                        //BEGIN IMAGE GALLERY FOR COLLAGE PLACEHOLDER
                        PhotoStubModel stubContent = PeltatoUtils.convertSingleArticleImage(payload);

                        if (stubContent != null) {
                            mApplication.loadImageGallery(getActivity(), mStubModel, stubContent, 0,
                                    stubContent.sectionName, "photoStub.id", stubOrigin);
                        }
                    } else if (obj instanceof GameModel) {
                        GameModel payload = (GameModel) obj;

                        // A game with a link opens in a wide-viewport web view and the link is
                        // tracked; with no link a toast reports that no game link is available.
                        if (!TextUtils.isEmpty(payload.link)) {
                            Intent startFragHolder = new Intent(getActivity(), Activity_WebviewHolder.class);
                            startFragHolder.putExtra("loadThisFragment", Fragment_Webview.class.getName());
                            startFragHolder.putExtra("webviewurl", payload.link);
                            startFragHolder.putExtra("webviewwideviewport", true);
                            getActivity().startActivity(startFragHolder);
                            OmnitureTracking.trackWebLink(payload.link, mStubModel.omniture, PeltatoEnums.OmnitureSource.App, null);
                        } else {
                            displayToast(getActivity().getString(R.string.scores_nogamelink), false);
                        }
                    } else if (obj instanceof PhotoStubModel) {
                        PhotoStubModel payload = (PhotoStubModel) obj;
                        //BEGIN IMAGE GALLERY AS PART OF A PHOTO STUB
                        int photoPosition = (int) view.getTag(R.id.tag_metaPosition);
                        PhotoStubModel stubContent = payload;
                        // True for every content type except COLLAGE, and passed as the gallery's
                        // last argument.
                        boolean isItPeltaToOriginal = !payload.contentType.equals(ParserConsts.PeltatoContentType.COLLAGE);
                        mApplication.loadImageGallery(getActivity(), mStubModel, stubContent, photoPosition, payload.sectionName,
                                "photoStub.id", stubOrigin, isItPeltaToOriginal);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles logic to send uri to download helper for delivery to xgen endpoints
     *
     * @param link the Uri that we send to downloads helper
     */
    protected void downloadIndividualStub(String link) {
        // Only downloadComplete and downloadFailed lead anywhere; the URL and success callbacks
        // are left empty.
        try {
            if (isAdded() && getActivity() != null) {
                Listeners.Listener_DeepLink listener = new Listeners.Listener_DeepLink() {
                    @Override
                    public void downloadComplete(String path) {
                        onIndividualStubDownloaded(path);
                    }

                    @Override
                    public void downloadUrl(String url) {
                    }

                    @Override
                    public void downloadFailed(String url, BaseError error) {
                        onIndividualStubDownloadFailed(url, error);
                    }

                    @Override
                    public void downloadSuccessful() {
                    }
                };
                mApplication.mDownloadsHelper.downloadDeepLinks(link, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * More specifically what to do on download complete of individual xgen
     *
     * @param link the uri that was provided to downloads helper
     */
    protected void onIndividualStubDownloaded(String link) {
        try {
            // The downloaded stub is cached under "/individual/" plus the path reported by
            // downloadComplete; a missing entry or one that is not a StubModel loads nothing.
            final String stubKey = "/individual/" + link;
            Object obj = MyDataHolder.getInstance().getData(stubKey);
            if (obj instanceof StubModel) {
                StubModel stubModel = (StubModel) obj;

                ArrayList<StubModel> stubList = new ArrayList<>();
                stubList.add(stubModel);
                // The stub opens on its own in a one-item list at position 0, marked as coming
                // from a deep link.
                mApplication.loadStub(getActivity(), stubModel, stubList, 0, stubModel.sectionName, MyApplication.StubOrigin.FromDeeplink);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the failure of the downloads helper by
     * displaying the correct toast to user about failure
     */
    protected void onIndividualStubDownloadFailed(String link, BaseError error) {
        try {
            if (isAdded() && getActivity() != null) {
                String genericMsg = getActivity().getResources().getString(R.string.Unexpected_Error);
                // The error supplies its own user message; a null error falls back to the generic
                // unexpected-error string.
                String msg = (error != null) ? error.getUserMsg(getActivity()) : genericMsg;
                displayToast(msg, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the StubModel tagged on the clicked view using its title, share link and tracking
     * data; clicks on any other tag type are ignored.
     */
    protected void onSharedItemClicked(View view) {
        try {
            if (isAdded() && getActivity() != null) {
                Object parent = view.getTag(R.id.tag_metaItem);
                if (parent instanceof StubModel) {
                    StubModel payload = (StubModel) parent;
                    NativeShareHijacker shareHijacker = new NativeShareHijacker(getActivity());
                    shareHijacker.setupHijacker(payload.title, payload.shareLink, payload.omniture);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the video resize state to the adapter and refreshes it.
     */
    public void resizeVideoCommand(String holderSpec, View brightView, boolean verdict, boolean videoClick, boolean istabSwitching) {
        try {
            if (isAdded() && getActivity() != null && mBodyRecycler != null) {
                // When switching tabs, the loop walks the adapter positions and destroys the first
                // player it finds in a top or video holder.
                if (istabSwitching) { //Stop the article video
                    // findViewHolderForAdapterPosition returns null for rows not currently laid
                    // out, and the instanceof checks skip those.
                    int allViews = mBodyRecycler.getAdapter().getItemCount();
                    for (int i = 0; i < allViews; i++) {
                        RecyclerView.ViewHolder holder = mBodyRecycler.findViewHolderForAdapterPosition(i);
                        if (holder instanceof ArticleTopVH) {
                            ArticleTopVH topHolder = (ArticleTopVH) holder;
                            boolean foundVideo = topHolder.destroyArticleVideo();
                            if (foundVideo) {
                                // Jumping i to the last index ends the loop after this pass, so at
                                // most one player is destroyed. With 10 items and a video at 2, i
                                // becomes 9, then 10, and the loop stops.
                                i = allViews - 1;
                            }
                        } else if (holder instanceof ArticleVideoVH) {
                            ArticleVideoVH videoVH = (ArticleVideoVH) holder;
                            boolean foundVideo = videoVH.destroyArticleVideo();

                            if (foundVideo) {
                                i = allViews - 1;
                            }
                        }
                    }
                }

                // Reset on every call. The holder spec is kept only when verdict is true, and
                // onVideoCommand compares it to a player tag with "fragvideo" stripped. For
                // example, tag "fragvideo3" matches a stored spec of "3".
                mFullScreenedData = "";

                if (verdict) {
                    mFullScreenedData = holderSpec;
                }

                // The flags are set now, but the full rebind is posted to mHandler so it happens
                // after this call returns, once the fragment is checked as still attached.
                // mHandler has no null check here, so it must already be set.
                if (mAdapterArticleContent != null) {
                    mAdapterArticleContent.mIsVideoFullScreen = verdict;
                    mAdapterArticleContent.mWasClicked = videoClick;
                    mAdapterArticleContent.mBrightView = brightView;

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (isAdded() && getActivity() != null && mAdapterArticleContent != null) {
                                    mAdapterArticleContent.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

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
     * Called on back to leave full screen video or return to the video preview,
     * or when we need to stop a video from playing
     *
     * @return true if a video player was found
     */
    protected boolean onVideoCommand(boolean isBackCommand) {
        // Scans every laid-out top or video holder whose tag names a Fragment_BrightCovePlayer
        // among the child fragments. The result tells canGoBack whether a player exists.
        boolean matchFound = false;
        try {
            // A null mBodyRecycler throws here, which is caught, and the method returns false.
            int allViews = mBodyRecycler.getAdapter().getItemCount();
            for (int i = 0; i < allViews; i++) {
                RecyclerView.ViewHolder holder = mBodyRecycler.findViewHolderForAdapterPosition(i);

                if (holder instanceof ArticleTopVH || holder instanceof ArticleVideoVH) {
                    String fragTag = PeltatoUtils.getVideoTag(holder.itemView);

                    if (getChildFragmentManager().findFragmentByTag(fragTag) instanceof Fragment_BrightCovePlayer) {
                        // On back, a full-screen player is taken out of full screen through
                        // mResizeOrder, and an inline one flips back to view 0. For any other
                        // command the player is stopped with controlVideo(false).
                        if (isBackCommand) {
                            if (mIsVideoFullScreen) {
                                String holderTagRemoved = fragTag.replace("fragvideo", "");
                                // Only the player whose stripped tag equals the spec saved by
                                // resizeVideoCommand gets the resize call, which passes the
                                // current full-screen flag, true and false.
                                if (mResizeOrder != null && holderTagRemoved.equalsIgnoreCase(mFullScreenedData)) {
                                    mResizeOrder.onVideoResize(holderTagRemoved, mIsVideoFullScreen, true, false);
                                }
                            } else {
                                if (holder instanceof ArticleTopVH)
                                    ((ArticleTopVH) holder).changeViewFlipperChild(0);
                                else
                                    ((ArticleVideoVH) holder).changeViewFlipperChild(0);
                            }
                        } else {
                            if (holder instanceof ArticleTopVH) {
                                ((ArticleTopVH) holder).controlVideo(false);
                            } else {
                                ((ArticleVideoVH) holder).controlVideo(false);
                            }
                        }

                        // Any player found counts, even when the tag did not match and no action
                        // was taken. Unlike the tab-switch loop, the scan goes on through every
                        // position.
                        matchFound = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return matchFound;
    }

    /**
     * Shows the credit, limit or restricted overlays according to the user's free credits.
     */
    public void checkCreditCount(StubModel item, boolean ignoreCheckedArticles) {
        // Sets overlay visibility from the credit repository. LIMITED_DENIED shows only the limit
        // overlay and FULL shows nothing. RESTRICTED and PREVIEW show the restricted overlay. Any
        // other level either uses a credit and flashes the banner when ignoreCheckedArticles is
        // true, or shows the check overlay when it is false.
        try {
            if (isAdded() && getActivity() != null) { //STUFF FOR CREDITS
                //adjust limit overlay visibility
                if (User.USERACCESSLEVEL.equals(PeltatoEnums.UserAccessLevel.PARTIALACCESS) && !PeltatoUtils.isPaywallOpen()) {
                    PeltatoEnums.ContentAccessLevel iVal = User.checkFreeCreditRepository(item);
                    // Over the limit, the banner and check overlay are hidden and the limit
                    // overlay shown; the restricted overlay is not touched in this branch.
                    if (iVal == PeltatoEnums.ContentAccessLevel.LIMITED_DENIED) { //If we are over limit
                        if (mCreditContainer != null) {
                            mCreditContainer.setVisibility(View.GONE);
                        }

                        if (mCreditCheckOverlay != null) {
                            mCreditCheckOverlay.setVisibility(View.GONE);
                        }

                        if (mCreditLimitOverlay != null) {
                            mCreditLimitOverlay.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // FULL skips this whole block, so the only change for it is hiding the
                        // limit overlay below.
                        if (iVal != PeltatoEnums.ContentAccessLevel.FULL) {
                            boolean isNeedCredit = ignoreCheckedArticles;
                            if (isNeedCredit) {
                                // Restricted or preview content shows the restricted overlay
                                // whatever the ignoreCheckedArticles value, since no credit can
                                // unlock it.
                                if (iVal == PeltatoEnums.ContentAccessLevel.RESTRICTED || iVal == PeltatoEnums.ContentAccessLevel.PREVIEW) {
                                    if (mRestrictedContentOverlay != null)
                                        mRestrictedContentOverlay.setVisibility(View.VISIBLE);

                                    if (mCreditCheckOverlay != null)
                                        mCreditCheckOverlay.setVisibility(View.GONE);
                                } else {
                                    if (mRestrictedContentOverlay != null)
                                        mRestrictedContentOverlay.setVisibility(View.GONE);

                                    //UPDATE CREDIT REPOSITORY
                                    User.updateFreeCreditRepository(getActivity(), item);
                                    if (mCreditChangeListener != null) {
                                        mCreditChangeListener.addToRepository();
                                    }

                                    //UPDATE CREDIT OVERLAY VISUALLY FOR 3.5 SECONDS
                                    if (mCreditContainer != null && showAnimation) {
                                        Animation creditAnim;
                                        if (DeviceUtils.isPhone(mApplication)) {
                                            creditAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
                                        } else {
                                            creditAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
                                        }
                                        mCreditContainer.startAnimation(creditAnim);
                                        mCreditContainer.setVisibility(View.VISIBLE);
                                    }

                                    String limitText = User.creditArticleText(getActivity());
                                    if (mCreditText != null && !TextUtils.isEmpty(limitText)) {
                                        mCreditText.setText(Html.fromHtml(limitText));

                                        // The banner is hidden after 3500 milliseconds. The
                                        // runnable checks again that the fragment is attached
                                        // because it may have been detached in the meantime; it is
                                        // only posted when the credit text view exists and the
                                        // text is not empty.
                                        mCreditText.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (isAdded() && getActivity() != null) {
                                                        Animation creditAnim;
                                                        if (DeviceUtils.isPhone(mApplication)) {
                                                            creditAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
                                                        } else {
                                                            creditAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
                                                        }

                                                        if (mCreditContainer != null) {
                                                            mCreditContainer.startAnimation(creditAnim);
                                                            mCreditContainer.setVisibility((View.GONE));

                                                            // Cleared only after a real hide, so later calls on
                                                            // this fragment set the text without animating the
                                                            // banner again.
                                                            showAnimation = false;
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 3500);
                                    }

                                    if (mCreditCheckOverlay != null) {
                                        mCreditCheckOverlay.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // With ignoreCheckedArticles false, no credit is used: the check
                                // overlay with its continue button waits for the user, and the
                                // banner stays hidden.
                                if (iVal == PeltatoEnums.ContentAccessLevel.RESTRICTED || iVal == PeltatoEnums.ContentAccessLevel.PREVIEW) {
                                    if (mRestrictedContentOverlay != null)
                                        mRestrictedContentOverlay.setVisibility(View.VISIBLE);

                                    if (mCreditCheckOverlay != null)
                                        mCreditCheckOverlay.setVisibility(View.GONE);
                                } else {
                                    if (mRestrictedContentOverlay != null)
                                        mRestrictedContentOverlay.setVisibility(View.GONE);

                                    if (mCreditContainer != null) {
                                        mCreditContainer.setVisibility(View.GONE);
                                    }

                                    if (mCreditCheckOverlay != null) {
                                        mCreditCheckOverlay.setVisibility(View.VISIBLE);
                                    }

                                    String limitText = User.creditArticleText(getActivity());
                                    if (mCreditCheckText != null && !TextUtils.isEmpty(limitText)) {
                                        mCreditCheckText.setText(Html.fromHtml(limitText));
                                    }
                                }
                            }
                        }
                        // Every level other than LIMITED_DENIED ends with the limit overlay
                        // hidden.
                        if (mCreditLimitOverlay != null) {
                            mCreditLimitOverlay.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (mCreditContainer != null) {
                        mCreditContainer.setVisibility(View.GONE);
                    }

                    if (mCreditCheckOverlay != null) {
                        mCreditCheckOverlay.setVisibility(View.GONE);
                    }

                    if (mCreditLimitOverlay != null) {
                        mCreditLimitOverlay.setVisibility(View.GONE);
                    }

                    if (mRestrictedContentOverlay != null) {
                        mRestrictedContentOverlay.setVisibility(View.GONE);
                    }
                }

                //TRACK SHOWN CREDIT OVERLAYS
                if ((mCreditCheckOverlay != null && mCreditCheckOverlay.getVisibility() == View.VISIBLE)) {
                    PeltatoEnums.OmnitureSource source = PeltatoEnums.OmnitureSource.App;
                    if (mStubModel instanceof ReaderArticleModel) {
                        source = PeltatoEnums.OmnitureSource.StoryWindow;
                    }
                    // Tracking uses mStubModel even though the credit check used item.
                    trackActionShown(mStubModel.omniture, source);
                } else if ((mCreditLimitOverlay != null && mCreditLimitOverlay.getVisibility() == View.VISIBLE)) {
                    PeltatoEnums.OmnitureSource source = PeltatoEnums.OmnitureSource.App;
                    if (mStubModel instanceof ReaderArticleModel) {
                        source = PeltatoEnums.OmnitureSource.StoryWindow;
                    }
                    trackActionShown(mStubModel.omniture, source);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setupArticlePadding(Configuration config) {
        // Only extra-large tablets get side padding: 10% of screen width on each side in portrait,
        // 20% in landscape. For example, a 2000-pixel-wide landscape screen gets 400 pixels on
        // each side, leaving 1200 for content.
        try {
            if (isAdded() && getActivity() != null && DeviceUtils.isXLargeTablet(getActivity())) {
                if (mBodyRecycler != null) {
                    if (config != null) {
                        int wid = getActivity().getResources().getDisplayMetrics().widthPixels;
                        double aPad = 0.1;
                        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            aPad = 0.2;
                        }

                        // The cast truncates, so 1333 pixels at 0.1 gives 133.
                        int padVal = (int) ((float) wid * aPad);

                        mBodyRecycler.setPadding(padVal, 0, padVal, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks the page state and, if a credit check or limit overlay is shown,
     * the matching action and paywall events
     */
    @Override
    protected void omnitureTrack() {
        // Sends the page-view state and related events only while the user can see the page and
        // the stub has tracking data.
        try {
            if (getUserVisibleHint() && mStubModel != null && mStubModel.omniture != null) {
                final OmnitureModel omniModel = mStubModel.omniture;
                String pageName = omniModel.pageName;
                HashMap<String, String> params = new HashMap<>();

                PeltatoEnums.OmnitureSource source = PeltatoEnums.OmnitureSource.App;

                // Story-window articles always report StoryWindow. A deep-link origin reports
                // DeepLink with referrer "deeplink" when opened from a browser, and Push with
                // referrer "alert" otherwise; everything else reports App.
                if (mStubModel instanceof ReaderArticleModel) {
                    source = PeltatoEnums.OmnitureSource.StoryWindow;
                } else if (stubOrigin == MyApplication.StubOrigin.FromDeeplink) {
                    if (mStubModel.isActionOpenInAppFromBrowser) {
                        //Opened in app from a browser link
                        source = PeltatoEnums.OmnitureSource.DeepLink;
                        params.put("contentReferrer", "deeplink");
                    } else {
                        source = PeltatoEnums.OmnitureSource.Push;
                        params.put("contentReferrer", "alert");//Push Alert
                    }
                }

                if (!User.isLoggedIn()) {
                    // Free articles left is the maximum minus the count used, so a maximum of 10
                    // with 3 used sends "7"; logged-in users get no count.
                    int totalLeft = User.FREECREDIT_MAXIMUM - User.mFreeCreditCnt;
                    final String remaining = String.valueOf(totalLeft);
                    params.put("freeArticlesRemaining", remaining);
                }

                //This is not event based, but a page load
                OmnitureTracking.trackState(pageName, omniModel, source, params);
                trackObbeTro();
                // Both overlay fields must be non-null for this check. The action and metering
                // events then fire when either overlay is showing.
                if (mCreditCheckOverlay != null && mCreditLimitOverlay != null
                        && (mCreditCheckOverlay.getVisibility() == View.VISIBLE || mCreditLimitOverlay.getVisibility() == View.VISIBLE)) {
                    if (getUserVisibleHint()) {
                        trackActionShown(omniModel, source);
                        trackMeteringPaywall();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The appropriate omniture action events for when the restricted overlay
     * actually shown on screen
     *
     * @param omniModel the state data to trigger event with
     */
    protected void trackActionShown(OmnitureModel omniModel, PeltatoEnums.OmnitureSource source) {
        //Only track while visible to the user with partial access
        PeltatoEnums.ContentAccessLevel level = User.checkFreeCreditRepository(mStubModel);
        // Has no try block, so an exception here, such as from a null hier, goes up to the
        // caller's catch and ends the caller's remaining work.
        if (getUserVisibleHint()) {
            if (User.USERACCESSLEVEL.equals(PeltatoEnums.UserAccessLevel.PARTIALACCESS)) {
                // Taken together the condition is true for every level except LIMITED_GRANTED.
                if (level == PeltatoEnums.ContentAccessLevel.LIMITED_DENIED || level != PeltatoEnums.ContentAccessLevel.LIMITED_GRANTED) {
                    // The defaults describe the free check case; a visible limit overlay switches
                    // them to the limit case, which changes both the action name and the meter
                    // level.
                    boolean isLimit = true;
                    String meteredStatus = "metered:free";
                    if (mCreditLimitOverlay != null && mCreditLimitOverlay.getVisibility() == View.VISIBLE) {//If we are over limit
                        isLimit = false;
                        meteredStatus = "metered";
                    } else {
                        if (mCreditCheckOverlay != null) {
                            mCreditCheckOverlay.getVisibility();
                        }
                    }
                    HashMap<String, String> data = new HashMap<>();
                    // contentDirectory is the last colon-separated part of hier, so
                    // "news:local:sports" gives "sports" and a hier without colons is used whole.
                    String[] layoutData = omniModel.hier.split(":");
                    data.put("actionShown", "true");
                    data.put("actionName", User.getActionName(isLimit));
                    data.put("meterLevel", meteredStatus);
                    data.put("conversation name", "all users");
                    data.put("pageName", omniModel.pageName);
                    data.put("contentDirectory", layoutData[layoutData.length - 1]);
                    OmnitureTracking.trackAction("actionShown", omniModel, source, data);
                }
            }
        }
    }

    /**
     * Appropriate mather analytics block event for when the
     * metered paywall is shown.
     */
    protected void trackMeteringPaywall() {
        try {
            // Sends the block stop event with the current offers, only while visible and only when
            // mObbeTro exists.
            if (getUserVisibleHint()) {
                if (mApplication.mObbeTro != null) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("category", "block");
                    data.put("action", "stop");
                    data.put("offersMultiple", mApplication.mObbeTro.setOffers(getActivity()));
                    mApplication.mObbeTro.trackEvent(getActivity(), data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // The base resume runs first. Adverts are resumed with false, the Nativo SDK is told, and
        // every row is rebound.
        super.onResume();
        try {
            if (mAdapterArticleContent != null) {
                mAdapterArticleContent.onPauseResumeDestroyAdverts(false);
            }
            NativoSDK.onResume();
            mAdapterArticleContent.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Adverts are paused with true and the Nativo SDK is told before the base pause runs.
        try {
            if (mAdapterArticleContent != null) {
                mAdapterArticleContent.onPauseResumeDestroyAdverts(true);
            }
            NativoSDK.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        try {
            if (mAdapterArticleContent != null) {
                // onPauseResumeDestroyAdverts takes three values in this file: false on resume,
                // true on pause or when hidden, and null here on destroy.
                mAdapterArticleContent.onPauseResumeDestroyAdverts(null);

                // Drops the last entry of the adapter's mList; on an empty list this throws, and
                // the catch then skips the rest of this cleanup.
                mAdapterArticleContent.mList.remove(mAdapterArticleContent.mList.size() - 1);
                // The adapter's references to the recycler and the brightness view are cleared so
                // it no longer points at views that are being destroyed.
                mAdapterArticleContent.recyclerView = null;
                mAdapterArticleContent.mBrightView = null;

                mAdapterArticleContent.deleteAllVideos();
            }

            if (mBodyRecycler != null) {
                // The adapter is detached before its lists and the field are set to null, so later
                // null checks on mAdapterArticleContent skip their work.
                mBodyRecycler.setAdapter(null);

                if (mAdapterArticleContent != null) {
                    mAdapterArticleContent.mArticleBodyList = null;
                    mAdapterArticleContent.mList = null;
                    mAdapterArticleContent = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Only the Nativo SDK hears about the configuration change here; side padding is
            // applied in setupContent.
            NativoSDK.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // mIsVisible is read only after the base call has run.
        super.setUserVisibleHint(isVisibleToUser);

        try {
            // When hidden, every found player is stopped through onVideoCommand(false).
            if (!mIsVisible) {
                if (mBodyRecycler != null) {
                    onVideoCommand(false);
                }
            }
            if (mAdapterArticleContent != null) {
                mAdapterArticleContent.mIsVisible = mIsVisible;
                // Adverts are paused when hidden and resumed when visible.
                mAdapterArticleContent.onPauseResumeDestroyAdverts(!mIsVisible);

                // On becoming visible, the adapter's Nativo flags are reset so it adds a Nativo
                // slot again and updates, and extra-large tablets also refresh their adverts.
                if (mIsVisible) {
                    mAdapterArticleContent.mNativoPresent = false;
                    mAdapterArticleContent.mAddNativo = true;
                    mAdapterArticleContent.nativoUpdateRequired();
                    if (DeviceUtils.isXLargeTablet(mApplication)) {
                        mAdapterArticleContent.refreshAdverts();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canGoBack() {
        try {
            // When onVideoCommand finds any player it has handled back itself, so false is
            // returned; otherwise the base class decides.
            if (mBodyRecycler != null && onVideoCommand(true)) //Video commands take preference
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.canGoBack();
    }
}
