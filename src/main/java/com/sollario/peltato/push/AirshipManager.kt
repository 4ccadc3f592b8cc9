/*
 * Wraps the Airship push SDK to enable, disable and observe notification opt-in, and turns
 * incoming deep link URIs into pending DeepLink values. The startup value, changes from the SDK's
 * status listener and permission denials all pass through updateNotificationStatus. That method
 * writes both a state flow holding the latest value and a replay-free event flow. onAirshipReady
 * must run after takeoff, and an enable request made before takeoff is remembered in tryEnable and
 * carried out there. Deep links are handled in main-dispatcher coroutines that fetch and parse
 * content through DataLayer, then publish to the deepLink state flow until clearDeepLink resets
 * it.
 */
package com.sollario.peltato.push

import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.article.ArticleViewerVideoData
import com.urbanairship.UAirship
import com.urbanairship.permission.Permission
import com.urbanairship.permission.PermissionPromptFallback
import com.urbanairship.permission.PermissionStatus
import com.urbanairship.push.PushNotificationStatusListener
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class AirshipManager (
    internal val dataLayer: DataLayer
) {
    /**
     * The SupervisorJob keeps one failed launch, such as a deep link fetch that throws, from
     * cancelling the status collectors or other launches in this scope.
     */
    private val applicationScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Set only when an enable is requested before takeoff; onAirshipReady reads it and clears it,
     * so the deferred enable runs at most once.
     */
    private var tryEnable = false

    // StateFlow to always hold the current status.
    // Initialized to null to indicate that the status has not been checked yet.
    private val _notificationStatusStateFlow = MutableStateFlow<Boolean?>(null)

    // SharedFlow to broadcast events to new collectors.
    // Events are dropped if there are no collectors.
    private val _notificationStatusFlow = MutableSharedFlow<Boolean>(
        replay = 0,
        extraBufferCapacity = 1, // Internal buffer to prevent SUSPEND on emit if collector is slow
        onBufferOverflow = BufferOverflow.DROP_OLDEST // If buffer is full and collector is slow, drop oldest
    )
    /**
     * Collectors receive only changes emitted after they subscribe; the latest known value is read
     * through areNotificationsEnabled instead.
     */
    val notificationStatusFlow: SharedFlow<Boolean> = _notificationStatusFlow.asSharedFlow()

    /**
     * Gets the current notification status.
     * Returns null if the status has not been initialized yet.
     * Otherwise, returns true if enabled, false if disabled.
     */
    val areNotificationsEnabled: Boolean?
        get() = _notificationStatusStateFlow.value

    /**
     * The callback result depends on the branch: false at once before takeoff, true at once if
     * already opted in, otherwise the next status emitted after the enable attempt.
     */
    fun tryEnablePush(callback: ((Boolean) -> Unit)? = null) {
        if (UAirship.isFlying()) {
            if (!isEnabled()) {
                // Listens before enabling: the flow replays nothing, so a status announced first would be lost.
                applicationScope.launch(start = CoroutineStart.UNDISPATCHED) {
                    // The undispatched start runs this coroutine on the calling thread up to this
                    // suspension, so the subscription exists before enablePush executes.
                    val status = _notificationStatusFlow.firstOrNull()
                    callback?.invoke(status ?: false)
                }
                enablePush()
            } else {
                Log.w(TAG, "Notifications are already enabled")
                callback?.invoke(true)
            }
        } else {
            Log.w(TAG, "Trying to enable airship before takeoff!")
            // The callback below still reports false right away; the deferred enable in
            // onAirshipReady does not invoke it again.
            tryEnable = true
            callback?.invoke(false)
        }
    }

    fun enablePush() {
        // The status is read once, so at most one of the two branches below acts per call.
        val status = UAirship.shared().pushManager.pushNotificationStatus

        // If push is disabled altogether
        if (!status.isUserNotificationsEnabled) {

            // Any resulting opt-in change reaches the flows through the listener registered in
            // onAirshipReady, not through a direct update here.
            UAirship.shared().pushManager.userNotificationsEnabled = true
            UAirship.shared().channel.channelTagRegistrationEnabled = true

        }
        // If push is enabled, but notifications are disabled within the OS
        else if (!status.areNotificationsAllowed) {
            // This branch covers a user who opted in within the app while the OS blocks display,
            // so the OS permission is requested rather than the SDK flag being set.
            UAirship.shared().permissionsManager.requestPermission(
                Permission.DISPLAY_NOTIFICATIONS, true,
                // If it can't re-prompt show the app settings page to manually enable it.
                PermissionPromptFallback.SystemSettings
            )
            .addResultCallback { result ->
                if (result?.permissionStatus != PermissionStatus.GRANTED) {
                    // A null result counts as not granted. Only a denial is announced from here,
                    // and it also resolves a pending tryEnablePush callback with false.
                    updateNotificationStatus(false)
                }
            }
        }
    }

    fun disablePush() {
        // Like enablePush, this does not touch the flows directly; the new status arrives through
        // the status listener.
        UAirship.shared().pushManager.userNotificationsEnabled = false
        UAirship.shared().channel.channelTagRegistrationEnabled = false
    }

    /**
     * Returns whether push is currently enabled.
     */
    fun isEnabled(): Boolean {
        return UAirship.shared().pushManager.pushNotificationStatus.isOptIn
    }

    fun onAirshipReady() {
        //Initialize with the current push enabled value
        val initialStatus = isEnabled()
        // Seeds the state flow so areNotificationsEnabled stops returning null. The event emitted
        // here has no collectors unless a tryEnablePush call is waiting.
        updateNotificationStatus(initialStatus)

        // The block is dispatched to the main thread instead of running inline, so when called
        // from the main thread the listener is added after this method returns.
        applicationScope.launch {
            // Use callbackFlow to bridge the listener-based API to a Flow.
            val pushStatusFlow = callbackFlow {
                val listener = PushNotificationStatusListener { newStatus ->
                    trySend(newStatus.isOptIn).isSuccess
                }
                // Add the listener and clean it up when the flow's scope is closed.
                UAirship.shared().pushManager.addNotificationStatusListener(listener)
                // The listener stays registered until collection is cancelled, and nothing in this
                // class cancels applicationScope.
                awaitClose {
                    UAirship.shared().pushManager.removeNotificationStatusListener(listener)
                }
            }

            // Collect from the flow and update our central state.
            launch {
                // Runs in its own child coroutine because collect never returns, which would
                // otherwise block the permission collection below.
                pushStatusFlow.collect { isEnabled ->
                    updateNotificationStatus(isEnabled)
                }
            }

            // Permission updates are only logged and do not change the notification status.
            UAirship.shared().permissionsManager.permissionsUpdate(Permission.DISPLAY_NOTIFICATIONS)
                .collectLatest { status ->
                    Log.d(TAG, "onAirshipReady: $status")
                }
        }

        if (tryEnable) {
            tryEnable = false
            // Skips the enable when the user is already opted in at takeoff.
            if (!initialStatus) {
                enablePush()
            }
        }
    }

    /**
     * Central function to update the notification status state.
     * @param isEnabled The new notification status.
     */
    private fun updateNotificationStatus(isEnabled: Boolean) {
        // The state is written before the event is emitted, so a collector that reads
        // areNotificationsEnabled on receipt sees the new value.
        _notificationStatusStateFlow.value = isEnabled
        // With one extra buffer slot and DROP_OLDEST this never suspends. When nothing is
        // collecting, the value is dropped.
        _notificationStatusFlow.tryEmit(isEnabled)
    }

    /**
     * Holds at most one pending deep link; null means none, and consumers reset it through
     * clearDeepLink.
     */
    private val _deepLink = MutableStateFlow<DeepLink?>(null)
    val deepLink: StateFlow<DeepLink?> = _deepLink

    fun clearDeepLink() {
        _deepLink.value = null
        Log.d(TAG, "Deep link cleared")
    }

    fun handleDeeplink(deepLink: Uri) {
        // Each call launches separately, so when calls overlap, the one whose fetch finishes last
        // decides the published value.
        applicationScope.launch {
            Log.d(TAG, "Handling deep link URI: $deepLink")
            val deepLinkPath = deepLink.path ?: return@launch

            if (deepLinkPath.contains("/sectionfront/")) {
                var alertId = deepLinkPath.replace("/sectionfront/", "")
                // The comparison ignores case. For example, "/sectionfront/alerts" gives alertId
                // "alerts" and continues, while "/sectionfront/news" is logged and dropped.
                if (!alertId.equals("alerts", true)) {
                    Log.e(TAG, "Deep link Alert failed to parse: $deepLinkPath")
                    return@launch
                }

                // The alert deep link is published only after the alerts feed fetch succeeds; on
                // failure the previous value stays.
                val result = dataLayer.fetchAlertsFeed(true).await()
                result.onSuccess { alertsFeed ->
                    _deepLink.value = DeepLink.AlertsDeepLink(alertId)
                }.onFailure {
                    Log.e(TAG, "Deep link download failed: $deepLinkPath",it)
                }

                return@launch
            }

            // Stops when the URI carries no embedded http URL to fetch.
            val deepLinkUrl = getDeepLinkUrl(deepLink) ?: return@launch

            // List order, not position in the path, decides the match: "/share/article/x" contains
            // "/article/", which comes first, so it matches "/article/".
            val pathItem: String? = listOf("/article/","/photogallery/","/photolist/","/video/","/videodownload/", "/share/","/weblink/","/webpage/", "/sectionfront/", "alerts")
                .firstOrNull { deepLinkPath.contains(it) }

            when (pathItem) {
                "/share/", "/video/", "/article/","/photogallery/","/photolist/", "/videodownload/" -> {

                    var article: ArticleLayout? = null
                    // A parse failure only logs and leaves article null, so the code below
                    // publishes nothing new.
                    val result = dataLayer.fetchJson(deepLinkUrl, true).await()
                    result.onSuccess { content ->
                        if (content != null) {
                            try {
                                article =
                                    Gson().fromJson(content, ArticleLayout::class.java)
                            } catch (ex: Exception) {
                                Log.e(TAG, "Deep link article failed to parse: $deepLinkPath - $deepLinkUrl", ex)
                            }
                        }

                        //Don't set this if it failed
                        if (article !== null && article?.content !== null) {
                            if (pathItem == "/video/") {
                                val eTag = article?.content?.eTag
                                val brightCoveAssetId = article?.content?.brightCoveAssetId
                                val videoHeadline = article?.content?.headline
                                // A video needs an eTag, an asset id and a headline; if any is
                                // null or empty, the pending deep link is cleared.
                                if (eTag.isNullOrEmpty() || brightCoveAssetId.isNullOrEmpty() || videoHeadline.isNullOrEmpty())
                                {
                                    _deepLink.value = null
                                } else {
                                    _deepLink.value = DeepLink.VideoDeepLink(deepLinkPath, deepLinkUrl, eTag, pathItem, ArticleViewerVideoData(brightCoveAssetId,videoHeadline))
                                }
                            }
                            else {
                                val articleId = article?.content?.id
                                // Every other article type needs a non-empty content id.
                                if (articleId.isNullOrEmpty()) {
                                    _deepLink.value = null
                                } else {
                                    _deepLink.value = DeepLink.ArticleDeepLink(deepLinkPath, deepLinkUrl, articleId, pathItem)
                                }
                            }
                        }

                        if (_deepLink.value !== null) {
                            Log.d(TAG, "Deep link: $deepLinkPath - $deepLinkUrl")
                        } else {
                            Log.e(TAG, "Deep link not found: $deepLinkPath - $deepLinkUrl")
                        }

                    }.onFailure {
                        Log.e(TAG, "Deep link download failed: $deepLinkPath - $deepLinkUrl",it)
                    }
                }
                "/weblink/","/webpage/" -> {
                    // Web links are published without fetching or parsing any content.
                    _deepLink.value = DeepLink.WeblinkDeepLink(deepLinkPath, deepLinkUrl)
                }
                else -> {
                    // Clears any pending deep link, so an unrecognised link also cancels one still
                    // waiting to be consumed.
                    _deepLink.value = null
                    Log.w(TAG, "Deep link not recognised: you should not be here -  $deepLinkPath - $deepLinkUrl")
                }
            }
        }
    }

    /**
     * Returns the fetch URL embedded in the deep link. It decodes the URI, cuts from the first
     * "http", rewrites "/json/" to the app API path and adds a device query parameter.
     */
    fun getDeepLinkUrl(deepLink: Uri) : String? {
        val link = deepLink.toString()
        var httpIndex = link.indexOf("http")
        // A URI without "http" anywhere has no embedded URL, so null is returned.
        if (httpIndex == -1) {
            return null
        }

        var articleUrl : String? = null
        try {
            val decodedURL = URLDecoder.decode(link, StandardCharsets.UTF_8.toString())
            articleUrl = decodedURL.substring(httpIndex)
            articleUrl = articleUrl.replace("/json/","/api/app/2025/androidphone/")
            if (articleUrl.contains("?")) {
                if (articleUrl.contains("#utm=")) {
                    val utmIndex = articleUrl.indexOf("#utm=")
                    articleUrl = articleUrl.substring(0,utmIndex) + "&device=androidphone-a5" + articleUrl.substring(utmIndex)
                } else {
                    articleUrl = "$articleUrl&device=androidphone-a5"
                }
            } else {
                articleUrl = "$articleUrl?device=androidphone-a5"
            }
        } catch (e: UnsupportedEncodingException) {
            // If decoding throws, articleUrl is still null and the method returns null.
            e.printStackTrace()
        }
        return articleUrl
    }

    companion object {
        const val TAG = "AirshipManager"

    }

}
