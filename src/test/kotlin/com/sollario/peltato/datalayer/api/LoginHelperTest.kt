/*
 * Logs in through LoginHelper.performLogin against a stub server started once for the class, then
 * checks what UserProfile keeps for the account. The OkHttp client is the app's own stack with
 * port-8089 requests moved to the stub server's port, and the same client backs the DataLayer, so
 * login can poll its dispatcher. login turns the listener's callbacks into a CompletableFuture and
 * steps the main looper until the answer is in and no call is still running. The single test
 * relies on order: the wrong-password login must come after the right one to show the stored
 * account being cleared.
 */
package com.sollario.peltato.datalayer.api

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.sollario.downloads.components.BaseError
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.StubServerProcess
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.newsdayv6.models.LoginDataModel
import com.sollario.peltato.reader.ReaderListeners
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** Logging in through LoginHelper against the stub server's accounts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // PeltatoApplication sets process-wide singletons (Airship, IAP) once per sandbox; this test starts only what it needs
class LoginHelperTest {
    companion object {
        private lateinit var server: StubServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StubServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Kept as a field rather than built inside the Retrofit call, so login can ask its dispatcher
     * how many calls are still running.
     */
    private val client = server.client(context, NetworkModule.provideCache(context))
    private val dataLayer = DataLayer(context, NetworkModule.providePeltatoApiService(NetworkModule.provideRetrofit(client, context)))

    private fun login(email: String, password: String): LoginDataModel {
        val answer = CompletableFuture<LoginDataModel>()
        LoginHelper.performLogin(context, dataLayer, email, password, false, object : ReaderListeners.IndividualStuffsDownloadListerner {
            override fun downloadSuccessful(contentData: Any?) { answer.complete(contentData as LoginDataModel) }
            // A failure completes the future exceptionally with the failed url as the message, so
            // get() throws ExecutionException instead of returning a model.
            override fun downloadFailed(url: String?, error: BaseError?) { answer.completeExceptionally(Exception(url)) }
        })
        // the answer's callback has run to its end once the call is no longer running (on the
        // main thread's queue, or on OkHttp's)
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (answer.isDone && client.dispatcher.runningCallsCount() == 0) return answer.get()
            Thread.sleep(10)
        }
        // If the loop runs out, this waits one more second and then throws TimeoutException.
        return answer.get(1, TimeUnit.SECONDS)
    }

    @Test
    fun rightPasswordStoresTheAccountAndAWrongOneLogsOut() {
        assertEquals("success", login("reader@peltato.example", "letmein").status)
        assertEquals("u-1001", UserProfile.retrieveUserId(context))
        assertEquals("reader@peltato.example", UserProfile.getUserData(context, "emailAddress"))

        // The same address with a bad password is expected to answer "auth-failed" and reset the
        // stored user id to "UNKNOWN_USER".
        assertEquals("auth-failed", login("reader@peltato.example", "wrong").status)
        assertEquals("UNKNOWN_USER", UserProfile.retrieveUserId(context))
    }
}
