// Stand-in for the Nativo SDK (net.nativo.sdk), which no registry serves: only the members this app calls.
// No ad server stands behind it: no sponsored ad is ever found, so no ad is placed.
package net.nativo.sdk.ntvadtype.landing;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import net.nativo.sdk.ntvadtype.NtvBaseInterface;

/** The sponsored article's own page. */
public interface NtvLandingPageInterface extends NtvBaseInterface {
    void setShareAndTrackingUrl(String shareUrl, String trackingUrl);
    WebView getContentWebView();
    boolean contentWebViewShouldScroll();
    void contentWebViewOnPageFinished();
    void contentWebViewOnReceivedError(String error);
    TextView getTitleLabel();
    TextView getDateLabel();
    TextView getAuthorNameLabel();
    ImageView getAuthorImageView();
    ImageView getPreviewImageView();
    TextView getPreviewTextLabel();
}
