/*
 * Drives Activity_Main's bottom tabs, drawer, section fronts and a few view holders under
 * Robolectric, with native graphics so views are measured and drawn. Each test runs through
 * onMain, which marks the what's-new screen as seen, starts the splash, builds Activity_Main from
 * the intent the splash starts, hands it to the test and then destroys both screens. The tests
 * poll with waitFor, passing blocks that give null until the awaited state appears. Clicks that
 * start another screen are read back from Robolectric's queue of started intents. The frame and
 * tablet helpers supply a device's drawing pass and an extra-large screen configuration.
 */
package com.sollario.peltato.activities

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.sollario.peltato.MyApplication
import com.sollario.peltato.MyDataHolder
import com.sollario.peltato.R
import com.sollario.peltato.User
import com.sollario.peltato.adapters.Adapter_SectionFront
import com.sollario.peltato.fragments.Fragment_MoreIn
import com.sollario.peltato.fragments.Fragment_Scores
import com.sollario.peltato.fragments.Fragment_VerticalVideo_FullScreen
import com.sollario.peltato.models.ImageModel
import com.sollario.peltato.models.SectionRowModel
import com.sollario.peltato.models.StubModel
import com.sollario.peltato.models.VideoModel
import com.sollario.peltato.fragments.Fragment_SectionTab
import com.sollario.peltato.viewholder.tvfront.VerticalVideoItemVH
import com.sollario.peltato.models.navigation.ModuleModel
import com.sollario.peltato.models.navigation.SectionFrontModel
import com.sollario.peltato.utilities.PeltatoEnums
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew
import com.sollario.peltato.viewholder.HeaderBarVH
import com.sollario.peltato.viewholder.sectionfrontnew.FeaturedVH
import com.sollario.peltato.utilities.modules.NativoItemModule
import com.sollario.peltato.utilities.modules.SectionFrontRowModule
import com.sollario.peltato.viewholder.sectionfront_rowsnew.RowArticleNativoVH
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import com.sollario.peltato.StubServerFirst
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.net.URL

/** Activity_Main's other tabs, after the start-up against the stub server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LegacyMainTabsTest : StubServerFirst() {

    /**
     * The application context, used here for string resources and the user's preferences file.
     */
    private val app: MyApplication = ApplicationProvider.getApplicationContext()

    @Before
    fun startTheApp() {
        // Runs before each test, ahead of the splash that onMain builds.
        takeOff()
    }

    @Test
    fun theGamesTabShowsTheGamesPage() = onMain { main ->
        main.findViewById<TabLayout>(R.id.mainActivity_tablayout)!!.getTabAt(2)!!.select()
        // Tab index 2 is treated as the games tab. waitFor repeats until the web view exists and
        // has loaded a URL, so page is the full URL with any query the screen appended.
        val page = waitFor { main.findViewById<WebView>(R.id.settings_webview)?.let { shadowOf(it).lastLoadedUrl } }
        // the page gets the saved consent choices appended
        assertEquals(app.getString(R.string.games_tab_url) + "?utm=bottomnav", page.substringBefore("&otConsentString="))
        assertTrue("<h1>Games</h1>" in URL(page).readText()) // the server's games page
    }

    @Test
    fun theTvTabShowsItsVideosAndCuesTheFirst() = onMain { main ->
        main.findViewById<TabLayout>(R.id.mainActivity_tablayout)!!.getTabAt(3)!!.select()
        // the row of the TV feed's video list, and the first video in the player's details
        val shown = waitFor { texts(main.window.decorView).takeIf { "Latest videos" in it } }
        // shown is the list of texts on screen; its toString is the failure message, so a failure
        // prints every text that was found.
        assertTrue(shown.toString(), "Millbrook high school takes the title" in shown)
        // findViewById returns the first match in tree order, so the lookup is scoped to
        // layout_videodetails to reach the player's title rather than a card's.
        val title = main.findViewById<View>(R.id.layout_videodetails)!!.findViewById<TextView>(R.id.layout_textview_title)!!
        // Before any tap, the first video in the feed is the one cued.
        assertEquals("Harbor Bay ferry returns for the season", title.text.toString())
        // the row's card of the second video: its Watch now is seen (the list scrolled to it) and cues that video
        val rows = main.findViewById<View>(R.id.layout_viewflipper)!!.findViewById<RecyclerView>(R.id.layout_recyclerview)!!
        // Each poll returns the Watch now button of the card whose parent texts hold the second
        // video's title once it is seen. Otherwise it scrolls the list 40 pixels and yields null,
        // so waitFor tries again.
        val watch = waitFor { find(rows) { it.id == R.id.layout_btn_watch_now && "Millbrook high school takes the title" in texts(it.parent as View) }
            ?.takeIf { seen(it) } ?: null.also { rows.scrollBy(0, 40) } } as TextView
        assertEquals("Watch now", watch.text.toString())
        watch.performClick()
        // Unit.takeIf turns the boolean check into the null-or-value form that waitFor takes; it
        // waits for the details title to switch to the tapped video.
        waitFor { Unit.takeIf { title.text.toString() == "Millbrook high school takes the title" } }
        // the first video has a more link: its card's More info is seen and opens that page in the web page holder
        rows.scrollToPosition(0)
        // Uses the same scroll-and-poll as for Watch now, starting from the top of the list, to
        // reach the first video's More info.
        val more = waitFor { find(rows) { it.id == R.id.layout_btn_more_info && "Harbor Bay ferry returns for the season" in texts(it.parent as View) }
            ?.takeIf { seen(it) } ?: null.also { rows.scrollBy(0, 40) } } as TextView
        assertEquals("More info", more.text.toString())
        more.performClick()
        // nextStartedActivity removes the intent as it reads it, so this gets the intent started
        // by the More info click.
        val web = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(Activity_WebviewHolder::class.java.name, web.component?.className)
        // Only the path is checked, since the host and port are the stub server's.
        assertTrue(web.getStringExtra("webviewurl")!!.endsWith("/web/festival-map.html"))
    }

    @Test
    fun aTvVerticalVideoCardOpensTheVerticalPlayerOnItsRow() = onMain { main ->
        main.findViewById<TabLayout>(R.id.mainActivity_tablayout)!!.getTabAt(3)!!.select()
        // The rows list is awaited until its adapter holds three rows. The third, at position 2,
        // is the vertical video row.
        val rows = waitFor { main.findViewById<View>(R.id.layout_viewflipper)?.findViewById<RecyclerView>(R.id.layout_recyclerview)?.takeIf { it.adapter?.itemCount == 3 } }
        // Scrolling first lets the RecyclerView lay out position 2; until then
        // findViewHolderForAdapterPosition(2) gives null.
        rows.scrollToPosition(2)
        val row = waitFor { rows.findViewHolderForAdapterPosition(2)?.itemView?.findViewById<RecyclerView>(R.id.layout_recyclerview_vertical_video_row) }
        assertTrue("Vertical videos" in texts(rows.findViewHolderForAdapterPosition(2)!!.itemView))
        // Position 1 in the inner row is the second vertical video, which matches the Position
        // extra of 1 and videos[1] checked below.
        waitFor { row.findViewHolderForAdapterPosition(1)?.itemView }.performClick()
        val opened = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(Activity_VerticalVideo_FullScreen::class.java.name, opened.component?.className)
        assertEquals(1, opened.getIntExtra("Position", -1))
        @Suppress("UNCHECKED_CAST")
        val videos = MyDataHolder.getInstance().getData(opened.getStringExtra("VerticalVideoObj")) as List<StubModel>
        // The list is fetched from MyDataHolder under the key that the intent carries, not from
        // the intent itself.
        assertEquals("Millbrook high school takes the title", videos[1].title)
        (videos[1] as VideoModel).brightCoveAssetId = "" // a vertical-only video
        // the player's back is seen and closes it
        val player = Robolectric.buildActivity(Activity_VerticalVideo_FullScreen::class.java, opened).setup()
        // try/finally tears down the player activity even when an assertion fails, as onMain does
        // for its own screens.
        try {
            // a resize (as on entering fullscreen) reaches the page's player and puts the view it hands over in the page
            val page = waitFor { player.get().supportFragmentManager.fragments.filterIsInstance<Fragment_VerticalVideo_FullScreen>().firstOrNull { it.mPosition == 1 && it.childFragmentManager.fragments.isNotEmpty() } }
            // A fresh view with no parent, so its parent after the call shows where
            // resizeVideoCommand placed it.
            val handed = View(player.get())
            // Called with the flags true, false, false; the assertion below checks only where the
            // handed view ends up.
            page.resizeVideoCommand(handed, true, false, false)
            assertEquals(page.requireView().findViewById<View>(R.id.layout_fragmentHolder), handed.parent)
            val back = player.get().findViewById<View>(R.id.layout_toolbar_back)!!
            assertTrue(seen(back))
            back.performClick()
            assertTrue(player.get().isFinishing)
        } finally {
            // pause, stop and destroy take the activity back down through the lifecycle that setup
            // brought it up through.
            player.pause().stop().destroy()
        }
    }

    @Test
    fun theTvTabsVerticalCardsReleaseTheirPlayersWithTheScreen() {
        // Collected outside onMain so that the check after it runs only once onMain has destroyed
        // the screens.
        val players = ArrayList<ExoPlayer>()
        onMain { main ->
            main.findViewById<TabLayout>(R.id.mainActivity_tablayout)!!.getTabAt(3)!!.select()
            val rows = waitFor { main.findViewById<View>(R.id.layout_viewflipper)?.findViewById<RecyclerView>(R.id.layout_recyclerview)?.takeIf { it.adapter?.itemCount == 3 } }
            rows.scrollToPosition(2)
            val row = waitFor { rows.findViewHolderForAdapterPosition(2)?.itemView?.findViewById<RecyclerView>(R.id.layout_recyclerview_vertical_video_row) }
            val card = waitFor { row.findViewHolderForAdapterPosition(0) as? VerticalVideoItemVH }
            // The two player fields are private to VerticalVideoItemVH, so they are read by
            // reflection from the first card's holder. Renaming either field makes this line throw
            // NoSuchFieldException.
            players += listOf("player", "playerHLSSupport").map { VerticalVideoItemVH::class.java.getDeclaredField(it).apply { isAccessible = true }.get(card) as ExoPlayer }
        }
        // Runs after onMain's finally block has destroyed Activity_Main and the splash, so it
        // checks that the players were released on teardown.
        assertTrue(players.all { it.isReleased })
    }

    @Test
    fun aSectionHeaderOnAnExtraLargeTabletShowsItsSponsor() = onMain { main ->
        val header = LayoutInflater.from(tablet(main)).inflate(R.layout.card_section_header, null)
        val sponsor = StubModel().apply { title = "Presented by Harbor Bank"; image = ImageModel().apply { image_path_small = app.getString(R.string.urls_basenewsday) + "/poster" } }
        // The holder is built and bound directly, without an adapter, on a view inflated with the
        // tablet context, so the extra-large layout and its checks apply.
        HeaderBarVH(header, null).bindDataToViewHolder(SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, 0, ModuleModel().apply { title = "Top Stories" }, null, "", -1, Color.BLACK, sponsor), 0)
        assertEquals("Presented by Harbor Bank", header.findViewById<TextView>(R.id.sponsor_tv)!!.text.toString())
        // The sponsor container is shown once a sponsor model is bound on the tablet layout.
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.sponsor_container)!!.visibility)
    }

    @Test
    fun aFeaturedCardOnAnExtraLargeTabletShowsItsRelatedStories() = onMain { main ->
        val story = StubModel().apply { title = "Harbor Bay ferry returns for the season"; relatedMedia = arrayListOf(StubModel().apply { title = "Ferry timetable" }) }
        // pictured has an image and no relatedMedia; it is used for the rebind after the holder is
        // recycled.
        val pictured = StubModel().apply { title = "Ferry timetable"; image = ImageModel().apply { image_path = app.getString(R.string.urls_basenewsday) + "/poster" } }
        val adapter = Adapter_SectionFront(tablet(main)).apply {
            mSectionFront = SectionFrontModel().apply { content = arrayListOf(ModuleModel().apply { color = "" }) }
            mList = arrayListOf(story, pictured).mapTo(ArrayList<Any>()) { SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.FeaturedArticleTop, 0, it) }
        }
        // The adapter is asked for position 0's view type, so the holder created is the one it
        // would pick, here a FeaturedVH.
        val holder = adapter.onCreateViewHolder(FrameLayout(tablet(main)), adapter.getItemViewType(0)) as FeaturedVH
        adapter.onBindViewHolder(holder, 0)
        // layout_rowrelated1 is the first related-story row; with the story's single related item,
        // it shows that item's title.
        val related = holder.itemView.findViewById<View>(R.id.layout_rowrelated1)!!
        assertEquals(View.VISIBLE, related.visibility)
        assertEquals("Ferry timetable", related.findViewById<TextView>(R.id.layout_textview_title)!!.text.toString())
        // the holder reused for a card with an image and no related stories: its title, save and share show, the rows don't
        adapter.onViewRecycled(holder)
        // onViewRecycled before rebinding mimics the list reusing the holder. The GONE check below
        // then shows that this bind hides the related rows the previous bind showed.
        adapter.onBindViewHolder(holder, 1)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE), listOf(holder.titleTV, holder.saveBtn, holder.shareBtn, related).map { it.visibility })
        assertEquals(0, holder.itemView.findViewById<View>(R.id.layout_container_left)!!.layoutParams.width)
    }

    @Test
    fun aNativoRowWithOneAdSlotKeepsTheFirstEntrysAd() = onMain { main ->
        val row = FrameLayout(main)
        // The row is built by hand, with one empty child for each listed id, rather than inflated
        // from a layout.
        listOf(R.id.layout_rowitem1, R.id.layout_rowitem2, R.id.layout_rowitem2b).forEach { id -> row.addView(FrameLayout(main).also { it.id = id }) }
        val holder = RowArticleNativoVH(row, null, null, null, PeltatoEnums.NativoType.Regular)
        // Wraps a StubModel with the given title as an Article row model.
        val story = { title: String -> SectionRowModel(SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, 0, StubModel().apply { this.title = title })) }
        // Only the first entry carries a NativoItemModule; the second has none, so any ad shown
        // comes from the first.
        val withAd = story("Harbor Bay ferry returns for the season").apply { nativoItem = NativoItemModule(PeltatoEnums.NativoType.Regular) }
        holder.bindDataToViewHolder(SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleNativo, arrayListOf<Any>(withAd, story("Ferry timetable"))), "News", true, 0, row)
        // The visible nativo item view shows that the first entry's ad took the row's single slot.
        assertEquals(View.VISIBLE, holder.nativoVH.itemView.visibility)
    }

    @Test
    fun theDrawersScoresSectionShowsTheServersGamesByDay() = onMain { main ->
        val drawer = main.findViewById<DrawerLayout>(R.id.mainActivity_drawerLayout)!!
        // Passing false opens the drawer without animation.
        drawer.openDrawer(GravityCompat.START, false)
        val list = main.findViewById<RecyclerView>(R.id.drawerContent_recyclerView)!!
        // Scrolling to the last item lays out the end of the drawer list, where the Scores row is
        // searched for.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // Only laid-out children are searched, and the click goes to the row view whose texts
        // include Scores.
        waitFor { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "Scores" in texts(it) } }.performClick()
        // the drawer closes (Robolectric draws no frames, so its settling is stepped here), then the section tab turns to Scores
        val tab = main.supportFragmentManager.fragments.filterIsInstance<Fragment_SectionTab>().single()
        // computeScroll steps the drawer's settling on each poll. waitFor repeats until the
        // section tab's current fragment is a Fragment_Scores.
        val scores = waitFor { drawer.computeScroll(); tab.currentFragment as? Fragment_Scores }
        // The first day is awaited by one team's name, then checked for the other team and the
        // Yesterday label.
        val firstDay = waitFor { texts(scores.requireView()).takeIf { "Bayview" in it } }
        assertTrue(firstDay.toString(), "North Point" in firstDay && "Yesterday" in firstDay)
        // The second radio button switches the day, after which the list is awaited until the
        // later day's team appears.
        scores.requireView().findViewById<RadioButton>(R.id.layout_radiotwo)!!.performClick()
        val today = waitFor { texts(scores.requireView()).takeIf { "Harbor High" in it } }
        assertTrue(today.toString(), "58" in today && "Millbrook" in today)
    }

    @Test
    fun aSectionsMoreInListsItsTabsAndOpensThePickedOne() = onMain { main ->
        val sports = pickSection(main, "Sports")
        // the Sports front's header shows More (its word and arrow inside the button, seen once the pager has turned to the
        // front), which opens More In with the section and its tab
        val more = waitFor { frame(main); sports.requireView().findViewById<View>(R.id.layout_btn_morein)?.takeIf { seen(it) } }
        // texts returns only More for the button, so the arrow inside it carries no text.
        assertEquals(listOf("More"), texts(more))
        more.performClick()
        // Read straight after the click, without waitFor, so the start is expected to happen
        // synchronously.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Fragment_MoreIn::class.java.name, opened.getStringExtra("loadThisFragment"))
        // The holder activity is built from the intent that More started, which names the fragment
        // in its loadThisFragment extra.
        val holder = Robolectric.buildActivity(Activity_FragmentHolder::class.java, opened).setup()
        try {
            // recreate destroys and rebuilds the activity, so the rows checked below come from the
            // rebuilt screen.
            holder.recreate() // a rotation: the screen made again lists the same rows
            val rows = holder.get().findViewById<RecyclerView>(R.id.layout_recyclerview)!!
            // The list's texts in order: the section first, then its one tab.
            assertEquals(listOf("Sports", "High school scores"), waitFor { texts(rows).takeIf { it.isNotEmpty() } })
            waitFor { (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { "High school scores" in texts(it) } }.performClick()
            // The picked row's name is returned in the result intent's moreinselection extra.
            assertEquals("High school scores", shadowOf(holder.get()).resultIntent.getStringExtra("moreinselection"))
        } finally {
            holder.pause().stop().destroy()
        }
    }

    @Test
    fun theTopStoriesHeaderShowsClosingsWhichOpensTheClosingsPage() = onMain { main ->
        val top = pickSection(main, "Top Stories")
        // the feed's school-closing alert puts the closing button, with its word, in the header (another Top Stories alert follows it)
        val closings = waitFor { frame(main); top.requireView().findViewById<View>(R.id.layout_btn_close)?.takeIf { seen(it) } }
        assertEquals(listOf("Closings"), texts(closings))
        closings.performClick()
        val web = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(Activity_WebviewHolder::class.java.name, web.component?.className)
        // readText fetches the page from the stub server, so the check is on the served content
        // rather than on the intent alone.
        assertTrue(URL(web.getStringExtra("webviewurl")).readText().contains("<h1>School closings</h1>"))
    }

    /** Draws [main]'s window once, as a device does each frame (a pager's scroll moves on as it is drawn). */
    private fun frame(main: Activity_Main) = main.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }

    /** [main]'s context as an extra-large tablet's, whose layouts and checks are the tablet's. */
    private fun tablet(main: Activity_Main) = ContextThemeWrapper(main, main.theme).apply {
        // Copies main's configuration so that only the screen size changes.
        // applyOverrideConfiguration has to run before the wrapper's resources are first used.
        applyOverrideConfiguration(Configuration(main.resources.configuration).apply {
            // Clears the size bits with the inverted mask, then sets XLARGE, leaving the other
            // screenLayout bits as they were. For example, a NORMAL size (2) under mask 0x0f
            // becomes 4 in the low bits.
            screenLayout = (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK.inv()) or Configuration.SCREENLAYOUT_SIZE_XLARGE
        })
    }

    /** Starts the splash against the stub server, then Activity_Main with its intent; destroys both after [test]. */
    private fun onMain(test: (Activity_Main) -> Unit) {
        // Written with commit, which stores synchronously, before the splash is built, so start-up
        // already reads these values. Mode 0 is private to the app.
        app.getSharedPreferences(User.getUserPreferenceFilename(app), 0).edit().putInt("whatsnewversion", 1).putBoolean("seenwhatsnew", true).commit()
        val splash = Robolectric.buildActivity(Activity_SplashScreen::class.java).setup()
        // Activity_Main is built from the awaited intent that the splash starts, so it starts the
        // way the splash would start it.
        val main = Robolectric.buildActivity(Activity_Main::class.java, waitFor { shadowOf(splash.get()).nextStartedActivity }).setup()
        try {
            test(main.get())
        } finally {
            // Main is torn down before the splash, the reverse of the order they were built in;
            // the finally block runs this even when the test fails.
            main.pause().stop().destroy()
            splash.pause().stop().destroy()
        }
    }
}
