// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: a local radar's sweep arm length (km).
package com.wsi.mapsdk.radar;

public class SweepArmLength {
    public final double length;

    public SweepArmLength(double length) { this.length = length; }
}
