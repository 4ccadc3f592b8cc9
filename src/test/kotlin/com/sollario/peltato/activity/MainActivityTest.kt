package com.sollario.peltato.activity

import com.sollario.peltato.StartProgram
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.nav.Action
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

    /** Starts the app on the stub server and returns the activity the splash hands over to, settled. */
    private fun startHome(): android.app.Activity {
        val splash = StartProgram.launch(StartActivity::class.java)
        StartProgram.settle(60_000) {}
        return StartProgram.launchNext(shadowOf(splash).nextStartedActivity).also { StartProgram.settle(60_000, 5_000) {} }
    }

    @Test
    fun theSplashHandsOverToTheHomeScreenWithTheNavFeedsSections() {
        val server = StartProgram.startStubServer()
        try {
            val home = startHome()
            assertTrue(home is MainActivity)
            val text = StartProgram.screenText(home)
            // stubs/server/data/navigation.json: topnav News, Sports, Business; tabBar Home, Paper, Alerts, Search
            assertTrue(text, listOf("News", "Sports", "Business", "Home", "Paper", "Alerts", "Search").all { it in text })
        } finally {
            StartProgram.stopStubServer(server)
        }
    }

    /** The navigation job: a view action opens the search screen; an eat-in card's event opens its destinations. */
    @Test
    fun actionsOnTheBusOpenTheSearchScreenAndTheEatInDestinations() {
        val server = StartProgram.startStubServer()
        try {
            val home = startHome()
            ActionEventBus.sendActionEvent(ActionEvent.fromAction(Action(content = "search", feedUrl = null, type = "view"))!!)
            StartProgram.settle(20_000, 3_000) {}
            assertTrue(StartProgram.screenText(home).contains("Enter your search keywords above to start"))
            ActionEventBus.sendActionEvent(ActionEvent("eatInDestinations",
                mapOf("eat-in-destination" to """[{"title": {"text": "Pizza place"}, "link": {"type": "url", "content": "http://127.0.0.1:8089/"}}]""")))
            StartProgram.settle(20_000, 3_000) {}
            val text = StartProgram.screenText(home)
            assertTrue(text, text.contains("Select Destination") && text.contains("Pizza place"))
        } finally {
            StartProgram.stopStubServer(server)
        }
    }
}
