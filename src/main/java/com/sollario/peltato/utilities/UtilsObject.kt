package com.sollario.peltato.utilities

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.core.text.HtmlCompat
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.enums.ThemeType
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.sollario.peltato.MyApplication
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.api.LoginHelper
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.newsdayv6.models.LocationModel
import com.sollario.peltato.newsdayv6.models.StubModel
import com.sollario.peltato.weather.MyDataHolder
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.MiscUtils

/**
 * App-wide helpers that the current version's code calls as Utils.x.
 */
object Utils {

    /** The app's package name, or null when the package manager does not know it. */
    fun getBundleId(context: Context): String? =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).packageName }.getOrNull()

    /** A toast on the main thread; long unless [longDuration] is false. */
    fun showMessage(context: Context?, message: String?, longDuration: Boolean = true) {
        val appContext = context?.applicationContext ?: return
        if (message.isNullOrEmpty()) return
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(appContext, message, if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }
    }

    fun showToast(context: Context?, message: String?) = showMessage(context, message, false)

    /** [text]'s HTML with its links made NoUnderlineEmailLinkSpans (tel:, e-mail, YouTube) for [model]; null without text. */
    fun noUnderline(context: Context, model: StubModel?, text: String?): Spannable? {
        if (text.isNullOrEmpty()) return null
        val colour = context.getColor(R.color.blue_peltato_core)
        val spans = SpannableString(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY))
        for (span in spans.getSpans(0, spans.length, URLSpan::class.java)) {
            spans.setSpan(NoUnderlineEmailLinkSpan(span.url, colour, model, null), spans.getSpanStart(span), spans.getSpanEnd(span), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spans.removeSpan(span)
        }
        return spans
    }

    /** The address a byline links to: its first link's url, else the e-mail address it holds, else "". */
    fun getLinkedUrl(html: String?): String {
        val spanned = HtmlCompat.fromHtml(html.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT)
        return spanned.getSpans(0, spanned.length, URLSpan::class.java).firstOrNull()?.url
            ?: Regex("[\\w.+-]+@[\\w.-]+").find(spanned)?.value.orEmpty()
    }

    /** Reads an asset's text off the UI thread and hands it to [listener] on the UI thread, as PeltatoUtils does. */
    fun loadAssetTextAsString(context: Context, fileName: String, listener: com.sollario.peltato.reader.ReaderListeners.DiskAccessListener) =
        PeltatoUtils.loadAssetTextAsString(context, fileName) { listener.onSuccess(it) }

    /** The bundled weather icon for a forecast's icon name (assets/weathericons/wx_NAME-lg.png). */
    fun getWeatherIconPath(iconName: String): String = "file:///android_asset/weathericons/wx_$iconName-lg.png"

    /** Milliseconds as "M:SS", or "H:MM:SS" from an hour on; 0 gives "0:00". */
    fun formatAudioTime(duration: Long): String {
        val seconds = duration.coerceAtLeast(0) / 1000
        val hours = seconds / 3600
        return if (hours > 0) "%d:%02d:%02d".format(hours, seconds / 60 % 60, seconds % 60)
        else "%d:%02d".format(seconds / 60, seconds % 60)
    }

    /** The weather feed's address (urls_weatherFeed) for the place that the weather screen shows. */
    fun getWeatherUrl(context: Context): String = onRestoreLocationData(context).let {
        context.getString(R.string.urls_weatherFeed).replace("{LAT}", it.lat.toString()).replace("{LON}", it.lon.toString())
    }

    /** 1 on an Amazon device (Kindle store), 0 elsewhere (Google Play), as PeltatoUtils.checkIfGoogle. */
    fun checkIfGoogle(): Int = if (DeviceUtils.isGoogle()) 0 else 1

    /**
     * "device#android:RELEASEpeltato:vVERSION#width:W#height:H#density:D#", as PeltatoUtils.getUserAgent builds
     * it for the older screens; null when it cannot be built.
     */
    fun getUserAgent(context: Context): String? = runCatching {
        val size = DeviceUtils.getScreenSize(context)
        (context.applicationContext as MyApplication).deviceString + "#android:" + Build.VERSION.RELEASE +
            "peltato:v" + MiscUtils.getAppVersion(context) + "#width:" + size[0] + "#height:" + size[1] +
            "#density:" + DeviceUtils.getScreenDensity(context).split("_")[1].lowercase() + "#"
    }.getOrNull()

    /** Whether the screens draw dark: the chosen theme, or the system's setting when the theme follows it. */
    fun isDarkMode(selectedTheme: ThemeType?, isSystemInDarkTheme: Boolean): Boolean = when (selectedTheme) {
        ThemeType.DARK -> true
        ThemeType.LIGHT -> false
        else -> isSystemInDarkTheme
    }

    /** The feed's colour for the current theme when [defaultColor] gives one, else [customColor]. */
    fun formatColor(customColor: Color, isDarkTheme: Boolean, defaultColor: ColorMode?): Color =
        runCatching { defaultColor?.toColor(isDarkTheme) }.getOrNull() ?: customColor

    /**
     * A feed's HTML as styled text whose links have [linkColor] (ARGB) and, when [onClick] is given, call it
     * with their URL instead of opening it; [underline] keeps the links underlined.
     */
    fun parseCardHtmlContext(html: String, linkColor: Int, onClick: ((String) -> Unit)? = null, underline: Boolean = true): CharSequence {
        val spanned = SpannableStringBuilder(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT).trimEnd())
        spanned.getSpans(0, spanned.length, URLSpan::class.java).forEach { span ->
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            spanned.removeSpan(span)
            spanned.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (onClick != null) onClick(span.url) else span.onClick(widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = linkColor
                    ds.isUnderlineText = underline
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spanned
    }

    fun parseCardHtmlContext(html: String, linkColor: Int, onClick: (String) -> Unit): CharSequence =
        parseCardHtmlContext(html, linkColor, onClick, true)

    fun toUpperCaseCustom(text: String?): String = text.orEmpty().uppercase()

    /** A colour string such as "#FF0000" as an ARGB int; [default] when [color] is missing or not a colour. */
    fun toColorIntOrDefault(color: String?, default: String): Int =
        runCatching { android.graphics.Color.parseColor(color) }.getOrElse { android.graphics.Color.parseColor(default) }

    /** Animated images (GIF) keep their whole frame; other images fill theirs. */
    fun toContentScale(imagePath: String): ContentScale =
        if (imagePath.endsWith(".gif", ignoreCase = true)) ContentScale.Fit else ContentScale.Crop

    /** A link found in a text: its URL and where its label stands in the text without markup. */
    data class ParsedLink(val url: String, val startIndex: Int, val endIndex: Int)

    private val markdownLink = Regex("""\[([^\]]*)]\(([^)\s]+)\)""")
    private val htmlLink = Regex("""<a\s[^>]*href\s*=\s*["']([^"']*)["'][^>]*>(.*?)</a>""", RegexOption.IGNORE_CASE)

    fun ExtractAllUrlsFromMarkdown(text: String): List<String> = markdownLink.findAll(text).map { it.groupValues[2] }.toList()

    /** [label](url) links: the text with each link replaced by its label, and the links. */
    fun parseMarkdownLinks(text: String): Pair<String, List<ParsedLink>> = parseLinks(text, markdownLink, 1, 2)

    /** <a href="url">label</a> links: the text with each link replaced by its label, and the links. */
    fun parseHtmlLinks(text: String): Pair<String, List<ParsedLink>> = parseLinks(text, htmlLink, 2, 1)

    private fun parseLinks(text: String, regex: Regex, labelGroup: Int, urlGroup: Int): Pair<String, List<ParsedLink>> {
        val plain = StringBuilder()
        val links = mutableListOf<ParsedLink>()
        var last = 0
        regex.findAll(text).forEach { match ->
            plain.append(text, last, match.range.first)
            val label = match.groupValues[labelGroup]
            links.add(ParsedLink(match.groupValues[urlGroup], plain.length, plain.length + label.length))
            plain.append(label)
            last = match.range.last + 1
        }
        plain.append(text.substring(last))
        return plain.toString() to links
    }

    /**
     * The reader's saved weather locations, home first (the file that the locations screen writes); with none saved,
     * the default place as home, row 0 of the locations screen.
     */
    @Suppress("UNCHECKED_CAST")
    fun getSavedLocations(context: Context): ArrayList<LocationModel> =
        (LoginHelper.loadFile(context, UserProfile.getUserPreferenceFilenameForUserId(context, UserProfile.retrieveUserId(context)) +
            ".weather_locations.bodge") as? ArrayList<LocationModel>)?.takeIf { it.isNotEmpty() } ?: arrayListOf(LocationModel())

    /** The weather's current location: the one picked on the locations screen (WeatherActivity keeps it), else home. */
    fun onRestoreLocationData(context: Context): LocationModel =
        MyDataHolder.instance.getData("current-location") as? LocationModel ?: getSavedLocations(context).first()
}
