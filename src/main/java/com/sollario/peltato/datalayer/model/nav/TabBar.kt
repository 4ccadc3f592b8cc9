/*
 * Models one tab-bar item with an Action, a title and a generic icon plus dark and light icon
 * variants.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName

data class TabBar(
    @SerializedName("action")
    val action: Action?,
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("icon-dark")
    val iconDark: String?,
    @SerializedName("icon-light")
    val iconLight: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?,
) {
    /**
     * A null darkMode counts as light, so getIcon(null) first tries iconLight.
     */
    fun getIcon(darkMode: Boolean?): String? {
        val icon = if (darkMode == true) {
            iconDark
        } else {
            iconLight
        }

        // An empty or null variant falls back to the generic icon, e.g. dark mode with iconDark ""
        // returns icon.
        return if (icon.isNullOrEmpty()) {
            this.icon
        } else {
            icon
        }
    }
}
