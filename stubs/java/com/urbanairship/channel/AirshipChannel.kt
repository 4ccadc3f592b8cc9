// Stand-in for the Urban Airship SDK (not served): the device's channel, its tags and attributes,
// kept in shared preferences on this device.
package com.urbanairship.channel

import android.content.Context
import android.util.Log
import java.util.UUID

fun interface AirshipChannelListener {
    fun onChannelCreated(channelId: String)
}

class AirshipChannel(context: Context) {
    private val prefs = context.getSharedPreferences("airship_channel", Context.MODE_PRIVATE)
    private val listeners = mutableListOf<AirshipChannelListener>()

    /**
     * A random UUID made and stored on this device, so it is never null; in Airship the channel id
     * comes from its servers and is null until the channel is created.
     */
    val id: String = prefs.getString("id", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("id", it).apply() }

    var channelTagRegistrationEnabled: Boolean
        get() = prefs.getBoolean("tagRegistration", true)
        set(value) { prefs.edit().putBoolean("tagRegistration", value).apply() }

    /** A copy: changes reach the channel only through setTags. */
    var tags: MutableSet<String>
        get() = HashSet(prefs.getStringSet("tags", emptySet())!!)
        set(value) {
            prefs.edit().putStringSet("tags", HashSet(value)).apply()
            Log.d("AirshipChannel", "tags: $value")
        }

    private val attributeStore = context.getSharedPreferences("airship_attributes", Context.MODE_PRIVATE)

    fun addChannelListener(listener: AirshipChannelListener) {
        listeners.add(listener)
    }

    internal fun notifyCreated() = listeners.forEach { it.onChannelCreated(id) }

    fun editAttributes(): AttributeEditor = AttributeEditor(attributeStore)
}

class AttributeEditor(private val store: android.content.SharedPreferences) {
    private val pending = mutableMapOf<String, Any>()

    fun setAttribute(key: String, value: String): AttributeEditor = apply { pending[key] = value }

    fun setAttribute(key: String, value: Int): AttributeEditor = apply { pending[key] = value }

    fun apply() {
        val editor = store.edit()
        pending.forEach { (k, v) -> if (v is Int) editor.putInt(k, v) else editor.putString(k, v.toString()) }
        editor.apply()
    }
}
