package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;
import java.util.List;

/**
 * A floating action menu of the config.
 */
public class PSConfigFloatingMenu implements Serializable {
    public List<IConfigItem> items;
}
