/*
 * Groups string constants for analytics. Data holds event and status words such as login, paywall,
 * payment and start, stop, completed and failed. Metrics holds key names, SubOptions lists the
 * steps of a payment flow, and DateFormats gives date patterns and a time zone. Every member is
 * static, so code reads values as ConstsMather.Data.LOGON and so on without an instance.
 */
package com.sollario.peltato.utilities;

public class ConstsMather
{
    /**
     * A compile-time constant, so javac inlines it into every class that reads it; branches
     * guarded by it never run while it is false, and changing it needs a rebuild of those readers.
     */
    public static final boolean isDebug = false;

    /**
     * Both Data and Metrics declare a REFERRER constant with different values, so references must
     * name the nested class to pick the intended one.
     */
    public static class Data
    {
        public static final String LOGON = "logon";
        public static final String PAYWALL = "paywall";
        public static final String SUBSCRIPTION = "subscription";
        public static final String REGISTRATION = "registration";
        public static final String START = "start";
        public static final String STOP = "stop";
        public static final String COMPLETED = "completed";
        public static final String FAILED = "failed";
        public static final String PAYMENT = "payment";
        /**
         * These three values use underscores between words, unlike the single-word values above
         * them.
         */
        public static final String SUBSOFFERED = "subscriptions_offered";
        public static final String SUBSCRIPTIONSELECETED = "subscription_selected";
        public static final String PAYMENTINFO = "payment_information";
        public static final String BLOCK = "block";
        public static final String REFERRER = "https://www.dailypaper.example/";
    }

    /**
     * Keys compare case-sensitively, and most here are camelCase while USERID's value is all
     * lowercase, so always use the constant rather than retyping the string.
     */
    public static class Metrics {
        public static final String PAGENAME = "pageName";
        public static final String PAGETITLE = "pageTitle";
        public static final String PAGETYPE = "pageType";
        public static final String SECTION = "section";
        public static final String HIERARCHY = "hierarchy";
        public static final String AUTHOR = "author";
        public static final String CATEGORY = "category";
        public static final String CATEGORIES = "categories";
        public static final String REFERRER = "referrer";
        public static final String TYPE = "type";
        /**
         * PREMIUM and PARAGRAPHCOUNT hold the same string, so a map keyed by these strings keeps
         * only one entry for both, the later put winning.
         */
        public static final String PREMIUM = "paragraphCount";
        public static final String WORDCOUNT = "wordCount";
        public static final String CHARACTERCOUNT = "characterCount";
        public static final String PARAGRAPHCOUNT = "paragraphCount";
        public static final String PAGENUMBER = "pageNumber";
        public static final String MEDIATYPE = "mediaType";
        public static final String USERID = "userid";
        public static final String EMAIL = "email";
        public static final String ZIPCODE = "zipCode";
        public static final String CMS = "cms";
        public static final String APPNAME = "appName";
        public static final String ACTION = "action";
        public static final String METERED = "metered";
        public static final String PAGEURL = "pageUrl";
        public static final String OFFERID = "offerId";
        public static final String OFFERNAME = "offerName";
        public static final String OFFERSINGLE = "offerSingle";
        public static final String OFFERMULTIPLE = "offersMultiple";
        public static final String PUBLICATIONNAME = "publicationName";
        public static final String ARTICLESOURCE = "articleSource";
        public static final String ARTICLETYPE = "articleType";
        public static final String ARTICLEPUBLISHTIME = "articlePublishTime";
        public static final String ARTICLEID = "articleId";
    }

    /**
     * ordinal() follows declaration order and name() returns these exact identifiers, so
     * reordering or renaming the constants changes any value derived from them.
     */
    public enum SubOptions
    {
        PaymentOptions, PaymentSelected, PaymentCompleted, PaymentFailed, PaymentScreen
    }

    public static class DateFormats
    {
        /**
         * Pattern gives year-month-day, a literal T from the quoted letter, then 24-hour time down
         * to seconds, with no zone offset and no milliseconds.
         */
        public static final String OUTPUT = "yyyy-MM-dd'T'HH:mm:ss";
        /**
         * A region-style time zone id; TimeZone.getTimeZone falls back to GMT, without any error,
         * for an id it does not recognise.
         */
        public static final String ZONE = "America/New_York";
        /**
         * Date-only pattern; a value parsed with it lands at midnight in the formatter's time
         * zone.
         */
        public static final String PUBLISHINPUT = "yyyy-MM-dd";
    }
}
