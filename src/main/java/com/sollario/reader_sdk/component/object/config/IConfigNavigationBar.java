package com.sollario.reader_sdk.component.object.config;

/**
 * A configured navigation bar.
 */
public interface IConfigNavigationBar {
    PSConfigNavigationBarItems getItems();
}
