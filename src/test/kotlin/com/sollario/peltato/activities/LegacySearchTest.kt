package com.sollario.peltato.activities

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.peltato.readerui.models.navigation.SectionModel
import com.sollario.peltato.MyApplication
import com.sollario.peltato.MyDataHolder
import com.sollario.peltato.R
import com.sollario.peltato.models.StubModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import com.sollario.peltato.StubServerFirst
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The older search, saved and my-towns screens against the stub server, reached from the older start's drawer. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LegacySearchTest : StubServerFirst() {

    private val app: MyApplication = ApplicationProvider.getApplicationContext()

    @get:Rule
    val screens = Screens()

    @Before
    fun startTheApp() = takeOff()

    @Test
    fun searchListsTheStoriesThatHoldTheWords() {
        val main = screens.startMain(app).get()
        val search = searchFor(main, "library")
        val shown = waitFor { texts(search.window.decorView).takeIf { "Village board approves new library budget" in it } }
        assertEquals(false, "Harbor High wins the county final" in shown)
        // the toolbar's back is seen and closes the search
        val back = search.findViewById<View>(R.id.layout_toolbar_back)!!
        assertTrue(seen(back))
        back.performClick()
        assertTrue(search.isFinishing)
    }

    @Test
    fun aSubscriberSavesASearchResultAndFindsItInSaved() {
        val main = screens.startMain(app).get()
        val (settings, login) = screens.openLogin(main)
        logIn(login, "reader@peltato.example", "letmein")
        waitFor { Unit.takeIf { login.isFinishing } }
        settings.finish() // back to the main screen
        // a News front card: its save and share are seen and no blank bar stands on it; save makes it look saved, share offers the chooser
        val card = frontCard(main, "School district plans new bus routes")
        val save = card.findViewById<ImageView>(R.id.layout_btn_save)!!
        assertTrue(seen(save) && listOf(R.id.layout_btn_watch_now, R.id.layout_btn_more_info).none { card.findViewById<View>(it)!!.isShown })
        val unsaved = save.drawable.current
        save.performClick()
        assertNotSame(unsaved, waitFor { save.takeIf { it.isSelected } }.drawable.current)
        while (shadowOf(main).nextStartedActivity != null) Unit
        card.findViewById<View>(R.id.layout_btn_share)!!.performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).nextStartedActivity?.action)
        val search = searchFor(main, "library")
        val results = search.findViewById<ViewGroup>(R.id.layout_recyclerview)!!
        waitFor { results.getChildAt(0)?.findViewById<View>(R.id.layout_btn_save)?.takeIf { seen(it) } }.performClick()
        search.finish()
        val saved = screens.start(Robolectric.buildActivity(Activity_FragmentHolder::class.java, openFromDrawer(main, "Saved")))
        val shown = waitFor { texts(saved.window.decorView).takeIf { "Village board approves new library budget" in it } }
        assertEquals(false, "Harbor High wins the county final" in shown)
        assertTrue("School district plans new bus routes" in shown)
        // a second tap on the card's save removes the story, and the button looks unsaved again
        frontCard(main, "School district plans new bus routes").findViewById<ImageView>(R.id.layout_btn_save)!!.let { again ->
            again.performClick()
            assertSame(unsaved.constantState, waitFor { again.takeIf { !it.isSelected } }.drawable.current.constantState)
            assertFalse(app.mSavedHelper.isSaved(again.getTag(R.id.tag_metaItem) as StubModel, false))
        }
    }


    /** The News front's card of [headline], the list scrolled until its share (below its save) is seen. */
    private fun frontCard(main: Activity_Main, headline: String): View {
        val list = waitFor { main.findViewById<RecyclerView>(R.id.layout_recyclerview) }
        return waitFor { (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { headline in texts(it) && seen(it.findViewById(R.id.layout_btn_share)!!) } ?: null.also { list.scrollBy(0, 100) } }
    }

    @Test
    fun aTownFoundByItsFirstLettersJoinsMyTowns() {
        val main = screens.startMain(app).get()
        openDrawer(main).findViewById<View>(R.id.itemview_mytownsicon)!!.performClick() // the My Towns bar's add button
        val request = shadowOf(main).nextStartedActivityForResult
        val screen = screens.start(Robolectric.buildActivity(Activity_Search_MyTown::class.java, request.intent))
        waitFor { screen.mMyExistingTownMap } // the town list has arrived
        screen.findViewById<EditText>(R.id.layout_edittext)!!.setText("mill")
        val results = screen.findViewById<ViewGroup>(R.id.layout_recyclerview)!!
        val row = waitFor { results.getChildAt(0)?.takeIf { texts(it) == listOf("Millbrook") } }
        row.findViewById<View>(R.id.layout_imageview)!!.performClick()
        screen.onBackPressed()
        @Suppress("UNCHECKED_CAST")
        val towns = MyDataHolder.getInstance().getData("dbid_mytownslist") as List<SectionModel>
        assertEquals(listOf("Millbrook"), towns.map { it.title })
        assertEquals(true, shadowOf(screen).resultIntent?.getBooleanExtra("mytownsmodified", false))
        // back on the main screen, the drawer's My Towns lists the town
        shadowOf(main).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertTrue("Millbrook" in texts(openDrawer(main)))
    }

    /** The drawer's search bar opens the older search, which looks for [words] as the keyboard's Enter is pressed. */
    private fun searchFor(main: Activity_Main, words: String): Activity_Search {
        openDrawer(main).findViewById<View>(R.id.navi_searchbar_container)!!.performClick()
        val search = screens.start(Robolectric.buildActivity(Activity_Search::class.java, shadowOf(main).nextStartedActivity))
        val edit = search.findViewById<EditText>(R.id.layout_edittext)!!
        edit.setText(words)
        edit.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        return search
    }
}
