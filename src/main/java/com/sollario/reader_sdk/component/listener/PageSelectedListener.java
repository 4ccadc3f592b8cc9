package com.sollario.reader_sdk.component.listener;

/**
 * Hears which page of a spread the user chose in the page select prompt.
 */
public interface PageSelectedListener {
    void leftPageSelected();

    void rightPageSelected();

    void bothPagesSelected();
}
