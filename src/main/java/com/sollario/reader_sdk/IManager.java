package com.sollario.reader_sdk;

/**
 * Marker for the reader's component managers, each created through a ReaderManager factory.
 */
public interface IManager {
}
