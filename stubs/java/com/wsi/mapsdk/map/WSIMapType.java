// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: the base map styles.
package com.wsi.mapsdk.map;

public enum WSIMapType {
    STANDARD, HYBRID, SATELLITE, SATELLITE_LIGHT, DARK;

    /** The type with this name, or HYBRID for an unknown or null name. */
    public static WSIMapType fromName(String name) {
        for (WSIMapType type : values()) if (type.name().equalsIgnoreCase(name)) return type;
        return HYBRID;
    }
}
