/*
 * Converts JSON objects from the content feeds and from the e-edition reader into the app's model
 * objects. parseStub is the hub: it resolves a content type, builds the matching StubModel
 * subclass, fills type-specific fields, then fills the shared fields and nested lists. The list
 * helpers (parseStubArray, parseRelatedStubs, parseImagesList, parseArticleBody) walk JSON arrays
 * and hand each object to parseStub or to Parser_Misc, and parseStub calls them back for nested
 * arrays, so parsing recurses through playlists, episodes and related media. parseReaderArticle
 * builds reader articles with fixed analytics values and edition data, and parseOldStubs wraps
 * parseStub for responses whose content sits under a "content" key. Every public method catches
 * any exception, prints it and returns null, so a malformed entry drops only that entry or list.
 */
package com.sollario.peltato.downloads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.peltato.readerui.utilities.ContentType;
import com.sollario.peltato.R;
import com.sollario.peltato.models.ArticleBodyModel;
import com.sollario.peltato.models.ArticleModel;
import com.sollario.peltato.models.GalleryArticleModel;
import com.sollario.peltato.models.ImageModel;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.PhotoModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.PromoModel;
import com.sollario.peltato.models.ReaderArticleModel;
import com.sollario.peltato.models.RelatedCollageModel;
import com.sollario.peltato.models.RelatedVideoModel;
import com.sollario.peltato.models.RundownModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoArticleModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.models.VideoSeriesModel;
import com.sollario.peltato.models.WeblinkModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no instance fields, so no state is kept between calls; each parse method creates its own
 * Parser_Misc when it needs one.
 */
public class Parser_Stubs {

    private static final String TAG = Parser_Stubs.class.getSimpleName();

    public Parser_Stubs() {

    }

    /**
     * Skips entries that are not objects or that parseStub rejects. Unlike parseRelatedStubs, it
     * does not set position and it turns an empty result into null, so null means either no array
     * or nothing usable; for example, an array holding one stub of UNKNOWN type returns null.
     */
    public ArrayList<StubModel> parseStubArray(JSONArray stubList) {
        try {
            if (stubList != null) {
                ArrayList<StubModel> result = new ArrayList<StubModel>();
                int count = stubList.length();
                for (int i = 0; i < count; i++) {
                    // optJSONObject returns null for a non-object entry, and parseStub returns
                    // null for null input, so such entries simply drop out.
                    JSONObject jsonObject = stubList.optJSONObject(i);
                    StubModel stubModel = parseStub(jsonObject);
                    if (stubModel != null) {
                        result.add(stubModel);
                    }
                }
                if (result.size() > 0) {
                    return result;
                }
            }
        }
        catch (Exception e) {
            // Any exception discards the whole list, not just the failing entry.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for null input, an UNKNOWN content type or any exception thrown while parsing,
     * including one from a nested parse that throws instead of returning null.
     */
    public StubModel parseStub(JSONObject JsonObj) {
        try {
            if (JsonObj != null) {
                // Starts as a plain StubModel that the matching branch replaces with a subclass; a
                // type matching no branch, including BLANK, keeps this base object and gets only
                // the common fields.
                StubModel stub = new StubModel();
                // This one Parser_Misc serves image, more, omniture and bgImage parsing for this
                // stub; nested stubs parsed recursively create their own.
                Parser_Misc pm = new Parser_Misc();

                //Assign contentType
                ContentType contentType = ParserConsts.PeltatoContentType.fromFeedName(JsonObj.optString("contentType"));

                //If feed contentType is blank, check for special case of VideoSeries
                if (contentType.equals(ParserConsts.PeltatoContentType.BLANK))
                {
                    // The scan runs only for a BLANK type and compares case-insensitively. If no
                    // "episodes" key exists the type stays BLANK, which no branch below handles,
                    // so the result is a base StubModel rather than null.
                    Iterator<String> iter = JsonObj.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        if (key.equalsIgnoreCase("episodes")) {
                            contentType = ParserConsts.PeltatoContentType.VIDEO_SERIES;
                            break;
                        }
                    }
                }

                //If still unable to determine the contentType, then return null
                if (contentType.equals(ParserConsts.PeltatoContentType.UNKNOWN))
                    return null;

                //Key of the description field; promos use their link text
                String descriptionKey = "description";

                //Create specific content model based on peltato contentType
                if (contentType.equals(ParserConsts.PeltatoContentType.VIDEO_ARTICLE)) {

                    VideoArticleModel videoArticle = new VideoArticleModel();
                    stub = videoArticle;

                    videoArticle.duration =             JsonObj.optString("duration");
                    videoArticle.content =              JsonObj.optString("content");
                    // optDouble falls back to -99 when criticRating is missing or not numeric, so
                    // code reading this field must treat -99 as "no rating".
                    videoArticle.criticRating =            JsonObj.optDouble("criticRating", -99);
                    videoArticle.promoBox =             JsonObj.optString("promoBox");
                    videoArticle.title =                JsonObj.optString("title");
                    JSONArray body = JsonObj.optJSONArray("body");
                    if (body != null) {
                        videoArticle.body = parseArticleBody(body);
                    }
                    videoArticle.updateTag = JsonObj.optString("update-tag");

                    // The same "related-video" key is read again in the common block as an array
                    // into relatedMedia; optJSONObject and optJSONArray each return null for the
                    // other shape, so a given value feeds only one of the two paths.
                    JSONObject related_video = JsonObj.optJSONObject("related-video");
                    if (related_video != null) {
                        RelatedVideoModel videoModel = parseRelatedVideo(related_video, pm);
                        if (videoModel != null)
                            videoArticle.relatedVideo = videoModel;
                    }
                }
                else if (contentType.equals(ParserConsts.PeltatoContentType.VIDEO) || contentType.equals(ParserConsts.PeltatoContentType.VIDEO360) || contentType.equals(ParserConsts.PeltatoContentType.LIVEVIDEO) || contentType.equals(ParserConsts.PeltatoContentType.NEWSDAYTV)) {
                    // Four feed types share VideoModel; live and loop come from their own keys,
                    // not from the type.
                    VideoModel vid = new VideoModel();
                    stub = vid;

                    // All spaces are stripped from the three ids, so "12 34" becomes "1234"; a
                    // missing key gives an empty string.
                    vid.brightCoveAssetId = JsonObj.optString("brightCoveAssetId", "").replace(" ", "");
                    vid.verticalBrightcoveId = JsonObj.optString("verticalBrightcoveId", "").replace(" ", "");
                    vid.brightCoveRefId = JsonObj.optString("brightCoveRefId", "").replace(" ", "");

                    vid.duration                    = JsonObj.optString("duration");
                    vid.caption                     = JsonObj.optString("caption");
                    vid.downloadable                = JsonObj.optString("downloadable");
                    vid.loop                        = JsonObj.optBoolean("loop");
                    vid.live                        = JsonObj.optBoolean("live");
                    vid.peltatoTVHeaderLogo         = JsonObj.optString("logo");
                    // Playlist entries are full stubs parsed through parseRelatedStubs, so each
                    // recurses into parseStub and gets its array index as position.
                    JSONArray playlistElement = JsonObj.optJSONArray("playlist");
                    if (playlistElement != null) {
                        vid.playlist = parseRelatedStubs(playlistElement);
                    }
                    JSONArray body = JsonObj.optJSONArray("body");
                    if (body != null) {
                        vid.body = parseArticleBody(body);
                    }
                    JSONObject rundown = JsonObj.optJSONObject("rundown");
                    if (rundown != null) {
                        RundownModel model = new RundownModel();
                        model.showRundown                   = rundown.optBoolean("showRundown");
                        // The rundown's own type goes through the same fromFeedName mapping as the
                        // stub type.
                        model.rundownType                   = ParserConsts.PeltatoContentType.fromFeedName(rundown.optString("rundownContentType"));
                        model.titleColor                    = rundown.optString("title-color");
                        model.titleFontWeight               = rundown.optString("titleFontWeight");
                        model.title                         = rundown.optString("title");
                        model.textColor                     = rundown.optString("rundownText-color");
                        model.titleFontWeight               = rundown.optString("rundownTextFontWeight");
                        model.text                          = rundown.optString("rundownText");
                        model.webLink                       = rundown.optString("rundownWebLink");
                        vid.rundownModel = model;
                    }
                }
                else if (contentType.equals(ParserConsts.PeltatoContentType.PHOTOLIST) || contentType.equals(ParserConsts.PeltatoContentType.IMAGEGALLERY) || contentType.equals(ParserConsts.PeltatoContentType.COLLAGE)) {

                    // One model serves three types; mIsPhotoList is set only for PHOTOLIST, so
                    // IMAGEGALLERY and COLLAGE keep the model's default flag.
                    PhotoStubModel photoStubModel = new PhotoStubModel();
                    stub = photoStubModel;

                    //Check if stub is truly a photoStub (contentType == photolist)
                    if (contentType.equals(ParserConsts.PeltatoContentType.PHOTOLIST))
                        photoStubModel.mIsPhotoList = true;

                    //Assign the gallery size if defined
                    photoStubModel.gallerysize = JsonObj.optString("gallerysize");

                    //Check for images and parse model
                    JSONArray images = JsonObj.optJSONArray("images");
                    // If the feed gives no gallerysize (optString returns "") and 5 images parse,
                    // gallerysize becomes "5"; an explicit feed value is kept even if it differs
                    // from the image count.
                    if (images != null) {
                        photoStubModel.images = parseImagesList(images);
                    }

                    //Check if images were set and gallery size was never defined, default to photo list count
                    if (TextUtils.isEmpty(photoStubModel.gallerysize) && photoStubModel.images != null)
                        photoStubModel.gallerysize = String.valueOf(photoStubModel.images.size());
                }
                else if (contentType.equals(ParserConsts.PeltatoContentType.WEBLINK) || contentType.equals(ParserConsts.PeltatoContentType.WEBVIEW)) {
                    // WEBLINK and WEBVIEW share this model; its related-video object is handled as
                    // in the video article branch.
                    WeblinkModel summary = new WeblinkModel();
                    stub = summary;

                    summary.text = JsonObj.optString("text");
                    JSONArray body = JsonObj.optJSONArray("body");
                    if (body != null) {
                        summary.body = parseArticleBody(body);
                    }
                    JSONObject related_video = JsonObj.optJSONObject("related-video");
                    if (related_video != null) {
                        RelatedVideoModel videoModel = parseRelatedVideo(related_video, pm);
                        if (videoModel != null)
                            summary.relatedVideo = videoModel;
                    }
                }
                else if (contentType.equals(ParserConsts.PeltatoContentType.GALLERYARTICLE)) {
                    // The related-gallery object contributes only its link. gallerysize is copied
                    // as given, with no image-count fallback as in the photo branch.
                    GalleryArticleModel article = new GalleryArticleModel();
                    stub = article;

                    article.content =              JsonObj.optString("content");
                    article.updateTag =            JsonObj.optString("update-tag");
                    article.criticRating =            JsonObj.optDouble("criticRating", -99);
                    article.promoBox =             JsonObj.optString("promoBox");
                    article.gallerysize =          JsonObj.optString("gallerysize");
                    JSONObject related_gallery=  JsonObj.optJSONObject("related-gallery");
                    if (related_gallery != null) {
                        article.relatedLink = related_gallery.optString("link");
                    }
                    JSONArray body = JsonObj.optJSONArray("body");
                    if (body != null) {
                        article.body = parseArticleBody(body);
                    }
                }
                else if (contentType.equals(ParserConsts.PeltatoContentType.ARTICLE)) {
                    ArticleModel article = new ArticleModel();
                    stub = article;

                    article.content =              JsonObj.optString("content");
                    article.updateTag =            JsonObj.optString("update-tag");
                    article.criticRating =            JsonObj.optDouble("criticRating", -99);
                    article.promoBox =             JsonObj.optString("promoBox");
                    JSONArray body = JsonObj.optJSONArray("body");
                    if (body != null) {
                        article.body = parseArticleBody(body);
                    }
                }
                else if (contentType.equals(ParserConsts.PeltatoContentType.PUZZLE) || contentType.equals(ParserConsts.PeltatoContentType.ALEXA) || contentType.equals(ParserConsts.PeltatoContentType.TIPS) || contentType.equals(ParserConsts.PeltatoContentType.CUSTOMPROMO)) {
                    // The four promo types read their description from "linkText"; the common
                    // block applies descriptionKey, so this must be set before that block runs.
                    descriptionKey = "linkText";
                    PromoModel promo = new PromoModel();
                    stub = promo;

                    promo.promoImage = JsonObj.optString("promoImage");
                }
                else if (contentType.equals(ParserConsts.PeltatoContentType.VIDEO_SERIES)) {
                    //Handle video series
                    VideoSeriesModel videoseries = new VideoSeriesModel();
                    // Reached either from an explicit feed type or from the "episodes" key scan
                    // above.
                    stub = videoseries;

                    JSONObject bgImage = JsonObj.optJSONObject("bgImage");
                    if (bgImage != null)
                        videoseries.bgImage = pm.parseImageModel(bgImage);

                    JSONArray episodes = JsonObj.optJSONArray("episodes");
                    if (episodes != null) {
                        int episodeSize = episodes.length();
                        ArrayList<StubModel> episodeList = new ArrayList<>(episodeSize);
                        JSONObject episodeJSON;
                        for (int e = 0; e < episodeSize; e++) {
                            // getJSONObject throws for a non-object entry, and the outer catch
                            // then returns null for the whole series, not just the bad episode.
                            episodeJSON = episodes.getJSONObject(e);
                            if (episodeJSON != null) {
                                // Episodes recurse through parseStub and only VideoModel results
                                // are kept; position is the original index, so [video, article,
                                // video] yields episodes at positions 0 and 2.
                                StubModel episodeStub = parseStub(episodeJSON);
                                if (episodeStub instanceof VideoModel) {
                                    episodeStub.position = e;
                                    episodeList.add(episodeStub);
                                }
                            }
                        }
                        videoseries.episodes = episodeList;
                    }
                }

                //Assign common attributes
                stub.title                  = JsonObj.optString("title");
                // The common block runs after every branch, so fields also set there, such as
                // title and content, end with these values. headline falls back to title only when
                // the key is absent: {"title":"A"} gives "A", but {"title":"A","headline":""}
                // gives "".
                stub.headline               = JsonObj.optString("headline", stub.title);
                stub.summary                = JsonObj.optString("summary");
                stub.time                   = JsonObj.optString("time");
                stub.indexed                = JsonObj.optString("indexed");
                stub.access                 = JsonObj.optString("access");
                stub.paywallLabelTxt        = JsonObj.optString("paywallLabelTxt");
                String paywallColor         = JsonObj.optString("paywallColor");
                try {
                    // parseColor throws for an empty or unparseable string; this inner catch keeps
                    // a bad paywallColor from aborting the stub and stores -7829368 instead.
                    stub.paywallColor = Color.parseColor(paywallColor);
                }
                catch (Exception e) {
                    stub.paywallColor = -7829368;
                }
                stub.paywallIcon            = JsonObj.optString("paywallIcon");
                stub.id                     = JsonObj.optString("id");
                stub.link                   = JsonObj.optString("link");
                stub.isend                  = JsonObj.optString("isend");
                stub.shareLink              = JsonObj.optString("shareLink");
                // Reads "linkText" for promo types and "description" for everything else.
                stub.description            = JsonObj.optString(descriptionKey);
                stub.icon                   = JsonObj.optString("icon");
                stub.trending               = JsonObj.optString("trending");
                // Stores the resolved type, so a blank feed type with an "episodes" key is stored
                // as VIDEO_SERIES.
                stub.contentType            = contentType;
                stub.content                = JsonObj.optString("content");
                stub.byline                 = JsonObj.optString("byline");
                stub.sectionName            = JsonObj.optString("sectionName");
                stub.lastUpdated            = JsonObj.optString("lastUpdated");
                stub.newsLabel              = JsonObj.optString("newsLabel");
                stub.labelText              = JsonObj.optString("labelText");
                stub.labelColor             = JsonObj.optString("labelColor");
                stub.labelLogo              = JsonObj.optString("labelLogo");
                stub.preroll                = JsonObj.optString("preroll");
                // optInt coerces numeric strings, so "90" becomes 90, while a missing or
                // non-numeric value such as "1:30" gives 0.
                stub.duration               = JsonObj.optInt("duration");

                //set the sectionLogo value for all types
                String sectionLogo = JsonObj.optString("sectionLogo");
                // Assigned only when non-empty, so whatever value the model already holds survives
                // a missing or empty key.
                if (!TextUtils.isEmpty(sectionLogo)) {
                    stub.sectionLogo = sectionLogo;
                }

                stub.label      = JsonObj.optString("label");
                stub.sportsLink = JsonObj.optString("sportsLink");

                // The explicit "" fallback means oat is never left unset by a missing key.
                stub.oat = JsonObj.optString("oat", "");

                //Text color support
                String textColor = JsonObj.optString("textColor");
                // Checked with isValidColor before parsing, so an invalid or missing textColor
                // never throws here and becomes Color.BLACK.
                stub.textColor = PeltatoUtils.isValidColor(textColor) ? Color.parseColor(textColor) : Color.BLACK;

                //image object
                JSONObject image = JsonObj.optJSONObject("image");
                // "image" may be a full object or a bare path string; the string form fills only
                // image_path.
                if (image != null) {
                    stub.image = pm.parseImageModel(image);
                }
                else {
                    String imagePath = JsonObj.optString("image");
                    if (!TextUtils.isEmpty(imagePath)) {
                        stub.image = new ImageModel();
                        stub.image.image_path = imagePath;
                    }
                }

                //More object parsing
                JSONObject more = JsonObj.optJSONObject("more");
                if (more != null) {
                    stub.moreModel = pm.parseMoreModel(more);
                }

                //Related Article array
                JSONArray relatedArticles = JsonObj.optJSONArray("relatedArticles");
                // relatedMedia is built in a fixed order: relatedArticles, then relatedMedia, then
                // the related-video array. Each parseRelatedStubs call numbers its own array, so 2
                // articles plus 3 media give positions 0,1,0,1,2.
                if (relatedArticles != null) {
                    stub.relatedMedia = parseRelatedStubs(relatedArticles);
                }

                //Related Media array
                JSONArray relatedMedia = JsonObj.optJSONArray("relatedMedia");
                if (relatedMedia != null) {
                    ArrayList<StubModel> mediaList = parseRelatedStubs(relatedMedia);
                    if (stub.relatedMedia == null) {
                        stub.relatedMedia = mediaList;
                    }
                    else {
                        stub.relatedMedia.addAll(mediaList);
                    }
                }

                //Related Video array
                JSONArray relatedVideos = JsonObj.optJSONArray("related-video");
                if (relatedVideos != null) {
                    ArrayList<StubModel> mediaList = parseRelatedStubs(relatedVideos);
                    if (stub.relatedMedia == null) {
                        stub.relatedMedia = mediaList;
                    }
                    else {
                        stub.relatedMedia.addAll(mediaList);
                    }
                }

                // pagedata takes precedence; the older omniture object is parsed only when
                // pagedata is absent.
                JSONObject pagedata = JsonObj.optJSONObject("pagedata");
                if (pagedata != null) {
                    stub.omniture = pm.parseOmniture(pagedata);
                }
                else {
                    JSONObject omniture = JsonObj.optJSONObject("omniture");
                    if (omniture != null) {
                        stub.omniture = pm.parseOldOmniture(omniture);
                    }
                }

                // related-collage is copied flat into its own model with three string fields.
                JSONObject relatedCollage = JsonObj.optJSONObject("related-collage");
                if (relatedCollage != null) {
                    RelatedCollageModel collageModel = new RelatedCollageModel();
                    collageModel.headline = relatedCollage.optString("headline");
                    collageModel.link = relatedCollage.optString("link");
                    collageModel.shareLink = relatedCollage.optString("shareLink");
                    stub.collageModel = collageModel;
                }

                return stub;
            }
        }
        catch (Exception e) {
            // Any failure returns null rather than a partly filled stub.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an empty list, not null, when no entry survives; null comes only from null input or
     * an exception. Each PhotoModel gets its original array index, so skipped non-object entries
     * leave gaps.
     */
    public ArrayList<PhotoModel> parseImagesList(JSONArray photoList) {
        try {
            if (photoList != null) {
                ArrayList<PhotoModel> result = new ArrayList<PhotoModel>();

                //Create misc parser
                Parser_Misc pm = new Parser_Misc();

                //Parse photo list
                int count = photoList.length();
                for (int i = 0; i < count; i++) {
                    JSONObject photoObj = photoList.optJSONObject(i);
                    if (photoObj == null) continue;
                    PhotoModel photoModel = pm.parsePhotoModel(photoObj, i);
                    if (photoModel != null)
                        result.add(photoModel);

                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same pattern as parseImagesList: non-object entries and null models are skipped, and an
     * empty list is still returned.
     */
    public ArrayList<ArticleBodyModel> parseArticleBody(JSONArray articleBodyArray) {
        try {
            if (articleBodyArray != null) {
                ArrayList<ArticleBodyModel> result = new ArrayList<ArticleBodyModel>();

                //Create misc parser
                Parser_Misc pm = new Parser_Misc();

                //Parse body list
                int count = articleBodyArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject articleBody = articleBodyArray.optJSONObject(i);
                    if (articleBody == null) continue;
                    ArticleBodyModel bodyModel = pm.parseArticleBodyModel(articleBody);
                    if (bodyModel != null)
                        result.add(bodyModel);

                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets position to each stub's original index, so [obj, 7, obj] yields positions 0 and 2.
     * Returns an empty list rather than null when nothing parses, unlike parseStubArray.
     */
    public ArrayList<StubModel> parseRelatedStubs(JSONArray relatedStubs) {
        try {
            if (relatedStubs != null) {
                ArrayList<StubModel> result = new ArrayList<StubModel>();
                int count = relatedStubs.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = relatedStubs.optJSONObject(i);
                    if (jsonObject == null) continue;
                    StubModel stubModel = parseStub(jsonObject);
                    if (stubModel != null) {
                        stubModel.position = i;
                        result.add(stubModel);
                    }
                }
                return result;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the caller's Parser_Misc so one instance serves the whole stub. The id keys differ in
     * style: "brightCoveRefId" versus "brightcove_id".
     */
    public RelatedVideoModel parseRelatedVideo(JSONObject relatedVideo, Parser_Misc pm) {
        try {
            if (relatedVideo != null) {
                RelatedVideoModel videoModel = new RelatedVideoModel();
                videoModel.headline = relatedVideo.optString("headline");
                videoModel.title = relatedVideo.optString("title");
                videoModel.link = relatedVideo.optString("link");
                videoModel.brightCoveRefId = relatedVideo.optString("brightCoveRefId");
                videoModel.brightcove_id = relatedVideo.optString("brightcove_id");
                videoModel.shareLink = relatedVideo.optString("shareLink");
                videoModel.caption = relatedVideo.optString("caption");
                videoModel.downloadable = relatedVideo.optString("downloadable");
                videoModel.duration = relatedVideo.optString("duration");

                // Same pagedata-over-omniture preference as in parseStub.
                JSONObject pagedata = relatedVideo.optJSONObject("pagedata");
                if (pagedata != null) {
                    videoModel.omniture = pm.parseOmniture(pagedata);
                }
                else {
                    JSONObject omniture = relatedVideo.optJSONObject("omniture");
                    if (omniture != null) {
                        videoModel.omniture = pm.parseOldOmniture(omniture);
                    }
                }
                return videoModel;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Parse Reader Articles
    // //////////////////////////////////////////////////////////////////////////////// //
    public ArrayList<StubModel> parseReaderStubs(Context context, JSONArray articles, ReaderEdition edition) {
        // Parses e-edition articles in order; each surviving article gets its source index as
        // position, with gaps where entries are skipped.
        try {
            if (articles != null) {
                ArrayList<StubModel> models = new ArrayList<>();
                int count = articles.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = articles.optJSONObject(i);
                    if (jsonObject == null) continue;
                    StubModel stubModel = parseReaderArticle(context, jsonObject, edition);
                    if (stubModel != null) {
                        stubModel.position = i;
                        models.add(stubModel);
                    }
                }
                return models;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a ReaderArticleModel with a fixed ARTICLE type. context supplies string resources for
     * the byline pattern and URLs, and edition supplies ids and names. Returns null for null input
     * or any exception, including one from a null edition.
     */
    public ReaderArticleModel parseReaderArticle(Context context, JSONObject article, ReaderEdition edition) {
        try {
            if (article != null) {
                ReaderArticleModel articleModel = new ReaderArticleModel();

                //Set contentType
                ContentType contentType = ParserConsts.PeltatoContentType.ARTICLE;

                //Parse the json string and replace the square bullet
                String headline = PeltatoUtils.jsonParsed(article.optString("head"), false).replace("<SPAN>\u00e2\u00ac\u203a</SPAN>", "<SPAN>&#9642;</SPAN>");

                //Set the headline title
                articleModel.title = headline;
                // title and headline both hold the cleaned "head" text, and the analytics fields
                // below reuse it.
                articleModel.headline = headline;

                JSONObject bodyObject = article.optJSONObject("body");
                // Without a "body" object, content, reviewbox, reviewstars and newsboxes stay
                // unset.
                if (bodyObject != null) {

                    //Parse the json string and replace the square bullet
                    String content = PeltatoUtils.jsonParsed(bodyObject.optString("text"), false).replace("<SPAN>\u00e2\u00ac\u203a</SPAN>", "<SPAN>&#9642;</SPAN>");

                    //Set the body
                    articleModel.content = content;

                    //Set other body params
                    final String reviewBox = PeltatoUtils.jsonParsed(bodyObject.optString("reviewbox", null), false).replace("<SPAN>\u00e2\u00ac\u203a</SPAN>", "<SPAN>&#9642;</SPAN>");
                    articleModel.reviewbox = reviewBox;
                    // The null fallback leaves reviewstars null, not empty, when the key is
                    // missing.
                    articleModel.reviewstars = bodyObject.optString("reviewstars", null);

                    //News boxes
                    if (bodyObject.has("newsboxes")) {
                        // "newsboxes" wins over "newsbox" when both exist; an empty array yields
                        // an empty list rather than null.
                        articleModel.newsboxes = new ArrayList<>();
                        JSONArray newsBoxesArray = bodyObject.getJSONArray("newsboxes");
                        int newsBoxesCount = newsBoxesArray.length();
                        if (newsBoxesCount > 0) {
                            String newsBox;
                            for (int n = 0; n < newsBoxesCount; n++) {
                                // The cast throws ClassCastException for a non-string entry, which
                                // the outer catch turns into null for the whole article.
                                newsBox = (String) newsBoxesArray.get(n);
                                newsBox = PeltatoUtils.jsonParsed(newsBox, false).replace("<SPAN>\u00e2\u00ac\u203a</SPAN>", "<SPAN>&#9642;</SPAN>");
                                articleModel.newsboxes.add(newsBox);
                            }
                        }
                    } else if (bodyObject.has("newsbox")) {
                        // A single newsbox is used only when it is present and non-empty, and
                        // becomes a one-element list.
                        if (bodyObject.optString("newsbox", null) != null && !bodyObject.optString("newsbox", null).equalsIgnoreCase("")) {
                            articleModel.newsboxes = new ArrayList<>();
                            articleModel.newsboxes.add(PeltatoUtils.jsonParsed(bodyObject.optString("newsbox", null), false));
                        }
                    }
                }

                //Set contentType
                articleModel.contentType = contentType;

                //Parse common attributes
                articleModel.guid = article.optString("guid");
                articleModel.type = article.optString("type");
                // The model id comes from "content-id"; guid is stored separately and is not used
                // as the id.
                articleModel.id = article.optString("content-id");
                articleModel.updateTag = article.optString("update-tag");
                articleModel.label = article.optString("label");
                // optInt gives 0 when "page" is missing; this value also becomes the pnum
                // parameter of the share link.
                articleModel.page = article.optInt("page");

                //Deck object
                JSONArray deckArray = article.optJSONArray("deck");
                // Cleaned deck items are joined with "<br>" between them, so ["A","B","C"] becomes
                // "A<br>B<br>C". The replacement here targets the bare character sequence, without
                // the span tags used elsewhere.
                if (deckArray != null && deckArray.length() > 0) {
                    int deckSize = deckArray.length();
                    String deck = "";
                    for (int d = 0; d < deckSize; d++) {
                        if (deckArray.getString(d) != null) {
                            String deckItem = PeltatoUtils.jsonParsed(deckArray.getString(d), false).replace("\u00e2\u00ac\u203a", "&#9642;");
                            String opener = "";
                            if (d != 0)
                                opener = "<br>";

                            deck += (opener + deckItem);
                        }
                    }
                    articleModel.deck = deck;
                }

                //Byline
                String ePattern = context.getResources().getString(R.string.reader_byline_crafter);
                String repter = article.optString("reporter", null);
                String sReporteremail = article.optString("reporteremail", null);
                String nbytbyline = null;
                // A byline is built only when "reporter" is non-empty; otherwise byline is null
                // and the "reporters" array is ignored.
                if (!TextUtils.isEmpty(repter)) {
                    String byline = "By " + PeltatoUtils.jsonParsed(repter, false);
                    nbytbyline = PeltatoUtils.jsonParsed(repter, false);
                    if (!TextUtils.isEmpty(sReporteremail)) {
                        // The email form is used only when the address contains "@"; otherwise the
                        // byline is "By " plus the plain name.
                        if (sReporteremail.contains("@")) {
                            byline = "By " + ePattern.replace("{REPT}", PeltatoUtils.jsonParsed(repter, false)).replace("{EMAIL}", sReporteremail);
                        }
                    }
                    // Extra reporters are appended with ", " and the last with " and ". With
                    // reporter A and reporters [B, C], none having emails, the byline is "By A, B
                    // and C"; with reporters [B] alone it is "By A and B".
                    JSONArray reporters = article.optJSONArray("reporters");
                    if (reporters != null) {
                        int size = reporters.length();
                        if (size > 0) {
                            ePattern = context.getResources().getString(R.string.reader_byline_crafter);
                            for (int i = 0; i < size; i++) {
                                JSONObject rep = reporters.getJSONObject(i);
                                String oBy = ", ";
                                if (i == (size - 1)) {
                                    oBy = " and ";
                                }
                                String sName = rep.optString("name");
                                String sEmail = rep.optString("email");
                                // optString returns "" for a missing email, which fails the "@"
                                // check and falls through to the name-only form.
                                if (sName != null && sEmail != null && sEmail.contains("@")) {
                                    byline += (oBy + ePattern.replace("{REPT}", PeltatoUtils.jsonParsed(sName, false)).replace("{EMAIL}", sEmail));
                                } else if (rep.optString("name", null) != null) {
                                    byline += (oBy + PeltatoUtils.jsonParsed(rep.optString("name", null), false));
                                }
                                // The analytics author list uses plain names joined only by ", ",
                                // so the example above gives "A, B, C".
                                nbytbyline = nbytbyline + ", " + PeltatoUtils.jsonParsed(rep.optString("name", null), false);
                            }
                        }
                    }
                    articleModel.byline = byline;
                } else {
                    articleModel.byline = null;
                }
                // The raw reporter and email are stored without jsonParsed, and may be null.
                articleModel.reporter = repter;
                articleModel.reporteremail = sReporteremail;

                //Image list, the first one is the main image
                JSONArray imagesElement = article.optJSONArray("images");
                if (imagesElement != null && imagesElement.length() > 0) {
                    ArrayList<ImageModel> imageList = new ArrayList<>();
                    int imgCount = imagesElement.length();
                    for (int i = 0; i < imgCount; i++) {
                        JSONObject image = imagesElement.optJSONObject(i);
                        if (image == null) continue;
                        ImageModel imgModel = new ImageModel();
                        // "top" fills image_path and "inline" fills image_path_large; any other
                        // type fills neither, but the model is still added with its caption and
                        // credit.
                        String imageLocation = image.optString("type", null);
                        if ("top".equalsIgnoreCase(imageLocation)) {
                            imgModel.image_path = image.optString("image", null);
                        } else if ("inline".equalsIgnoreCase(imageLocation)) {
                            imgModel.image_path_large = image.optString("image", null);
                        }
                        imgModel.caption = PeltatoUtils.jsonParsed(image.optString("caption", null), false);
                        imgModel.credit = image.optString("credit", null);
                        // Credits holding only a bare label ("Credit:", "Credit: " or "Credit: /",
                        // ignoring case) are blanked so no empty label is shown.
                        if ("Credit: ".equalsIgnoreCase(imgModel.credit) || "Credit:".equalsIgnoreCase(imgModel.credit) || "Credit: /".equalsIgnoreCase(imgModel.credit)) {
                            imgModel.credit = "";
                        }
                        // Only array index 0 becomes the main image, so if the first entry is not
                        // an object, no main image is set.
                        if (i == 0) {
                            articleModel.image = imgModel;
                        }
                        imageList.add(imgModel);
                    }
                    articleModel.imageList = imageList;
                }

                //Create video model for related, or link to gallery
                JSONArray media = article.optJSONArray("media");
                if (media != null) {
                    int count = media.length();
                    if (count > 0) {
                        JSONObject mediaItem;
                        for (int i = 0; i < count; i++) {
                            // getJSONObject throws for a non-object entry, and the outer catch
                            // then returns null for the whole article.
                            mediaItem = media.getJSONObject(i);
                            if (mediaItem.has("type")) {
                                String type = mediaItem.optString("type");
                                // Types match case-insensitively, and entries without "type" are
                                // skipped. A later entry of the same type overwrites an earlier
                                // one.
                                if ("OVIDEO".equalsIgnoreCase(type)) {
                                    RelatedVideoModel relatedVideo = new RelatedVideoModel();
                                    String relatedVideoLink = mediaItem.optString("url", "");
                                    // A relative URL gets the base URL resource prepended, so
                                    // "/news/a" becomes base plus "/news/a"; anything starting
                                    // with "http", including "https", is kept as is.
                                    if (!TextUtils.isEmpty(relatedVideoLink) && !relatedVideoLink.startsWith("http")) {
                                        relatedVideoLink = context.getResources().getString(R.string.urls_basenewsday) + relatedVideoLink;
                                    }
                                    relatedVideo.link = relatedVideoLink;
                                    articleModel.relatedVideo = relatedVideo;
                                } else if ("OGALLERY".equalsIgnoreCase(type)) {
                                    String relatedGallery = mediaItem.optString("url", "");
                                    if (!TextUtils.isEmpty(relatedGallery) && !relatedGallery.startsWith("http")) {
                                        relatedGallery = context.getResources().getString(R.string.urls_basenewsday) + relatedGallery;
                                    }
                                    articleModel.relatedGallery = relatedGallery;
                                } else if ("OLINK".equalsIgnoreCase(type)) {
                                    String mediaLink = mediaItem.optString("url", "");
                                    if (!TextUtils.isEmpty(mediaLink) && !mediaLink.startsWith("http")) {
                                        mediaLink = context.getResources().getString(R.string.urls_basenewsday) + mediaLink;
                                    }
                                    articleModel.medialink = mediaLink;
                                }
                            }
                        }
                    }
                }

                //Share link
                articleModel.shareLink = context.getResources().getString(R.string.urls_editionarticle_sharelink) + "?eid=" + edition.getId() + "&pnum=" + articleModel.page;

                //Edition properties
                articleModel.eid = edition.getId();
                // These copy edition identity onto each article. The share link above is built
                // from the share-link resource plus "?eid=" and the edition id, then "&pnum=" and
                // the page, so edition 42 and page 3 end with "?eid=42&pnum=3".
                articleModel.eName = edition.getName();
                articleModel.pid = edition.getPublicationId();
                articleModel.pubName = edition.getPublicationName();
                articleModel.edate = edition.getDate();

                //Create omniture model
                OmnitureModel omnitureModel = new OmnitureModel();
                // The analytics values for reader articles are fixed, so hier is
                // "peltato:eedition:story window". pageName is the lowercased headline plus " - "
                // plus hier, so "Big News" gives "big news - peltato:eedition:story window".
                // Locale.ENGLISH keeps the lowercasing independent of the device locale. author is
                // null when there was no reporter.
                omnitureModel.contenttype = ParserConsts.PeltatoContentType.ARTICLE.getFeedName();
                // All three content levels are the fixed "eedition" value, whatever the article's
                // section.
                omnitureModel.contentlevel1 = "eedition";
                omnitureModel.contentlevel2 = "eedition";
                omnitureModel.contentlevel3 = "eedition";
                omnitureModel.hier = "peltato";
                omnitureModel.hier += (":" + "eedition");
                omnitureModel.hier += (":" + "story window");
                if (!TextUtils.isEmpty("")) {
                    omnitureModel.section = "";
                }
                omnitureModel.pageName = headline.toLowerCase(Locale.ENGLISH) + " - ";
                omnitureModel.pageName += omnitureModel.hier;
                omnitureModel.title = headline.toLowerCase(Locale.ENGLISH);
                omnitureModel.author = nbytbyline;
                // contentid reuses the "content-id" value already stored as the model id.
                omnitureModel.contentid = articleModel.id;
                omnitureModel.categories = "";
                omnitureModel.pubdate = "";
                // setblocked and server are fixed strings for every reader article.
                omnitureModel.setblocked = "metered";
                omnitureModel.server = "peltato";
                articleModel.omniture = omnitureModel;
                return articleModel;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the object under "content" through parseStub, then fills fields that are still empty
     * from alternative keys and takes analytics from the outer response. Returns null when
     * "content" is missing, parseStub rejects it, or an exception occurs.
     */
    public StubModel parseOldStubs(JSONObject response) {
        try {
            if (response != null) {
                JSONObject contentObj = response.optJSONObject("content");
                if (contentObj != null) {
                    StubModel model = parseStub(contentObj);
                    if (model != null) {
                        // Title falls back to "name", then to "headline".
                        if (TextUtils.isEmpty(model.title)) {
                            model.title = contentObj.optString("name");
                            if (TextUtils.isEmpty(model.title))
                                model.title = contentObj.optString("headline");
                        }

                        // Headline falls back in the reverse order, "headline" then "name".
                        // parseStub already copies title into a missing headline, so this runs
                        // only when both were empty.
                        if (TextUtils.isEmpty(model.headline)) {
                            model.headline = contentObj.optString("headline");
                            if (TextUtils.isEmpty(model.headline))
                                model.headline = contentObj.optString("name");
                        }

                        // Summary falls back to "description", then to "caption".
                        if (TextUtils.isEmpty(model.summary)) {
                            model.summary = contentObj.optString("description");
                            if (TextUtils.isEmpty(model.summary))
                                model.summary = contentObj.optString("caption");
                        }

                        // Takes the last hyphen-separated part of shareLink, so
                        // ".../big-story-12345" gives "12345"; a shareLink with no hyphen becomes
                        // the whole id.
                        if (TextUtils.isEmpty(model.id) && !TextUtils.isEmpty(model.shareLink)) {
                            String[] splitId = model.shareLink.split("-");
                            model.id = splitId[splitId.length - 1];
                        }

                        // Older video payloads put the asset id under "brightcove_id" and the
                        // playable link under "mp4"; spaces are stripped from the id as in
                        // parseStub.
                        if (model instanceof VideoModel) {
                            VideoModel videoModel = (VideoModel) model;
                            if (TextUtils.isEmpty(videoModel.brightCoveAssetId))
                                videoModel.brightCoveAssetId = contentObj.optString("brightcove_id", "").replace(" ", "");
                            if (TextUtils.isEmpty(videoModel.link))
                                videoModel.link = contentObj.optString("mp4");
                        }

                        Parser_Misc pm = new Parser_Misc();
                        // Analytics come from the outer response and replace anything parseStub
                        // read from the content object, with pagedata preferred over omniture.
                        JSONObject pagedata = response.optJSONObject("pagedata");
                        if (pagedata != null) {
                            model.omniture = pm.parseOmniture(pagedata);
                        }
                        else {
                            JSONObject omniture = response.optJSONObject("omniture");
                            if (omniture != null) {
                                model.omniture = pm.parseOldOmniture(omniture);
                            }
                        }
                        return model;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

}
