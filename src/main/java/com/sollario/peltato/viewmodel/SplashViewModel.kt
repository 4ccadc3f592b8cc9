/*
 * Runs the splash-screen startup loads and reduces their outcomes to one LiveData state.
 * initialise starts the nav feed (followed by alerts), the main publication and the weather fetch
 * together. Once nav feed and alerts finish, it runs IAP init to completion and only then starts
 * login verification. It collects six SplashResults in a fixed order, all under a 30-second
 * timeout. processTasks turns that list into Success or a Failure, and overwriteSplashResult lets
 * the UI replace or drop one entry later and recompute. splashTasks stays null until a run
 * completes, so overwrites before then do nothing.
 */
package com.sollario.peltato.viewmodel

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollario.peltato.BrightCoveVideoHelper
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.api.LoginHelper
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.iap.IAPInstance
import com.sollario.peltato.push.LocalAlerts
import com.sollario.peltato.reader.ReaderListeners
import com.sollario.peltato.utilities.PeltatoEnums
import com.sollario.peltato.utilities.VideoPositionManager
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * ViewModel for managing splash screen initialization.
 * Data fetch tasks run concurrently where possible; each task's result is kept for reporting failures.
 */
@HiltViewModel
class SplashViewModel @Inject constructor(
    @param:ApplicationContext val context: Context,
    val dataLayer: DataLayer,
    val brightCoveVideoHelper: BrightCoveVideoHelper,
    val videoPositionManager: VideoPositionManager
) : ViewModel() {

    // Timeout constants
    companion object {
        private const val TAG = "SplashViewModel"
        /**
         * 15 * 1000 = 15000 ms; when this expires, verifyLogin returns success, not failure.
         */
        private const val VERIFY_LOGIN_TIMEOUT_MS = (15 * 1000).toLong()
        /**
         * 30000 ms bound on the whole concurrent block in initialise, shown as "30s" in the
         * timeout message.
         */
        private const val SPLASH_TIMEOUT_MS = (30 * 1000).toLong()
    }

    /**
     * Represents the overall state of the splash screen initialization.
     */
    sealed class SplashState {
        data object Loading : SplashState()
        data object Success : SplashState()
        /**
         * When built by processTasks, message joins the messages of every failed task, while task
         * names only the first failure.
         */
        data class Failure(
            val task: SplashTask,
            val exception: Throwable,
            val message: String? = null
        ) : SplashState()
    }

    /**
     * Identifies which task in the splash initialization process.
     */
    enum class SplashTask {
        NAV_FEED,
        MAIN_PUB,
        WEATHER,
        ALERTS,
        IAP,
        VERIFY_LOGIN
    }

    /**
     * Represents the result of a single initialization task.
     */
    data class SplashResult(
        val task: SplashTask,
        val result: Result<Boolean>
    )

    // Track all splash results
    private var splashTasks: MutableList<SplashResult>? = null

    // Current overall state
    private val _splashState = MutableLiveData<SplashState>(SplashState.Loading)
    val splashState: LiveData<SplashState> = _splashState
    /**
     * When true, verifyLogin returns success at once without calling LoginHelper.
     */
    var hasDoneLoginChecked = mutableStateOf(false)

    // Expose hasAccess as StateFlow for reactive UI updates
    val hasAccess: StateFlow<Boolean> = UserProfile.userAccessLevel
        .map { UserProfile.isUserLoggedIn(it) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = UserProfile.isLoggedIn()
        )

    fun initialise() {
        // Each call starts a fresh run and first resets the state to Loading, so observers see
        // Loading until processTasks or the timeout sets a final state.
        viewModelScope.launch {
            _splashState.value = SplashState.Loading

            try {
                // On timeout, withTimeout cancels every child and throws
                // TimeoutCancellationException, caught below; splashTasks then keeps its previous
                // value.
                val results = withTimeout(SPLASH_TIMEOUT_MS) {
                    coroutineScope {
                        val navFeedResult = async {
                            // Nav feed and alerts run one after another in a single coroutine, so
                            // the alerts fetch starts only after the nav feed returns.
                            executeNavFeedTask() to executeAlertsTask()
                        }

                        val mainPubResult = async {
                            executeMainPublicationTask()
                        }

                        val weatherResult = async {
                            executeWeatherMapTask()
                        }

                        // Blocks until nav feed and alerts are done, while main publication and
                        // weather keep running.
                        val (navFeed, alerts) = navFeedResult.await()
                        // Awaiting straight after async makes IAP init sequential, so login
                        // verification, which uses the IAP subscription manager, starts only after
                        // it completes.
                        val iapResult = async {
                            executeIapTask()
                        }.await()
                        val verifyLoginResult =  async {
                            executeVerifyLoginTask()
                        }

                        val mainPub = mainPubResult.await()
                        val weather = weatherResult.await()
                        val verifyLogin = verifyLoginResult.await()

                        // This order fixes which failure processTasks reports when several tasks
                        // fail.
                        mutableListOf(
                            SplashResult(SplashTask.NAV_FEED, navFeed),
                            SplashResult(SplashTask.MAIN_PUB, mainPub),
                            SplashResult(SplashTask.WEATHER, weather),
                            SplashResult(SplashTask.ALERTS, alerts),
                            SplashResult(SplashTask.IAP, iapResult),
                            SplashResult(SplashTask.VERIFY_LOGIN, verifyLogin),
                        )
                    }
                }
                // Kept as a MutableList so overwriteSplashResult can edit entries in place later.
                splashTasks = results
                processTasks(results)
            } catch (e: TimeoutCancellationException) {
                // The timeout is always attributed to NAV_FEED, whichever task was still running.
                _splashState.value = SplashState.Failure(
                    task = SplashTask.NAV_FEED,
                    exception = e,
                    message = "Splash initialization timed out after ${SPLASH_TIMEOUT_MS / 1000}s"
                )
            }
        }
    }

    private fun processTasks(tasks: List<SplashResult>) {
        // An empty list counts as success; this happens only if overwriteSplashResult has removed
        // every entry.
        if (tasks.isEmpty() || tasks.all { it.result.isSuccess }) {
            _splashState.value = SplashState.Success
        } else {
            val failedTasks = tasks.filter { it.result.isFailure }
            // Example: WEATHER fails with message "timeout" and IAP with a null message, giving
            // "timeout, Unknown error".
            val msg = failedTasks.joinToString { it.result.exceptionOrNull()?.message ?: "Unknown error" }
            // Report the first critical failure
            tasks.firstOrNull { it.result.isFailure && it.result.exceptionOrNull() != null }
                ?.let {
                    // The task reported is the first failure in list order: NAV_FEED, MAIN_PUB,
                    // WEATHER, ALERTS, IAP, then VERIFY_LOGIN. The message still covers all failures.
                    _splashState.value = SplashState.Failure(
                        task = it.task,
                        exception = it.result.exceptionOrNull()!!,
                        message = msg
                    )
                }
        }
    }

    /**
     * Updates the state of a specific task and recalculates overall splash state.
     *
     * @param task The task being updated
     * @param result The new result of the task (null removes the task)
     */
    fun overwriteSplashResult(task: SplashTask, result: Result<Boolean>? = null) {
        // Returns without effect until initialise has stored its results.
        val tasks = splashTasks ?: return
        val taskIndex = tasks.indexOfFirst { it.task == task }
        // A task already removed isn't found, so it can't be re-added and nothing is recomputed.
        if (taskIndex > -1) {
            val existingTask = tasks[taskIndex]
            splashTasks?.removeAt(taskIndex)
            if(result != null) {
                // Reinserting at the same index keeps the list order, so first-failure reporting
                // is unchanged. Example: if IAP was the only failure and is overwritten with
                // success, the state becomes Success.
                splashTasks?.add(taskIndex, existingTask.copy(result = result))
            }
            processTasks(splashTasks!!)
        }
    }

    /**
     * Gets the current state of a specific task.
     * Returns null if the task isn't found.
     */
    private fun getTask(task: SplashTask): SplashResult? {
        // Returns the first entry for the task, or null before initialise has stored results.
        val tasks = splashTasks ?: return null
        val taskIndex = tasks.indexOfFirst { it.task == task }
        if (taskIndex > -1) return tasks[taskIndex]
        return null
    }

    fun revalidateUser() {
        viewModelScope.launch {
            // The returned results aren't written to splashTasks, so splashState doesn't change
            // here.
            executeIapTask()
            executeVerifyLoginTask()
        }
    }

    /**
     * Handles the None Supported Result (Users are unable to use Billing Service)
     */
    fun onBillingNotSupportedDismissed(
        activity: Activity,
        task: SplashTask,
        allowOverwrite: Boolean
    ) {
        // True marks the task as succeeded and recomputes the overall state; false closes the
        // activity instead.
        if (allowOverwrite) {
            overwriteSplashResult(task, Result.success(true))
        } else {
            activity.finish()
        }
    }

    /**
     * Checks the users login status.
     */
    suspend fun verifyLogin(context: Context): Result<Boolean> {
        // Skips the listener round-trip entirely once the flag is set.
        if (hasDoneLoginChecked.value) {
            return Result.success(true)
        } else {
            return try {
                withTimeout(VERIFY_LOGIN_TIMEOUT_MS) {
                    // Bridges the listener callback into a suspend result. Any LoginCheckReaction
                    // resumes with success, because the reaction value isn't inspected.
                    suspendCancellableCoroutine { continuation ->
                        val listener = object : ReaderListeners.LoginListener {
                            override fun loginResult(loginCheckReaction: PeltatoEnums.LoginCheckReaction) {
                                // The isActive guard stops a late or repeated callback from
                                // resuming the continuation a second time, which would throw.
                                if (continuation.isActive) {
                                    LoginHelper.updateAirshipUser(context)

                                    continuation.resume(Result.success(true))
                                }
                            }
                        }

                        // The listener exists before this call, so a synchronous callback is still
                        // handled.
                        LoginHelper.verifyLogin(
                            dataLayer,
                            context,
                            listener,
                            IAPInstance.getInstance().getSubscriptionManager()
                        )

                        // Handle coroutine cancellation
                        continuation.invokeOnCancellation {
                            if (continuation.isActive) {
                                continuation.resume(
                                    Result.failure(
                                        it ?: Exception("Unknown")
                                    )
                                )
                            }
                        }
                    }
                }
            } catch (_: TimeoutCancellationException) {
                // A slow login check counts as success, so VERIFY_LOGIN never fails from this
                // timeout.
                Result.success(true)
            }
        }
    }

    /**
     * Executes the nav feed fetch task.
     */
    private suspend fun executeNavFeedTask(): Result<Boolean> {
        // The awaited Result is passed through unchanged and becomes the NAV_FEED entry.
        val response = dataLayer.fetchNavFeed(true)
            .await()
        return response
    }

    /**
     * Executes the main publication fetch task.
     */
    private suspend fun executeMainPublicationTask(): Result<Boolean> {
        // The awaited Result becomes the MAIN_PUB entry as is.
        val response = dataLayer.fetchMainPublication(true)
            .await()
        return response
    }

    /**
     * Executes the Weather Map Feed fetch task.
     */
    private suspend fun executeWeatherMapTask(): Result<Boolean> {
        // The awaited Result becomes the WEATHER entry as is.
        val response = dataLayer.fetchWeatherData(true)
            .await()
        return response
    }

    /**
     * Executes the alerts feed fetch task.
     */
    private suspend fun executeAlertsTask(): Result<Boolean> {
        // Tags load before the alerts fetch in the same coroutine; an exception thrown here would
        // propagate instead of becoming a Result.
        LocalAlerts.loadTags(context)
        val response = dataLayer.fetchAlertsFeed(true)
            .await()
        return response
    }

    /**
     * Executes the IAP Init.
     */
    private suspend fun executeIapTask(): Result<Boolean> {
        // Success or failure of IAP init becomes the IAP entry; revalidateUser also calls this.
        val response = IAPInstance.getInstance().init(context).await()
        return response
    }

    private suspend fun executeVerifyLoginTask(): Result<Boolean> {
        // Uses the injected application context rather than an activity context.
        return verifyLogin(context)
    }
}
