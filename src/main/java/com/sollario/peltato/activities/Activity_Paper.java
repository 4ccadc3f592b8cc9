/*
 * Adds public state flags for a paper screen on top of Activity_Basic; all start false and none is
 * read here.
 */
package com.sollario.peltato.activities;

public class Activity_Paper extends Activity_Basic {

    public boolean mIsReady = false;
    public boolean mDisplayHelp = false;
    public boolean mPreventSwipeSubActions = false;
    public boolean mLoadedDynamically = false;
    public boolean mSwipePopupAway = false;

    public boolean mSinglePageMode = false;

}
