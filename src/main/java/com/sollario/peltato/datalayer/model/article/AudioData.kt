/*
 * Models an audio item read from JSON and adds helpers that derive tracking, access and display
 * values from it. getOmnitureModel merges the item's own tracking data with an article's, so a
 * single OmnitureModel can describe the audio within that article. isFree and formattedDuration
 * read the stored fields. getAudioProgress and formatedAudioProgress turn a playback position into
 * a 0 to 1 fraction and a display string.
 */
package com.sollario.peltato.datalayer.model.article

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.sectionfront.Image
import com.sollario.peltato.datalayer.model.sectionfront.Title
import com.sollario.peltato.tracking.OmnitureModel
import kotlinx.serialization.Serializable
import com.sollario.peltato.utilities.Utils

/**
 * Every field is nullable. Under kotlinx.serialization, missing keys take the defaults shown,
 * while the SerializedName annotations name the same keys for Gson.
 */
@Serializable
data class AudioData(
    @SerializedName("audioUrl")
    val audioUrl: String? = null,
    @SerializedName("title")
    val title: Title? = null,
    @SerializedName("linkText")
    val linkText: Title? = null,
    @SerializedName("duration")
    val duration: Long? = 0L,
    @SerializedName("formattedDuration")
    val formattedDuration: String? = "0.00",
    @SerializedName("image")
    val image: Image? = null,
    @SerializedName("pagedata")
    val pageData: OmnitureModel? = null,
    @SerializedName("feedUrl")
    val feedUrl: String? = null,
    @SerializedName("contentAccess")
    val contentAccess: String? = null
)

/**
 * Returns null whenever pageData is null, even if articlePageData is present. When articlePageData
 * is null, title and pageName come out null, and every other field keeps the audio value.
 */
fun AudioData.getOmnitureModel(articlePageData: OmnitureModel?): OmnitureModel? {
    //use content page data if it exists first
    return this.pageData?.let {
        //audio page properties win, article page fills the gaps; title, contentid, contenttype,
        //contentlevel11, contentlevel21 and pageName prefer the article page instead
        it.copy(
            author = it.author ?: articlePageData?.author,
            categories = it.categories ?: articlePageData?.categories,
            contentid = articlePageData?.contentid ?: it.contentid,
            contentlevel1 = it.contentlevel1 ?: articlePageData?.contentlevel1,
            contentlevel2 = it.contentlevel2 ?: articlePageData?.contentlevel2,
            contentlevel3 = it.contentlevel3 ?: articlePageData?.contentlevel3,
            contentlevel4 = it.contentlevel4 ?: articlePageData?.contentlevel4,
            hier = it.hier ?: articlePageData?.hier,
            title = articlePageData?.title ?: articlePageData?.pageName,
            pubdate = it.pubdate ?: articlePageData?.pubdate,
            section = it.section ?: articlePageData?.section,
            server = it.server ?: articlePageData?.server,
            setblocked = it.setblocked ?: articlePageData?.setblocked,
            source = it.source ?: articlePageData?.source,
            pageurl = it.pageurl ?: articlePageData?.pageurl,
            oat = it.oat ?: articlePageData?.oat,
            pub_date_tmsp = it.pub_date_tmsp ?: articlePageData?.pub_date_tmsp,
            duration_in_secs = it.duration_in_secs ?: articlePageData?.duration_in_secs,
            contenttype = articlePageData?.contenttype ?: it.contenttype,
            contentlevel11 = articlePageData?.contentlevel1 ?: it.contentlevel1,
            contentlevel21 = articlePageData?.contentlevel2 ?: it.contentlevel2,
            pageName = articlePageData?.pageName
        )
    }
}

/**
 * Matches "full" ignoring case, so "FULL" counts as free; a null contentAccess gives false.
 */
fun AudioData.isFree(): Boolean = contentAccess?.equals("full", true) ?: false

fun AudioData.formattedDuration(): String {
    // Uses the stored string unless it is null or empty. Only an explicit null duration yields
    // "0:00"; otherwise duration goes through Utils.formatAudioTime.
    return formattedDuration.takeIf { it.isNullOrEmpty().not() }
        ?: if (duration == null) "0:00" else Utils.formatAudioTime(duration)
}

/**
 * Gives the played fraction, for example progress 30 of duration 120 gives 0.25.
 */
fun getAudioProgress(audioProgress: Long, audioDuration: Long): Float {
    return when {
        // Checked first so the division below never divides by zero or by a negative duration.
        audioDuration <= 0 -> return 0f
        audioProgress <= 0 -> return 0f
        audioProgress >= audioDuration -> return 1f
        else -> {
            (audioProgress.toFloat() / audioDuration.toFloat())
                .coerceIn(0f, 1f)
        }
    }
}

/**
 * Uses the same Utils.formatAudioTime call as the duration fallback in formattedDuration.
 */
fun formatedAudioProgress(audioProgress: Long): String {
    return Utils.formatAudioTime(audioProgress)
}
