/*
 * Fetches the app's remote content (main publication, navigation, alert and town feeds, weather,
 * section fronts, search, article layouts, game models, edition covers) and keeps the latest
 * results in shared nullable properties. Most public fetch methods start a fresh IO coroutine and
 * return a Deferred<Result<...>>, handing the real work to helpers such as fetchNavFeedBody.
 * Callback-based reader SDK calls are turned into awaitable results through a CompletableDeferred.
 * Downloaded assets go into an LRU memory cache keyed by URL, which getAsset reads.
 */
package com.sollario.peltato.datalayer

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import androidx.collection.LruCache
import com.google.gson.JsonElement
import com.sollario.peltato.datalayer.api.PeltatoApiService
import com.sollario.peltato.datalayer.managers.ThemeManager
import com.sollario.peltato.datalayer.model.EditionCover
import com.sollario.peltato.datalayer.model.TownsFeed
import com.sollario.peltato.datalayer.model.alerts.AlertFeed
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.nav.NavigationFeed
import com.sollario.peltato.datalayer.model.sectionfront.GameLink
import com.sollario.peltato.datalayer.model.sectionfront.SectionFront
import com.sollario.peltato.newsdayv6.models.WeatherModel
import com.sollario.peltato.utilities.Utils
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ReaderPublication
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.regex.Pattern
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse
import unnamed.ThemePreferenceManager

/**
 * Hilt provides a single instance, so every property below is state shared by all callers; a value
 * written by one fetch is what every other reader sees.
 */
@Singleton
class DataLayer @Inject constructor(@ApplicationContext internal val context: Context, val api: PeltatoApiService) {
    /**
     * Both managers are built eagerly from the application context and handed out unchanged by the
     * two getters below.
     */
    private var themePreferenceManager : ThemePreferenceManager = ThemePreferenceManager(context)
    private var themeManagerHelper : ThemeManager = ThemeManager(context)

    /**
     * TAG labels the log lines; HEADER_NO_CACHE is the cache header value fetchWeatherData sends
     * when forceRefresh is true.
     */
    companion object {
        const val TAG: String = "DataLayer"
        const val HEADER_NO_CACHE: String = "no-cache"
    }

    /**
     * Read-only public view of navigationFeed, which only this module can replace.
     */
    val navFeed: NavigationFeed?
        get() = navigationFeed

    /**
     * Set only when fetchMainPublication receives a non-null publication; a failed fetch leaves
     * the previous value in place.
     */
    var mainPublication: ReaderPublication? = null
    internal var navigationFeed: NavigationFeed? = null
    var alertFeed: AlertFeed? = null
        internal set
    var townsFeed: TownsFeed? = null
        internal set
    /**
     * Replaced by the body of each successful weather response, which may be null.
     */
    var weatherData: WeatherModel? = null

    /**
     * Keys are asset URLs, matching how getAsset looks entries up.
     */
    internal var mMemCache: LruCache<String, Any>

    init {
        // Cache size in kilobytes: an eighth of the VM's max memory.
        val cacheSize = (Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()
        // For example, a 256 MiB heap gives 268435456 / 1024 / 8 = 32768, so the cache holds about
        // 32 MB.
        mMemCache = BitmapSizeLruCache(cacheSize)
    }

    fun getThemePreference(): ThemePreferenceManager {
        return themePreferenceManager
    }

    fun getThemeManager(): ThemeManager {
        return themeManagerHelper
    }

    /**
     * fetch file as bytes asynchronously, optionally bypassing the cache.
     */
    fun downloadFileAsBytes(fileUrl: String, forceRefresh: Boolean = false): Deferred<Result<ByteArray?>> {
        // Each call makes a new scope that is not tied to the caller's lifecycle, so only awaiting
        // or cancelling the returned Deferred controls the work.
        return CoroutineScope(Dispatchers.IO).async {
            downloadFileAsBytesBody(forceRefresh, fileUrl)
        }
    }

    /**
     * fetch json asynchronously, optionally bypassing the cache.
     */
    fun fetchJson(link: String, forceRefresh: Boolean = false): Deferred<Result<JsonElement?>> {
        return CoroutineScope(Dispatchers.IO).async {
            fetchJsonBody(forceRefresh, link);
        }
    }

    //region Main Publication
    /**
     * Download main publication asynchronously.
     */
    fun fetchMainPublication(forceRefresh: Boolean = false): Deferred<Result<Boolean>> = CoroutineScope(Dispatchers.IO).async {
        // The SDK answers through a listener, so this deferred carries its result back; the await
        // at the end suspends until one of the callbacks, or the catch block, completes it.
        val completableDeferred = CompletableDeferred<Result<Boolean>>()
        try {
            // The publication to load is identified by a GUID read from string resources.
            val providedPubGuid = context.getString(com.sollario.peltato.R.string.publication_guid)

            val options = ContentOptions().apply {
                this.uniqueId = providedPubGuid
                addToBackStack = false
            }

            // Without forceRefresh the options keep whatever cache strategy ContentOptions uses by
            // default.
            if (forceRefresh) {
                options.cacheStrategy = "prefer_network"
            }

            // Use the content manager from ReaderManagerInstance to get the publication
            ReaderManagerInstance.getInstance().contentManager.getPublication(options, object : IContentManager.IContentListener<ReaderPublication> {
              override fun deliverContent(publication: ReaderPublication?) {
                // A null publication counts as failure and leaves mainPublication unchanged.
                publication?.let { mainPub ->
                  mainPublication = mainPub
                  completableDeferred.complete(Result.success(true))
                } ?: run {
                  completableDeferred.complete(Result.failure(Exception("No data received from publication")))
                }
              }

              override fun failed(e: ContentException?) {
                // A null SDK exception is replaced so the Result always carries a non-null
                // Throwable.
                completableDeferred.complete(Result.failure(e ?: Exception("Unknown error")))
              }
            })
        } catch (e: Exception) {
            // Catch any unexpected exceptions
            e.printStackTrace()
            // Errors thrown while setting up the request, such as a missing resource, still
            // complete the deferred, so the await below returns instead of waiting.
            completableDeferred.complete(Result.failure(e))
        }
        return@async completableDeferred.await()
    }
    //endregion

    fun fetchWeatherData(forceRefresh: Boolean = false): Deferred<Result<Boolean>> = CoroutineScope(Dispatchers.IO).async {
        val completableDeferred = CompletableDeferred<Result<Boolean>>()
        try {
            // Get the weather URL from Utils
            val weatherApiUrl = Utils.getWeatherUrl(context)
            
            // If the weather URL is empty, skip the request
            if (weatherApiUrl.isNullOrEmpty()) {
                // Complete with success but no weather data
                completableDeferred.complete(Result.success(true))
                // A missing weather URL counts as success, and weatherData keeps its earlier
                // value.
                return@async completableDeferred.await()
            }

            // Set cache headers if force refresh is needed
            val cacheHeaders = if (forceRefresh) DataLayer.Companion.HEADER_NO_CACHE else null
            
            // Perform the actual network request
            val response = api.downloadWeatherData(weatherApiUrl, cacheHeaders).awaitResponse()

            // Only 2xx responses count as success.
            if (response.isSuccessful) {
                completableDeferred.complete(Result.success(true))
                
                weatherData = response.body()
            } else {
                // Handle HTTP error responses
                val errorMessage = response.errorBody()?.string() ?: "Unknown error"
                // A 404 with body "not found" becomes the message "Failed to fetch JSON: 404 - not
                // found".
                completableDeferred.complete(Result.failure(Exception("Failed to fetch JSON: ${response.code()} - $errorMessage")))
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so the async job ends as cancelled rather than returning a
            // failure Result.
            if (e is CancellationException) throw e
            // Catch any unexpected exceptions
            val exception = when (e) {
                is Exception -> e
                else -> Exception(e.message ?: "Unknown error")
            }
            // A Throwable that is not an Exception, such as an Error, is wrapped using only its
            // message.
            Log.e(TAG, "Error in fetchWeatherData: ${exception.message}", exception)
            completableDeferred.complete(Result.failure(exception))
        }
        return@async completableDeferred.await()
    }

    //region NavigationFeed
    /**
     * Download navigation feed asynchronously.
     */
    fun fetchNavFeed(forceRefresh: Boolean = false): Deferred<Result<Boolean>> = CoroutineScope(Dispatchers.IO).async {
       fetchNavFeedBody(forceRefresh)
    }
    //endregion

    //region Alerts Feed
    /**
     * Download alerts feed asynchronously.
     */
    fun fetchAlertsFeed(forceRefresh: Boolean = false): Deferred<Result<Boolean>> = CoroutineScope(Dispatchers.IO).async {
        fetchAlertsFeedBody(forceRefresh)
    }

    /**
     * This and the next four internal wrappers only move their helper's work onto the IO
     * dispatcher and return its result.
     */
    internal suspend fun processNavigationFeed(content: NavigationFeed?): Result<Boolean> = withContext(Dispatchers.IO) {
       processNavigationFeedBody(content)
    }

    internal suspend fun processAlertFeed(content: AlertFeed?): Result<Boolean> = withContext(Dispatchers.IO) {
        processAlertFeedBody(content)
    }

    internal suspend fun downloadRequiredStartupAssets(imageLinks: List<String>): Result<Boolean> = withContext(Dispatchers.IO) {
        downloadRequiredStartupAssetsBody(imageLinks)
    }

    internal suspend fun assetDownloadComplete(url: String, content: ByteArray): ByteArray? = withContext(Dispatchers.IO) {
        assetDownloadCompleteBody(content, url)
    }

    internal suspend fun convertToBitmap(byteArray: ByteArray): BitmapDrawable? = withContext(Dispatchers.IO) {
        convertToBitmapBody(byteArray)
    }

    /**
     * Returns null when the URL was never cached or has been evicted; callers must cast the value
     * themselves.
     */
    fun getAsset(url: String): Any? {
        return mMemCache[url]
    }

    internal fun downloadAsset(url: String): Deferred<Result<ByteArray?>> = CoroutineScope(Dispatchers.IO).async {
        val completableDeferred = CompletableDeferred<Result<ByteArray?>>()
        // Reuses the uncached-by-default byte download, so forceRefresh is always false here.
        val downloadResult = downloadFileAsBytes(url).await()
        val exception = downloadResult.exceptionOrNull()
        if (exception == null) {
            val result = downloadResult.getOrNull()
            if (result != null) {
                // Launch a coroutine to handle caching in the background
                CoroutineScope(Dispatchers.IO).launch {
                    // The launched coroutine receives completableDeferred and has to complete it,
                    // because the await at the end waits for that.
                    downloadAssetBody(url, result, completableDeferred)
                }
            } else {
                // A successful download with no bytes yields success(null) and nothing is cached.
                completableDeferred.complete(Result.success(null))
            }
        } else {
            completableDeferred.complete(Result.failure(exception))
            return@async completableDeferred.await()
        }
        return@async completableDeferred.await()
    }

    /**
     * Extracts image links from a JSON string.
     */
    internal fun extractImageLinks(jsonString: String): List<String> {
        val pattern = Pattern.compile(
            "https?://[^\\s\"']+\\.(?:svg)",
            Pattern.CASE_INSENSITIVE
        )
        val matcher = pattern.matcher(jsonString)

        val links = mutableListOf<String>()
        // Every match is kept in order, duplicates included; input without matches gives an empty
        // list.
        while (matcher.find()) {
            links.add(matcher.group())
        }
        return links
    }

    /**
     * fetch edition covers asynchronously.
     */
    fun fetchEditionCovers(context: Context, editionGuid: String): Deferred<Result<List<EditionCover>>> {
        return CoroutineScope(Dispatchers.IO).async {
          fetchEditionCoversBody(context, editionGuid)
        }
    }

    /**
     * fetch edition guid asynchronously.
     */
    fun fetchConvertedEditionGuid(context: Context, editionGuid: String, desktopToApp: Boolean = true): Deferred<Result<String>> {
        return CoroutineScope(Dispatchers.IO).async {
            // Arguments are reordered so this resolves to the overload that takes desktopToApp
            // second, not back to this method.
            fetchConvertedEditionGuid(context, desktopToApp, editionGuid)
        }
    }



    /**
     * fetch search results asynchronously, optionally bypassing the cache.
     */
    fun fetchSearchResults(url: String? = navigationFeed?.searchEndpoint ,query: String, forceRefresh: Boolean = false): Deferred<Result<SectionFront?>> {
        return CoroutineScope(Dispatchers.IO).async {
            fetchSearchResultsBody(url, query, forceRefresh);

        }
    }

    /**
     * fetch section front asynchronously, optionally bypassing the cache.
     */
    fun fetchSectionFront(url: String, forceRefresh: Boolean = false): Deferred<Result<SectionFront?>> {
        return CoroutineScope(Dispatchers.IO).async {
            // Calls the overload that takes forceRefresh first.
            fetchSectionFront(forceRefresh, url);
        }
    }

    //region Towns Feed
    /**
     * Download town feed asynchronously.
     */
    fun fetchTownsFeed(forceRefresh: Boolean = false): Deferred<Result<Boolean>> = CoroutineScope(Dispatchers.IO).async {
        fetchTownsFeedBody(forceRefresh)
    }
    //endregion



    //region Game Model
    /**
     * Download polling data and get latest game model
     */
    fun fetchGameModel(url: String, forceRefresh: Boolean = false): Deferred<Result<GameLink?>> = CoroutineScope(Dispatchers.IO).async {
           // Calls the overload that takes forceRefresh first, in the same way as
           // fetchSectionFront.
           fetchGameModel(forceRefresh, url)
    }
    //endregion

    fun fetchArticleLayout(url: String, forceRefresh: Boolean = false): Deferred<Result<ArticleLayout?>> = CoroutineScope(Dispatchers.IO).async {
            fetchArticleLayoutBody(forceRefresh, url)
    }

    /**
     * Unlike the fetch methods, this suspends the caller and returns the Result directly; it calls
     * the overload that takes signupAction first.
     */
    suspend fun signupNewsletter(email: String, signupAction: String, parameters: Map<String, String>): Result<Boolean> = withContext(Dispatchers.IO) {
        // Use the extracted function
        signupNewsletter(signupAction, parameters, email)
    }
}
