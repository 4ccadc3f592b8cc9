// Stand-in for the Urban Airship SDK (not served): the notification permission as the OS reports it
// on this device (no prompt is shown; a denied permission stays denied).
package com.urbanairship.permission

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

enum class Permission { DISPLAY_NOTIFICATIONS, LOCATION }

enum class PermissionStatus { GRANTED, DENIED, NOT_DETERMINED }

sealed class PermissionPromptFallback {
    object None : PermissionPromptFallback()
    object SystemSettings : PermissionPromptFallback()
}

class PermissionRequestResult(val permissionStatus: PermissionStatus)

class PendingResult<T>(private val result: T) {
    fun addResultCallback(callback: (T?) -> Unit) = callback(result)
}

class PermissionsManager(private val context: Context) {
    private fun status(permission: Permission) =
        if (permission == Permission.DISPLAY_NOTIFICATIONS && NotificationManagerCompat.from(context).areNotificationsEnabled())
            PermissionStatus.GRANTED else PermissionStatus.DENIED

    fun requestPermission(permission: Permission, enableAirshipUsageOnGrant: Boolean, fallback: PermissionPromptFallback): PendingResult<PermissionRequestResult> =
        PendingResult(PermissionRequestResult(status(permission)))

    fun permissionsUpdate(permission: Permission): Flow<PermissionStatus> = flowOf(status(permission))
}
