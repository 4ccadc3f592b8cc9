/*
 * Wraps the Parse.ly Android tracker in a singleton for page views, engagement and video events.
 * init hands a string resource and the context to ParselyTracker.init, and the other methods go
 * through ParselyTracker.sharedInstance(). Callers pass plain string maps keyed by the constants
 * here. Private helpers turn those maps into ParselyMetadata or ParselyVideoMetadata before
 * forwarding. Each tracker call sits in try/catch, so its failures are logged and never reach the
 * caller.
 */
package com.sollario.peltato.tracking

import android.content.Context
import android.util.Log
import com.sollario.peltato.R
import com.parsely.parselyandroid.ParselyMetadata
import com.parsely.parselyandroid.ParselyTracker
import com.parsely.parselyandroid.ParselyVideoMetadata
import java.util.Calendar

object ParselyTracking {
    private const val TAG = "ParselyTracking"
    const val ANDROID_ENDPOINT_PHONE = "api/app/2025/androidphone/"

    // metadata keys
    const val PAGEVIEW_LINK = "link"
    const val PAPER_PARSELY_TRACKING_URL = "https://paper.example"
    const val PAGEVIEW_THUMB_URL = "thumbUrl"
    const val PAGEVIEW_SECTION = "section"
    const val PAGEVIEW_TITLE = "title"

    // metadata keys for video
    const val VIDEO_ID = "videoId"
    const val VIDEO_AUTHORS = "authors"
    /**
     * Has the same string value as PAGEVIEW_SECTION, and the thumb and title keys also match, so
     * one map can feed page and video metadata.
     */
    const val VIDEO_SECTION = "section"
    const val VIDEO_TAGS = "tags"
    const val VIDEO_THUMB_URL = "thumbUrl"
    const val VIDEO_TITLE = "title"
    const val VIDEO_PUB_DATE = "pubDate"
    const val VIDEO_DURATION_IN_SECONDS = "durationSeconds"

    /*
   * initialize parse.ly tracking
   * */
    fun init(context: Context) {
        try {
            // Any exception from init is logged at debug level only and swallowed, so callers can
            // invoke this more than once without it throwing.
            ParselyTracker.init(context.getString(R.string.url_parsely), context = context)
        } catch (e: Exception) {
            Log.d(TAG, "Already initialised, But getting exception: $e")
        }
    }

    /*
    * start engagement tracking
     * */
    fun startEngagement(url: String, urlRef: String) {
        try {
            // Exceptions from the shared instance are logged and dropped, so engagement start and
            // stop never fail the caller.
            ParselyTracker.sharedInstance().startEngagement(url, urlRef)
        } catch (e: Exception) {
            Log.e(TAG, "getting exception while starting engagement:", e)
        }
    }

    /*
   * stop engagement tracking
    * */
    fun stopEngagement() {
        try {
            ParselyTracker.sharedInstance().stopEngagement()
        } catch (e: Exception) {
            Log.e(TAG, "getting exception while stopping engagement:", e)
        }
    }

    /*
    *  track pageviews
    * */
    fun trackPageView(
        url: String,
        urlRef: String = "",
        metaData: Map<String, String>? = null,
        extraData: Map<String, Any>? = null
    ) {
        val metadata: ParselyMetadata = getMetadata(metaData)
        try {
            // A null metadata map still sends an empty ParselyMetadata; extraData is forwarded as
            // given.
            ParselyTracker.sharedInstance().trackPageview(url, urlRef, metadata, extraData)
        } catch (e: Exception) {
            Log.e(TAG, "getting exception while tracking page view:", e)
        }
    }

    /**
     * Reads only four keys, and missing ones become null fields; for example, a map holding only
     * "title" gives metadata with link, section and thumbUrl null.
     */
    private fun getMetadata(metaDataMap: Map<String, String>?): ParselyMetadata {
        return if (metaDataMap != null) {
            ParselyMetadata(
                link = metaDataMap[PAGEVIEW_LINK],
                section = metaDataMap[PAGEVIEW_SECTION],
                thumbUrl = metaDataMap[PAGEVIEW_THUMB_URL],
                title = metaDataMap[PAGEVIEW_TITLE]
            )
        } else {
            ParselyMetadata()
        }
    }

    fun trackVideoPlay(
        url: String,
        urlRef: String = "",
        videoMetadata: Map<String, String?>? = null,
        extraData: Map<String, Any>? = null
    ) {
        try {
            // The metadata is built inside the try, so an exception from getVideoMetadata skips
            // the play event with only a log line.
            ParselyTracker.sharedInstance().trackPlay(url, urlRef, getVideoMetadata(videoMetadata), extraData)
        } catch (e: Exception) {
            Log.e(TAG, "getting exception while video play tracking:", e)
        }
    }

    private fun getVideoMetadata(data: Map<String, String?>?): ParselyVideoMetadata {
        return if (data != null) {
            // The !! throws when the id is absent or null; trackVideoPlay catches this.
            val videoId = data.get(VIDEO_ID)!!
            // Absent gives 0 and "90" gives 90, while "90.5" throws NumberFormatException.
            val duration = data.get(VIDEO_DURATION_IN_SECONDS)?.toInt() ?: 0
            val tagList: MutableList<String> = mutableListOf()
            try {
                // Splits on commas without trimming, so "news, sport" gives "news" and " sport".
                // An absent key throws at !!, which is printed, and the list stays empty.
                val vidTags = data[VIDEO_TAGS]!!
                for (tag in vidTags.split(",")) {
                    tagList.add(tag)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val authorList: MutableList<String> = mutableListOf()
            try {
                // Authors follow the same split, trim and empty-list rules as tags.
                val vidAuthors = data[VIDEO_AUTHORS]!!
                for (author in vidAuthors.split(",")) {
                    authorList.add(author)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Arguments are positional: authors, id, section, tags, thumb, title, publish date,
            // duration.
            ParselyVideoMetadata(
                authorList.filterNotNull(),
                videoId,
                data.get(VIDEO_SECTION) ?: "",
                tagList.filterNotNull(), data.get(VIDEO_THUMB_URL) ?: "",
                data.get(VIDEO_TITLE) ?: "",
                parseDateString(data.get(VIDEO_PUB_DATE)), duration
            )
        } else {
            // Without a map, the play is still sent with an empty id and zero duration.
            ParselyVideoMetadata(videoId = "", durationSeconds = 0)
        }
    }

    /**
     * parse a millisecond timestamp string into a Calendar
     * @param dateString timestamp in milliseconds
     * @return the calendar, or null if the string is empty or invalid
     */
    private fun parseDateString(dateString: String?): Calendar? {
        // Null or empty input returns null without logging.
        if (dateString.isNullOrEmpty()) return null

        try {
            // Try to parse as long (for timestamp strings like "1761267600000")
            val milliseconds = dateString.toLong()
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = milliseconds
            return calendar
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing date string: $dateString", e)
        }

        return null
    }

    fun trackVideoPause() {
        try {
            ParselyTracker.sharedInstance().trackPause()
        } catch (e: Exception) {
            Log.e(TAG, "getting exception while video tracking pause:", e)
        }
    }

    fun resetVideoTracking() {
        try {
            ParselyTracker.sharedInstance().resetVideo()
        } catch (e: Exception) {
            Log.e(TAG, "getting exception while resetting video tracking:", e)
        }
    }
}
