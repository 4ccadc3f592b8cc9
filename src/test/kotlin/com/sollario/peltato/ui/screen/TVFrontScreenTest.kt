package com.sollario.peltato.ui.screen

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import com.sollario.peltato.StartProgram
import com.sollario.peltato.StubServerFirst
import com.sollario.peltato.StartProgram.Companion.tap
import com.sollario.peltato.StartProgram.Companion.waitFor
import com.sollario.peltato.StartProgram.Companion.withText
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The TV tab's front (its cards: MainActivityTest): its series cards open their series. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp") // the front's three video cards and the series' two episodes on one screen
class TVFrontScreenTest : StubServerFirst() {

    @After
    fun closeScreens() = StartProgram.destroyLaunched()

    /** The TV series job: a series card of the TV front's carousel opens the series screen with that series' episodes. */
    @Test
    fun aSeriesCardOpensItsSeriesScreen() {
        val home = StartProgram.launchHome()
        fun text() = StartProgram.screenText(home)
        waitFor { withText(home, "TV").isNotEmpty() }
        tap(withText(home, "TV").first())
        waitFor { "Millbrook high school takes the title" in text() }
        // the front's carousel (stubs/server: the series that the video articles name) draws its series cards in a row
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        fun inDrawer(node: SemanticsNode) = generateSequence(node) { it.parent }.any { SemanticsProperties.PaneTitle in it.config }
        val row = StartProgram.nodes(home).first { SemanticsProperties.HorizontalScrollAxisRange in it.config && !inDrawer(it) }
        tap(all(row).first { SemanticsActions.OnClick in it.config })
        // the series screen: its name over its episodes (v1 and v3 name the series, v2 does not)
        waitFor { "Around the Harbor" in text() && "Millbrook high school takes the title" !in text() }
        waitFor { "North Point lighthouse restoration, up close" in text() }
    }
}
