/*
 * Extends the Airship notification provider so that each notification it builds gets the app's own
 * small icon and accent colour on top of the default content.
 */
package com.sollario.peltato.components.urbanairship;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.sollario.peltato.R;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.notifications.AirshipNotificationProvider;
import com.urbanairship.push.notifications.NotificationArguments;

/**
 * Sets the app's small icon and accent colour on notifications.
 */
public class CustomNotificationFactory extends AirshipNotificationProvider {

    /**
     * Creates a CustomNotificationFactory.
     *
     * @param context The Context.
     * @param configOptions The AirshipConfigOptions.
     */
    public CustomNotificationFactory(Context context, AirshipConfigOptions configOptions) {
        super(context, configOptions);
    }

    @Override
    protected NotificationCompat.Builder onExtendBuilder(Context context, NotificationCompat.Builder builder, NotificationArguments arguments) {
        // The base provider first builds the standard notification from the push arguments. The
        // two setters below then replace only the icon and colour, so the title, text and actions
        // from the base provider are kept.
        NotificationCompat.Builder majorBuilder = super.onExtendBuilder(context, builder, arguments);
        majorBuilder.setSmallIcon(R.drawable.ic_peltato_notification);
        // The colour resource is resolved through the Airship application context, not through the
        // context passed to this method.
        majorBuilder.setColor(UAirship.getApplicationContext().getResources().getColor(R.color.blue_peltato_core));

        return majorBuilder;
    }
}
