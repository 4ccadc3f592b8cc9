// Stand-in for the Urban Airship SDK (not served): the contact (named user) this device is
// identified as, kept in shared preferences.
package com.urbanairship.contact

import android.content.Context

class Contact(context: Context) {
    private val prefs = context.getSharedPreferences("airship_contact", Context.MODE_PRIVATE)

    val namedUserId: String? get() = prefs.getString("namedUserId", null)

    fun identify(externalId: String) {
        prefs.edit().putString("namedUserId", externalId).apply()
    }
}

/** The older name of the contact's identity. */
class NamedUser(private val contact: Contact) {
    var id: String?
        get() = contact.namedUserId
        set(value) { if (value != null) contact.identify(value) }
}
