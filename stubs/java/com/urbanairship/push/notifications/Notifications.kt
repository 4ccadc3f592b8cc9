// Stand-in for the Urban Airship SDK (not served): the notification provider and action buttons
// that the app configures.
package com.urbanairship.push.notifications

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.push.PushMessage

interface NotificationProvider

class NotificationArguments(val notificationChannelId: String, val message: PushMessage)

open class AirshipNotificationProvider(context: Context, configOptions: AirshipConfigOptions) : NotificationProvider {
    /**
     * Returns the builder unchanged, and nothing in this stub calls it; Airship's provider calls
     * it for each notification it builds.
     */
    protected open fun onExtendBuilder(context: Context, builder: NotificationCompat.Builder, arguments: NotificationArguments): NotificationCompat.Builder = builder
}

class NotificationActionButton private constructor(
    val id: String,
    @StringRes val label: Int,
    @DrawableRes val icon: Int,
    val isForegroundAction: Boolean,
) {
    class Builder(private val buttonId: String) {
        private var label = 0
        private var icon = 0
        private var foreground = true

        fun setLabel(@StringRes label: Int) = apply { this.label = label }
        fun setIcon(@DrawableRes icon: Int) = apply { this.icon = icon }
        fun setPerformsInForeground(foreground: Boolean) = apply { this.foreground = foreground }
        fun build() = NotificationActionButton(buttonId, label, icon, foreground)
    }
}

class NotificationActionButtonGroup private constructor(val notificationActionButtons: List<NotificationActionButton>) {
    class Builder {
        private val buttons = mutableListOf<NotificationActionButton>()

        fun addNotificationActionButton(button: NotificationActionButton) = apply { buttons.add(button) }
        fun build() = NotificationActionButtonGroup(buttons.toList())
    }
}
