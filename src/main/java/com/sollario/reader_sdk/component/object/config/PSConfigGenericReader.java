package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * A reader (or article) view of the config: its settings and bars.
 */
public class PSConfigGenericReader implements Serializable {
    public PSConfigGenericReaderSettings settings;
    public PSConfigNavigationBar navigationBar;
    public PSConfigNavigationBar footer;
    public PSConfigFloatingMenu floatingMenu;
    public boolean showEditionDownloadOnRead;

    public PSConfigGenericReaderSettings getSettings() {
        return settings;
    }
}
