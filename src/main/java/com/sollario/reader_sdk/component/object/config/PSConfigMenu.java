/*
 * Groups menu item lists by name and treats the list under defaultKey as the menu's items.
 */
package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The configured menu.
 */
public class PSConfigMenu implements IConfigMenu, Serializable {
    public String defaultKey;
    public Map<String, List<IConfigItem>> itemMap;

    @Override
    public String getDefaultKey() {
        return defaultKey;
    }

    @Override
    public List<IConfigItem> getItems() {
        // Null when the map is missing or lacks the key, e.g. defaultKey "main" with a map holding
        // only "side".
        return itemMap != null ? itemMap.get(defaultKey) : null;
    }

    @Override
    public Map<String, List<IConfigItem>> getItemMap() {
        return itemMap;
    }
}
