package com.sollario.reader_sdk.component.object.config;

import java.util.Map;

/**
 * A configured button (menu or navigation bar item) and its states.
 */
public interface IConfigItem {
    String getGuid();

    Map<PSConfigItemState.ITEM_STATE, PSConfigItemState> getStates();

    /** The item's look in that state, or null when it has none. */
    default PSConfigItemState getState(PSConfigItemState.ITEM_STATE state) {
        return getStates() != null ? getStates().get(state) : null;
    }

    PSConfigItemState.ITEM_STATE getCurrentState();

    void setCurrentState(PSConfigItemState.ITEM_STATE state);

    PSConfigItemState getCurrentConfigItemState();
}
