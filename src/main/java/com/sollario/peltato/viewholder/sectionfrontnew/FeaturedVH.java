/*
 * Binds a featured section-front card: summary, section label, accent colour, a media badge, the
 * play button, either a still image or a muted looping animation, and up to three related-article
 * rows. The constructor looks up the views and builds two muted, repeat-all ExoPlayer instances,
 * one plain and one with an HLS media source factory. Bind picks between them by whether the
 * animation URL contains "m3u8". Bind reads the public flags (labeltitle, accentColor,
 * preventHide, persistentFailedImage, noImages), so callers set them before binding.
 * recycleViewHolder cancels image work, stops both players and clears the click-routing tags.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.DefaultHlsDataSourceFactory;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.ui.PlayerView;

import com.sollario.images.ImageHandler;
import com.sollario.peltato.R;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoArticleModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.models.WeblinkModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.FeaturedArticleRelatedVH;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Extends ArticleSimpleVH, whose bind runs first here; titleTV, saveBtn, shareBtn,
 * mOnClickListener, mHandler, mIsVisible, myApplication, loadImage and hideShowImageView are used
 * here but not declared in this class.
 */
public class FeaturedVH extends ArticleSimpleVH {
    /**
     * Holds only the related-row holder created last; every bind replaces it with new instances,
     * one per shown row.
     */
    FeaturedArticleRelatedVH articleRelatedVH;

    /**
     * Related row views and their heading; the related block at the end of bind hides all four
     * before deciding which to show.
     */
    private View related1;
    private View related2;
    private View related3;
    private View relatedHeading;

    /**
     * Filled by checkForRelatedArticles from relatedMedia indexes 0, 1 and 2; null means the list
     * had no entry at that index.
     */
    private StubModel relatedStub1;
    private StubModel relatedStub2;
    private StubModel relatedStub3;

    private TextView breakingTV;
    private TextView mSubtitleTV;
    private TextView titleSingleLineTV;


    private TextView summaryTV;
    private TextView sectionTV;
    private View keyLine;
    /**
     * When true, bind clears the image URL and takes the no-image layout, and it passes
     * imageContainer as the container view even if preventHide or persistentFailedImage is set.
     */
    public boolean noImages;

    private View containerLeft;
    private View mPlayBtnContainer;
    private ImageView mPlayBtn;
    private View mSideBar;
    private View imageActionContainer;
    private TextView imageActionTV;
    private ImageView imageActionIV;
    private View gradientOverlay;
    /**
     * Shown upper-cased in breakingTV, only on extra-large tablets and only when not empty.
     */
    public String labeltitle;
    private View imageContainer;
    /**
     * Bind prepends "#" when missing, so "ff0000" becomes "#ff0000". Because the field keeps its
     * value across binds, the prefix is added only once. The colour is applied only if
     * PeltatoUtils.isValidColor accepts it.
     */
    public String accentColor = "#000000";
    /**
     * Bind sets this to true before calling getImageUrl, so the large image path is preferred from
     * the first bind on.
     */
    public boolean loadLargeImages = false;
    /**
     * When this or persistentFailedImage is true, bind passes null instead of imageContainer as
     * the container view to loadImage and hideShowImageView.
     */
    public boolean preventHide = false;
    public boolean persistentFailedImage;
    ImageView imageIV;
    PlayerView playerView;
    /**
     * Plain player for animations whose URL does not contain "m3u8"; muted and set to repeat all
     * in the constructor.
     */
    protected ExoPlayer player;
    /**
     * Player built with an HlsMediaSource.Factory over DefaultHttpDataSource, used for "m3u8"
     * animation URLs.
     */
    protected ExoPlayer playerHLSSupport;
    private View layout_greydivider;

    /**
     * Click handler for video targets; it decides between a whole-card click and a tagged video
     * click by whether tag_metaParent is set.
     */
    protected View.OnClickListener mVideoArticleClickListener;

    /**
     * All lookups and player setup share one try block, so an exception leaves every later field
     * null. Bind checks most views for null before using them.
     */
    public FeaturedVH(View v, View.OnClickListener clickListener, View.OnClickListener saveClickListener, View.OnClickListener shareClickListener) {
        super(v, clickListener, saveClickListener, shareClickListener);
        try {
            breakingTV = v.findViewById(R.id.layout_textview_breaking);
            summaryTV = v.findViewById(R.id.layout_textview_description);
            mSubtitleTV = v.findViewById(R.id.layout_textview_subtitle);
            titleSingleLineTV = v.findViewById(R.id.layout_textview_title_single_line);
            sectionTV = v.findViewById(R.id.layout_textview_section);
            keyLine = v.findViewById(R.id.layout_featured_keyline);
            containerLeft = v.findViewById(R.id.layout_container_left);
            imageContainer = v.findViewById(R.id.layout_imageview_container);
            imageIV = v.findViewById(R.id.layout_imageview);
            mPlayBtnContainer = v.findViewById(R.id.layout_playbtn_container);
            mPlayBtn = v.findViewById(R.id.layout_playbtn);
            mSideBar = v.findViewById(R.id.layout_sidebar);
            imageActionContainer = v.findViewById(R.id.layout_videodetails);
            imageActionTV = v.findViewById(R.id.layout_textview_action);
            imageActionIV = v.findViewById(R.id.layout_imageview_action);
            gradientOverlay = v.findViewById(R.id.layout_gradient_overlay);
            playerView = v.findViewById(R.id.sectionfront_playerview);
            relatedHeading = v.findViewById(R.id.layout_related_heading);
            related1 = v.findViewById(R.id.layout_rowrelated1);
            related2 = v.findViewById(R.id.layout_rowrelated2);
            related3 = v.findViewById(R.id.layout_rowrelated3);
            // Repeat-all plus volume 0 gives a silent looping clip, the same setup as the HLS
            // player below.
            player = new ExoPlayer.Builder(v.getContext()).build();
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            player.setVolume(0);
            playerHLSSupport = new ExoPlayer.Builder(v.getContext())
                    .setMediaSourceFactory(new HlsMediaSource.Factory(new DefaultHlsDataSourceFactory(new DefaultHttpDataSource.Factory())))
                    .build();
            playerHLSSupport.setRepeatMode(Player.REPEAT_MODE_ALL);
            playerHLSSupport.setVolume(0);
            layout_greydivider = v.findViewById(R.id.layout_rowdivider1);

            // With no tag_metaParent, for example after recycleViewHolder cleared it, the click
            // falls back to the whole item view. Otherwise it goes to mOnClickListener with the
            // tagged view, which carries the card, a VideoModel and the position.
            mVideoArticleClickListener = view -> {
                if (view.getTag(R.id.tag_metaParent) == null) {
                    v.performClick();
                } else {
                    mOnClickListener.onClick(view);
                }
            };

        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Delegates with an empty lastUpdated, so the subtitle is set to empty text.
     */
    @Override
    public void bindDataToViewHolder(Object item, int position) {
        bindDataToViewHolder(item, position, "");
    }

    /**
     * Only SectionFrontItemModuleNew items get this binding; other items get only the superclass
     * bind. Everything runs in one try, so an exception midway leaves later parts of the card as
     * the previous bind left them.
     */
    @Override
    public void bindDataToViewHolder(Object item, int position, String lastUpdated) {
        super.bindDataToViewHolder(item, position);
        try {
            if (item instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew cardModel = (SectionFrontItemModuleNew) item;
                // A card flagged hasNativo hides the grey divider.
                if(cardModel.hasNativo) {
                    if(layout_greydivider != null) {
                        layout_greydivider.setVisibility(View.GONE);
                    }
                }
                StubModel model = cardModel.stubModel;
                // Density converts dp to pixels below; adding 0.5f before the int cast rounds to
                // the nearest pixel.
                float scale = myApplication.getResources().getDisplayMetrics().density;
                int textColStringId = cardModel.textColour;
                Context context = itemView.getContext();
                int textColour = ContextCompat.getColor(context, R.color.red_breaking_news_new);
                int textColourBreaking = myApplication.getResources().getColor(R.color.red_breaking_news_new);

                // Must run before the related block at the end of bind, which reads relatedStub1
                // to relatedStub3.
                checkForRelatedArticles(model);

                // Set before getImageUrl below, which reads it to choose the path order.
                loadLargeImages = true;

                if (!accentColor.startsWith("#")) {
                    accentColor = "#" + accentColor;
                }

                // Color.parseColor throws IllegalArgumentException on bad input. The inner catch
                // keeps that from skipping the rest of bind. Keyline and sidebar share the label's
                // colour.
                if(DeviceUtils.isXLargeTablet(context)) {
                    if (!TextUtils.isEmpty(labeltitle)) {
                        if (breakingTV != null) {
                            breakingTV.setText(labeltitle.toUpperCase());
                            breakingTV.setVisibility(View.VISIBLE);
                            try {
                                if(PeltatoUtils.isValidColor(accentColor)) {
                                    breakingTV.setTextColor(Color.parseColor(accentColor));
                                    if(mSideBar != null) {
                                        mSideBar.setBackgroundColor(Color.parseColor(accentColor));
                                    }
                                    if(keyLine != null) {
                                        keyLine.setBackgroundColor(Color.parseColor(accentColor));
                                    }
                                }
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                        }
                    }
                }

                if (mSubtitleTV != null) {
                    mSubtitleTV.setText(lastUpdated);
                }

                if (summaryTV != null) {
                    String summary = model.summary;
                    summaryTV.setText(summary);
                    summaryTV.setVisibility(View.VISIBLE);
                }

                // Computed before the badge and play-button logic, but used only in the image
                // section further down, after noImages may have cleared it.
                String imageUrl = getImageUrl(model);

                //Check for visibility of video overlay and for video icon/time display
                if (imageActionContainer != null) {
                    // Photo stubs show gallerysize as given, with the photos icon; an empty size
                    // hides only the text and keeps the container visible.
                    if (model instanceof PhotoStubModel) {
                        imageActionContainer.setVisibility(View.VISIBLE);
                        String mediaCountStr = ((PhotoStubModel) model).gallerysize;
                        if (imageActionTV != null) {
                            if (!TextUtils.isEmpty(mediaCountStr)) {
                                imageActionTV.setText(mediaCountStr);
                                imageActionTV.setVisibility(View.VISIBLE);
                            } else {
                                imageActionTV.setVisibility(View.GONE);
                            }
                        }

                        if (imageActionIV != null) {
                            imageActionIV.setImageResource(R.drawable.ic_tab_photos);
                        }
                    } else if ((model instanceof VideoModel) || (model instanceof VideoArticleModel) || (model instanceof WeblinkModel)) {
                        imageActionContainer.setVisibility(View.VISIBLE);
                        long duration;
                        if (model instanceof VideoModel) {
                            duration = parseDuration(((VideoModel) model).duration);
                        } else if (model instanceof WeblinkModel) {
                            duration = ((WeblinkModel) model).duration;
                        } else {
                            duration = parseDuration(((VideoArticleModel) model).duration);
                        }

                        if (imageActionTV != null) {
                            // -1 hides the text, 0 shows "00:00", and any other value is split
                            // into whole minutes and leftover seconds.
                            if (duration != -1) {
                                if(duration == 0) {
                                    imageActionTV.setText("00:00");
                                } else {
                                    // Example: 125000 ms gives toMinutes 2 and toSeconds 125 minus
                                    // 120, which is 5. The pair (2, 5) goes to the
                                    // format_articleStub_duration string with Locale.US.
                                    imageActionTV.setText(String.format(Locale.US, itemView.getResources().getString(R.string.format_articleStub_duration), TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
                                }
                                imageActionTV.setVisibility(View.VISIBLE);
                            } else {
                                imageActionTV.setVisibility(View.GONE);
                            }
                        }

                        if (imageActionIV != null) {
                            imageActionIV.setImageResource(R.drawable.ic_time);
                        }
                    } else {
                        imageActionContainer.setVisibility(View.GONE);
                    }
                }


                if (mPlayBtn != null && mPlayBtnContainer != null) {

                    // A weblink counts as video only when it has a relatedVideo, and every case
                    // needs an image. If imageContainer is null, the play button's visibility is
                    // left as it was.
                    if (((model instanceof VideoModel) || (model instanceof VideoArticleModel) || (model instanceof WeblinkModel && ((WeblinkModel)model).relatedVideo != null)) && model.image != null) {
                        if (imageContainer != null) {
                            // Live video gets the breaking-news colour behind the image, with 18dp
                            // top and bottom and 28dp left and right. At density 2.0 that is 36 px
                            // and 56 px. Other videos get transparent and 0 px, which undoes a
                            // live card bound earlier in this holder.
                            if(model.contentType.equals(ParserConsts.PeltatoContentType.LIVEVIDEO)) {

                                int pad = (int) ((18 * scale) + 0.5f);
                                int pad2 = (int) ((28 * scale) + 0.5f);

                                imageContainer.setBackgroundColor(textColourBreaking);

                                imageContainer.setPadding(pad2, pad, pad2, pad);
                            } else {

                                int pad = (int) ((0 * scale) + 0.5f);

                                imageContainer.setBackgroundColor(Color.TRANSPARENT);

                                imageContainer.setPadding(pad, pad, pad, pad);
                            }

                            mPlayBtnContainer.setVisibility(View.VISIBLE);
                            mPlayBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_new));
                            mPlayBtn.setVisibility(View.VISIBLE);

                            // Clearing the filter when labelColor is empty or invalid drops a tint
                            // left by a previous card.
                            if(!TextUtils.isEmpty(model.labelColor) && PeltatoUtils.isValidColor(model.labelColor)) {
                                mPlayBtn.setColorFilter(Color.parseColor(model.labelColor));
                            } else {
                                mPlayBtn.clearColorFilter();
                            }

                            if (gradientOverlay != null) {
                                gradientOverlay.setVisibility(View.VISIBLE);
                            }

                            // Picks the click target: a weblink with relatedVideo uses the play
                            // button container, and a VideoArticleModel uses the whole image
                            // container. A plain VideoModel gets neither, so no listener is
                            // attached here.
                            VideoArticleModel standardVideo = null;
                            View targetImage = null;

                            if(model instanceof WeblinkModel && ((WeblinkModel)model).relatedVideo != null) {
                                standardVideo = new VideoArticleModel((WeblinkModel)model);
                                targetImage = mPlayBtnContainer;
                            }

                            if (model instanceof VideoArticleModel) {
                                standardVideo = (VideoArticleModel) model;
                                targetImage = imageContainer;
                            }

                            if (standardVideo != null) {
                                // Both cases are wrapped in a VideoModel, which the click handler
                                // receives through tag_metaItem.
                                VideoModel videoModel = new VideoModel(standardVideo);

                                if (targetImage != null) {
                                    // tag_metaParent also decides the route in
                                    // mVideoArticleClickListener; recycleViewHolder clears it on
                                    // both possible targets.
                                    targetImage.setTag(R.id.tag_metaParent, cardModel);
                                    targetImage.setTag(R.id.tag_metaItem, videoModel);
                                    targetImage.setTag(R.id.tag_metaPosition, position);
                                    targetImage.setOnClickListener(mVideoArticleClickListener);
                                }
                            }
                        }
                    } else {
                        // Non-video cards, and video cards with no image, hide the play button and
                        // gradient.
                        mPlayBtnContainer.setVisibility(View.GONE);
                        if(mPlayBtn != null) {
                            mPlayBtn.setVisibility(View.GONE);
                        }
                        if(gradientOverlay != null) {
                            gradientOverlay.setVisibility(View.GONE);
                        }
                    }
                }

                if (sectionTV != null) {
                    String section = "";
                    int visibility = View.GONE;

                    if (!TextUtils.isEmpty(model.sectionName)) {
                        section = model.sectionName;
                        visibility = View.VISIBLE;
                    }

                    // Locale.ENGLISH keeps the upper-casing the same whatever the device locale.
                    // An empty section name sets empty text and GONE.
                    sectionTV.setText(section.toUpperCase(Locale.ENGLISH));
                    sectionTV.setVisibility(visibility);
                }


                if (imageIV != null) {
                    // Container choice: imageContainer by default, null if preventHide or
                    // persistentFailedImage is set, and back to imageContainer with an empty URL
                    // when noImages is set. Example: noImages and preventHide both true give
                    // imageContainer and the no-image branch.
                    View view = imageContainer;

                    if(preventHide) {
                        view = null;
                    }
                    if(persistentFailedImage) {
                        view = null;
                    }

                    if (noImages) {
                        imageUrl = "";
                        view = imageContainer;
                    }

                    if (!TextUtils.isEmpty(imageUrl)) {
                        loadImage(imageUrl, imageIV, view);

                        // A reused holder gets back the layout's column, title and buttons that
                        // the no-image branch below changes.
                        if(DeviceUtils.isXLargeTablet(context)) {
                            // Width 0 undoes the MATCH_PARENT that the no-image branch sets. The
                            // cast assumes containerLeft sits in a LinearLayout.
                            LinearLayout.LayoutParams containerLeftParams = (LinearLayout.LayoutParams) containerLeft.getLayoutParams();
                            containerLeftParams.width = 0;
                            containerLeft.setLayoutParams(containerLeftParams);
                            titleTV.setVisibility(View.VISIBLE);
                            titleSingleLineTV.setText("");
                        }

                        saveBtn.setVisibility(View.VISIBLE);
                        shareBtn.setVisibility(View.VISIBLE);
                    } else {
                        // On tablets the left column goes full width and the title moves to the
                        // single-line view. The badge, summary, save and share buttons are hidden,
                        // overriding the visibility set earlier in this bind.
                        hideShowImageView(false, view, false);

                        if(DeviceUtils.isXLargeTablet(context)) {
                            LinearLayout.LayoutParams containerLeftParams = (LinearLayout.LayoutParams) containerLeft.getLayoutParams();
                            containerLeftParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            containerLeft.setLayoutParams(containerLeftParams);
                            titleTV.setVisibility(View.GONE);
                            titleSingleLineTV.setText(model.title);
                            titleSingleLineTV.setVisibility(View.VISIBLE);
                        }

                        imageIV.setVisibility(View.GONE);
                        imageContainer.setVisibility(View.GONE);
                        imageActionContainer.setVisibility(View.GONE);
                        summaryTV.setVisibility(View.GONE);

                        saveBtn.setVisibility(View.GONE);
                        shareBtn.setVisibility(View.GONE);
                    }

                    //Check if there is any animation for this item - if there is then load and play it
                    if (NetworkUtils.isConnected(context) && playerView != null && model.image != null && !TextUtils.isEmpty(model.image.animation) && mIsVisible) {

                        playerView.setVisibility(View.VISIBLE);

                        String animation = model.image.animation;
                        playerView.clearFocus();
                        final Uri uri = Uri.parse(animation);

                        // Posted to mHandler, so player setup runs after bind returns. imageIV
                        // becomes INVISIBLE, keeping its space, only once a player is attached.
                        mHandler.post(() -> {
                            // A URL containing "m3u8" goes to the HLS player with MIME type
                            // application/x-mpegURL set explicitly; a URL ending in ".mp4" goes to
                            // the plain player.
                            if(!animation.contains("m3u8")) {
                                playerView.setPlayer(player);
                                playerView.setUseController(false);

                                MediaItem mediaItem = MediaItem.fromUri(uri);
                                player.setMediaItem(mediaItem);
                                player.prepare();

                                // Connectivity is checked again when the posted task runs; if
                                // offline, the item is prepared but not played.
                                if (NetworkUtils.isConnected(playerView.getContext())) {
                                    player.play();
                                }
                            } else {
                                playerView.setPlayer(playerHLSSupport);
                                playerView.setUseController(false);

                                MediaItem mediaItem = new MediaItem.Builder()
                                        .setUri(animation)
                                        .setMimeType("application/x-mpegURL")
                                        .build();

                                playerHLSSupport.setMediaItem(mediaItem);
                                playerHLSSupport.prepare();

                                if (NetworkUtils.isConnected(playerView.getContext())) {
                                    playerHLSSupport.play();
                                }
                            }

                            if (imageIV != null) {
                                imageIV.setVisibility(View.INVISIBLE);
                            }
                        });
                    } else {
                        if (imageIV != null) {
                            imageIV.setVisibility(View.VISIBLE);
                        }

                        // stop() keeps both player instances built, so a later bind can set a new
                        // item and prepare again.
                        if (playerView != null) {
                            playerView.setVisibility(View.GONE);
                            try {
                                if (player != null && player.isPlaying()) {
                                    player.stop();
                                }

                                if (playerHLSSupport != null && playerHLSSupport.isPlaying()) {
                                    playerHLSSupport.stop();
                                }

                            } catch(Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                // Related rows fill in a chain. The second is bound only if the first exists, and
                // the third only if the second exists. Each row gets a new
                // FeaturedArticleRelatedVH bound to the same card with index 0, 1 or 2. The rows
                // of a card bound before are hidden first.
                if(related1 != null) {
                    // Assumes the heading and the other two rows exist whenever related1 does.
                    relatedHeading.setVisibility(View.GONE);
                    related1.setVisibility(View.GONE);
                    related2.setVisibility(View.GONE);
                    related3.setVisibility(View.GONE);
                }
                if(relatedStub1 != null  && related1 != null) {

                    articleRelatedVH = new FeaturedArticleRelatedVH(related1, mOnClickListener, null, null);
                    articleRelatedVH.bindDataToViewHolder(cardModel, 0);
                    related1.setVisibility(View.VISIBLE);
                    relatedHeading.setVisibility(View.VISIBLE);

                    if(relatedStub2 != null) {
                        articleRelatedVH = new FeaturedArticleRelatedVH(related2, mOnClickListener, null, null);
                        articleRelatedVH.bindDataToViewHolder(cardModel, 1);
                        related2.setVisibility(View.VISIBLE);

                        if(relatedStub3 != null) {
                            articleRelatedVH = new FeaturedArticleRelatedVH(related3, mOnClickListener, null, null);
                            articleRelatedVH.bindDataToViewHolder(cardModel, 2);
                            related3.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Resets state that bind changes: it cancels ImageHandler work for imageIV before showing the
     * placeholder and clearing its tag. It also restores imageContainer to VISIBLE after the
     * no-image branch's GONE, and stops whichever player is playing.
     */
    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        try {
            if (imageIV != null) {

                ImageHandler.getInstance().cancelWork(imageIV);
                imageIV.setImageResource(R.drawable.placeholder);
                imageIV.setTag(null);
            }

            if (mPlayBtnContainer != null) {
                mPlayBtnContainer.setVisibility(View.GONE);
            }

            if (mPlayBtn != null) {
                mPlayBtn.setVisibility(View.GONE);
            }

            if (imageContainer != null) {
                imageContainer.setVisibility(View.VISIBLE);
            }

            // Text is cleared only when non-empty.
            if (summaryTV != null && !TextUtils.isEmpty(summaryTV.getText())) {
                summaryTV.setText("");
            }

            if (sectionTV != null && !TextUtils.isEmpty(sectionTV.getText())) {
                sectionTV.setText("");
            }

            if (imageActionContainer != null) {
                imageActionContainer.setVisibility(View.GONE);
            }

            try {

                if (player != null && player.isPlaying()) {
                    player.stop();
                }

                if (playerHLSSupport != null && playerHLSSupport.isPlaying()) {
                    playerHLSSupport.stop();
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }

            // Clears the click-routing tags so recycled views do not carry the previous
            // card.
            itemView.setTag(R.id.tag_metaParent, null);
            if (imageContainer != null) {
                imageContainer.setTag(R.id.tag_metaParent, null);
            }
            if (mPlayBtnContainer != null) {
                mPlayBtnContainer.setTag(R.id.tag_metaParent, null);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * With loadLargeImages, the order is large, then regular, then small; without it, regular,
     * then large, then small. With no image the result is "". If image_path_small is null the
     * result can be null, which bind's TextUtils.isEmpty check treats as empty.
     */
    private String getImageUrl(StubModel model) {
        String imageUrl = "";
        try {
            if (model.image != null) {
                if(loadLargeImages) {
                    imageUrl = model.image.image_path_large;

                    if(TextUtils.isEmpty(imageUrl)) {
                        imageUrl = model.image.image_path;
                    }
                } else {
                    imageUrl = model.image.image_path;

                    if(TextUtils.isEmpty(imageUrl)) {
                        imageUrl = model.image.image_path_large;
                    }
                }

                if(TextUtils.isEmpty(imageUrl)) {
                    imageUrl = model.image.image_path_small;
                }
            }

        } catch (Exception error) {
            error.printStackTrace();
        }
        return imageUrl;
    }

    /**
     * Non-numeric or null input gives -1, for example "1:30" becomes -1 and "90000" becomes 90000.
     * Bind formats the result as milliseconds.
     */
    private long parseDuration(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException error) {
            return -1;
        }
    }

    /**
     * Clears all three stubs first, so a card with fewer related items doesn't keep stubs from the
     * previous card. Entries past index 2 are ignored: five entries fill stubs from indexes 0, 1
     * and 2. A null model throws inside the try, which catches it and leaves all three null.
     */
    private void checkForRelatedArticles(StubModel model) {
        relatedStub1 = null;
        relatedStub2 = null;
        relatedStub3 = null;
        try {
            if(model.relatedMedia != null && model.relatedMedia.size() > 0) {
                int size = model.relatedMedia.size();

                for (int i = 0; i < size; i++) {
                    switch (i) {
                        case 0:
                            relatedStub1 = model.relatedMedia.get(i);
                            break;
                        case 1:
                            relatedStub2 = model.relatedMedia.get(i);
                            break;
                        case 2:
                            relatedStub3 = model.relatedMedia.get(i);
                            break;
                    }
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
