package com.sollario.reader_sdk.component.preferences;

/**
 * Remembers the edition the reader showed last.
 */
public interface IPreferenceManager {
    void setLastViewedEdition(String editionGuid);

    String getLastViewedEdition();
}
