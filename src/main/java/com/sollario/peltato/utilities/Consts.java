/*
 * Collects the fixed values that other code shares: string keys, integer request codes, one long,
 * and an enum of origins, grouped into nested classes by area. Nothing here changes at run time
 * and nothing runs, because every field is static final and the classes have no methods. Each
 * String and primitive field is a compile-time constant, so the compiler copies its value into
 * each class that uses it. A change here only reaches those classes once they are recompiled. Keys
 * are matched by exact, case-sensitive spelling, so whatever writes under a constant and whatever
 * reads it must use the same spelling.
 */
package com.sollario.peltato.utilities;

/**
 * Holds no instance state, so creating an instance gives nothing. Members are reached through the
 * class name, for example Consts.FragmentHolder.POSITION.
 */
public class Consts {

    /**
     * Written as a long literal, so sums and differences with long values stay in long arithmetic
     * and cannot overflow an int.
     */
    public static final long FEED_TTL = 300000L;
    /**
     * Its value "feeddownloadtime" differs from DownloadTags.DOWNLOAD_TIME ("downloadTime"), so
     * the two constants name different keys and are not interchangeable.
     */
    public static final String DOWNLOADTIME = "feeddownloadtime";
    public static final String SECTIONDLTIME = "sectiondownloadtime";
    public static final String LAUNCHERDOWNLOADTIME = "launcherdownloadtime";

    public final static String WHATS_NEW = "whats_new";
    public final static String UNKNOWN = "unknown";
    public final static String DEFAULTUSERID = "UNKNOWN_USER";
    /**
     * Negative, so any bound check of the form value >= 0 rejects it. It can therefore be told
     * apart from every zero-based position or count.
     */
    public static final int NEGATIVE = -999;
    public static final String UNIVERSAL_SUB = "00000000-0000-0000-0000-000000000000";
    public static final String DISPLAY_THEME = "DisplayTheme";

    // Request and Result Identifiers
    public static final int REQUEST_CODE = 102;
    /**
     * Holds the same value, 102, as REQUEST_CODE. Comparing an incoming code against either gives
     * the same answer, and a switch cannot list both as separate case labels because duplicate
     * case constants do not compile.
     */
    public static final int REQUEST_RESULT = 102;
    /**
     * Apart from the 102 pair, every request and permission code in this block is distinct. A new
     * code should be checked against all of them so that it cannot be mistaken for an existing
     * one.
     */
    public static final int REQUEST_LOGIN = 1920;
    public static final int REQUEST_LOGIN_READER = 1921;
    public static final int REQUEST_MYTOWNS = 1918;
    public static final int REQUEST_READERSEARCH = 1899;
    public static final int REQUEST_NETWORK = 430;
    public static final int REQUEST_EATIN = 1891;
    public static final int REQUEST_MOREIN = 1198;
    public static final int REQUEST_ZONE = 1986;
    public static final int REQUEST_ARTICLE = 2001;
    public static final int REQUEST_READERHELP = 1809;
    public static final int REQUEST_ARCHIVE = 1987;
    public static final int REQUEST_PAGES = 1989;
    public static final int REQUEST_SETTINGS = 1991;
    public static final int REQUEST_SAVED = 1985;

    public static final int REQUEST_LOCATION = 1199;
    public static final int REQUEST_ONETRUST = 3000;

    /**
     * The permission codes 180 and 138 differ from each other and from every request code above.
     */
    public static final int REQUEST_PERMISSION = 180;
    public static final int PERMISSION_WEATHER = 138;

    //Origin from where the article is launched, e.g: from Save Tray, Web view, Search, stub view etc.
    public enum StubOrigin {
        /**
         * ordinal() follows declaration order, so inserting a constant before another shifts the
         * ordinals of all later constants. name() returns the exact spelling, so renaming a
         * constant changes that string. Adding at the end after FromVideos leaves existing
         * ordinals unchanged. The trailing comma is legal Java.
         */
        FromSaved,
        FromDeeplink,
        FromFollowed,
        Regular,
        Related,
        FromWebview,
        FromSearch,
        Reader,
        ReaderArticle,
        BreakingNews,
        FromPhotos,
        FromVideos,
    }

    /**
     * A non-static inner class is still allowed to declare static final fields when they are
     * constant variables. Callers therefore read Consts.AccessLevel.PURCHASED without any instance
     * of Consts or AccessLevel. The same holds for every nested class below.
     */
    public class AccessLevel {
        /**
         * A short key, "aLvl", paired with the three value strings beneath it. Those values are
         * all lower case, so a comparison against "Purchased" would not match.
         */
        public static final String TAGKEY = "aLvl";
        public static final String OTHER = "other";
        public static final String PURCHASED = "purchased";
        public static final String FREEUSER = "freeuser";
    }

    public class SectionOrigin {
        public static final String ORIGIN_STUB = "origin_stub";
    }

    public class FragmentTags {
        public static final String VIDEO_NOW_PLAYER = "fragvideonow";
        public static final String TV_FRONT_PLAYER = "fragtvfront";
        public static final String VIDEO = "fragvideo";
    }

    public class LoginTags {
        public static final String LOGINPAGE = "Login";
        public static final String SUBSCRIBEPAGE = "Subscribe";
        public static final String OPENINGPAGE = "OpeningPage";
    }


    /**
     * All values except ALERTS are wrapped in slashes, for example "/article/". Because of the
     * closing slash, a substring test for "/video/" does not match inside "/videodownload/".
     */
    public class ContentType {
        public static final String ARTICLE = "/article/";
        public static final String WEBPAGE = "/webpage/";
        public static final String INDIVIDUAL = "/individual/";
        public static final String WEBLINK = "/weblink/";
        public static final String PHOTO_GALLERY = "/photogallery/";
        public static final String VIDEO = "/video/";
        /**
         * The only entry here without slashes. A substring test for "alerts" therefore also
         * matches the word wherever it appears, not just as a whole path segment.
         */
        public static final String ALERTS = "alerts";
        public static final String SHARE_DEEP_LINK = "/share/";
        public static final String PHOTOLIST = "/photolist/";
        public static final String SECTIONFRONT = "/sectionfront/";
        public static final String VIDEO_DOWNLOAD = "/videodownload/";
    }

    /**
     * Keys for passing values between screens. A value stored under one key is found only by
     * reading with the same key, so the writer and reader must use the same constant.
     */
    public class FragmentHolder {
        public static final String FRAGMENT_CLASS = "loadThisFragment";
        public static final String FRAGMENT_TITLE = "fragmentTitle";
        public static final String STUBORIGIN = "stuborigin";
        public static final String FRAGMENT_BACK = "fragmentBack";
        public static final String WEBVIEW_URL = "webviewurl";
        public static final String WEBVIEW_WIDEVIEWPORT = "webviewwideviewport";
        public static final String POSITION = "stubposition";

        /**
         * Its value is upper case, unlike most keys in this class. Matching is case-sensitive, so
         * "activity_result" would be a different key.
         */
        public static final String ACTIVITY_RESULT = "ACTIVITY_RESULT";

        public static final String ARGS_TOOLBAROVERLAYED = "toolbaroverlayed";
        public static final String ARGS_HIDETOOLBAR = "hidetoolbar";
        public static final String ARGS_TRANSTHEME = "transparanttheme";
        public static final String ARGS_ROTATELOCKPHONE = "rotatelockphone";
        /**
         * Differs from KEY_IS_DEEPLINK, whose value is "DEEPLINK". A flag put under "isDeepLink"
         * is not seen by code that reads "DEEPLINK", and the reverse holds too.
         */
        public static final String ARGS_STUB = "stubModel";
        public static final String ARGS_ISDEEPLINK = "isDeepLink";
        public static final String ARGS_DIALOG_FRAGMENT = "isDialogFragment";

        public static final String ARGS_ADD_CONSENT_STRING = "addConsentString";

        //Media
        public static final String ISFRAGMENT = "liveplayerfrag";
        /**
         * The media keys from ISFRAGMENT to HASADVERTS share the prefix "liveplayer".
         * ISARCHIVEMODE, below them, does not.
         */
        public static final String AUTOPLAY = "liveplayerautoplay";
        public static final String STARTMUTED = "liveplayerstartmuted";
        public static final String ALLOWFULLSCREEN = "liveplayerallowfullscreen";
        public static final String SHOWADDITIONALCONTROLS = "liveplayershowadditionalControls";
        public static final String ISFULLSCREEN = "liveplayerisfullscreen";
        public static final String SHOWTHUMB = "liveplayershowthumb";
        public static final String SHOWTITLE = "liveplayershowtitle";
        public static final String HASADVERTS = "liveplayerhasadverts";
        public static final String ISARCHIVEMODE = "isarchivemode";

        public static final String ARGS_REMOVE_BACK_BUTTON_MARGIN = "removeBackButtonMargin";
        public static final String KEY_IS_DEEPLINK = "DEEPLINK";

        public static final String INTERACTIVITYDATA = "interactivitydata";
        public static final String ARTICLEOBJECT = "articleobject";

        //Fancy Animation
        public static final String ARGS_ANIMATIONNO = "animationNumber";

        public static final String READERARTICLELIST = "readerArticles";

        public static final String CONTENT_TYPE = "contenttype";
        public static final String MOREIN_CURRENTSECTION = "moreincurrentsection";
        public static final String MOREIN_SELECTION = "moreinselection";
        public static final String MOREIN_EATIN = "moreineatin";
        public static final String MOREIN_ADDCURRENT = "moreinaddcurrent";


        public static final String ARGS_EDITIONGUID = "editionguid";
        public static final String PARENTSECTION = "parentsection";

        public static final String ARGS_WEBVIEW_APPLY_CSS = "applyCustomCss";
        public static final String ARGS_FROM_ALERTS = "isFromAlerts";
        /**
         * These two values use capitalised words ("IsFromTVFront", "FromVerticalCardClicked"), so
         * lower-case spellings of them would be different keys.
         */
        public static final String VERTICAL_VIDEO_IS_CLICKED_IS_FROM_TV_FRONT = "IsFromTVFront";
        public static final String VERTICAL_VIDEO_IS_CLICKED_FROM_CARD = "FromVerticalCardClicked";
        public static final String ISGAMESTAB = "isGamesTab";


        /**
         * The three SP_ values are upper case with underscores, such as "CONTAINER_HASH", and only
         * match keys spelled exactly that way.
         */
        public static final String SP_CONTAINER_HASH = "CONTAINER_HASH";
        public static final String SP_SECTION_URL = "SECTION_URL";
        public static final String SP_CAMPAIGN_ID = "CAMPAIGN_ID";
        public static final String FROMSETTINGS = "fromsettings";

        public static final String ARGS_DIALOG_HEIGHT = "dialogHeight";
        public static final String ARGS_DIALOG_WIDTH = "dialogWidth";
        /**
         * The constant name is kept as it is spelled. What matters for matching is the value,
         * "dialogOrientationHeight".
         */
        public static final String ARGS_DIALOG_ORIHGHT = "dialogOrientationHeight";
        public static final String ARGS_OVERRIDE_ANIMATION = "overrideAnimation";

        public static final String ARGS_IS_DIALOG = "isDialog";
        public static final String VERTICAL_VIDEO_MODULES_SECTION_FRONT_TITLE = "SectionFrontTitle";
        public static final String VERTICAL_VIDEO_POSITION = "verticalVideoPosition";
        /**
         * Three different position keys exist: "stubposition" (POSITION), "verticalVideoPosition",
         * and this one, "Position". A value written under one is not found under the others.
         */
        public static final String VERTICAL_VIDEO_CLICKED_POSITION = "Position";
        public static final String FROM_VIDEO_NOW = "from-video-now";
        /**
         * Has the same value, "accessLevel", as UserPreferences.ACCESSLEVEL. Both constants
         * therefore address the same key in any store where both are used.
         */
        public static final String ARGS_ACCESS_LEVEL = "accessLevel";
        public static final String SHOW_METER = "showmeter";

    }

    /**
     * Keys for values returned from a finished screen to its caller. The caller must read with the
     * same constants that the returning code wrote with.
     */
    public class ActivityResult {
        public static final String ID = "identifier";
        /**
         * Matching uses the exact value "edigion". Another spelling of the word would not find an
         * entry written under this constant.
         */
        public static final String EDITION = "edigion";
        public static final String ARTICLE = "articleId";
        public static final String MODULE = "moduleId";
        public static final String OPENREADERARTICLESETTINGS = "openreaderarticlesettings";
        public static final String PARENT_CONTENT_TYPE = "parentContentType";
    }

    /**
     * Most values start with "dbid_". That prefix keeps them apart from same-named constants
     * elsewhere, for example PUSHALERTS here ("dbid_pushalerts") against DownloadTags.PUSHALERTS
     * ("nv4_pushalerts").
     */
    public class DataBaseId {
        public static final String MYTOWNS = "dbid_mytownslist";
        public static final String EDITIONSELECTED = "dbid_edition";
        public static final String EDITIONLIST = "dbid_editionlist";
        public static final String FUNBOOKEDITIONLIST = "dbid_funbookeditionlist";
        public static final String CLASSICLIST = "dbid_classiclist";
        public static final String RETURNARTICLEGUID = "dbid_returnarticleguid";
        public static final String ARTICLE = "dbid_article";
        public static final String FEEDMELIST = "dbid_feedmelist";
        public static final String NATIVOSELECTED = "dbid_nativoitem";
        public static final String SECTIONMODEL = "dbid_sectionmodel";
        public static final String IMAGE = "dbid_image";
        public static final String MYTOWNS_SELECTED = "dbid_mytowns_selected";
        public static final String IMAGEGALLERY = "dbid_imggallery";
        public static final String PAYWALLDATA = "dbid_paywalldata";
        /**
         * This entry and the next two drop the "dbid_" prefix ("isfrom_subsection",
         * "isfrom_moresubsection", "tag_paper_video"), as does EATINDESTINATION, which uses
         * hyphens.
         */
        public static final String isFromSubSection = "isfrom_subsection";
        public static final String isFromMoreSubSection = "isfrom_moresubsection";
        public static final String TAG_PAPER_MEDIA_OBJ_VIDEO = "tag_paper_video";
        /**
         * The word "pushalerts" also appears in DownloadTags, UrbanAirship and SaveIO. Each
         * version has a different full value, so the four do not collide as strings.
         */
        public static final String PUSHALERTS = "dbid_pushalerts";
        public static final String SAVEDEDITIONS = "dbid_savededitions";
        public static final String READERSECTIONS = "dbid_readersections";
        public static final String EATINDESTINATION = "eat-in-destination";
        public static final String NAVIGATIONCUSTOM = "dbid_customnavigationlist";
        public static final String TRACKINGDATA = "dbid_trackingdata";
        public static final String NAVIGATIONFRONT = "dbid_frontsectionlist";
        public static final String COLLAGEDATA = "dbid_collagedata";
        public static final String VIDEO = "dbid_video";
        public static final String SWAPPINGDATA = "dbid_swappingdata";
        public static final String SCREENSUI = "dbid_screensUI";
        public static final String MEDIAFRONT_PHOTOS = "dbid_mediafront_photos";
        public static final String MEDIAFRONT_VIDEOS = "dbid_mediafront_videos";
    }

    /**
     * Tags for download requests. Every value from STUB to READERADVERTS starts with "nv4_".
     */
    public class DownloadTags {
        public static final String STUB = "nv4_stub";
        public static final String PROFILE = "nv4_profile";
        public static final String EDITIONLIST = "nv4_editionlist";
        public static final String EDITIONCOVER = "nv4_editioncover";
        public static final String SECTIONS = "nv4_sections";
        public static final String NAVIGATION = "nv4_navigation";
        public static final String LAUNCHER = "nv4_launcher";
        public static final String DEEPLINK = "nv4_deeplink";
        public static final String LOGIN = "nv4_login";
        public static final String REGISTER = "nv4_register";
        public static final String MYTOWNSEARCH = "nv4_mytownsearch";
        public static final String SPORTSLINK = "nv4_sportslink";
        public static final String WEATHERFORECAST = "nv4_weatherforecast";
        public static final String BACKGROUNDSECTIONS = "nv4_backgroundsections";
        public static final String PUSHALERTS = "nv4_pushalerts";
        public static final String INDIVIDUALSTUB = "nv4_individualstub";
        public static final String READERFEEDME = "nv4_readerfeedme";
        public static final String READERSECTIONS = "nv4_readersections";
        public static final String READERARTICLES = "nv4_readerarticles";
        public static final String READERZONES = "nv4_readerzones";
        public static final String READERSEARCH = "nv4_readersearch";
        public static final String READERCLASSIC = "nv4_readerclassic";
        public static final String READERADVERTS = "nv4_readeradverts";

        /**
         * These last three values have no "nv4_" prefix, and DOWNLOAD_TIME ("downloadTime") is a
         * different string from the top-level DOWNLOADTIME ("feeddownloadtime").
         */
        public static final String DOWNLOAD_FROM_CACHE_CHECK = "downloadedFromFeed";
        public static final String DOWNLOAD_TIME = "downloadTime";

        public static final String LAST_DOWNLOADED_FEED = "feedLastDownloaded";

    }

    /**
     * The UACC_ values are case-sensitive labels. Comparing a label with equals only succeeds on
     * the exact capitalisation, such as "GooglePlay".
     */
    public class UrbanAirship {
        public static final String UACC_KINDLE = "Kindle";
        public static final String UACC_GOOGLE = "GooglePlay";
        public static final String UACC_FREETRIAL = "FreeTrial";
        public static final String UACC_PREMIUM1 = "Premium1";
        public static final String UACC_COMP = "Comp";
        public static final String UACC_VERSION6 = "version6";
        /**
         * The name says FREE but the value is "Metered". Comparisons use the value, so code
         * looking for "Free" would not match this entry.
         */
        public static final String UACC_FREE = "Metered";
        public static final String UACC_DIGITAL = "Digital";

        public static final String PUSHALERTS = "pushalerts";
    }

    /**
     * Values mix hyphens and underscores ("current-location" and "updated_location"), so each must
     * be copied exactly rather than rebuilt from a pattern.
     */
    public class LocationTags {
        public static final String CURRENTLOCATION = "current-location";
        public static final String UPDATEDLOCATION = "updated_location";
        public static final String FORECASTFRAGMENT = "forecasefragment-tag";
        public static final String MAPFRAGMENT = "fragmentmap-tag";
        public static final String UPDATED_SAVEDLIST = "updated_savedlist";
    }

    /**
     * The layer keys are plain strings, and most use hyphens. "starred_overlays" and
     * "current_raster-layer" contain underscores.
     */
    public class WeatherMapLayers {
        public static final String RASTERLAYER = "raster-layer";
        public static final String STARRED_OVERLAYS = "starred_overlays";
        public static final String CURRENT_RASTER = "current_raster-layer";
        public static final String GEOALERT = "geo-alert";
        public static final String GEOLAYER = "geo-layer";
        public static final String GEOOVERLAYSTODISPLAY = "geo-overlays";
    }

    /**
     * "photos" and "videos" are plain words. The DataBaseId entries MEDIAFRONT_PHOTOS and
     * MEDIAFRONT_VIDEOS add a prefix, so they are different keys.
     */
    public class MediaFrontTags {
        public static final String PHOTO = "photos";
        public static final String VIDEO = "videos";
    }

    /**
     * Most values are lower case, but "NewsBox", "ReviewBox", "bylineBox" and "liveVideo" are
     * camel case. Matching "newsbox" against NEWSBOX with equals gives false, so incoming type
     * strings must match this case exactly.
     */
    public class ArticleBodyTypes {
        /**
         * Has the same value, "ad", as SectionFrontModules.ADVERT_AD. A test for "ad" succeeds
         * against either constant.
         */
        public static final String AD = "ad";
        public static final String TWEET = "tweet";
        public static final String POLL = "poll";
        public static final String NEWSBOX = "NewsBox";
        public static final String REVIEWBOX = "ReviewBox";
        public static final String BYLINEBOX = "bylineBox";
        public static final String COLLAGE = "collage";
        public static final String IMAGEGALLERY = "imagegallery";
        public static final String SIGNUPWIDGET = "signup-widget";
        public static final String WEBLINK = "weblink";
        public static final String IMAGE = "image";
        public static final String PHOTOGALLERY = "photogallery";
        public static final String PHOTOLIST = "photolist";
        public static final String VIDEOARTICLE = "video_article";
        public static final String HTML = "html";
        public static final String SUBHEAD = "subhead";
        public static final String SUBHEADBIG = "subhead-big";
        public static final String VIDEO = "video";
        public static final String LIVEVIDEO = "liveVideo" ;
        public static final String TEXT = "text";
        public static final String ANIMATION = "animation";
        public static final String ARTICLE = "article";
        public static final String AUDIO = "audio";
    }

    /**
     * Module type names, mostly lower case and joined by hyphens. Matching with equals tells them
     * apart. A prefix test would not, as the examples below show.
     */
    public class SectionFrontModules {
        public static final String TODAYS_PAPER = "todays-paper";
        public static final String PUZZLEPROMO = "puzzle-promo";
        public static final String HEADLINE_LIST = "headlines-list";
        public static final String FEATUREDCONTENT = "featured-content";
        public static final String STORIES = "stories";
        public static final String REVIEWS = "reviews";
        public static final String POPULARTOPICS = "popular-topics";
        /**
         * "big-box" is a prefix of BIGBOXTV ("big-box-tv"). startsWith("big-box") is true for
         * both, so only equals separates them.
         */
        public static final String BIGBOX = "big-box";
        public static final String WEBVIEW_STANDERED = "webview-module";
        public static final String SPECIAL = "special-report";
        public static final String COVERIMAGE = "cover-image";
        public static final String TIPSPROMO = "tips-promo";
        public static final String VIDEO = "video-module";
        public static final String SIGNUPWIDGET = "widget-container";
        public static final String CUSTOMPROMO = "custom-promo";
        public static final String INSTAGRAM = "instagram";
        public static final String VIDEOSERIES = "video-series";
        public static final String TOPSTORIES = "top-stories";
        public static final String MORESTORIES = "more-stories";
        public static final String OPINIONS = "opinion-module";
        public static final String SEASONALLIST = "seasonal-list";
        public static final String MORESTORIESTOPSTORIES = "more-top-stories-module";
        public static final String FEEDMESTORIES = "feed-me-stories";
        /**
         * This value and INVESTIGATIONS differ only in the final "s". startsWith("investigation")
         * matches both, while equals matches exactly one.
         */
        public static final String INVESTIGATION = "investigation";
        public static final String INVESTIGATIONS = "investigations";
        public static final String BASIC = "basic-module";
        public static final String MOSAICS = "mosaic-module";
        public static final String CARDS = "cards-module";
        public static final String ALEXAPROMO = "alexa-promo";
        public static final String BIGBOXTV = "big-box-tv";
        public static final String PELTATO_TV = "peltato-tv";
        public static final String VERTICALVIDEOMODULE = "vertical-video-list";
        public static final String VERTICALVIDEO = "vertical-video";
        public static final String FEEDME = "feedme-module";
        public static final String FEEDMEMORESTORIES = "more-feed-me-stories";
        public static final String VIDEOLIST = "video-list";
        public static final String SPONSOR = "sponsor-module";
        public static final String ADVERT_AD = "ad";
        public static final String HERO_MODULE = "hero-module";
        public static final String TOPSTORIES_CONT = "top-stories-continued";
        public static final String FEEDMETITLE = "feedme-title";
        public static final String BREAKINGVIDEOMODULEHEADER = "breaking-video-module-top";
        public static final String VIDEONOW = "video-now";
        public static final String FEEDMEVIDEOS = "feedme-video-module";
        public static final String BREAKINGVIDEOMODULE = "breaking-video-module";
    }

    public class MyTown {
        public static final String MTMODIFIED = "mytownsmodified";
        public static final String EDIT_TOWNS = "editTowns";
        public static final String CALLOUT_LABEL = "calloutLabel";
        public static final String CALLOUT_HEADER = "calloutHeader";
        /**
         * A single underscore. It has no special meaning in a regular expression, so String.split
         * with it splits on literal underscores. For example, "a_b" gives "a" and "b".
         */
        public static final String CALL_LABEL_SEPARATOR = "_";
    }

    /**
     * Every entry ends in ".bodge" except EDITION_CONVERSION. The values are fixed, so renaming
     * one points at a different name, and whatever was stored under the old name is no longer
     * found.
     */
    public class SaveIO {
        public static final String USER_FILENAME_MAP = "userFilenameMap.bodge";

        public static final String BOOKMARKED = "nv_bookmarked.bodge";
        public static final String DOWNLOADS = "nv_downloads.bodge";
        public static final String CUSTOMMYTOWN = "nv4_custommytown.bodge";
        public static final String CUSTOMNAVIGATION = "nv4_customnavigation.bodge";
        public static final String EDITIONCOVERLIST = "nv4_editioncoverlist.bodge";
        public static final String PUSHALERTS = "nv4_pushalerts.bodge";
        /**
         * The only entry without the ".bodge" ending; it ends in an underscore instead. Text
         * joined after it is separated by "_", so "x" gives "editionConversion_x".
         */
        public static final String EDITION_CONVERSION = "editionConversion_";

        public static final String SAVED_ITEMS_ARTICLES = "savedArticleItems.bodge";
        public static final String SAVED_ITEMS_PHOTOS = "savedPhotoItems.bodge";
        public static final String SAVED_ITEMS_VIDEOS = "savedVideoItems.bodge";
        public static final String FREECREDIT_REPOSITORY = "freeCreditRepository.bodge";
        public static final String FREECREDIT_MONTH = "freeCreditMonth.bodge";


    }

    public class CardNavigation {
        public static final String MORE_ON_THIS_TOPIC_ARTICLE = "MORE_ON_THIS_TOPIC_ARTICLE";
    }

    public class Bookmark {
        public static final String ARTICLESTUBS = "articleStubs";
        public static final String PHOTOSTUBS = "photoStubs";
        public static final String VIDEOSTUBS = "videoStubs";
    }

    public class UUAlerts {
        public static final String SEENFAMESSAGE = "seenFollowingAlertsMessage";
        public static final String OPENMANAGERVIEW = "openAlertsInManagerView";

    }

    public class BannerAlerts {
        public static final String DISMISSEDALERTS = "dismissed_alerts";
    }

    /**
     * Both nested groups sit two levels deep and are reached as Consts.OneTrust.GroupId.NAME or
     * Consts.OneTrust.SDKId.NAME.
     */
    public class OneTrust {
        /**
         * Five fixed identifiers that run in sequence from "C0001" to "C0005". They are compared
         * as exact strings, so the leading zeros are part of the value.
         */
        public class GroupId {
            public static final String STRICTLY_NECESSARY_COOKIES = "C0001";
            public static final String PERFORMANCE_COOKIES = "C0002";
            public static final String FUNCTIONAL_COOKIES = "C0003";
            public static final String TARGETING_COOKIES = "C0004";
            public static final String SOCIAL_MEDIA_COOKIES = "C0005";
        }

        /**
         * Each value is a fixed string in UUID layout. Nothing here parses or checks it, so code
         * can only compare it whole, and the field name is what tells the entries apart.
         */
        public class SDKId {
            public static final String PSREACHABILITY = "c78062bb-0865-4b4b-a4fd-6419f8260886";
            public static final String PSURLCONNECTION = "d72b367e-5a81-480f-89ae-d5808c3c2fe6";
            public static final String PSRNCACHE = "9f71a148-c8ac-46f6-b32d-98ef4afac48e";

            public static final String CRASHLYTICS = "03909859-093b-433d-a2b9-177d60527b44";

            public static final String FIREBASE_IID = "0d28996d-9c63-4c55-b739-904c0af02976";
            public static final String FIREBASE_CORE = "b67e197c-23bb-4286-8cf5-ff821bf9c43b";
            public static final String FCM = "4f3e0acd-7a99-40e1-9777-d6d619ebb25b";
            public static final String FIREBASE_ANALYTICS = "6ec6926f-e85e-4b41-b102-6bb37ed508d6";
            public static final String ADOBE_ANALYTICS = "39a463bb-d957-4065-8915-ef940b5f759a";
            public static final String FIREBASE_ANALYTICS_IMPL = "0e6f75b3-8b04-49ce-85eb-ed74b99f46d3";

            public static final String URBANAIRSHIP_CORE = "b37bace1-95b6-4f2e-92ba-a80e05ca7667";
            public static final String URBANAIRSHIP_FCM = "00c9cae6-66b9-4120-9194-3cf60a52b455";

            public static final String GPLAY_SERVICES_ADS = "adfb1011-ce94-490c-b70c-e2709f5c4a13";
            public static final String GPLAY_SERVICES_MAPS = "34568d18-ba09-48ed-acc5-4c5328c62e43";
            public static final String GPLAY_SERVICES_LOCATION = "caa1a1d5-9721-471e-808f-acdf47212573";

            public static final String WSISDK = "b3b156ad-a3e6-4787-8f35-5b625a9681b4";
            public static final String GOOGLE_BILLING = "50884442-66ba-442f-a1cc-d5626ba41de4";

            public static final String DAGGER = "7d8c2ef0-a431-46df-8a14-d451a8843611";
            public static final String GSON = "0c6e689c-0f84-45fb-abf5-76bb1061b3ec";
            public static final String GSON_STREAM = "f5e98591-b422-49bf-8696-42453e86a7b6";
            public static final String VOLLAEY = "71331518-6a8a-4e49-8fb0-8aa60b10f001";
            public static final String EXOPLAYER_CORE = "ccc81f41-0e00-4aaa-80b8-7ad548fc117a";
            public static final String EXOPLAYER_HLS = "da27ace7-403e-496a-8b23-d1f08b4fe8a4";
            public static final String EXOPLAYER_DASH = "76c4a00a-3e4e-4271-89ac-6f037044cbc1";
            public static final String OK_HTTP = "949ac175-df65-494c-bb96-4158f60175e6";
            public static final String NATIVO = "15f6d88d-3a2d-48e6-a08b-93d463c050ad";
            public static final String PSRPDFVIEW = "7f323756-776f-49a5-9acf-eb45475c24b8";
            public static final String PSRREADER = "c2c89e89-58a9-44be-a36b-22f6ff57cdcd";
            public static final String PSRSCROLLER = "446d131c-d91a-40b2-bf75-7f28b239c734";
            public static final String PSRZOOM_VIEW = "8647d80a-aeae-4255-a917-3eeab7ec24b6";
            public static final String PSDEVICE_HARDWARE = "b6885ecf-c3d7-4bf3-9a8e-dcf918754dd3";
            public static final String GSON_ANNOTATIONS = "b82ab49b-0954-4b71-8db1-7ee5aef5c7fe";
            public static final String GSON_REFLECT = "e8ebddea-4d9e-4dda-8f60-4accd0718103";
        }
    }

    public class VideoConst {
        public static final String IS_FROM_SECTION_FRONT = "is_from_section_front";
        public static final String SAVED_VIDEO_TV = "tv_video";

        public static final String SHARE_LINK_FROM_SECTION_FRONT = "shareLink_from_section_front";
        public static final String SHARE_LINK_FROM_ARTICLE_VIDEO = "shareLink_from_article_video";

        public static final String PAGEDATA_FROM_SECTION_FRONT_VIDEO = "pageData_from_section_front_video";
        public static final String PAGEDATA_FROM_ARTICLE_VIDEO = "pageData_from_article_video";

        public static final String PARENT_VIDEO_TITLE = "parent_video_title";
        public static final String FROM_VIDEO_SERIES_MODULE = "clicked_on_video_series_module";
        public static final String MORE_INFO_BTN_CLICKED = "more_info_btn_clicked";

    }

    public class EditionsToolbarMenu {
        public static final String ITEM_ARCHIVE = "ARCHIVE";
        public static final String ITEM_SECTIONS = "SECTIONS";
        public static final String ITEM_MENU = "MENU";
        public static final String ITEM_CLOSE = "CLOSE";
    }


    /*
    *
    * Brightcove Media Metrics
    * */
    public class BrightCoveMediaMetrics{
        /**
         * A fixed string, not read from any library at run time. It only changes when edited here.
         */
        public static final String BRIGHTCOVE_VERSION_NAME = "10.0.0";
        public static final String BRIGHTCOVE_PLAYER = "exoplayer2";
    }

    public class Omniture{
        public static final String SECTION_PARENT_OMNITURE = "section_parent_omniture";
        public static final String PARENT_OMNITURE = "parent_omniture";
    }

    /**
     * ANNUAL and MONTHLY are plain identifiers. The two KINDLE entries use a dotted form that
     * starts with this app's package name.
     */
    public class SubscriptionID {
        public static final String ANNUAL = "annual_subscription_revision";
        public static final String MONTHLY = "monthly_subscription_revision";
        public static final String KINDLEANNUAL = "com.sollario.peltato.subscription.annually";
        public static final String KINDLEMONTHLY = "com.sollario.peltato.subscription.monthly";
    }

    /**
     * Entries are ordered alphabetically by constant name, from ACCESSLEVEL to ZIPCODE. Putting a
     * new entry in its place keeps that order. Renaming a constant leaves its key unchanged, but
     * changing a value changes the key used for lookups.
     */
    public class UserPreferences {
        /**
         * Its value, "accessLevel", is the same as FragmentHolder.ARGS_ACCESS_LEVEL.
         */
        public static final String ACCESSLEVEL = "accessLevel";
        public static final String ARTICLE_FIRSTTIMEBANNER = "readerarticlefirstime";
        public static final String ARTICLE_WELCOME_BANNER = "reader_articlewelcome_change";
        public static final String CCENABLED = "videoccenabled";
        public static final String CITY = "city";
        public static final String DONEFEEDCLEANUP = "done_cleanup";
        public static final String EMAIL = "emailAddress";
        public static final String EMAIL_FACE_ID_AUTH = "emailAddressFaceId";
        public static final String INJECTUSER = "injectUser";
        public static final String ISSUBSCRIBER = "isSubscriber";
        public static final String IS_FACE_ID_ENABLED = "isFaceIdAuthEnabled";
        public static final String LASTLOGINTIME = "lastLoginTime";
        public static final String LOGIN_DATA_FACE_ID_AUTH = "loginDataForFaceAuth";
        public static final String OLDBOOKMARKCHECKER = "oldbmchecker";
        public static final String OLDEDITIONCHECKER = "oldedchecker";
        public static final String PASSWORD = "password";
        public static final String PASSWORD_FACE_ID_AUTH = "passwordFaceId";
        public static final String PPID = "ppid";
        public static final String RATING_DONTSHOW = "rating_dontshow";
        public static final String RATING_FRESH = "rating_fresh";
        public static final String RATING_SECONDTIME = "rating_secondtime";
        /**
         * The name mentions swipes, but the key is the value "rating_article_count". Lookups use
         * that value, whatever the field is called.
         */
        public static final String RATING_SWIPECOUNT = "rating_article_count";
        public static final String READER_ARTICLE_FONT_SIZE = "reader_font_size";
        public static final String RETURN_ARTICLE_CHANGE = "reader_articlereturn_change";
        public static final String RETURN_ARTICLE_CHANGED_PREF_KEY = "return_reader_article_changed";
        public static final String RETURN_OPTION_BANNER = "reader_returnoptionbanner";
        public static final String SEEN_WHATS_NEW = "seenwhatsnew";
        public static final String SETTING_BACKGROUND_TIME = "settingsbackgroundtime";
        public static final String SUBSCRIPTION_ID = "SubscriptionID";
        public static final String TEXTRESIZE_SLIDERVALUE = "textSizeSliderValue";
        public static final String TEXTRESIZE_VALUE = "textSizeValue";
        public static final String USERID = "userid";
        public static final String WHATS_NEW_VERSION = "whatsnewversion";
        public static final String ZIPCODE = "zipCode";
    }

}
