// Stand-in for the Brightcove player SDK's video view (com.brightcove.player.view.BrightcoveExoPlayerVideoView),
// which no registry serves: a FrameLayout that plays the added video through media3's ExoPlayer (from the
// offline store's file when one is set and holds it) and reports the player's state on its EventEmitter.
package com.brightcove.player.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BrightcoveExoPlayerVideoView extends FrameLayout {
    private EventEmitter eventEmitter = new EventEmitterImpl();
    private ExoPlayer player;
    private final PlayerView playerView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExoPlayerVideoDisplayComponent videoDisplay = new ExoPlayerVideoDisplayComponent();
    private final Playback playback = new Playback();
    private final SourceController sourceController = new SourceController();
    private Video currentVideo;
    private boolean closedCaptioningEnabled;

    private android.media.MediaPlayer.OnCompletionListener completionListener;
    private final ClosedCaptioningController closedCaptioningController = new ClosedCaptioningController();

    public BrightcoveExoPlayerVideoView(Context context) {
        this(context, null);
    }

    public BrightcoveExoPlayerVideoView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        playerView = new PlayerView(context);
        playerView.setUseController(false);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listenForVolume();
    }

    private void listenForVolume() {
        eventEmitter.on(EventType.SET_VOLUME, event -> {
            Object volume = event.properties.get("volume");
            if (player != null && volume instanceof Number) player.setVolume(((Number) volume).floatValue() / 100f);
        });
    }

    public EventEmitter getEventEmitter() { return eventEmitter; }

    public void setEventEmitter(EventEmitter emitter) {
        eventEmitter = emitter;
        listenForVolume();
    }

    /**
     * Does nothing in this stub; in the SDK it completes the view's setup. Here the constructor
     * builds the player view and add creates the ExoPlayer on first use.
     */
    public void finishInitialization() {}

    public void setMediaController(@Nullable BrightcoveMediaController controller) {}

    /**
     * Only the flag is stored and no captions are ever drawn, whereas the SDK's view renders the
     * caption track when this is turned on.
     */
    public void setClosedCaptioningEnabled(boolean enabled) { closedCaptioningEnabled = enabled; }

    public boolean isClosedCaptioningEnabled() { return closedCaptioningEnabled; }

    public void disableClosedCaptioningRendering() { closedCaptioningEnabled = false; }

    /** The stand-in draws no captions, so there is no caption view. */
    @Nullable public ClosedCaptioningView getClosedCaptioningView() { return null; }

    /** Where captions would be drawn. */
    public static class ClosedCaptioningView extends android.view.View {
        private boolean keepWithinVideoBounds;

        public ClosedCaptioningView(Context context) { super(context); }

        /**
         * Only stores the flag, which nothing reads, since this stub draws no captions.
         */
        public void setKeepCaptionsWithinVideoBounds(boolean keep) { keepWithinVideoBounds = keep; }
    }

    public ClosedCaptioningController getClosedCaptioningController() { return closedCaptioningController; }

    public void setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener listener) { completionListener = listener; }

    /** Caption tracks: the stand-in's sources carry none. */
    public class ClosedCaptioningController {
        public boolean isCaptioningEnabled() { return closedCaptioningEnabled; }

        public boolean checkIfCaptionsExist(Video video) {
            return video != null && video.getProperties().get("captions") != null;
        }
    }

    public ExoPlayerVideoDisplayComponent getVideoDisplay() { return videoDisplay; }

    public Playback getPlayback() { return playback; }

    public SourceController getSourceController() { return sourceController; }

    @Nullable public Video getCurrentVideo() { return currentVideo; }

    public boolean isPlaying() { return player != null && player.getPlayWhenReady(); }

    /** Milliseconds; the catalog's length until the player knows it. */
    public int getDuration() { return (int) durationMs(); }

    private long durationMs() {
        if (player != null && player.getDuration() > 0) return player.getDuration();
        return currentVideo != null && currentVideo.getDuration() > 0 ? currentVideo.getDuration() : 0L;
    }

    public int getCurrentPosition() { return player != null ? (int) player.getCurrentPosition() : 0; }

    private Map<String, Object> props(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        map.put("video", currentVideo);
        for (int i = 0; i + 1 < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private final Runnable progress = new Runnable() {
        @Override public void run() {
            if (player == null) return;
            eventEmitter.emit(EventType.PROGRESS, props("playheadPositionLong", player.getCurrentPosition(), "duration", durationMs()));
            if (player.getPlayWhenReady()) handler.postDelayed(this, 500);
        }
    };

    private ExoPlayer ensurePlayer() {
        if (player != null) return player;
        player = new ExoPlayer.Builder(getContext()).build();
        videoDisplay.setExoPlayer(player);
        playerView.setPlayer(player);
        player.addListener(new Player.Listener() {
            @Override public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_BUFFERING) {
                    eventEmitter.emit(EventType.BUFFERING_STARTED);
                } else if (state == Player.STATE_READY) {
                    eventEmitter.emit(EventType.BUFFERING_COMPLETED);
                    eventEmitter.emit(EventType.VIDEO_DURATION_CHANGED, props("duration", durationMs()));
                } else if (state == Player.STATE_ENDED) {
                    handler.removeCallbacks(progress);
                    eventEmitter.emit(EventType.COMPLETED, props());
                    if (completionListener != null) completionListener.onCompletion(null);
                }
            }

            @Override public void onPlayerError(@NonNull PlaybackException error) {
                eventEmitter.emit(EventType.ERROR, props("error_code", error.getErrorCodeName()));
            }
        });
        return player;
    }

    /** Sets the video to play; the view holds one video at a time. */
    public void add(Video video) {
        currentVideo = video;
        ExoPlayer p = ensurePlayer();
        String uri = sourceController.selectSource(video).getUrl();
        if (uri != null && !uri.isEmpty()) {
            p.setMediaItem(MediaItem.fromUri(Uri.parse(uri)));
            p.prepare();
        }
        eventEmitter.emit(EventType.DID_SET_VIDEO, props());
    }

    /**
     * PLAY and DID_PLAY are both emitted around the direct play call, so DID_PLAY arrives before
     * the player has started, and a listener that stops PLAY cannot stop it. In the SDK, the
     * display component answers PLAY and emits DID_PLAY itself.
     */
    public void start() {
        if (player == null) return;
        eventEmitter.emit(EventType.PLAY, props());
        player.play();
        eventEmitter.emit(EventType.DID_PLAY, props());
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    public void pause() {
        if (player == null) return;
        eventEmitter.emit(EventType.PAUSE, props());
        player.pause();
        handler.removeCallbacks(progress);
        eventEmitter.emit(EventType.DID_PAUSE, props());
    }

    /**
     * Seeks the player directly and reports one progress event with the requested position. The
     * SDK instead emits seekTo for its display component to act on, followed by didSeekTo, and
     * neither is emitted here.
     */
    public void seekTo(long position) {
        if (player == null) return;
        player.seekTo(position);
        eventEmitter.emit(EventType.PROGRESS, props("playheadPositionLong", position, "duration", durationMs()));
    }

    public void seekTo(int position) { seekTo((long) position); }

    public void stopPlayback() {
        handler.removeCallbacks(progress);
        if (player != null) player.stop();
    }

    public void clear() {
        currentVideo = null;
        if (player != null) player.clearMediaItems();
    }

    public class Playback {
        public void destroyPlayer() {
            handler.removeCallbacks(progress);
            playerView.setPlayer(null);
            if (player != null) player.release();
            player = null;
            videoDisplay.setExoPlayer(null);
        }
    }

    public class SourceController {
        /** The downloaded file when the display has an offline store that holds the video, else its source URL. */
        public Source selectSource(@Nullable Video video) {
            if (video == null) return new Source(null);
            if (videoDisplay.getMediaStore() != null) {
                File stored = videoDisplay.getMediaStore().fileFor(video.getId());
                if (stored.exists()) return new Source(stored.toURI().toString());
            }
            return new Source(video.getSourceUrl());
        }
    }
}
