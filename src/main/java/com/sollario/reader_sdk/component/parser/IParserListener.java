package com.sollario.reader_sdk.component.parser;

/**
 * Hears the result of a parse run through the parser manager.
 */
public interface IParserListener {
    void parsed(Object result);
}
