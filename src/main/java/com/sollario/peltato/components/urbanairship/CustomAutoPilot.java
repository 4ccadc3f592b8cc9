/*
 * Configures Airship push once the SDK reports it is ready. It installs a notification provider
 * that restyles notifications, builds three action buttons and registers them in two groups under
 * fixed names, then enables quiet time between two parsed clock times. The whole setup sits inside
 * a try block, so any failure is printed instead of leaving the ready callback.
 */
package com.sollario.peltato.components.urbanairship;

import com.sollario.peltato.R;
import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;
import com.urbanairship.push.notifications.NotificationActionButton;
import com.urbanairship.push.notifications.NotificationActionButtonGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomAutoPilot extends Autopilot {
    private static final String TAG = "CustomAutoPilot";

    @Override
    public void onAirshipReady(UAirship airship) {
        try {
            // Use a custom factory that extends AirshipNotificationProvider
            // to build the notifications.
            airship.getPushManager().setNotificationProvider(new CustomNotificationFactory(UAirship.getApplicationContext(), airship.getAirshipConfigOptions()));

        /*
         * Create any action buttons that are necessary.
         */
            NotificationActionButton actionButton = new NotificationActionButton.Builder("Follow")
                    .setLabel(R.string.Follow)
                    .setIcon(R.drawable.alerts_active_icon)
                    .setPerformsInForeground(false)
                    .build();

            // This button instance is added to both groups below, so the two groups show the same
            // Share action.
            NotificationActionButton actionButton2 = new NotificationActionButton.Builder("Share")
                    .setLabel(R.string.action_share)
                    .setIcon(R.drawable.ic_action_share_white)
                    .setPerformsInForeground(false)
                    .build();

            // This is the only button that performs in the foreground, so tapping it brings the
            // app forward while Follow and Share do not.
            NotificationActionButton actionButton3 = new NotificationActionButton.Builder("More Stories")
                    .setLabel(R.string.more_stories)
                    .setPerformsInForeground(true)
                    .build();

        /*
         * Create the NotificationActionButtonGroup that contains the buttons for display
         * within the notifications.
         */
            NotificationActionButtonGroup actionButtonGroup1 = new NotificationActionButtonGroup.Builder()
                    .addNotificationActionButton(actionButton)
                    .addNotificationActionButton(actionButton2)
                    .addNotificationActionButton(actionButton3)
                    .build();

            // The second group is the first one without the Follow button.
            NotificationActionButtonGroup actionButtonGroup2 = new NotificationActionButtonGroup.Builder()
                    .addNotificationActionButton(actionButton2)
                    .addNotificationActionButton(actionButton3)
                    .build();

        /*
         * Add the notification action group to PushManager.
         */
            airship.getPushManager().addNotificationActionButtonGroup("custom group", actionButtonGroup1);
            // The groups are registered under these two ids, and a push names one of them to
            // choose which buttons appear.
            airship.getPushManager().addNotificationActionButtonGroup("custom group2", actionButtonGroup2);

            synchronized (airship.getPushManager()) {
                airship.getPushManager().notify();;
            }

            // This separate try means a parse failure skips only the quiet-time setup. The
            // provider and button groups are already registered by this point.
            try {
                // Only hours and minutes are parsed, so the resulting Dates carry a time of day
                // and no particular day.
                SimpleDateFormat formatter = new SimpleDateFormat("hh:mm", Locale.US);
                Date startDate = formatter.parse("21:00");
                Date endDate = formatter.parse("08:00");
                // The interval is set first and quiet time is switched on afterwards.
                UAirship.shared().getPushManager().setQuietTimeInterval(startDate, endDate);
                UAirship.shared().getPushManager().setQuietTimeEnabled(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
