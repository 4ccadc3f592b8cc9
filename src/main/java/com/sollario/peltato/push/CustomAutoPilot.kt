/*
 * Sets up the Airship SDK once it reports ready. It limits the enabled privacy features, installs
 * the custom notification builder, registers two action-button groups, adds logging listeners and
 * routes deep links to the AirshipManager. It then calls AirshipInstance.onSdkReady, which either
 * reaches the manager now or stores the call until initialize runs. Quiet time is switched on
 * last. One outer catch prints and swallows any exception, so a failure part-way leaves all later
 * steps undone.
 */
package com.sollario.peltato.push

import android.net.Uri
import android.util.Log
import com.sollario.peltato.R
import com.urbanairship.Autopilot
import com.urbanairship.PrivacyManager
import com.urbanairship.UAirship
import com.urbanairship.push.notifications.NotificationActionButton
import com.urbanairship.push.notifications.NotificationActionButtonGroup
import java.text.SimpleDateFormat
import java.util.Locale

class CustomAutoPilot : Autopilot() {

    override fun onAirshipReady(uAirship: UAirship) {
        try {
            // Sets the enabled set to exactly these four features.
            UAirship.shared().privacyManager.setEnabledFeatures(
                PrivacyManager.Feature.PUSH,
                PrivacyManager.Feature.CONTACTS,
                PrivacyManager.Feature.TAGS_AND_ATTRIBUTES,
                PrivacyManager.Feature.ANALYTICS
            )

            uAirship.pushManager.notificationProvider =
                CustomNotificationFactory(UAirship.getApplicationContext(), uAirship.airshipConfigOptions)


            val followButton = NotificationActionButton.Builder("Follow")
                .setLabel(R.string.Follow)
                .setIcon(R.drawable.alerts_active_icon)
                .setPerformsInForeground(false)
                .build()
            val shareButton = NotificationActionButton.Builder("Share")
                .setLabel(R.string.action_share)
                .setIcon(R.drawable.ic_action_share_white)
                .setPerformsInForeground(false)
                .build()
            // Unlike Follow and Share, this button has no icon and brings the app to the
            // foreground when tapped.
            val moreStoriesButton = NotificationActionButton.Builder("More Stories")
                .setLabel(R.string.more_stories)
                .setPerformsInForeground(true)
                .build()

            val customGroup = NotificationActionButtonGroup.Builder()
                .addNotificationActionButton(followButton)
                .addNotificationActionButton(shareButton)
                .addNotificationActionButton(moreStoriesButton)
                .build()

            // Reuses the same Share and More Stories button objects, leaving out Follow.
            val customGroup2 = NotificationActionButtonGroup.Builder()
                .addNotificationActionButton(shareButton)
                .addNotificationActionButton(moreStoriesButton)
                .build()

            // Pushes pick a button group by these string names, so renaming a group stops buttons
            // showing for payloads that still send the old name.
            uAirship.pushManager.addNotificationActionButtonGroup("custom group", customGroup)
            uAirship.pushManager.addNotificationActionButtonGroup("custom group2", customGroup2)

            uAirship.channel.addChannelListener {
                try {
                    Log.d(
                        "AirshipManager",
                        "Updated Airship channel id: " + uAirship.channel.id
                    )
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }


            uAirship.pushManager.addPushListener { message, _ ->
                try {
                    Log.d(TAG, "Message: $message")
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }

            // Returning true marks the link as handled; getInstance() throws IllegalStateException
            // if a link arrives before AirshipInstance.initialize has run.
            uAirship.setDeepLinkListener { deepLink ->
                AirshipInstance.getInstance().handleDeeplink(Uri.parse(deepLink))
                return@setDeepLinkListener true
            }

            // The channel id is logged only when the user is opted in to push.
            if (uAirship.pushManager.pushNotificationStatus.isOptIn) {
                Log.d(
                    "AirshipManager",
                    "Current Airship channel id: " + uAirship.channel.id
                )
            }
            // Placed after the listeners and groups are registered, so the manager's ready work
            // sees a configured SDK.
            AirshipInstance.onSdkReady()

            // Quiet time from 21:00 to 08:00
            try {
                val dateFormat = SimpleDateFormat("hh:mm", Locale.US)
                val startDate = dateFormat.parse("21:00")
                val endDate = dateFormat.parse("08:00")

                if (startDate != null && endDate != null) {
                    UAirship.shared().pushManager.setQuietTimeInterval(startDate, endDate)
                }
                // Quiet time is enabled even when a parse returned null and no interval was set.
                UAirship.shared().pushManager.isQuietTimeEnabled = true
            } catch (ex: Exception){
                ex.printStackTrace()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    companion object {
        private const val TAG = "AirshipAutoPilot"
    }
}
