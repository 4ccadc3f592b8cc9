/*
 * Connects UI code to AudioPlaybackService through a Media3 MediaController, mirrors player state
 * into StateFlows and GlobalAudioPlayerState, and drives analytics tracking around playback.
 * initialize() must run first: it starts the service, builds the controller asynchronously and
 * attaches a player listener once connected, and loadAndPlayAudio waits on that same future when
 * the controller is not yet there. Listener callbacks update the isPlaying flow, which starts or
 * stops a 100 ms polling coroutine that pushes position and duration outward and feeds the Adobe
 * MediaTracker playhead. The mediaTracker field is shared state: each load ends the previous
 * session and setupMediaTrackingSession installs a new tracker, while STATE_ENDED and stop() clear
 * it.
 */
package com.sollario.peltato.ui.audioplayer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.adobe.marketing.mobile.Media
import com.adobe.marketing.mobile.MediaTracker
import com.adobe.marketing.mobile.MobileCore
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.datalayer.model.article.AudioData
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking
import com.sollario.peltato.tracking.ParselyTracking
import com.sollario.peltato.utilities.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Service manager that handles communication between UI and AudioPlaybackService
 * Also manages media tracking for the current playing audio
 */
class AudioServiceManager private constructor(private val context: Context) {
    
    /**
     * Null until the future from initialize() completes; every call goes through ?. so commands
     * issued before connection are skipped.
     */
    private var mediaController: MediaController? = null
    /**
     * Kept so loadAndPlayAudio can queue work on the pending connection and release() can hand it
     * back to Media3.
     */
    private var controllerFuture: ListenableFuture<MediaController>? = null
    /**
     * Assigned through setupMediaTrackingSession's callback and set to null on completion, stop()
     * or a new load, so Adobe calls made between sessions do nothing.
     */
    var mediaTracker: MediaTracker? = null
    /**
     * Main dispatcher, so the polling loop and the delayed play() touch the MediaController from
     * the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * At most one polling loop exists, because startProgressUpdates cancels the previous job
     * before storing a new one.
     */
    private var progressUpdateJob: Job? = null
    
    /**
     * Written by the listener and also directly by stop() and STATE_ENDED; the polling loop reads
     * it as its run condition.
     */
    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying.asStateFlow()
    
    /**
     * Position in milliseconds; updated by polling, seeks and discontinuities, and passed on to
     * other code through GlobalAudioPlayerState.updateProgress.
     */
    private val _currentPosition = MutableStateFlow(0L)
    
    /**
     * Only ever changes to a positive value, so it stays 0 until the player reports a real
     * duration.
     */
    private val _duration = MutableStateFlow(0L)
    val duration: StateFlow<Long> = _duration.asStateFlow()
    
    companion object {
        const val TAG = "AudioServiceManager"
        
        // Volatile so the unlocked first read in getInstance sees an instance fully published by
        // another thread.
        @Volatile
        private var INSTANCE: AudioServiceManager? = null
        
        // Double-checked locking: an existing instance returns without locking, and the second
        // check inside synchronized stops two racing threads from each creating one. The
        // application context is stored because the instance lives as long as the process.
        fun getInstance(context: Context): AudioServiceManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AudioServiceManager(context.applicationContext).also { instance ->
                    INSTANCE = instance
                }
            }
        }
    }
    
    /**
     * Initialize connection to the audio service
     * Uses try-catch to handle cases where app is backgrounded and notification isn't showing
     */
    fun initialize() {
        Log.d(TAG, "Initializing audio service manager")
        
        // The outer catch covers failures building the token or controller; the inner one only the
        // service-start restriction, so a connection is still attempted after it.
        try {
            // Attempt to start the service
            val serviceIntent = Intent(context, AudioPlaybackService::class.java)
            try {
                // Android throws IllegalStateException when an app in the background may not start
                // a service, which is why this call has its own catch.
                context.startService(serviceIntent)
                Log.d(TAG, "Service start requested successfully")
            } catch (e: IllegalStateException) {
                // App is in background - connect via MediaController instead
                Log.w(TAG, "Cannot start service from background, will connect via MediaController", e)
            }
            
            // Create session token to connect
            val sessionToken = SessionToken(
                context,
                ComponentName(context, AudioPlaybackService::class.java)
            )
            
            controllerFuture = MediaController.Builder(context, sessionToken).buildAsync()
            // directExecutor runs the listener on whichever thread completes the future.
            controllerFuture?.addListener({
                try {
                    // get() does not block here because the listener runs only after completion; a
                    // failed connection throws from get(), is logged, and leaves mediaController
                    // null.
                    mediaController = controllerFuture?.get()
                    setupPlayerListener()
                } catch (e: Exception) {
                    Log.e(TAG, "Error connecting MediaController", e)
                }
            }, MoreExecutors.directExecutor())
            
        } catch (e: Exception) {
            Log.e(TAG, "Error initializing AudioServiceManager", e)
        }
    }
    
    /**
     * Setup listener for player state changes
     */
    private fun setupPlayerListener() {
        // Registered once per successful connection; all the state syncing below depends on these
        // callbacks.
        mediaController?.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                Log.d(TAG, "\ud83c\udfb5 Player state changed - isPlaying: $isPlaying")
                _isPlaying.value = isPlaying
                
                // Sync global state
                GlobalAudioPlayerState.isPlaying = isPlaying
                
                // Update player state
                val state = if (isPlaying) AudioPlayerUIState.PLAYING else AudioPlayerUIState.PAUSED
                // GlobalAudioPlayerState mirrors the flows for code that reads shared state
                // instead of collecting them.
                GlobalAudioPlayerState.currentPlayerState = state
                
                // Order matters: the flow was set before this, and the polling loop runs only
                // while _isPlaying is true, so starting it earlier would make it exit at once.
                if (isPlaying) {
                    mediaTracker?.trackPlay()
                    startProgressUpdates()
                } else {
                    mediaTracker?.trackPause()
                    stopProgressUpdates()
                }
            }

            // Only READY and ENDED are handled; IDLE and BUFFERING changes are ignored.
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_READY -> {
                        // Only update duration when player is READY
                        val actualDuration = mediaController?.duration ?: 0L
                        
                        // Media3 reports a negative duration while it is unknown, so only positive
                        // values are stored; polling picks the duration up later if it appears
                        // after READY.
                        if (actualDuration > 0) {
                            _duration.value = actualDuration
                            GlobalAudioPlayerState.audioDuration = actualDuration
                            Log.d(TAG, "\u2705 Set duration to: $actualDuration")
                        } else {
                            Log.w(TAG, "\u26a0\ufe0f Duration is still 0 or negative: $actualDuration")
                        }
                    }
                        
                    // Playback finished: state is reset by hand rather than left to
                    // onIsPlayingChanged, and the Adobe completion is sent before the tracker
                    // reference is dropped.
                    Player.STATE_ENDED -> {
                        Log.d(TAG, "Player STATE_ENDED - Playback completed")
                        
                        // Update states immediately for UI
                        _isPlaying.value = false
                        _currentPosition.value = 0L
                        
                        // Update global state
                        GlobalAudioPlayerState.isPlaying = false
                        GlobalAudioPlayerState.updateProgress(0L)
                        
                        // Stop progress updates
                        stopProgressUpdates()
                        
                        // Track completion in Adobe
                        mediaTracker?.trackComplete()
                        
                        // Hide audio player UI
                        GlobalAudioPlayerState.hideAudioPlayer()
                        
                        // Clear media tracker for this session
                        mediaTracker = null
                        
                        // Reset Parsely tracking
                        ParselyTracking.resetVideoTracking()
                        ParselyTracking.stopEngagement()
                    }
                }
            }
            
            // Shows a generic message and hands stopping to AudioPlayerManager instead of calling
            // stop() here.
            override fun onPlayerError(error: PlaybackException) {
                Log.e(TAG, "Playback error: ${error.message}", error)
                
                // Show error message to user
                Utils.showMessage(context, "Playback Error", false)
                
                AudioPlayerManager.stopAudioPlayback()
            }
            
            // Fires when the position jumps, for example after a seek, so the position updates
            // even while paused and polling is stopped.
            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
                Log.d(TAG, "Position discontinuity: ${oldPosition.positionMs} -> ${newPosition.positionMs}, reason: $reason")
                
                // Update position immediately after seek
                _currentPosition.value = newPosition.positionMs
                GlobalAudioPlayerState.updateProgress(newPosition.positionMs)
            }
        })
    }
    
    /**
     * Start updating progress periodically
     */
    private fun startProgressUpdates() {
        // Cancels an existing loop so repeated play events never run two pollers.
        stopProgressUpdates()
        
        progressUpdateJob = scope.launch {
            // Exits when the job is cancelled or the playing flag turns false; delay() is the
            // cancellation point.
            while (isActive && _isPlaying.value) {
                mediaController?.let { controller ->
                    val position = controller.currentPosition
                    _currentPosition.value = position

                    // Sync with global state
                    GlobalAudioPlayerState.updateProgress(position)

                    // Check if we have the real duration now
                    val actualDuration = controller.duration
                    // Writes only on change. Example: READY reported 0, later the controller gives
                    // 185000, so the flow becomes 185000 and the log shows 185s.
                    if (actualDuration > 0 && _duration.value != actualDuration) {
                        Log.d(TAG, "\ud83c\udfb5 REAL DURATION FOUND: ${_duration.value} -> $actualDuration ms (${actualDuration/1000}s)")
                        _duration.value = actualDuration
                        GlobalAudioPlayerState.audioDuration = actualDuration
                    }

                    if (position > 0) {
                        // Adobe playhead is in whole seconds: 65432 ms becomes 65; position 0 is
                        // skipped.
                        val playhead = (position / 1000).toInt()
                        mediaTracker?.updateCurrentPlayhead(playhead)
                    }
                }
                // About ten updates per second while playing.
                delay(100) // Update every 100ms for smooth UI
            }
        }
    }
    
    /**
     * Stop progress updates
     */
    private fun stopProgressUpdates() {
        // Cancellation is cooperative; the loop stops at its next delay().
        progressUpdateJob?.cancel()
        progressUpdateJob = null
    }
    
    /**
     * Load and play audio
     */
    fun loadAndPlayAudio(audioData: AudioData) {
        val audioUrl = audioData.audioUrl
        Log.d(TAG, "loadAndPlayAudio called with URL: $audioUrl")
        
        // Returns before any state or tracking changes, so the previous audio keeps playing.
        if (audioUrl.isNullOrEmpty()) {
            Log.e(TAG, "Audio URL is null or empty!")
            return
        }
        
        // Wait for controller if not ready
        if (mediaController == null) {
            Log.d(TAG, "MediaController not ready, waiting...")
            // Queued on the pending connection; if initialize() was never called the future is
            // null and the request is dropped, and if connection failed the internal steps run but
            // every controller call is skipped.
            controllerFuture?.addListener({
                loadAndPlayAudioInternal(audioData, audioUrl)
            }, MoreExecutors.directExecutor())
        } else {
            loadAndPlayAudioInternal(audioData, audioUrl)
        }
    }
    
    /**
     * Internal function to load and play audio
     */
    private fun loadAndPlayAudioInternal(audioData: AudioData, audioUrl: String) {
        // Any exception is logged and the remaining steps are left undone.
        try {
            // If there's an existing media tracker from previous audio, stop it first
            if (mediaTracker != null) {
                Log.d(TAG, "Stopping previous media tracker")
                // Ends the previous Adobe session before a new one is created for this audio.
                mediaTracker?.trackSessionEnd()
                mediaTracker = null
            }
            
            // Stop current playback if any to prevent audio overlap
            Log.d(TAG, "Stopping previous playback before loading new audio")
            // Stopping before setMediaItem keeps the old audio from overlapping the new one.
            mediaController?.stop()
            
            // Stop any progress updates from previous audio
            stopProgressUpdates()
            
            // Reset Parsely tracking for new audio
            ParselyTracking.resetVideoTracking()
            
            // Create media item with metadata
            val mediaItem = MediaItem.Builder()
                .setUri(audioUrl)
                .setMediaMetadata(
                    MediaMetadata.Builder()
                        .setTitle(audioData.title?.text ?: "")
                        .build()
                )
                .build()
            
            // Set media item and prepare
            mediaController?.setMediaItem(mediaItem)
            
            Log.d(TAG, "Preparing media...")
            // Loading is asynchronous; READY and the duration arrive later through the listener.
            mediaController?.prepare()

            // The callback stores the tracker before its session starts; autoPlay is left at its
            // default of false.
            setupMediaTrackingSession(context, audioData) { mediaTracker = it}

            // Show audio player
            GlobalAudioPlayerState.showAudioPlayer(audioData)
            
            // Small delay to allow media to prepare, then start playback
            scope.launch {
                // play() sets playWhenReady, so playback begins once the item is ready even if 200
                // ms is not enough to prepare it.
                delay(200) // Allow time for media to prepare
                Log.d(TAG, "Starting playback...")
                mediaController?.play()
            }
            // Parsely play is reported at load time, not when sound actually starts.
            trackParselyAudioPlay(audioData)
        } catch (e: Exception) {
            Log.e(TAG, "Error loading audio", e)
        }
    }
    
    /**
     * Play
     */
    fun play() {
        mediaController?.play()
        // Reports play for whatever AudioPlayerManager holds as current; if that is null nothing
        // is tracked.
        trackParselyAudioPlay(AudioPlayerManager.getCurrentAudio())
    }
    
    /**
     * Pause
     */
    fun pause() {
        // Only Parsely is told here; the Adobe pause comes from onIsPlayingChanged.
        mediaController?.pause()
        
        // Track pause event in Parsely
        ParselyTracking.trackVideoPause()
    }
    
    /**
     * Seek to position
     * @param position Position in milliseconds
     */
    fun seekTo(position: Long) {
        if (mediaController == null) {
            Log.e(TAG, " Cannot seek - MediaController is null")
            return
        }
        
        // Bounds use AudioPlayerManager's duration, not _duration. Example: duration 120000
        // rejects a seek to 130000; with duration 0 only negative positions are rejected.
        val duration = AudioPlayerManager.getAudioDuration()
        
        // Validate position is within bounds
        if (position < 0) {
            Log.w(TAG, "Invalid seek position: $position (negative)")
            return
        }
        
        if (duration > 0 && position > duration) {
            Log.w(TAG, "Seek position ($position) exceeds duration ($duration)")
            return
        }
        
        try {
            // Send seek command
            mediaController?.seekTo(position)

            // Always update state immediately so UI can reflect the new position
            _currentPosition.value = position
            // Set before the player confirms; onPositionDiscontinuity then overwrites it with the
            // real position.
            GlobalAudioPlayerState.updateProgress(position)
            
            // Track seek in Adobe (if tracker exists)
            mediaTracker?.trackPause()
            mediaTracker?.trackPlay()
        } catch (e: Exception) {
            Log.e(TAG, " Error during seek", e)
        }
    }
    
    /**
     * Stop
     */
    fun stop() {
        mediaController?.stop()
        stopProgressUpdates()
        // Set now instead of waiting for the listener, so the UI reflects the stop at once.
        _isPlaying.value = false
        
        // Reset Parsely tracking
        ParselyTracking.resetVideoTracking()
        ParselyTracking.stopEngagement()
        
        // Track session end in Adobe
        mediaTracker?.trackSessionEnd()
        // Cleared after ending the session so later listener callbacks report nothing into it.
        mediaTracker = null
    }
    
    /**
     * Release resources
     */
    fun release() {
        // After this a new initialize() call is needed to play again; the singleton itself is
        // kept.
        stopProgressUpdates()
        
        controllerFuture?.let {
            MediaController.releaseFuture(it)
        }
        mediaController = null
    }
    
    /**
     * Update playback speed
     */
    fun updateAudioSpeed() {
        // Reads the speed from shared state, so callers must update currentSpeed first.
        val speed = GlobalAudioPlayerState.currentSpeed
        mediaController?.setPlaybackSpeed(speed)
    }
    
    /**
     * Track audio play event in Parsely
     */
    private fun trackParselyAudioPlay(audioData: AudioData?) {
        // Both the audio and its pageData must be present; otherwise nothing is tracked.
        audioData?.let { audio ->
            audio.pageData?.let { data ->
                // Calculate duration in seconds from milliseconds
                val durationSeconds = (audio.duration?.takeIf { it > 0 }?.div(1000) ?: 0L)
                
                // Track audio play with Parsely
                ParselyTracking.trackVideoPlay(
                    url = data.pageurl ?: "",
                    urlRef = "",
                    videoMetadata = mapOf(
                        "title" to data.title,
                        "videoId" to (data.audioId ?: data.contentid),
                        "authors" to data.oat,
                        "thumbUrl" to audio.image?.imagePath,
                        "tags" to data.categories,
                        "section" to data.contentlevel1,
                        "pubDate" to data.pub_date_tmsp?.toString(),
                        "durationSeconds" to durationSeconds.toString()
                    ),
                    null
                )
            }
        }
    }

    /**
     * Setup media tracking session for the audio that is about to play
     */
    fun setupMediaTrackingSession(context: Context, audioData: AudioData?, autoPlay: Boolean = false, mediaTracker: (MediaTracker) -> Unit) {
        // With null audio or pageData no tracker is created and the callback is never called, so
        // the field stays null from the earlier reset.
        audioData?.let { audio ->
            audio.pageData?.let { data ->
                var dur = audio.duration?:0
                // Unit heuristic: 0 falls back to 3600, 185000 is taken as milliseconds and
                // becomes 185 by integer division, and 600 stays 600 seconds.
                if(dur.toInt() == 0){
                    dur = 3600
                }else{
                    // Treat raw values above 1000 as milliseconds
                    if (dur > 1000) {
                        dur /= 1000
                    }
                }
                val adobeConfig: MutableMap<String, Any> = mutableMapOf()
                adobeConfig["config.channel"] = data.contentlevel1?:""
                adobeConfig["config.downloadedcontent"] = false
                // The tracker's channel comes from contentlevel1, or empty when that is missing.
                val tracker = Media.createTracker(adobeConfig)
                // Handed to the caller before the session starts, so the field holds it even if a
                // later step throws.
                mediaTracker(tracker)

                // Build media metadata for Adobe hit
                val mediaType = data.contenttype ?: "audio"
                // An empty id is sent when there is no audioId; the same value is used in
                // configData below.
                val mediaId = data.audioId ?: ""

                val mediaObject = Media.createMediaObject(
                    data.title ?: "",
                    mediaId,
                    dur,
                    mediaType,
                    Media.MediaType.Audio
                )


                // Applied below through MobileCore.updateConfiguration, which changes the SDK's
                // app-wide configuration, not only this tracker.
                val configData = mutableMapOf<String, Any>()
                configData["media.id"] = mediaId
                configData["media.sdkVersion"] = "peltato-va-api-3.1.2"
                configData["media.name"] = data.title ?: ""
                configData["media.playerName"] = "Peltato Audio App Player 2025.1.0"


                // Build additional metadata for session
                val metadata = mutableMapOf<String, String>()
                metadata["media_content_id"] = data.contentid ?: ""
                metadata["media_source"] = data.source ?: ""
                metadata["media_content_view"] = "app"
                metadata["media_application_name"] = "peltato android app"
                metadata["media_category"] = data.categories ?: ""
                metadata["media_pub_date"] = data.pubdate ?: ""
                metadata["media_sub_section"] = data.contentlevel2 ?: ""
                metadata["media_sub_section2"] = data.contentlevel3 ?: ""
                // 1) Base accountid from profile
                var accountId = UserProfile.retrieveUserId(context).takeIf { it != "UNKNOWN_USER" } ?: ""
                // 2) If not logged in (or empty), optionally add android id only if there are paid/valid subs
                if (accountId.isNullOrEmpty()) {
                    // When the profile gives no usable id, an "and-" prefixed device id is used if
                    // the helper returns one; otherwise the account stays empty.
                    val androidId = UserProfile.getAndroidIdForLoggedInUserWithPurchaseSubs(context)
                    if (androidId.isNotEmpty()) {
                        accountId = "and-$androidId"
                    }
                }
                metadata["media_accountid"] = accountId ?: ""
                // "true" whenever an account id exists, including the device-id fallback.
                metadata["isUserLoggedIn"] = if (!accountId.isNullOrEmpty()) "true" else "false"
                metadata["media_autoplay"] = autoPlay.toString()
                metadata["media_talent"] = ""
                metadata["media_captions"] = ""
                metadata["media_view_type"] = ""

                metadata["media_page"] = data.pageName?:""
                // Each of these prefers the media-specific field, falls back to the page field,
                // then to empty.
                metadata["media_url"] = data.mediaUrl?:data.pageurl?:""
                metadata["media_content_type"] = data.mediaContentType?:data.contenttype?:""
                metadata["media_ref_section"] = data.mediaRefSection?:data.contentlevel1?:""
                metadata["media_ref_subsection"] = data.mediaRefSubsection?:data.contentlevel2?:""
                metadata["page_media_content_id"] = data.mediaPageContentId?:data.contentid?:""

                MobileCore.updateConfiguration(configData)

                // Start tracking session with media type
                tracker.trackSessionStart(mediaObject, metadata)

            }
        }
    }

    /**
     * Sends an Omniture "actionShown" action built from fixed values plus page data; nothing is
     * sent when audioData or its pageData is null.
     */
    fun trackActionShown(audioData: AudioData?){
        audioData?.pageData?.let { data->
            val extras = mutableMapOf<String, String>()
            try {
                extras["actionShown"] = "true"
                extras["actionName"] = "hard meter 7"
                extras["meterLevel"] = "metered"
                extras["conversation name"] = "all users"
                extras["pageName"] = data.pageName.orEmpty()
                data.hier?.let { hier ->
                    // Last non-empty segment of the hierarchy path
                    val pathValues = hier.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (pathValues.isNotEmpty()) {
                        extras["contentDirectory"] = pathValues[pathValues.size - 1]
                    }
                }
            } catch (e: Exception) {
                // Failures while filling extras are logged and the action is still sent with
                // whatever was collected.
                Log.d("ActionShown","issue with collecting extras")
            }
            OmnitureTracking.trackAction("actionShown", data, OmnitureSource.App, extras)
        }
    }



}
