/*
 * Maps a settings key, ignoring case, to its screen name: "TEXTSIZE" gives "textSize", and unknown
 * keys give an empty string.
 */
package com.sollario.peltato.utilities

class ScreenMapper {

    companion object {
        fun getScreenName(key: String): String {
            return when (key.lowercase()) {
                "textsize" -> "textSize"
                "displaytheme" -> "displayTheme"
                else -> ""
            }
        }
    }
}
