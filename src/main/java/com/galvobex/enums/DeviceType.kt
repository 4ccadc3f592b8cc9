package com.galvobex.enums

/**
 * Enum for device types
 * @property string String representation of the device type
 */
enum class DeviceType(val string: String) {
    /**
     * string holds the lowercase name, e.g. MOBILE.string is "mobile".
     */
    MOBILE("mobile"),
    TABLET("tablet")
}
