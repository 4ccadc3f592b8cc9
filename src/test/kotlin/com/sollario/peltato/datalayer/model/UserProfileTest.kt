/*
 * Checks UserProfile's article metering against layouts fetched from a stub server through
 * DataLayer. UserProfile holds the free-credit repository, the credit count and the access level
 * as shared state, so the test resets them first and restores the access level at the end. Each
 * article is fetched by id from the stub server's port, then passed to checkFreeCreditRepository;
 * updateFreeCreditRepository records one as read. The steps depend on order: three metered reads
 * use up the month's credits before the fourth is denied.
 */
package com.sollario.peltato.datalayer.model

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.api.NetworkModule
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.utilities.PeltatoEnums.ContentAccessLevel
import com.sollario.peltato.utilities.PeltatoEnums.UserAccessLevel
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Article metering: the article's access field, then the reader's free articles of the month. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // PeltatoApplication sets process-wide singletons (Airship, IAP) once per sandbox; this test starts only what it needs
class UserProfileTest {
    companion object {
        private lateinit var server: StubServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StubServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val dataLayer = DataLayer(context, server.api(context, NetworkModule.provideCache(context)))

    private fun article(id: String): ArticleLayout = runBlocking {
        // runBlocking waits on the Deferred; getOrThrow rethrows a failed fetch and !! fails the
        // test if the layout is null.
        dataLayer.fetchArticleLayout("http://127.0.0.1:${server.port}/api/app/article/$id").await().getOrThrow()!!
    }

    @Test
    fun threeFreeArticlesAMonthThenTheMeterCloses() {
        // Clears the shared repository and count so the meter starts at zero credits used.
        UserProfile.mFreeCreditRepository.clear()
        UserProfile.mFreeCreditCnt = 0
        // Before any credit is spent, each of these three articles gets a different level from its
        // own access field, not from the meter.
        assertEquals(ContentAccessLevel.FULL, UserProfile.checkFreeCreditRepository(article("n1")))
        assertEquals(ContentAccessLevel.RESTRICTED, UserProfile.checkFreeCreditRepository(article("n2")))
        assertEquals(ContentAccessLevel.PREVIEW, UserProfile.checkFreeCreditRepository(article("b1")))

        // Each metered article is granted, then recorded; after s1, n3 and s2 the count stands at
        // three.
        for (id in listOf("s1", "n3", "s2")) {
            val layout = article(id)
            assertEquals(ContentAccessLevel.LIMITED_GRANTED, UserProfile.checkFreeCreditRepository(layout))
            UserProfile.updateFreeCreditRepository(context, layout)
        }
        // A fourth, unread metered article is denied once three are recorded.
        assertEquals(ContentAccessLevel.LIMITED_DENIED, UserProfile.checkFreeCreditRepository(article("b2")))
        // An article already recorded (s1) comes back FULL without spending a credit.
        assertEquals(ContentAccessLevel.FULL, UserProfile.checkFreeCreditRepository(article("s1")))

        UserProfile.setUserAccessLevel(UserAccessLevel.FULLACCESS)
        assertEquals(ContentAccessLevel.FULL, UserProfile.checkFreeCreditRepository(article("b2")))
        // Put back to partial access so the shared level doesn't carry the override past this
        // test.
        UserProfile.setUserAccessLevel(UserAccessLevel.PARTIALACCESS)
    }
}
