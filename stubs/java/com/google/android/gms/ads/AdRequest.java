// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not
// serve usably: only the members this app calls. It loads no real ads (see BaseAdView).
package com.google.android.gms.ads;

/** An ad request; the content url has no ad server here to go to. */
public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest() {}

    public static class Builder {
        public Builder setContentUrl(String url) { return this; }

        public AdRequest build() { return new AdRequest(); }
    }
}
