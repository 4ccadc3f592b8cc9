// Stand-in for the AdMarvel Android SDK (com.admarvel.android.ads), which no registry serves: only the
// members this app calls. No ad server stands behind it: every ad request reports that no ad was found.
package com.admarvel.android.ads;

import android.app.Activity;

/** The SDK's own full-screen ad activity. */
public class AdMarvelActivity extends Activity {}
