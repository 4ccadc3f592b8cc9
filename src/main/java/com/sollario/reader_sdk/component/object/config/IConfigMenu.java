package com.sollario.reader_sdk.component.object.config;

import java.util.List;
import java.util.Map;

/**
 * A configured menu: its item lists by name and the default list.
 */
public interface IConfigMenu {
    String getDefaultKey();

    List<IConfigItem> getItems();

    Map<String, List<IConfigItem>> getItemMap();
}
