/*
 * Extends Airship's default notification builder so posted notifications get the app's small icon
 * and accent color. super.onExtendBuilder runs first to apply the defaults. The icon and color are
 * then set on that same builder, which is returned.
 */
package com.sollario.peltato.push

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.sollario.peltato.R
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.push.notifications.AirshipNotificationProvider
import com.urbanairship.push.notifications.NotificationArguments

class CustomNotificationFactory(context: Context, configOptions: AirshipConfigOptions) :
    AirshipNotificationProvider(context, configOptions) {
    override fun onExtendBuilder(context: Context, builder: NotificationCompat.Builder,
                                 arguments: NotificationArguments): NotificationCompat.Builder {
        val extendedBuilder = super.onExtendBuilder(context, builder, arguments)
        extendedBuilder.setSmallIcon(R.drawable.ic_peltato_notification) //notification icon
        extendedBuilder.color = ContextCompat.getColor(context, R.color.blue_peltato_core) // small icon Background
        return extendedBuilder
    }
}
