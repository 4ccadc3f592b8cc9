/*
 * Loads reader content through the reader SDK and reports results to listener callbacks: a
 * publication's edition list, one page's stub article data and a weather forecast. For stubs and
 * weather it downloads when the device is online and otherwise replays a permanent-cache entry.
 * When neither is possible it reports NO_CACHE. Good network responses are written back to that
 * cache through fileWasGood, and stub downloads are also timestamped so later calls can decide
 * whether to bypass the cache. Exceptions are printed and swallowed instead of reaching the
 * caller.
 */
package com.sollario.peltato.reader

import android.content.Context
import android.text.TextUtils
import com.android.volley.Cache
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.sollario.downloads.RequestQueueSingleton
import com.sollario.downloads.components.BaseError
import com.sollario.downloads.components.DownloadErrorHolder
import com.sollario.downloads.interfaces.Listeners
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.ArticleContentDetails
import com.sollario.peltato.newsdayv6.models.ModelDataParser
import com.sollario.peltato.newsdayv6.models.WeatherModel
import com.sollario.peltato.reader.ReaderListeners.CoreDownloadListerner
import com.sollario.peltato.reader.ReaderListeners.IndividualStuffsDownloadListerner
import com.sollario.peltato.reader.manager.PeltatoReaderManager
import com.sollario.peltato.tracking.OmnitureTracking
import com.sollario.peltato.utilities.PeltatoUtils
import com.sollario.peltato.utilities.Utils
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.ReaderPublication
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.utilities.NetworkUtils
import org.json.JSONObject
import org.json.JSONTokener
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

class ReaderDownloadHelper{
    fun requestEditionsListFromPublication(context: Context, coreDownloadListener: CoreDownloadListerner?, publicationGuid: String) {
        try {
            // The URL is built only to report to the listener; the SDK request itself is keyed by
            // publicationGuid.
            val url = context.getString(R.string.urls_generic_getEditionsFromPubGuid).replace("{PUBGUID}", publicationGuid)

            coreDownloadListener?.downloadUrl(url)
            val options = ContentOptions()
            options.uniqueId = publicationGuid
            ReaderManagerInstance.getInstance().contentManager.getPublication(options, object: IContentManager.IContentListener<ReaderPublication> {
                override fun deliverContent(content: ReaderPublication?) {
                    onPublicationEditionListDownloaded(context, url, content?.isFromCache ?: false, content, coreDownloadListener)
                }

                override fun failed(ex: ContentException) {
                    onDownloadFailed(url, ex, coreDownloadListener)
                }

            })
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    private fun onPublicationEditionListDownloaded(context: Context, url: String, fromCache: Boolean, publication: ReaderPublication?, coreDownloadListener: CoreDownloadListerner?){
        try {
            // A null publication is reported as NO_CACHE rather than as an empty edition list.
            if (publication == null) {
                onDownloadFailed(url, DownloadErrorHolder.DownloadError.NO_CACHE, coreDownloadListener)
                return
            }

            coreDownloadListener?.downloadSuccessful(publication.editions)
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Converts the SDK exception into a BaseError through PeltatoReaderManager, then forwards it
     * to the CoreDownloadListerner overload.
     */
    fun onDownloadFailed(url: String?, contentException: ContentException?, coreDownloadListener: CoreDownloadListerner?) {
        try {
            val errorHolder: BaseError = PeltatoReaderManager.contentExceptionToDownloadError(contentException)
            onDownloadFailed(url, errorHolder, coreDownloadListener)
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    /**
     * With a null listener the failure is silently dropped; the next overload does the same for
     * IndividualStuffsDownloadListerner.
     */
    fun onDownloadFailed(url: String?, downloadError: BaseError?, coreDownloadListener: CoreDownloadListerner?) {
        try {
            if (coreDownloadListener != null) {
                coreDownloadListener.downloadFailed(url, downloadError)
            }
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }
    fun onDownloadFailed(url: String?, downloadError: BaseError?, coreDownloadListener: IndividualStuffsDownloadListerner?) {
        try {
            if (coreDownloadListener != null) {
                coreDownloadListener.downloadFailed(url, downloadError)
            }
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    /**
     * A pageNumber of -1 skips the tracking and share-link enrichment in
     * onReaderArticlesDownloaded; mediaContentType is copied onto the result either way.
     */
    fun downloadIndividualReaderStubs(context: Context, individualUrl: String, edition: ReaderEdition, pageNumber: Int, mediaContentType: String, downloadListener: IndividualStuffsDownloadListerner?) {
        val listener: Listeners.DownloadListener = object : Listeners.DownloadListener {
            override fun onSuccess(url: String?, fromCache: Boolean, entry: Cache.Entry?) {
                onReaderArticlesDownloaded(context,individualUrl, fromCache, entry, null, edition, downloadListener,
                    pageNumber,mediaContentType)
            }

            override fun onAddedToDownloadQueue() {}
            override fun onFailure(url: String?, downloadError: BaseError?) {
                onDownloadFailed(url, downloadError, downloadListener)
            }
        }
        if (NetworkUtils.isConnected(context)) {
            //Network Available, check if we should be downloading based on download times
            val skipCacheCheck = PeltatoUtils.checkSkipChache(context, "feeddownloadtime", individualUrl)
            download(individualUrl, skipCacheCheck, false, listener)
            return
        }


        //No Network Connection, look for cache
        val savedEntry = RequestQueueSingleton.getInstance().getPermCacheEntry(individualUrl)
        if (savedEntry != null && savedEntry.data != null) {
            //Cache available, so return the cached response and avoid hitting the internet
            onReaderArticlesDownloaded(context, individualUrl,true, savedEntry, null, edition,
                downloadListener, pageNumber, mediaContentType)
            return
        }


        //No Connection or Cached Files available
        onDownloadFailed(individualUrl, DownloadErrorHolder.DownloadError.NO_CACHE, downloadListener)

    }

    private fun download(individualUrl: String, skipCacheCheck: Boolean, downloadOldData: Boolean, listener: Listeners.DownloadListener) {
        val options = ContentOptions()
        // When false, no strategy is set and the SDK's default cache behaviour applies.
        if(skipCacheCheck){
            options.cacheStrategy = "prefer_network"
        }
        ReaderManagerInstance.getInstance().downloadsManager.download(null, individualUrl, options, listener)
    }

    /**
     * Takes either a cache entry or a raw result string, and the entry wins when both are given.
     * Only the default tag delivers a result; any other tag that parses reports
     * CONTENT_UNAVAILABLE. When data is empty or does not parse, the listener gets no callback at
     * all.
     */
    fun onReaderArticlesDownloaded(context: Context?, url: String?, fromCache: Boolean, entry: Cache.Entry?, result: String?, edition: ReaderEdition, downloadListener: IndividualStuffsDownloadListerner?, pageNumber: Int, mediaContentType: String?,
                                   tag: String = "nv4_individualstub") {
        try {
            var data = ""
            var individualModelData: ArticleContentDetails? = null
            try {
                if (entry != null) {
                    // Decodes with the charset named in the response headers, falling back to
                    // UTF-8.
                    data = String(entry.data, Charset.forName(HttpHeaderParser.parseCharset(entry.responseHeaders, StandardCharsets.UTF_8.displayName())))
                } else if (!TextUtils.isEmpty(result)) {
                    data = result!!
                }
                if (!TextUtils.isEmpty(data)) {
                    // do not assume it is Json Data ---  What if it is xml...
                    val jsonTokener = JSONTokener(data)
                    // Only a top-level JSON object is parsed; an array, a bare value, or text that
                    // makes the tokenizer throw leaves individualModelData null.
                    if (jsonTokener.nextValue() is JSONObject) {
                        individualModelData = ModelDataParser.parseIndividualModelData(data, tag)
                    }
                }
            } catch (je: Exception) {
                je.printStackTrace()
            }

            if (individualModelData != null) {
                if (tag == "nv4_individualstub") {
                    // Only network results are stored and timestamped, so replaying a cached entry
                    // does not push back the next refresh.
                    if (!fromCache) {
                        //Network was used, Store the response in the database to use to display later when no connection is available
                        RequestQueueSingleton.getInstance().fileWasGood(url, entry)

                        //Save current time, this will check when we'll refresh next
                        PeltatoUtils.saveDownloadTime(context, "feeddownloadtime", url)
                    }
                    if(pageNumber != -1) {
                        // set for omniture tracking
                        val pubName = ReaderUtils.getPublicationName(edition.publicationName)
                        // For example, edition "Mon", page 3 and publication "Daily" give
                        // "Mon-3-daily", with "-" plus the base hierarchy appended below if it
                        // loads. A null publication name throws here, and the outer catch ends the
                        // call without any callback.
                        var omnitureName = "${edition.name}-${pageNumber}-${pubName!!.lowercase()}"
                        val omnitureHier = OmnitureTracking.getBaseOmnitureModel(context, "feeds/omniture_reader_base.json")
                        omnitureName += (if (omnitureHier != null) "-" + omnitureHier.hier else "")
                        val pageShareUrl = ReaderManagerInstance.getInstance().endpointManager.getShareLink(edition.editionGuid, pageNumber).toString()
                        individualModelData.pageName = omnitureName
                        individualModelData.pageUrl = pageShareUrl
                        try {
                            // Kept in its own try so a failed section lookup still lets the page
                            // be delivered.
                            val readerSection = ReaderUtils.getReaderSection(edition, pageNumber)
                            if (readerSection != null) {
                                individualModelData.mediaRefSection = readerSection.lowercase()
                                individualModelData.mediaRefSubsection = readerSection.lowercase()
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                    individualModelData.mediaContentType = mediaContentType

                    // Stub results are posted to the UI thread, while weather results are
                    // delivered on whatever thread the download callback uses.
                    PSThreadManager.getInstance().submitOnUiThread { downloadListener?.downloadSuccessful(individualModelData) }
                } else {
                    onDownloadFailed(url, DownloadErrorHolder.DownloadError.CONTENT_UNAVAILABLE, downloadListener)
                }
            }
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Weather always passes skipCacheCheck true when online, so fresh data is preferred over the
     * SDK cache.
     */
    fun downloadWeatherForecast(context: Context, downloadListener: IndividualStuffsDownloadListerner) {
        try {

            val weatherUrl = Utils.getWeatherUrl(context)
            val listener: Listeners.DownloadListener = object : Listeners.DownloadListener {
                override fun onSuccess(url: String?, fromCache: Boolean, entry: Cache.Entry) {
                    onWeatherForecastDataLoad(url, fromCache, entry, downloadListener)
                }

                override fun onAddedToDownloadQueue() {
                    //Unused
                }

                override fun onFailure(url: String?, downloadError: BaseError?) {
                    onDownloadFailed(url, downloadError, downloadListener)
                }
            }

            if (NetworkUtils.isConnected(context)) {
                //Internet connection is available, download fresh data
                download(weatherUrl!!, true, false, listener)
                return
            }

            //No Network Connection, get cached weather data
            val savedEntry = RequestQueueSingleton.getInstance().getPermCacheEntry(weatherUrl)
            if (savedEntry != null && savedEntry.data != null) {
                //Cache available, so return the cached response and avoid hitting the internet
                onWeatherForecastDataLoad(weatherUrl, true, savedEntry, downloadListener)
                return
            }

            //No Connectivity or cache available
            onDownloadFailed(weatherUrl, DownloadErrorHolder.DownloadError.NO_CACHE, downloadListener)
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    //Parse the downloaded weather data
    private fun onWeatherForecastDataLoad(url: String?, fromCache: Boolean, entry: Cache.Entry, downloadListener: IndividualStuffsDownloadListerner) {
        try {
            val jsonObj = String(entry.data, Charset.forName(HttpHeaderParser.parseCharset(entry.responseHeaders, StandardCharsets.UTF_8.displayName())))
            // An empty body returns without notifying the listener.
            if (jsonObj.isEmpty()) {
                return
            }

            val gson = Gson()
            val weatherModel = gson.fromJson<WeatherModel>(jsonObj.toString(), WeatherModel::class.java)
            // Only a parsed network response is cached; downloadSuccessful is still called even if
            // Gson produced null.
            if (weatherModel != null && !fromCache) {
                //Network was used, Store the response in the database to use to display later when no connection is available
                RequestQueueSingleton.getInstance().fileWasGood(url, entry)
            }
            downloadListener.downloadSuccessful(weatherModel)
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }
}
