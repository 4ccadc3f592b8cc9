/*
 * Turns JSON from the edition and reader feeds into model objects: lists of edition covers, a
 * reader's parent-section record with page-ad details and a section list, and a map of page
 * numbers to special advert units. parseEditionCovers calls parseEditionCover for each array item,
 * and parseReaderParentSections calls parseReaderSectionModel for each entry of "contents".
 * Missing string keys become empty strings and missing ints become 0 through the opt getters. The
 * reader methods return null on null input or on any exception, while the edition cover methods
 * keep whatever they had built.
 */
package com.sollario.peltato.downloads;

import android.text.TextUtils;

import com.sollario.peltato.models.EditionCoverModel;
import com.sollario.peltato.models.reader.ReaderParSecModel;
import com.sollario.peltato.models.reader.ReaderSectionModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser_Editions {

        /**
         * The list is created before the loop, so a null array (its length() call throws) or a
         * non-object item (getJSONObject throws) ends in the catch and returns the list as built
         * so far, empty or partial, never null.
         */
        public ArrayList<EditionCoverModel> parseEditionCovers(JSONArray jsonArray) {
                ArrayList<EditionCoverModel> editions = null;
                try {
                        editions = new ArrayList<EditionCoverModel>();
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                if (item != null) {
                                        EditionCoverModel edition = parseEditionCover(item);
                                        if (edition != null) {
                                                editions.add(edition);
                                        }
                                }
                        }
                } catch (Exception ex) {
                        ex.printStackTrace();
                }
                return editions;
        }

        /**
         * Copies six string fields; absent keys become empty strings, so a non-null json always
         * yields a model.
         */
        public EditionCoverModel parseEditionCover(JSONObject json) {
                EditionCoverModel editionCover = null;
                if (json != null) {
                        try {
                                editionCover = new EditionCoverModel();
                                editionCover.mEditionname = json.optString("editionname");
                                editionCover.mEditionGuid = json.optString("editionguid");
                                editionCover.mPubName = json.optString("publicationname");
                                editionCover.mPubGuid = json.optString("publicationguid");
                                editionCover.mCover = json.optString("cover");
                                editionCover.mPage = json.optString("page");
                        } catch (Exception ex) {
                                ex.printStackTrace();
                        }
                }
                return editionCover;
        }

        public ReaderParSecModel parseReaderParentSections(JSONObject json) {
                ReaderParSecModel result = null;
                if (json != null) {
                        try{
                                result = new ReaderParSecModel();
                                // status is 0 when the key is missing or not numeric.
                                result.status = json.optInt("status");

                                // The page ad sits under the key "0PageAd"; without it, or without
                                // its "value" object, the pagead fields are left unset.
                                JSONObject pageadjson = json.optJSONObject("0PageAd");
                                if(pageadjson != null) {
                                        result.pagead_type = pageadjson.optString("type");
                                        JSONObject value = pageadjson.optJSONObject("value");
                                        if(value != null ){
                                                result.pagead_url = value.optString("url");
                                                result.pagead_offlineImage = value.optString("offlineImage");
                                        }
                                }

                                JSONArray contentsjson = json.optJSONArray("contents");
                                if(contentsjson != null) {
                                        ArrayList<ReaderSectionModel> sections = new ArrayList<ReaderSectionModel>();
                                        for(int i=0, len = contentsjson.length();i<len;i++) {
                                                // optJSONObject gives null for a non-object entry,
                                                // and parseReaderSectionModel turns that into null,
                                                // so such entries are skipped instead of failing the
                                                // whole parse.
                                                JSONObject sectionjson = contentsjson.optJSONObject(i);
                                                ReaderSectionModel section = parseReaderSectionModel(sectionjson);
                                                if(section != null) {
                                                        sections.add(section);
                                                }
                                        }
                                        // sections stays unset when "contents" is empty or has no
                                        // usable entries.
                                        if(sections.size() > 0) {
                                                result.sections = sections;
                                        }
                                }
                        } catch(Exception ex) {
                                ex.printStackTrace();
                                result = null;
                        }
                }
                return result;
        }
        public ReaderSectionModel parseReaderSectionModel(JSONObject json) {
                ReaderSectionModel result = null;
                if(json != null) {
                        try {
                                result = new ReaderSectionModel();
                                // Page bounds default to 0 when absent.
                                result.startpage = json.optInt("startpage");
                                result.endpage = json.optInt("endpage");
                                result.name = json.optString("name");
                        } catch(Exception ex) {
                                ex.printStackTrace();
                                result = null;
                        }
                }
                return result;
        }

        public HashMap<Integer, String> parseReaderSpecialAdverts(JSONArray adverts) {
                HashMap<Integer, String> result = null;
                if(adverts != null) {
                        try {
                                result = new HashMap<Integer, String>();
                                for(int i=0, len = adverts.length();i<len;i++) {
                                        JSONObject advertjson = adverts.optJSONObject(i);
                                        if(advertjson != null) {
                                                // -99 marks a missing or non-numeric page; an entry
                                                // is kept only with a real page and a non-empty
                                                // adunit, and a page whose value is actually -99 is
                                                // skipped as well.
                                                Integer pagenumber = advertjson.optInt("page", -99);
                                                String adtype = advertjson.optString("adunit", null);
                                                if(pagenumber != -99 && TextUtils.isEmpty(adtype) == false) {
                                                        // A repeated page overwrites the earlier entry: page
                                                        // 3 with "a" and then page 3 with "b" leaves {3:
                                                        // "b"}.
                                                        result.put(pagenumber, adtype);
                                                }
                                        }
                                }
                                // An array with no valid entries returns null, not an empty map.
                                if(result.size() <= 0) {
                                        result = null;
                                }
                        } catch(Exception ex) {
                                ex.printStackTrace();
                                result = null;
                        }
                }
                return result;
        }
}
