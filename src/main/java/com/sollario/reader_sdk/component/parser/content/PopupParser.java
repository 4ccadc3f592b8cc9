/*
 * Maps one article JSON object onto a PopupPage, taking each field from a preferred key with a
 * fallback key. The edition guid comes from the extras Bundle, not from the JSON.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.os.Bundle;

import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.parser.BasicParser;

/**
 * Parses one article of an edition's popup list (articles.json) into a PopupPage.
 */
public class PopupParser extends BasicParser<PopupPage> {

    public PopupParser(Bundle extras) {
        super(extras);
    }

    @Override
    public PopupPage parse(Object response, int index) {
        super.parse(response, index);
        if (mRootJson == null) {
            return null;
        }
        PopupPage page = new PopupPage();
        // "guid" wins when present; otherwise "id" is used, and when both are missing the id is
        // "".
        page.setId(mRootJson.optString("guid", mRootJson.optString("id")));
        page.setDisplayName(mRootJson.optString("title", mRootJson.optString("headline")));
        page.setAuthor(mRootJson.optString("author"));
        // Without extras the page gets a null edition guid.
        page.setEditionGuid(mExtras != null ? mExtras.getString("editionguid") : null);
        // Page number comes from "page", else "pageNumber", else 0.
        page.setPageNum(mRootJson.optInt("page", mRootJson.optInt("pageNumber")));
        page.setUrl(mRootJson.optString("url"));
        page.setPageType("popup");
        mResult = page;
        return page;
    }
}
