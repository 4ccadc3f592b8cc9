// Stand-in for the Urban Airship SDK (not served): push opt-in state, status listeners, action
// button groups and quiet time, kept on this device. No push service is reached.
package com.urbanairship.push

import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import com.urbanairship.push.notifications.NotificationActionButtonGroup
import com.urbanairship.push.notifications.NotificationProvider
import java.util.Date

class PushNotificationStatus(
    val isUserNotificationsEnabled: Boolean,
    val areNotificationsAllowed: Boolean,
    val isPushEnabled: Boolean,
) {
    val isOptIn: Boolean get() = isUserNotificationsEnabled && areNotificationsAllowed && isPushEnabled
}

fun interface PushNotificationStatusListener {
    fun onChange(status: PushNotificationStatus)
}

fun interface PushListener {
    fun onPushReceived(message: PushMessage, notificationPosted: Boolean)
}

class PushMessage(val extras: Bundle) {
    override fun toString() = extras.toString()
}

class PushManager(private val context: Context) {
    private val prefs = context.getSharedPreferences("airship_push", Context.MODE_PRIVATE)
    private val statusListeners = mutableListOf<PushNotificationStatusListener>()
    /**
     * No push ever arrives in this stub, so these listeners are never called; Airship calls them
     * for each push it receives.
     */
    private val pushListeners = mutableListOf<PushListener>()
    private val buttonGroups = mutableMapOf<String, NotificationActionButtonGroup>()

    var notificationProvider: NotificationProvider? = null
    var isQuietTimeEnabled = false
    private var quietTime: Pair<Date, Date>? = null

    var userNotificationsEnabled: Boolean
        get() = prefs.getBoolean("userNotificationsEnabled", false)
        set(value) = update { prefs.edit().putBoolean("userNotificationsEnabled", value).apply() }

    var pushEnabled: Boolean
        get() = prefs.getBoolean("pushEnabled", true)
        set(value) = update { prefs.edit().putBoolean("pushEnabled", value).apply() }

    val pushNotificationStatus: PushNotificationStatus
        get() = PushNotificationStatus(
            userNotificationsEnabled,
            NotificationManagerCompat.from(context).areNotificationsEnabled(),
            pushEnabled
        )

    private fun update(change: () -> Unit) {
        val before = pushNotificationStatus.isOptIn
        change()
        val status = pushNotificationStatus
        if (status.isOptIn != before) statusListeners.toList().forEach { it.onChange(status) }
    }

    fun addNotificationStatusListener(listener: PushNotificationStatusListener) {
        statusListeners.add(listener)
    }

    fun removeNotificationStatusListener(listener: PushNotificationStatusListener) {
        statusListeners.remove(listener)
    }

    fun addPushListener(listener: PushListener) {
        pushListeners.add(listener)
    }

    fun addNotificationActionButtonGroup(id: String, group: NotificationActionButtonGroup) {
        buttonGroups[id] = group
    }

    /**
     * The interval is only stored: nothing here mutes notifications during it, unlike Airship,
     * whose quiet time does so when it is enabled.
     */
    fun setQuietTimeInterval(startTime: Date, endTime: Date) {
        quietTime = startTime to endTime
    }
}
