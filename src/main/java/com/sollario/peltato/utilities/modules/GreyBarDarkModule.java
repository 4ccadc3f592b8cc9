/*
 * Two flags for a dark grey bar row, fullWidth and offlineHide, both false unless a constructor
 * sets them.
 */
package com.sollario.peltato.utilities.modules;

public class GreyBarDarkModule {
    public boolean fullWidth = false;
    public boolean offlineHide;

    /**
     * The Boolean is unboxed, so passing null throws NullPointerException.
     */
    public GreyBarDarkModule(Boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    public GreyBarDarkModule(Boolean fullWidth, boolean offlineHide) {
        this.fullWidth = fullWidth;
        this.offlineHide = offlineHide;
    }
}
