/*
 * Builds the app's single HTTP stack for Hilt: a disk cache feeds one OkHttpClient, which backs
 * one Retrofit instance, which creates the PeltatoApiService that callers inject. Each provider is
 * a singleton in the application component, so the cache, the dispatcher limits and the
 * interceptors are shared by all requests.
 */
package com.sollario.peltato.datalayer.api

import android.content.Context
import com.google.gson.GsonBuilder
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.nav.ActionDeserializer
import com.sollario.peltato.datalayer.model.sectionfront.ContentItemType
import com.sollario.peltato.utilities.ContentItemTypeDeserializer
import com.sollario.peltato.utilities.IgnoreFailureTypeAdapterFactory
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    private const val BASE_URL = "https://www.publisher.example/api/app/"
    private const val CONNECT_TIMEOUT_SECONDS = 30L
    private const val READ_TIMEOUT_SECONDS = 30L
    private const val WRITE_TIMEOUT_SECONDS = 30L
    /**
     * Cache takes its size in bytes, so this is 100 × 1024 × 1024 = 104,857,600 bytes.
     */
    private const val CACHE_SIZE_MB = 100L * 1024L * 1024L // 100 MB
    const val CACHE_MAX_AGE_MIN = 5 //5 Minutes
    private const val MAX_REQUESTS_LIMIT = 10
    private const val MAX_REQUESTS_PER_HOST_LIMIT = 10

    @Provides
    @Singleton
    fun provideCache(@ApplicationContext context: Context): Cache {
        // Only one Cache may use a directory at a time, which the singleton scope ensures.
        val cacheDirectory = File(context.cacheDir, "http-cache")
        return Cache(cacheDirectory, CACHE_SIZE_MB)
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(cache: Cache, @ApplicationContext context: Context): OkHttpClient {

        // A dedicated dispatcher allows at most 10 asynchronous calls at once, and 10 per host;
        // further enqueued calls wait in its queue.
        val dispatcher = Dispatcher()
        dispatcher.maxRequests = MAX_REQUESTS_LIMIT
        dispatcher.maxRequestsPerHost = MAX_REQUESTS_PER_HOST_LIMIT

        // Application interceptors run before the cache, so the offline rewrite reaches the cache
        // layer; the network interceptor runs only when a request actually goes to the network,
        // not on a cache hit.
        return OkHttpClient.Builder()
            .dispatcher(dispatcher)
            .cache(cache)
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor(AcceptHeaderInterceptor())
            .addInterceptor(OfflineCacheInterceptor(context)) // Used to get cached response when no internet
            .addNetworkInterceptor(CacheInterceptor())
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient, @ApplicationContext context: Context): Retrofit {
        // Create and configure Gson with our type adapters
        val gson = GsonBuilder()
            .registerTypeAdapterFactory(IgnoreFailureTypeAdapterFactory())
            .registerTypeAdapter(ContentItemType::class.java, ContentItemTypeDeserializer())
            .registerTypeAdapter(Action::class.java, ActionDeserializer())
            .setLenient()
            .create()

        // Relative @Url values resolve against BASE_URL, which must end with a slash; absolute
        // URLs replace it.
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .build()
    }

    @Provides
    @Singleton
    fun providePeltatoApiService(retrofit: Retrofit): PeltatoApiService {
        return retrofit.create(PeltatoApiService::class.java)
    }
}
