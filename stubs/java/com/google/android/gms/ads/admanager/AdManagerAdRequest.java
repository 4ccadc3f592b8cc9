// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not
// serve usably: only the members this app calls. It loads no real ads (see AdManagerAdView).
package com.google.android.gms.ads.admanager;

import android.os.Bundle;
import android.text.TextUtils;
import com.google.android.gms.ads.AdRequest;
import java.util.List;

/**
 * An ad request. Only its custom targeting is read back (a list value is kept comma-joined); the
 * extras, PPID and content urls have no ad server here to go to.
 */
public class AdManagerAdRequest extends AdRequest {
    private final Bundle customTargeting;

    private AdManagerAdRequest(Bundle customTargeting) { this.customTargeting = customTargeting; }

    public Bundle getCustomTargeting() { return customTargeting; }

    public static class Builder extends AdRequest.Builder {
        private final Bundle customTargeting = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) { return this; }

        public Builder setPublisherProvidedId(String id) { return this; }

        @Override public Builder setContentUrl(String url) { return this; }

        public Builder setNeighboringContentUrls(List<String> urls) { return this; }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            if (values != null) customTargeting.putString(key, TextUtils.join(",", values));
            return this;
        }

        @Override public AdManagerAdRequest build() { return new AdManagerAdRequest(customTargeting); }
    }
}
