// Stand-in for the Nativo SDK (net.nativo.sdk), which no registry serves: only the members this app calls.
// No ad server stands behind it: no sponsored ad is ever found, so no ad is placed.
package net.nativo.sdk.ntvadtype.nativead;

import android.widget.ImageView;
import android.widget.TextView;
import net.nativo.sdk.ntvadtype.NtvBaseInterface;

public interface NtvNativeAdInterface extends NtvBaseInterface {
    ImageView getAdChoicesImageView();
    ImageView getAuthorImageView();
    TextView getTitleLabel();
    TextView getAuthorLabel();
    TextView getPreviewTextLabel();
    ImageView getPreviewImageView();
    TextView getDateLabel();
    void displaySponsoredIndicators(boolean display);
}
