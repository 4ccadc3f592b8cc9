/*
 * Launches StartActivity under Robolectric twice: once against a stub server, and once with no
 * server listening. Each run checks what the launch shows and which activity it starts. The
 * companion object routes the app to the stub server before any test runs and restores routing
 * after all of them. Each test's launched activities are destroyed after it. Only the first test
 * starts a server, and it stops that server in a finally block, so the second test finds routing
 * in place but nothing answering.
 */
package com.sollario.peltato.activity

import com.sollario.peltato.StartProgram
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The launch job: the splash while the bootstrap runs, then the home activity; with no server, the no-connection dialog. */
// Native graphics: a sandbox of its own, so the app state these launches leave stays out of other tests.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun route() = StartProgram.routeTheAppToTheStubServer()

        @JvmStatic
        @AfterClass
        fun restore() = StartProgram.restoreRouting()
    }

    @After
    fun destroy() = StartProgram.destroyLaunched()

    @Test
    fun theSplashShowsWhileTheBootstrapRunsThenHandsOverToMainActivity() {
        // The server is started here rather than in the class setup, so the no-connection test
        // runs without one.
        val server = StartProgram.startStubServer()
        try {
            val activity = StartProgram.launch(StartActivity::class.java)
            val screens = mutableListOf<String>()
            // settle calls the callback on every pass. Keeping each non-blank screen text holds on
            // to the first screen, the splash, even after the activity has moved on.
            StartProgram.settle(60_000) { StartProgram.screenText(activity).takeIf { it.isNotBlank() }?.let { screens.add(it) } }
            // The message lists every captured screen if the check fails. first() throws if no
            // text was ever captured.
            assertTrue(screens.toString(), screens.first().contains("Peltato") && screens.first().contains("Loading"))
            assertEquals("com.sollario.peltato.activity.MainActivity", shadowOf(activity).nextStartedActivity?.component?.className)
            // After starting MainActivity, the splash must also be finishing.
            assertTrue(activity.isFinishing)
        } finally {
            // Stopping in finally leaves no server running even when an assertion fails.
            StartProgram.stopStubServer(server)
        }
    }

    @Test
    fun withTheServerStoppedTheSplashShowsItsNoConnectionDialog() {
        val activity = StartProgram.launch(StartActivity::class.java)
        // The callback is empty because only the waiting matters here, up to the same 60_000
        // limit.
        StartProgram.settle(60_000) {}
        val text = StartProgram.screenText(activity)
        assertTrue(text, text.contains("No connection") && text.contains("Retry"))
        // While the dialog shows, no other activity may have been started.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
