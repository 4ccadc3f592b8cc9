package com.sollario.peltato.weather

import com.sollario.peltato.StubServerFirst
import android.Manifest
import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.R
import com.sollario.peltato.StartProgram
import com.sollario.peltato.StartProgram.Companion.waitFor
import com.sollario.peltato.activities.seen
import com.sollario.peltato.activities.texts
import com.sollario.peltato.newsdayv6.models.WeatherModel
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The weather screen as a new user reaches it: the home screen's top bar temperature, location permission granted,
 * opens WeatherActivity, against the stub server's forecasts (a place file of stubs/server/data/weather, the nearest one answers).
 */
@RunWith(RobolectricTestRunner::class)
class WeatherActivityTest : StubServerFirst() {

    private lateinit var weather: Activity

    @Before
    fun openWeather() {
        val home = StartProgram.launchHome()
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        fun weatherIcon() = StartProgram.nodes(home)
            .firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("weather icon") == true }
        waitFor { weatherIcon() != null }
        StartProgram.tap(weatherIcon()!!)
        weather = next(home)
    }

    @After
    fun stop() {
        StartProgram.destroyLaunched()
        // process-wide: the picked place and the forecast shown last
        MyDataHolder.instance.removeData("current-location")
        ReaderDataHolder.getInstance().removeData("current-location")
    }

    private fun next(from: Activity): Activity {
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        return StartProgram.launchNext(shadowOf(from).nextStartedActivity)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()


    private fun Activity.waitForForecast() = waitFor { text(R.id.weather_temp_text)?.isNotEmpty() == true }

    @Test
    fun theForecastIsTheStubServersForTheHomePlace() {
        weather.waitForForecast()
        assertEquals("Cloudy", weather.text(R.id.weather_title_text))
        assertEquals("Humidity: 62%", weather.text(R.id.humidity_text))
        // its back icon is seen (art in its place), and a tap on it closes the screen
        assertTrue(weather.findViewById<ImageView>(R.id.layout_toolbar_back_icon)!!.let { seen(it) && it.drawable != null })
        weather.findViewById<View>(R.id.layout_toolbar_back)!!.performClick()
        assertTrue(weather.isFinishing)
    }

    /** A forecast without hourly rows still lists its days, and one without days still asks for the ad below them. */
    @Test
    fun aForecastWithoutHoursOrDaysStillFillsTheRestOfTheScreen() {
        weather.waitForForecast()
        // the forecast shown, which the next weather screen shows again, without its hours, then without its days
        val shown = ReaderDataHolder.getInstance().getData("current-location") as WeatherModel
        fun showAgain(model: WeatherModel): Activity {
            ReaderDataHolder.getInstance().saveData("current-location", model)
            return StartProgram.launchNext(weather.intent).apply { waitForForecast() }
        }
        val noHours = showAgain(shown.copy(hourlyWeatherModels = null))
        waitFor { (noHours.findViewById<RecyclerView>(R.id.weather_daily_recycler)!!.adapter?.itemCount ?: 0) > 0 }
        val noDays = showAgain(shown.copy(forecastWeatherModels = null))
        waitFor { noDays.findViewById<ViewGroup>(R.id.layout_advert_container)!!.childCount > 0 }
    }

    @Test
    fun theMapTabShowsTheMapAndItsSettingsListTheLayers() {
        weather.findViewById<View>(R.id.btn_map)!!.performClick()
        // the map's settings button gets its listener once the map has synced its controls
        waitFor { weather.findViewById<View>(R.id.map_view) != null && weather.findViewById<View>(R.id.settings_mngr_btn)?.hasOnClickListeners() == true }
        weather.findViewById<View>(R.id.settings_mngr_btn)!!.performClick()
        val settings = next(weather)
        waitFor { listOf("Radar", "Satellite", "Temperature").all { it in texts(settings.window.decorView) } }
    }

    @Test
    fun theLocationSearchListsAPlaceByPartOfItsNameNoneForAnUnknownOneAndAPickedPlaceGetsItsForecast() {
        weather.waitForForecast()
        weather.findViewById<View>(R.id.layout_btn_morein)!!.performClick()
        val request = shadowOf(weather).nextStartedActivityForResult
        val locations = StartProgram.launchNext(request.intent)
        // row 0 is the home place, row 1 the title with the search button
        waitFor { locations.findViewById<View>(R.id.locations_add_btn) != null }
        locations.findViewById<View>(R.id.locations_add_btn)!!.performClick()
        assertEquals(1, locations.findViewById<ViewFlipper>(R.id.locations_viewflipper)!!.displayedChild)
        val search = locations.findViewById<EditText>(R.id.locations_search_edit)!!
        fun results() = texts(locations.findViewById(R.id.locations_search_results)!!)
        search.setText("bost")
        waitFor { results() == listOf("Boston, MA") }
        // the search's clear button is seen and empties the search and its results
        locations.findViewById<ImageView>(R.id.locations_search_txtdeleter)!!.takeIf { seen(it) && it.drawable != null }!!.performClick()
        assertEquals("", search.text.toString())
        waitFor { results().isEmpty() }
        search.setText("zzyzx")
        waitFor { results().isEmpty() }
        search.setText("bost")
        waitFor { results().isNotEmpty() }
        // the result's add button saves it; back on the saved list, a tap on it picks it
        locations.findViewById<View>(R.id.itemview_icon)!!.performClick()
        locations.findViewById<View>(R.id.locations_editsearchlocation)!!.performClick()
        val saved = locations.findViewById<View>(R.id.locations_recycler)!!
        waitFor { "Boston, MA" in texts(saved) }
        generateSequence(saved.findViewsWithText("Boston, MA")) { it.parent as? View }.first { it.parent === saved }.performClick()
        assertTrue(locations.isFinishing)
        shadowOf(weather).receiveResult(request.intent, shadowOf(locations).resultCode, shadowOf(locations).resultIntent)
        // the screen starts again for the picked place
        val picked = next(weather)
        picked.waitForForecast()
        assertEquals("Snow", picked.text(R.id.weather_title_text))
        assertEquals("Humidity: 80%", picked.text(R.id.humidity_text))
    }

    private fun View.findViewsWithText(text: String): View =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first()
}
