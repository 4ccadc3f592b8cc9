package com.sollario.reader_sdk.component.navigation;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The reader's configurable navigation bar: left, middle and right areas of buttons.
 */
public class PSNavigationBarView extends LinearLayout {

    public enum NavBar_Area {
        LEFT, MIDDLE, RIGHT
    }

    public PSNavigationBarView(Context context) {
        super(context);
    }
}
