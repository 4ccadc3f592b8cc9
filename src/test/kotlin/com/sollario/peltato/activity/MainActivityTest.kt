package com.sollario.peltato.activity

import com.sollario.peltato.StartProgram
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The home job: after the splash, MainActivity shows the home screen with the nav feed's section tabs and bottom tabs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun route() = StartProgram.routeTheAppToTheStubServer()

        @JvmStatic
        @AfterClass
        fun restore() = StartProgram.restoreRouting()
    }

    @Test
    fun theSplashHandsOverToTheHomeScreenWithTheNavFeedsSections() {
        val server = StartProgram.startStubServer()
        try {
            val splash = StartProgram.launch(StartActivity::class.java)
            StartProgram.settle(60_000) {}
            val home = StartProgram.launchNext(shadowOf(splash).nextStartedActivity)
            assertTrue(home is MainActivity)
            StartProgram.settle(60_000, 5_000) {}
            val text = StartProgram.screenText(home)
            // stubs/server/data/navigation.json: topnav News, Sports, Business; tabBar Home, Paper, Alerts
            assertTrue(text, listOf("News", "Sports", "Business", "Home", "Paper", "Alerts").all { it in text })
        } finally {
            StartProgram.stopStubServer(server)
        }
    }
}
