/*
 * Binds one article stub from an ArticleItemModule into the large top cell of a list: label or
 * logo, headline, byline, section, time, review stars, lead image, caption, gallery count, sports
 * score, tablet ad, collage and a muted looping animation. The image container also launches
 * video. loadVideo adds a Fragment_BrightCovePlayer into the ViewFlipper's fragment holder under a
 * tag derived from the item view, and bindDataToViewHolder, controlVideo, destroyArticleVideo and
 * recycleViewHolder each find that fragment again by the same tag. changeViewFlipperChild switches
 * between page 1, used while a player is shown, and page 0, which restarts the animation and tears
 * the player down. View tags carry the bound model from bind time to click time, and two ExoPlayer
 * instances are built once per holder and reused across binds.
 */
package com.sollario.peltato.viewholder.article;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.DefaultHlsDataSourceFactory;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.ui.PlayerView;

import com.google.android.gms.ads.AdSize;
import com.sollario.downloads.components.BaseError;
import com.sollario.images.ImageHandler;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.components.CheckBookmarks;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.fragments.Fragment_BrightCovePlayer;
import com.sollario.peltato.models.ArticleModel;
import com.sollario.peltato.models.GalleryArticleModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoArticleModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.models.scores.GameModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.modules.ArticleItemModule;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.widgets.DoubleCollageView;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ArticleTopVH extends ArticleBaseVH {
    private static final String TAG = "PS_" + ArticleTopVH.class.getSimpleName();

    protected ImageView mSectionLogoIV;
    protected TextView mBreakingTV, mTitleTV, mByAuthorTV, mSectionNameTV, mTimeTV;
    protected ImageView mAuthorPlusIV;
    /**
     * Shows page 1 whenever a player fragment is added or found, and page 0 when it is dismissed;
     * mFragContainer is looked up inside it.
     */
    protected ViewFlipper mViewFlipper;
    protected FrameLayout mFragContainer;
    protected View mImageContainer;
    protected ImageView mImageView, mPlayBtn;
    protected View mPlayBtnContainer;
    protected View mVideoDetails;
    protected TextView mVideoDetailTV;
    protected ImageView mVideoDetailIV;
    protected ImageView mDownloadBtn;
    protected DoubleCollageView mCollageView;
    protected View mVideoOverlay;
    protected TextView mVideoDetailsHeadlineTV;
    protected View mGalleryArticleContainer;
    protected TextView mNumberTV, mCaptionTV;

    /**
     * Public and assigned from outside this class. bindDataToViewHolder adds it back into
     * mFragContainer and sets it to null only when a click is pending and mIsVideoFullScreen is
     * still true.
     */
    public View mBrightView;
    protected FragmentManager mFragManager;
    protected Listeners.Listener_VideoResize mResizeOrder;
    /**
     * mWasClicked is consumed by the next bind that finds a live player fragment: it is reset
     * there and mIsVideoFullScreen is flipped. mOverrideControls is forced to false on that rebind
     * and copied into the fragment before each pause.
     */
    public boolean mIsVideoFullScreen, mOverrideControls, mWasClicked;
    /**
     * Optional callbacks. The bind path calls them with the new full-screen state and with false
     * once a pending click is handled; recycleViewHolder sets both to null.
     */
    public Listeners.Listener_SimpleInterface mVideoZoomLevel, mVideoClickedStatus;

    /**
     * True while a gallery stub is bound. Taps on the image container then go straight to
     * mOnClickListener instead of starting a video, and a missing image no longer collapses the
     * ViewFlipper.
     */
    protected boolean mPreventCollapse;
    /**
     * Shown only for video stubs, and only when all four duration views were found.
     */
    View gradientView;

    protected ScoreLinkVH mSportsScoreVH;
    public PubAdvertVH mPubAdvertVH;
    /**
     * Hosts the looping animation. Its tag holds the current animation link, and
     * playVideoAnimation and changeViewFlipperChild both read that tag to decide what to play.
     */
    PlayerView playerView;

    public LinearLayout mStarContainer;

    /**
     * Both players are built in the constructor, muted and set to repeat. player handles direct
     * media links and playerHLSSupport handles m3u8 playlists. recycleViewHolder only stops them,
     * so the next bind reuses the same instances.
     */
    private ExoPlayer player;
    private ExoPlayer playerHLSSupport;

    /**
     * Read only in the constructor, where it is copied into mPubAdvertVH.
     */
    public String mParentSection = "";

    public ArticleTopVH(View itemView, View.OnClickListener topListener,
                        Listeners.Listener_VideoResize resizeOrder, FragmentManager fragManager) {
        // Everything after super runs inside one try block. If any lookup or call throws, every
        // field assigned later stays null, including both players, and the exception is only
        // printed.
        super(itemView, topListener);

        try {
            mFragManager = fragManager;
            mResizeOrder = resizeOrder;

            mSectionLogoIV = (ImageView) itemView.findViewById(R.id.layout_imageview_sectionlogo);

            //Review stars
            mStarContainer = (LinearLayout) itemView.findViewById(R.id.reviewbox_star);

            mBreakingTV = (TextView) itemView.findViewById(R.id.layout_textview_breaking);
            mTitleTV = (TextView) itemView.findViewById(R.id.layout_textview_title);
            mByAuthorTV = (TextView) itemView.findViewById(R.id.layout_textview_author);
            mAuthorPlusIV = (ImageView) itemView.findViewById(R.id.layout_imageview_author);
            mSectionNameTV = (TextView) itemView.findViewById(R.id.layout_textview_sectionname);
            mTimeTV = (TextView) itemView.findViewById(R.id.layout_textview_time);

            mViewFlipper = (ViewFlipper) itemView.findViewById(R.id.layout_viewflipper);
            if (mViewFlipper != null) {
                // The fragment holder is searched inside the flipper, so it exists only when the
                // flipper does; loadVideo and the rebind path place the player into it.
                mFragContainer = (FrameLayout) mViewFlipper.findViewById(R.id.layout_fragmentHolder);
            }

            mImageContainer = itemView.findViewById(R.id.layout_imageview_container);
            if (mImageContainer != null) {
                mImageView = (ImageView) mImageContainer.findViewById(R.id.layout_imageview);

                gradientView = mImageContainer.findViewById(R.id.gradient_view);

                mPlayBtn = (ImageView) itemView.findViewById(R.id.layout_playbtn);
                mPlayBtnContainer = itemView.findViewById(R.id.layout_playbtn_container);
                // A tap anywhere on the image container goes through loadVideo. It uses
                // mPreventCollapse and the container's tags to decide whether to start a video,
                // forward the click, or do nothing.
                mImageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadVideo(v);
                    }
                });




                // These duration badge views are filled during binding only when the details view,
                // its text and icon, and the overlay headline were all found.
                mVideoDetails = mImageContainer.findViewById(R.id.layout_videodetails);
                if (mVideoDetails != null) {
                    mVideoDetailTV = (TextView) mVideoDetails.findViewById(R.id.layout_textview_action);
                    mVideoDetailIV = (ImageView) mVideoDetails.findViewById(R.id.layout_imageview_action);
                }

                mDownloadBtn = (ImageView) mImageContainer.findViewById(R.id.layout_downloadbtn);
                // A layout with an image container must also contain the download button and the
                // right-options overlay, because both are used without a null check. Otherwise the
                // catch below skips the rest of the setup.
                mDownloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadVideo(v);
                    }
                });

                mCollageView = (DoubleCollageView) mImageContainer.findViewById(R.id.layout_collageview);

                mVideoOverlay = mImageContainer.findViewById(R.id.layout_video_rightoptions);
                mVideoDetailsHeadlineTV = (TextView) mVideoOverlay.findViewById(R.id.layout_textview_headline);
            }

            mGalleryArticleContainer = itemView.findViewById(R.id.layout_container_bottom);

            if (mGalleryArticleContainer != null) {
                mNumberTV = (TextView) itemView.findViewById(R.id.layout_textview_number);
            }

            // The padding depends on screen class: basedimen_3 on devices that are not extra-large
            // tablets and basedimen_2 on extra-large tablets, applied equally to all four sides.
            if (mCaptionTV == null) {
                mCaptionTV = (TextView) itemView.findViewById(R.id.layout_textview_caption);
                //Set padding for caption
                int paddingBit = !DeviceUtils.isXLargeTablet(itemView.getContext()) ? itemView.getContext().getResources().getDimensionPixelOffset
                        ( R.dimen.basedimen_3) : itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.basedimen_2);
                mCaptionTV.setPadding(paddingBit,paddingBit,paddingBit,paddingBit);
            }

            View sportsLinkParent = itemView.findViewById(R.id.layout_sportsscore);
            if (sportsLinkParent != null) {
                // The score and advert sub-holders exist only if their container is in the
                // inflated layout, and binding skips them when they are null.
                mSportsScoreVH = new ScoreLinkVH(sportsLinkParent, topListener);
            }

            View adLayout = itemView.findViewById(R.id.layout_cubead);
            if (adLayout != null) {
                // Built with the medium-rectangle size, but shown and bound only on extra-large
                // tablets during bindDataToViewHolder.
                mPubAdvertVH = new PubAdvertVH(adLayout, AdSize.MEDIUM_RECTANGLE);
                mPubAdvertVH.mParentSection = mParentSection;
            }

            playerView = (PlayerView) itemView.findViewById(R.id.sectionfront_playerview);

            // Plain player for animation clips. With repeat-all and zero volume, the banner clip
            // loops silently.
            player = new ExoPlayer.Builder(itemView.getContext()).build();
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            player.setVolume(0);

            // Second player whose media source factory reads HLS over HTTP; playVideoAnimation
            // picks it whenever the link contains m3u8.
            playerHLSSupport = new ExoPlayer.Builder(itemView.getContext())
                    .setMediaSourceFactory(new HlsMediaSource.Factory(new DefaultHlsDataSourceFactory(new DefaultHttpDataSource.Factory())))
                    .build();
            playerHLSSupport.setRepeatMode(Player.REPEAT_MODE_ALL);
            playerHLSSupport.setVolume(0);

            //Text sizes
            setUserTextSize(mBreakingTV, myApplication.getResources().getInteger(
                    R.integer.article_textsize_details));
            // The title uses the big-heading size resource, while the breaking label, byline,
            // section name, time and caption use the details size.
            setUserTextSize(mTitleTV, myApplication.getResources().getInteger(
                    R.integer.article_textsize_bigheading));
            setUserTextSize(mByAuthorTV, myApplication.getResources().getInteger(
                    R.integer.article_textsize_details));
            setUserTextSize(mSectionNameTV, myApplication.getResources().getInteger(
                    R.integer.article_textsize_details));
            setUserTextSize(mTimeTV, myApplication.getResources().getInteger(
                    R.integer.article_textsize_details));
            setUserTextSize(mCaptionTV, myApplication.getResources().getInteger(
                    R.integer.article_textsize_details));

            // The row as a whole gets no click listener here; the image container and download
            // button keep the listeners set above.
            itemView.setOnClickListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object data, int position, MyApplication.StubOrigin origin) {
        // Only ArticleItemModule data is bound, and any other object leaves the views unchanged.
        // All steps share one try block, so an exception stops binding midway and leaves later
        // views showing whatever the previous item set.
        try {
            if (data instanceof ArticleItemModule) {
                Context context = itemView.getContext();

                ArticleItemModule contentModule = (ArticleItemModule) data;
                StubModel stubModel = contentModule.stubModel;

                //Set the logo or category title
                if (mSectionLogoIV != null && (!TextUtils.isEmpty(stubModel.labelLogo)
                        || !TextUtils.isEmpty(stubModel.sectionLogo))) {
                    // The label logo is preferred over the section logo. Whenever a logo is shown,
                    // the text label is hidden.
                    String logoPath = !TextUtils.isEmpty(stubModel.labelLogo) ? stubModel.labelLogo : stubModel.sectionLogo;
                    if (!TextUtils.isEmpty(logoPath)) {
                        loadImage(logoPath, mSectionLogoIV, mSectionLogoIV);
                        mSectionLogoIV.setVisibility(View.VISIBLE);
                        mBreakingTV.setVisibility(View.GONE);
                    } else {
                        mSectionLogoIV.setVisibility(View.GONE);
                    }
                } else if (mBreakingTV != null) {
                    int visibility = View.GONE;
                    // In the opinion module the text label stays hidden. Elsewhere newsLabel is
                    // preferred, then labelText; with neither, the label is blank and GONE.
                    // Example: an empty newsLabel and a labelText of "live" show "LIVE".
                    if (!"opinion-module".equalsIgnoreCase(mStubModuleOrigin)) {
                        String categoryName = stubModel.newsLabel;
                        if (!TextUtils.isEmpty(categoryName)) {
                            visibility = View.VISIBLE;
                        } else if (!TextUtils.isEmpty(stubModel.labelText)) {
                            categoryName = stubModel.labelText;
                            visibility = View.VISIBLE;
                        } else {
                            categoryName = "";
                        }

                        // Color.parseColor throws on an unrecognised colour string, which jumps to
                        // the outer catch and skips all binding below. An empty labelColor leaves
                        // the colour set by a previous item in place.
                        if (!TextUtils.isEmpty(stubModel.labelColor)) {
                            mBreakingTV.setTextColor(Color.parseColor(stubModel.labelColor));
                        }

                        // The text is upper-cased with a fixed locale, so the result does not
                        // depend on the device language; the Turkish dotted i is the usual case
                        // this avoids.
                        mBreakingTV.setText(categoryName.toUpperCase(Locale.US));
                    }

                    mBreakingTV.setVisibility(visibility);
                }

                //Add critic review stars when reviews are parsed
                if (mStarContainer != null && stubModel instanceof ArticleModel) {
                    ArticleModel articleModel = (ArticleModel) stubModel;

                    //-99 marks an unassigned critic rating
                    if (articleModel.criticRating != -99.0) {
                        // A rating of exactly 0 also hides the stars. Any other rating takes four
                        // drawable ids from getCriticStarRating, which must return at least four
                        // entries because get(i) runs for i from 0 to 3.
                        if (articleModel.criticRating == 0) {
                            mStarContainer.setVisibility(View.GONE);
                        } else {
                            mStarContainer.setVisibility(View.VISIBLE);

                            ArrayList<Integer> drawList = PeltatoUtils.getCriticStarRating(articleModel.criticRating);
                            int[] stars = new int[]{R.id.reviewbox_star1, R.id.reviewbox_star2,
                                    R.id.reviewbox_star3, R.id.reviewbox_star4};
                            ImageView imageView;
                            for (int i = 0; i < stars.length; i++) {
                                imageView = (ImageView) mStarContainer.findViewById(stars[i]);
                                if (imageView != null) {
                                    imageView.setImageResource(drawList.get(i));
                                }
                            }
                        }
                    } else {
                        mStarContainer.setVisibility(View.GONE);
                    }
                }

                // The advert is rebuilt on every bind with the stub's section name and the
                // medium-rectangle size, and it copies the holder's current mIsVisible before
                // binding.
                if (DeviceUtils.isXLargeTablet(itemView.getContext()) && mPubAdvertVH != null) {
                    BannerCubeAdvertVH.RecyclerAdvert recyclerAdvert = new BannerCubeAdvertVH.
                            RecyclerAdvert("as1", stubModel.sectionName, AdSize.MEDIUM_RECTANGLE, -1, 1, "article");
                    mPubAdvertVH.itemView.setVisibility(View.VISIBLE);
                    mPubAdvertVH.mIsVisible = mIsVisible;
                    mPubAdvertVH.bindDatatoViewHolder(recyclerAdvert);
                }

                //Headline
                if (mTitleTV != null) {
                    // The headline is parsed as HTML, so entities and inline tags render instead
                    // of showing as raw text.
                    mTitleTV.setText(Html.fromHtml(stubModel.headline));
                }

                //By author
                if (mByAuthorTV != null) {
                    String byline = stubModel.byline;
                    if (!TextUtils.isEmpty(byline)) {
                        // Adds "By " unless the byline already starts with it: "Staff Writer"
                        // becomes "By Staff Writer", while "By Staff Writer" is left unchanged.
                        if (!byline.startsWith("By ")) {
                            //Check if the byline starts with by
                            byline = "By " + byline;
                        }

                        // An "@" anywhere in the byline sends the text through
                        // PeltatoUtils.noUnderline with the source for this origin.
                        // LinkMovementMethod then makes any link spans in the result respond to
                        // taps.
                        mByAuthorTV.setVisibility(View.VISIBLE);

                        //Check if the author name has a url link
                        if (byline.contains("@")) {
                            //Yes - there is a link so we need to convert it to link for on items
                            mByAuthorTV.setText(PeltatoUtils.noUnderline(myApplication,
                                    stubModel, byline, getOmnitureSource(origin)));
                            mByAuthorTV.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            mByAuthorTV.setText(byline);
                        }
                    } else {
                        //Remove the author TV if there is no author text
                        mByAuthorTV.setVisibility(View.GONE);
                        if (mAuthorPlusIV != null) {
                            mAuthorPlusIV.setVisibility(View.GONE);
                        }
                    }
                }

                if (mSectionNameTV != null) {
                    //Set the section name for the article
                    String sectionName = stubModel.sectionName;
                    int subTitleVisibility = View.VISIBLE;
                    // An empty section name or update time hides its view instead of leaving a
                    // blank gap. Both fields are reset to an empty string so setText never
                    // receives null.
                    if (TextUtils.isEmpty(sectionName)) {
                        subTitleVisibility = View.GONE;
                        sectionName = "";
                    }

                    mSectionNameTV.setText(sectionName);
                    mSectionNameTV.setAllCaps(true);
                    mSectionNameTV.setVisibility(subTitleVisibility);
                }

                //Set the last updated time
                if (mTimeTV != null) {
                    String timeInfo = stubModel.lastUpdated;
                    int subTitleVisibility = View.VISIBLE;
                    if (TextUtils.isEmpty(timeInfo)) {
                        subTitleVisibility = View.GONE;
                        timeInfo = "";
                    }
                    mTimeTV.setText(timeInfo);
                    mTimeTV.setVisibility(subTitleVisibility);
                }

                //Check for gallery views
                if (stubModel instanceof GalleryArticleModel) {
                    // Gallery stubs show the bottom container with their gallery size text, and
                    // other stubs hide it and reset the count to "0". The flag set here changes
                    // how image taps and a missing image are handled later.
                    mPreventCollapse = true;

                    GalleryArticleModel galStub = (GalleryArticleModel) stubModel;

                    if (mGalleryArticleContainer != null) {
                        mGalleryArticleContainer.setVisibility(View.VISIBLE);
                    }

                    if (mNumberTV != null) {
                        String numberedSize = galStub.gallerysize;
                        mNumberTV.setText(numberedSize);
                    }
                } else {
                    mPreventCollapse = false;
                    if (mGalleryArticleContainer != null) {
                        mGalleryArticleContainer.setVisibility(View.GONE);
                    }

                    if (mNumberTV != null) {
                        mNumberTV.setText("0");
                    }
                }

                //Load the image for the cell
                String imagePath = "";
                // Takes the first non-empty path in the order large, regular, small, search. With
                // no image model, or all four paths empty, imagePath stays empty and the final
                // else branch collapses the image area.
                if (stubModel.image != null) {
                    if (!TextUtils.isEmpty(stubModel.image.image_path_large)) {
                        imagePath = stubModel.image.image_path_large;
                    } else if (!TextUtils.isEmpty(stubModel.image.image_path)) {
                        imagePath = stubModel.image.image_path;
                    } else if (!TextUtils.isEmpty(stubModel.image.image_path_small)) {
                        imagePath = stubModel.image.image_path_small;
                    } else if (!TextUtils.isEmpty(stubModel.image.image_path_search)) {
                        imagePath = stubModel.image.image_path_search;
                    }
                }

                if (!TextUtils.isEmpty(imagePath)) {
                    if (mImageView != null) {
                        //Cancel the work if it is already set
                        ImageHandler.getInstance().cancelWork(mImageView);
                        // The previous item's pending load was cancelled just above and the
                        // placeholder is shown first, so a slow earlier request cannot paint the
                        // wrong picture into a reused view. The path is also stored as the view's
                        // tag.
                        mImageView.setImageResource(R.drawable.placeholder);
                        mImageView.setVisibility(View.VISIBLE);
                        mImageView.setTag(imagePath);

                        // Both outcomes report through onImageLoaded with isEmptyInfo false.
                        // Success makes a collapsed flipper visible again; failure changes nothing
                        // and leaves the placeholder.
                        myApplication.mImageHandler.loadImage(mImageView, imagePath, false,
                                new com.sollario.images.component.Listeners.Listener_ImageLoader() {
                                    @Override
                                    public void complete(String imagePath) {
                                        onImageLoaded(imagePath, true, false);
                                    }

                                    @Override
                                    public void failed(String imagePath) {
                                        onImageLoaded(imagePath, false, false);
                                    }
                                });

                        // The play button appears only for a VideoArticleModel that has a
                        // relatedVideo, and only then is the origin stored. Any other ArticleModel
                        // is still tagged, so a tap forwards it to mOnClickListener. A non-article
                        // stub gets a null tag, so a tap does nothing unless gallery retagging
                        // below replaces it.
                        if (mPlayBtn != null && mPlayBtnContainer != null) {
                            StubModel reference = null;
                            MyApplication.StubOrigin parentOrigin = null;
                            int vis = View.GONE;
                            if (stubModel instanceof VideoArticleModel && ((VideoArticleModel) stubModel).relatedVideo != null) {
                                vis = View.VISIBLE;
                                reference = stubModel;
                                parentOrigin = origin;
                            } else if (stubModel instanceof ArticleModel) {
                                reference = stubModel;
                            }
                            mImageContainer.setTag(R.id.tag_metaItem, reference);
                            mImageContainer.setTag(R.id.tag_metaParent, parentOrigin);
                            mPlayBtn.setVisibility(vis);
                            mPlayBtnContainer.setVisibility(vis);
                        }

                        if (mVideoDetails != null && mVideoDetailIV != null
                                && mVideoDetailTV != null && mVideoDetailsHeadlineTV != null) {
                            // duration stays -1 unless the stub is a video whose duration string
                            // is all digits. Values such as "12.5" or "1:30" leave both the badge
                            // and the overlay headline hidden.
                            long duration = -1;
                            if (stubModel instanceof VideoArticleModel) {
                                String durationStr = ((VideoArticleModel) stubModel).duration;
                                if (!TextUtils.isEmpty(durationStr) && TextUtils.isDigitsOnly(durationStr))
                                    duration = Long.parseLong(durationStr);
                                VideoArticleModel videoArticleModel = (VideoArticleModel) stubModel;
                                if (videoArticleModel.relatedVideo != null && videoArticleModel.relatedVideo.title != null && !videoArticleModel.relatedVideo.title.isEmpty()) {
                                    mVideoDetailsHeadlineTV.setText(videoArticleModel.relatedVideo.title);
                                }
                                // The gradient is shown for video stubs and hidden for all others.
                                gradientView.setVisibility(View.VISIBLE);
                            } else if (gradientView != null) {
                                gradientView.setVisibility(View.GONE);
                            }

                            int visibility = View.GONE;
                            // The duration is read as milliseconds. Example: "125000" gives 2
                            // minutes and 125 - 120 = 5 seconds, which are passed to the duration
                            // format resource. A value of "0" skips formatting and shows "00:00".
                            if (duration != -1) {
                                String durationFormat = "00:00";
                                if (duration > 0) {
                                    String fmt = itemView.getResources().getString(R.string.format_articleStub_duration);
                                    durationFormat = String.format(Locale.US, fmt,
                                            TimeUnit.MILLISECONDS.toMinutes(duration),
                                            TimeUnit.MILLISECONDS.toSeconds(duration)
                                                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.
                                                    toMinutes(duration)));
                                }
                                visibility = View.VISIBLE;
                                mVideoDetailTV.setText(durationFormat);
                            }
                            mVideoDetails.setVisibility(visibility);
                            // The overlay headline shares the badge's visibility, so a video
                            // without a usable duration shows neither. The headline is always set
                            // to bold.
                            mVideoDetailsHeadlineTV.setVisibility(visibility);
                            mVideoDetailsHeadlineTV.setTypeface(null, Typeface.BOLD);
                        }

                        //Show the download button for downloadable videos
                        if (mDownloadBtn != null) {
                            // The button appears only for a video whose VideoModel reports
                            // isDownloadable. CheckBookmarks is given the button, the model and
                            // the white download selector, then started with execute. The button's
                            // tag holds that model, or null otherwise, and downloadVideo passes
                            // this same button view on.
                            int visibility = View.GONE;
                            VideoModel videoModel = null;

                            if (stubModel instanceof VideoArticleModel) {
                                videoModel = new VideoModel((VideoArticleModel) stubModel);
                                if (videoModel.isDownloadable()) {
                                    CheckBookmarks checkDownloads = new CheckBookmarks(context);
                                    checkDownloads.imageView = mDownloadBtn;
                                    checkDownloads.stubModel = videoModel;
                                    checkDownloads.requestedImageResource = R.drawable.selector_downloads_white;
                                    checkDownloads.execute();

                                    visibility = View.VISIBLE;
                                } else {
                                    videoModel = null;
                                }
                            }

                            mDownloadBtn.setTag(R.id.tag_metaItem, videoModel);
                            mDownloadBtn.setVisibility(visibility);
                        }
                    }

                    // stubModel.image is non-null here because a non-empty imagePath can only come
                    // from it.
                    if (mCaptionTV != null) {
                        String imageCaptionText = "";
                        // The caption comes first, followed by a space and then the credit; a
                        // related video's caption replaces both. Example: a caption of "Harbour at
                        // dusk" and a credit of "File photo" give "Harbour at dusk File photo".
                        // The text is rendered as HTML and the view hides when it is empty.
                        if (!TextUtils.isEmpty(stubModel.image.caption)) {
                            imageCaptionText = stubModel.image.caption + " ";
                        }

                        if (!TextUtils.isEmpty(stubModel.image.credit)) {
                            imageCaptionText += stubModel.image.credit;
                        }

                        if (stubModel instanceof VideoArticleModel && ((VideoArticleModel) stubModel).relatedVideo != null
                                && !TextUtils.isEmpty(((VideoArticleModel) stubModel).relatedVideo.caption)) {
                            imageCaptionText = ((VideoArticleModel) stubModel).relatedVideo.caption;
                        }

                        int captionVis = TextUtils.isEmpty(imageCaptionText) ? View.GONE : View.VISIBLE;
                        mCaptionTV.setText(Html.fromHtml(imageCaptionText));
                        mCaptionTV.setVisibility(captionVis);
                    }

                    //Loading collages if applicable
                    if (stubModel.collageModel != null && (!TextUtils.isEmpty(stubModel.collageModel.link))) {
                        // A collage link switches the cell to collage mode: the image, play button
                        // container, video overlay and gallery bar are hidden, and the linked stub
                        // is downloaded.
                        mCollageView.setVisibility(View.VISIBLE);
                        mGalleryArticleContainer.setVisibility(View.GONE);
                        mPlayBtnContainer.setVisibility(View.GONE);
                        mImageView.setVisibility(View.GONE);
                        mVideoOverlay.setVisibility(View.GONE);

                        Listeners.Listener_StubDownload listener_collageDownload = new Listeners.Listener_StubDownload() {
                            @Override
                            public void downloadSuccessful(StubModel stubModel) {
                                // View changes are posted to the UI thread. The identity check
                                // against the itemView tag drops a result when the holder has
                                // since been bound to another item, and only a PhotoStubModel is
                                // used.
                                PSThreadManager.getInstance().submitOnUiThread(() -> {
                                    try {
                                        if (stubModel instanceof PhotoStubModel
                                                && itemView.getTag(R.id.tag_metaItem) == contentModule.stubModel) {
                                            PhotoStubModel photoModel = (PhotoStubModel) stubModel;

                                            // A collage of exactly two photos is stretched to full
                                            // width by editing its RelativeLayout params in place;
                                            // other sizes keep the width from the layout.
                                            if (photoModel.gallerysize.equals("2")) {
                                                ((RelativeLayout.LayoutParams) mCollageView.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
                                            }

                                            mCollageView.loadCollage(photoModel, mOnClickListener);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }

                            @Override
                            public void downloadFailed(String requestedId, BaseError baseError) {
                                PSThreadManager.getInstance().submitOnUiThread(() -> {
                                    // On failure only the collage view is hidden, again on the UI
                                    // thread.
                                    mCollageView.setVisibility(View.GONE);
                                });
                            }
                        };

                        //Load the article stub for the requested item; offline, a cached stub answers at once
                        itemView.setTag(R.id.tag_metaItem, stubModel);
                        // The itemView tag is set before this call because the callback compares
                        // against it, and a cached stub can call back before downloadStub returns.
                        myApplication.mDownloadsHelper.downloadStub(stubModel.collageModel.link, listener_collageDownload);
                    }
                } else {
                    // No usable image path. onImageLoaded with isEmptyInfo true collapses the
                    // flipper, caption and play button, unless a gallery stub has set
                    // mPreventCollapse.
                    onImageLoaded(imagePath, false, true);
                }

                //Set the sports scores
                if (mSportsScoreVH != null) {
                    // The score row is shown for any non-empty sportsLink, but it is bound only
                    // when checkForSportsScore returns a game.
                    if (!TextUtils.isEmpty(stubModel.sportsLink)) {
                        mSportsScoreVH.itemView.setVisibility(View.VISIBLE);
                        GameModel gameModel = PeltatoUtils.checkForSportsScore(stubModel);
                        if (gameModel != null) {
                            mSportsScoreVH.bindDataToViewHolder(gameModel, 0);
                        }
                    } else {
                        mSportsScoreVH.itemView.setVisibility(View.GONE);
                    }
                }

                // For galleries the image container is tagged with the whole stub and no origin,
                // so the tap that loadVideo forwards to mOnClickListener carries the gallery
                // model.
                if (mPreventCollapse && mImageContainer != null) {
                    mImageContainer.setTag(R.id.tag_metaItem, stubModel);
                    mImageContainer.setTag(R.id.tag_metaParent, (MyApplication.StubOrigin) null);
                }

                //Load the link for the view holder that will determine the item navigation
                itemView.setTag(R.id.tag_metaItem, stubModel);
                // The item tag is what the collage callback compares against, and it is set again
                // here for every stub. The position tag records where the holder is currently
                // bound.
                itemView.setTag(R.id.tag_metaPosition, position);

                //Check if video fragment is present
                Fragment fragment = mFragManager.findFragmentByTag(PeltatoUtils.getVideoTag(itemView));
                // Finding a player fragment under this item view's tag means a video is already
                // attached for this row, for example when the same holder is bound again. Its play
                // button stays hidden, the chained assignment clears the override flag on both
                // holder and fragment, and the fragment receives the holder's visibility.
                if (fragment instanceof Fragment_BrightCovePlayer) {
                    if (mPlayBtn != null && mPlayBtnContainer != null) {
                        mPlayBtn.setVisibility(View.GONE);
                        mPlayBtnContainer.setVisibility(View.GONE);
                    }

                    Fragment_BrightCovePlayer brightCovePlayer = (Fragment_BrightCovePlayer) fragment;
                    mOverrideControls = brightCovePlayer.mOverrideControls = false;
                    brightCovePlayer.parentVisibility = mIsVisible;
                    // A pending click toggles full screen. When leaving full screen, the view kept
                    // in mBrightView is put back first. The flag is then flipped and reported, the
                    // fragment is told the new size, and playback resumes.
                    if (mWasClicked) {
                        mWasClicked = false;

                        if (mVideoClickedStatus != null) {
                            mVideoClickedStatus.listenerVerdict(false);
                        }

                        if (mIsVideoFullScreen && mBrightView != null) {
                            mFragContainer.addView(mBrightView);
                            mBrightView = null;
                        }

                        mIsVideoFullScreen = !mIsVideoFullScreen;
                        if (mVideoZoomLevel != null) {
                            mVideoZoomLevel.listenerVerdict(mIsVideoFullScreen);
                        }

                        brightCovePlayer.screenSizeChanged(mIsVideoFullScreen);
                        controlVideo(true);
                    } else {
                        //Put the related view back into the holder
                        View videoView = brightCovePlayer.getView();
                        ((ViewGroup) videoView.getParent()).removeView(videoView);
                        // The view is removed from its old parent on the line above because adding
                        // a view that still has a parent throws IllegalStateException.
                        mFragContainer.addView(videoView);
                    }

                    // The listeners are rewired to this holder, and the flipper then shows the
                    // player page.
                    setVideoPlayerListeners(brightCovePlayer);

                    //Set the view flipper
                    changeViewFlipperChild(1);
                }

                //Set tag for the banner video option
                if (playerView != null) {
                    //Check if we want to send an order to the playerview
                    if (NetworkUtils.isConnected(context) && (stubModel.image != null) && !TextUtils.isEmpty(stubModel.image.animation)) {
                        // The animation plays only while the device is online and the image has an
                        // animation link. The link is stored as the player view's tag so the
                        // posted playback can check it is still current.
                        playerView.setVisibility(View.VISIBLE);
                        String animationLink = stubModel.image.animation;
                        playerView.setTag(R.id.tag_metaItem, animationLink);
                        playerView.clearFocus();
                        playVideoAnimation(Uri.parse(animationLink));
                    } else {
                        playerView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Plays the muted, looping animation video of the item
    protected void playVideoAnimation(final Uri uri) {
        // Playback is posted to mHandler and runs later. The runnable re-reads the player view's
        // tag and plays only if it still parses to the same Uri, so a bind to another link, or
        // recycleViewHolder clearing the tag, makes the pending run do nothing.
        try {
            if (mHandler != null && playerView != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //Check the item before playing the video
                            if (playerView != null && (playerView.getTag(R.id.tag_metaItem) instanceof String)) {
                                String videoPath = (String) playerView.getTag(R.id.tag_metaItem);
                                if (Uri.parse(videoPath).equals(uri)) {
                                    // Any path containing "m3u8" goes to the HLS player with an
                                    // explicit M3U8 MIME type. Other links use the plain player,
                                    // which starts only if the network is still connected; the HLS
                                    // player starts without that check.
                                    if (!videoPath.contains("m3u8")) {
                                        playerView.setPlayer(player);
                                        playerView.setUseController(false);
                                        MediaItem mediaSource = MediaItem.fromUri(uri);
                                        player.setMediaItem(mediaSource);

                                        // Prepare the player with the source.
                                        player.prepare();
                                        if (NetworkUtils.isConnected(playerView.getContext())) {
                                            player.play();
                                        }
                                    } else {
                                        playerView.setPlayer(playerHLSSupport);
                                        playerView.setUseController(false);
                                        MediaItem mediaSource = new MediaItem.Builder().setUri(uri).setMimeType(MimeTypes.APPLICATION_M3U8).build();
                                        playerHLSSupport.setMediaItem(mediaSource);
                                        playerHLSSupport.prepare();
                                        playerHLSSupport.play();
                                    }

                                    // The still image is made INVISIBLE rather than GONE, so it
                                    // keeps its space in the layout while the animation plays.
                                    if (mImageView != null) {
                                        mImageView.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Helper method to determine if we need to hide the default image
    protected void onImageLoaded(String imagePath, boolean imageLoaded, boolean isEmptyInfo) {
        // There are three cases. A loaded image makes a collapsed flipper visible again, which
        // matters for reused holders. A failed load (isEmptyInfo false) leaves everything as it
        // is. No image info on a non-gallery stub collapses the flipper, clears and hides the
        // caption, and hides the play button.
        try {
            if (imageLoaded) {
                if (mViewFlipper != null && mViewFlipper.getVisibility() == View.GONE) {
                    mViewFlipper.setVisibility(View.VISIBLE);
                }
            } else {
                if (isEmptyInfo && (!mPreventCollapse)) {
                    if (mViewFlipper != null && mViewFlipper.getVisibility() == View.VISIBLE) {
                        mViewFlipper.setVisibility(View.GONE);
                    }

                    if (mCaptionTV != null) {
                        mCaptionTV.setText("");
                        mCaptionTV.setVisibility(View.GONE);
                    }

                    if (mPlayBtnContainer != null) {
                        mPlayBtnContainer.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler for the image container. Galleries forward the click unchanged. Otherwise the
     * play button container and animation view are hidden first, then the model tagged on the
     * clicked view decides: a VideoArticleModel starts the inline player, any other non-null tag
     * is forwarded, and null does nothing more.
     */
    protected void loadVideo(View v) {
        try {
            if (itemView != null && v != null) {
                if (mPreventCollapse && mOnClickListener != null) {
                    //Gallery item and we should prevent collapse
                    mOnClickListener.onClick(v);
                } else {
                    Object stubModel = v.getTag(R.id.tag_metaItem);

                    if (mPlayBtnContainer != null) {
                        mPlayBtnContainer.setVisibility(View.GONE);
                    }

                    if (playerView != null && playerView.getVisibility() != View.GONE) {
                        playerView.setVisibility(View.GONE);
                    }

                    if (stubModel instanceof VideoArticleModel) {
                        //We will load a video
                        MyApplication myApplication = MyApplication.getInstance();
                        // Background downloads are paused while the video plays;
                        // destroyArticleVideo resumes them.
                        if (myApplication != null && myApplication.mBackgroundDownloadHelper != null) {
                            myApplication.mBackgroundDownloadHelper.onPause(false);
                        }

                        VideoArticleModel videoArticleModel = (VideoArticleModel) stubModel;
                        VideoModel articleExtension = new VideoModel(videoArticleModel);
                        String stubLink = articleExtension.link;
                        // The VideoModel is saved in MyDataHolder under its link, and the same
                        // link is passed in the bundle as dbid_video.
                        MyDataHolder.getInstance().saveData(stubLink, articleExtension);

                        // The origin defaults to Regular when the tag is missing.
                        // bindDataToViewHolder stores an origin only for videos that have a
                        // relatedVideo.
                        MyApplication.StubOrigin stubOrigin = MyApplication.StubOrigin.Regular;
                        //Get the origin
                        Object tag = v.getTag(R.id.tag_metaParent);
                        if (tag instanceof MyApplication.StubOrigin) {
                            stubOrigin = (MyApplication.StubOrigin) tag;
                        }

                        // The title is the related video's omniture title when it is non-empty,
                        // otherwise the headline, otherwise null. The single space marks the case
                        // where there is no omniture title.
                        String videoTitle = null;
                        String omnitureTitle = !TextUtils.isEmpty(videoArticleModel.relatedVideo.omniture.title)
                                && videoArticleModel.relatedVideo.omniture.title != null
                                ? videoArticleModel.relatedVideo.omniture.title : " ";
                        if (!omnitureTitle.equals(" ")) {
                            videoTitle = videoArticleModel.relatedVideo.omniture.title;
                        } else if (videoArticleModel.headline != null && !videoArticleModel.headline.isEmpty()) {
                            videoTitle = videoArticleModel.headline;
                        }
                        Bundle fragBundle = new Bundle();
                        fragBundle.putString("parentsection", videoArticleModel.sectionName);
                        fragBundle.putString("dbid_video", stubLink);
                        fragBundle.putString("parent_video_title", videoTitle);
                        fragBundle.putSerializable("stuborigin", stubOrigin);
                        fragBundle.putBoolean("liveplayerallowfullscreen", true);
                        fragBundle.putBoolean("liveplayerfrag", true);
                        fragBundle.putString("pageData_from_article_video", videoArticleModel.headline);
                        fragBundle.putString("shareLink_from_article_video", videoArticleModel.shareLink);
                        Fragment_BrightCovePlayer playerFrag = new Fragment_BrightCovePlayer();
                        playerFrag.setArguments(fragBundle);
                        // parentVisibility is set before the fragment is attached, so it starts
                        // with the holder's current visibility.
                        playerFrag.parentVisibility = mIsVisible;

                        //Set listeners for the player fragment
                        setVideoPlayerListeners(playerFrag);

                        //Load the video and replace the current view with the fragment holder
                        FragmentTransaction transaction = mFragManager.beginTransaction();
                        // The fragment is added under the tag from
                        // PeltatoUtils.getVideoTag(itemView), and the other methods depend on
                        // finding it by that same tag. commit only schedules the transaction, so a
                        // lookup made immediately afterwards may not find it yet.
                        transaction.add(mFragContainer.getId(), playerFrag, PeltatoUtils.getVideoTag(itemView));
                        transaction.commit();

                        //Set the view flipper
                        changeViewFlipperChild(1);
                    } else if (stubModel != null) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(v);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts the button's context to Activity for the saved-items helper. A context that is not an
     * Activity throws ClassCastException, which is only printed.
     */
    protected void downloadVideo(View v) {
        try {
            if (v != null) {
                myApplication.mSavedHelper.onSavedItemClicked((Activity) v.getContext(), v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the fragment back to this holder. Resize requests go to whatever mResizeOrder holds
     * when they fire, and playback completion switches to page 0, which also removes the fragment.
     * The completion flag's value is ignored.
     */
    protected void setVideoPlayerListeners(Fragment_BrightCovePlayer playerFrag) {
        try {
            playerFrag.mResizeOrder = new Listeners.Listener_VideoResize() {
                @Override
                public void onVideoResize(String id, boolean autoPlay, boolean isFullScreen, boolean shouldResize) {
                    if (mResizeOrder != null) {
                        mResizeOrder.onVideoResize(id, autoPlay, isFullScreen, shouldResize);
                    }
                }
            };

            playerFrag.mCompleteListener = new Listeners.Listener_SimpleInterface() {
                @Override
                public void listenerVerdict(boolean booleanArg) {
                    changeViewFlipperChild(0);
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the flipper page, and only page 0 does extra work: a tagged video stub gets its
     * play button back, a tagged animation restarts, and destroyArticleVideo removes the player.
     * Nothing happens when the flipper is missing.
     */
    public void changeViewFlipperChild(int displayedChild) {
        try {
            //Set the view flipper
            if (itemView != null && mViewFlipper != null) {
                if (mViewFlipper != null) {
                    mViewFlipper.setDisplayedChild(displayedChild);
                }

                if (displayedChild == 0) {
                    //Check if we have a video item as well
                    if (mImageContainer != null) {
                        if (mImageContainer.getTag(R.id.tag_metaItem) instanceof VideoArticleModel) {
                            if (mPlayBtnContainer != null && mPlayBtnContainer.getVisibility() != View.VISIBLE) {
                                mPlayBtnContainer.setVisibility(View.VISIBLE);
                            }

                            if (mPlayBtn != null && mPlayBtn.getVisibility() != View.VISIBLE) {
                                mPlayBtn.setVisibility(View.VISIBLE);
                            }
                        }

                        //Check if player view is visible/ready
                        if (playerView != null && (playerView.getTag(R.id.tag_metaItem) instanceof String)) {
                            playerView.setVisibility(View.VISIBLE);
                            playVideoAnimation(Uri.parse((String) playerView.getTag(R.id.tag_metaItem)));
                        }
                    }
                    //Check if the video is being played then it needs to be destroyed here
                    destroyArticleVideo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The remaining steps run even when no fragment is found, and the method returns true only
     * when one was removed.
     */
    public boolean destroyArticleVideo() {
        boolean videoRemoved = false;
        try {
            if (itemView != null) {
                Activity context = (Activity) itemView.getContext();
                Fragment fragment = mFragManager.findFragmentByTag(PeltatoUtils.getVideoTag(itemView));
                if (fragment != null) {
                    // commitAllowingStateLoss does not throw when the activity has already saved
                    // its state, so teardown still works late in the activity's life.
                    mFragManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                    videoRemoved = true;
                }

                if (mFragContainer != null) {
                    mFragContainer.removeAllViews();
                }

                // Devices that are not extra-large tablets are locked back to portrait after the
                // video ends; background downloads then resume, matching the pause in loadVideo.
                if (!DeviceUtils.isXLargeTablet(context)) {
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                //Start the background download helper to resume updating videos
                MyApplication myApplication = MyApplication.getInstance();
                if (myApplication != null && myApplication.mBackgroundDownloadHelper != null) {
                    myApplication.mBackgroundDownloadHelper.onResume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return videoRemoved;
    }

    //Function to be used for auto play
    public void controlVideo(boolean playVideo) {
        // Looks the fragment up by the same video tag, and does nothing when none is attached. A
        // pause first copies mOverrideControls into the fragment, so the fragment sees the
        // holder's current flag.
        try {
            Fragment fragment = mFragManager.findFragmentByTag(PeltatoUtils.getVideoTag(itemView));
            if (fragment instanceof Fragment_BrightCovePlayer) {
                Fragment_BrightCovePlayer brightCovePlayer = (Fragment_BrightCovePlayer) fragment;
                if (playVideo) {
                    brightCovePlayer.playVideo(false);
                } else {
                    //Will pause the video
                    brightCovePlayer.mOverrideControls = mOverrideControls;
                    brightCovePlayer.pauseVideo(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a live player fragment, the holder keeps showing the player page and skips every reset,
     * including clearing the callbacks. Otherwise views and tags are cleared so the next bind
     * starts from defaults.
     */
    @Override
    public void recycleViewHolder() {
        //We first need to check if there is a video fragment running
        try {
            Fragment fragment = mFragManager.findFragmentByTag(PeltatoUtils.getVideoTag(itemView));
            if (fragment instanceof Fragment_BrightCovePlayer) {
                //A video is currently active so we keep showing it
                changeViewFlipperChild(1);
            } else {
                super.recycleViewHolder();

                if (mSectionLogoIV != null) {
                    mSectionLogoIV.setVisibility(View.GONE);
                }

                if (mTitleTV != null && !TextUtils.isEmpty(mTitleTV.getText())) {
                    mTitleTV.setText("");
                }

                if (mImageContainer != null) {
                    // With these tags cleared, a tap before the next bind neither starts a video
                    // nor forwards a model in loadVideo.
                    mImageContainer.setTag(R.id.tag_metaItem, null);
                    mImageContainer.setTag(R.id.tag_metaParent, (MyApplication.StubOrigin) null);
                }

                if (mImageView != null) {
                    // Cancelling pending image work stops an old load from landing in the view
                    // after reuse.
                    ImageHandler.getInstance().cancelWork(mImageView);
                    mImageView.setImageResource(R.drawable.placeholder);
                    mImageView.setTag(null);
                }

                if (mPlayBtn != null) {
                    mPlayBtn.setVisibility(View.GONE);
                }

                if (mAuthorPlusIV != null) {
                    mAuthorPlusIV.setImageDrawable(null);
                }

                if (mByAuthorTV != null && !TextUtils.isEmpty(mByAuthorTV.getText())) {
                    mByAuthorTV.setText("");
                }

                if (mSectionNameTV != null && !TextUtils.isEmpty(mSectionNameTV.getText())) {
                    mSectionNameTV.setText("");
                }

                if (mTimeTV != null && !TextUtils.isEmpty(mTimeTV.getText())) {
                    mTimeTV.setText("");
                }

                if (mGalleryArticleContainer != null) {
                    mGalleryArticleContainer.setVisibility(View.GONE);
                }

                if (mNumberTV != null && !TextUtils.isEmpty(mNumberTV.getText())) {
                    mNumberTV.setText("0");
                }

                if (playerView != null) {
                    // The null tag makes any playVideoAnimation run still pending skip. The
                    // players are stopped but not released, so they stay usable for the next bind.
                    playerView.setTag(R.id.tag_metaItem, null);
                }

                if (player != null) {
                    player.stop();
                }

                if (playerHLSSupport != null) {
                    playerHLSSupport.stop();
                }

                if (mSportsScoreVH != null) {
                    mSportsScoreVH.recycleViewHolder();
                    mSportsScoreVH.itemView.setVisibility(View.GONE);
                }

                if (mCollageView != null) {
                    mCollageView.reset();
                }

                // The callbacks and the click listener are dropped, so a recycled holder no longer
                // reports to its previous owner.
                mVideoZoomLevel = null;
                mVideoClickedStatus = null;
                mOnClickListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
