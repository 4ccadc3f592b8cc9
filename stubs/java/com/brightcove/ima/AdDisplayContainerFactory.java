// Stand-in for the Brightcove IMA plug-in's ad container factory (com.brightcove.ima.AdDisplayContainerFactory),
// which no registry serves: the app supplies the container the plug-in would show ads in.
package com.brightcove.ima;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;

public interface AdDisplayContainerFactory {
    AdDisplayContainer createAdDisplayContainer(GoogleIMAVideoAdPlayer videoAdPlayer);

    ViewGroup getViewContainer();
}
