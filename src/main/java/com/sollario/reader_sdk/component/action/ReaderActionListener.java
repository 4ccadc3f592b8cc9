package com.sollario.reader_sdk.component.action;

/**
 * The reader's own action observer; the action manager keeps it apart from the others.
 */
public interface ReaderActionListener extends IActionListener {
    void addParams(Action action);
}
