package com.sollario.reader_sdk.component.parser;

/**
 * Turns raw content (JSON or XML text, a JSONObject or JSONArray, a Feed) into T. index is the
 * position of the item in its list, or a page number where the parser says so.
 */
public interface IParser<T> {
    T parse(Object response);

    T parse(Object response, int index);
}
