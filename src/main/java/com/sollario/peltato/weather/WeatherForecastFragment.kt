/*
 * Shows a weather screen with current conditions, an hourly list split by day headings, a
 * horizontal daily forecast, a background picked from the current icon, and a banner ad. The model
 * comes either from the shared ReaderDataHolder under "current-location" or from a download, and
 * both paths end in onWeatherDownloaded. That method posts onto the fragment's handler, fills the
 * text views, saves the model back to the holder and hands the lists to the two nested adapters
 * before rebuilding their rows. Each adapter turns its list into mList rows and picks a view
 * holder by view type. The holders bind text, load icons with Glide and clear themselves in
 * recycleViewHolder. Every place that reads dark mode casts the host to WeatherActivity, and on
 * extra-large tablets a configuration change restarts the activity instead of re-theming.
 */
package com.sollario.peltato.weather

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.peltato.readerui.viewholder.BaseViewHolder
import com.sollario.downloads.components.BaseError
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.newsdayv6.models.WeatherCurrentModel
import com.sollario.peltato.newsdayv6.models.WeatherForecastModel
import com.sollario.peltato.newsdayv6.models.WeatherHourlyModel
import com.sollario.peltato.newsdayv6.models.WeatherModel
import com.sollario.peltato.reader.ReaderDownloadHelper
import com.sollario.peltato.reader.ReaderListeners
import com.sollario.peltato.reader.ui.data.BaseAdapter
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.peltato.reader.ui.fragment.BaseFragment
import com.sollario.peltato.utilities.Utils
import com.sollario.reader_sdk.util.EqualSpacingItemDecoration
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils
import com.galvobex.AditudeWrapper
import com.galvobex.adTypes.BannerAd

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.jvm.JvmStatic

class WeatherForecastFragment : BaseFragment() {

    private var mBackgroundView: ImageView? = null
    private var mForecastContainer: View? = null
    private var mWeatherTitle: TextView? = null
    private var mWeatherTemp: TextView? = null
    private var mFeelsLike: TextView? = null
    private var mHumidity: TextView? = null
    private var mWind: TextView? = null
    private var mUvIndex: TextView? = null
    private var mSunrise: TextView? = null
    private var mSunset: TextView? = null
    private var mIconLarge: ImageView? = null
    /**
     * Last model received, either from the cache or a download; applyTheme reads its current
     * conditions to redraw the background, so it stays null until onWeatherDownloaded's posted
     * block runs.
     */
    private var mWeatherModel: WeatherModel? = null
    private var mHourlyRecycler: RecyclerView? = null
    private var mDailyRecycler: RecyclerView? = null
    private var mViewFlipper: ViewFlipper? = null
    /**
     * Created in setupContent only when the matching recycler exists; onWeatherDownloaded
     * dereferences both adapters with !!, so that method requires setupContent to have run first.
     */
    private var mAdapterWeatherHourly: WeatherHourlyAdapter? = null
    private var mAdapterWeatherDaily: WeatherDailyAdapter? = null
    private var txtHourly: TextView? = null
    private var txtTemp: TextView? = null
    private var txtPrecip: TextView? = null
    private var hourlyContainerBar: View? = null
    private var mRetryButton: View? = null
    /**
     * Outer ad area; loadAd looks up the inner FrameLayout inside it and adds the loaded ad view
     * there, and no ad is requested when this is null.
     */
    private var mAdContainerFL: RelativeLayout? = null

    /**
     * Binds every view from the root by id, so each field is null when the layout lacks that id;
     * the rest of the class checks these fields for null before using them.
     */
    override fun setupViews(mRootView: View?, savedInstanceState: Bundle?) {
        mWeatherTitle = mRootView?.findViewById(R.id.weather_title_text)
        mWeatherTemp = mRootView?.findViewById(R.id.weather_temp_text)
        mFeelsLike = mRootView?.findViewById(R.id.feels_like_text)
        mHumidity = mRootView?.findViewById(R.id.humidity_text)
        mWind = mRootView?.findViewById(R.id.wind_text)
        mUvIndex = mRootView?.findViewById(R.id.uv_index_text)
        mSunrise = mRootView?.findViewById(R.id.sunrise_text)
        mSunset = mRootView?.findViewById(R.id.sunset_text)
        mIconLarge = mRootView?.findViewById(R.id.weather_icon_main)
        txtHourly = mRootView?.findViewById(R.id.textview_hourly)
        txtTemp = mRootView?.findViewById(R.id.textview_temp)
        txtPrecip = mRootView?.findViewById(R.id.textView_precip)
        hourlyContainerBar = mRootView?.findViewById(R.id.container_hourly_bar)

        mHourlyRecycler = mRootView?.findViewById(R.id.weather_hourly_recycler)
        mDailyRecycler = mRootView?.findViewById(R.id.weather_daily_recycler)
        mViewFlipper = mRootView?.findViewById(R.id.weather_viewFlipper)
        mRetryButton = mRootView?.findViewById(R.id.weather_offline_retry)
        // Retry runs a fresh download only when the device reports a connection; otherwise it just
        // shows the no-cache message and changes nothing.
        mRetryButton?.setOnClickListener {
            if (NetworkUtils.isConnected(mRetryButton?.context)) {
                downloadWeather()
            } else {
                Utils.showMessage(this.requireActivity(), getString(R.string.weather_noCache))
            }
        }
        mBackgroundView = mRootView?.findViewById(R.id.forecast_bg)
        mForecastContainer = mRootView?.findViewById(R.id.forecast_container)
        mAdContainerFL = mRootView?.findViewById(R.id.layout_rowitem2)
        // Extra-large tablets skip theming here, and onConfigurationChanged restarts the activity
        // for them instead of calling applyTheme.
        if(!DeviceUtils.isXLargeTablet(activity)) {
            applyTheme()
        }
    }



    /**
     * Builds the adapters first so that either data path below can fill them; an exception
     * anywhere is printed and leaves the screen without data.
     */
    override fun setupContent(savedInstanceState: Bundle?) {
        try {
            if (mHourlyRecycler != null) {
                mAdapterWeatherHourly = WeatherHourlyAdapter(requireActivity())
                mHourlyRecycler?.adapter = mAdapterWeatherHourly
                mHourlyRecycler?.isNestedScrollingEnabled = true
            }

            if (mDailyRecycler != null) {
                mAdapterWeatherDaily = WeatherDailyAdapter(requireActivity())
                mDailyRecycler?.adapter = mAdapterWeatherDaily
            }

            //Check if cached
            val weatherModel: Any? = ReaderDataHolder.getInstance()?.getData("current-location")
            // A WeatherModel cached under "current-location" by an earlier setCurrentWeather is
            // shown without a network call; any other value, including null, triggers a download.
            if (weatherModel is WeatherModel) {
                onWeatherDownloaded(weatherModel)
            } else {
                downloadWeather()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A new helper is created on every call. Success with a WeatherModel feeds
     * onWeatherDownloaded, a success carrying any other type is dropped, and failures leave the
     * screen as it is, with the retry button as the way to try again.
     */
    private fun downloadWeather() {
        try {
            val downloadHelper = ReaderDownloadHelper()
            // The helper is given the activity through requireActivity, which throws if the
            // fragment is detached; the catch below turns that into a printed stack trace.
            downloadHelper?.downloadWeatherForecast(requireActivity(), object : ReaderListeners.IndividualStuffsDownloadListerner {
                override fun downloadSuccessful(contentData: Any?) {
                    if (contentData is WeatherModel) {
                        onWeatherDownloaded(contentData)
                    }
                }

                // Failure is ignored here, so whatever the views already show, cached data or
                // empty views, stays on screen.
                override fun downloadFailed(downloadUrl: String?, error: BaseError?) {
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared end point for cached and downloaded models. All view and adapter work runs inside a
     * block posted to mHandler, so a download callback arriving off the main thread still touches
     * views on the handler's thread; if mHandler is null, the block never runs.
     */
    private fun onWeatherDownloaded(contentData: WeatherModel) {
        mHandler?.post {
            mWeatherModel = contentData
            setCurrentWeather()
            // A list is handed over only when the model has one, so a model with no forecast keeps
            // the adapter's previous dataset instead of clearing it.
            if (mWeatherModel?.forecastWeatherModels != null) {
                mAdapterWeatherDaily!!.mDataset = mWeatherModel?.forecastWeatherModels
                mAdapterWeatherDaily!!.currentWeatherModel = mWeatherModel?.currentWeatherModel
            }
            if (mWeatherModel?.hourlyWeatherModels != null) {
                mAdapterWeatherHourly!!.mDataset = mWeatherModel?.hourlyWeatherModels
            }
            // Rows must be rebuilt after the datasets are assigned, because each adapter reads
            // mDataset only inside setupAdapterContents.
            populateAdapters()
            loadAd()
        }
    }

    /**
     * Requests one banner each time a model is shown, but only when the ad container exists and a
     * connection is reported; every failure inside is printed and swallowed.
     */
    private fun loadAd() {
        try {
            if (mAdContainerFL != null)
            {
                if (NetworkUtils.isConnected(mAdContainerFL?.context)) {
                    // Casts the host to AppCompatActivity, which the ad wrapper needs; a host of
                    // another type throws here and the catch below absorbs it.
                    val appCompatActivity = activity as AppCompatActivity
                    AditudeWrapper.cmd(appCompatActivity) { tude ->
                        bannerAd = tude.getBannerAd(appCompatActivity, "pbSlot_300x250")
                        val params = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        val adLayoutFS = mAdContainerFL?.findViewById<FrameLayout>(R.id.layout_advert_container)
                        // The listener is attached before load() is called, so the ad view is
                        // added to the inner FrameLayout, full width and wrap-content height,
                        // whenever loading completes.
                        bannerAd?.onAdLoaded = { adView ->
                            adLayoutFS?.addView(adView, params)
                        }
                        // Only sub_type varies with the user, subscriber when logged in and
                        // nonsubscriber otherwise; section is fixed to weather and every other
                        // targeting key is sent as an empty string.
                        val subType = if (UserProfile.isLoggedIn()) "subscriber" else "nonsubscriber"
                        val targetingParams = mapOf(
                            "section" to "weather",
                            "subsection" to "",
                            "sub_type" to subType,
                            "page_type" to "",
                            "is_testing" to "",
                            "pos" to "",
                            "kw" to ""
                        )
                        bannerAd?.setTargeting(targetingParams)
                        bannerAd?.load()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds the banner created inside the wrapper's callback so that onDestroyView can release it;
     * it stays null until that callback runs.
     */
    private var bannerAd: BannerAd? = null

    /**
     * Destroys the banner together with the view hierarchy it was added to; when no ad was ever
     * requested, the null-safe call does nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bannerAd?.destroy()
    }

    /**
     * Fills the header from the stored model and writes that model back to the shared holder,
     * which is how a later setupContent finds it in the cache.
     */
    private fun setCurrentWeather() {
        try {
            // Skips everything once the fragment is detached, because the posted block can run
            // after the view or activity is gone.
            if (isAdded && activity != null) {
                if (mWeatherModel != null) {
                    val currentWeatherModel = mWeatherModel?.currentWeatherModel
                    // Same key that setupContent reads, so caching and lookup stay paired;
                    // changing one key without the other makes every visit download again.
                    ReaderDataHolder.getInstance()?.saveData("current-location", mWeatherModel!!)
                    if (mWeatherTitle != null) {
                        mWeatherTitle?.setText(currentWeatherModel?.currentWeather)
                    }

                    if (mWeatherTemp != null) {
                        mWeatherTemp?.setText(currentWeatherModel?.temp)
                    }

                    if (mFeelsLike != null) {
                        mFeelsLike?.setText("Feels Like: ${currentWeatherModel?.feels}")
                    }

                    if (mHumidity != null) {
                        mHumidity?.setText("Humidity: ${currentWeatherModel?.humidity}")
                    }

                    if (mWind != null) {
                        mWind?.setText("Wind: ${currentWeatherModel?.wind}")
                    }

                    // The UV row is always hidden, and the label set on it has no value appended.
                    if (mUvIndex != null) {
                        mUvIndex?.visibility = View.GONE
                        mUvIndex?.setText("UV Index: ")
                    }

                    if (mSunrise != null) {
                        mSunrise?.setText("Sunrise: ${currentWeatherModel?.sunrise}")
                    }

                    if (mSunset != null) {
                        mSunset?.setText("Sunset: ${currentWeatherModel?.sunset}")
                    }

                    // A null icon name becomes an empty string before the path lookup, so
                    // Utils.getWeatherIconPath always receives a non-null name.
                    if (mIconLarge != null) {
                        var imageName: String? = currentWeatherModel?.iconName
                        if (imageName == null) {
                            imageName = ""
                        }
                        val path = Utils.getWeatherIconPath(imageName)
                        Glide.with(mIconLarge?.context!!).load(path).into(mIconLarge!!)
                    }

                    // Puts the background either on the dedicated ImageView or, when the layout
                    // has none, on the container; setBackgroundImage below then applies the same
                    // choice through its own method.
                    if (mBackgroundView != null) {
                        mBackgroundView?.setImageDrawable(getBackgroundImage(currentWeatherModel))
                    } else if (mForecastContainer != null) {
                        mForecastContainer?.setBackground(getBackgroundImage(currentWeatherModel))
                    }
                    setBackgroundImage(currentWeatherModel)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Public entry used by setCurrentWeather and applyTheme. The ImageView wins when present, and
     * the container's background is used only when there is no ImageView, so exactly one of them
     * is set.
     */
    fun setBackgroundImage(currentWeather: WeatherCurrentModel?) {
        if (mBackgroundView != null) {
            mBackgroundView?.setImageDrawable(getBackgroundImage(currentWeather))
        } else if (mForecastContainer != null) {
            mForecastContainer?.setBackground(getBackgroundImage(currentWeather))
        }
    }

    /**
     * Returns a day or night drawable chosen by the icon file name of the current conditions and
     * the host's dark-mode flag. The time-parsing block catches its own exceptions, for example a
     * null or badly formatted sunrise, so a parse failure never stops a drawable from being
     * returned.
     */
    private fun getBackgroundImage(weatherCurrentModel: WeatherCurrentModel?) : Drawable? {
        val dateFormat: DateFormat = SimpleDateFormat("hh:mm a", Locale.US)
        val date = Date()
        val currentTime: String = dateFormat.format(date)
        val currentDate: Date
        val sunriseDate: Date
        val sunsetDate: Date

        val simpleDateFormat: DateFormat = SimpleDateFormat("hh:mm a", Locale.US)

        try {
            sunriseDate = simpleDateFormat.parse(weatherCurrentModel?.sunrise)
            sunsetDate = simpleDateFormat.parse(weatherCurrentModel?.sunset)
            currentDate = simpleDateFormat.parse(currentTime)
            sunsetDate.time
            sunriseDate.time
            currentDate.time
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Requires the host to be WeatherActivity; the cast throws otherwise. When called from
        // setCurrentWeather or applyTheme, that exception is caught and printed there.
        val isNightModeEnabled: Boolean = (activity as WeatherActivity).isDarkMode()
        return if (!isNightModeEnabled)
        {
            // The day table lists a different set of names from the night table. For example
            // "27.png" appears only in the night table, so in light mode it falls to else and gets
            // the generic day image. Any unlisted or null name does the same.
            when(weatherCurrentModel?.iconName)
            {
                "00.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_cloudy_1024)
                "01.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_rain_1024)
                "02.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_rain_1024)
                "03.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_thunderstorm_1024)
                "04.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_thunderstorm_1024)
                "05.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_rain_1024)
                "06.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_rain_1024)
                "07.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_snow_1024)
                "08.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_snow_1024)
                "09.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_rain_1024)
                "10.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_snow_1024)
                "11.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_rain_1024)
                "12.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_rain_1024)
                "13.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_snow_1024)
                "14.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_snow_1024)
                "15.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_snow_1024)
                "16.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_snow_1024)
                "17.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_generic_1024)
                "18.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_snow_1024)
                "19.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_cloudy_1024)
                "20.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_cloudy_1024)
                "21.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_cloudy_1024)
                "22.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_cloudy_1024)
                "23.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_generic_1024)
                "24.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_generic_1024)
                "25.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_snow_1024)
                "26.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_cloudy_1024)
                "28.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_cloudy_1024)
                "30.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_partly_cloudy_1024)
                "32.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_clear_1024)
                "34.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_clear_1024)
                "35.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_rain_1024)
                "36.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_clear_1024)
                "37.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_thunderstorm_1024)
                "38.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_thunderstorm_1024)
                "39.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_rain_1024)
                "40.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_rain_1024)
                "41.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_snow_1024)
                "44.png" -> ContextCompat.getDrawable(activity!!, R.drawable.day_generic_1024)
                else ->
                    ContextCompat.getDrawable(activity!!, R.drawable.day_generic_1024)

            }
        }
        else {
            // Night table mirroring the day one. A name present only in the day table, such as
            // "28.png", falls through to the generic night image here.
            when(weatherCurrentModel?.iconName)
            {
                "00.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_cloudy_1024)
                "01.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_rain_1024)
                "02.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_rain_1024)
                "03.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_thunderstorm_1024)
                "04.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_thunderstorm_1024)
                "05.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_rain_1024)
                "06.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_rain_1024)
                "07.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_snow_1024)
                "08.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_snow_1024)
                "09.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_rain_1024)
                "10.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_snow_1024)
                "11.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_rain_1024)
                "12.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_rain_1024)
                "13.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_snow_1024)
                "14.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_snow_1024)
                "15.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_snow_1024)
                "16.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_snow_1024)
                "17.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_generic_1024)
                "18.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_snow_1024)
                "19.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_cloudy_1024)
                "20.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_cloudy_1024)
                "21.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_cloudy_1024)
                "22.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_cloudy_1024)
                "23.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_generic_1024)
                "24.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_generic_1024)
                "25.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_snow_1024)
                "26.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_cloudy_1024)
                "27.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_cloudy_1024)
                "29.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_partly_cloudy_1024)
                "31.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_clear_1024)
                "33.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_clear_1024)
                "40.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_rain_1024)
                "42.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_snow_1024)
                "43.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_snow_1024)
                "44.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_generic_1024)
                "46.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_snow_1024)
                "47.png" -> ContextCompat.getDrawable(activity!!, R.drawable.night_thunderstorm_1024)
                else ->
                    ContextCompat.getDrawable(activity!!, R.drawable.night_generic_1024)
            }
        }
    }

    /**
     * Layout inflated by BaseFragment; it must contain the ids that setupViews looks up, or those
     * fields stay null and their updates are skipped.
     */
    override fun getLayout(): Int {
        return R.layout.fragment_weather_forecast
    }

    companion object {

        /**
         * Attaches an empty argument Bundle; nothing in this class reads arguments.
         */
        @JvmStatic
        fun newInstance(): WeatherForecastFragment {
            val fragment = WeatherForecastFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * On extra-large tablets the activity is finished and started again with its own intent, so
     * the whole screen is rebuilt for the new configuration. On other devices only the colours and
     * background are refreshed in place.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {

        super.onConfigurationChanged(newConfig)

        try {
            // finish() runs before startActivity; the null check guards against the fragment
            // losing its activity between the two calls.
            if (DeviceUtils.isXLargeTablet(activity)) {
                activity?.finish()
                if (activity != null) {
                    activity?.startActivity(activity?.intent)
                }
            } else {
                applyTheme()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads dark mode from the host and recolours the hourly bar and the three hourly labels,
     * white on black in night mode and black in light mode.
     */
    private fun applyTheme() {
        try {
            if (activity != null) {
                val isNightMode: Boolean = (activity as WeatherActivity).isDarkMode()
                hourlyContainerBar?.setBackgroundColor(
                    ContextCompat.getColor(requireActivity(), if (isNightMode) R.color.weather_hourly_divider_night else R.color.weather_hourly_divider_light))
                if (txtHourly != null) {
                    txtHourly?.setTextColor(ContextCompat.getColor(requireActivity(), if (isNightMode) R.color.white else R.color.black))
                }
                if (txtTemp != null) {
                    txtTemp?.setTextColor(ContextCompat.getColor(requireActivity(), if (isNightMode) R.color.white else R.color.black))
                }
                if (txtPrecip != null) {
                    txtPrecip?.setTextColor(ContextCompat.getColor(requireActivity(), if (isNightMode) R.color.white else R.color.black))
                }

                // Redraws the background for the stored model; before any model arrives this
                // passes null, which gets the generic day or night image.
                setBackgroundImage(mWeatherModel?.currentWeatherModel)
                // The hourly adapter keeps its own copy of the flag, set once in its init, so it
                // has to be updated here and the rows rebound for the new colours to show.
                if (mAdapterWeatherHourly != null) {
                    mAdapterWeatherHourly?.isDarkMode = isNightMode
                    mAdapterWeatherHourly?.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the landscape flag into both adapters and rebuilds their rows. The flag only affects
     * the view type on extra-large tablets.
     */
    private fun setRecyclerViewLayoutManager(newConfig: Configuration) {
        try {
            if (mAdapterWeatherDaily != null) {
                mAdapterWeatherDaily?.mOrientationLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
            }
            if (mAdapterWeatherHourly != null) {
                mAdapterWeatherHourly?.mOrientationLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
            }
            populateAdapters()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds both lists from scratch on every call: a new layout manager, fresh rows from
     * setupAdapterContents, then a full notify. This is why onWeatherDownloaded can call it
     * repeatedly.
     */
    private fun populateAdapters() {
        if (mHourlyRecycler != null) {

            // Hourly rows are laid out vertically with default settings.
            val layoutManager = LinearLayoutManager(activity)
            mHourlyRecycler?.layoutManager = layoutManager
            mAdapterWeatherHourly?.setupAdapterContents()
            mAdapterWeatherHourly?.notifyDataSetChanged()
        }
        if (mDailyRecycler != null) {

            // Daily cards are laid out in a horizontal row that is not reversed.
            val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            mDailyRecycler?.layoutManager = layoutManager
            // The spacing decoration is added only when the recycler has none, so repeated calls
            // do not stack extra gaps between cards.
            if (mDailyRecycler?.itemDecorationCount == 0) {
                mDailyRecycler?.addItemDecoration(
                    EqualSpacingItemDecoration(
                        resources.getDimensionPixelSize(R.dimen.basedimen_1_5),
                        EqualSpacingItemDecoration.HORIZONTAL
                    )
                )
            }
            mAdapterWeatherDaily?.setupAdapterContents()
            mAdapterWeatherDaily?.notifyDataSetChanged()
        }
    }

    /**
     * Turns hourly models into rows and adds a heading row before each "12 AM" entry. The context
     * must be a WeatherActivity, because init casts it to read the starting dark-mode flag.
     */
    class WeatherHourlyAdapter(val context: Context) : BaseAdapter() {
        var mDataset: List<WeatherHourlyModel>? = null
        var mOrientationLand: Boolean = false
        /**
         * Text colour flag used when binding rows; the fragment's applyTheme overwrites it and
         * rebinds.
         */
        var isDarkMode: Boolean = false

        init {
            isDarkMode = (context as WeatherActivity).isDarkMode()
        }

        /**
         * Starts a new mList and copies the dataset into a working list so that headings can be
         * inserted without changing mDataset. A null dataset produces an empty mList.
         */
        fun setupAdapterContents() {
            mList = ArrayList()
            val list: MutableList<Any> = ArrayList(mDataset.orEmpty())
            if (this.mDataset != null) {
                val len: Int = this.mDataset!!.size
                var i = 0
                var k = 0
                // Indexes k into the original dataset while inserting into the copy; i counts the
                // headings inserted so far and is also the number of days added to today.
                while (k < len) {
                    if (mDataset?.get(k) != null) {
                        // a day heading goes in front of each midnight entry
                        if (mDataset?.get(k)?.hour!!.trim().equals("12 AM", ignoreCase = true)) {
                            // The first midnight gets tomorrow's date, the second the day after,
                            // and so on. Each heading is formatted with the full weekday name,
                            // full month name and day of month.
                            val headLine = HourlyHeading(getDay(++i))
                            // The position is shifted by the headings already inserted. Example:
                            // dataset hours ["11 PM", "12 AM", …, "12 AM" at k=25]. The first
                            // match gives i=1 and an insert at 1. The second gives i=2 and an
                            // insert at 26, which is where original index 25 sits after the first
                            // insert.
                            list.add(k + (i - 1), headLine)
                        }
                    }
                    k++
                }
            }
            // mList ends up holding both WeatherHourlyModel and HourlyHeading items, in display
            // order.
            mList!!.addAll(list)
        }

        /**
         * Returns 3 for headings. Other rows get 1 on phones and smaller tablets; on extra-large
         * tablets they get 2 in landscape and 1 otherwise.
         */
        override fun getItemViewType(position: Int): Int {
            if (mList != null) {
                val item = mList!![position]
                if (item is HourlyHeading) {
                    return 3
                } else {
                    if(!(DeviceUtils.isXLargeTablet(context))) {
                        return 1
                    } else {
                        return if(mOrientationLand) {
                            2
                        } else {
                            1
                        }
                    }
                }
            }
            // Reached only while mList is null; getLayout and getViewHolder treat 0 like an
            // ordinary hourly row.
            return 0
        }

        /**
         * Types 1 and 2 share the same card layout; only type 3 uses the heading layout.
         */
        override fun getLayout(viewType: Int): Int {
            return when (viewType) {
                1 -> R.layout.card_weather_hourly
                2 -> R.layout.card_weather_hourly
                3 -> R.layout.card_hourly_heading
                else -> R.layout.card_weather_hourly
            }
        }

        /**
         * Any exception while building a holder is printed, and BaseAdapter's own holder is
         * returned instead.
         */
        override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
            return try {
                when (viewType) {
                    1 -> WeatherForecastHourlyVH(view, null)
                    2 -> WeatherForecastHourlyVH(view, null)
                    3 -> WeatherHourlyHeadingVH(view, null)
                    else -> WeatherForecastHourlyVH(view, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                super.getViewHolder(view, viewType)
            }
        }

        /**
         * Binds by the item's class and the holder's class together; a row whose holder does not
         * match its item is left unbound, and exceptions are printed.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            try {
                val item = mList!![position]
                if (item is WeatherHourlyModel) {
                    if (holder is WeatherForecastHourlyVH) {
                        holder.bindDatatoViewHolder(isDarkMode, item)
                    }
                } else if (item is HourlyHeading) {
                    if (holder is WeatherHourlyHeadingVH) {
                        holder.bindDatatoViewHolder(isDarkMode, item.mDateTime)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Adds the given number of days to the current local date and formats the result with US
         * month and day names.
         */
        private fun getDay(daysToIncrementBy: Int): String {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, daysToIncrementBy)
            val date = calendar.time
            return SimpleDateFormat("EEEE MMMM d", Locale.US).format(date)
        }

        /**
         * Marker row that carries only the already formatted heading text.
         */
        class HourlyHeading(var mDateTime: String?)
    }

    /**
     * Holder for one hourly row; fields stay null when the row layout lacks the matching id, and
     * every use checks for that.
     */
    class WeatherForecastHourlyVH(itemView: View?, onClicked: View.OnClickListener?) :
        BaseViewHolder(itemView, onClicked) {
        var mTimeTv: TextView? = null
        var mDescTv: TextView? = null
        var mTempTv: TextView? = null
        var mPrecipTv: TextView? = null
        var mIconView: ImageView? = null
        var mGreyDivider: RelativeLayout? = null
        var cardSeparator: View? = null

        init {
            try {
                mTimeTv = itemView?.findViewById(R.id.hourly_time_tv)
                mDescTv = itemView?.findViewById(R.id.hourly_desc_tv)
                mTempTv = itemView?.findViewById(R.id.textview_temp)
                mPrecipTv = itemView?.findViewById(R.id.textView_precip)
                mIconView = itemView?.findViewById(R.id.hourly_icon_image)
                mGreyDivider = itemView?.findViewById(R.id.container_hourly_card)
                cardSeparator = itemView?.findViewById(R.id.card_separator_hourly)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Sets the hour, sky, temperature and precipitation text, then loads the icon. A null icon
         * name becomes an empty string before the path lookup.
         */
        fun bindDatatoViewHolder(isDarkMode: Boolean, weatherHourlyModel: WeatherHourlyModel) {
            if (mTimeTv != null) {
                mTimeTv?.text = weatherHourlyModel.hour
            }

            if (mDescTv != null) {
                mDescTv?.text = weatherHourlyModel.sky
            }

            if (mTempTv != null) {
                mTempTv?.text = weatherHourlyModel.temp
            }

            if (mPrecipTv != null) {
                mPrecipTv?.text = weatherHourlyModel.precip
            }

            if (mIconView != null) {
                val imageName = weatherHourlyModel.iconName
                val path = Utils.getWeatherIconPath(imageName ?: "")
                Glide.with(mIconView?.context!!).load(path).into(mIconView!!)
            }

            // Colours are applied only on devices that are not extra-large tablets; there the row
            // keeps its layout colours whatever the dark-mode flag says.
            if(!DeviceUtils.isXLargeTablet(itemView?.context)) {
                try {
                    mTimeTv?.setTextColor(if(isDarkMode) Color.WHITE else Color.BLACK)
                    mDescTv?.setTextColor(if(isDarkMode) Color.WHITE else Color.BLACK)
                    mTempTv?.setTextColor(if(isDarkMode) Color.WHITE else Color.BLACK)
                    mPrecipTv?.setTextColor(if(isDarkMode) Color.WHITE else Color.BLACK)
                    mGreyDivider?.setBackgroundColor(
                        ContextCompat.getColor(
                            mGreyDivider?.context!!,
                            if (isDarkMode) R.color.black else R.color.white
                        )
                    )
                    cardSeparator?.setBackgroundColor(ContextCompat.getColor(mGreyDivider?.context!!,
                        if (isDarkMode) R.color.weather_hourly_divider_night else R.color.weather_hourly_divider_light))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }

        /**
         * Clears text only when something is set, and removes the image by setting resource 0, so
         * a reused row never shows a previous hour's values.
         */
        override fun recycleViewHolder() {
            try {
                if (mTimeTv != null) {
                    if (!TextUtils.isEmpty(mTimeTv?.text.toString())) {
                        mTimeTv?.text = ""
                    }
                }

                if (mDescTv != null) {
                    if (!TextUtils.isEmpty(mDescTv?.text.toString())) {
                        mDescTv?.text = ""
                    }
                }

                if (mTempTv != null) {
                    if (!TextUtils.isEmpty(mTempTv?.text.toString())) {
                        mTempTv?.text = ""
                    }
                }

                if (mPrecipTv != null) {
                    if (!TextUtils.isEmpty(mPrecipTv?.text.toString())) {
                        mPrecipTv?.text = ""
                    }
                }

                if (mIconView != null) {
                    mIconView?.setImageResource(0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Holder for a day heading row inside the hourly list.
     */
    class WeatherHourlyHeadingVH(itemView: View?, onClicked: View.OnClickListener?) :
        BaseViewHolder(itemView, onClicked) {
        var mTimeTv: TextView? = null
        var mGreyDivider: LinearLayout? = null

        init {
            try {
                mTimeTv = itemView?.findViewById(R.id.hourly_title_tv)
                mGreyDivider = itemView?.findViewById(R.id.hourly_card_header)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The text is set only when the title view exists. On extra-large tablets the text is
         * always white and the header background is left alone; elsewhere both follow the
         * dark-mode flag.
         */
        fun bindDatatoViewHolder(isDarkMode: Boolean, dateTime: String?) {
            if (mTimeTv != null) {
                if (DeviceUtils.isXLargeTablet(itemView?.context)) {
                    mTimeTv?.setTextColor(Color.WHITE)
                } else {
                    mTimeTv?.setTextColor(if (isDarkMode) Color.WHITE else Color.BLACK)
                    mGreyDivider?.setBackgroundColor(ContextCompat.getColor(mGreyDivider?.context!!,
                        if (isDarkMode) R.color.weather_hourly_divider_night else R.color.weather_hourly_divider_light))
                }
                mTimeTv?.text = dateTime
            }
        }

        override fun recycleViewHolder() {
            try {
                if (mTimeTv != null) {
                    if (!TextUtils.isEmpty(mTimeTv?.text.toString())) {
                        mTimeTv?.text = ""
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Turns the daily forecast list into one card per day. currentWeatherModel is kept so that
     * cards missing a high or an icon can borrow them from current conditions.
     */
    class WeatherDailyAdapter(val context: Context) : BaseAdapter() {
        var mDataset: List<WeatherForecastModel>? = null
        var mOrientationLand: Boolean = false
        var currentWeatherModel: WeatherCurrentModel? = null

        /**
         * Rebuilds mList as a straight copy of the dataset in order; a null dataset leaves it
         * empty.
         */
        fun setupAdapterContents() {
            mList = ArrayList()
            mList!!.addAll(mDataset.orEmpty())
        }

        /**
         * Same type scheme as the hourly adapter, without headings: 2 only on extra-large tablets
         * in landscape, 1 otherwise, and 0 while mList is null.
         */
        override fun getItemViewType(position: Int): Int {
            if (mList != null) {
                val item = mList!![position]
                if(!DeviceUtils.isXLargeTablet(context)) {
                    return 1
                } else {
                    return if (mOrientationLand) {
                        2
                    } else {
                        1
                    }
                }
            }
            return 0
        }

        override fun getLayout(viewType: Int): Int {
            return when (viewType) {
                1 -> R.layout.card_weather_daily
                2 -> R.layout.card_weather_daily
                else -> R.layout.card_weather_daily
            }
        }

        /**
         * Every type maps to the daily holder; on an exception BaseAdapter's holder is used, and
         * onBindViewHolder then skips that row.
         */
        override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
            return try {
                when (viewType) {
                    1 -> WeatherForecastDailyVH(view, null)
                    2 -> WeatherForecastDailyVH(view, null)
                    else -> WeatherForecastDailyVH(view, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                super.getViewHolder(view, viewType)
            }
        }

        /**
         * Binds only when both the item and the holder have the expected types, passing along the
         * current conditions for fallbacks.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            try {
                val item = mList!![position]
                if (item is WeatherForecastModel && holder is WeatherForecastDailyVH) {
                    holder.bindDatatoViewHolder(position, item, currentWeatherModel)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Holder for one daily card showing the day, sky, high and low temperatures, and icon.
     */
    class WeatherForecastDailyVH(itemView: View?, onClicked: View.OnClickListener?) :
        BaseViewHolder(itemView, onClicked) {
        var mDayTv: TextView? = null
        var mDescTv: TextView? = null
        var mTempHighTv: TextView? = null
        var mTempLowTv: TextView? = null
        var mIconView: ImageView? = null

        init {
            try {
                mDayTv = itemView?.findViewById(R.id.textView_day)
                mDescTv = itemView?.findViewById(R.id.textView_desc)
                mTempHighTv = itemView?.findViewById(R.id.textView_temp_high)
                mTempLowTv = itemView?.findViewById(R.id.textView_temp_low)
                mIconView = itemView?.findViewById(R.id.daily_icon)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Position is passed in but not read. Each field is written only when its view exists, and
         * any exception is printed so that one bad model does not stop the list.
         */
        fun bindDatatoViewHolder(
            position: Int,
            weatherForecastModel: WeatherForecastModel,
            currentWeatherModel: WeatherCurrentModel?
        ) {
            try {


                if (mDayTv != null) {
                    mDayTv?.text = weatherForecastModel.day
                }

                if (mDescTv != null) {
                    mDescTv?.text = weatherForecastModel.sky
                }

                if (mTempHighTv != null) {
                    // A null or empty high is replaced by the current temperature. Example: high
                    // "" with a current temp of "72" shows "72". When there is no current model
                    // either, the field is set to an empty string.
                    var text: String =
                        if (weatherForecastModel.high != null && !weatherForecastModel.high.isNullOrEmpty()) {
                            weatherForecastModel.high!!
                        } else {
                            currentWeatherModel?.temp ?: ""
                        }

                    mTempHighTv?.text = text
                }

                if (mTempLowTv != null) {
                    mTempLowTv?.text = weatherForecastModel.low
                }

                if (mIconView != null) {
                    // The old image is cleared before the asynchronous load, so a reused card does
                    // not keep showing another day's icon while it waits.
                    mIconView?.setImageResource(0)
                    // Falls back in order: the forecast's own icon, then the current icon, then an
                    // empty string. For example, a null forecast icon with a current icon of
                    // "30.png" loads that current icon.
                    val imageName: String =
                        if (weatherForecastModel.iconName != null && !weatherForecastModel.iconName
                                .isNullOrEmpty()
                        ) {
                            weatherForecastModel.iconName!!
                        } else {
                            if (currentWeatherModel != null && currentWeatherModel.iconName != null) {
                                currentWeatherModel.iconName!!
                            } else {
                                ""
                            }
                        }

                    val path = Utils.getWeatherIconPath(imageName)
                    Glide.with(mIconView?.context!!).load(path).into(mIconView!!)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Clears the four text fields and the image so that a card reused for another day starts
         * blank.
         */
        override fun recycleViewHolder() {
            try {
                if (mDayTv != null) {
                    if (!TextUtils.isEmpty(mDayTv?.text.toString())) {
                        mDayTv?.text = ""
                    }
                }

                if (mDescTv != null) {
                    if (!TextUtils.isEmpty(mDescTv?.text.toString())) {
                        mDescTv?.text = ""
                    }
                }

                if (mTempHighTv != null) {
                    if (!TextUtils.isEmpty(mTempHighTv?.text.toString())) {
                        mTempHighTv?.text = ""
                    }
                }

                if (mTempLowTv != null) {
                    if (!TextUtils.isEmpty(mTempLowTv?.text.toString())) {
                        mTempLowTv?.text = ""
                    }
                }

                if (mIconView != null) {
                    mIconView?.setImageResource(0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
