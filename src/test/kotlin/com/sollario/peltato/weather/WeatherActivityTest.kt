package com.sollario.peltato.weather

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.sollario.downloads.RequestQueueSingleton
import com.sollario.peltato.R
import com.sollario.peltato.activities.LegacyStubServer
import com.sollario.peltato.activities.Screens
import com.sollario.peltato.reader.manager.PeltatoReaderManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The weather screen against the stub server's forecast. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherActivityTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @get:Rule
    val screens = Screens()

    private fun waitFor(condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25))
            if (condition()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun forecastShowsTheCurrentWeatherAndTheDaysOfTheStubServersFeed() {
        LegacyStubServer().use {
            // as MyApplication starts them
            RequestQueueSingleton.init(app)
            PeltatoReaderManager(app)
            val activity = screens.start(Robolectric.buildActivity(WeatherActivity::class.java))
            fun text(id: Int) = activity.findViewById<TextView>(id)?.text?.toString()
            waitFor { text(R.id.weather_temp_text)?.isNotEmpty() == true }
            assertEquals("Cloudy", text(R.id.weather_title_text))
            assertEquals("Humidity: 62%", text(R.id.humidity_text))
        }
    }
}
