/*
 * Collects string constants for analytics tracking: action names and argument keys at the top
 * level, metric key names, video download event names, and two inner classes holding values.
 * Values and VideoValues are declared as non-static inner classes, but since their fields are
 * compile-time constants they are still read as ConstsOmniture.Values.X with no outer instance.
 * Nothing here holds state, so the class only supplies shared spellings.
 */
package com.sollario.peltato.utilities;

public class ConstsOmniture
{
    //ACTIONS
    public static final String SETBLOCKED = "setBlocked";

    /**
     * ARGS_ constants often differ from their own names, as in ARGS_NEWSLETTER_SIGNUP holding
     * nlSignup and ARGS_SUBS_START holding deviceSubStart, so search the code by constant name
     * rather than by string.
     */
    public static final String ARGS_SHARE_TYPE = "shareType";
    public static final String ARGS_SOCIAL_MEDIA = "socialMedia";
    public static final String ARGS_PHOTOVIEW = "photoview";
    public static final String ARGS_LOGIN = "login";
    public static final String ARGS_LOGINFAIL = "loginFail";
    public static final String ARGS_NEWSLETTER_SIGNUP = "nlSignup";
    public static final String ARGS_SUBS_START = "deviceSubStart";
    public static final String ARGS_SUBS_END = "deviceSubEnd";
    public static final String ARGS_SEARCH = "search";
    public static final String ARGS_SEARCH_TERM = "searchTerms";
    public static final String ARGS_WEB_LINK = "webLinkClick";
    /**
     * Holds a phrase with a space, unlike the camelCase keys around it.
     */
    public static final String ARGS_PAPER_TITLEBASE = "dailypaper e-edition";
    public static final String ARGS_PAPER_SECTION_NAME = "eEditionSectionName";
    public static final String ARGS_PAPER_PUBLICATION = "eEditionPublication";
    public static final String ARGS_PAPER_EDITION_DAY = "eEditionDay";
    public static final String ARGS_PAPER_EDITION_DATE = "eEditionDate";
    /**
     * The three eEdition keys here share an eEdition prefix; ARGS_PAPER_BEYOND_FIRST is a separate
     * key from the page number key.
     */
    public static final String ARGS_PAPER_EDITION_PAGE_NUM = "eEditionPageNumber";
    public static final String ARGS_PAPER_BEYOND_FIRST = "eEditionBeyondFirstPage";
    public static final String ARGS_CONTENT_PHOTO_NUM = "contentPhotoNum";
    public static final String ARGS_AUDIO_START = "audioStart";
    public static final String ARGS_AUDIO_END = "audioEnd";
    /**
     * The ARGS_ISEND constants hold ugc-prefixed strings, so their names and values do not match.
     */
    public static final String ARGS_ISEND = "ugc";
    public static final String ARGS_ISEND_TYPE = "ugcType";
    public static final String ARGS_ISEND_TITLE = "ugcTitle";
    public static final String ARGS_TRAFFIC_CAM_VIEW = "trafficCamView";
    public static final String ARGS_TRAFFIC_CAM_ADDED = "trafficCamAdded";
    public static final String ARGS_TRAFFIC_CAM_REMOVED = "trafficCamRemoved";
    public static final String ARGS_TRAFFIC_INCIDENT = "trafficIncident";
    public static final String ARGS_WEATHER_SEARCH = "weatherSearch";
    public static final String ARGS_WEATHER_SAVE = "weatherSave";
    public static final String ARGS_WEATHER_HOME = "weatherHome";
    /**
     * These user keys are separate strings from the ConstsMather.Metrics user keys; for example
     * ARGS_USER_ID is userAccountId while Metrics.USERID is userid.
     */
    public static final String ARGS_USER_ACCESS = "userAccessLevel";
    public static final String ARGS_USER_ZIP = "userZip";
    public static final String ARGS_USER_ID = "userAccountId";

    //Audio Constants
    public static final String ACTION_NAME_TRACK_AUDIO = "trackAudio";
    /**
     * Written in snake_case, unlike its camelCase neighbours; the two VIDEO_MEDIA_VIEW_TYPE_
     * constants in Values share its name prefix.
     */
    public static final String VIDEO_MEDIA_VIEW_TYPE = "media_view_type";

    //METRICS
    public static final String DEVICE_ID = "deviceId";
    public static final String ACTIONNAME = "actionName";
    public static final String ACTIONSHOWN = "actionShown";
    public static final String SDKVERSION = "sdkVersion";
    /**
     * Same string as ConstsMather.Metrics.PAGENAME, so either constant produces the same key.
     */
    public static final String PAGENAME = "pageName";
    /**
     * All lowercase, while ConstsMather.Metrics.PAGEURL is pageUrl; since string keys compare
     * case-sensitively, the two are different keys.
     */
    public static final String PAGE_URL = "pageurl";
    public static final String BUNDLE_ID = "bundleId";
    public static final String IP_ADDRESS = "ipAddress";
    public static final String PUSHNOTIFICATIONS = "pushNotifications";
    public static final String CONTENT_SOURCE = "contentSource";
    public static final String CONTENT_REFERRER = "contentReferrer";
    public static final String CONTENT_TYPE = "contentType";
    public static final String CONTENT_DIRECTORY = "contentDirectory";
    public static final String CONTENT_LEVEL_1 = "contentLevel1";
    public static final String CONTENT_LEVEL_2 = "contentLevel2";
    public static final String CONTENT_LEVEL_3 = "contentLevel3";
    public static final String CONTENT_HIERARCHY = "contentHierarchy";
    public static final String CONTENT_AUTHOR = "contentAuthor";
    public static final String CONTENT_CATEGORIES = "contentCategories";
    public static final String CONTENT_VIEW = "contentView";
    public static final String CONTENT_TITLE = "contentTitle";
    public static final String CONTENT_ID = "contentId";
    public static final String CONTENT_PUBDATE = "contentPubDate";
    public static final String USER_AGENT = "userAgent";
    public static final String APPLINK = "appLink";
    public static final String APPLINKPAGE = "appLinkPage";
    public static final String MY_APP_NAME = "myAppName";
    public static final String METERLEVEL = "meterLevel";
    public static final String SERVER = "server";
    /**
     * These two values contain spaces, unlike the camelCase metric keys above them.
     */
    public static final String CONVERSATIONAME = "conversation name";
    public static final String ACTION_FEEDLOADSPEED = "feed load speed";

    //Video Download Options
    public static final String VIDEO_DOWNLOAD_ERROR = "video_download_error";
    /**
     * snake_case event names that share one prefix and differ only in their last word.
     */
    public static final String VIDEO_DOWNLOAD_COMPLETE = "video_download_complete";
    public static final String VIDEO_DOWNLOAD_REQUEST = "video_download_request";
    public static final String VIDEO_DOWNLOAD_CANCELLATION = "video_download_cancellation";

    /**
     * Values used within Metrics
     */
    public class Values
    {
        /**
         * Hierarchy segments are lowercase single words; HIERARCHY_ARCHIVES holds archive without
         * the s, so match by constant rather than by guessing the string.
         */
        public static final String HIERARCHY_BASE = "dailypaper";
        public static final String HIERARCHY_CLASSIC = "classic";
        public static final String HIERARCHY_SECTIONS = "sections";
        public static final String HIERARCHY_SAVED = "saved";
        public static final String HIERARCHY_ALERTS = "alerts";
        public static final String HIERARCHY_WEATHER = "weather";
        public static final String HIERARCHY_SEARCH = "search";
        public static final String HIERARCHY_ARCHIVES = "archive";
        public static final String HIERARCHY_TWITTER = "twitter";
        public static final String HIERARCHY_FACEBOOK = "facebook";
        public static final String HIERARCHY_FEED_ME = "feedme";
        public static final String HIERARCHY_ISEND = "isend";
        public static final String HIERARCHY_SERVICES = "services";
        public static final String HIERARCHY_SETTINGS = "settings";
        public static final String HIERARCHY_SUBSCRIBE = "subscribe";
        public static final String HIERARCHY_ARTICLEVIEW = "articleview";
        public static final String HIERARCHY_ZONES = "zones";

        /**
         * These repeat strings used elsewhere, as HIERARCHY_REGISTRATION equals SUBS_REGISTRATION
         * below and ConstsMather.Data.REGISTRATION.
         */
        public static final String HIERARCHY_REGISTRATION = "registration";
        public static final String HIERARCHY_LOGIN = "login";
        public static final String HIERARCHY_PAGES = "pages";

        /**
         * CONTENT_SOURCE_PAPER, CONTENT_VIEW_PAPER, both PAPER_CONTENT_LEVEL entries and
         * CONTENT_DIRECTORY_PAPER all hold one string, so they cannot be told apart once sent;
         * only CONTENT_TYPE_PAPER differs.
         */
        public static final String CONTENT_TYPE_PAPER = "paper";
        public static final String CONTENT_SOURCE_PAPER = "eedition";

        /**
         * Each CONTENT_SOURCE_ value equals its CONTENT_VIEW_ partner, so swapping the two in a
         * call leaves the output unchanged.
         */
        public static final String CONTENT_SOURCE_APP = "app";
        public static final String CONTENT_VIEW_APP = "app";
        public static final String CONTENT_SOURCE_STORYWINDOW = "story window";
        public static final String CONTENT_VIEW_STORYWINDOW = "story window";
        public static final String CONTENT_VIEW_PAPER = "eedition";
        public static final String CONTENT_REFERRER_DEEPLINK = "deeplink";
        public static final String CONTENT_REFERRER_ALERT = "alert";

        public static final String PAPER_CONTENT_LEVEL_1 = "eedition";
        public static final String PAPER_CONTENT_LEVEL_2 = "eedition";

        public static final String CONTENT_DIRECTORY_PAPER = "eedition";

        public static final String SUBSCRIPTION = "subscription";
        /**
         * These values contain spaces and differ from the top-level keys ARGS_SUBS_START and
         * ARGS_SUBS_END.
         */
        public static final String SUBS_START = "subscription start";
        public static final String SUBS_END = "subscription end";

        public static final String LOAD_TIME = "loadTime";

        /**
         * Store identifiers are lowercase with no separators.
         */
        public static final String SUBS_GOOGLE_PLAY = "googleplay";
        public static final String SUBS_KINDLE_STORE = "kindleappstore";
        public static final String SUBS_REGISTRATION = "registration";

        /**
         * A camelCase string held in Values, although most other entries here are lowercase words.
         */
        public static final String USERS_FREE_REMAINING_ARTICLE = "freeArticlesRemaining";
        public static final String TWITTER_FOLLOW = "follow";
        public static final String TWITTER_TWEET = "tweet";

        // Video MediaView Types
        public static final String VIDEO_MEDIA_VIEW_TYPE_HORIZONTAL = "horizontal";
        public static final String VIDEO_MEDIA_VIEW_TYPE_VERTICAL = "vertical";
    }

    public class VideoValues
    {
        /**
         * These repeat the strings of Values.CONTENT_SOURCE_APP, CONTENT_SOURCE_PAPER and
         * CONTENT_SOURCE_STORYWINDOW, so either set yields identical text.
         */
        public static final String CONTENTID_APP = "app";
        public static final String CONTENTID_EEDITION = "eedition";
        public static final String CONTENTID_ARTICLE = "story window";
        public static final String APP_NAME = "dailypaper android app";
        public static final String ADBREAKNAME = "pre-roll";
        /**
         * Chapter labels are numeric ranges whose neighbours share the end points 33 and 66, and
         * the last stops at 99, so code that maps a position to a label decides those edge values
         * itself.
         */
        public static final String CHAPTERONE = "0-33";
        public static final String CHAPTERTWO = "33-66";
        public static final String CHAPTERTHREE = "66-99";
    }
}
