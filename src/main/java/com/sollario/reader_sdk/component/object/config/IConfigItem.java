package com.sollario.reader_sdk.component.object.config;

import java.util.Map;

/**
 * A configured button (menu or navigation bar item) and its states.
 */
public interface IConfigItem {
    String getGuid();

    Map<PSConfigItemState.ITEM_STATE, PSConfigItemState> getStates();

    PSConfigItemState.ITEM_STATE getCurrentState();

    void setCurrentState(PSConfigItemState.ITEM_STATE state);

    PSConfigItemState getCurrentConfigItemState();
}
