/*
 * Holds a colour bar's colour, where -999 means ColourBarVH's default.
 */
package com.sollario.peltato.utilities.modules;

public class ColourBarModule {
    public int backgroundColour = -999;

    public ColourBarModule() {
    }

    public ColourBarModule(int backgroundColour) {
        this.backgroundColour = backgroundColour;
    }
}
