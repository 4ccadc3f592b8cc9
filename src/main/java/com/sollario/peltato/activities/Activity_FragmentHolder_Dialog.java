/*
 * Reads the dialog size extras after the base flags. It then sizes the window in setupViews and
 * again on each configuration change, so a rotation recomputes the caps. The sizes only change
 * when "isDialog" is present; otherwise 600 by 550 dp applies.
 */
package com.sollario.peltato.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The fragment holder shown as a dialog window on large tablets: "dialogWidth" and "dialogHeight" give its
 * size in dp, and with "dialogOrientationHeight" the height shrinks to fit a landscape screen.
 */
public class Activity_FragmentHolder_Dialog extends Activity_FragmentHolder {

    /**
     * Sizes in dp; sizeWindow converts them to pixels with the display density.
     */
    protected int mDialogWidth = 600;
    protected int mDialogHeight = 550;
    protected boolean mChangeOrientationHeight;

    @Override
    protected void preSetupExtras() {
        super.preSetupExtras();
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("isDialog")) {
            mDialogWidth = extras.getInt("dialogWidth", mDialogWidth);
            mDialogHeight = extras.getInt("dialogHeight", mDialogHeight);
            mChangeOrientationHeight = extras.containsKey("dialogOrientationHeight");
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        sizeWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sizeWindow();
    }

    protected void sizeWindow() {
        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Example: 600 dp at density 2.0 gives 1200 px; on a 1080 px wide screen the cap below
            // trims the window to 1080.
            int width = (int) (mDialogWidth * metrics.density);
            int height = (int) (mDialogHeight * metrics.density);
            // With "dialogOrientationHeight" in landscape, 550 dp at density 2.0 is 1100 px, but
            // on an 800 px tall screen it is cut to 720 px, which is 90% of the height.
            if (mChangeOrientationHeight && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                height = Math.min(height, (int) (metrics.heightPixels * 0.9f));
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = Math.min(width, metrics.widthPixels);
            // Both sides are capped at the screen size, so the window never exceeds the display.
            params.height = Math.min(height, metrics.heightPixels);
            getWindow().setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
