/*
 * Groups string constants in nested objects: Metrics holds field keys about pages, articles,
 * offers and users, Data holds flow and status words, and DateFormats holds date patterns and a
 * zone. All are compile-time constants, so callers inline their values.
 */
package com.sollario.peltato.utilities

object MatherConstants {

    /**
     * Values are matched as exact strings, so editing one changes every key built from it.
     */
    object Metrics {
        const val ACTION = "action"
        const val APPNAME = "appName"
        const val ARTICLEID = "articleId"
        const val ARTICLEPUBLISHTIME = "articlePublishTime"
        const val ARTICLESOURCE = "articleSource"
        const val ARTICLETYPE = "articleType"
        const val AUTHOR = "author"
        const val CATEGORY = "category"
        const val CATEGORIES = "categories"
        const val CHARACTERCOUNT = "characterCount"
        const val CMS = "cms"
        const val EMAIL = "email"
        const val HIERARCHY = "hierarchy"
        const val MEDIATYPE = "mediaType"
        const val METERED = "metered"
        const val OFFERID = "offerId"
        const val OFFERMULTIPLE = "offersMultiple"
        const val OFFERNAME = "offerName"
        const val OFFERSINGLE = "offerSingle"
        const val PAGETITLE = "pageTitle"
        const val PAGEURL = "pageUrl"
        const val PAGENAME = "pageName"
        const val PAGENUMBER = "pageNumber"
        const val PAGETYPE = "pageType"
        const val PARAGRAPHCOUNT = "paragraphCount"
        const val PREMIUM = "paragraphCount"
        const val PUBLICATIONNAME = "publicationName"
        const val REFERRER = "referrer"
        const val SECTION = "section"
        const val TYPE = "type"
        const val USERID = "userid"
        const val WORDCOUNT = "wordCount"
        const val ZIPCODE = "zipCode"
    }

    /**
     * Flow names such as logon, payment and registration, plus status words start, completed and
     * failed.
     */
    object Data {
        const val LOGON = "logon"
        const val SUBSCRIPTION = "subscription"
        const val SUBSOFFERED = "subscriptions_offered"
        const val SUBSCRIPTIONSELECETED = "subscription_selected"
        const val PAYMENT = "payment"
        const val PAYMENTINFO = "payment_information"
        const val REGISTRATION = "registration"
        const val FAILED = "failed"
        const val COMPLETED = "completed"
        const val START = "start"
        const val REFERRER = "https://www.publisher.example/"
        const val PAYWALL = "paywall"
        const val BLOCK = "block"
        const val STOP = "stop"

    }

    /**
     * PUBLISHINPUT reads year-month-day only; OUTPUT adds a literal T and 24-hour time but no
     * offset, so the zone is never written into the text.
     */
    object DateFormats {
        const val PUBLISHINPUT = "yyyy-MM-dd"
        const val OUTPUT = "yyyy-MM-dd'T'HH:mm:ss"
        const val ZONE = "America/New_York"
    }
}
