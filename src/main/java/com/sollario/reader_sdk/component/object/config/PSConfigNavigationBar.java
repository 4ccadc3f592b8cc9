/*
 * Keeps a bar's per-area buttons in one PSConfigNavigationBarItems, returned as is and possibly
 * null.
 */
package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * A configured navigation bar.
 */
public class PSConfigNavigationBar implements IConfigNavigationBar, Serializable {
    public PSConfigNavigationBarItems items;

    @Override
    public PSConfigNavigationBarItems getItems() {
        return items;
    }
}
