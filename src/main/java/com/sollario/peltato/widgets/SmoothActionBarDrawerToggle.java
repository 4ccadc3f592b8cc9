/*
 * Drawer toggle that holds one pending action and runs it when the drawer next settles to idle,
 * letting work wait until an open or close motion ends.
 */
package com.sollario.peltato.widgets;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class SmoothActionBarDrawerToggle extends ActionBarDrawerToggle
{
    /**
     * Only one action is kept; calling runWhenIdle again before idle replaces the earlier one.
     */
    private Runnable mRunnable;

    public SmoothActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    public SmoothActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Super runs first so the toggle's own state handling is done before the action.
        super.onDrawerStateChanged(newState);
        if (mRunnable != null && newState == DrawerLayout.STATE_IDLE) {
            mRunnable.run();
            // Cleared after running so later idle states don't repeat it; an action set from
            // inside run is also dropped here.
            mRunnable = null;
        }
    }

    /**
     * Runs the given action once, the next time the drawer becomes idle.
     * @param runnable The action to perform when the drawer is idle.
     */
    public void runWhenIdle(Runnable runnable) {
        mRunnable = runnable;
    }
}
