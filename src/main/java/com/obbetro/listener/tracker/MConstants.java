/*
 * Holds the shared vocabulary of the tracker: two small enums for request method and scheme, plus
 * short string constants that serve as event codes and as keys for the parameters and context maps
 * a tracking payload is built from. MDevice uses the device, locale, screen and location keys here
 * as map keys when it gathers device data.
 */
package com.obbetro.listener.tracker;

public class MConstants {

  /**
   * The two request methods the tracker can choose between when sending data.
   */
  public enum HttpMethod {
    GET, POST
  }

  /**
   * Scheme choice, kept as an enum so callers pick one of the two values rather than passing a
   * string.
   */
  public enum RequestSecurity {
    HTTP, HTTPS
  }

  // event names
  public static final String EVENT_PAGE_VIEW = "pv";
  /**
   * Short codes that name the kind of event being sent; these are values rather than parameter
   * keys.
   */
  public static final String EVENT_PAGE_PING = "pp";
  public static final String EVENT_UNSTRUCTURED = "ue";
  public static final String EVENT_ACTION = "ev";
  public static final String EVENT_USERDB = "ud";
  // submission parameters
  public static final String PLATFORM = "p";
  /**
   * Keys that describe the submission itself: platform, event code, timestamp and a per-request
   * id.
   */
  public static final String EVENT = "e";
  public static final String TIMESTAMP = "dtm";
  public static final String TRAN_ID = "tid";
  // user parameters
  public static final String UID = "uid";
  /**
   * MDevice stores color depth, language, IP address and user agent under these keys in its
   * standard map.
   */
  public static final String COLOR_DEPTH = "cd";
  public static final String LANGUAGE = "lang";
  public static final String IP_ADDRESS = "ip";
  public static final String USERAGENT = "ua";
  public static final String MARKET = "mrk";
  public static final String PREMIUM = "prem";
  // website/application parameters
  public static final String RESOLUTION = "res";
  /**
   * MDevice writes RESOLUTION and VIEWPORT as "widthxheight" strings, for example "1080x1920".
   */
  public static final String APPID = "aid";
  public static final String NAMESPACE = "tna";
  public static final String VIEWPORT = "vp";
  public static final String CHARACTER_SET = "cs";
  // Event Specific
  public static final String PAGE_URL = "url";
  public static final String PAGE_TITLE = "page";
  public static final String PAGE_NUMBER = "pnum";
  public static final String PAGE_ID = "pid";
  public static final String PAGE_REFR = "refr";
  // article parameters
  public static final String ARTICLE_TYPE = "arttype";
  public static final String ARTICLE_SOURCE = "artsrc";
  public static final String ARTICLE_ID = "artid";
  public static final String ARTICLE_UPD_DATE = "artupt";
  public static final String ARTICLE_PUB_DATE = "artpubt";
  /**
   * Keys for per-article reading data, grouped with the article fields that come before them.
   */
  public static final String VISIT_COUNT = "vid";
  public static final String HIERARCHY = "hier";
  public static final String AUTHOR = "auth";
  public static final String SECTION = "sec";
  public static final String REFERENCE_NAV = "refnav";
  // media parameters
  public static final String MEDIA_TYPE = "mediat";
  public static final String PUBLICATION_NAME = "pubname";
  public static final String PAGE_TYPE = "ptype";

  public static final String CHAR_COUNT = "chrcnt";
  public static final String WORD_COUNT = "wrdcnt";
  public static final String PARAGRAPH_COUNT = "paracnt";
  public static final String SCROLL_PERCENT = "scrollp";
  public static final String PAGE_PING_EVENT_TYPE = "pp_ev";
  public static final String DUID = "duid";
  public static final String DUID_CREATED = "tofa";
  // context
  public static final String TIMEZONE = "tz";
  /**
   * The context, device and location keys come in pairs, a plain key and a second key for an
   * encoded form, so a sender can pick either form for the same data.
   */
  public static final String CONTEXT = "co";
  public static final String CONTEXT_ENCODED = "cx";
  public static final String DEVICE_INFO = "mo";
  public static final String DEVICE_INFO_ENCODED = "mx";
  public static final String DEVICE_LOCATION = "mlo";
  public static final String DEVICE_LOCATION_ENCODED = "mlx";
  public static final String DEVICE_PLATFORM_MOBILE = "mob";
  public static final String UNSTRUCTURED_NAME = "ue_na";
  public static final String UNSTRUCTURED = "ue_pr";
  public static final String UNSTRUCTURED_ENCODED = "ue_px";
  public static final String FEATURE_JAVA = "f_java";
  public static final String CARRIER = "carrier";
  public static final String METERED = "metered";
  // custom parameters
  public static final String TRACKER_VERSION = "tv";
  /**
   * Keys from here on are mostly long camel-case names used inside context maps rather than short
   * query keys.
   */
  public static final String CUSTOMER_ID = "cid";
  /**
   * MX_APP_NAME ("appName") and APP_NAME ("appname") differ only in case; MDevice stores the app
   * label under MX_APP_NAME.
   */
  public static final String MX_APP_NAME = "appName";
  public static final String MX_APP_VERSION = "appVersion";
  public static final String OS_TYPE = "osType";
  public static final String OS_VERSION = "osVersion";
  public static final String DEVICE_MODEL = "deviceModel";
  public static final String DEVICE_MANUFACTURER = "deviceManufacturer";
  /**
   * MDevice uses this group of keys for the values it reads from the last known device location.
   */
  public static final String LATITUDE = "latitude";
  public static final String LONGITUDE = "longitude";
  public static final String LATLONG_ACCURACY = "latitudeLongitudeAccuracy";
  public static final String ALTITUDE = "altitude";
  public static final String APP_NAME = "appname";
  public static final String ACTIVITY_NAME = "activityName";
  public static final String SPEED = "speed";
  public static final String BEARING = "bearing";

}
