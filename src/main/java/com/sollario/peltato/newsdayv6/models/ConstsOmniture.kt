/*
 * Groups string constants into three namespaces: the outer object, the nested Values object and
 * the nested VideoValues object, reached as ConstsOmniture.Values.X and
 * ConstsOmniture.VideoValues.X. There is no state, logic or call order; each entry is a const val,
 * so its string is inlined into the code that reads it, and a changed value reaches callers only
 * when they are recompiled. Several strings repeat across entries, so two constants can share one
 * value.
 */
package com.sollario.peltato.newsdayv6.models

object ConstsOmniture {


    const val USER_AGENT : String = "userAgent"
    /**
     * This string and ACTION_FEEDLOADSPEED contain spaces, unlike the camelCase strings around
     * them, so any code matching on them must keep the spaces exactly.
     */
    const val PAGENAME = "pageName"
    const val CONVERSATIONAME = "conversation name"
    const val APPLINK = "appLink"
    const val APPLINKPAGE = "appLinkPage"
    const val ACTIONNAME = "actionName"
    const val MY_APP_NAME = "myAppName"
    const val CONTENT_TITLE = "contentTitle"
    const val CONTENT_AUTHOR = "contentAuthor"
    const val CONTENT_REFERRER = "contentReferrer"
    const val CONTENT_ID = "contentId"
    const val CONTENT_SOURCE = "contentSource"
    const val CONTENT_DIRECTORY = "contentDirectory"
    const val CONTENT_VIEW = "contentView"
    const val CONTENT_TYPE = "contentType"
    const val CONTENT_CATEGORIES = "contentCategories"
    const val CONTENT_PUBDATE = "contentPubDate"
    const val CONTENT_HIERARCHY = "contentHierarchy"
    const val CONTENT_LEVEL_1 = "contentLevel1"
    const val CONTENT_LEVEL_2 = "contentLevel2"
    const val CONTENT_LEVEL_3 = "contentLevel3"
    const val ARGS_CONTENT_PHOTO_NUM = "contentPhotoNum"
    const val ARGS_AUDIO_START ="audioStart"
    const val ARGS_AUDIO_END = "audioEnd"
    const val IP_ADDRESS = "ipAddress"
    /**
     * The value is all lowercase, "pageurl", not camelCase like its neighbours; string comparison
     * is case-sensitive, so the case must be kept as written.
     */
    const val PAGE_URL ="pageurl"
    const val SDKVERSION = "sdkVersion"
    const val METERLEVEL = "meterLevel"
    const val SERVER = "server"
    const val BUNDLE_ID = "bundleId"
    const val DEVICE_ID = "deviceId"
    const val PUSHNOTIFICATIONS = "pushNotifications"
    const val ACTIONSHOWN = "actionShown"
    const val SETBLOCKED = "setBlocked"
    const val ACTION_FEEDLOADSPEED = "feed load speed"
    const val ACTION_NAME_TRACK_AUDIO = "trackAudio"

    // video download
    const val VIDEO_DOWNLOAD_REQUEST = "video_download_requested"
    /**
     * These download strings use snake_case, unlike the camelCase strings in the rest of the outer
     * object.
     */
    const val VIDEO_DOWNLOAD_COMPLETE = "video_download_complete"
    const val VIDEO_DOWNLOAD_ERROR = "video_download_error"
    const val VIDEO_DOWNLOAD_CANCELLATION = "video_download_cancellation"
    // video view
    const val VIDEO_MEDIA_VIEW_TYPE = "media_view_type"

    // User args
    const val ARGS_USER_ID = "userAccountId"
    const val ARGS_LOGIN = "login"
    const val ARGS_LOGINFAIL = "loginFail"
    const val ARGS_USER_ZIP = "userZip"
    const val ARGS_USER_ACCESS = "userAccessLevel"

    //etc
    const val ARGS_SEARCH = "search"
    const val ARGS_SOCIAL_MEDIA = "socialMedia"
    const val ARGS_SHARE_TYPE = "shareType"
    const val ARGS_WEB_LINK = "webLinkClick"
    const val ARGS_NEWSLETTER_SIGNUP = "nlSignup"
    const val ARGS_SEARCH_TERM = "searchTerms"
    /**
     * The string is "ugc"; ARGS_ISEND_TITLE and ARGS_ISEND_TYPE below extend it as "ugcTitle" and
     * "ugcType".
     */
    const val ARGS_ISEND = "ugc"

    const val ARGS_SUBS_START = "deviceSubStart"
    const val ARGS_SUBS_END = "deviceSubEnd"

    const val ARGS_TRAFFIC_CAM_VIEW = "trafficCamView"
    const val ARGS_TRAFFIC_CAM_ADDED = "trafficCamAdded"
    const val ARGS_TRAFFIC_CAM_REMOVED = "trafficCamRemoved"

    const val ARGS_TRAFFIC_INCIDENT = "trafficIncident"
    const val ARGS_WEATHER_SEARCH = "weatherSearch"
    const val ARGS_WEATHER_SAVE = "weatherSave"
    const val ARGS_WEATHER_HOME = "weatherHome"

    const val ARGS_PAPER_PUBLICATION = "eEditionPublication"
    const val ARGS_PAPER_EDITION_DATE = "eEditionDate"
    const val ARGS_PAPER_EDITION_PAGE_NUM = "eEditionPageNumber"
    const val ARGS_PAPER_EDITION_DAY = "eEditionDay"
    const val ARGS_PAPER_BEYOND_FIRST = "eEditionBeyondFirstPage"
    const val ARGS_PAPER_SECTION_NAME= "eEditionSectionName"
    /**
     * Unlike the camelCase strings around it, this value contains a space and reads as a title.
     */
    const val ARGS_PAPER_TITLEBASE = "peltato e-edition"
    const val ARGS_PHOTOVIEW = "photoview"
    const val ARGS_ISEND_TITLE = "ugcTitle"
    const val ARGS_ISEND_TYPE = "ugcType"

    object Values{

        const val USERS_FREE_REMAINING_ARTICLE = "freeArticlesRemaining"

        /**
         * CONTENT_DIRECTORY_PAPER, CONTENT_SOURCE_PAPER, CONTENT_VIEW_PAPER and both
         * PAPER_CONTENT_LEVEL constants all equal "eedition". Changing one leaves the others
         * unchanged, and they cannot be told apart by value.
         */
        const val CONTENT_DIRECTORY_PAPER = "eedition"
        const val CONTENT_SOURCE_PAPER="eedition"
        /**
         * The APP and STORYWINDOW source strings equal their CONTENT_VIEW counterparts, and "story
         * window" also equals VideoValues.CONTENTID_ARTICLE.
         */
        const val CONTENT_SOURCE_APP="app"
        const val CONTENT_SOURCE_STORYWINDOW ="story window"
        const val CONTENT_VIEW_PAPER = "eedition"
        const val CONTENT_VIEW_APP = "app"
        const val CONTENT_VIEW_STORYWINDOW  = "story window"
        const val CONTENT_REFERRER_ALERT = "alert"
        const val CONTENT_REFERRER_DEEPLINK = "deeplink"
        const val CONTENT_TYPE_PAPER="paper"
        const val PAPER_CONTENT_LEVEL_1="eedition"
        const val PAPER_CONTENT_LEVEL_2="eedition"

        /**
         * Some hierarchy strings repeat others: HIERARCHY_REGISTRATION equals SUBS_REGISTRATION,
         * HIERARCHY_LOGIN equals ARGS_LOGIN and HIERARCHY_SEARCH equals ARGS_SEARCH.
         */
        const val HIERARCHY_BASE="peltato"
        const val HIERARCHY_FACEBOOK="facebook"
        const val HIERARCHY_TWITTER="twitter"
        const val HIERARCHY_WEATHER="weather"
        const val HIERARCHY_FEED_ME = "feedme"
        const val HIERARCHY_REGISTRATION = "registration"
        const val HIERARCHY_LOGIN="login"
        const val HIERARCHY_ALERTS="alerts"
        const val HIERARCHY_SERVICES="services"
        const val HIERARCHY_SAVED="saved"
        const val HIERARCHY_SETTINGS="settings"
        /**
         * The name is plural, but the value is the singular "archive".
         */
        const val HIERARCHY_ARCHIVES="archive"
        const val HIERARCHY_SEARCH="search"
        const val HIERARCHY_ZONES="zones"
        const val HIERARCHY_SUBSCRIBE="subscribe"
        const val HIERARCHY_CLASSIC="classic"
        const val HIERARCHY_PAGES="pages"
        const val HIERARCHY_ARTICLEVIEW="articleview"
        const val HIERARCHY_ISEND="isend"
        const val HIERARCHY_SECTIONS="sections"

        const val LOAD_TIME="loadTime"
        const val TWITTER_FOLLOW="follow"
        const val TWITTER_TWEET="tweet"

        const val SUBSCRIPTION = "subscription"
        const val SUBS_REGISTRATION = "registration"
        const val SUBS_START = "subscription start"
        const val SUBS_END = "subscription end"
        /**
         * Both store strings are lowercase without spaces, while SUBS_START and SUBS_END contain
         * spaces.
         */
        const val SUBS_GOOGLE_PLAY = "googleplay"
        const val SUBS_KINDLE_STORE = "kindleappstore"

        // video view
        const val VIDEO_MEDIA_VIEW_TYPE_HORIZONTAL = "horizontal"
        /**
         * This is a value for the outer VIDEO_MEDIA_VIEW_TYPE string; its horizontal counterpart
         * sits directly above.
         */
        const val VIDEO_MEDIA_VIEW_TYPE_VERTICAL = "vertical"
    }





    /**
     * The three CONTENTID strings equal Values.CONTENT_SOURCE_STORYWINDOW, CONTENT_SOURCE_PAPER
     * and CONTENT_SOURCE_APP in that order, so the two sets stay in step only if both are edited.
     */
    object VideoValues{

        const val CONTENTID_ARTICLE ="story window"
        const val CONTENTID_EEDITION ="eedition"
        const val CONTENTID_APP ="app"
        const val APP_NAME = "peltato android app"
        const val ADBREAKNAME ="pre-roll"
        /**
         * The three chapter strings name adjoining ranges that share the bounds 33 and 66 and stop
         * at 99. Nothing here parses them; they are plain text.
         */
        const val CHAPTERONE = "0-33"
        const val CHAPTERTWO = "33-66"
        const val CHAPTERTHREE = "66-99"

    }
}
