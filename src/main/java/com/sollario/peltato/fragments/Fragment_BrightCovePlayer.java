/*
 * Hosts a Brightcove ExoPlayer video view inside a fragment and drives it through a custom
 * VideoControls overlay in place of the stock media controller. Setup runs in a fixed order:
 * onCreateView binds the view and its event emitter, and onActivityCreated reads the launch
 * arguments into a VideoModel, builds the controls, subscribes to player events, decides whether
 * pre-roll adverts apply, and then loads the video from the online catalog or an offline copy.
 * Player and IMA advert events all pass through processVideoEvents, which updates the controls,
 * the advert state enum and an Adobe Media tracking session. The most recently obtained Video is
 * shared through MyDataHolder under "tv_video". playVideo, pauseVideo and onVideoStop keep the
 * mIsPaused and mVideoIsReady flags in step with what the player is doing.
 */
package com.sollario.peltato.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adobe.marketing.mobile.Media;
import com.adobe.marketing.mobile.MediaTracker;
import com.adobe.marketing.mobile.MobileCore;
import com.brightcove.cast.GoogleCastComponent;
import com.brightcove.cast.controller.BrightcoveCastMediaManager;
import com.brightcove.cast.util.CastMediaUtil;
import com.brightcove.ima.AdDisplayContainerFactory;
import com.brightcove.ima.GoogleIMAComponent;
import com.brightcove.ima.GoogleIMAVideoAdPlayer;
import com.brightcove.player.appcompat.BrightcovePlayerFragment;
import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.brightcove.player.edge.OfflineCallback;
import com.brightcove.player.edge.OfflineCatalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.brightcove.player.network.DownloadStatus;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.adapters.Adapter_VideoPlaylist;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.NativeShareHijacker;
import com.sollario.peltato.components.VideoControls;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.utilities.Consts;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Subclasses can override getLayout, isFromVerticalVideoModule, getVerticalVideo,
 * getVerticalVideoFromId, initViews and setLoadingProgressVisibility. The defaults here give a
 * horizontal player with no thumbnail video, no extra view setup and no loading indicator. Button
 * presses from the overlay arrive through the vc_ methods of the VideoControlsListener interface.
 */
public class Fragment_BrightCovePlayer extends BrightcovePlayerFragment implements Listeners.VideoControlsListener {
    //region Members
    public static final String TAG = "BrightCoveFrag";
    /**
     * Completion callbacks. In onVideoComplete, mActivityCompleteListener takes precedence and
     * ends the handling early. mCompleteListener is also called by vc_doneBtnPressed to let a
     * fragment-hosted player be closed by its host.
     */
    public Listeners.Listener_SimpleInterface mActivityCompleteListener, mCompleteListener;
    /**
     * Receives resize requests from the zoom and Done buttons, and from the end of a fullscreen
     * fragment player. The fragment only changes its own fullscreen state when the host calls
     * screenSizeChanged.
     */
    public Listeners.Listener_VideoResize mResizeOrder;
    /**
     * mCCEnabled holds the stored captions preference and follows the caption toggle. When
     * mOverrideControls is true, onResume does not restart playback.
     */
    public boolean mCCEnabled, mOverrideControls;
    /**
     * Set by the host when the video was picked from a playlist. The next user play starts a new
     * tracking session and clears the flag.
     */
    public boolean isVideoFromPlaylist = false;
    protected MyApplication mApplication;
    protected Handler mHandler;
    protected Bundle savedInstanceState;
    protected boolean alreadyFailed = false;
    /**
     * True whenever the user does not mean playback to be running. It starts true so that
     * lifecycle code does nothing before the first play. It is changed by playVideo, by pauseVideo
     * with fromUser set, by adStarted, and by the first buffering after casting.
     */
    public boolean mIsPaused = true;
    /**
     * While false, every incoming player event pauses the video and playVideo returns without
     * doing anything, so a hidden parent keeps the player silent.
     */
    public boolean parentVisibility = true;
    /**
     * Set in onActivityCreated. It is cleared after the first user play that starts a tracking
     * session, either on the tab path in playVideo or through the home series module path in
     * vc_playBtnPressed.
     */
    public boolean isFirstTimeBrightCoveLaunched = false;
    private ViewGroup mRootView;
    private VideoControls mVideoControls;
    private BrightcoveCastMediaManager mediaManager;
    private EventEmitter eventEmitter;
    /**
     * Catalog taken from the app's downloads helper. Both loadVideo paths, online lookup and
     * offline copy, need it to be non-null, otherwise the generic error toast is shown.
     */
    private OfflineCatalog mCatalog;
    /**
     * Created only once, the first time adverts are set up while online. It is later used to pause
     * and resume the advert player and to read the current ad's metadata for tracking.
     */
    private GoogleIMAComponent mGoogleIMAComponent;
    /**
     * Cast choice dialog. Any previous dialog is dismissed before a new one is shown, after a
     * choice is made, and in onDestroy.
     */
    private Dialog mCastDialogOptions;
    private RecyclerView mPlaylistRecycler;
    /**
     * mVideoIsReady is set once a Video has been added to the view and cleared when another model
     * loads. mIsVideoLoading stops playVideo from starting a second load. mWasCasting marks the
     * first buffering after a cast session ends. mIsSwipeAway blocks playback until the play
     * button clears it.
     */
    private boolean mVideoIsReady, mIsFullscreen, mIs360Video, mIsStart, mIsComplete, mAdvertsInitialized, mAdvertsAllowed, mWasCasting, mIsCasting, mIsFragment, mAllowFullscreen, mIsVideoLoading, mIsSwipeAway;
    /**
     * mDataIdentifier is the MyDataHolder key under which the launching screen stored the
     * VideoModel; that entry is removed on destroy. mVideoName is set once from the model title,
     * or from the omniture title if the model has none.
     */
    private String mDataIdentifier, mParentName, mVideoName;
    private MyApplication.StubOrigin mStubOrigin;
    private Adapter_VideoPlaylist mPLAdapter;
    private VideoModel mVideoItem;
    private String parentStubModelTitle;
    /**
     * Page name and share URL handed over by an article, section front or TV front. When the page
     * data is non-null, tracking uses both values in place of the model's own page URL and page
     * name.
     */
    private String pageDataForVideoArticle = null;
    private String shareLinkFromVideoArticle = null;
    private GoogleCastComponent mGoogleCastComponent;
    // Peltato Values
    private boolean mFromSaved;
    /**
     * Display options read from the arguments. mAutoplay also decides whether videoObtained starts
     * a tracking session, and whether playVideo(false) starts playback. mShowThumb cancels the
     * default still-image handling.
     */
    private boolean mShowAdditionalControls = true, mShowTitle = true, mAutoplay = true, mShowThumb = true;
    /**
     * Download button owned by a tab host. Its selected state is kept equal to the saved state
     * after a download click.
     */
    private View bBtnDownload = null;
    /**
     * mFeedDuration is -1 until a duration is known, either from the feed or from the Video.
     * mChapterPhase is 0 before any chapter has started and 1 to 3 for the thirds of the video.
     */
    private int mFeedDuration = -1, mChapterPhase = 0;
    /**
     * -1 means no volume has been chosen yet. setVolume ignores values at or below -1, so a level
     * is only re-applied after one has been set.
     */
    private float volume = -1;
    /**
     * null means adverts are disabled for the current video. Otherwise the value moves from
     * AdsPresent to AdsPlaying, AdsPaused, AdsError or AdsComplete as advert and buffering events
     * arrive.
     */
    private AdvertSituation mAdvertSituation = AdvertSituation.AdsPresent;
    /**
     * Adobe Media tracker for the current session. setupMediaTrackingSession replaces it each time
     * it runs. It stays null until the first session, and every tracking call checks for that and
     * skips itself.
     */
    private MediaTracker mMediaTracker;
    /**
     * Download callbacks. Bookmark, delete, failure and cancel events refresh the saved state
     * through the saved helper. The others check free space, show toasts, or store the licence
     * expiry.
     */
    private Listeners.OfflineVideoListener mOfflineVideoListener;
    public boolean isFromTab = false;
    /**
     * Both flags are read from the same argument. isFromVideoNow keeps its value for the life of
     * the fragment, while the FirstTime copy is cleared after the first user play starts a
     * session.
     */
    private boolean isFromVideoNow = false;
    private boolean isFromVideoNowFirstTime = false;
    private boolean ifVideoFromSectionFront = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The cast assumes the host's application is a MyApplication. If anything here fails,
            // the catch leaves the fields null, and later calls on mApplication fail inside their
            // own catches.
            mApplication = (MyApplication) getActivity().getApplication();
            // Main-thread handler that onResume uses to delay restarting playback.
            mHandler = new Handler(Looper.getMainLooper());

            mOfflineVideoListener = new Listeners.OfflineVideoListener() {
                @Override
                public void onVideoDownloadStarted(final Video video, long estimatedSize) {
                    try {
                        // Compares the estimated download size with free space. When space is
                        // short, the helper is given the context and video to deal with.
                        boolean canDownload = mApplication.mVideoDownloadsHelper.checkAvailableSpace(estimatedSize);
                        if (canDownload) {
                            Log.d(TAG, "onDownloadStarted: ");
                        } else {
                            Log.d(TAG, "onDownloadStarted: not enough space");
                            mApplication.mVideoDownloadsHelper.handleNotEnoughSpace(getContext(), video);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoDownloadProgress(Video video, double progress) {
                }

                @Override
                public void onVideoBookmarked(Video video) {
                    // Re-runs the saved helper for the current item so the download button and
                    // saved state match the catalog again.
                    mApplication.mSavedHelper.onSavedItemClicked(getActivity(), mVideoControls.getDownloadBtn(), mVideoItem, mStubOrigin);
                }

                @Override
                public void onVideoDownloaded(Video video) {
                    // Callbacks can arrive after the fragment has detached, when getString would
                    // throw. The guard makes the toast conditional instead.
                    if (isAdded() && getActivity() != null) {
                        displayToast(getString(R.string.saved_video_downloaded), false);
                    }
                }

                @Override
                public void onVideoDeleted(Video video) {
                    mApplication.mSavedHelper.onSavedItemClicked(getActivity(), mVideoControls.getDownloadBtn(), mVideoItem, mStubOrigin);
                }

                @Override
                public void onVideoDownloadFailed(Video video) {
                    mApplication.mSavedHelper.onSavedItemClicked(getActivity(), mVideoControls.getDownloadBtn(), mVideoItem, mStubOrigin);
                }

                @Override
                public void onVideoDownloadCancelled(Video video) {
                    mApplication.mSavedHelper.onSavedItemClicked(getActivity(), mVideoControls.getDownloadBtn(), mVideoItem, mStubOrigin);
                }

                @Override
                public void onQueueFull(Video video) {
                    if (isAdded() && getActivity() != null) {
                        displayToast(getString(R.string.video_download_queue_full), false);

                    }
                }

                @Override
                public void onVideoLicenseObtained(Video video) {
                    // Formats the licence expiry as month/day/year in US locale and stores it on
                    // the current model. A missing expiry leaves the stored value unchanged.
                    Date newLicenseExpiryDate = video.getLicenseExpiryDate();

                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                    if (newLicenseExpiryDate != null) {
                        String formattedDate = sdf.format(newLicenseExpiryDate);
                        mVideoItem.expiryDate = formattedDate;
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses may swap the layout through getLayout. It needs layout_container and
        // brightcove_video_view; layout_recyclerview is optional.
        View view = inflater.inflate(getLayout(), container, false);
        try {
            mRootView = view.findViewById(R.id.layout_container);
            // Assigned before calling super.onCreateView so the base Brightcove fragment works
            // with this layout's video view.
            baseVideoView = (BrightcoveExoPlayerVideoView) view.findViewById(R.id.brightcove_video_view);
            super.onCreateView(inflater, container, savedInstanceState);
            if (baseVideoView != null) {
                // Vertical subclasses add their own Video here straight away. onActivityCreated
                // then skips loadVideo for them.
                if (isFromVerticalVideoModule()) {
                    Video thumbNailVideo = getVerticalVideo();
                    if (thumbNailVideo != null) {
                        initViews(view, thumbNailVideo.getStillImageUri());
                        baseVideoView.add(thumbNailVideo);
                    }
                }
                // Removes the stock Brightcove controller. VideoControls draws every on-screen
                // control instead.
                baseVideoView.setMediaController((BrightcoveMediaController) null);
                baseVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) { onVideoComplete(mediaPlayer); }
                });

                // Every later subscription and emit uses this emitter. Without the video view it
                // stays null, and initVideoPlayer fails inside its catch.
                eventEmitter = baseVideoView.getEventEmitter();
            }

            mPlaylistRecycler = view.findViewById(R.id.layout_recyclerview);
            if (mPlaylistRecycler != null) {
                // Horizontal strip for the playlist adapter that extractArguments builds.
                LinearLayoutManager llm = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
                mPlaylistRecycler.setLayoutManager(llm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Order matters. The controls need the parsed arguments, initVideoPlayer needs the
            // emitter from onCreateView, checkVideoType needs mAdvertsAllowed and the model, and
            // loadVideo needs the catalog that initVideoPlayer fetches.
            isFirstTimeBrightCoveLaunched = true;

            extractArguments();
            initControls(getView());
            initVideoPlayer();
            checkVideoType();

            mIsComplete = false;
            if (!isFromVerticalVideoModule()) {
                loadVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Copies the launch arguments into fields, looks the VideoModel up in MyDataHolder, and builds
     * the playlist adapter. Each argument is optional, and an absent key keeps the field's
     * default. Nothing happens while the fragment is detached.
     */
    private void extractArguments() {
        try {
            if (isAdded() && getActivity() != null) {
                Bundle args = getArguments();
                if (args != null) {
                    if (args.containsKey("parentsection")) {
                        mParentName = args.getString("parentsection");
                    }

                    if (args.containsKey("dbid_video")) {
                        mDataIdentifier = args.getString("dbid_video");
                    }

                    // The assignment sits inside the condition. mStubOrigin is stored whenever the
                    // key exists, and mFromSaved is set only when that origin is FromSaved.
                    if (args.containsKey("stuborigin") && (mStubOrigin = (MyApplication.StubOrigin) args.getSerializable("stuborigin")) == MyApplication.StubOrigin.FromSaved) {
                        mFromSaved = true;
                    }

                    if (args.containsKey("liveplayerhasadverts")) {
                        // Adverts are allowed only when the device is online. Offline, the flag is
                        // false even if the argument asked for adverts.
                        mAdvertsAllowed = NetworkUtils.isConnected(getContext()) ? args.getBoolean("liveplayerhasadverts", true) : false;
                    }

                    if (args.containsKey("liveplayerfrag")) {
                        mIsFragment = args.getBoolean("liveplayerfrag", false);
                    }

                    if (args.containsKey("liveplayerallowfullscreen")) {
                        mAllowFullscreen = args.getBoolean("liveplayerallowfullscreen", false);
                    }

                    if (args.containsKey("liveplayerisfullscreen")) {
                        mIsFullscreen = args.getBoolean("liveplayerisfullscreen", false);
                    }

                    if (args.containsKey("liveplayershowadditionalControls")) {
                        mShowAdditionalControls = args.getBoolean("liveplayershowadditionalControls");
                    }

                    if (args.containsKey("liveplayershowtitle")) {
                        mShowTitle = args.getBoolean("liveplayershowtitle");
                    }
                    // Both flags start from the same argument value. Only the FirstTime copy is
                    // later cleared by playVideo.
                    if (args.containsKey("from-video-now")) {
                        isFromVideoNow = args.getBoolean("from-video-now");
                        isFromVideoNowFirstTime = args.getBoolean("from-video-now");
                    }
                    if (args.containsKey("parent_video_title")) {
                        parentStubModelTitle = args.getString("parent_video_title");
                    }
                    // Section-front and TV-front share and page values are taken only when all
                    // three keys are present. The article keys below are read last, so they
                    // override both.
                    if (args.containsKey("is_from_section_front") && args.containsKey("shareLink_from_section_front") && args.containsKey("pageData_from_section_front_video")) {
                        ifVideoFromSectionFront = args.getBoolean("is_from_section_front");
                        shareLinkFromVideoArticle = args.getString("shareLink_from_section_front");
                        pageDataForVideoArticle = args.getString("pageData_from_section_front_video");
                    }
                    if (args.containsKey("IsFromTVFront") && args.containsKey("shareLink_from_section_front") && args.containsKey("pageData_from_section_front_video")) {
                        shareLinkFromVideoArticle = args.getString("shareLink_from_section_front");
                        pageDataForVideoArticle = args.getString("pageData_from_section_front_video");
                    }
                    if (args.containsKey("pageData_from_article_video")) {
                        pageDataForVideoArticle = args.getString("pageData_from_article_video");
                        shareLinkFromVideoArticle = args.getString("shareLink_from_article_video");
                    }

                    // Stores the volume even before the player exists; didSetVideo re-applies it
                    // later. A missing key reads as false, which means volume 1 (unmuted).
                    setMute(args.getBoolean("liveplayerstartmuted"));

                }

                if (!TextUtils.isEmpty(mDataIdentifier)) {
                    // MyDataHolder is a shared in-memory store. An entry that is not a VideoModel
                    // is ignored, which leaves mVideoItem null so that loadVideo shows the error
                    // toast.
                    Object obj = MyDataHolder.getInstance().getData(mDataIdentifier);

                    if (obj instanceof VideoModel) {
                        mVideoItem = (VideoModel) obj;
                    }
                }

                if (mVideoItem != null) {
                    if (!TextUtils.isEmpty(mVideoItem.title)) {
                        mVideoName = mVideoItem.title;
                    }

                    // The feed may send the literal string "null". A non-numeric duration throws,
                    // and the outer catch then ends argument parsing before autoplay, the playlist
                    // and captions are read.
                    if (mVideoItem.duration != null && !mVideoItem.duration.equals("null") && !TextUtils.isEmpty(mVideoItem.duration)) {
                        mFeedDuration = Integer.parseInt(mVideoItem.duration);
                    }

                    // args cannot be null here, because mVideoItem is only found through a key
                    // read from args.
                    if (args.containsKey("liveplayerautoplay")) {
                        mAutoplay = args.getBoolean("liveplayerautoplay");
                    }


                    if (args.containsKey("liveplayershowthumb")) {
                        mShowThumb = args.getBoolean("liveplayershowthumb");
                    }

                    // Puts the current video first unless it is already in the playlist. For
                    // example, current id A with playlist [B, C] gives [A, B, C], while playlist
                    // [B, A] stays [B, A].
                    if (mVideoItem.playlist != null) {
                        int listSize = mVideoItem.playlist.size();
                        if (listSize > 0) {
                            boolean addSelfToPlaylist = true;

                            ArrayList<Object> playlistHolder = new ArrayList<>();
                            for (int i = 0; i < listSize; i++) {
                                if (mVideoItem.playlist.get(i).id.equals(mVideoItem.id)) {
                                    addSelfToPlaylist = false;
                                }
                            }

                            if (addSelfToPlaylist) {
                                playlistHolder.add(mVideoItem);
                            }

                            playlistHolder.addAll(mVideoItem.playlist);

                            mPLAdapter = new Adapter_VideoPlaylist();
                            mPLAdapter.mList = playlistHolder;
                            // mSelectedStub marks the entry that is playing. loadVideo(VideoModel)
                            // moves it when the user picks another entry.
                            mPLAdapter.mSelectedStub = mVideoItem;
                            mPLAdapter.mOnClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) { onPlaylistItemClicked(v); }
                            };

                            mPlaylistRecycler.setAdapter(mPLAdapter);
                        }
                    }
                }
                // The captions preference is read last, so every player starts with the user's
                // stored choice.
                mCCEnabled = User.getVideoCCStatus(getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the overlay controls and applies the argument-driven options to them. It must run
     * after extractArguments because it reads the fullscreen, controls, title and saved flags.
     */
    protected void initControls(View view) {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                mVideoControls = new VideoControls(activity);
                mVideoControls.init(getActivity(), view, mIsFullscreen);
                mVideoControls.mFromSaved = mFromSaved;

                mVideoControls.enableDisableZoomBtn(mAllowFullscreen, mAllowFullscreen);
                mVideoControls.enableDisableAdditionalBtns(mShowAdditionalControls);
                if (isFromTab && mVideoItem != null) {
                    // Tab hosts show the download button only for items that can be downloaded.
                    mVideoControls.enableDisableDownloadBtn(mVideoItem.isDownloadable());
                }
                mVideoControls.enableDisableBottomControls(mShowAdditionalControls);
                mVideoControls.showTitle(mShowTitle);

                if (mVideoItem != null) {
                    String brightCoveTitle = mVideoItem.title;

                    TextView videoTitle = (TextView) view.findViewById(R.id.layout_textview_title);
                    if (videoTitle != null) {
                        videoTitle.setText(brightCoveTitle);
                    }

                    TextView videoTitleLandScape = (TextView) view.findViewById(R.id.layout_textview_title_landscape);
                    if (videoTitleLandScape != null) {
                        videoTitleLandScape.setText(brightCoveTitle);
                    }

                    TextView videoTitleCentre = (TextView) view.findViewById(R.id.layout_textview_title_centre);
                    if (videoTitleCentre != null) {
                        videoTitleCentre.setText(brightCoveTitle);
                    }
                }

                // The playlist button appears only in fullscreen and only when the playlist is
                // non-empty.
                checkPlayListOption();

                mVideoControls.updateScreenSituation(view, getResources().getConfiguration(), mIsFullscreen);
                // Registers this fragment so that its vc_ methods receive the button presses.
                mVideoControls.setVideoControlListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the content player events to one listener, which hands every event to
     * processVideoEvents. Advert events are subscribed separately in initAdvertEvents, and only
     * when adverts apply.
     */
    private void initVideoPlayer() {
        try {
            EventListener videoEventListener = new EventListener() {
                @Override
                public void processEvent(Event event) { processVideoEvents(event); }
            };

            eventEmitter.on("progress", videoEventListener);
            eventEmitter.on("bufferingCompleted", videoEventListener);
            eventEmitter.on("restoreDefaultMediaController", videoEventListener);

            eventEmitter.on("enterFullScreen", videoEventListener);
            eventEmitter.on("exitFullScreen", videoEventListener);

            eventEmitter.on("captionsLanguages", videoEventListener);
            eventEmitter.on("captionsAvailable", videoEventListener);

            eventEmitter.on("didSetVideo", videoEventListener);
            eventEmitter.on("setVideoStill", videoEventListener);
            eventEmitter.on("completed", videoEventListener);

            mediaManager = new BrightcoveCastMediaManager(mApplication, eventEmitter);

            eventEmitter.on("error", videoEventListener);

            // Online lookups and offline copies both come from this single shared catalog.
            mCatalog = mApplication.mVideoDownloadsHelper.getCatalog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires IMA pre-roll support. didSetSource and adsRequestForVideo are one-shot listeners that
     * are added again on every call, so each new video gets its own cue point and ad request. The
     * continuous advert listeners and the IMA component are created only once per fragment,
     * guarded by mAdvertsInitialized.
     */
    protected void initAdvertEvents() {
        try {
            if (baseVideoView != null && eventEmitter != null) {
                EventListener videoAdvertEventListener = new EventListener() {
                    @Override
                    public void processEvent(Event event) { processVideoEvents(event); }
                };

                if (NetworkUtils.isConnected(mApplication)) {
                    eventEmitter.once("didSetSource", videoAdvertEventListener);
                    if (!mAdvertsInitialized) {
                        eventEmitter.on("adStarted", videoAdvertEventListener);
                        eventEmitter.on("didFailToPlayAd", videoAdvertEventListener);
                        eventEmitter.on("adCompleted", videoAdvertEventListener);

                        eventEmitter.on("adPaused", videoAdvertEventListener);
                        eventEmitter.on("adResumed", videoAdvertEventListener);
                        eventEmitter.on("adError", videoAdvertEventListener);

                        // Places the IMA advert display inside the video view itself.
                        AdDisplayContainerFactory customVideoAdPlayer = new AdDisplayContainerFactory() {
                            @Override
                            public AdDisplayContainer createAdDisplayContainer(@NonNull GoogleIMAVideoAdPlayer videoAdPlayer) { return ImaSdkFactory.createAdDisplayContainer((ViewGroup) getViewContainer(), videoAdPlayer); }

                            @Override
                            public ViewGroup getViewContainer() { return baseVideoView; }
                        };

                        // Built with ad rules and the custom container. The ad tag itself is
                        // supplied later, when processVideoEvents answers adsRequestForVideo.
                        mGoogleIMAComponent = new GoogleIMAComponent.Builder(baseVideoView, eventEmitter).setUseAdRules(true).setAdDisplayContainerFactory(customVideoAdPlayer).build();

                        mAdvertsInitialized = true;
                    }
                    eventEmitter.once("adsRequestForVideo", videoAdvertEventListener);
                } else {
                    Log.v(TAG, "Device is offline, not configuring the IMA plugin.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Processing a Brightcove Event
    private void processVideoEvents(Event event) {
        try {
            // While the parent is hidden, any event pauses playback without counting as a user
            // pause, so mIsPaused keeps its value for a later resume.
            if (!parentVisibility) {
                pauseVideo(false);
            }

            // If this screen State is visible
            if (isAdded() && getActivity() != null) {
                // Events are dispatched on their type string; unknown types are only logged.
                switch (event.getType()) {
                    case "progress":
                        if (baseVideoView != null) {
                            // The position is in milliseconds and the tracker takes whole seconds,
                            // so integer division turns 65400 ms into 65.
                            int streamPosition = baseVideoView.getCurrentPosition();

                            if (mVideoControls != null) {
                                mVideoControls.updateProgress(streamPosition);
                            }

                            if (mMediaTracker != null) {
                                //Sends an event to update the current playhead position.
                                mMediaTracker.updateCurrentPlayhead(streamPosition / 1000);
                            }
                        }
                        break;
                    case "adCompleted":
                        // A null situation means adverts are disabled for this video, so the
                        // advert cases leave it null.
                        if (mAdvertSituation != null) {
                            mAdvertSituation = AdvertSituation.AdsComplete;
                        }

                        if (mMediaTracker != null) {
                            mMediaTracker.trackEvent(Media.Event.AdComplete, null, null);
                            mMediaTracker.trackEvent(Media.Event.AdBreakComplete, null, null);
                        }

                        Log.i(TAG, event.getType());
                        break;
                    case "adPaused":
                        if (mAdvertSituation != null) {
                            mAdvertSituation = AdvertSituation.AdsPaused;
                        }

                        Log.i(TAG, event.getType());
                        break;
                    case "adResumed":
                        if (mAdvertSituation != null) {
                            mAdvertSituation = AdvertSituation.AdsPlaying;
                        }

                        Log.i(TAG, event.getType());
                        break;
                    case "adError":
                        if (mAdvertSituation != null) {
                            mAdvertSituation = AdvertSituation.AdsError;
                        }

                        // The error code is passed to the tracker only when it is present and
                        // non-empty.
                        if (event.properties.containsKey("error_code")) {
                            String errorCode = "";
                            if (event.properties.containsKey("error_code")) {
                                errorCode = (String) event.properties.get("error_code");
                                if (mMediaTracker != null && !TextUtils.isEmpty(errorCode)) {
                                    mMediaTracker.trackError(errorCode);
                                }
                            }
                        }

                        if (!alreadyFailed) {
                            alreadyFailed = true;
                        }

                        Log.i(TAG, event.getType());
                        break;
                    case "didFailToPlayAd":
                        if (mAdvertSituation != null) {
                            mAdvertSituation = AdvertSituation.AdsError;
                        }
                        Log.i(TAG, event.getType());
                        break;
                    case "didSetVideo":
                        // Re-applies the stored volume to each new video, because the player may
                        // not have existed when setMute or setVolume first ran.
                        setVolume(volume);
                        break;
                    case "adStarted":
                        // A running advert counts as playing for the play/pause toggle.
                        mIsPaused = false;
                        if (mAdvertSituation != null) {
                            mAdvertSituation = AdvertSituation.AdsPlaying;
                        }

                        // Reports one pre-roll break at position 1 starting at 0 seconds, then the
                        // ad itself with its IMA title, id and duration.
                        if (mGoogleIMAComponent.getVideoAdPlayer() != null && mMediaTracker != null) {
                            Ad ad = mGoogleIMAComponent.getVideoAdPlayer().getAd();

                            String advertTitle = ad.getTitle();
                            String adId = ad.getAdId();
                            double advertDuration = ad.getDuration();

                            HashMap<String, Object> adBreakInfo = Media.createAdBreakObject("pre-roll", 1, 0.0);
                            mMediaTracker.trackEvent(Media.Event.AdBreakStart, adBreakInfo, null);

                            /**
                             Advert Object Creation*/
                            HashMap<String, Object> advertInfo = Media.createAdObject(advertTitle, adId, 1, advertDuration);
                            mMediaTracker.trackEvent(Media.Event.AdStart, advertInfo, null);
                        }

                        Log.i(TAG, event.getType());
                        break;
                    case "setVideoStill":
                        if (mShowThumb) {
                            // Stop the default handling of the video still.
                            event.preventDefault();
                            event.stopPropagation();
                        }
                        break;
                    case "completed":
                        // A looping video is reloaded with autoplay forced on. That reload also
                        // starts a fresh tracking session in videoObtained.
                        if (mVideoItem != null && mVideoItem.loop) {
                            mAutoplay = true;
                            loadVideo(mVideoItem);
                            if (mVideoControls != null) {
                                mVideoControls.fadeOutMenu();
                            }
                        }

                        // mIsComplete is set by onVideoComplete, which the MediaPlayer completion
                        // listener calls. Completion is reported only in that case, before the
                        // session ends.
                        if (mMediaTracker != null) {
                            if (mIsComplete) {
                                mMediaTracker.trackComplete();
                            }
                            mMediaTracker.trackSessionEnd();
                        }
                        break;
                    case "adsRequestForVideo":
                        // Answers the ad request only when the IMA component exists and adverts
                        // are enabled. Otherwise the event gets no response.
                        if (mGoogleIMAComponent != null && mAdvertSituation != null) {
                            /**Setup the ImaSdkFactory*/
                            ImaSdkFactory impFactory = ImaSdkFactory.getInstance();
                            /**Create the Ad Display container for the video*/
                            AdDisplayContainer brightCoveDisplay = impFactory.createAdDisplayContainer();
                            brightCoveDisplay.setPlayer(mGoogleIMAComponent.getVideoAdPlayer());
                            brightCoveDisplay.setAdContainer(baseVideoView);

                            // Uses the general pre-roll unit, or the feed-me unit for that
                            // section. {DEVICE} becomes androidtab on extra-large tablets and
                            // android otherwise, and the result fills {ADUNIT} in the default ad
                            // tag.
                            String prodUnitId = getActivity().getResources().getString(R.string.video_preroll_ad_unit_id);
                            if (mVideoItem.sectionName.equalsIgnoreCase(getString(R.string.feed_me_tv))) {
                                prodUnitId = getString(R.string.feedme_preroll_ad_unit_id);
                            }
                            prodUnitId = prodUnitId.replace("{DEVICE}", DeviceUtils.isXLargeTablet(getActivity()) ? "androidtab" : "android");
                            String videoUrl = getActivity().getResources().getString(R.string.advert_default_videoad_tag).replace("{ADUNIT}", prodUnitId);

                            /**Create the ads request*/
                            AdsRequest adsrequest = impFactory.createAdsRequest();
                            /**Input URL for the advert*/
                            adsrequest.setAdTagUrl(videoUrl);

                            ArrayList<AdsRequest> providedAdRequests = new ArrayList<>(1);
                            providedAdRequests.add(adsrequest);

                            // Responding with the request list tells the IMA plugin to continue
                            // with this ad tag.
                            event.properties.put("adsRequests", providedAdRequests);
                            eventEmitter.respond(event);
                        }
                        Log.i(TAG, event.getType());
                        break;
                    // The cast switch shows whether playback was running and whether casting is
                    // now active.
                    case "castSessionStarted":
                        mIsCasting = true;
                        if (mVideoControls != null) {
                            mVideoControls.displayCastSwitch(!mIsPaused, true);
                        }
                        Log.i(TAG, "CAST_SESSION_STARTED");
                        break;
                    case "castSessionEnded":
                        mIsCasting = false;
                        // mWasCasting makes the next bufferingCompleted restore the local controls
                        // instead of running the normal start-of-content handling.
                        mWasCasting = true;
                        if (mVideoControls != null) {
                            mVideoControls.displayCastSwitch(!mIsPaused, false);
                        }
                        Log.i(TAG, "CAST_SESSION_ENDED");
                        break;
                    case "didSetSource":
                        // Adds an ad cue point before the content, with an empty details map, so a
                        // pre-roll can play.
                        HashMap<String, Object> detailMap = new HashMap<>();
                        Map<String, Object> cuePointPropertyMap = new HashMap<>();

                        cuePointPropertyMap.put("cue_point", new CuePoint(CuePoint.PositionType.BEFORE, "ad", detailMap));
                        if (eventEmitter != null) {
                            eventEmitter.emit("setCuePoint", cuePointPropertyMap);
                        }

                        // From source set until content buffers, zoom, share and cast are
                        // disabled. The caption control is turned off but told whether captions
                        // exist. bufferingCompleted turns all of these back on.
                        if (mVideoControls != null) {
                            mVideoControls.enableDisableZoomBtn(mAllowFullscreen, false);

                            mVideoControls.enableDisableShareBtn(false);
                            mVideoControls.enableDisableChromecastBtn(false);
                            mVideoControls.updateBookmarkDownloadBtn(mVideoItem.isDownloadable(), isVideoDownloaded(mVideoItem));

                            Map<String, Object> data = event.getProperties();

                            Object videoObject = data.get("video");
                            if (videoObject instanceof Video) {
                                Video video = (Video) videoObject;
                                boolean containsClosedCaptions = baseVideoView.getClosedCaptioningController().checkIfCaptionsExist(video);
                                mVideoControls.enableDisableCloseCaptioning(false, containsClosedCaptions);
                            }
                        }
                        Log.i(TAG, event.getType());
                        break;
                    case "enterFullScreen":
                        Log.v("PlayerDebug", "ENTER_FULL_SCREEN");
                        // After a fullscreen change, play is issued again as a user action if
                        // playback was running.
                        if (!mIsPaused) {
                            playVideo(true);
                        }
                        break;
                    case "exitFullScreen":
                        Log.v("PlayerDebug", "EXIT_FULL_SCREEN");
                        if (!mIsPaused) {
                            playVideo(true);
                        }
                        break;
                    case "error":
                        // An error with that exact load message only shows a retry toast. An error
                        // with no message that carries an AdError is only logged, so advert
                        // failures never show the video error. Every other error is tracked, hides
                        // the loader, and shows either the video error or the offline message.
                        if (baseVideoView != null) {
                            String errorCode = "";
                            String error_message = "";
                            if (event.properties.containsKey("error_code")) {
                                errorCode = (String) event.properties.get("error_code");
                            }
                            if (event.properties.containsKey("errorMessage")) {
                                error_message = (String) event.properties.get("errorMessage");
                            }
                            if (!TextUtils.isEmpty(error_message)) {
                                if ("onLoadError: sourceId: 0".equalsIgnoreCase(error_message)) {
                                    displayToast("Connection to video failed, please close and try again", false);
                                    return;
                                }
                            } else {
                                Object obj = event.properties.get("error");
                                if (obj instanceof AdError) {
                                    Log.e("Brightcove", ((AdError) obj).getMessage());
                                    return;
                                }
                            }
                            if (mMediaTracker != null && !TextUtils.isEmpty(errorCode)) {
                                mMediaTracker.trackError(errorCode);
                            }

                            if (Consts.isDebug) {
                                Log.e(TAG, "ERROR - " + event + " & errorCode: " + errorCode);
                            }
                            setLoadingProgressVisibility(false);
                            displayToast(NetworkUtils.isConnected(getContext()) ? getResources().getString(R.string.video_error) : getResources().getString(R.string.No_Internet_Connection), false);
                        }
                        break;
                    case "bufferingCompleted":
                        // The first buffering after a cast session ends only restores the controls
                        // and marks playback as running.
                        if (mWasCasting) {
                            mWasCasting = false; mIsPaused = false;
                            if (mVideoControls != null) {
                                mVideoControls.displayCastSwitch(true, mIsCasting);
                            }
                        } else {
                            // An advert still marked playing or paused when content buffers is
                            // closed in the tracker. Either way, the state becomes AdsComplete.
                            if (mAdvertSituation != null) {
                                if (mAdvertSituation == AdvertSituation.AdsPlaying || mAdvertSituation == AdvertSituation.AdsPaused) {
                                    if (mMediaTracker != null) {
                                        mMediaTracker.trackEvent(Media.Event.AdComplete, null, null);
                                        mMediaTracker.trackEvent(Media.Event.AdBreakComplete, null, null);
                                    }
                                }
                                mAdvertSituation = AdvertSituation.AdsComplete;
                            }

                            if (mMediaTracker != null) {
                                // Content is now playing, so the tracker gets a play event.
                                mMediaTracker.trackPlay();
                            }

                            if (mVideoControls != null) {
                                mVideoControls.enableDisableZoomBtn(mAllowFullscreen, mAllowFullscreen);

                                mVideoControls.enableDisableShareBtn(true);
                                mVideoControls.enableDisableChromecastBtn(true);
                                mVideoControls.updateBookmarkDownloadBtn(mVideoItem.isDownloadable(), isVideoDownloaded(mVideoItem));
                                // The download button is forced visible when additional buttons
                                // are enabled. On tabs it is hidden again for items that cannot be
                                // downloaded.
                                if (mVideoControls.getDownloadBtn().getVisibility() != View.VISIBLE) {
                                    if (mVideoControls.isAdditionalBtnsEnabled())
                                        mVideoControls.getDownloadBtn().setVisibility(View.VISIBLE);
                                }
                                if (isFromTab && !mVideoItem.isDownloadable()) {
                                    mVideoControls.getDownloadBtn().setVisibility(View.GONE);
                                }

                                Map<String, Object> data = event.getProperties();

                                Object videoObject = data.get("video");
                                if (videoObject instanceof Video) {
                                    Video video = (Video) videoObject;
                                    boolean containsClosedCaptions = baseVideoView.getClosedCaptioningController().checkIfCaptionsExist(video);
                                    mVideoControls.enableDisableCloseCaptioning(containsClosedCaptions, containsClosedCaptions);
                                }
                            }
                        }

                        Log.w(TAG, "Calling Media.Play #0");
                        Log.v(TAG, event.getType());
                        setLoadingProgressVisibility(false);
                        break;
                    default:
                        Log.e(TAG, "Random Event: " + event.getType());
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets a host refresh the bookmark/download button after the saved state changed elsewhere.
     */
    public void updateDownLoadBookmarkState() {
        if (mVideoControls != null && mVideoItem != null) {
            mVideoControls.updateBookmarkDownloadBtn(mVideoItem.isDownloadable(), isVideoDownloaded(mVideoItem));
        }
    }

    /**
     * Decides for each video whether pre-roll adverts run. 360, live and native content types
     * disable them, and so do a zero or negative duration, adverts not allowed, or a preroll field
     * of "false". Otherwise the state resets to AdsPresent and advert events are wired. A
     * non-numeric duration throws and leaves the state unchanged.
     */
    protected void checkVideoType() {
        Log.e(TAG, "checkVideoType: Inside checkVideoType");

        try {
            if (mVideoItem != null) {
                Log.e(TAG, "checkVideoType: " + mVideoItem.headline + " && " + mVideoItem.title);
                boolean disableAdverts = false;
                if (mVideoItem.contentType != null && (mVideoItem.contentType.equals(ParserConsts.PeltatoContentType.VIDEO360) || mVideoItem.contentType.equals(ParserConsts.PeltatoContentType.LIVEVIDEO) || mVideoItem.contentType.equals(ParserConsts.PeltatoContentType.NATIVOVIDEO))) {
                    Log.e(TAG, "disableAdverts: " + disableAdverts);
                    disableAdverts = true;
                } else if ((!TextUtils.isEmpty(mVideoItem.duration) && Integer.parseInt(mVideoItem.duration) <= 0) || !mAdvertsAllowed || (mVideoItem.preroll != null && mVideoItem.preroll.equals("false"))) {
                    disableAdverts = true;
                }

                if (disableAdverts) {
                    // null turns off every advert branch in playVideo and processVideoEvents.
                    mAdvertSituation = null;
                } else {
                    mAdvertSituation = AdvertSituation.AdsPresent;
                    initAdvertEvents();
                }
                Log.e(TAG, "mAdvertSituation: " + mAdvertSituation);
                Log.e(TAG, "disableAdverts: " + disableAdverts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the Video for the current model, trying sources in this order: a subclass-provided
     * video for the id, the online catalog when connected, a completed offline download when not,
     * and a Video built from the model's link when there is no id. Each success goes through
     * videoObtained. The failure paths hide the loader and show a toast.
     */
    private void loadVideo() {
        try {
            setLoadingProgressVisibility(true);
            // Marks a load as in progress so that playVideo does not start another one.
            mIsVideoLoading = true;

            if (mVideoItem != null && mCatalog != null) {
                String mediaID = getMediaID();

                if (!TextUtils.isEmpty(mediaID)) {
                    // The default returns null, so the plain player always goes on to the catalog.
                    Video thumbNailVideo = getVerticalVideoFromId(mediaID);
                    if (thumbNailVideo != null) {
                        videoObtained(thumbNailVideo);
                    } else {
                        if (NetworkUtils.isConnected(getContext())) {
                            mCatalog.findVideoByID(mediaID, new VideoListener() {
                                @Override
                                public void onVideo(Video video) {
                                    Log.d(TAG, "Inside loadVideo  --- onVideo");
                                    videoObtained(video);
                                }

                                @Override
                                public void onError(String error) {
                                    setLoadingProgressVisibility(false);
                                    onVideoError(error);
                                }
                            });
                        } else {
                            // Offline, only a finished download can play. Any other status, or
                            // none, shows the no-connection toast.
                            DownloadStatus status = mCatalog.getVideoDownloadStatus(mediaID);
                            // Status code 8: the download has completed
                            if (status != null && status.getCode() == 8) {
                                Log.d(TAG, "loadVideo: ");
                                mCatalog.findOfflineVideoById(mediaID, new OfflineCallback<Video>() {
                                    @Override
                                    public void onSuccess(Video video) {
                                        Log.d(TAG, "Inside loadVideo  --- onSuccess");
                                        videoObtained(video);
                                    }

                                    @Override
                                    public void onFailure(Throwable cause) {
                                        onVideoError(null);
                                        setLoadingProgressVisibility(false);
                                    }
                                });
                            } else {
                                setLoadingProgressVisibility(false);
                                displayToast(getString(R.string.No_Internet_Connection), false);
                            }
                        }
                    }
                } else {
                    // We've not got a valid Downloadable BCID, so if the link is populated,
                    // attempt to continue anyway.
                    String brightCoveLink = mVideoItem.link;
                    if (!TextUtils.isEmpty(brightCoveLink)) {
                        // Builds a Video directly from the link URL and hands it on like a catalog
                        // result.
                        Video video = Video.createVideo(brightCoveLink);
                        if (video != null) {
                            Log.d(TAG, "Inside loadVideo  --- videoId is empty");
                            videoObtained(video);
                        }
                    } else {
                        setLoadingProgressVisibility(false);
                        displayToast(getString(R.string.video_error), false);
                    }
                }
            } else {
                setLoadingProgressVisibility(false);
                displayToast(getString(R.string.video_error), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final step of every load. It sets the duration and captions on the controls, adds the video
     * to the view, publishes it under "tv_video", and starts a tracking session when autoplay is
     * on. It then marks the video ready and calls playVideo as a non-user call.
     */
    private void videoObtained(Video video) {
        Log.d(TAG, "Inside videoObtained");
        try {
            if (isAdded() && getActivity() != null) {
                connectVideoToVideoController(video);
                baseVideoView.add(video);
                // playVideo and vc_playBtnPressed read this shared entry to start tracking
                // sessions when the user presses play.
                MyDataHolder.getInstance().saveData("tv_video", video);

                if (mAutoplay) {
                    setupMediaTrackingSession(video);
                }
                mVideoIsReady = true;
                mIsVideoLoading = false;
                // Because this is not a user call, playback starts only when autoplay is on.
                // Otherwise the controls show paused.
                playVideo(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the duration from the Video when the feed had none. For example, mFeedDuration -1 and
     * a video of 90000 gives 90000, which is written back to the model as "90000".
     */
    private void connectVideoToVideoController(Video video) {
        try {
            if (isAdded() && getActivity() != null && baseVideoView != null && mVideoControls != null) {
                if (mFeedDuration == -1) {
                    mFeedDuration = video.getDuration();
                    if (mVideoItem != null) {
                        mVideoItem.duration = mFeedDuration + "";
                    }
                }

                mVideoControls.setVideoDuration(video.getDuration());

                boolean containsClosedCaptions = baseVideoView.getClosedCaptioningController().checkIfCaptionsExist(video);
                // The caption button is shown only if captions exist. When they do, the stored
                // preference switches them on or off and they are kept inside the video area.
                mVideoControls.enableDisableCloseCaptioning(containsClosedCaptions, false);

                if (containsClosedCaptions) {
                    baseVideoView.setClosedCaptioningEnabled(mCCEnabled);

                    if (baseVideoView.getClosedCaptioningView() != null) {
                        baseVideoView.getClosedCaptioningView().setKeepCaptionsWithinVideoBounds(true);
                    }

                    mVideoControls.videoCChanged(mCCEnabled);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets a host toggle the extra buttons after creation. The value is also stored in the field.
     */
    public void showHideAdditionalVideoControls(boolean shown) {
        mShowAdditionalControls = shown;
        if (mVideoControls != null) {
            mVideoControls.enableDisableAdditionalBtns(shown);
            if (isFromTab && mVideoItem != null) {
                mVideoControls.enableDisableDownloadBtn(mVideoItem.isDownloadable());
            }
            mVideoControls.enableDisableBottomControls(shown);
        }
    }

    /**
     * Shows the given message, or the generic video error when the message is null or empty.
     */
    protected void onVideoError(String errorMessage) {
        try {
            if (isAdded() && getActivity() != null) {
                displayToast(TextUtils.isEmpty(errorMessage) ? getString(R.string.video_error) : errorMessage, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkPlayListOption() {
        try {
            if (isAdded() && getActivity() != null && mVideoItem != null) {
                boolean canShow = (mVideoItem.playlist != null && mVideoItem.playlist.size() > 0) && mIsFullscreen;
                mVideoControls.enableDisablePlayLists(canShow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Playlist rows carry their VideoModel in the tag_metaItem tag; any other tag is ignored.
     */
    private void onPlaylistItemClicked(View v) {
        try {
            if (isAdded() && getActivity() != null && v != null) {
                Object obj = v.getTag(R.id.tag_metaItem);
                if (obj instanceof VideoModel) {
                    loadVideo((VideoModel) obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the player to another model. It updates the titles and playlist highlight, stops
     * and clears the current video, closes the old tracking session, resets the ready, start and
     * complete flags, re-evaluates adverts, and loads the new video.
     */
    public void loadVideo(VideoModel model) {
        try {
            mVideoItem = model;
            // The download button refresh has its own try, so a failure there does not stop the
            // switch.
            try {
                if (isFromTab && mVideoItem != null) {
                    mVideoControls.updateBookmarkDownloadBtn(mVideoItem.isDownloadable(), isVideoDownloaded(mVideoItem));
                    mVideoControls.enableDisableDownloadBtn(mVideoItem.isDownloadable());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mVideoItem != null) {
                // Needs the fragment's view. Without it, the outer catch ends the switch before
                // anything is loaded.
                TextView videoTitle = (TextView) getView().findViewById(R.id.layout_textview_title);
                TextView videoTitleLandscape = (TextView) getView().findViewById(R.id.layout_textview_title_landscape);

                if (videoTitle != null) {
                    videoTitle.setText(mVideoItem.title);
                }
                if (videoTitleLandscape != null) {
                    videoTitleLandscape.setText(mVideoItem.title);
                }
            }

            if (mPLAdapter != null) {
                mPLAdapter.mSelectedStub = mVideoItem;
                mPLAdapter.notifyDataSetChanged();
            }

            // Pausing as a user pause sets mIsPaused. onVideoStop then clears the view and closes
            // the current chapter before the tracker session is ended.
            pauseVideo(true);
            onVideoStop();
            if (mMediaTracker != null) {
                // Completion is reported only if the previous video played to its end.
                if (mIsComplete) {
                    mMediaTracker.trackComplete();
                }
                mMediaTracker.trackSessionEnd();
            }
            if (mVideoControls != null) {
                mVideoControls.playlistCloseBtnClicked();
            }
            // Clearing mVideoIsReady makes playVideo wait for the new video instead of resuming
            // the old one.
            mVideoIsReady = false; mIsStart = false; mIsComplete = false;
            checkVideoType();
            loadVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //region Video Manipulation
    public void playVideo(boolean fromUser) {
        try {
            // Does nothing while the fragment is detached or while the parent is hidden.
            if (isAdded() && getActivity() != null && parentVisibility) {
                getUserVisibleHint();

                // For user plays, a new tracking session starts in these cases: the first play
                // from a tab (not from a playlist and not fullscreen), the first play from Video
                // Now, a replay after completion from Video Now, or a play after a playlist pick.
                // Each one-shot flag is cleared once used.
                Object tvVideoObj = MyDataHolder.getInstance().getData("tv_video");
                if (tvVideoObj instanceof Video) {
                    Video video = (Video) tvVideoObj;
                    if (fromUser) {

                        if (isFirstTimeBrightCoveLaunched && isFromTab && !isVideoFromPlaylist && !mIsFullscreen) {
                            setupMediaTrackingSession(video);
                            isFirstTimeBrightCoveLaunched = false;
                        } else if (isFromVideoNowFirstTime) {
                            setupMediaTrackingSession(video);
                            isFromVideoNowFirstTime = false;
                        } else if (isFromVideoNow && mIsComplete) {
                            setupMediaTrackingSession(video);
                        } else if (isVideoFromPlaylist) {
                            setupMediaTrackingSession(video);
                            isVideoFromPlaylist = false;
                        }
                    }
                }
                // Start Playing the Video
                if (mVideoIsReady && !mIsSwipeAway) {
                    // Restores a hidden video view before starting it.
                    if (baseVideoView.getVisibility() == View.GONE) {
                        baseVideoView.setVisibility(View.VISIBLE);
                    }

                    // pauseNo true means the controls show playing. A non-user call with autoplay
                    // off stays paused. Otherwise a paused advert is resumed when online, or
                    // content starts, and if adverts are over, failed or absent the tracker gets a
                    // play.
                    boolean pauseNo = true;
                    if ((!mAutoplay && !fromUser)) {
                        pauseNo = false;
                    } else {
                        if (mAdvertSituation != null && mAdvertSituation == AdvertSituation.AdsPaused && mGoogleIMAComponent != null && mGoogleIMAComponent.getVideoAdPlayer() != null && NetworkUtils.isConnected(getContext())) {
                            mGoogleIMAComponent.getVideoAdPlayer().resumeAd();
                        } else {
                            baseVideoView.start();

                            if (mAdvertSituation == null || mAdvertSituation == AdvertSituation.AdsComplete || mAdvertSituation == AdvertSituation.AdsError) {
                                Log.w(TAG, "Calling Media.Play #2");
                                if (mMediaTracker != null) {
                                    mMediaTracker.trackPlay();
                                }
                            }
                        }
                    }

                    // Update the Control Buttons.
                    if (mVideoControls != null && !mIsCasting) {
                        mVideoControls.videoPlaybackChanged(pauseNo);
                    }

                    // mIsPaused follows the outcome; for example, an automatic call with autoplay
                    // off sets it to true.
                    mIsPaused = !pauseNo;
                    Log.e("PlayerDebug", "playVideo: " + mIsPaused);
                } else {
                    // When the video is not ready and no load is running, a load is started. It
                    // ends in videoObtained, which calls playVideo again.
                    if (!mIsVideoLoading) {
                        loadVideo();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            setLoadingProgressVisibility(false);
        }
    }

    /**
     * Pauses content and any running advert, and lets the screen sleep. Only user pauses are sent
     * to the tracker and set mIsPaused. Lifecycle and visibility pauses therefore keep the intent
     * to resume, which onResume relies on.
     */
    public void pauseVideo(boolean fromUser) {
        try {
            if (isAdded() && getActivity() != null) {
                screenAllowOff();
                if (baseVideoView != null) {
                    if (baseVideoView.isPlaying()) {
                        baseVideoView.pause();

                        if (fromUser) {
                            if (mMediaTracker != null) {
                                mMediaTracker.trackPause();
                            }
                        }
                    }
                }

                if (mGoogleIMAComponent != null && mGoogleIMAComponent.getVideoAdPlayer() != null && mGoogleIMAComponent.getVideoAdPlayer().isPlaying()) {
                    mGoogleIMAComponent.getVideoAdPlayer().pauseAd();
                }

                if (mVideoControls != null && !mIsCasting) {
                    mVideoControls.videoPlaybackChanged(false);
                }

                if (fromUser) {
                    mIsPaused = true;
                    Log.e("PlayerDebug", "pauseVideo: " + mIsPaused);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // On any failure, the tracker still gets a pause and playback is stopped completely.
            if (mMediaTracker != null) {
                mMediaTracker.trackPause();
            }

            onVideoStop();
        }
    }

    // Stop Video Playback. For Advert purposes, the video playback is stopped and the advert is removed as well
    private void onVideoStop() {
        try {
            Log.v(TAG, "onVideoStop-" + this);
            screenAllowOff();
            if (baseVideoView != null) {
                // After these calls the view holds no video, so callers must clear mVideoIsReady
                // and load again before the next play.
                baseVideoView.stopPlayback();
                baseVideoView.clear();
                baseVideoView.disableClosedCaptioningRendering();
            }
            if (mVideoControls != null) {
                mVideoControls.videoPlaybackChanged(false);
                mVideoControls.minimisedCalled();
                mVideoControls.resetSeekBar();
            }

            if (mVideoName != null && baseVideoView != null) {
            }

            // Closes any open chapter in the tracker.
            endPreviousChapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the MediaPlayer completion listener. For a non-looping video, an activity listener
     * takes over and ends the handling. Otherwise a fullscreen fragment player that is not from
     * the Videos origin asks the host to resize, without setting mIsComplete. In every other case
     * the video is marked complete and mCompleteListener is told.
     */
    private void onVideoComplete(MediaPlayer mediaPlayer) {
        try {
            Log.e(TAG, "onVideoComplete: " + mediaPlayer);
            if (isAdded() && getActivity() != null) {
                if (!mVideoItem.loop) {
                    if (mActivityCompleteListener != null) {
                        mIsComplete = true;
                        mActivityCompleteListener.listenerVerdict(true);
                        return;
                    }

                    if (mIsFullscreen && mIsFragment && mResizeOrder != null && MyApplication.StubOrigin.FromVideos != mStubOrigin) {
                        String indentifier = getMediaID();
                        mResizeOrder.onVideoResize(indentifier, mIsFullscreen, false, true);
                        return;
                    }
                }

                mIsComplete = true;
                if (mCompleteListener != null) {
                    mCompleteListener.listenerVerdict(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Muted means exactly 0. The initial -1 does not count as muted.
     */
    public boolean isMuted() {
        return volume == 0f;
    }
    //endregion

    public void setVolume(float volume) {
        // Any value above -1 is stored. The ExoPlayer volume is changed only through the setVolume
        // event, and only when the display component and its ExoPlayer exist. Otherwise the stored
        // value waits for didSetVideo.
        if (volume > -1) {
            try {
                this.volume = volume;

                if (eventEmitter != null && baseVideoView != null && baseVideoView.getVideoDisplay() instanceof ExoPlayerVideoDisplayComponent) {
                    ExoPlayerVideoDisplayComponent exoPlayerVideoDisplayComponent = ((ExoPlayerVideoDisplayComponent) baseVideoView.getVideoDisplay());
                    if (exoPlayerVideoDisplayComponent.getExoPlayer() != null) {
                        Map<String, Object> volumePropertiesMap = new HashMap<>();

                        volumePropertiesMap.put("leftVolume", volume);
                        volumePropertiesMap.put("rightVolume", volume);
                        volumePropertiesMap.put("volume", volume);

                        eventEmitter.emit("setVolume", volumePropertiesMap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setMute(boolean muted) {
        // Maps muted to volume 0 and unmuted to full volume 1.
        setVolume(muted ? 0 : 1);
    }

    public boolean isAutoplay() {
        return mAutoplay;
    }

    public void setAutoplay(boolean autoplay) {
        mAutoplay = autoplay;
    }

    public boolean isShowThumb() {
        return mShowThumb;
    }

    public void setShowThumb(boolean showThumb) {
        mShowThumb = showThumb;
    }

    public void setBtnDownload(View btn) {
        bBtnDownload = btn;
    }

    private void screenKeepOn() {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears keep-screen-on so the device can sleep while the video is paused or stopped.
     */
    private void screenAllowOff() {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //region User Input
    private void onCastingPopupBtnClicked(View v) {
        try {
            if (isAdded() && getActivity() != null && v != null) {
                // Converts the current video and its selected source into a cast MediaInfo. Play
                // now loads it on the receiver, Add to queue appends it, and the dialog is then
                // closed.
                Video byId = baseVideoView.getCurrentVideo();
                Source selectSource = baseVideoView.getSourceController().selectSource(byId);
                MediaInfo toMediaInfo = CastMediaUtil.toMediaInfo(getActivity(), byId, selectSource);
                if (v.getId() == R.id.action_play_now) {
                    mGoogleCastComponent.loadMediaInfo(toMediaInfo);
                } else if (v.getId() == R.id.action_add_to_queue) {
                    mGoogleCastComponent.addItems(new MediaQueueItem.Builder(toMediaInfo).build());
                }

                if (mCastDialogOptions != null) {
                    mCastDialogOptions.dismiss();
                    mCastDialogOptions = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showVideoControls(boolean makeVisible) {
        try {
            if (mVideoControls != null) {
                mVideoControls.hideShowMenus(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Video Control Listeners
    public void vc_requestDuration() {
        // Answers the controls' duration request with the player's own duration.
        try {
            if (isAdded() && getActivity() != null && mVideoControls != null && baseVideoView != null) {
                mVideoControls.setVideoDuration(baseVideoView.getDuration());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void vc_seekBarChanged(int time) {
        try {
            if (mVideoControls != null && baseVideoView != null) {
                // Seeks to the seek bar time. While the video is playing, the tracker gets a pause
                // followed by a play so that the jump is recorded.
                baseVideoView.seekTo(time);

                if (!mIsPaused) {
                    long currentPlayhead = baseVideoView.getCurrentPosition() / 1000;

                    Log.w(TAG, "Calling Media.Play #3");
                    if (mMediaTracker != null) {
                        mMediaTracker.trackPause();
                        mMediaTracker.trackPlay();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With an active cast session, the button opens a Play now / Add to queue dialog instead of
     * toggling. Otherwise a paused player clears the swipe-away block, starts a tracking session
     * once for a video opened from the home series module, and plays. A playing one is paused as a
     * user pause.
     */
    public void vc_playBtnPressed() {
        try {
            if (mVideoControls != null && baseVideoView != null) {
                if (mGoogleCastComponent != null && mGoogleCastComponent.isSessionAvailable()) {
                    // mRootView is passed only for layout params; the inflated layout is not
                    // attached to it.
                    View rootLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cast_popup, mRootView, false);

                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { onCastingPopupBtnClicked(v); }
                    };

                    TextView playNow = rootLayout.findViewById(R.id.action_play_now);
                    if (playNow != null) {
                        playNow.setOnClickListener(listener);
                    }

                    TextView addToQueue = rootLayout.findViewById(R.id.action_add_to_queue);
                    if (addToQueue != null) {
                        addToQueue.setOnClickListener(listener);
                    }

                    if (mCastDialogOptions != null) {
                        mCastDialogOptions.dismiss();
                        mCastDialogOptions = null;
                    }

                    mCastDialogOptions = new Dialog(getActivity());
                    mCastDialogOptions.setContentView(rootLayout);
                    mCastDialogOptions.setCancelable(true);
                    mCastDialogOptions.show();
                } else {
                    if (mIsPaused) {
                        if (mIsSwipeAway) {
                            mIsSwipeAway = false;
                        }

                        //Get video Item from MyDataHolder
                        Object tvVideoObj = MyDataHolder.getInstance().getData("tv_video");
                        if (tvVideoObj instanceof Video) {
                            Video video = (Video) tvVideoObj;
                            Boolean ifVideoFromHomeSection = (Boolean) MyDataHolder.getInstance().getData("clicked_on_video_series_module");

                            if (ifVideoFromHomeSection != null && ifVideoFromHomeSection) {
                                if (!isVideoFromPlaylist && !isFromVideoNow) {
                                    setupMediaTrackingSession(video);
                                    MyDataHolder.getInstance().saveData("clicked_on_video_series_module", false);
                                    isFirstTimeBrightCoveLaunched = false;
                                }
                            }
                        }
                        playVideo(true);
                    } else {
                        pauseVideo(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips captions based on the player's actual state rather than mCCEnabled. The choice is then
     * saved as the user's preference for later videos.
     */
    public void vc_ccBtnPressed() {
        try {
            if (baseVideoView != null) {
                mCCEnabled = !baseVideoView.getClosedCaptioningController().isCaptioningEnabled();
                baseVideoView.setClosedCaptioningEnabled(mCCEnabled);

                if (mVideoControls != null) {
                    mVideoControls.videoCChanged(mCCEnabled);
                }

                User.setVideoCCStatus(getContext(), mCCEnabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles between full volume and mute. Because the initial -1 is not muted, the first press
     * mutes.
     */
    public void vc_volumeBtnPressed() {
        try {
            if (baseVideoView != null) {
                if (isMuted()) {
                    setVolume(1f);

                    if (mVideoControls != null) {
                        mVideoControls.videoVolume(true);
                    }
                } else {
                    setVolume(0f);

                    if (mVideoControls != null) {
                        mVideoControls.videoVolume(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected VideoControls getmVideoControls() {
        return mVideoControls;
    }

    public void vc_playlistBtnPressed() {
    }

    /**
     * Pauses as a user pause before handing the title, share link and tracking data to the share
     * helper.
     */
    public void vc_shareBtnPressed() {
        try {
            if (!mIsPaused) {
                pauseVideo(true);
            }

            if (mVideoItem != null) {
                new NativeShareHijacker(getActivity()).setupHijacker(mVideoItem.title, mVideoItem.shareLink, mVideoItem.omniture);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In fullscreen where fullscreen is allowed, Done acts like zoom. Otherwise a fragment player
     * with a completion listener reports to its host, and any other player closes its activity.
     */
    public void vc_doneBtnPressed() {
        try {
            if (mIsFullscreen && mAllowFullscreen) {
                vc_zoomBtnPressed();
            } else {
                if (mIsFragment && mCompleteListener != null) {
                    mCompleteListener.listenerVerdict(true);
                } else {
                    getActivity().finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only once a video is in the view. The callback copies the saved state onto a tab host's
     * external button.
     */
    public void vc_downloadBtnPressed(View view) {
        try {
            if (baseVideoView.getCurrentVideo() != null) {
                mApplication.mSavedHelper.onSavedItemClicked(getActivity(), mVideoControls.getDownloadBtn(), mVideoItem, mStubOrigin, false, new Listeners.Listener_SavedItemClicked() {
                    @Override
                    public void onSavedClickHandled(boolean hasItemSaved, StubModel stubModel) {
                        if (isFromTab && bBtnDownload != null) {
                            bBtnDownload.setSelected(hasItemSaved);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the host to resize and passes the current fullscreen state. The fragment's own state
     * changes only through screenSizeChanged.
     */
    public void vc_zoomBtnPressed() {
        try {
            if (mResizeOrder != null) {
                String primaryID = getMediaID();
                mResizeOrder.onVideoResize(primaryID, mIsFullscreen, true, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a fullscreen change made by the host. It updates the controls, playlist availability
     * and cast switch, closes the playlist when leaving fullscreen, and sets or clears the
     * window's fullscreen flag.
     */
    public void screenSizeChanged(boolean isFullscreen) {
        try {
            mIsFullscreen = isFullscreen;

            if (mVideoControls != null) {
                mVideoControls.videoMaximizeChange(isFullscreen);
                checkPlayListOption();

                mVideoControls.updateScreenSituation(mRootView, getResources().getConfiguration(), isFullscreen);
                mVideoControls.enableDisableChromecastBtn(true);
                mVideoControls.displayCastSwitch(!mIsPaused, mIsCasting);

                if (!mIsFullscreen) {
                    mVideoControls.playlistCloseBtnClicked();
                }
            }

            if (baseVideoView != null) {
                if (mIsFullscreen) {
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    public void setEventEmitter(EventEmitter eventEmitter) {
        // Replaces the emitter for later calls. Listeners already added to the old emitter stay
        // where they are.
        this.eventEmitter = eventEmitter;

        if (baseVideoView != null) {
            baseVideoView.setEventEmitter(eventEmitter);
        }
    }

    //region Download & Saving

    private boolean isVideoDownloaded(StubModel stubModel) {
        // Reads the saved status from the saved helper; any failure counts as not saved.
        try {
            return mApplication.mSavedHelper.isSaved(stubModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
    //endregion

    //region Media Tracking
    public boolean isPlaying() {
        return baseVideoView != null ? baseVideoView.isPlaying() : false;
    }

    /**
     * Starts a new Adobe Media session for the given Video and replaces any earlier tracker. The
     * length comes from the Video's duration: values above 1000 are divided by 1000, so 95400
     * becomes 95, while 900 stays 900. The context data combines the model's omniture fields, view
     * and page names chosen by origin, the user id and player settings.
     */
    protected void setupMediaTrackingSession(Video video) {
        Log.d(TAG, "Inside setupMediaTracking");
        try {
            if (mVideoItem != null && video != null) {
                final OmnitureModel videoOmnitureModel = mVideoItem.omniture;
                 int playheadPosition = (int) video.getDuration();
                if(playheadPosition == -1) {
                    playheadPosition = 3600; // Unknown duration, fall back to one hour
                } else if(playheadPosition >1000) {
                    playheadPosition = playheadPosition/1000; // Milliseconds to seconds
                }
                playheadPosition = Math.round(playheadPosition);
                // Tracker config: the channel comes from the omniture level 1 field, plus whether
                // the item is saved for offline use.
                HashMap<String, Object> options = new HashMap<String, Object>() {{
                    put("config.channel", videoOmnitureModel.contentlevel1);
                    put("config.downloadedcontent", isVideoDownloaded(mVideoItem));
                }};

                mMediaTracker = Media.createTracker(options);

                // URL and page name fall back to the share link and title. Article or
                // section-front data overrides both. The origin can change the view to eedition or
                // story window, or rename the page to alert for deep links.
                String url = TextUtils.isEmpty(mVideoItem.pageUrl) ? mVideoItem.shareLink: mVideoItem.pageUrl;
                String pageName = TextUtils.isEmpty(mVideoItem.pageName) ? mVideoItem.title : mVideoItem.pageName;
                String content_view = "app";
                if(pageDataForVideoArticle!=null){
                    url = shareLinkFromVideoArticle;
                    pageName=pageDataForVideoArticle;
                }
                if (mStubOrigin != null) {
                    if (mStubOrigin == MyApplication.StubOrigin.Reader) {
                        content_view="eedition";
                    } else if (mStubOrigin == MyApplication.StubOrigin.ReaderArticle) {
                        content_view="story window";
                    } else if (mStubOrigin == MyApplication.StubOrigin.FromDeeplink) {
                        pageName="alert";
                    }
                }

                String mediaContentType = videoOmnitureModel.contenttype;

                // Only the first name is kept, because mVideoName is never overwritten once set.
                if (TextUtils.isEmpty(mVideoName)) {
                    mVideoName = videoOmnitureModel.title;
                }

                //Reset the media Tracker Value for Video from New Tab
                if(parentStubModelTitle==null || isFromTab){
                    // On tabs the headline always wins. Elsewhere, a parent title passed in the
                    // arguments is kept.
                    parentStubModelTitle=mVideoItem.headline;
                }
                HashMap<String, Object> mediaInfo = Media.createMediaObject(mVideoName, mVideoItem.id, playheadPosition, mediaContentType, Media.MediaType.Video);
                HashMap<String, String> contextData = new HashMap<>();
                HashMap<String, Object> configurationData = new HashMap<>();

                // media.name is overwritten with the parent title after createMediaObject received
                // mVideoName.
                mediaInfo.put("media.id", getMediaID());
                mediaInfo.put("media.sdkVersion", "peltato-va-api-1.0.0");
                mediaInfo.put("media.name", parentStubModelTitle);

                contextData.put("media_content_id", videoOmnitureModel.contentid);
                contextData.put("media_source", videoOmnitureModel.source);
                contextData.put("media_content_view", content_view);
                contextData.put("media_application_name", "peltato android app");
                contextData.put("media_category", videoOmnitureModel.categories);
                contextData.put("media_pub_date", videoOmnitureModel.pubdate);
                contextData.put("media_sub_section", videoOmnitureModel.contentlevel2);
                contextData.put("media_sub_section2", videoOmnitureModel.contentlevel3);

                String userId = User.retrieveUserId(mApplication);
                // The placeholder user id is sent as an empty string.
                if (userId.equals("UNKNOWN_USER")) {
                    userId = "";
                }
                contextData.put("media_accountid", userId);

                contextData.put("media_autoplay", String.valueOf(mAutoplay));
                contextData.put("media_talent", mVideoItem.oat);
                contextData.put("media_captions", String.valueOf(User.getVideoCCStatus(getContext())));
                contextData.put("media_page", pageName);
                contextData.put("media_url", url);
                contextData.put("media_content_type", TextUtils.isEmpty(mVideoItem.mediaContentType) ? videoOmnitureModel.contenttype : mVideoItem.mediaContentType);
                contextData.put("media_ref_section", TextUtils.isEmpty(mVideoItem.mediaRefSection) ? videoOmnitureModel.contentlevel1 : mVideoItem.mediaRefSection);
                contextData.put("media_ref_subsection", TextUtils.isEmpty(mVideoItem.mediaRefSubsection) ? videoOmnitureModel.contentlevel2 : mVideoItem.mediaRefSubsection);
                contextData.put("media_view_type", isFromVerticalVideoModule() ? "vertical" : "horizontal");

                configurationData.put("media.playerName", "exoplayer2" + " - " + "6.17.1");

                MobileCore.updateConfiguration(configurationData);
                mMediaTracker.trackSessionStart(mediaInfo, contextData);

                // A fresh session is not complete until onVideoComplete runs again.
                mIsComplete = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkChapterStatus(int streamPosition) {
        try {
            if (mVideoItem != null && mMediaTracker != null) {
                int duration = Integer.parseInt(mVideoItem.duration);
                int percentageOfDuration33 = (int) (duration * 0.33);
                int percentageOfDuration66 = (int) (duration * 0.66);

                if (streamPosition >= percentageOfDuration66) {
                    if (mChapterPhase != 3) {
                        endPreviousChapter();
                        mChapterPhase = 3;
                        startNewChapter("66-99", 3l, percentageOfDuration33, percentageOfDuration66);
                    }
                } else if (streamPosition >= percentageOfDuration33) {
                    if (mChapterPhase != 2) {
                        endPreviousChapter();
                        mChapterPhase = 2;
                        startNewChapter("33-66", 3l, percentageOfDuration33, percentageOfDuration33);
                    }
                } else {
                    if (mChapterPhase != 1) {
                        endPreviousChapter();
                        mChapterPhase = 1;
                        startNewChapter("0-33", 1l, percentageOfDuration33, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the chapter only when one has started (phase 1 to 3); phase 0 means no chapter is
     * open.
     */
    private void endPreviousChapter() {
        try {
            if (mVideoItem != null && mMediaTracker != null) {
                switch (mChapterPhase) {
                    case 1:
                    case 2:
                    case 3:
                        mMediaTracker.trackEvent(Media.Event.ChapterComplete, null, null);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startNewChapter(String phaseName, Long phaseNumber, int percentageOfDuration, int streamPosition) {
        try {
            if (mVideoItem != null && mMediaTracker != null) {
                HashMap<String, String> adMetadata = new HashMap<>();
                adMetadata.put("segmentType", "Sample Segment Type");

                double chapterLaunchTime = percentageOfDuration / 1000;
                double chapterEndTime = streamPosition / 1000;

                HashMap<String, Object> chapterData = Media.createChapterObject(phaseName, phaseNumber, chapterLaunchTime, chapterEndTime);
                mMediaTracker.trackEvent(Media.Event.ChapterStart, chapterData, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Android Overrides
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        Log.v(TAG, "onConfigurationChanged-" + this);
        super.onConfigurationChanged(newConfig);

        try {
            // In fullscreen portrait, 360 videos bring the menus back.
            if (mIsFullscreen && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && mIs360Video) {
                showVideoControls(false);
            }

            // The controls re-lay themselves out for the new configuration on every change.
            mVideoControls.updateScreenSituation(mRootView, getResources().getConfiguration(), mIsFullscreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        Log.v(TAG, "onResume-" + this);
        super.onResume();
        try {
            // Resumes only a ready video that the user did not pause, after a 333 ms delay on the
            // main thread. It does not resume when the host overrides the controls or the parent
            // is hidden.
            if (baseVideoView != null && mVideoIsReady) {
                if (!mIsPaused && mHandler != null && !mOverrideControls && parentVisibility) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() { playVideo(false); }
                    }, 333);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        Log.v(TAG, "onPause-" + this);
        try {
            // A running video is paused as a user pause when it came from Video Now, or when the
            // more-info flag is true; that flag is then reset. With the flag false, it is paused
            // without setting mIsPaused, so onResume restarts it. With no flag stored and not from
            // Video Now, it keeps playing.
            Boolean moreInfoBtnClicked = (Boolean) MyDataHolder.getInstance().getData("more_info_btn_clicked");
            if (baseVideoView != null && !mIsPaused) {
                if (isFromVideoNow) {
                    pauseVideo(true);
                }
                if (moreInfoBtnClicked != null) {
                    if (moreInfoBtnClicked) {
                        pauseVideo(true);
                        MyDataHolder.getInstance().saveData("more_info_btn_clicked", false);
                    } else {
                        pauseVideo(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy-" + this);
        try {
            // Stops a running video, closes the tracking session (reporting completion if it was
            // reached), frees the shared model entry, and dismisses the cast dialog before the
            // base cleanup.
            if (!mIsPaused && mMediaTracker != null) {
                onVideoStop();
            }

            if (mMediaTracker != null) {
                if (mIsComplete) {
                    mMediaTracker.trackComplete();
                }
                mMediaTracker.trackSessionEnd();
            }

            if (!TextUtils.isEmpty(mDataIdentifier)) {
                MyDataHolder.getInstance().removeData(mDataIdentifier);
            }

            if (mCastDialogOptions != null) {
                mCastDialogOptions.dismiss();
                mCastDialogOptions = null;
            }

            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same teardown as onDestroy, but without dismissing the dialog or calling the base class.
     */
    protected void onHandleOfFragmentDestroy() {
        try {
            if (!mIsPaused && mMediaTracker != null) {
                onVideoStop();
            }

            if (mMediaTracker != null) {
                if (mIsComplete) {
                    mMediaTracker.trackComplete();
                }
                mMediaTracker.trackSessionEnd();
            }

            if (!TextUtils.isEmpty(mDataIdentifier)) {
                MyDataHolder.getInstance().removeData(mDataIdentifier);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VideoModel getVideoItem() {
        return mVideoItem;
    }

    public VideoControls getVideoControls() {
        return mVideoControls;
    }
    //endregion

    protected void setLoadingProgressVisibility(boolean shown) {}

    /**
     * Posts the toast to the UI thread and checks attachment again there, because the fragment can
     * detach before the runnable runs.
     */
    protected void displayToast(final String message, final boolean isLong) {
        try {
            if (isAdded() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isAdded() && getActivity() != null) {
                                Toast.makeText(getActivity(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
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

    /**
     * Builds a themed alert that shows only the buttons whose labels are non-empty. All of them
     * share one click listener, which tells them apart by the which argument.
     */
    protected void displayAlertDialog(final String heading, final String message, final String positiveString, final String negativeString, final String neutralString, final DialogInterface.OnClickListener dialogButtons) {
        try {
            if (isAdded() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isAdded() && getActivity() != null) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.CustomAlertDialog));

                                if (!TextUtils.isEmpty(heading)) {
                                    alertDialog.setTitle(heading);
                                }

                                alertDialog.setMessage(message);

                                if (!TextUtils.isEmpty(positiveString)) {
                                    alertDialog.setPositiveButton(positiveString, dialogButtons);
                                }

                                if (!TextUtils.isEmpty(negativeString)) {
                                    alertDialog.setNegativeButton(negativeString, dialogButtons);
                                }

                                if (!TextUtils.isEmpty(neutralString)) {
                                    alertDialog.setNeutralButton(neutralString, dialogButtons);
                                }

                                final AlertDialog dialog = alertDialog.create();
                                modifyAlertDialog(dialog);
                                dialog.show();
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

    /**
     * Sets 16dp text on the message and buttons, then colours all three buttons once the dialog is
     * shown. Before show, findViewById may return null, which is why every view is checked.
     */
    protected void modifyAlertDialog(final AlertDialog dialog) {
        try {
            TextView title = (TextView) dialog.findViewById(android.R.id.message);
            if (title != null) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }

            Button button = (Button) dialog.findViewById(android.R.id.button1);
            if (button != null) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }

            button = (Button) dialog.findViewById(android.R.id.button2);
            if (button != null) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }

            button = (Button) dialog.findViewById(android.R.id.button3);
            if (button != null) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    try {
                        if (dialog != null) {
                            if (getActivity() != null && dialog != null) {
                                int selectedColor = getActivity().getResources().getColor(R.color.blue_peltato_core);

                                Button button = dialog.getButton(Dialog.BUTTON_NEGATIVE);
                                if (button != null) {
                                    button.setTextColor(selectedColor);
                                }

                                button = dialog.getButton(Dialog.BUTTON_POSITIVE);
                                if (button != null) {
                                    button.setTextColor(selectedColor);
                                }

                                button = dialog.getButton(Dialog.BUTTON_NEUTRAL);
                                if (button != null) {
                                    button.setTextColor(selectedColor);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Vertical players use the vertical id and others use the asset id. With no model the result
     * is empty, and loadVideo treats that as a missing id.
     */
    private String getMediaID() {
        return mVideoItem != null ? (isFromVerticalVideoModule() ? mVideoItem.verticalBrightcoveId : mVideoItem.brightCoveAssetId) : "";
    }

    /**
     * Subclass hook. Returning true switches to the vertical id and thumbnail video, reports view
     * type vertical in tracking, and skips loadVideo at start.
     */
    protected boolean isFromVerticalVideoModule() {
        return false;
    }

    /**
     * Forces a full reload of the current model. The reload also closes the current tracking
     * session and starts a new one when autoplay is on.
     */
    protected void checkMediaTracker() {
        mIsVideoLoading = true;
        mVideoIsReady = false;

        if (mVideoItem != null) {
            loadVideo(mVideoItem);
        }
    }

    /**
     * Large image path of the model, or null when there is no model or no image.
     */
    protected String getVerticalVideoThumbnail() {
        return mVideoItem != null ? (mVideoItem.image != null ? mVideoItem.image.image_path_large : null) : null;
    }

    protected void initViews(View videoLayout, URI stillImageUri) {}

    protected Video getVerticalVideoFromId(String id) {
        return null;
    }

    protected Video getVerticalVideo() {
        return null;
    }

    protected int getLayout() {
        return R.layout.fragment_brightcoveplayer;
    }

    /**
     * Advert state for the current video. A null value in the field means the video has no
     * adverts.
     */
    public enum AdvertSituation {
        AdsPresent,
        AdsPlaying,
        AdsPaused,
        AdsError,
        AdsComplete
    }
}
