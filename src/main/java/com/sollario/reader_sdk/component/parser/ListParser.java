/*
 * Turns a JSON array into a list by handing each element to the item parser and keeping only the
 * non-null results. The base parse must leave mRootArray set, or null is returned.
 */
package com.sollario.reader_sdk.component.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses each element of a JSON array with the item parser (index = position) and keeps the
 * non-null results.
 */
public class ListParser<T> extends BasicParser<List<T>> {

    private final IParser<T> mItemParser;

    public ListParser(IParser<T> itemParser) {
        mItemParser = itemParser;
    }

    @Override
    public List<T> parse(Object response, int index) {
        super.parse(response, index);
        if (mRootArray == null) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>(mRootArray.length());
        for (int i = 0; i < mRootArray.length(); i++) {
            // The index passed on is the element's array position, not its place in the result. So
            // if element 0 yields null, element 1 is still parsed with index 1 and becomes the
            // list's first entry.
            Object item = mRootArray.opt(i);
            if (item == null) {
                continue;
            }
            T parsed = mItemParser.parse(item, i);
            if (parsed != null) {
                list.add(parsed);
            }
        }
        mResult = list;
        return list;
    }
}
