// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: the callout detail provider and its change listener.
package com.wsi.mapsdk.map;

public interface WSIMapCalloutDetailProvider {
    interface ChangeListener {
        void detailsUpdated();
    }
}
