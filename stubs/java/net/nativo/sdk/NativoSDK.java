// Stand-in for the Nativo SDK (net.nativo.sdk), which no registry serves: only the members this app calls.
// No ad server stands behind it: no sponsored ad is ever found, so no ad is placed.
package net.nativo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import java.util.Map;
import net.nativo.sdk.ntvadtype.NtvBaseInterface;
import net.nativo.sdk.ntvadtype.landing.NtvLandingPageInterface;
import net.nativo.sdk.ntvconstant.NativoAdType;
import net.nativo.sdk.ntvcore.NtvSectionAdapter;

public final class NativoSDK {
    private static NtvLandingPageInterface landingPage;
    private static boolean devLogs;
    private static final Map<NtvSectionAdapter, java.util.Set<Integer>> failed = new java.util.WeakHashMap<>();

    private NativoSDK() {}

    public static void init(Context context) {}

    public static void registerLandingPage(NtvLandingPageInterface page) { landingPage = page; }

    public static void enableDevLogs() { devLogs = true; }

    /** Asks for the section's ads; none is found, so the adapter hears onFail for index 0. */
    public static void prefetchAdForSection(String sectionUrl, NtvSectionAdapter adapter, Map<String, String> params) {
        if (adapter != null) adapter.onFail(sectionUrl, 0);
    }

    /** No ad was fetched, so no index holds one. */
    public static NativoAdType getAdTypeForIndex(String sectionUrl, ViewGroup container, int index) {
        return NativoAdType.AD_TYPE_NONE;
    }

    /** No ad was fetched, so nothing is placed; the adapter hears onFail for that index once (its failed request). */
    public static boolean placeAdInView(NtvBaseInterface view, ViewGroup container, String sectionUrl, int index,
                                        NtvSectionAdapter adapter, Map<String, String> params) {
        if (adapter != null && failed.computeIfAbsent(adapter, a -> new java.util.HashSet<>()).add(index)) adapter.onFail(sectionUrl, index);
        return false;
    }

    /** There is no campaign to show: the landing page is not opened. */
    public static void initLandingPage(Activity activity, String sectionUrl, Integer containerHash, int campaignId,
                                       Class<?> landingPageClass) {}

    /** No ad was placed in the section, so there is none to clear. */
    public static void clearAdsInSection(String sectionUrl, ViewGroup container) {}

    public static void onResume() {}

    public static void onPause() {}

    public static void onConfigurationChanged(Configuration configuration) {}
}
