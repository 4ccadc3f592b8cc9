/*
 * Collects a snapshot of the device, app, locale and, if asked, location into three maps: standard
 * pairs such as timezone, language and screen resolution; mobile pairs such as OS, model, vendor,
 * app name, version and carrier; and geolocation pairs taken from the last known location. The
 * constructor fills all three maps, and setContextualParams can be called again to refresh the
 * screen, location and carrier values. The getters return the live maps, so any later setter call
 * shows up in maps already handed out.
 */
package com.obbetro.listener.tracker;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class MDevice {


  private static String TAG = "MDevice";

  /**
   * Values go in through direct puts with no null check, so a null timezone or language is stored
   * as is.
   */
  private HashMap<String, String> standardPairs = new HashMap<String, String>();
  private HashMap<String, Object> geoLocationPairs = new HashMap<String, Object>();
  /**
   * Filled only through addToMobileContext, which drops null or empty names and values.
   */
  private HashMap<String, String> mobilePairs = new HashMap<String, String>();

  /**
   * useLocation must be non-null because setLocation unboxes it.
   */
  public MDevice(Context context,String activityName,Boolean useLocation) {

    addToMobileContext(MConstants.ACTIVITY_NAME, activityName);
    setDefaultTimezone();
    setDefaultLanguage();
    setOsType();
    setOsVersion();
    setDeviceModel();
    setDeviceVendor();
    setAppVersion(context);
    setAppName(context);
    setContextualParams(context,useLocation);

    MLogger.v(TAG, "MDevice created successfully.");
  }


  /**
   * Resolution is overwritten on each call, but location entries are only added, so values from an
   * earlier fix stay if no location is found now.
   */
  public void setContextualParams(Context context,Boolean useLocation) {
    setDefaultScreenResolution(context);
    setLocation(context,useLocation);
    setCarrier(context);
  }

  private void addToMobileContext(String name, String value) {
    // For example, an empty Build.MODEL string leaves deviceModel out of the map rather than
    // storing "".
    if (name == null || value == null || name.isEmpty() || value.isEmpty()) {
      return;
    }
    mobilePairs.put(name, value);
  }

  private void addToGeoLocationContext(String name, Object value) {
    // The entry is stored when the name is non-empty and the value is non-null, or when the value
    // is a non-empty String; the boxed numbers from setLocation pass through the first branch.
    if (name != null && value != null && !name.isEmpty()
            || (value instanceof String && !((String) value).isEmpty())) {
      geoLocationPairs.put(name, value);
    }
  }

  private void setDefaultTimezone() {
    Calendar calendar = Calendar.getInstance();
    TimeZone zone = calendar.getTimeZone();
    setTimezone(zone.getID());
  }

  private void setDefaultLanguage() {
    // getDisplayLanguage gives a human-readable name such as "English" for an English locale, not
    // a language code.
    String language = Locale.getDefault().getDisplayLanguage();
    setLanguage(language);
  }

  private void setOsType() {
    addToMobileContext(MConstants.OS_TYPE, "android");
  }

  private void setOsVersion() {
    addToMobileContext(MConstants.OS_VERSION, Build.VERSION.RELEASE);
  }

  private void setDeviceModel() {
    addToMobileContext(MConstants.DEVICE_MODEL, Build.MODEL);
  }

  private void setDeviceVendor() {
    addToMobileContext(MConstants.DEVICE_MANUFACTURER, Build.MANUFACTURER);
  }

  private void setAppVersion(Context context) {
    try {
      // A null versionName is skipped by addToMobileContext, and a missing package leaves the key
      // unset.
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      addToMobileContext(MConstants.MX_APP_VERSION, info.versionName);
    } catch (PackageManager.NameNotFoundException e) {
      return;
    }
  }

  public void setAppName(Context context) {

    ApplicationInfo applicationInfo = context.getApplicationInfo();
    // A labelRes of 0 means the label has no string resource, so the raw nonLocalizedLabel is
    // used; if that is null as well, no app name is stored.
    int stringId = applicationInfo.labelRes;
    String appName = stringId == 0
        ? (applicationInfo.nonLocalizedLabel == null ? null : applicationInfo.nonLocalizedLabel.toString())
        : context.getString(stringId);

    addToMobileContext(MConstants.MX_APP_NAME, appName);
  }

  public void setDefaultScreenResolution(Context context) {
    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

    // Display#getSize(Point) isn't available on older devices; fall back to
    // Display#getWidth and Display#getHeight there.
    Point p = new Point();
    try {
      // The reflective lookup throws before getSize is ever called, which sends older devices into
      // the catch branch.
      Display.class.getMethod("getSize", new Class[] { Point.class });
      display.getSize(p);
      setScreenResolution(p.x, p.y);
    } catch (NoSuchMethodException e) {
      MLogger.e(TAG, "Display.getSize isn't available on older devices.");
      setScreenResolution(display.getWidth(), display.getHeight());
    }
  }

  public static Location getLocation(Context context) {
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    Criteria criteria = new Criteria();
    // Low power and coarse accuracy let getBestProvider pick a network-based provider; passing
    // true limits it to enabled providers, and it returns null when none fits.
    criteria.setPowerRequirement(Criteria.POWER_LOW);
    criteria.setAccuracy(Criteria.ACCURACY_COARSE);

    String provider = locationManager.getBestProvider(criteria, true);
    if (provider == null) {
      MLogger.e(TAG, "Location Manager provider is null.");
      return null;
    }

    try {
      // The last known fix can be null or old, and a missing location permission raises
      // SecurityException, which is turned into null.
      return locationManager.getLastKnownLocation(provider);
    } catch (SecurityException e) {
      MLogger.d(TAG, "Failed to retrieve location: %s", e.toString());
      return null;
    }
  }

  public void setLocation(Context context,Boolean useLocation) {

    if (useLocation) {
      Location location = getLocation(context);
      if (location == null) {
        MLogger.d(TAG, "Location information not available.");
      } else {
        // Latitude, longitude and altitude are boxed as Double; accuracy, speed and bearing are
        // boxed as Float.
        addToGeoLocationContext(MConstants.LATITUDE, location.getLatitude());
        addToGeoLocationContext(MConstants.LONGITUDE, location.getLongitude());
        addToGeoLocationContext(MConstants.ALTITUDE, location.getAltitude());
        addToGeoLocationContext(MConstants.LATLONG_ACCURACY, location.getAccuracy());
        addToGeoLocationContext(MConstants.SPEED, location.getSpeed());
        addToGeoLocationContext(MConstants.BEARING, location.getBearing());
      }
    }
  }

  public static String getCarrier(Context context) {
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // An empty operator name, such as on a device with no SIM, is later dropped by
    // addToMobileContext.
    if (telephonyManager != null) {
      return telephonyManager.getNetworkOperatorName();
    }
    return null;
  }

  public void setCarrier(Context context) {
    String carrierName = getCarrier(context);
    if (carrierName != null) {
      addToMobileContext(MConstants.CARRIER, carrierName);
    }
  }

  public void setScreenResolution(int width, int height) {
    // For example, width 1080 and height 1920 give "1080x1920".
    String screenResolution = Integer.toString(width) + "x" + Integer.toString(height);
    standardPairs.put(MConstants.RESOLUTION, screenResolution);
  }

  public void setViewPort(int width, int height) {
    String viewPort = Integer.toString(width) + "x" + Integer.toString(height);
    standardPairs.put(MConstants.VIEWPORT, viewPort);
  }

  public void setColorDepth(int depth) {
    standardPairs.put(MConstants.COLOR_DEPTH, Integer.toString(depth));
  }

  public void setTimezone(String timezone) {
    standardPairs.put(MConstants.TIMEZONE, timezone);
  }

  public void setLanguage(String language) {
    standardPairs.put(MConstants.LANGUAGE, language);
  }

  public void setIpAddress(String ipAddress) {
    standardPairs.put(MConstants.IP_ADDRESS, ipAddress);
  }

  public void setUseragent(String useragent) {
    standardPairs.put(MConstants.USERAGENT, useragent);
  }

  /**
   * These getters return the internal maps themselves, so callers that change them change this
   * device's state.
   */
  public Map<String, Object> getDeviceLocation() {
    return geoLocationPairs;
  }

  public Map<String, String> getDeviceMobile() {
    return mobilePairs;
  }

  public Map<String, String> getDevice() {
    return standardPairs;
  }
}
