// Stand-in for the Nativo SDK (net.nativo.sdk), which no registry serves: only the members this app calls.
// No ad server stands behind it: no sponsored ad is ever found, so no ad is placed.
package net.nativo.sdk.ntvcore;

import android.view.View;
import net.nativo.sdk.ntvadtype.NtvBaseInterface;

/** What a section's list tells the SDK and hears back from it. */
public interface NtvSectionAdapter {
    void onReceiveAd(String sectionUrl, NtvAdData ad, Integer index);
    void onFail(String sectionUrl, Integer index);
    Class<?> registerLayoutClassForIndex(int index, NtvAdData.NtvAdTemplateType templateType);
    void needsDisplayLandingPage(String sectionUrl, int campaignId);
    void needsDisplayClickOutURL(String sectionUrl, String clickUrl);
    void hasbuiltView(View view, NtvBaseInterface layout, NtvAdData ad);
}
