/*
 * Collects parsers for shared pieces of feed JSON: paywall settings, stubs keyed by title, page
 * data in a current and an old layout, images in two layouts, more-links, article body blocks and
 * photos. Each method copies fields from one JSON object into a fresh model, using optString so
 * missing keys become empty strings. parseOldOmniture converts the old layout into the same
 * OmnitureModel that parseOmniture fills, deriving content levels and the hierarchy from a
 * colon-separated string. parseTrackingData relies on Parser_Stubs to build stubs before indexing
 * them, and Parser_Alerts calls parseOmniture.
 */
package com.sollario.peltato.downloads;

import com.sollario.peltato.models.ArticleBodyModel;
import com.sollario.peltato.models.ImageModel;
import com.sollario.peltato.models.MoreModel;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.PaywallModel;
import com.sollario.peltato.models.PhotoModel;
import com.sollario.peltato.models.StubModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser_Misc {

        /**
         * Unlike the other methods here, this never returns null: a null json yields a model with
         * no setters called, and an exception keeps whatever setters already ran.
         */
        public PaywallModel parsePaywall(JSONObject json) {
                PaywallModel model = new PaywallModel();
                if (json != null) {
                        try {
                                // Texts and button colours are passed on as raw strings; no colour
                                // is parsed into an int here.
                                model.setHeader(json.optString("header"));
                                model.setButtonText(json.optString("button-text"));
                                model.setLoginText(json.optString("login-text"));
                                model.setPaywallText(json.optString("paywall-text"));
                                model.setLoginBtnColor(json.optString("login-button-color"));
                                model.setPaywallBtnColor(json.optString("paywall-button-color"));
                                model.setPreviewHeader(json.optString("preview-header"));
                                model.setPreviewText(json.optString("preview-text"));
                                model.setPreviewBtnColor(json.optString("preview-button-color"));
                                // setBlock falls back to "none" when the key is missing, where the
                                // other fields fall back to an empty string.
                                model.setSetBlock(json.optString("setBlock", "none"));
                        } catch (Exception ex) {
                                ex.printStackTrace();
                        }
                }
                return model;
        }

        public HashMap<String, StubModel> parseTrackingData(JSONArray json) {
                HashMap<String, StubModel> result = null;
                if(json != null) {
                        try{
                                // A null list from the stub parser leaves the result null.
                                ArrayList<StubModel> stubs = new Parser_Stubs().parseStubArray(json);
                                if(stubs != null){
                                        result = new HashMap<String, StubModel>();
                                        for(StubModel stub : stubs) {
                                                // The first stub with a given title wins and later
                                                // ones with the same title are ignored, so titles
                                                // "a", "b", "a" keep the first "a".
                                                if(result.containsKey(stub.title) == false) {
                                                        result.put(stub.title, stub);
                                                }
                                        }
                                        // No stubs gives null instead of an empty map.
                                        if(result.size() <= 0) {
                                                result = null;
                                        }
                                }
                        } catch(Exception ex) {
                                ex.printStackTrace();
                                result = null;
                        }
                }
                return result;
        }

        public OmnitureModel parseOmniture(JSONObject json) {
                OmnitureModel omniture = null;
                if (json != null) {
                        try {
                                // Every field is a string copied from the matching key, with
                                // "pagename" feeding pageName; the model is null only for null
                                // input or an exception.
                                omniture = new OmnitureModel();
                                omniture.pageName = json.optString("pagename");
                                omniture.server = json.optString("server");
                                omniture.contenttype = json.optString("contenttype");
                                omniture.hier = json.optString("hier");
                                omniture.title = json.optString("title");
                                omniture.categories = json.optString("categories");
                                omniture.source = json.optString("source");
                                omniture.contentid = json.optString("contentid");
                                omniture.pageurl = json.optString("pageurl");
                                omniture.section = json.optString("section");
                                // The content levels are read directly here, whereas
                                // parseOldOmniture derives them from the hierarchy.
                                omniture.contentlevel1 = json.optString("contentlevel1");
                                omniture.contentlevel2 = json.optString("contentlevel2");
                                omniture.contentlevel3 = json.optString("contentlevel3");
                                omniture.setblocked = json.optString("setblocked");
                                omniture.author = json.optString("author");
                                omniture.pubdate = json.optString("pubdate");
                        } catch (Exception ex) {
                                ex.printStackTrace();
                                omniture = null;
                        }
                }
                return omniture;
        }

        /**
         * Reads the current image layout, including image_path_list and animation, which
         * parseOldImageModel does not read.
         */
        public ImageModel parseImageModel(JSONObject json) {
                ImageModel img = null;
                if (json != null) {
                        try {
                                img = new ImageModel();
                                img.credit = json.optString("credit");
                                img.caption = json.optString("caption");
                                img.image_path = json.optString("image_path");
                                img.image_path_large = json.optString("image_path_large");
                                img.image_path_search = json.optString("image_path_search");
                                img.image_path_small = json.optString("image_path_small");
                                img.image_path_list = json.optString("image_path_list");
                                img.animation = json.optString("animation");
                        } catch (Exception ex) {
                                ex.printStackTrace();
                                img = null;
                        }
                }
                return img;
        }

        /**
         * Reads the link and display text of a more-link; null input gives null.
         */
        public MoreModel parseMoreModel(JSONObject json){
                MoreModel model = null;
                if (json != null) {
                        try {
                                model = new MoreModel();
                                model.link = json.optString("link");
                                model.text = json.optString("text");
                        } catch (Exception ex) {
                                ex.printStackTrace();
                                model = null;
                        }
                }
                return model;
        }
        /**
         * Copies one article body block, reading every key no matter what the block's type is, so
         * keys a block lacks just become empty strings.
         */
        public ArticleBodyModel parseArticleBodyModel(JSONObject json) {
                ArticleBodyModel item = null;
                if (json != null) {
                        try {
                                item = new ArticleBodyModel();
                                item.type = json.optString("type");
                                item.text = json.optString("text");
                                item.adzone = json.optString("adzone");
                                item.pos = json.optString("pos");
                                // height and width stay strings here, while gallerysize below is
                                // read as an int.
                                item.height = json.optString("height");
                                item.width = json.optString("width");
                                item.title = json.optString("title");
                                // The JSON key is "twitterEmbed" with a capital E, while the field
                                // is all lowercase.
                                item.twitterembed = json.optString("twitterEmbed");
                                item.image_path = json.optString("image_path");
                                item.link = json.optString("link");
                                item.caption = json.optString("caption");
                                item.credit = json.optString("credit");
                                item.brightcove_id = json.optString("brightcove_id");
                                item.brightCoveRefId = json.optString("brightCoveRefId");
                                item.soundcloudEmbed = json.optString("soundcloudEmbed");
                                item.name = json.optString("name");
                                item.email = json.optString("email");
                                item.twitterLink = json.optString("twitterLink");
                                item.twitterLabel = json.optString("twitterLabel");
                                // -999 marks a missing or non-numeric gallery size, so it can be
                                // told apart from a real 0.
                                item.gallerysize = json.optInt("gallerysize", -999);
                                item.animationFile = json.optString("animationFile");
                                item.duration = json.optString("duration");
                                item.preroll = json.optString("preroll");
                        } catch (Exception ex) {
                                ex.printStackTrace();
                                item = null;
                        }
                }
                return item;
        }
        /**
         * position is not read from json; the caller passes it and it is stored as given.
         */
        public PhotoModel parsePhotoModel(JSONObject json, int position) {
                PhotoModel model = null;
                if (json != null) {
                        try {
                                model = new PhotoModel();
                                model.name = json.optString("name");
                                model.ugc_user = json.optString("ugc_user");
                                model.uploadTime = json.optString("uploadTime");
                                model.image_title = json.optString("image_title");
                                model.image_orientation = json.optString("image_orientation");
                                model.image_path = json.optString("image_path");
                                // width and height are kept as strings, not numbers.
                                model.width = json.optString("width");
                                model.height = json.optString("height");
                                model.sell = json.optString("sell");
                                model.caption = json.optString("caption");
                                model.credit = json.optString("credit");
                                model.position = position;
                        } catch (Exception ex) {
                                ex.printStackTrace();
                                model = null;
                        }
                }
                return model;
        }
        /**
         * Parses an image in either the old or the new JSON format.
         * Old format reads "image", "thumbnail" and "caption";
         * new format reads "credit", "caption" and the "image_path*" fields.
         *
         * @param json
         * @param isOldFormat must be true to parse the old way
         * @return the parsed image, or null if json is null or parsing fails
         */
        public ImageModel parseOldImageModel(JSONObject json, boolean isOldFormat){
                ImageModel imageModel = null;
                if(json != null){
                        try{
                                imageModel = new ImageModel();
                                // In the old layout the single "thumbnail" value fills both
                                // image_path_search and image_path_small, and credit and
                                // image_path_large stay unset.
                                if(isOldFormat) {
                                        imageModel.image_path = json.optString("image");
                                        imageModel.image_path_search = json.optString("thumbnail");
                                        imageModel.image_path_small = json.optString("thumbnail");
                                        imageModel.caption = json.optString("caption");
                                } else {
                                        imageModel.credit = json.optString("credit");
                                        imageModel.caption = json.optString("caption");
                                        imageModel.image_path = json.optString("image_path");
                                        imageModel.image_path_large = json.optString("image_path_large");
                                        imageModel.image_path_search = json.optString("image_path_search");
                                        imageModel.image_path_small = json.optString("image_path_small");
                                }
                        } catch(Exception ex) {
                                ex.printStackTrace();
                                imageModel = null;
                        }
                }
                return imageModel;
        }

        /**
         * Translates the old data format into the new format.
         *
         * @param trackdata
         * @return the translated model, or null if trackdata is null or parsing fails
         */
        public OmnitureModel parseOldOmniture(JSONObject trackdata){
                OmnitureModel omnitureModel = null;
                if(trackdata != null) {
                        try{
                                omnitureModel = new OmnitureModel();
                                // Old keys differ from the current ones, such as "hierarchy" for
                                // hier, "contentTitle" for title and "pubDates" for pubdate.
                                String contentType = trackdata.optString("contentType");
                                String hier = trackdata.optString("hierarchy");
                                String pageName = trackdata.optString("pageName");
                                String title = trackdata.optString("contentTitle");
                                String author = trackdata.optString("author");
                                String pubdate = trackdata.optString("pubDates");

                                //The content level tags are the items at index 2, 3 and 4 of the "hier";
                                //a missing deeper level repeats the one above it
                                String contentlevel1;
                                String contentlevel2;
                                String contentlevel3;
                                // An empty hierarchy still splits into one empty item, so len is
                                // at least 1 and the rebuild below yields an empty string.
                                String[] hierstrings = hier.split(":");
                                int len = hierstrings.length;
                                // Trace: "a:b:c:d" splits into four items, so level1 is "c" and
                                // level2 and level3 are both "d"; "a:b" has fewer than three
                                // items, so all levels are empty; String.split drops trailing
                                // empty items, so "a:b:c:" counts as three.
                                if(len > 2) {
                                        contentlevel1 = hierstrings[2];
                                        if(len > 3) {
                                                contentlevel2 = hierstrings[3];
                                                if(len > 4) {
                                                        contentlevel3 = hierstrings[4];
                                                } else {
                                                        contentlevel3 = contentlevel2;
                                                }
                                        } else {
                                                contentlevel2 = contentlevel1;
                                                contentlevel3 = contentlevel2;
                                        }
                                } else {
                                        contentlevel1 = "";
                                        contentlevel2 = contentlevel1;
                                        contentlevel3 = contentlevel2;
                                }

                                //Rebuild the hier without its first item
                                StringBuilder hierBuilder = new StringBuilder();
                                // Starting at 1 drops the first item and joins the rest with
                                // colons, so "a:b:c:d" becomes "b:c:d"; a one-item hierarchy gives
                                // an empty string.
                                for(int i = 1;i < len;i++){
                                        if(i == 1) {
                                                hierBuilder.append(hierstrings[i]);
                                        } else {
                                                hierBuilder.append(":");
                                                hierBuilder.append(hierstrings[i]);
                                        }
                                }

                                omnitureModel.pageName = pageName;
                                // Fields the old layout lacks get fixed values: a constant server
                                // name, empty categories, source, contentid and pageurl, and
                                // setblocked always "metered"; section is not set here.
                                omnitureModel.server = "peltato";
                                omnitureModel.contenttype = contentType;
                                omnitureModel.hier = hierBuilder.toString();
                                omnitureModel.title = title;
                                omnitureModel.categories = "";
                                omnitureModel.source = "";
                                omnitureModel.contentid = "";
                                omnitureModel.pageurl = "";

                                omnitureModel.contentlevel1 = contentlevel1;
                                omnitureModel.contentlevel2 = contentlevel2;
                                omnitureModel.contentlevel3 = contentlevel3;
                                omnitureModel.author = author;
                                omnitureModel.pubdate = pubdate;
                                omnitureModel.setblocked = "metered";
                        } catch(Exception ex) {
                                ex.printStackTrace();
                                omnitureModel = null;
                        }
                }
                return omnitureModel;
        }
}
