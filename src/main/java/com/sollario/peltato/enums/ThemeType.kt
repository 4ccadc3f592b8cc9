package com.sollario.peltato.enums

/** The display theme the user picked; [value] is what ThemePreferenceManager stores and the settings tab's index. */
enum class ThemeType(val value: Int) {
    LIGHT(0),
    DARK(1),
    SYSTEM(2);

    companion object {
        /** The theme stored as [value]; SYSTEM for an unknown value. */
        fun fromValue(value: Int): ThemeType = entries.firstOrNull { it.value == value } ?: SYSTEM
    }
}
