package com.sollario.peltato.ui.screen

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.sollario.peltato.StartProgram
import com.sollario.peltato.StubServerFirst
import com.sollario.peltato.StartProgram.Companion.nodes
import com.sollario.peltato.StartProgram.Companion.tap
import com.sollario.peltato.StartProgram.Companion.waitFor
import com.sollario.peltato.StartProgram.Companion.withText
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The saved list: a story saved in the article viewer is listed under the drawer's Saved, and a tap opens it in the article viewer. */
@RunWith(RobolectricTestRunner::class)
class BookmarksScreenTest : StubServerFirst() {

    @After
    fun closeScreens() = StartProgram.destroyLaunched()

    @Test
    fun aStorySavedInTheArticleViewerIsListedUnderSavedAndATapOpensIt() {
        val home = StartProgram.launchHome()
        fun text() = StartProgram.screenText(home)
        fun inDrawer(node: SemanticsNode) = generateSequence(node) { it.parent }.any { SemanticsProperties.PaneTitle in it.config }
        val headline = "Village board approves new library budget"
        val body = "The village board approved the library's budget on Tuesday."
        waitFor { withText(home, headline).isNotEmpty() }
        tap(withText(home, headline).first())
        waitFor { body in text() }
        // the viewer's top bar: the save icon, then the share icon (both described as "Share")
        tap(nodes(home).first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Share") })
        (home as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        waitFor { "Latest" in text() }

        tap(withText(home, "MENU").first())
        waitFor { withText(home, "Saved").any { inDrawer(it) } }
        tap(withText(home, "Saved").first { inDrawer(it) })
        waitFor { "Latest" !in text() && headline in text() }
        tap(withText(home, headline).first())
        waitFor { body in text() }
    }
}
