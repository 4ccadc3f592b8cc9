// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not
// serve usably: only the members this app calls. It loads no real ads (see BaseAdView).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner view. No ad server stands behind it: a valid request (ad unit id and a size set) is
 * answered, on the main thread, with a plain placeholder of the first size ("Ad 300x250", grey, a
 * full-width one for the flexible sizes); a request without them fails with
 * ERROR_CODE_INVALID_REQUEST, as the real view does.
 */
public class BaseAdView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize[] adSizes = new AdSize[0];
    private AdListener adListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    public BaseAdView(Context context) { super(context); }

    public String getAdUnitId() { return adUnitId; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdSizes(AdSize... sizes) {
        adSizes = sizes;
        if (responseInfo != null) layOut();
    }

    public AdSize getAdSize() { return adSizes.length > 0 ? adSizes[0] : null; }

    public void setAdSize(AdSize size) { setAdSizes(size); }

    public AdListener getAdListener() { return adListener; }

    public void setAdListener(AdListener listener) { adListener = listener; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void loadAd(AdRequest request) {
        main.post(() -> {
            if (destroyed || adListener == null) return;
            AdSize size = getAdSize();
            if (adUnitId == null || adUnitId.isEmpty() || size == null || size.getWidth() == 0 || size.getHeight() == 0) {
                adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Invalid request: ad unit id or ad size not set", AdError.UNDEFINED_DOMAIN, null, null));
                return;
            }
            responseInfo = new ResponseInfo();
            layOut();
            adListener.onAdLoaded();
        });
    }

    private void layOut() {
        AdSize size = getAdSize();
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad " + size);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        float density = getResources().getDisplayMetrics().density;
        addView(placeholder, new LayoutParams(
                size.getWidth() > 0 ? (int) (size.getWidth() * density) : LayoutParams.MATCH_PARENT,
                size.getHeight() > 0 ? (int) (size.getHeight() * density) : LayoutParams.WRAP_CONTENT));
    }

    public void resume() {}

    public void pause() {}

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
