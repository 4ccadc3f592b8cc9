/*
 * Holds the string constants that route names, action types, action events and navigation
 * arguments are compared against. NavigationManager matches an ActionEvent's type against
 * VIEW_TYPE and URL_TYPE, and its event against the screen constants, so incoming strings must
 * equal these values exactly. Because these are const vals, their values are inlined where they
 * are used, so a change here only takes effect in code compiled against it.
 */
package com.sollario.peltato.navigation

object NavigationRoutes {
    /**
     * Value of ActionEvent.type for actions that open a named screen. The screen itself comes from
     * the event string.
     */
    const val VIEW_TYPE = "view"
    /**
     * Value of ActionEvent.type for actions that open the "URI" param in the global web view.
     */
    const val URL_TYPE = "url"
    const val WEBLINK_TYPE = "weblink"
    const val POST_TYPE = "post"
    const val ARTICLE_VIEW_PARAM_CARD_TYPE = "cardType"
    const val ARTICLE_VIEW_PARAM_CARD_INDEX = "cardIndex"
    const val ARTICLE_VIEW_PARAM_CARD_ID = "cardId"
    const val ARTICLE_VIEW_PARAM_SECTION_ID = "sectionId"
    const val ARTICLE_VIEW_PARAM_INDIVIDUAL_ARTICLE = "individualArticle"
    // Top level nav host
    const val SECTION_FRONT_NAV_HOST = "sectionFrontHost"

    /**
     * Read Article
     */
    const val READ_ARTICLE_CLICKED_PATH = "readArticleView"

    /*
    * Native article view
    */
    const val LOAD_NATIVE_ARTICLE_VIEW = "nativeArticleView"

    // Reader navigation route
    const val READER_LOAD_ARTICLE = "readerArticle"
    const val READER_CLICKED_MEDIA_IMAGE = "readerArticleImageObject"
    const val READER_CLICKED_MEDIA_VIDEO = "readerArticleVideoObject"
    const val READER_CLICKED_URL = "readerArticleUrl"

    // Other
    const val LOGIN_VIEW = "Login"
    /**
     * Passed as viewType to navigateToLoginView when a user who is not logged in opens the paper.
     */
    const val LOGIN_VIEW_PAPER = "paperLogin"
    const val LOGIN_ONBOARDING_SCREEN = "loginOnBoardingNavigation"
    const val PAYWALL_LOGIN_BLOCKER_VIEW = "paywallBlockerScreen"
    const val METER_BLOCKER_VIEW_LOGIN = "meterBlockerLogin"

    // Account Screen
    const val ACCOUNT_SETTINGS = "account"

    // settings Route
    const val SCREEN_SETTINGS = "settings"
    const val SCREEN_TEXT_SETTINGS = "textSize"
    const val SCREEN_DISPLAY_SETTINGS = "displayTheme"
    const val SCREEN_MY_PROFILE_SETTINGS = "myProfile"
    /**
     * This is the "alerts" event. NavigationManager sends it to the alert screen on the
     * section-front controller.
     */
    const val SCREEN_NOTIFICATION_SETTINGS = "alerts"
    const val SCREEN_LOGIN_SETTINGS = "loginOrSubscribe"
    const val PRIVACY_OPTIONS_SETTINGS = "onetrust"

    // NavTO
    const val SCREEN_PAPER = "paper"
    /**
     * The bookmark event string is "saved", so incoming actions must use that exact value to reach
     * bookmarks.
     */
    const val SCREEN_BOOKMARK = "saved"
    const val SCREEN_TV = "tv"
    const val SCREEN_ALERTS = "tv"
    const val SCREEN_TV_SERIES = "tvSeries"
    const val SCREEN_SEARCH = "search"
    const val SCREEN_SEARCH_MY_TOWNS = "myTownsSearch"
    const val SCREEN_HEADLINES = "headlines"
    /**
     * NavigationManager opens the watchlist on the main controller with single-top and state
     * restore.
     */
    const val WATCHLIST = "watchlist"

    // BottomBar Types
    const val CONTENT_TYPE_RATE_APP = "ratePeltatoApp"
    const val CONTENT_TYPE_SHARE_APP = "sharePeltatoApp"
    const val CONTENT_TYPE_SEND_FEEDBACK = "sendFeedback"

    /*
    * Video Routing
    */
    const val VIDEO_PLAYER_FULL_SCREEN = "videoPlayerFullScreen"
    const val VIDEO_VIEW_WEB = "videoWeblink"
    const val VIDEO_CARD_DATA = "videoCardData"
    /**
     * Event that opens a content feed from the action's URI. NavigationManager pairs it with the
     * quick-link nav type.
     */
    const val CONTENT_FEED = "feed"
    /**
     * Nav types record how a content feed was reached. NavigationManager only uses the quick-link
     * value.
     */
    const val CONTENT_FEED_NAV_TYPE_BOTTOM_BAR = "bottomBar"
    const val CONTENT_FEED_NAV_TYPE_QUICK_LINK = "quickLink"
    const val VIDEO = "video"
    const val VIDEO_ARTICLE = "videoArticle"
    const val VIDEO_ARTICLE_MORE = "video_article"
    const val INLINE_PLAYER_ACTION_TYPE_VERTICAL = "inlinePlayerVertical"
    const val INLINE_PLAYER_ACTION_TYPE_HORIZONTAL = "inlinePlayerHorizontal"
    const val VIDEO_PLAYER_SWIPE_UP_FRONT_SCREEN = "videoPlayerSwipeUpFrontScreen"
    const val ARTICLE_VIDEO_PLAYER_FULL_SCREEN = "articleVideoPlayerFullScreen"

    /*
    * Article
    */
    const val ARTICLE = "article"

    /*
    * AudioPlayer Type
    */
    const val AUDIO_VIEW_LOGIN_TYPE = "audioLogin"
    const val AUDIO_VIEW_LOGIN_TYPE_FRONT = "audioLoginSectionFront"

    /*
    * Alerts Screen
    */

    const val ALERT_PAGE_ROUTE_PATH_ARG = "alertNavPath"
    const val ALERT_PAGE_ROUTE_PATH_VALUE = "FromBottomBarTab"

    /*
        * EAT and Drink Things to do
        */
    const val EAT_IN_DESTINATIONS = "eatInDestinations"

}
