/*
 * Binds a section-front content item onto a card view: the label and its bar, the subtitle,
 * summary, section name, paywall badges, the image or a looping muted animation, the play button,
 * and the duration or gallery count. The constructor looks up optional child views and builds two
 * silent, repeating players. bindDataToViewHolder then reads the item's stub model and public
 * flags such as loadLargeImages, noImages and preventHide, so these flags must be set before
 * binding to take effect. Views missing from a layout are null, and their steps are skipped.
 * recycleViewHolder cancels image loads, clears tags and texts and stops playback so the holder
 * can be bound again.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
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
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.utilities.NetworkUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Extends the simpler article holder, which supplies titleTV, timeTV, mOnClickListener, mHandler,
 * mIsVisible, myApplication and the image helpers called here.
 */
public class ArticleVH extends ArticleSimpleVH {

    /**
     * Per-holder switches that are read at bind time. loadLargeImages picks the large-first URL
     * order in getImageUrl. persistentFailedImage and preventHide stop the image container from
     * being passed on for hiding. noImages blanks the image URL and passes the container anyway.
     * mBreakingColourWhite, or isSpecialReportVideoImage when a module is present, turns the label
     * and bar white.
     */
    public boolean loadLargeImages, persistentFailedImage, isSpecialReportVideoImage, isSpecialReportVideoBar, mBreakingColourWhite, noImages;
    public boolean preventHide = false;

    protected ImageView labelLogo;
    protected TextView breakingTV;
    protected TextView breakingLiveTV;
    protected TextView summaryTV;
    protected TextView mSubtitleTV;
    protected TextView sectionTV;
    protected View imageContainer;
    protected ImageView imageIV;
    private ImageView playBtn;
    protected View imageActionContainer;
    protected TextView imageActionTV;
    private ImageView imageActionIV;
    protected View playBtnContainer;
    PlayerView playerView;
    /**
     * Two muted, looping players for animated previews. player handles progressive URLs, and
     * playerHLSSupport is built with an HLS source factory for m3u8 streams. Each is created once
     * per holder and reused on every bind.
     */
    protected ExoPlayer player,playerHLSSupport;
    protected View barView;
    private ImageView paywallIconIV;
    protected TextView paywallTextTV;
    private ImageView specialVideoPaywallIconIV;
    protected TextView specialVideoPaywallTextTV;
    protected View gradientOverlay;
    protected View.OnClickListener mVideoArticleClickListener;
    public Button mWatchNowBtn,mMoreInfoBtn;

    public ArticleVH(View view, View.OnClickListener mainClickListener, View.OnClickListener secondaryClickListener, View.OnClickListener tertiaryClickListener) {
        super(view, mainClickListener, secondaryClickListener, tertiaryClickListener);
        try {
            labelLogo = view.findViewById(R.id.layout_imageview_labellogo);
            breakingTV = view.findViewById(R.id.layout_textview_breaking);
            breakingLiveTV = view.findViewById(R.id.layout_textview_breaking_live);
            summaryTV = view.findViewById(R.id.layout_textview_description);
            mSubtitleTV = view.findViewById(R.id.layout_textview_subtitle);
            sectionTV = view.findViewById(R.id.layout_textview_section);
            imageContainer = view.findViewById(R.id.layout_imageview_container);
            imageIV = view.findViewById(R.id.layout_imageview);
            playBtn = view.findViewById(R.id.layout_playbtn);
            imageActionContainer = view.findViewById(R.id.layout_videodetails);
            imageActionTV = view.findViewById(R.id.layout_textview_action);
            imageActionIV = view.findViewById(R.id.layout_imageview_action);
            playBtnContainer = view.findViewById(R.id.layout_playbtn_container);
            playerView = view.findViewById(R.id.sectionfront_playerview);

            // Volume zero and repeat-all make the preview a silent loop; the HLS player below gets
            // the same settings.
            player = new ExoPlayer.Builder(view.getContext()).build();
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            player.setVolume(0);
            playerHLSSupport = new ExoPlayer.Builder(view.getContext()).setMediaSourceFactory(new HlsMediaSource.Factory(new DefaultHlsDataSourceFactory(
                    new DefaultHttpDataSource.Factory()
            ))).build();
            playerHLSSupport.setRepeatMode(Player.REPEAT_MODE_ALL);
            playerHLSSupport.setVolume(0);

            barView = view.findViewById(R.id.layout_bar);
            paywallIconIV = view.findViewById(R.id.layout_textview_paywall_icon);
            paywallTextTV = view.findViewById(R.id.layout_textview_paywall_text);
            specialVideoPaywallIconIV = view.findViewById(R.id.layout_textview_paywall_icon_special_video);
            specialVideoPaywallTextTV = view.findViewById(R.id.layout_textview_paywall_text_special_video);
            gradientOverlay = view.findViewById(R.id.layout_gradient_overlay);
            // Routes clicks on the video target views. If the view has no tag_metaParent tag, as
            // after recycling clears it on the image container, the click goes to the whole item
            // view through performClick. Once bind has tagged the view with item, video model and
            // position, the shared listener receives the tapped view itself so it can read those
            // tags.
            mVideoArticleClickListener = clickedView -> {
                if(clickedView.getTag(R.id.tag_metaParent) == null) {
                    view.performClick();
                }
                else {
                    mOnClickListener.onClick(clickedView);
                }
            };
            mWatchNowBtn= view.findViewById(R.id.layout_btn_watch_now);
            mMoreInfoBtn= view.findViewById(R.id.layout_btn_more_info);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object data, int position) {
        // An empty subtitle makes the three-argument bind hide the subtitle view.
        bindDataToViewHolder(data, position, "");
    }

    @Override
    public void bindDataToViewHolder(Object data, int position, String subtitle) {
        // The base class binds its own views first. Everything below runs only for
        // SectionFrontItemModuleNew data; any other type leaves these extra views as they were.
        super.bindDataToViewHolder(data, position);
        try {
            if (data instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew itemModel = (SectionFrontItemModuleNew) data;
                ModuleModel moduleModel = itemModel.moduleModel;
                //Get the content item
                StubModel stubModel = getStubModel(itemModel);
                int color, breakingLabelColour;
                int textColour = itemModel.textColour;

                Context context = itemView.getContext();
                // Density converts the dp paddings used for live video below into pixels.
                float scale = myApplication.getResources().getDisplayMetrics().density;
                // Both colours start as the breaking-news red, and a valid labelColor replaces
                // both. They then diverge: color may be forced to white for the label and bar,
                // while breakingLabelColour stays as the background of the live video container.
                color = ContextCompat.getColor(context, R.color.red_breaking_news_new);
                breakingLabelColour = myApplication.getResources().getColor(R.color.red_breaking_news_new);
                if (PeltatoUtils.isValidColor(stubModel.labelColor)) {
                    color = Color.parseColor(stubModel.labelColor);
                    breakingLabelColour = Color.parseColor(stubModel.labelColor);
                }

                setTextAlignment(itemModel);

                // Both label views start hidden. For live video the breakingTV field is pointed at
                // the live label view, so the block below writes into that view instead.
                if (breakingLiveTV != null) {
                    breakingTV.setVisibility(View.GONE);
                    breakingLiveTV.setVisibility(View.GONE);
                    if(stubModel.contentType.equals(ParserConsts.PeltatoContentType.LIVEVIDEO))
                        breakingTV = breakingLiveTV;
                }

                if (breakingTV != null) {
                    // The first non-empty value among label, newsLabel and labelText is shown. If
                    // all three are empty, the label and its bar are GONE with empty text.
                    // Uppercasing here uses the default locale, unlike the section name below.
                    String breakingLabel = "";
                    int vis = View.GONE;
                    if (!TextUtils.isEmpty(stubModel.label)) {
                        vis = View.VISIBLE;
                        breakingLabel = stubModel.label;
                    } else if (!TextUtils.isEmpty(stubModel.newsLabel)) {
                        vis = View.VISIBLE;
                        breakingLabel = stubModel.newsLabel;
                    } else if (!TextUtils.isEmpty(stubModel.labelText)) {
                        vis = View.VISIBLE;
                        breakingLabel = stubModel.labelText;
                    }

                    // White overrides both the red default and labelColor, but only for the label
                    // text and bar.
                    if((moduleModel!=null && isSpecialReportVideoImage) || mBreakingColourWhite)
                        color = Color.WHITE;


                    breakingTV.setText(breakingLabel.toUpperCase());
                    breakingTV.setVisibility(vis);
                    breakingTV.setTextColor(color);
                    if (barView != null) {
                        barView.setBackgroundColor(color);
                        barView.setVisibility(vis);
                    }
                }

                if (mSubtitleTV != null) {
                    // An empty or null subtitle hides the view. A non-empty one sets the text and
                    // colour but does not itself make the view visible.
                    if (TextUtils.isEmpty(subtitle)) {
                        mSubtitleTV.setVisibility(View.GONE);
                    } else {
                        mSubtitleTV.setText(subtitle);
                        // -999 marks no custom text colour, so the layout's colour is kept.
                        if (textColour != -999) {
                            mSubtitleTV.setTextColor(textColour);
                        }
                    }
                }

                if (summaryTV != null) {
                    String summary = stubModel.summary;
                    summaryTV.setText(summary);

                    if (textColour != -999) {
                        summaryTV.setTextColor(textColour);
                    }
                }

                // Chosen by getImageUrl; this URL is used only when no animation plays.
                String imgUrl = getImageUrl(stubModel);

                if (imageActionContainer != null) {
                    //check if we're dealing with photos
                    if (stubModel instanceof PhotoStubModel) {
                        // Gallery items show the action row with the gallerysize text, hidden when
                        // that text is empty, and the photos icon.
                        imageActionContainer.setVisibility(View.VISIBLE);
                        PhotoStubModel photostubModel = (PhotoStubModel) stubModel;
                        String gallerysize = photostubModel.gallerysize;
                        if (imageActionTV != null) {
                            if (!TextUtils.isEmpty(gallerysize)) {
                                imageActionTV.setText(gallerysize);
                                imageActionTV.setVisibility(View.VISIBLE);
                            } else {
                                imageActionTV.setVisibility(View.GONE);
                            }
                        }
                        if (imageActionIV != null) {
                            imageActionIV.setImageResource(R.drawable.ic_tab_photos);
                        }
                    }
                    //check if we're dealing with videos
                    else if (stubModel instanceof VideoModel || stubModel instanceof VideoArticleModel) {
                        // Live video shows no duration row.
                        if (stubModel.contentType.equals(ParserConsts.PeltatoContentType.LIVEVIDEO)) {
                            imageActionContainer.setVisibility(View.GONE);
                        } else {
                            imageActionContainer.setVisibility(View.VISIBLE);

                            // Duration is parsed as milliseconds, and only from an all-digit
                            // string; empty, null, the literal "null" or any other characters give
                            // 0. A digit string too long for a long throws, and the outer catch
                            // then stops the rest of the bind.
                            long duration = 0;
                            if(stubModel instanceof VideoModel) {
                                VideoModel videoModel = (VideoModel) stubModel;
                                duration = (!TextUtils.isEmpty(videoModel.duration)&&!videoModel.duration.equalsIgnoreCase("null")&&TextUtils.isDigitsOnly(videoModel.duration)) ? Long.parseLong(videoModel.duration) : 0;
                            }
                            else {
                                VideoArticleModel videoArticleModel = (VideoArticleModel) stubModel;
                                duration = (!TextUtils.isEmpty(videoArticleModel.duration) && TextUtils.isDigitsOnly(videoArticleModel.duration))? Long.parseLong(videoArticleModel.duration) : 0;
                            }

                            if (imageActionTV != null) {
                                if (duration != -1) {
                                    // A zero duration, which also covers unparseable values, shows
                                    // 00:00 rather than hiding the row.
                                    if (duration == 0) {
                                        imageActionTV.setText("00:00");
                                    } else {
                                        // Minutes and leftover seconds go into the resource
                                        // format. For 125000 ms, toMinutes gives 2 and toSeconds
                                        // gives 125, so the seconds are 125 - 120 = 5. Locale.US
                                        // keeps the digits ASCII whatever the device locale.
                                        String time = String.format(Locale.US,
                                                itemView.getResources().getString(R.string.format_articleStub_duration),
                                                TimeUnit.MILLISECONDS.toMinutes(duration),
                                                TimeUnit.MILLISECONDS.toSeconds(duration) -
                                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));

                                        imageActionTV.setText(time);
                                    }
                                    imageActionTV.setVisibility(View.VISIBLE);
                                } else {
                                    imageActionTV.setVisibility(View.GONE);
                                }
                            }

                            if (imageActionIV != null) {
                                imageActionIV.setImageResource(R.drawable.ic_time);
                            }
                        }
                    } else {
                        // Other content types hide the action row.
                        imageActionContainer.setVisibility(View.GONE);
                    }
                }

                if (sectionTV != null) {
                    // The section name is uppercased with Locale.ENGLISH so the result does not
                    // depend on the device locale; an empty name hides the view.
                    int sectionVis = View.GONE;
                    String sectionString = "";
                    if (!TextUtils.isEmpty(stubModel.sectionName)) {
                        sectionVis = View.VISIBLE;
                        sectionString = stubModel.sectionName;
                    }

                    sectionTV.setText(sectionString.toUpperCase(Locale.ENGLISH));
                    sectionTV.setVisibility(sectionVis);
                }

                //Paywall
                bindPaywall(stubModel, paywallTextTV, paywallIconIV, true);
                // The main paywall badge is shown. The special-video badge gets the same text and
                // colour but stays INVISIBLE with its icon GONE, which keeps its space in the
                // layout.
                bindPaywall(stubModel, specialVideoPaywallTextTV, specialVideoPaywallIconIV, false);

                if (imageIV != null) {

                    // The animation plays only when the device is connected, a player view exists,
                    // the image has an animation URL and the holder is marked visible; otherwise
                    // the static image path runs.
                    if( NetworkUtils.isConnected(context) && playerView!= null && stubModel.image != null && !TextUtils.isEmpty(stubModel.image.animation) && mIsVisible){
                        playerView.setVisibility(View.VISIBLE);
                        String url = stubModel.image.animation;
                        playerView.clearFocus();
                        Uri uri = Uri.parse(url);

                        // Player setup is posted to mHandler rather than run inline. Connectivity
                        // is checked again when it runs, so a prepared item stays unplayed if the
                        // network dropped in between.
                        mHandler.post(() -> {
                            try {
                                // A URL containing m3u8 anywhere goes to the HLS player with an
                                // explicit M3U8 MIME type; every other URL goes to the default
                                // player, which infers the format from the URI.
                                if (!url.contains("m3u8")) {
                                    playerView.setPlayer(player);
                                    playerView.setUseController(false);
                                    MediaItem mediaItem = MediaItem.fromUri(uri);
                                    player.setMediaItem(mediaItem);
                                    player.prepare();
                                    if (NetworkUtils.isConnected(playerView.getContext())) {
                                        player.play();
                                    }
                                } else {
                                    playerView.setPlayer(playerHLSSupport);
                                    playerView.setUseController(false);
                                    MediaItem mediaItem = new MediaItem.Builder().setUri(url).setMimeType(MimeTypes.APPLICATION_M3U8).build();

                                    playerHLSSupport.setMediaItem(mediaItem);
                                    playerHLSSupport.prepare();
                                    if (NetworkUtils.isConnected(playerView.getContext())) {
                                        playerHLSSupport.play();
                                    }

                                }
                                // INVISIBLE rather than GONE keeps the image's layout space under
                                // the player.
                                imageIV.setVisibility(View.INVISIBLE);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        });
                    }
                    else{
                        if(playerView!=null)
                            playerView.setVisibility(View.GONE);
                        if(imageIV!=null)
                            imageIV.setVisibility(View.VISIBLE);

                        // The container is handed to the image helpers as the view to hide.
                        // preventHide or persistentFailedImage replace it with null, and noImages
                        // overrides both by clearing the URL and restoring the container. For
                        // example, with preventHide and noImages both true, the URL is empty and
                        // hideShowImageView still receives imageContainer.
                        View toBeHiddenView = imageContainer;
                        //never hide the image container when hiding is prevented
                        if(preventHide) toBeHiddenView = null;
                        if(persistentFailedImage) toBeHiddenView = null;

                        if (noImages) {
                            //don't show image container if no images
                            imgUrl = "";
                            toBeHiddenView = imageContainer;
                        }

                        // An empty URL skips loading and goes straight to hideShowImageView with
                        // false.
                        if (!TextUtils.isEmpty(imgUrl)) {
                            loadImage(imgUrl, imageIV, toBeHiddenView);
                        } else {
                            hideShowImageView(false, toBeHiddenView, false);
                        }
                    }
                }

                if (playBtn != null && playBtnContainer!=null) {
                    // Applies to video stubs and to weblinks with a related video, and only when
                    // the stub has an image. Without imageContainer, nothing in this branch
                    // changes.
                    if ( ((stubModel instanceof VideoModel || stubModel instanceof VideoArticleModel) || (stubModel instanceof WeblinkModel && ((WeblinkModel) stubModel).relatedVideo != null)) && stubModel.image != null) {
                        if(imageContainer!=null){

                            if (stubModel.contentType.equals(ParserConsts.PeltatoContentType.LIVEVIDEO)) {
                                // Live video frames the image with dp padding on the label colour.
                                // At density 2.0, 18 dp becomes (int) 36.5 = 36 px vertically and
                                // 28 dp becomes 56 px horizontally; the +0.5f rounds to the
                                // nearest pixel.
                                int verticalPadding = (int) (18 * scale + 0.5f);
                                int horizontalPadding = (int) (28 * scale + 0.5f);

                                imageContainer.setBackgroundColor(breakingLabelColour);
                                imageContainer.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                            } else {
                                // Non-live items reset the background and padding, because a
                                // reused container may still carry the live framing.
                                imageContainer.setBackgroundColor(Color.TRANSPARENT);
                                imageContainer.setPadding(0,0,0,0);
                            }

                            playBtnContainer.setVisibility(View.VISIBLE);
                            playBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_new));
                            playBtn.setVisibility(View.VISIBLE);

                            // The play icon takes a valid labelColor as its tint; otherwise the
                            // tint is cleared so a previous item's colour does not remain.
                            if(!TextUtils.isEmpty(stubModel.labelColor) && PeltatoUtils.isValidColor(stubModel.labelColor))
                                playBtn.setColorFilter(Color.parseColor(stubModel.labelColor));
                            else{
                                playBtn.clearColorFilter();
                            }

                            if(gradientOverlay!=null)
                                gradientOverlay.setVisibility(View.VISIBLE);

                            //attach the video to the view that should open it
                            VideoArticleModel videoArticleModel = null;
                            // Two cases get a click target here. A weblink with a related video
                            // uses the play button container, with a model wrapped from the
                            // weblink. A VideoArticleModel stub uses the image container. Plain
                            // VideoModel stubs keep whatever listener the view already has, and if
                            // both tests pass, the later one wins.
                            View clickView = null;
                            if(stubModel instanceof WeblinkModel && ((WeblinkModel) stubModel).relatedVideo != null){
                                clickView = playBtnContainer;
                                videoArticleModel = new VideoArticleModel((WeblinkModel) stubModel);
                            }

                            if(stubModel instanceof VideoArticleModel) {
                                clickView = imageContainer;
                                videoArticleModel = (VideoArticleModel) stubModel;
                            }

                            if(videoArticleModel!=null){
                                // The tags give the shared click listener the item, a VideoModel
                                // built from the article, and the position. Setting tag_metaParent
                                // is what makes mVideoArticleClickListener forward to
                                // mOnClickListener instead of clicking the item view.
                                VideoModel videoModel = new VideoModel(videoArticleModel);
                                if(clickView!=null) {
                                    clickView.setTag(R.id.tag_metaParent, itemModel);
                                    clickView.setTag(R.id.tag_metaItem, videoModel);
                                    clickView.setTag(R.id.tag_metaPosition,position);
                                    clickView.setOnClickListener(mVideoArticleClickListener);
                                }
                            }

                        }
                    }
                    else {
                        // Non-video items hide the play button, its container and the gradient.
                        playBtnContainer.setVisibility(View.GONE);
                        if (playBtn != null) playBtn.setVisibility(View.GONE);
                        if (gradientOverlay != null) gradientOverlay.setVisibility(View.GONE);
                    }
                }
                // More-info is toggled only for VideoModel stubs: INVISIBLE when there is no
                // moreModel, VISIBLE otherwise. Other types leave the button as it was last set.
                if(mMoreInfoBtn!=null){
                    if(stubModel instanceof VideoModel){
                        if(stubModel.moreModel == null) {
                            mMoreInfoBtn.setVisibility(View.INVISIBLE);
                        }else {
                            mMoreInfoBtn.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        } catch (Exception ex) {
            // Exceptions anywhere in the bind are printed and swallowed, which leaves the views
            // partly bound.
            ex.printStackTrace();
        }
    }

    /**
     * Applies only to the SpecialReportArticleDetails type, compared by enum name ignoring case.
     * Other types do not reset the alignment, so start alignment set here stays on a reused
     * holder.
     */
    private void setTextAlignment(SectionFrontItemModuleNew itemModel) {
        //set all TextView attributes to align to the start
        if (itemModel != null && itemModel.type.name().equalsIgnoreCase(PeltatoEnums.SectionFrontType.SpecialReportArticleDetails.name())) {
            if(titleTV != null) {
                titleTV.setGravity(Gravity.START);
                titleTV.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            }
            if(summaryTV != null) {
                summaryTV.setGravity(Gravity.START);
                summaryTV.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            }
            if(timeTV != null) {
                timeTV.setGravity(Gravity.START);
                timeTV.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            }
        }
    }

    /**
     * Writes the paywall label text and colour into viewToNotify, and isMain decides VISIBLE
     * versus INVISIBLE. The icon loads only when the label is visible and a paywallIcon URL
     * exists; it is tinted by paywallColor, or the tint is cleared when that colour is 0. A null
     * text view skips the icon too.
     */
    private void bindPaywall(StubModel stubModel, TextView viewToNotify, ImageView paywallIcon, boolean isMain) {
        try {
            if (viewToNotify != null) {
                viewToNotify.setTextColor(stubModel.paywallColor);
                viewToNotify.setText(stubModel.paywallLabelTxt);

                int vis = View.INVISIBLE;

                if(isMain){
                    vis = View.VISIBLE;
                }

                viewToNotify.setVisibility(vis);

                if (paywallIcon != null) {
                    if (TextUtils.isEmpty(stubModel.paywallIcon) || vis != View.VISIBLE) {
                        paywallIcon.setVisibility(View.GONE);
                    }
                    else {
                        loadImage(stubModel.paywallIcon, paywallIcon);

                        if (stubModel.paywallColor != 0)
                            paywallIcon.setColorFilter(stubModel.paywallColor);
                        else
                            paywallIcon.clearColorFilter();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks the first non-empty image path by priority: with loadLargeImages, large, then
     * standard, then small; otherwise standard, list, large, then small. A stub with no image
     * object returns an empty string. If every path is empty, image_path_small is returned as it
     * is, possibly null, which callers test with TextUtils.isEmpty.
     */
    private String getImageUrl(StubModel stubModel) {
        String imgUrl = "";
        try {
            if (stubModel.image != null) {
                if (loadLargeImages) {
                    imgUrl = stubModel.image.image_path_large;
                    if (TextUtils.isEmpty(imgUrl)) {
                        imgUrl = stubModel.image.image_path;
                    }
                } else {
                    imgUrl = stubModel.image.image_path;
                    if (TextUtils.isEmpty(imgUrl)) {
                        imgUrl = stubModel.image.image_path_list;
                        if (TextUtils.isEmpty(imgUrl)) {
                            imgUrl = stubModel.image.image_path_large;
                        }
                    }
                }
                if (TextUtils.isEmpty(imgUrl)) imgUrl = stubModel.image.image_path_small;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return imgUrl;
    }

    @Override
    public void recycleViewHolder() {
        // Base cleanup runs first; each step below is guarded, so a layout that lacks a view is
        // skipped.
        super.recycleViewHolder();
        try {
            if (imageIV != null) {
                // Cancelling pending work before setting the placeholder stops a late result for
                // an earlier item from landing in the reused view.
                ImageHandler.getInstance().cancelWork(imageIV);
                imageIV.setImageResource(R.drawable.placeholder);
                imageIV.setTag(null);
            }

            if (imageContainer != null) {
                // Restores the container's visibility in case bind hid it, and clears
                // tag_metaParent so a still-attached video listener falls back to clicking the
                // item view.
                imageContainer.setVisibility(View.VISIBLE);
                imageContainer.setTag(R.id.tag_metaParent,null);
            }

            if(gradientOverlay!=null)
                gradientOverlay.setVisibility(View.GONE);

            // Texts are cleared only when they hold something.
            if (summaryTV != null && !TextUtils.isEmpty(summaryTV.getText())) {
                summaryTV.setText("");
            }

            if (sectionTV != null && !TextUtils.isEmpty(sectionTV.getText())) {
                sectionTV.setText("");
            }

            if (paywallTextTV != null && !TextUtils.isEmpty(paywallTextTV.getText())) {
                paywallTextTV.setText("");
            }
            if (paywallIconIV != null) {
                ImageHandler.getInstance().cancelWork(paywallIconIV);
                paywallIconIV.setImageResource(0);
                paywallIconIV.setTag(null);
            }
            if (specialVideoPaywallTextTV != null && !TextUtils.isEmpty(specialVideoPaywallTextTV.getText())) {
                specialVideoPaywallTextTV.setText("");
            }
            if (specialVideoPaywallIconIV != null) {
                ImageHandler.getInstance().cancelWork(specialVideoPaywallIconIV);
                specialVideoPaywallIconIV.setImageResource(0);
                specialVideoPaywallTextTV.setTag(null);
            }

            if (imageActionContainer != null)
                imageActionContainer.setVisibility(View.GONE);

            try {
                // A player is stopped only while isPlaying reports true. The players are kept
                // rather than released, because the next bind reuses them.
                if(player!=null && player.isPlaying()){
                    player.stop();
                }
                if(playerHLSSupport!=null && playerHLSSupport.isPlaying()){
                    playerHLSSupport.stop();
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }

            if (labelLogo != null) labelLogo.setVisibility(View.GONE);

            // Clears the item-level parent tag so no stale item stays attached after recycling.
            itemView.setTag(R.id.tag_metaParent,null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the item view's height in pixels by writing into its existing layout params. -1 leaves
     * the height unchanged, and a missing layout params object throws and is caught.
     */
    public void setSpecialViewHeight(int topHeightValue) {
        try {
            if (itemView != null && topHeightValue != -1) {
                itemView.getLayoutParams().height = topHeightValue;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
