/*
 * Two flags for a grey bar row, fullWidth and offlineHide, both false unless a constructor sets
 * them.
 */
package com.sollario.peltato.utilities.modules;

public class GreyBarModule {
    public boolean fullWidth = false;
    public boolean offlineHide;

    /**
     * The Boolean is unboxed, so passing null throws NullPointerException.
     */
    public GreyBarModule(Boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    public GreyBarModule(Boolean fullWidth, boolean offlineHide) {
        this.fullWidth = fullWidth;
        this.offlineHide = offlineHide;
    }
}
