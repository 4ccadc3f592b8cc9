/*
 * Holds the string keys used to read feed and layout data, grouped loosely by topic, with nested
 * holders for login, page-tracking and rundown keys. PeltatoContentType maps a feed's type name to
 * an enum constant. fromFeedName compares the name against every constant ignoring case, treats a
 * null or empty name as BLANK, and logs and returns UNKNOWN when nothing matches. The class keeps
 * no instance state. Each String key is a compile-time constant, so Java copies its text into
 * every class that uses it, and changing a value means rebuilding those classes.
 */
package com.sollario.peltato.utilities;

import android.text.TextUtils;
import android.util.Log;

import com.peltato.readerui.utilities.ContentType;

/**
 * Utility class for containing the parser key/value
 */

public class ParserConsts {


    //Casing for these are inconsistent.
    public static final String ID = "id";
    public static final String ARTICLECOUNT = "articleCount";
    /**
     * The value is "setBlock", which differs from PageData.SETBLOCKED ("setblocked"), so the two
     * are separate keys.
     */
    public static final String SETBLOCKED = "setBlock";
    public static final String ISEND = "isend";
    public static final String INDEXED = "indexed";

    public static final String CONTENTTYPE = "contentType";
    public static final String UGC_USER = "ugc_user";
    public static final String UPDATETAG = "update-tag";

    public static final String SPONSORED_CONTENT = "sponsored-content";
    public static final String RELATED_MEDIA = "relatedMedia";
    public static final String IMAGES = "images";
    public static final String RELATED_GALLERY = "related-gallery";
    public static final String RELATED_VIDEO = "related-video";
    public static final String GAMES = "games";
    public static final String SOUNDCLOUDEMBED = "soundcloudEmbed";
    public static final String TWITTEREMBED = "twitterEmbed";
    public static final String PREROLL = "preroll";
    public static final String MODULE = "module";
    public static final String PLAYLIST = "playlist";
    public static final String EPISODES = "episodes";
    public static final String GALLERYSIZE = "gallerysize";
    public static final String CRITICRATING = "criticRating";

    //Layout module info
    public static final String DESCRIPTION = "description";

    /**
     * STATUS and STATUS_1 are distinct keys, and Login.STATUS reuses the text of the first.
     */
    public static final String STATUS = "status";
    public static final String STATUS_1 = "status1";

    //Layout image info
    public static final String IMAGE = "image";
    /**
     * IMAGEPATH and IMAGE_PATH hold the same string, so either name reads the same key.
     */
    public static final String IMAGEPATH = "image_path";
    public static final String IMAGE_PATH = "image_path";
    public static final String IMAGE_PATH_SEARCH = "image_path_search";
    public static final String IMAGE_PATH_LIST = "image_path_list";

    public static final String IMAGE_TITLE = "image_title";
    public static final String IMAGE_PATH_SMALL = "image_path_small";
    public static final String IMAGE_PATH_LARGE = "image_path_large";
    public static final String IMAGE_ORIENTATION = "image_orientation";

    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String CAPTION = "caption";
    public static final String CREDIT = "credit";
    public static final String COLOR = "color";
    public static final String COLORCODE = "colorCode";
    public static final String NEWSLABEL = "newsLabel";
    public static final String TITLECOLOR = "titleColor";


    public static final String CONTENT = "content";
    public static final String PAYWALLCOLOR = "paywallColor";
    public static final String PAYWALLLABELTEXT = "paywallLabelTxt";
    public static final String PAYWALLICON = "paywallIcon";
    public static final String TRENDING = "trending";
    public static final String MORELABEL = "more-label";
    public static final String MORELINK = "more-link";

    public static final String ICON = "icon";
    public static final String LABEL = "label";
    public static final String TIME = "time";

    public static final String LABELTEXT = "labelText";
    public static final String LABELCOLOR = "labelColor";
    public static final String LABELLOGO = "labelLogo";
    public static final String PROMOBOX = "promoBox";
    public static final String PROMOIMAGE = "promoImage";
    public static final String PAYWALL_BUTTON_COLOR = "paywall-button-color";
    public static final String PAYWALL_TEXT = "paywall-text";
	public static final String HEADER = "header";
    public static final String LOGOIMAGE = "logo";

    public static final String PREVIEW_HEADER = "preview-header";
    public static final String ACCESS = "access";
    public static final String PREVIEW_PAYWALL_TEXT = "preview-text";
    public static final String PREVIEW_PAYWALL_BUTTON_COLOR = "preview-button-color";
    public static final String LOGIN_TEXT = "login-text";
    public static final String LOGIN_BUTTON_COLOR = "login-button-color";
    //Score data
    public static final String HOMESCORE = "homeScore";
    public static final String AWAYSCORE = "awayScore";
    /**
     * The values are "homeLogo" and "awayLogo" with no Url suffix, and only the value is matched,
     * not the constant's name.
     */
    public static final String HOMELOGOURL = "homeLogo";
    public static final String AWAYLOGOURL = "awayLogo";
    public static final String HOME = "home";
    public static final String AWAY = "away";
    public static final String HOMEICON = "home_icon";
    public static final String AWAYICON = "away_icon";
    public static final String SECTIONLOGO = "sectionLogo";

    public static final String RELATED_ARTICLES = "relatedArticles";
    public static final String BUTTON_TEXT = "button-text";
    public static final String LINK = "link";
    public static final String TEXT = "text";

    public static final String SHARELINK = "shareLink";
    public static final String UPLOADTIME = "uploadTime";
    public static final String LIVE = "live";
    public static final String SEARCHTERM = "searchTerm";

    public static final String VERSIONS = "versions";
    public static final String SPORTS = "sports";
    public static final String SCORES = "scores";
    public static final String LASTUPDATED = "lastUpdated";

    public static final String TWITTERLINK = "twitterLink";
    public static final String SPORTSLINK = "sportsLink";
    public static final String LINKTEXT = "linkText";
    public static final String TWITTERLABEL = "twitterLabel";

    public static final String SECTIONNAME = "sectionName";
    public static final String NAME = "name";
    public static final String HEADLINE = "headline";
    public static final String BYLINE = "byline";
    public static final String LOGOTEXT = "secondarylogoText";
    public static final String LOGOTEXT_COLOR = "secondarylogoTextColour";
    public static final String LOGOTEXT_PRIMARY = "primarylogoText";
    public static final String LOGOTEXT_PRIMARY_COLOR = "primarylogoTextColour";


    public static final String MORE = "more";

    //Adzones
    public static final String ADZONE = "adzone";
    /**
     * ADZONE and AD_ZONE share one value, and so do AD_POS and POS below.
     */
    public static final String AD_ZONE = "adzone";
    public static final String AD_UNIT = "unit";
    public static final String AD_POS = "pos";
    public static final String POS = "pos";
    public static final String EMAIL = "email";

    public static final String TITLE = "title";

    //Challenge data
    public static final String SPORT = "sport";
    public static final String LOOP = "loop";
    public static final String DURATION = "duration";
    public static final String BGIMAGE = "bgImage";

    //Rundown data
    public static final String RUNDOWN = "rundown";


    //Related contenttypes
    public static final String RELATED_COLLAGE = "related-collage";

    public static final String WEB_URL = "url";
    /**
     * Same text as HEIGHT, so both names refer to one key.
     */
    public static final String WEB_HEIGHT = "height";
    public static final String WEB_PORTRAIT_WIDTH = "portrait-width";
    public static final String WEB_LANDSCAPE_WIDTH = "landscape-width";

    public static final String CITY = "city";
    public static final String ANDROID = "android";

    public static final String VERTICALVIDEOBRIGHTCOVEASSETID = "verticalBrightcoveId";

    public static final String SUBSECTIONS = "subsections";

    /**
     * HTML Content Category
     */
    public static final String BODY = "body";

    public static final String OAT = "oat";

    //Edition Control
    public static final String EDITION = "edition";

    /**
     * Same string as NAME. The constants ending in 2 hold different strings from their partners,
     * so each one is its own key.
     */
    public static final String EDITION_NAME = "name";
    public static final String EDITION_NAME2 = "editionname";
    public static final String EDITION_PUB_NAME = "pubname";
    public static final String EDITION_PUB_NAME2 = "publicationname";
    public static final String EDITION_GUID = "editionguid";
    public static final String EDITION_PUB_GUID = "pubGUID";
    public static final String EDITION_PUB_GUID2 = "publicationguid";
    /**
     * Same text as DATE further down.
     */
    public static final String EDITION_DATE = "date";
    public static final String EDITION_COVER = "cover";
    public static final String EDITION_ADUNIT = "adunit";
    public static final String EDITION_PAGE = "page";
    public static final String EDITION_PAGES = "pages";
    public static final String EDITION_LASTMODIFIED = "lastmodified";
    public static final String EDITION_DELETED = "deleted";

    /**
     * The trailing space is part of each of these three values, so any text built from them keeps
     * it.
     */
    public static final String EDITION_SEARCH_EDI = "edi ";
    public static final String EDITION_SEARCH_PNUM = "pnum ";
    public static final String EDITION_RESULT = "result ";

    //Native Ad content
    public static final String SELL = "sell";

    public static final String ITEMS = "items";

    public static final String BRIGHTCOVEID = "brightcove_id";
    public static final String BRIGHTCOVEREFID = "brightCoveRefId";
    public static final String BRIGHTCOVEASSETID = "brightCoveAssetId";

    public static final String ANIMATIONFILE = "animationFile";
    public static final String ANIMATION = "animation";

    public static final String BACKGROUNDCOLOR = "backgroundColor";
    public static final String TEXTCOLOR = "textColor";
    public static final String TYPE = "type";

    public static final String SUMMARY = "summary";

    public static final String SUBTITLE = "sub-title";
    public static final String TABS = "tabs";
    public static final String SWIPE = "swipe";

    /**
     * Named OMNITURE but holds "pagedata", while OMNITUREOLD holds "omniture".
     */
    public static final String OMNITURE = "pagedata";
    public static final String DOWNLOADABLE = "downloadable";

    public static final String OMNITUREOLD = "omniture";


    public static final String DATE = "date";

    /**
     * Peltato app content types ONLY!
     */
    public enum PeltatoContentType implements ContentType {
        /**
         * Each constant stores the name a feed uses for it. fromFeedName ignores case when
         * comparing, so "Article" and "ARTICLE" both give ARTICLE.
         */
        ARTICLE("article"),
        VIDEO_ARTICLE("video_article"),
        LIVEVIDEO("liveVideo"),
        VIDEO("video"),
        PHOTOLIST("photolist"),
        IMAGEGALLERY("imagegallery"),
        GALLERYARTICLE("gallery_article"),
        WEBLINK("weblink"),
        WEBVIEW("webview"),
        TODAYSPAPER("todayspaper"),
        NATIVO("nativo"),
        NATIVOVIDEO("nativovideo"),
        PUZZLES("puzzles"),
        PUZZLE("puzzle"),
        ALEXA("alexa"),
        TIPS("tips"),
        /**
         * The feed name is "custom", not the constant's own name, and lookups go only by the feed
         * name.
         */
        CUSTOMPROMO("custom"),
        QUIZ("quiz"),
        POLL("poll"),
        ADVERTISING("advertising"),
        VIDEO360("360_video"),
        AUDIOARTICLE("audio_article"),
        MAIN("main"),
        SUBSECTION("subsection"),
        HOROSCOPES("horoscopes"),
        WEATHER("weather"),
        COMMUNITY("community"),
        /**
         * This is the enum constant. ParserConsts.SCORES is a separate String with the same text.
         */
        SCORES("scores"),
        COLLAGE("collage"),
        VIDEO_SERIES("videoSeries"),

        //Lineup content types
        SIGNUP_WIDGET("signup-widget"),

        NEWSDAYTV("newsdaytv"),

        LOGIN("login"),
        PROFILE("profile"),
        BLANK("blank"), //Could be default content type. Replace any 'null' content types with this, avoiding errors.

        UNKNOWN(""); //Designates for a value that isnt a 'Peltato' Content type and should be handled appropriately!

        /**
         * Resolves to "PS_PeltatoContentType".
         */
        private static final String TAG = "PS_" + PeltatoContentType.class.getSimpleName();

        /**
         * Not final, so setFeedName can replace it. Each constant is a single shared instance, so
         * the change is seen by every holder and by later lookups.
         */
        private String mFeedName;

        PeltatoContentType(String feedName) {
            mFeedName = feedName;
        }

        //TODO Consider a map implementation for returning Return ContentType by using String
        public static ContentType fromFeedName(String feedName) {
            // Null or empty input is treated as "blank", so it returns BLANK rather than UNKNOWN.
            if(TextUtils.isEmpty(feedName)) {
                // Because of this replacement, UNKNOWN's empty feed name is never matched by the
                // loop while the names stay as declared.
                feedName = "blank";
            }
            // Scans in declaration order, and the first constant whose feed name equals the input
            // ignoring case wins. For example, "livevideo" returns LIVEVIDEO, while "gallery"
            // matches nothing and falls through.
            for(int i = 0, count = values().length; i < count; i++) {
                PeltatoContentType contentType = values()[i];
                // getFeedName must be non-null for every constant, because equalsIgnoreCase is
                // called on it. A null input was already replaced above.
                if (contentType.getFeedName().equalsIgnoreCase(feedName))
                    return contentType;
            }

            // A miss is only logged at warning level, and callers get UNKNOWN and must handle that
            // case themselves.
            Log.w(TAG, "Unknown type: " + feedName); //TODO Investigate how to log this. How would you handle unknown types??
            return UNKNOWN;
        }

        /**
         * Implements ContentType, which is why fromFeedName can return the interface type.
         */
        @Override
        public String getFeedName() {
            return mFeedName;
        }

        /**
         * Changes the shared constant for the whole process. Afterwards fromFeedName matches the
         * new name and no longer the old one.
         */
        public void setFeedName(String feedName) {
            mFeedName = feedName;
        }
    }

    /**
     * A non-static inner class that only groups constants. Its fields are read as
     * ParserConsts.Login.X without any instance.
     */
    public class Login {
        public static final String RESPONSE = "response";
        /**
         * Same text as the outer STATUS, which this one shadows inside Login.
         */
        public static final String STATUS = "status";
        public static final String ACCESSLEVEL = "accessLevel";
        public static final String SubscriptionID = "SubscriptionID";
        public static final String CITY = "city";
        public static final String ZIPCODE = "zipcode";
        public static final String PPID = "ppid";
        public static final String USERID = "userid";

    }
    /**
     * Omniture Custom tags
     */
    public class PageData{
        public static final String PAGEURL = "pageurl";
        public static final String PAGENAME = "pagename";
        /**
         * All lowercase "contenttype", unlike the outer CONTENTTYPE ("contentType"), so the two
         * are not interchangeable.
         */
        public static final String CONTENTTYPE = "contenttype";
        public static final String HIERARCHY = "hier";
        public static final String AUTHOR = "author";
        public static final String TITLE = "title";
        public static final String SECTION = "section";
        public static final String CONTENTLEVEL1 = "contentlevel1";
        public static final String CONTENTLEVEL2 = "contentlevel2";
        public static final String CONTENTLEVEL3 = "contentlevel3";
        public static final String SERVER = "server";
        public static final String SOURCE = "source";
        public static final String CATEGORIES = "categories";
        public static final String CONTENTID = "contentid";
        public static final String PUBDATE = "pubdate";
        public static final String SETBLOCKED = "setblocked";
    }

    /**
     * Peltato rundown
     */
    public class Rundown {
        /**
         * Most keys here carry a rundown prefix. TITLE_COLOR ("title-color") and TITLE_FONT_WEIGHT
         * ("titleFontWeight") do not.
         */
        public static final String SHOW_RUNDOWN = "showRundown";
        public static final String CONTENT_TYPE = "rundownContentType";
        /**
         * Shares a name with the enum's WEBLINK but not its value: this key is "rundownWebLink",
         * while that constant's feed name is "weblink".
         */
        public static final String WEBLINK = "rundownWebLink";
        public static final String TEXT = "rundownText";
        public static final String TITLE_COLOR = "title-color";
        public static final String TEXT_COLOR = "rundownText-color";
        public static final String TITLE_FONT_WEIGHT = "titleFontWeight";
        public static final String TEXT_FONT_WEIGHT = "rundownTextFontWeight";
    }
}
