package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * A generic view of the config (the page browser).
 */
public class PSConfigGenericView implements Serializable {
    public PSConfigGenericViewSettings settings;

    public PSConfigGenericViewSettings getSettings() {
        return settings;
    }
}
