/*
 * Settings for a blank spacer row; BlankSpaceVH treats a backgroundColor of 0, the default here,
 * as white.
 */
package com.sollario.peltato.utilities.modules;

public class BlankSpaceModule {
    public int backgroundColor;
    /**
     * Defaults to false when no constructor argument sets it.
     */
    public boolean offlineHide;

    public BlankSpaceModule() {
    }

    public BlankSpaceModule(boolean offlineHide) {
        this.offlineHide = offlineHide;
    }

    public BlankSpaceModule(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public BlankSpaceModule(int backgroundColor, boolean offlineHide) {
        this.backgroundColor = backgroundColor;
        this.offlineHide = offlineHide;
    }
}
