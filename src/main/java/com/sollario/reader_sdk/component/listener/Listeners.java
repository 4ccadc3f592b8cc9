package com.sollario.reader_sdk.component.listener;

/**
 * Callback interfaces shared by the reader SDK and its callers.
 */
public class Listeners {

    /** One answer of a finished task: true/false for success, or the value it produced. */
    public interface SimpleResult<T> {
        void result(T result);
    }
}
