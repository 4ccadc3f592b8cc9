/*
 * Turns a JSON array of section objects into ReaderSection entries. Each entry reads name and
 * start page from preferred or fallback keys and collects its page numbers into content.
 */
package com.sollario.reader_sdk.component.parser.content;

import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.parser.BasicParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses an edition's "sections" array: {name, startPage, pages:[numbers]} (also sectionName,
 * startpage, pageNumbers).
 */
public class ReaderSectionParser extends BasicParser<List<ReaderSection>> {

    @Override
    public List<ReaderSection> parse(Object response, int index) {
        super.parse(response, index);
        if (mRootArray == null) {
            return null;
        }
        List<ReaderSection> sections = new ArrayList<>(mRootArray.length());
        for (int i = 0; i < mRootArray.length(); i++) {
            JSONObject json = mRootArray.optJSONObject(i);
            // Array entries that are not JSON objects are skipped.
            if (json == null) {
                continue;
            }
            ReaderSection section = new ReaderSection();
            // For {"sectionName":"Sport","startpage":12,"pageNumbers":[12,13]} this yields name
            // "Sport", startPage 12 and content [12,13]. With neither key present, name is "" and
            // startPage is 0.
            section.name = json.optString("name", json.optString("sectionName"));
            section.startPage = json.optInt("startPage", json.optInt("startpage"));
            JSONArray pages = json.optJSONArray("pages");
            // "pages" is preferred; "pageNumbers" is read only when "pages" is absent or not an
            // array.
            if (pages == null) {
                pages = json.optJSONArray("pageNumbers");
            }
            // content is never null, even for a section without pages.
            section.content = new ArrayList<>();
            if (pages != null) {
                for (int p = 0; p < pages.length(); p++) {
                    // optInt gives 0 for entries that are not numbers.
                    section.content.add(pages.optInt(p));
                }
            }
            sections.add(section);
        }
        mResult = sections;
        return sections;
    }
}
