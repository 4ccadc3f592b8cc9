/*
 * Declares the Retrofit endpoints the data layer calls, each taking its full or relative URL at
 * call time through @Url rather than a fixed path. Most GET methods accept an optional
 * Cache-Control header; passing null leaves the header off, so the cache and the interceptors
 * decide. Methods returning Call must be executed or enqueued by the caller, while the suspend
 * ones run inside a coroutine and return a Response whose status must be checked.
 */
package com.sollario.peltato.datalayer.api

import com.google.gson.JsonElement
import com.sollario.peltato.datalayer.model.ContentWrapper
import com.sollario.peltato.datalayer.model.TownsFeed
import com.sollario.peltato.datalayer.model.alerts.AlertFeed
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.nav.NavigationFeed
import com.sollario.peltato.datalayer.model.sectionfront.GameLink
import com.sollario.peltato.datalayer.model.sectionfront.SectionFront
import com.sollario.peltato.newsdayv6.models.LoginDataModel
import com.sollario.peltato.newsdayv6.models.LoginRequest
import com.sollario.peltato.newsdayv6.models.UserProfileData
import com.sollario.peltato.newsdayv6.models.WeatherModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface PeltatoApiService {

    @GET
    fun getSectionFront(
        @Url url: String,
        @Header("Cache-Control") cacheControl: String? = null
    ): Call<SectionFront>

    @GET
    fun getTownsFeed(
        @Url url: String,
        @Header("Cache-Control") cacheControl: String? = null
    ): Call<TownsFeed>

    @GET
    fun getNavigationFeed(
        @Url configUrl: String,
        @Header("Cache-Control") cacheControl: String? = null
    ): Call<NavigationFeed>

    @GET
    fun getAlertFeed(
        @Url configUrl: String,
        @Header("Cache-Control") cacheControl: String? = null
    ): Call<AlertFeed>

    @GET
    fun getArticleLayout(
        @Url url: String,
        @Header("Cache-Control") cacheControl: String? = null
    ): Call<ArticleLayout>

    @GET
    fun getGameModel(
        @Url url: String,
        @Header("Cache-Control") cacheControl: String? = null
    ): Call<GameLink>

    /**
     * This method, downloadProfile and performLogin take no Cache-Control parameter, so they carry
     * only the headers the client's interceptors add.
     */
    @GET
    fun getAssets(
        @Url assetsUrl: String
    ): Call<ContentWrapper>

    @GET
    fun downloadWeatherData(
        @Url weatherUrl: String,
        @Header("Cache-Control") cacheControl: String? = null
    ): Call<WeatherModel>

    @GET
    fun downloadProfile(
        @Url profileUrl: String
    ): Call<UserProfileData>

    @POST
    fun performLogin(
        @Url loginUrl: String,
        @Body param: LoginRequest
    ): Call<LoginDataModel>

    /**
     * Sends the three fields as a form-encoded body; HTTP errors come back in the Response rather
     * than as exceptions.
     */
    @FormUrlEncoded
    @POST
    suspend fun signupNewsletter(
        @Url signupUrl: String,
        @Field("email") email: String,
        @Field("list") list: String,
        @Field("source") source: String
    ): Response<JsonElement>

    @GET
    fun getJson(
        @Url url: String,
        @Header("Cache-Control") cacheControl: String? = null
    ): Call<JsonElement>

    @GET
    @Streaming
    suspend fun downloadFile(
        @Url fileUrl: String,
        @Header("Cache-Control") cacheControl: String? = null
    ): Response<ResponseBody>
}
