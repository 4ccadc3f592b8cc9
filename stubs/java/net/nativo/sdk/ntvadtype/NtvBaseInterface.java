// Stand-in for the Nativo SDK (net.nativo.sdk), which no registry serves: only the members this app calls.
// No ad server stands behind it: no sponsored ad is ever found, so no ad is placed.
package net.nativo.sdk.ntvadtype;

import android.content.Context;
import android.view.View;
import java.util.Date;

/** A layout the SDK fills with an ad. */
public interface NtvBaseInterface {
    int getLayout(Context context);
    View getAdContainerView();
    void bindViews(View view);
    String formatDate(Date date);
}
