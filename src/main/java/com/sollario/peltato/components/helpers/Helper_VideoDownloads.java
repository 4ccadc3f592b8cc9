package com.sollario.peltato.components.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.brightcove.player.edge.OfflineCallback;
import com.brightcove.player.edge.OfflineCatalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.Video;
import com.brightcove.player.network.DownloadStatus;
import com.brightcove.player.network.HttpRequestConfig;
import com.brightcove.player.offline.MediaDownloadable;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.utilities.BrightcoveDownloadUtil;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.utilities.NetworkUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Downloads run one at a time. A background runner takes items from a queue of at most 10 and
 * starts each on the main thread. Catalog events then report progress to listeners registered per
 * video id and free the queue for the next item.
 */
@SuppressWarnings({"unused", "WeakerAccess", "FieldCanBeLocal"})
/*
 * Helper responsible for managing downloading and check download statuses of Videos,
 * and displays Error Messages to the User.
 */
public class Helper_VideoDownloads {

    private static final String TAG = "PS_" + "Helper_VideoDownloads";

    // This is 104,900,000 bytes, slightly above 100 × 1024 × 1024 = 104,857,600. It is added as a
    // margin on top of the required bytes in checkAvailableSpace.
    public static final long HUNDREDMB_IN_BYTES = 104900000L;
    private static final int PLAYDURATION_EXTENSION = 10 * 1000; //Extend PlayDuration by 10s
    // 48 × 3,600,000 = 172,800,000 ms. It is used by rentVideo when the computed play duration
    // comes out as 0.
    private static final long DEFAULT_RENTAL_PLAY_DURATION = TimeUnit.HOURS.toMillis(48);

    private MyApplication mApplication;
    private OfflineCatalog mCatalog;
    private BlockingQueue<VideoDownload> mQueue;
    // This field is volatile because the main thread and catalog callbacks write it while the
    // queue runner thread reads it.
    private volatile boolean mDownloadInProgress = false;
    private Map<String, List<Listeners.VideoDownloadProgressListener>> mVideoDownloadListenerMap;
    private VideoDownload mCurrentDownload;
    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    private EventEmitter eventEmitter;
    private HttpRequestConfig httpRequestConfig;

    // Handles single-thread execution of the download Queue
    private ExecutorService mExecutorService;


    public Helper_VideoDownloads() {
        try {
            mApplication = MyApplication.getInstance();

            // Setup Download Queue
            mQueue = new ArrayBlockingQueue<>(10);

            // The queue is still empty here, so the map starts at the smallest capacity and grows
            // as ids are added.
            mVideoDownloadListenerMap = new HashMap<>(mQueue.size());

            // Setup EventEmitter and OfflineCatalog
            eventEmitter = new EventEmitterImpl();
            // The emitter must be enabled before listeners on it receive any events.
            eventEmitter.enable(); // Enables event listeners.
            mCatalog = new OfflineCatalog(mApplication, eventEmitter, mApplication.getString(R.string.brightcove_account), mApplication.getString(R.string.brightcove_policy));

            // Set up the Offline Feature Setting Defaults (Refer to Brightcove Offline Docs as needed)
            mCatalog.setMobileDownloadAllowed(true);
            // Downloads over metered or roaming connections are refused, while mobile data is
            // allowed.
            mCatalog.setMeteredDownloadAllowed(false);
            mCatalog.setRoamingDownloadAllowed(false);

            //Setup Download Event Listener
            mCatalog.addDownloadEventListener(mDownloadEventListener);

            //Setup HttpRequestConfig
            httpRequestConfig = new HttpRequestConfig.Builder().build();

            // Starts a ExecutorService queue-runner
            mExecutorService = Executors.newSingleThreadExecutor();
            // The runner is submitted once and loops for the life of the executor, until onDestroy
            // shuts it down.
            mExecutorService.submit(queueRunner);
        } catch (Exception e) {
            // Any failure here leaves later fields null. This is why other methods check mCatalog
            // or mQueue before use.
            Helper_Exception.handleException(e, true);
        }
    }

    /**
     * Class representing a video downloading status and parameters.
     */
    private class VideoDownload {

        public final Video video;
        public final VideoModel videoModel;
        public final long rentDuration;

        public VideoDownload(Video video, VideoModel videoModel, long rentDuration) {
            this.video = video;
            this.videoModel = videoModel;
            this.rentDuration = rentDuration;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof VideoDownload && TextUtils.equals(video.getId(), ((VideoDownload) o).video.getId());
        }

        @Override
        public int hashCode() {
            return video.getId() != null ? video.getId().hashCode() : 0;
        }
    }

    /**
     * Takes queued downloads one at a time and starts each on the main thread once the previous one has finished.
     */
    private Runnable queueRunner = new Runnable() {

        @Override
        public void run() {
            try {
                while (true) {
                    // A new item is taken only when nothing is in progress. Both flags are set on
                    // the main thread when a download starts and cleared only by unblockQueue.
                    // mQueue is null only if the constructor failed.
                    if (mQueue != null && !mDownloadInProgress && mCurrentDownload == null) {
                        // take() blocks this worker thread until an item is queued. This is why
                        // the runner has its own single-thread executor and never runs on the main
                        // thread.
                        final VideoDownload toDownload = mQueue.take();
                        // An item that is already an offline copy is taken off the queue and
                        // dropped without starting anything. The flags stay clear, so the next
                        // poll moves on.
                        if (!toDownload.video.isOfflineCopy()) {
                            mMainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        mDownloadInProgress = true;
                                        mCurrentDownload = toDownload;
                                        doVideoDownload(toDownload.video);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                    // The runner polls every 3 seconds instead of waiting on a signal. The pause
                    // also gives the Runnable posted above time to set mDownloadInProgress and
                    // mCurrentDownload on the main thread before the next check, so a second item
                    // is not taken in the meantime.
                    Thread.sleep(3 * 1000); // Sleep for 3s
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Listens to and handles the license responses recieved from Brightcove.
     */
    private final EventListener mLicenseEventListener = new EventListener() {

        @Override
        public void processEvent(Event event) {
            String eventName = event.getType();
            // Events without a "video" property are ignored. Errors only stop the queue when a
            // video is attached.
            final Video video = (Video) event.properties.get("video");
            if (video != null) {
                switch (eventName) {
                    case "odrmLicenseAcquired":
                        notifyVideoLicenseObtained(video);
                        Log.d(TAG, "Successfully downloaded license for '" + video.getName() + "' video");
                        // Once a license is acquired, the download starts from here, separately
                        // from the queue runner's own call to doVideoDownload.
                        doVideoDownload(video);
                        break;
                    case "odrmLicenseError":
                        Log.d(TAG, "Error encountered while  downloading license for '" + video.getName() + "' video");
                        notifyVideoDownloadFailed(video);
                        // A license failure ends the current attempt, so the queue is released
                        // just as for a failed download.
                        unblockQueue();
                        break;
                    case "odrmSourceNotFound":
                    case "odrmPlaybackNotAllowed":
                        Log.d(TAG, "Failed to downloaded license for '" + video.getName() + "' video " + eventName);
                        notifyVideoDownloadFailed(video);
                        unblockQueue();
                        break;
                }
            }
        }
    };

    /**
     * Listens to Download Events and responds accordingly.
     */
    private final MediaDownloadable.DownloadEventListener mDownloadEventListener = new MediaDownloadable.DownloadEventListener() {

        @Override
        public void onDownloadRequested(Video video) {

            // Tracking uses the model of the item the queue is currently running, not one looked
            // up from the event's video. It is skipped when no queued item is current.
            if (mCurrentDownload != null && mCurrentDownload.videoModel != null)
                OmnitureTracking.trackAction("video_download_request", mCurrentDownload.videoModel.omniture, PeltatoEnums.OmnitureSource.App);
        }

        @Override
        public void onDownloadStarted(Video video, long l, Map<String, Serializable> map) {
            notifyVideoDownloadStarted(video, l);
        }

        @Override
        public void onDownloadProgress(Video video, DownloadStatus downloadStatus) {
            notifyVideoDownloadProgress(video, downloadStatus.getProgress());
        }

        @Override
        public void onDownloadCompleted(Video video, DownloadStatus downloadStatus) {
            // Only status code 8 triggers completion tracking and the onVideoDownloaded
            // notifications. This is the same code that isVideoDownloaded checks. Any other code
            // still unblocks the queue below.
            if (downloadStatus.getCode() == 8) {

                if (mCurrentDownload != null && mCurrentDownload.videoModel != null)
                    OmnitureTracking.trackAction("video_download_complete", mCurrentDownload.videoModel.omniture, PeltatoEnums.OmnitureSource.App);
                notifyVideoDownloaded(video);

            }
            unblockQueue();
        }

        @Override
        public void onDownloadPaused(Video video, DownloadStatus downloadStatus) {
        }

        @Override
        public void onDownloadCanceled(Video video) {

            if (mCurrentDownload != null && mCurrentDownload.videoModel != null)
                OmnitureTracking.trackAction("video_download_cancellation", mCurrentDownload.videoModel.omniture, PeltatoEnums.OmnitureSource.App);

            notifyVideoDownloadCancelled(video);
            unblockQueue();
        }

        @Override
        public void onDownloadDeleted(Video video) {
            notifyVideoDeleted(video);
            if (mCurrentDownload == null || TextUtils.equals(mCurrentDownload.video.getId(), video.getId())) {
                unblockQueue();
            }
        }

        @Override
        public void onDownloadFailed(Video video, DownloadStatus downloadStatus) {

            if (mCurrentDownload != null && mCurrentDownload.videoModel != null)
                OmnitureTracking.trackAction("video_download_error", mCurrentDownload.videoModel.omniture, PeltatoEnums.OmnitureSource.App);

            notifyVideoDownloadFailed(video);
            unblockQueue();
        }
    };

    /**
     * Returns the DownloadStatus representing the current video.
     *
     * @param video The Video to get DownloadStatus for.
     * @return The DownloadStatus for video.
     */
    public DownloadStatus getDownloadStatus(Video video) {
        // A null video gives a null status without asking the catalog.
        if (video != null) {
            return getDownloadStatus(video.getId());
        }
        return null;
    }

    /**
     * Returns the DownloadStatus representing the current video with the passed id value.
     *
     * @param videoId The video.id to get DownloadStatus for.
     * @return The DownloadStatus for video with id videoId.
     */
    public DownloadStatus getDownloadStatus(String videoId) {
        return mCatalog.getVideoDownloadStatus(videoId);
    }

    /**
     * Adds a video progress listener to our Download ListenerMap so notification received for events related to this video.
     *
     * @param video    The video to add a listener for.
     * @param listener The listener to add.
     */
    public void addVideoListener(Video video, Listeners.VideoDownloadProgressListener listener) {
        if (video != null) {
            addVideoListener(video.getId(), listener);
        }
    }

    /**
     * Adds a video progress listener to our Download ListenerMap so notification received for events related to this video.
     *
     * @param id       The video.id to add a listener for.
     * @param listener The listener to add.
     */
    public void addVideoListener(String id, Listeners.VideoDownloadProgressListener listener) {
        try {
            if (mVideoDownloadListenerMap != null) {
                List<Listeners.VideoDownloadProgressListener> videoDownloadProgressListeners = mVideoDownloadListenerMap.get(id);
                if (videoDownloadProgressListeners == null) {
                    videoDownloadProgressListeners = new ArrayList<>();
                }
                if (!videoDownloadProgressListeners.contains(listener)) {
                    videoDownloadProgressListeners.add(listener);
                }
                // The list is put back even when it already existed, so a list created just above
                // is stored. The contains check keeps one listener from being added twice.
                mVideoDownloadListenerMap.put(id, videoDownloadProgressListeners);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a video progress listener with id from our Download ListenerMap so notification received for events related to this video.
     *
     * @param video    The video to remove a listener for.
     * @param listener The listener to remove.
     */
    public void removeVideoListener(Video video, Listeners.VideoDownloadProgressListener listener) {
        if (video != null) {
            removeVideoListener(video.getId(), listener);
        }
    }

    /**
     * Removes a video progress listener with id from our Download ListenerMap so notification received for events related to this video.
     *
     * @param id       The video.id to remove a listener for.
     * @param listener The listener to remove.
     */
    public void removeVideoListener(String id, Listeners.VideoDownloadProgressListener listener) {
        try {
            if (mVideoDownloadListenerMap != null) {
                List<Listeners.VideoDownloadProgressListener> videoDownloadProgressListeners = mVideoDownloadListenerMap.get(id);
                if (videoDownloadProgressListeners != null) {
                    videoDownloadProgressListeners.remove(listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all video progress listeners for this video from our Download ListenerMap.
     *
     * @param video    The video to remove the listeners for.
     */
    public void removeVideoListeners(Video video) {
        if (video != null) {
            removeVideoListeners(video.getId());
        }
    }

    /**
     * Removes all video progress listeners for this id from our Download ListenerMap.
     *
     * @param id       The video.id to remove the listeners for.
     */
    public void removeVideoListeners(String id) {
        try {
            if (mVideoDownloadListenerMap != null) {
                // This stores null and keeps the key. getListenersForVideo then returns null,
                // which every notify method treats as "no listeners", and addVideoListener starts
                // a fresh list.
                mVideoDownloadListenerMap.put(id, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the EventEmitter used for listening to video events.
     *
     * @return The EventEmitter instance to use when listening for Video events.
     */
    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    /**
     * Returns the OfflineCatalog used for Video downloads, and findingVideos.
     *
     * @return The OfflineCatalog instance to use when finding and downloading Videos.
     */
    public OfflineCatalog getCatalog() {
        return mCatalog;
    }

    /**
     * Requests a Rental license for the video parameter with a duration of
     * 1 week.
     *
     * @param video The video to request a rental license for.
     */
    public void rentVideo(Video video) {
        // 604,800,000 ms = 7 × 24 × 3,600,000, one week.
        rentVideo(video, 604800000L);
    }

    /**
     * Requests a Rental license for the video parameter with a duration of
     * rentDuration in milliseconds.
     *
     * @param video The video to request a rental license for.
     */
    public void rentVideo(Video video, long rentDuration) {
        try {
            if (mCatalog != null) {
                // Rental expiry is measured from the moment of the request, not from when the
                // download finishes.
                Date rentalExpiryDate = new Date(System.currentTimeMillis() + rentDuration);
                // The play window is the video's length plus 10 s. For example, a 120,000 ms video
                // gets 130,000 ms.
                long playDuration = video.getDuration() + PLAYDURATION_EXTENSION;
                playDuration = (playDuration == 0 ? DEFAULT_RENTAL_PLAY_DURATION : playDuration);
                mCatalog.requestRentalLicense(video, rentalExpiryDate, playDuration, mLicenseEventListener, httpRequestConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a Purchase license for the video parameter.
     *
     * @param video The video to request a purchase license for.
     */
    public void purchaseVideo(Video video) {
        try {
            if (mCatalog != null) {
                mCatalog.requestPurchaseLicense(video, mLicenseEventListener, httpRequestConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Queues video for download, with a bookmark handled by listener.
     *
     * @param video    The video to queue for download.
     * @param listener The listener to add.
     */
    public void downloadVideo(Video video, VideoModel videoModel, long rentDuration, Listeners.VideoDownloadProgressListener listener) {
        try {
            VideoDownload download = new VideoDownload(video, videoModel, rentDuration);
            if (!mQueue.contains(download)) {

                // A video that does not allow offline playback is never queued, and its listener
                // is not registered.
                if (!download.video.isOfflinePlaybackAllowed()) {
                    mApplication.displayToast(mApplication.getString(R.string.video_download_offline_playback_not_allowed), false);
                } else if (mQueue.remainingCapacity() > 0) {
                    mQueue.add(download);

                    // The listener is registered only when the item was actually queued.
                    // onVideoBookmarked fires before registration, so it reaches only the listener
                    // passed in.
                    if (listener != null) {
                        if (listener instanceof Listeners.OfflineVideoListener) {
                            ((Listeners.OfflineVideoListener) listener).onVideoBookmarked(video);
                        }
                        addVideoListener(video, listener);
                    }
                } else {
                    //Queue is full
                    if (listener instanceof Listeners.OfflineVideoListener) {
                        ((Listeners.OfflineVideoListener) listener).onQueueFull(video);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues video for download, with a bookmark handled by listener.
     *
     * @param video    The video to queue for download.
     * @param listener The listener to add.
     */
    public void downloadVideo(Video video, VideoModel videoModel, Listeners.VideoDownloadProgressListener listener) {
        // -1 is passed as the rent duration when the caller gives none.
        downloadVideo(video, videoModel, -1, listener);
    }

    /**
     * Delete video and notifies any listeners the video is being deleted.
     *
     * @param video    The video to delete form the User's device.
     */
    public void deleteVideo(Video video) {
        if (video != null) {
            try {
                List<Listeners.VideoDownloadProgressListener> listeners = mVideoDownloadListenerMap.get(video.getId());
                if (listeners != null) {
                    // One catalog delete is issued for each registered listener, so each
                    // OfflineVideoListener gets its own onVideoDeleted. With no listeners, a
                    // single delete runs with none.
                    for (Listeners.VideoDownloadProgressListener listener : listeners) {
                        deleteVideo(video, listener);
                    }
                } else {
                    deleteVideo(video, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delete video by videoId and notifies any listeners the video is being deleted.
     *
     * @param videoId    The videoId of the video to delete from the User's device.
     */
    public void deleteVideo(String videoId) {
        deleteVideo(videoId, null);
    }

    /**
     * Delete video and notifies any listeners the video is being deleted.
     *
     * @param video    The video to delete form the User's device.
     * @param videoListener The VideoListener handling deletion events.
     */
    public void deleteVideo(final Video video, final Listeners.VideoDownloadProgressListener videoListener) {
        try {
            mCatalog.deleteVideo(video, new OfflineCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (videoListener instanceof Listeners.OfflineVideoListener) {
                        ((Listeners.OfflineVideoListener) videoListener).onVideoDeleted(video);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.e(TAG, "Error deleting video: ", throwable);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete video by videoId and notifies any listeners the video is being deleted.
     *
     * @param videoId    The videoId of the video to delete from the User's device.
     * @param videoListener The VideoListener handling deletion events.
     */
    public void deleteVideo(String videoId, Listeners.VideoDownloadProgressListener videoListener) {
        try {
            final Listeners.VideoDownloadProgressListener finalVideoListener = videoListener;
            mCatalog.findOfflineVideoById(videoId, new OfflineCallback<Video>() {
                @Override
                public void onSuccess(Video video) {
                    if (video != null) {
                        // With no listener given, this goes through deleteVideo(Video), which fans
                        // out to the listeners registered for the found video's id.
                        if (finalVideoListener == null) {
                            deleteVideo(video);
                        } else {
                            deleteVideo(video, finalVideoListener);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.e(TAG, "Error deleting video: ", throwable);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pause ongoing download.
     *
     * @param video Ongoing downloaded video.
     */
    public void pauseVideoDownload(Video video) {
        try {
            mCatalog.pauseVideoDownload(video, new OfflineCallback<Integer>() {

                @Override
                public void onSuccess(Integer id) {
                    // Download paused successfully
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.e(TAG, "Error pausing video download: ", throwable);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resume paused download
     *
     * @param video Paused downloaded video.
     */
    public void resumeVideoDownload(Video video) {
        try {
            mCatalog.resumeVideoDownload(video, new OfflineCallback<Integer>() {

                @Override
                public void onSuccess(Integer id) {
                    // Download resumed successfully
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.e(TAG, "Error resuming video download: ", throwable);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Begins downloading the Video parameter.
     *
     * @param video The video to download.
     */
    private void doVideoDownload(final Video video) {
        try {
            // Track selection has to finish before downloadVideo, so the catalog download is
            // started from inside this callback and not after it.
            mCatalog.getMediaFormatTracksAvailable(video, new MediaDownloadable.MediaFormatListener() {
                @Override
                public void onResult(MediaDownloadable mediaDownloadable, Bundle bundle) {
                    BrightcoveDownloadUtil.selectMediaFormatTracksAvailable(mediaDownloadable, bundle);

                    // Download video
                    mCatalog.downloadVideo(video, new OfflineCallback<DownloadStatus>() {

                        @Override
                        public void onSuccess(DownloadStatus status) {
                            // Download successfully initiated
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // Download failed
                            Log.e(TAG, "Error initializing video download: ", throwable);
                            unblockQueue();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Displays a Rent/Purchase Diaglog providing User's options on how to access video.
     *
     * @param videoId The id of the video to display a Rent/Purchase Dialog for.
     */
    public void showRentPurchaseDialog(final Context context, final ViewGroup rootView, String videoId, final VideoModel videoModel, final Listeners.VideoDownloadProgressListener videoListener) {
        try {
            // The connection is checked before the catalog lookup. The overload called from
            // onVideo checks it again before building the dialog.
            if (NetworkUtils.isConnected(context)) {
                mCatalog.findVideoByID(videoId, new VideoListener() {

                    @Override
                    public void onVideo(Video video) {
                        showRentPurchaseDialog(context, rootView, video, videoModel, videoListener);
                    }
                });
            } else {
                mApplication.displayToast(mApplication.getString(R.string.No_Internet_Connection), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Displays a Rent/Purchase Dialog providing User's options on how to access video.
     *
     * @param video The video to display a Rent/Purchase Dialog for.
     */
    public void showRentPurchaseDialog(final Context context, final ViewGroup rootView, final Video video, final VideoModel videoModel, final Listeners.VideoDownloadProgressListener videoListener) {
        try {
            if (NetworkUtils.isConnected(context)) {
                // The checks run in order and only the first match shows a toast. A downloaded
                // video is reported as such even if offline playback is not allowed.
                if (isVideoDownloaded(video)) {
                    mApplication.displayToast(mApplication.getString(R.string.video_download_already_downloaded), false);
                } else if (isVideoStatusInProgress(getDownloadStatus(video))) {
                    mApplication.displayToast(mApplication.getString(R.string.video_download_already_in_progress), false);
                } else if (!video.isOfflinePlaybackAllowed()) {
                    mApplication.displayToast(mApplication.getString(R.string.video_download_offline_playback_not_allowed), false);
                } else {
                    LayoutInflater layoutInflater = LayoutInflater.from(context);
                    View view = layoutInflater.inflate(R.layout.dialog_video_rent_purchase, rootView, false);
                    final AppCompatDialog rentPurchaseDialog = new AppCompatDialog(context);

                    TextView option1Button = view.findViewById(R.id.option1_btn);
                    if (option1Button != null) {
                        option1Button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadVideo(video, videoModel, videoListener);
                                rentPurchaseDialog.dismiss();
                            }
                        });
                    }

                    TextView option2Button = view.findViewById(R.id.option2_btn);
                    if (option2Button != null) {
                        option2Button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 1,209,600,000 ms = 14 × 24 × 3,600,000, two weeks. The other two
                                // options pass -1 through the three-argument overload.
                                downloadVideo(video, videoModel, 1209600000L, videoListener);
                                rentPurchaseDialog.dismiss();
                            }
                        });
                    }

                    TextView option3Button = view.findViewById(R.id.option3_btn);
                    if (option3Button != null) {
                        option3Button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadVideo(video, videoModel, videoListener);
                                rentPurchaseDialog.dismiss();
                            }
                        });
                    }

                    TextView cancelButton = view.findViewById(R.id.cancel_btn);
                    if (cancelButton != null) {
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rentPurchaseDialog.cancel();
                            }
                        });
                    }
                    // The dialog can also be dismissed with back or an outside tap, not only with
                    // the cancel button.
                    rentPurchaseDialog.setCancelable(true);
                    rentPurchaseDialog.setContentView(view);
                    rentPurchaseDialog.show();
                }
            } else
                mApplication.displayToast(mApplication.getString(R.string.No_Internet_Connection), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the registered Listeners for video.
     *
     * @return The list of Listeners to notify for Video events related to the passed video.
     */
    public List<Listeners.VideoDownloadProgressListener> getListenersForVideo(Video video) {
        List<Listeners.VideoDownloadProgressListener> listener = null;
        if (video != null) {
            listener = mVideoDownloadListenerMap.get(video.getId());
        }
        return listener;
    }

    /**
     * Returns the registered Listeners for videoId.
     *
     * @return The list of Listeners to notify for Video events related to the passed id.
     */
    public List<Listeners.VideoDownloadProgressListener> getListenersForVideo(String id) {
        return mVideoDownloadListenerMap.get(id);
    }

    /**
     * Removes the registered Listeners for video.
     */
    private void removeListenerForVideo(Video video) {
        // Unlike removeVideoListeners, this removes the key itself.
        if (video != null) {
            mVideoDownloadListenerMap.remove(video.getId());
        }
    }

    /**
     * Checks whether the device has room for the download plus a margin of about 100MB.
     *
     * @param requiredBytes The number of bytes required for the download.
     * @return true if enough space is available.
     */
    public boolean checkAvailableSpace(long requiredBytes) {
        boolean spaceAvailable = false;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long availableBytes = stat.getAvailableBytes();
            // The check is strictly greater than. For example, 500,000,000 required bytes needs
            // more than 604,900,000 available. Any exception leaves the result false.
            if (availableBytes > (requiredBytes + HUNDREDMB_IN_BYTES)) {
                spaceAvailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spaceAvailable;
    }

    /**
     * Notifies any interested listeners of progress in downloading of Video Object.
     *
     * @param video Video Object that is being downloaded.
     */
    public void notifyVideoDownloadProgress(Video video, double progress) {
        List<Listeners.VideoDownloadProgressListener> listeners = getListenersForVideo(video);
        if (listeners != null) {
            for (Listeners.VideoDownloadProgressListener listener : listeners) {
                // Progress is rounded to the nearest whole number before listeners see it. For
                // example, 42.5 becomes 43 and 42.4 becomes 42.
                listener.onVideoDownloadProgress(video, (int) Math.round(progress));
            }
        }
    }

    /**
     * Notifies any interested listeners of Video Download Complete.
     *
     * @param video Video Object that has finished downloading.
     */
    public void notifyVideoDownloaded(Video video) {
        List<Listeners.VideoDownloadProgressListener> listeners = getListenersForVideo(video);
        if (listeners != null) {
            for (Listeners.VideoDownloadProgressListener listener : listeners) {
                listener.onVideoDownloaded(video);
            }
            // Listeners are dropped after a completed or failed download, so later events for this
            // id reach nobody until a listener is added again.
            removeVideoListeners(video);
        }
    }

    /**
     * Notifies any interested listeners of Video Download failure.
     *
     * @param video Video Object that was failed to download.
     */
    public void notifyVideoDownloadFailed(Video video) {
        List<Listeners.VideoDownloadProgressListener> listeners = getListenersForVideo(video);
        if (listeners != null) {
            for (Listeners.VideoDownloadProgressListener listener : listeners) {
                listener.onVideoDownloadFailed(video);
            }
            removeVideoListeners(video);
        }
    }

    /**
     * Notifies any interested listeners of Video Download starting.
     *
     * @param video Video Object that has started downloading.
     */
    public void notifyVideoDownloadStarted(Video video, long fileSize) {
        List<Listeners.VideoDownloadProgressListener> listeners = getListenersForVideo(video);
        if (listeners != null) {
            for (Listeners.VideoDownloadProgressListener listener : listeners) {
                if (listener instanceof Listeners.OfflineVideoListener) {
                    ((Listeners.OfflineVideoListener) listener).onVideoDownloadStarted(video, fileSize);
                }
            }
        }
    }

    /**
     * Notifies any interested listeners of Video deletion.
     *
     * @param video Video Object that has been deleted.
     */
    public void notifyVideoDeleted(Video video) {
        List<Listeners.VideoDownloadProgressListener> listeners = getListenersForVideo(video);
        if (listeners != null) {
            for (Listeners.VideoDownloadProgressListener listener : listeners) {
                if (listener instanceof Listeners.OfflineVideoListener) {
                    ((Listeners.OfflineVideoListener) listener).onVideoDeleted(video);
                }
                // removeVideoListeners replaces the map entry and does not change the list being
                // iterated, so the loop continues over every listener it started with.
                removeVideoListeners(video);
            }
        }
    }

    /**
     * Notifies any interested listeners of Video Download cancellation.
     *
     * @param video Video Object whose download was cancelled.
     */
    public void notifyVideoDownloadCancelled(Video video) {
        List<Listeners.VideoDownloadProgressListener> listeners = getListenersForVideo(video);
        if (listeners != null) {
            for (Listeners.VideoDownloadProgressListener listener : listeners) {
                if (listener instanceof Listeners.OfflineVideoListener) {
                    ((Listeners.OfflineVideoListener) listener).onVideoDownloadCancelled(video);
                }
                removeVideoListeners(video);
            }
        }
    }

    /**
     * Notifies any interested listeners of Video License obtained, downloading to starting.
     *
     * @param video Video Object that has started downloading.
     */
    private void notifyVideoLicenseObtained(Video video) {
        List<Listeners.VideoDownloadProgressListener> listeners = getListenersForVideo(video);
        if (listeners != null) {
            for (Listeners.VideoDownloadProgressListener listener : listeners) {
                if (listener instanceof Listeners.OfflineVideoListener) {
                    ((Listeners.OfflineVideoListener) listener).onVideoLicenseObtained(video);
                }
            }
        }
    }

    /**
     * Returns if the status parameter is In Progress or In Queue.
     *
     * @param videoStatus The status of the video before its downloaded or available offline.
     */
    public boolean isVideoStatusInProgress(DownloadStatus videoStatus) {
        // Codes -4, -1, 1, 2, 3 and 4 count as in progress. Code 8, used for downloaded videos, is
        // not in the set.
        int code = videoStatus.getCode();
        return code == 2 || code == 1 ||
                code == -1 || code == 4 ||
                code == -4 || code == 1 ||
                code == 2 || code == 3 ||
                code == 4;
    }

    /**
     * Is the Video downloaded and available for offline viewing.
     *
     * @param videoId The id of the video to be checked against the downloaded videos catalogue.
     */
    public boolean isVideoDownloaded(String videoId) {
        boolean found = false;
        Video video = mCatalog.findOfflineVideoById(videoId);
        // The video counts as downloaded only when it exists offline and its status code is 8, the
        // same code onDownloadCompleted checks.
        if (video != null && mCatalog.getVideoDownloadStatus(video).getCode() == 8) {
            found = true;
        }
        return found;
    }

    /**
     * Is the Video downloaded and available for offline viewing.
     *
     * @param video The video to be checked against the downloaded videos catalogue.
     */
    public boolean isVideoDownloaded(Video video) {
        boolean isDownloaded = false;
        if (mCatalog.getVideoDownloadStatus(video).getCode() == 8) {
            isDownloaded = true;
        }
        return isDownloaded;
    }

    /**
     * Returns the video expiry date.
     *
     * @param videoId The id of the video to be checked against the downloaded videos catalogue.
     */
    public Date getVideoExpiryDate(String videoId) {
        // This returns null when the video is not found offline or the lookup throws.
        Date expiryDate = null;
        try {
            Video video = mCatalog.findOfflineVideoById(videoId);
            if (video != null) {
                expiryDate = video.getLicenseExpiryDate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return expiryDate;
    }

    /**
     * Deletes the video and tells the User their device storage is full; Settings OnClick opens the
     * device's storage settings.
     */
    public void handleNotEnoughSpace(final Context context, final Video video) {
        try {
            // The video is deleted before the dialog appears, whichever button the user then
            // picks.
            mApplication.mVideoDownloadsHelper.deleteVideo(video);
            displayAlertDialog(context,
                    mApplication.getString(R.string.device_storage_full_title),
                    mApplication.getString(R.string.device_storage_full_msg),
                    mApplication.getString(R.string.Settings),
                    mApplication.getString(R.string.Not_Now),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.dismiss();
                                        break;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                                        // The intent is started from the application context, not
                                        // an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
                                        // for that.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mApplication.startActivity(intent);
                                        break;
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unblocks queue for next download.
     */
    private void unblockQueue() {
        // Clearing both fields is the only thing that lets the queue runner take the next item, at
        // its next 3-second poll. Every terminal catalog event and every license failure calls
        // this. Any new terminal path must call it too, or queued downloads never start.
        mCurrentDownload = null;
        mDownloadInProgress = false;
    }

    /**
     * Displays an alert dialog with the given texts and buttons on the main thread.
     */
    protected void displayAlertDialog(final Context context, final String title, final String message, final String posString, final String negString, final String neutralString, final DialogInterface.OnClickListener onDialogClicked) {
        if (context != null) {
            try {
                if (mMainThreadHandler != null) {
                    // Showing is posted to the main thread, so this method can be called from
                    // download callbacks on other threads.
                    mMainThreadHandler.post(new Runnable() {
                        public void run() {
                            try {
                                if (context != null) {
                                    // The wrapper applies R.style.CustomAlertDialog to the dialog
                                    // without changing the caller's context.
                                    final Context wrapper = new ContextThemeWrapper(context, R.style.CustomAlertDialog);

                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(wrapper);
                                    // Title and each button are added only when their text is
                                    // non-empty. The message is always set.
                                    if (!TextUtils.isEmpty(title)) {
                                        alertDialogBuilder.setTitle(title);
                                    }
                                    alertDialogBuilder.setMessage(message);
                                    if (!TextUtils.isEmpty(posString)) {
                                        alertDialogBuilder.setPositiveButton(posString, onDialogClicked);
                                    }
                                    if (!TextUtils.isEmpty(negString)) {
                                        alertDialogBuilder.setNegativeButton(negString, onDialogClicked);
                                    }
                                    if (!TextUtils.isEmpty(neutralString)) {
                                        alertDialogBuilder.setNeutralButton(neutralString, onDialogClicked);
                                    }
                                    final AlertDialog dialog = alertDialogBuilder.create();

                                    modifyAlertDialog(context, dialog);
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
    }

    /**
     * Modifies how the dialog displays, called within the displayAlertDialog.
     *
     * @param dialog The dialog to be displayed.
     */
    protected void modifyAlertDialog(Context context, AlertDialog dialog) {
        try {
            TextView contentText = dialog.findViewById(android.R.id.message);
            if (contentText != null)
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            Button negButton = dialog.findViewById(android.R.id.button1);
            if (negButton != null)
                negButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            Button neuButton = dialog.findViewById(android.R.id.button2);
            if (neuButton != null)
                neuButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            Button posButton = dialog.findViewById(android.R.id.button3);
            if (posButton != null)
                posButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            final Context finalContext = context;
            final AlertDialog finalDialog = dialog;
            // Dialog buttons exist only once the dialog is shown, so their colours are set in the
            // show listener.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    try {
                        if (finalDialog != null && finalContext != null) {
                            int textColour = finalContext.getResources().getColor(R.color.blue_peltato_core);
                            Button neutralButton = finalDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            if (neutralButton != null) neutralButton.setTextColor(textColour);
                            Button posButton = finalDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            if (posButton != null) posButton.setTextColor(textColour);
                            Button neutral2Button = finalDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                            if (neutral2Button != null) neutral2Button.setTextColor(textColour);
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
     * To be Called on App On Destroy, Clears all resources.
     */
    public void onDestroy() {
        try {
            mDownloadInProgress = false;
            // Queued items are discarded here. A download already handed to the catalog is not
            // cancelled by this method.
            mQueue.clear();
            mVideoDownloadListenerMap.clear();
            // shutdownNow interrupts the queue runner in take() or sleep(). The
            // InterruptedException is caught outside its loop, which ends the runner.
            mExecutorService.shutdownNow();
            // A null token removes every pending Runnable, including download starts and dialogs
            // that were posted but have not run yet.
            mMainThreadHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
