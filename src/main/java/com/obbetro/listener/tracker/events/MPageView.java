/*
 * Each Builder setter puts one field into a single MPageView, and MEvent.put drops null values.
 * build hands back that same object, so calls made after build still change it. Most setters store
 * the value as given, but the publish time, categories and hierarchy are converted first.
 */
package com.obbetro.listener.tracker.events;

import android.text.TextUtils;

import com.obbetro.listener.tracker.MConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A page view (MConstants.EVENT_PAGE_VIEW) with the article's fields.
 */
public class MPageView extends MEvent {

  private MPageView() {
    super(MConstants.EVENT_PAGE_VIEW);
  }

  public static class Builder {
    private final MPageView event = new MPageView();

    public Builder appName(Object appName) { event.put(MConstants.MX_APP_NAME, appName); return this; }

    public Builder articleId(Object articleId) { event.put(MConstants.ARTICLE_ID, articleId); return this; }

    /**
     * The time is read with the given pattern in the given zone and sent as epoch milliseconds;
     * an unreadable time is left out.
     */
    public Builder articlePublishTime(String time, String timeZone, String format) {
      // A null or empty time leaves the field out. A null or bad pattern, or text that does not
      // match it, throws; the exception is caught and printed, and nothing is stored.
      try {
        if (!TextUtils.isEmpty(time)) {
          // English month and day names are read whatever the device's locale.
          SimpleDateFormat parser = new SimpleDateFormat(format, Locale.ENGLISH);
          // An id that Java's TimeZone does not know falls back to GMT rather than failing.
          parser.setTimeZone(TimeZone.getTimeZone(timeZone));
          Date date = parser.parse(time);
          if (date != null) event.put(MConstants.ARTICLE_PUB_DATE, date.getTime());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return this;
    }

    public Builder articleSource(Object source) { event.put(MConstants.ARTICLE_SOURCE, source); return this; }

    public Builder articleType(Object type) { event.put(MConstants.ARTICLE_TYPE, type); return this; }

    public Builder author(String author) { event.put(MConstants.AUTHOR, author); return this; }

    /**
     * Copied, so later changes to the caller's list don't reach the event; it needs a non-null
     * list, since this line is outside any catch.
     */
    public Builder categories(ArrayList categories) { event.put("categories", new ArrayList<Object>(categories)); return this; }

    public Builder email(String email) { event.put("email", email); return this; }

    /**
     * Joined into one string of each element's toString separated by a bar: a list of news and
     * local gives news|local.
     */
    public Builder hierarchy(ArrayList hierarchy) { event.put(MConstants.HIERARCHY, TextUtils.join("|", hierarchy)); return this; }

    public Builder metered(Object metered) { event.put(MConstants.METERED, metered); return this; }

    public Builder pageTitle(Object title) { event.put(MConstants.PAGE_TITLE, title); return this; }

    public Builder pageType(Object type) { event.put(MConstants.PAGE_TYPE, type); return this; }

    public Builder pageUrl(Object url) { event.put(MConstants.PAGE_URL, url); return this; }

    public Builder publication(Object publication) { event.put(MConstants.PUBLICATION_NAME, publication); return this; }

    public Builder referrer(Object referrer) { event.put(MConstants.PAGE_REFR, referrer); return this; }

    public Builder section(Object section) { event.put(MConstants.SECTION, section); return this; }

    public Builder userId(Object userId) { event.put(MConstants.UID, userId); return this; }

    public MPageView build() {
      return event;
    }
  }
}
