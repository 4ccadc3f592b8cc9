/*
 * Turns JSON feed objects into navigation, section-front, module and tab models for the reader UI.
 * parseNavigationFeed walks the feed's "content" array into NavigationSectionModel entries, and
 * their "subsections" go through parseSectionModelList and parseSectionModel. parseLauncherFeed
 * walks the same key into SectionFrontModel entries through parseSectionFrontModel. That method
 * calls parseModuleModel for each module, which uses Parser_Stubs for item stubs, and
 * parseTabModel for each tab. Every method catches any exception, prints the stack trace and
 * returns null, and the list builders return null rather than an empty list. No state is kept
 * between calls, and helper parsers are created fresh inside each call.
 */
package com.sollario.peltato.downloads;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.peltato.readerui.models.navigation.SectionModel;
import com.peltato.readerui.models.navigation.TabModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.models.navigation.NavigationSectionModel;
import com.sollario.peltato.models.navigation.SectionFrontModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.ParserConsts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser_NavigationSections {

    /**
     * Returns null for a null feed, a missing "content" array, a feed where no entry was added, or
     * any exception. getJSONObject throws when an element is not an object, so one such element
     * makes the whole feed return null instead of skipping that entry.
     */
    public ArrayList<NavigationSectionModel> parseNavigationFeed(JSONObject feedObject) {
        if (feedObject != null) {
            try {
                JSONArray nArray = feedObject.optJSONArray("content");
                if (nArray != null) {
                    ArrayList<NavigationSectionModel> returnList = new ArrayList<>();
                    for(int i = 0, count = nArray.length(); i < count; i++) {
                        JSONObject nObject = nArray.getJSONObject(i);
                        if (nObject != null) {
                            NavigationSectionModel model = new NavigationSectionModel();
                            model.title = nObject.optString("title");
                            // The section type is read from the "text" key, not from "type".
                            model.type = nObject.optString("text");

                            JSONArray ssArray = nObject.optJSONArray("subsections");
                            if (ssArray != null) {
                                String subsectionName = model.title;
                                // Only the first section passes an empty parent name to its
                                // subsections; every later section passes its own title. For
                                // sections "Home" then "News", Home's subsections get parent ""
                                // and News' subsections get parent "News".
                                if (i == 0) {
                                    subsectionName = "";
                                }
                                // subsections stays unset when there is no "subsections" array,
                                // and becomes null when none of its entries parse.
                                model.subsections = parseSectionModelList(ssArray, subsectionName);
                            }

                            returnList.add(model);
                        }
                    }

                    if (returnList.size() > 0) {
                        return returnList;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Non-object entries are skipped, because optJSONObject returns null for them. Each parsed
     * model is stamped with parentName. The method returns null for a null array, for an array
     * where nothing parsed, or on an exception.
     */
    protected ArrayList<SectionModel> parseSectionModelList(JSONArray sectionsArray, final String parentName) {
        if (sectionsArray != null) {
            try {
                ArrayList<SectionModel> returnSections = new ArrayList<>();
                for (int sc = 0, scount = sectionsArray.length(); sc < scount; sc++) {
                    JSONObject ssObject = sectionsArray.optJSONObject(sc);
                    if (ssObject != null) {
                        SectionModel model = parseSectionModel(ssObject);
                        if (model != null) {
                            model.parent = parentName;
                            returnSections.add(model);
                        }
                    }
                }

                if (returnSections.size() > 0) {
                    return returnSections;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * optString returns "" for a missing key, so title and link are empty strings rather than null
     * when absent. The type string goes through ParserConsts.PeltatoContentType.fromFeedName.
     */
    public SectionModel parseSectionModel(JSONObject ssObject) {
        if (ssObject != null) {
            try {
                SectionModel model = new SectionModel();
                model.title = ssObject.optString("title");
                model.link = ssObject.optString("link");
                model.type = ParserConsts.PeltatoContentType.fromFeedName(ssObject.optString("type"));

                String hasSponsoredContentString = ssObject.optString("sponsoredcontent");
                // The flag is only assigned when the key holds text; otherwise it keeps the
                // default from SectionModel. parseBoolean gives true only for "true", ignoring
                // case, so "yes" or "1" give false.
                if (!TextUtils.isEmpty(hasSponsoredContentString)) {
                    model.hasSponsoredContent = Boolean.parseBoolean(hasSponsoredContentString);
                }

                String swipeString = ssObject.optString("swipe");
                // Swipe accepts "yes" (true) and "no" (false) exactly. Any other string goes
                // through parseBoolean, so "true" or "TRUE" give true, while "Yes", "" or a
                // missing key give false. A JSON boolean is read by optString as "true" or "false"
                // and ends up in the parseBoolean branch.
                if (!swipeString.equals("yes") && !swipeString.equals("no")) {
                    model.swipe = Boolean.parseBoolean(swipeString);
                } else {
                    model.swipe = (swipeString.equals("yes"));
                }

                return model;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Walks "content" as parseNavigationFeed does, but builds SectionFrontModel entries and drops
     * any entry parseSectionFrontModel returns null for. A non-object element throws in
     * getJSONObject and makes the whole result null.
     */
    public ArrayList<SectionFrontModel> parseLauncherFeed(JSONObject feedObject) {
        if (feedObject != null) {
            try {
                JSONArray nArray = feedObject.optJSONArray("content");
                if (nArray != null) {
                    ArrayList<SectionFrontModel> returnList = new ArrayList<>();
                    for(int i = 0, count = nArray.length(); i < count; i++) {
                        JSONObject nObject = nArray.getJSONObject(i);
                        if (nObject != null) {
                            SectionFrontModel model = parseSectionFrontModel(nObject);
                            if (model != null) {
                                returnList.add(model);
                            }
                        }
                    }

                    if (returnList.size() > 0) {
                        return returnList;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds one section front from its title, link and swipe flag, then its modules under
     * "content", its tabs under "tabs", and its analytics data. content and tabs are left unset
     * when their arrays are missing or nothing in them parses.
     */
    public SectionFrontModel parseSectionFrontModel(JSONObject ssObject) {
        if (ssObject != null) {
            try {
                SectionFrontModel model = new SectionFrontModel();
                model.title = ssObject.optString("title");
                model.link = ssObject.optString("link");
                // Unlike parseSectionModel, "yes" is not recognised here: optBoolean yields true
                // only for a JSON true or a string "true" in any case, and false otherwise.
                model.swipe = ssObject.optBoolean("swipe");

                JSONArray moduleArray = ssObject.optJSONArray("content");
                if (moduleArray != null) {
                    ArrayList<ModuleModel> returnArray = new ArrayList<>();
                    for (int c = 0, count = moduleArray.length(); c < count; c++) {
                        // A non-object entry gives null here and fails both branches below, so it
                        // is skipped.
                        JSONObject moduleObject = moduleArray.optJSONObject(c);
                        ModuleModel mModel;
                        // An entry is parsed once if it has "module", "type", or both. An entry
                        // with neither key is ignored.
                        if (moduleObject != null && moduleObject.has("module")) {
                            mModel = parseModuleModel(moduleObject);
                            if (mModel != null) {
                                returnArray.add(mModel);
                            }
                        } else if (moduleObject != null && moduleObject.has("type")) {
                            mModel = parseModuleModel(moduleObject);
                            if (mModel != null) {
                                returnArray.add(mModel);
                            }
                        }
                    }

                    if (returnArray.size() > 0) {
                        //Set modules:
                        for (ModuleModel module : returnArray) {
                            // Names are matched ignoring case, and a later match overwrites an
                            // earlier one, so the last "big-box" or "big-box-tv" module wins. A
                            // module given only by "type" is matched by that type, because
                            // parseModuleModel copies type into module when module is empty.
                            if ("big-box".equalsIgnoreCase(module.module) || "big-box-tv".equalsIgnoreCase(module.module)) {
                                model.mBigBox = module;
                            } else if ("top-stories".equalsIgnoreCase(module.module)) {
                                model.mTopStories = module;
                            } else if ("video-now".equalsIgnoreCase(module.module)) {
                                model.mVideoNow = module;
                            }
                        }

                        //Set all the modules:
                        model.content = returnArray;
                    }
                }

                JSONArray tabsArray = ssObject.optJSONArray("tabs");
                if (tabsArray != null) {
                    //Parse tab models:
                    ArrayList<TabModel> returnArray = new ArrayList<>();
                    for (int c = 0, count = tabsArray.length(); c < count; c++) {
                        // A non-object entry reaches parseTabModel as null and comes back null, so
                        // it is dropped.
                        TabModel mModel = parseTabModel(tabsArray.optJSONObject(c));
                        if (mModel != null) {
                            returnArray.add(mModel);
                        }
                    }

                    if (returnArray.size() > 0) {
                        //Set all the tabs:
                        model.tabs = returnArray;
                    }
                }

                // A "pagedata" object is preferred and goes through parseOmniture. Only without it
                // is an "omniture" object read through parseOldOmniture. With neither key,
                // omniture stays unset.
                Parser_Misc parserMisc = new Parser_Misc();
                JSONObject pageDataObject = ssObject.optJSONObject("pagedata");
                if (pageDataObject != null) {
                    model.omniture = parserMisc.parseOmniture(pageDataObject);
                } else {
                    JSONObject omnitureObject = ssObject.optJSONObject("omniture");
                    if (omnitureObject != null) {
                        model.omniture = parserMisc.parseOldOmniture(omnitureObject);
                    }
                }

                return model;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Copies the module's display, ad and sizing fields, mostly as strings that default to "". It
     * resolves title and background colours, parses item stubs, fills module from type when needed
     * and generates the id last. The four logo text fields are only assigned when their keys
     * exist, so otherwise they keep the model's defaults.
     */
    public ModuleModel parseModuleModel(JSONObject moduleObject) {
        if (moduleObject != null) {
            try {
                ModuleModel model = new ModuleModel();
                model.title = moduleObject.optString("title");
                model.subtitle = moduleObject.optString("sub-title");
                model.module = moduleObject.optString("module");
                model.type = moduleObject.optString("type");
                model.text = moduleObject.optString("text");
                model.morelink = moduleObject.optString("more-link");
                model.morelabel = moduleObject.optString("more-label");
                model.color = moduleObject.optString("color");
                if (moduleObject.has("secondarylogoText")) {
                    model.logoText = moduleObject.optString("secondarylogoText");
                }
                if (moduleObject.has("secondarylogoTextColour")) {
                    model.logoTextColor = moduleObject.getString("secondarylogoTextColour");
                }
                if (moduleObject.has("primarylogoText")) {
                    model.primaryLogoText = moduleObject.getString("primarylogoText");
                }
                if (moduleObject.has("primarylogoTextColour")) {
                    model.primaryLogoTextColor = moduleObject.getString("primarylogoTextColour");
                }

                model.logoImage = moduleObject.optString("logo");
                model.adzone = moduleObject.optString("adzone");
                model.unit = moduleObject.optString("unit");
                model.pos = moduleObject.optString("pos");
                model.url = moduleObject.optString("url");
                model.portraitWidth = moduleObject.optString("portrait-width");
                model.landscapeWidth = moduleObject.optString("landscape-width");
                model.height = moduleObject.optString("height");
                model.sponsoredContent = moduleObject.optBoolean("sponsored-content");
                // "titleColor" is used when the key exists, else "textColor". A string that
                // PeltatoUtils.isValidColor rejects gives Color.BLACK. The fallback applies only
                // when the key is absent: for {"titleColor":"", "textColor":"#FF0000"} the empty
                // string is checked, not the red.
                String titleColorString = moduleObject.optString("titleColor", moduleObject.optString("textColor"));
                model.titleColor = PeltatoUtils.isValidColor(titleColorString) ? Color.parseColor(titleColorString) : Color.BLACK;

                String backgroundColorString = moduleObject.optString("backgroundColor", moduleObject.optString("bgColor"));
                // "backgroundColor" is preferred over "bgColor", and a value isValidColor rejects
                // falls back to Color.WHITE.
                model.backgroundColor = PeltatoUtils.isValidColor(backgroundColorString) ? Color.parseColor(backgroundColorString) : Color.WHITE;

                // logo also falls back to "logoUrl", whereas logoImage above reads only "logo".
                model.logo = moduleObject.optString("logo", moduleObject.optString("logoUrl"));

                JSONArray itemArray = moduleObject.optJSONArray("items");
                if (itemArray != null) {
                    ArrayList<StubModel> returnArray = new ArrayList<>();
                    Parser_Stubs stubParser = new Parser_Stubs();
                    for(int c = 0, count = itemArray.length(); c < count; c++) {
                        // position is the index in the JSON array, not in the result list, so
                        // skipped items leave gaps. For items [valid, invalid, valid] the kept
                        // stubs get positions 0 and 2.
                        StubModel sModel = stubParser.parseStub(itemArray.optJSONObject(c));
                        if (sModel != null) {
                            //Set position:
                            sModel.position = c;

                            //Add to list:
                            returnArray.add(sModel);
                        }
                    }

                    if (returnArray.size() > 0) {
                        //Set all items:
                        model.items = returnArray;
                    }
                }

                // This runs after every field is read and before generateId, so the id is
                // generated from the finished model, including a module name taken from type.
                if (TextUtils.isEmpty(model.module)) {
                    model.module = model.type;
                }

                //Generate ID:
                model.generateId();
                return model;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike SectionModel, swipe and the sponsored-content flag are kept as the raw strings from
     * the feed, with "" when missing. Each parsed tab is logged at warning level.
     */
    public TabModel parseTabModel(JSONObject tabObject) {
        if (tabObject != null) {
            try {
                TabModel model = new TabModel();
                model.title = tabObject.optString("title");
                model.link = tabObject.optString("link");
                model.type = ParserConsts.PeltatoContentType.fromFeedName(tabObject.optString("type"));
                model.swipe = tabObject.optString("swipe");
                model.hasSponsoredContent = tabObject.optString("sponsoredcontent");

                Log.w("Robin", "TabModel: " + model.toString());

                return model;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
