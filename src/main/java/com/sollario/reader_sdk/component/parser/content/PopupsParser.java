/*
 * Finds the article array, either as the top-level response or under "articles", and hands it to a
 * ListParser whose items are parsed by PopupParser.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.os.Bundle;

import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.ListParser;

import java.util.List;

/**
 * Parses an edition's popup list: an array of articles, or an object holding it under "articles".
 */
public class PopupsParser extends BasicParser<List<PopupPage>> {

    public PopupsParser(Bundle extras) {
        super(extras);
    }

    @Override
    public List<PopupPage> parse(Object response, int index) {
        super.parse(response, index);
        // A top-level array takes priority. If the response is neither an array nor an object with
        // an "articles" array, the result is null.
        Object array = mRootArray != null ? mRootArray : (mRootJson != null ? mRootJson.optJSONArray("articles") : null);
        if (array == null) {
            return null;
        }
        // Every item parser gets the same extras, so every page carries the same edition guid.
        mResult = new ListParser<>(new PopupParser(mExtras)).parse(array);
        return mResult;
    }
}
