// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: a latitude/longitude pair.
package com.wsi.mapsdk.utils;

public class WLatLng {
    public final double latitude;
    public final double longitude;

    public WLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override public boolean equals(Object o) {
        return o instanceof WLatLng && ((WLatLng) o).latitude == latitude && ((WLatLng) o).longitude == longitude;
    }

    @Override public int hashCode() { return Double.hashCode(latitude) * 31 + Double.hashCode(longitude); }

    @Override public String toString() { return "(" + latitude + ", " + longitude + ")"; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }
}
