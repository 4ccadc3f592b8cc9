/*
 * Renders one article stub into the fragment_article layout and lets the reader jump to related
 * stories. setupViews binds the views and sizes text, then setupContent calls populateArticle,
 * which fills the label, headline, byline, section, time, hero image or looping muted animation,
 * caption, and the related list built by loadRelated. Image loads are asynchronous: loadImage
 * posts each outcome to the UI thread as onImageLoaded, which shows or hides the views whose ids
 * are in the passed collection. A related-card tap or a result for request code 1920 replaces
 * mStubModel and hands a stub list plus position to MyApplication through loadRelatedStub. Most
 * methods catch and print every exception, so a failure leaves the screen partly filled rather
 * than crashing.
 */
package com.sollario.peltato.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdSize;
import com.sollario.images.ImageHandler;
import com.sollario.images.component.Listeners;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.models.ReaderArticleModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.peltato.utilities.modules.GreyBarModule;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.GreyBarVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleVH;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Base fragment for an article page; the public flags below are read by populateArticle and
 * getImageUrl, so they must be set before setupContent runs.
 */
public class Fragment_ArticleBase extends Fragment_Basic {

    protected ViewGroup mCoreContainer;
    protected ImageView mSectionLogoIV;
    protected TextView mBreakingTV;
    protected TextView mTitleTV;
    protected TextView mByAuthorTV;
    protected ImageView mAuthorPlusIV;
    protected TextView mSectionNameTV;
    protected TextView mTimeTV;
    protected View mImageContainer;
    protected ImageView mImageView;
    protected TextView mCaptionTV;
    protected View mRelatedTitleContainer;
    protected TextView mRelatedTitleTV;
    protected View mRelatedGrey1;
    protected LinearLayout mRelatedContainer;
    protected LinearLayout mCreditContainer;
    /**
     * Set only when the layout has a banner container: LEADERBOARD on extra-large tablets, BANNER
     * otherwise; stays null if the container is absent.
     */
    public AdSize adSize;
    VideoView videoView;
    int orientation;
    /**
     * The article being shown; populateArticle does nothing while it is null, and onRelatedClicked
     * and onActivityResult replace it.
     */
    public StubModel mStubModel;
    /**
     * Joined into the database id passed on when another stub is opened, e.g. "Article_" + section
     * + stub id.
     */
    public String mParentSection;
    /**
     * The value "opinion-module" (any case) hides the label line in populateArticle.
     */
    public String mStubModuleOrigin;
    public RelativeLayout mAdContainerFL;
    /**
     * Overwritten from the hosting activity's "stuborigin" intent extra when a related card is
     * tapped.
     */
    public MyApplication.StubOrigin stubOrigin;
    public boolean preventHide = false; // Prevent image container being hidden
    public boolean persistentFailedImage = false; // Always show field in articles if empty
    public boolean noImages = false; // No image containers ever
    /**
     * Chooses the lookup order in getImageUrl: large path first when true, regular path first when
     * false.
     */
    public boolean loadLargeImages;
    public int mPosition;
    /**
     * Cleared in onDestroyView.
     */
    public PeltatoEnums.ContentAccessLevel mContentAccessLevel;
    /**
     * Mirrors getUserVisibleHint; refreshed in setupViews and in every setUserVisibleHint call.
     */
    public boolean mIsVisible = true;
    public boolean mIsLoggedIn = false;

    @Override
    protected int getLayout() {
        return R.layout.fragment_article;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        // All lookups share one try block, so an exception partway leaves the later fields null;
        // later code null-checks most of them.
        try {
            mCoreContainer = (ViewGroup) view.findViewById(R.id.layout_container);
            mSectionLogoIV = (ImageView) view.findViewById(R.id.layout_imageview_sectionlogo);
            mBreakingTV = (TextView) view.findViewById(R.id.layout_textview_breaking);
            mTitleTV = (TextView) view.findViewById(R.id.layout_textview_title);
            mByAuthorTV = (TextView) view.findViewById(R.id.layout_textview_author);
            mAuthorPlusIV = (ImageView) view.findViewById(R.id.layout_imageview_author);
            mSectionNameTV = (TextView) view.findViewById(R.id.layout_textview_sectionname);
            mTimeTV = (TextView) view.findViewById(R.id.layout_textview_time);
            mAdContainerFL = view.findViewById(R.id.layout_bannerad);
            videoView = view.findViewById(R.id.sectionfront_videoview);
            mIsVisible = getUserVisibleHint();

            if (mAdContainerFL != null) {
                if (DeviceUtils.isXLargeTablet(getContext())) {
                    adSize = AdSize.LEADERBOARD;
                } else {
                    adSize = AdSize.BANNER;
                }
            }

            mImageContainer = view.findViewById(R.id.layout_imageview_container);
            if (mImageContainer != null) {
                mImageView = (ImageView) mImageContainer.findViewById(R.id.layout_imageview);
            }
            // A caption view already assigned before this runs is kept; the layout lookup only
            // fills an empty field.
            if (mCaptionTV == null) {
                mCaptionTV = (TextView) view.findViewById(R.id.layout_textview_caption);
            }
            mRelatedTitleContainer = view.findViewById(R.id.articlelayout_container_moreon);
            if (mRelatedTitleContainer != null) {
                mRelatedTitleTV = (TextView) mRelatedTitleContainer.findViewById(R.id.articlelayout_title_moreon);
                // Padding for tablet
                int padding = getResources().getDimensionPixelOffset(R.dimen.basedimen_3);
                int paddingTop = mRelatedTitleContainer.getPaddingTop();
                int paddingBottom = mRelatedTitleContainer.getPaddingBottom();
                if (DeviceUtils.isXLargeTablet(mApplication)) {
                    padding = 0; // Remove extra padding for tablet
                }
                mRelatedTitleContainer.setPadding(padding, paddingTop, padding, paddingBottom);
            }
            mRelatedGrey1 = view.findViewById(R.id.layout_greydivider1);
            mRelatedContainer = (LinearLayout) view.findViewById(R.id.layout_relatedcontainer);

            // Each size is the resource default plus User.TEXTRESIZE_VALUE in dip, e.g. a default
            // of 14 with a resize value of 2 gives 16dip; null views are skipped inside
            // setUserTextSize.
            setUserTextSize(mBreakingTV, getResources().getInteger(R.integer.article_textsize_details));
            setUserTextSize(mTitleTV, getResources().getInteger(R.integer.article_textsize_bigheading));
            setUserTextSize(mByAuthorTV, getResources().getInteger(R.integer.article_textsize_details));
            setUserTextSize(mSectionNameTV, getResources().getInteger(R.integer.article_textsize_details));
            setUserTextSize(mTimeTV, getResources().getInteger(R.integer.article_textsize_details));
            setUserTextSize(mCaptionTV, getResources().getInteger(R.integer.article_textsize_details));

            // Tablets get their side margins right away; later rotations reapply them through
            // onConfigurationChanged.
            setupArticlePadding(getResources().getConfiguration());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Touches visibility only when it would change, and a null container is a no-op;
     * populateArticle relies on that by passing null when the container must stay visible.
     */
    protected void hideShowImageView(boolean isShow, View imageContainer, boolean hideField) {
        try {
            if (isShow) {
                if (imageContainer != null && imageContainer.getVisibility() != View.VISIBLE) {
                    imageContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (imageContainer != null && imageContainer.getVisibility() != View.GONE) {
                    imageContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        try {
            populateArticle();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Each block below checks its own view, so a layout without, say, a time view still gets every
     * other field filled.
     */
    protected void populateArticle() {
        try {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            if (mStubModel != null) {
                // With no logo URL the logo id alone goes to onImageLoaded with shouldDeallocate
                // true, which hides the logo view.
                if (mSectionLogoIV != null) {
                    String imgUrl = mStubModel.sectionLogo;
                    ArrayList<Integer> collection = new ArrayList<>();
                    collection.add(mSectionLogoIV.getId());
                    if (!TextUtils.isEmpty(imgUrl)) {
                        loadImage(imgUrl, mSectionLogoIV, collection);
                    } else {
                        onImageLoaded(false, true, collection);
                    }
                }
                if (mBreakingTV != null) {
                    String breaking = "";
                    int visibility = View.GONE;
                    // For opinion modules the text and color are left untouched and only the GONE
                    // visibility is applied.
                    if (!"opinion-module".equalsIgnoreCase(mStubModuleOrigin)) {
                        // newsLabel wins over labelText; e.g. an empty newsLabel and labelText
                        // "Live" show "LIVE". Both empty leave the view GONE with empty text.
                        breaking = mStubModel.newsLabel;
                        if (TextUtils.isEmpty(breaking)) {
                            breaking = ""; // a paper's story carries no news label
                            if (!TextUtils.isEmpty(mStubModel.labelText)) {
                                breaking = mStubModel.labelText;
                                visibility = View.VISIBLE;
                            }
                        } else {
                            visibility = View.VISIBLE;
                        }
                        if (!TextUtils.isEmpty(mStubModel.labelColor)) {
                            // Color.parseColor throws on text it cannot parse; the outer catch
                            // then ends populateArticle before the headline and later fields are
                            // set.
                            mBreakingTV.setTextColor(Color.parseColor(mStubModel.labelColor));
                        }
                        mBreakingTV.setText(breaking.toUpperCase(Locale.US));
                    }
                    mBreakingTV.setVisibility(visibility);
                }
                if (mTitleTV != null) {
                    mTitleTV.setText(mStubModel.headline);
                }

                if (mByAuthorTV != null) {
                    String authors = mStubModel.byline;
                    if (!TextUtils.isEmpty(authors)) {
                        // A byline such as "staff" becomes "By staff"; one that already starts
                        // with "By " is left as is.
                        if (!authors.startsWith("By ")) {
                            authors = "By " + authors;
                        }
                        mByAuthorTV.setVisibility(View.VISIBLE);
                        // An '@' sends the byline through PeltatoUtils.noUnderline.
                        // LinkMovementMethod is needed for any link spans in that text to respond
                        // to taps.
                        if (authors.contains("@")) {
                            mByAuthorTV.setText(PeltatoUtils.noUnderline(getActivity(), mStubModel, authors, getOmnitureSource()));
                            mByAuthorTV.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            mByAuthorTV.setText(authors);
                        }
                    } else {
                        // The author plus icon is only ever hidden in this method, never shown, so
                        // its visible state comes from the layout.
                        mByAuthorTV.setVisibility(View.GONE);
                        if (mAuthorPlusIV != null) {
                            mAuthorPlusIV.setVisibility(View.GONE);
                        }
                    }
                }
                if (mSectionNameTV != null) {
                    String sectionName = mStubModel.sectionName;
                    int visibility = View.VISIBLE;
                    if (TextUtils.isEmpty(sectionName)) {
                        sectionName = "";
                        visibility = View.GONE;
                    }
                    mSectionNameTV.setText(sectionName);
                    // Caps are applied by the view at draw time, so the stored text keeps its
                    // original case.
                    mSectionNameTV.setAllCaps(true);
                    mSectionNameTV.setVisibility(visibility);
                }
                if (mTimeTV != null) {
                    String lastUpdated = mStubModel.lastUpdated;
                    int visibility = View.VISIBLE;
                    if (TextUtils.isEmpty(lastUpdated)) {
                        lastUpdated = "";
                        visibility = View.GONE;

                    }
                    mTimeTV.setText(lastUpdated);
                    mTimeTV.setVisibility(visibility);
                }

                // Get image url
                String imgUrl = "";
                String imgAnimation = "";
                if (mStubModel.image != null) {
                    if (!TextUtils.isEmpty(mStubModel.image.image_path_large)) {
                        imgUrl = mStubModel.image.image_path_large;
                    } else if (!TextUtils.isEmpty(mStubModel.image.image_path)) {
                        imgUrl = mStubModel.image.image_path;
                    } else if (!TextUtils.isEmpty(mStubModel.image.image_path_small)) {
                        imgUrl = mStubModel.image.image_path_small;
                    } else if (!TextUtils.isEmpty(mStubModel.image.image_path_search)) {
                        imgUrl = mStubModel.image.image_path_search;
                    }
                }

                // Holds the image container and caption ids so both open or collapse together with
                // the image outcome.
                ArrayList<Integer> collection = createCollapsingList();
                if (!TextUtils.isEmpty(imgUrl)) {
                    if (mImageView != null) {
                        loadImage(imgUrl, mImageView, collection);
                    }
                    // Caption
                    if (mCaptionTV != null) {
                        // Caption and credit are joined with one space, e.g. caption "Harbour at
                        // dawn" and credit "Photo: Staff" give "Harbour at dawn Photo: Staff"; the
                        // view stays GONE only when both are empty.
                        int visibility = View.GONE;
                        String caption = "";
                        if (!TextUtils.isEmpty(mStubModel.image.caption)) {
                            caption = mStubModel.image.caption + " ";
                        }
                        if (!TextUtils.isEmpty(mStubModel.image.credit)) {
                            caption = caption + mStubModel.image.credit;
                        }
                        if (!TextUtils.isEmpty(caption)) {
                            visibility = View.VISIBLE;
                        }
                        // The caption always passes through PeltatoUtils.noUnderline, and
                        // LinkMovementMethod lets any link spans it contains respond to taps.
                        mCaptionTV.setText(PeltatoUtils.noUnderline(mApplication, mStubModel, caption, getOmnitureSource()));
                        mCaptionTV.setMovementMethod(LinkMovementMethod.getInstance());
                        mCaptionTV.setVisibility(visibility);
                    }
                } else {
                    // No URL at all collapses both the image container and the caption and clears
                    // the caption text.
                    onImageLoaded(false, true, collection);
                }

                final String tempImgUrl = getImageUrl(mStubModel);

                // Web links force the image container and video view visible; the next block hides
                // the video again when there is no usable animation.
                if (mStubModel.contentType.equals(ParserConsts.PeltatoContentType.WEBLINK)) {
                    mImageContainer.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.VISIBLE);
                }

                if (mImageContainer != null && mImageView != null) {
                    // Link to animation video if applicable
                    if (!NetworkUtils.isConnected(requireContext()) || videoView == null || mStubModel.image == null || TextUtils.isEmpty(mStubModel.image.animation)) {

                        // Any earlier animation is stopped and the still image shown again, since
                        // this method can run more than once.
                        if (videoView != null) {
                            videoView.setVisibility(View.GONE);
                            mImageView.setVisibility(View.VISIBLE);
                            if (videoView.isPlaying())
                                videoView.stopPlayback();
                        }

                        // noImages wins over the other flags: with preventHide true and noImages
                        // false, viewToHide is null and the hide call below does nothing; with
                        // noImages true the container is hidden whatever the others say.
                        View viewToHide = preventHide ? null : mImageContainer;
                        viewToHide = persistentFailedImage ? null : viewToHide;
                        viewToHide = noImages ? mImageContainer : viewToHide;

                        // With noImages the container is always hidden
                        if (noImages || TextUtils.isEmpty(tempImgUrl)) {
                            hideShowImageView(false, viewToHide, false);
                        }
                    } else {
                        videoView.setVisibility(View.VISIBLE);
                        imgAnimation = mStubModel.image.animation;
                        // Restarting on completion makes the animation loop; an error listener
                        // that returns true marks the error as handled, so VideoView shows no
                        // error dialog.
                        videoView.setOnCompletionListener(mediaPlayer -> videoView.start());
                        videoView.setOnErrorListener((mp, what, extra) -> true);
                        videoView.clearFocus();
                        Uri uri = Uri.parse(imgAnimation);
                        // The URI is set on a later message of mHandler rather than inline, so
                        // playback setup runs after this method has returned.
                        mHandler.post(() -> {
                            try {
                                videoView.setVideoURI(uri);
                                // Once prepared, the clip plays muted and the still image becomes
                                // INVISIBLE rather than GONE, so it keeps its space in the layout
                                // under the video.
                                videoView.setOnPreparedListener(mp -> {
                                    videoView.setAlpha(1f);
                                    videoView.start();
                                    mp.setVolume(0.0f, 0.0f);
                                    mImageView.setVisibility(View.INVISIBLE);
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }

                // Populate Related
                loadRelated();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns "" when there is no image. With loadLargeImages true the order is large, regular,
     * small; otherwise regular, list, large, small.
     */
    private String getImageUrl(StubModel model) {
        String temp = "";
        try {
            if (model.image != null) {
                if (loadLargeImages) {
                    temp = model.image.image_path_large;
                    if (TextUtils.isEmpty(temp)) {
                        temp = model.image.image_path;
                    }
                } else {
                    temp = model.image.image_path;
                    if (TextUtils.isEmpty(temp)) {
                        temp = model.image.image_path_list;
                        if (TextUtils.isEmpty(temp)) {
                            temp = model.image.image_path_large;
                        }
                    }
                }
                if (TextUtils.isEmpty(temp)) {
                    temp = model.image.image_path_small;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return temp;
    }

    /**
     * Returns null only if building the list throws; onImageLoaded ignores a null collection.
     */
    protected ArrayList<Integer> createCollapsingList() {
        try {
            ArrayList<Integer> collection = new ArrayList<>();
            if (mImageContainer != null) {
                collection.add(mImageContainer.getId());
            }
            if (mCaptionTV != null) {
                collection.add(mCaptionTV.getId());
            }
            return collection;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Pending work on this view is cancelled and the placeholder and URL tag set first, so a
     * reused view does not show an older request's bitmap.
     */
    protected void loadImage(final String url, ImageView imageView, final ArrayList<Integer> viewsToClose) {
        try {
            if (isAdded() && getActivity() != null) {
                ImageHandler.getInstance().cancelWork(imageView);
                imageView.setImageResource(R.drawable.placeholder);
                imageView.setTag(url);
                Listeners.Listener_ImageLoader listener = new Listeners.Listener_ImageLoader() {
                    @Override
                    public void complete(String imageUrl) {
                        // Both outcomes are moved onto the UI thread via PSThreadManager because
                        // onImageLoaded changes view visibility.
                        PSThreadManager.getInstance().submitOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onImageLoaded(true, false, viewsToClose);
                            }
                        });
                    }

                    @Override
                    public void failed(String imageUrl) {
                        PSThreadManager.getInstance().submitOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed download passes shouldDeallocate false, so nothing is
                                // hidden and the placeholder stays on screen.
                                onImageLoaded(false, false, viewsToClose);
                            }
                        });
                    }
                };

                mApplication.mImageHandler.loadImage(imageView, url, false, listener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Three outcomes: loaded opens GONE views; not loaded with shouldDeallocate closes VISIBLE
     * views and clears text in TextViews; not loaded otherwise changes nothing. INVISIBLE views
     * are never touched.
     */
    protected void onImageLoaded(boolean imageLoaded, boolean shouldDeallocate, ArrayList<Integer> collection) {
        try {
            // The view may already be destroyed when a late callback arrives, hence the getView
            // check; ids are resolved against the whole fragment view, so the first match for each
            // id is used.
            if (isAdded() && getActivity() != null && getView() != null && collection != null) {
                if (imageLoaded) {
                    // Image downloaded - Open link container
                    for (int viewId : collection) {
                        View view = getView().findViewById(viewId);
                        if (view != null && view.getVisibility() == View.GONE) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (shouldDeallocate) {
                    // No image - remove containers from view
                    for (int viewId : collection) {
                        View view = getView().findViewById(viewId);
                        if (view != null && view.getVisibility() == View.VISIBLE) {
                            view.setVisibility(View.GONE);
                            if (view instanceof TextView) {
                                ((TextView) view).setText("");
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
     * Called only from populateArticle after its mStubModel null check; the container is emptied
     * first so repeated calls do not duplicate cards.
     */
    protected void loadRelated() {
        try {
            if (isAdded() && getActivity() != null) {
                if (mRelatedContainer != null) {
                    mRelatedContainer.removeAllViews();
                    boolean hasRelated = false;
                    if (mStubModel.relatedMedia != null && mStubModel.relatedMedia.size() > 0) {
                        hasRelated = true;
                        // Create new onclick to reference article clicked
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onRelatedClicked(v);
                            }
                        };
                        int count = mStubModel.relatedMedia.size();

                        // Header view is bound but not added to the container
                        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.row_grey_divider, null);
                        GreyBarVH titleVH = new GreyBarVH(headerView, null);
                        titleVH.bindDataToViewHolder(new GreyBarModule(true), 0);

                        // Cards and dividers alternate with no divider after the last card, e.g.
                        // three related stubs give card, divider, card, divider, card: five
                        // children.
                        for (int i = 0; i < count; i++) {
                            StubModel relatedStub = mStubModel.relatedMedia.get(i);
                            View gridItem = LayoutInflater.from(getActivity()).inflate(R.layout.card_related_article, null);
                            mRelatedContainer.addView(gridItem);

                            // Generate VH for view;
                            ArticleVH articleVH = new ArticleVH(gridItem, listener, null, null);
                            SectionFrontItemModuleNew frontModule = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, i, relatedStub);
                            articleVH.bindDataToViewHolder(frontModule, i);

                            // Add divider if not last
                            if (i != count - 1) {
                                View dividerView = LayoutInflater.from(getActivity()).inflate(R.layout.row_grey_divider, null);
                                mRelatedContainer.addView(dividerView);
                            }
                        }
                    }
                    // The related title, first grey divider and container share one visibility, so
                    // all three disappear when there are no related stubs.
                    int visibility = (hasRelated) ? View.VISIBLE : View.GONE;
                    if (mRelatedTitleContainer != null) {
                        mRelatedTitleContainer.setVisibility(visibility);
                    }
                    if (mRelatedGrey1 != null) {
                        mRelatedGrey1.setVisibility(visibility);
                    }
                    mRelatedContainer.setVisibility(visibility);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Views without a StubModel tag are ignored; this fragment's own views are not refilled here,
     * as opening the stub is left to the application.
     */
    protected void onRelatedClicked(View v) {
        try {
            if (isAdded() && getActivity() != null) {
                // Load related article that was selected
                Object object = v.getTag(R.id.tag_metaItem);
                if (object instanceof StubModel) {
                    // Read StubOrigin from the launching intent
                    Intent thisIntent = getActivity().getIntent();
                    Bundle extras = thisIntent.getExtras();
                    if (extras != null) {
                        if (extras.containsKey("stuborigin")) {
                            this.stubOrigin = (MyApplication.StubOrigin) extras.getSerializable("stuborigin");
                        }
                    }
                    mStubModel = (StubModel) object;
                    ArrayList<StubModel> collection = new ArrayList<>();
                    collection.add(mStubModel);
                    // e.g. parent section "news" and stub id "123" give "Article_news123".
                    String dbId = "Article_" + mParentSection + mStubModel.id;
                    loadRelatedStub(collection, dbId, MyApplication.StubOrigin.Related);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The chosen stub is mStubModel, located in the collection. The branch follows its content
     * type, and the stubOrigin argument is passed on.
     */
    protected void loadRelatedStub(ArrayList<StubModel> collection, String dbId, MyApplication.StubOrigin stubOrigin) {
        try {
            // A stub missing from the list gives indexOf -1, which becomes position 0, so the
            // first stub is opened; an empty list throws on get and is only logged.
            int position = Math.max(0, collection.indexOf(mStubModel));
            StubModel originalStub = collection.get(position);
            // Only a Related origin with an ARTICLE or PHOTOLIST stub takes the related loader;
            // every other origin and type goes through loadStub.
            if (stubOrigin.equals(MyApplication.StubOrigin.Related) && (originalStub.contentType.equals(ParserConsts.PeltatoContentType.ARTICLE) || originalStub.contentType.equals(ParserConsts.PeltatoContentType.PHOTOLIST))) {
                mApplication.loadRelatedStub(getActivity(), collection, position, mParentSection, dbId, stubOrigin);
            } else {
                mApplication.loadStub(getActivity(), originalStub, collection, position, mParentSection, dbId, stubOrigin);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Acts only on extra-large tablets: each side gets 10% of the screen width in portrait and 20%
     * in landscape, e.g. 1600px wide in landscape gives 320px per side, leaving 960px of content.
     * Top and bottom padding are reset to zero.
     */
    protected void setupArticlePadding(Configuration config) {
        try {
            if (isAdded() && getActivity() != null) {
                if (DeviceUtils.isXLargeTablet(getActivity()) && mCoreContainer != null && config != null) {
                    DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                    int width = displayMetrics.widthPixels;
                    // Padding varies based on landscape or portrait
                    double percentage = 0.1;
                    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        percentage = 0.2;
                    }
                    int padding = (int) (width * percentage);
                    mCoreContainer.setPadding(padding, 0, padding, 0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Fires only for the fragment the user can see and only when the stub has omniture data;
     * trackObbeTro is reached only through this path here.
     */
    protected void omnitureTrack() {
        try {
            if (getUserVisibleHint()) {
                if (mStubModel != null) {
                    if (mStubModel.omniture != null) {
                        String source = mStubModel.omniture.pageName;
                        PeltatoEnums.OmnitureSource omnitureSource = getOmnitureSource();
                        OmnitureTracking.trackState(source, mStubModel.omniture, omnitureSource);
                        trackObbeTro();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stubs that are ReaderArticleModel instances report as StoryWindow; all others report as App.
     */
    protected PeltatoEnums.OmnitureSource getOmnitureSource() {
        PeltatoEnums.OmnitureSource source = PeltatoEnums.OmnitureSource.App;
        if (mStubModel != null && mStubModel instanceof ReaderArticleModel) {
            source = PeltatoEnums.OmnitureSource.StoryWindow;
        }
        return source;
    }


    /**
     * Visibility is checked again because this can run from a reposted message after the page has
     * changed.
     */
    protected void trackObbeTro() {
        try {
            if (!getUserVisibleHint()) {
                return;
            }
            // While mApplication is null the call reposts itself to the main looper and retries on
            // each pass until it is set or the page is no longer visible.
            if (mApplication == null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        trackObbeTro();
                    }
                });
                return;
            }
            if (mStubModel != null) {
                HashMap<String, Object> data = mApplication.mObbeTro.setArticleData(mStubModel);
                mApplication.mObbeTro.trackPageView(getActivity(), data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            setupArticlePadding(newConfig);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Image work for mImageView is cancelled and the view reset to the placeholder with a null tag
     * before the base class tears the view down.
     */
    @Override
    public void onDestroyView() {
        try {
            if (mImageView != null) {
                ImageHandler.getInstance().cancelWork(mImageView);
                mImageView.setImageResource(R.drawable.placeholder);
                mImageView.setTag(null);
            }
            mContentAccessLevel = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Every visibility change runs omnitureTrack, which returns early unless the page is now
     * visible, so a page view is recorded each time the page is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            mIsVisible = getUserVisibleHint();
            omnitureTrack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setUserTextSize(TextView textView, int defaultTextSize) {
        int textSize = User.TEXTRESIZE_VALUE;
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (defaultTextSize + textSize));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 1920 with RESULT_OK; all other results are left to the base
        // class call above.
        if (requestCode == 1920 && resultCode == Activity.RESULT_OK) {
            // Article pressed within article
            if (data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                String articleId = extras.getString("articleId");
                if (!TextUtils.isEmpty(articleId)) {
                    // The stub list is stored in MyDataHolder under articleId and removed here, so
                    // each result is used once.
                    Object object = MyDataHolder.getInstance().getData(articleId);
                    if (object instanceof ArrayList<?>) {
                        MyDataHolder.getInstance().removeData(articleId);
                        ArrayList<StubModel> stubs = (ArrayList<StubModel>) object;
                        // A missing "stubposition" reads as 0; a position outside the list throws
                        // from get, which is not caught in this method.
                        int position = extras.getInt("stubposition");
                        StubModel stub = stubs.get(position);
                        if (stub != null) {
                            mStubModel = stub;
                            String stubOrigin = extras.getString("stuborigin");
                            String dbId = extras.getString("dbid_article");
                            // StubOrigin from the extras, Regular by default
                            MyApplication.StubOrigin origin = MyApplication.StubOrigin.Regular;
                            if (!TextUtils.isEmpty(stubOrigin)) {
                                origin = MyApplication.StubOrigin.valueOf(stubOrigin);
                            }
                            // The fragment may have been detached while the other screen was open,
                            // so the stub is only opened while it is still attached.
                            if (isAdded() && getActivity() != null) {
                                loadRelatedStub(stubs, dbId, origin);
                            }
                        }
                    }
                }
            }
        }
    }
}
