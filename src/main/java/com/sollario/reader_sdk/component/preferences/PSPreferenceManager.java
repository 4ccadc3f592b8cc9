/*
 * Stores the last viewed edition guid in the reader's internal preferences under a fixed key.
 */
package com.sollario.reader_sdk.component.preferences;

public class PSPreferenceManager implements IPreferenceManager {

    private static final String KEY_LAST_VIEWED_EDITION = "last_viewed_edition";

    @Override
    public void setLastViewedEdition(String editionGuid) {
        // apply updates the in-memory value at once and writes to disk in the background.
        ReaderPreferences.getInternalPrefs().edit().putString(KEY_LAST_VIEWED_EDITION, editionGuid).apply();
    }

    @Override
    public String getLastViewedEdition() {
        // Null until an edition has been stored.
        return ReaderPreferences.getInternalPrefs().getString(KEY_LAST_VIEWED_EDITION, null);
    }
}
