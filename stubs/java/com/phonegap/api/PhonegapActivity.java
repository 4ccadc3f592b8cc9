// Stand-in for PhoneGap's web-app host activity (com.phonegap.api, not served by the registry): the type only.
package com.phonegap.api;

import android.app.Activity;

/**
 * The web-app host activity that the older plugins (ad pre-rolls, downloads) are handed: they start
 * activities, read its class name and run on its UI thread through it.
 */
public abstract class PhonegapActivity extends Activity {
}
