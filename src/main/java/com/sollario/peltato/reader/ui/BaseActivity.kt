/*
 * A shared base screen that sets the status bar colour, locks rotation on devices that are not
 * extra-large tablets, plays a slide transition on open and finish, and marks itself whitelisted
 * with the reader manager. onCreate runs a fixed sequence: colour, preSetupExtra and the rotation
 * lock before super.onCreate, then the handler, the open animation and the layout from getLayout,
 * then the setupViews, setupActionBar and setupContents hooks. Subclasses override those hooks.
 * onDestroy clears the whitelisting set in onCreate.
 */
package com.sollario.peltato.reader.ui

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.sollario.peltato.R
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.utilities.DeviceUtils
import com.pdftron.pdf.utils.ActionUtils

open class BaseActivity : AppCompatActivity() {

    open var mHandler: Handler? = null
    var mAppBarLayout: AppBarLayout? = null
    open var mToolbar: Toolbar? = null

    @LayoutRes
    open fun getLayout(): Int = 0

    open fun preSetupExtra() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        // Core blue by default, or the page background colour when dark mode is on.
        var colorId = R.color.blue_peltato_core
        if (ReaderDataHolder.isDarkMode()) {
            colorId = R.color.page_background_color
        }
        window.statusBarColor =
            ContextCompat.getColor(this, colorId)
        // These run before super.onCreate, so subclass pre-setup and the orientation request
        // happen before the base AppCompat creation.
        preSetupExtra()
        setRotationLock()
        super.onCreate(savedInstanceState)
        // Bound to the main looper, so work posted here runs on the UI thread.
        mHandler = Handler(Looper.getMainLooper())
        activityAnimation(true)
        // The layout must be set first, because setupViews looks up the app bar and toolbar in it.
        setContentView(getLayout())
        setupViews()
        setupActionBar()
        setupContents()
        updateActivityWhiteListing(true)
    }

    open fun setupViews() {
        try {
            // The toolbar is looked up only inside an app bar layout; if either is missing, no
            // support action bar is set.
            mAppBarLayout = findViewById(R.id.layout_appbar)
            if (mAppBarLayout != null) {
                mToolbar = findViewById(R.id.layout_toolbar)
                if (mToolbar != null) {
                    setSupportActionBar(mToolbar)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    open fun setupActionBar() = Unit
    open fun setupContents() = Unit

    open fun setRotationLock() {
        try {
            val isXLarge = DeviceUtils.isXLargeTablet(this)
            // Extra-large tablets keep their default orientation; other devices are locked to
            // portrait, either way up.
            if (!isXLarge) {
                requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun finish() {
        super.finish()
        activityAnimation(false)
    }

    /**
     * Applies the slide transition used when the activity is opened or closed.
     *
     * @param starting true when the activity is being opened, false when it is finishing
     */
    private fun activityAnimation(starting: Boolean) {
        try {
            var animIn = R.anim.in_from_left
            var animOut = R.anim.out_to_right
            // Opening slides in from the right; finishing uses the reverse slide.
            if (starting) {
                animIn = R.anim.in_from_right
                animOut = R.anim.out_to_left
            }
            // On API 34 and later the transition is tagged as open or close; older versions use
            // the deprecated call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(
                    if (starting) OVERRIDE_TRANSITION_OPEN else OVERRIDE_TRANSITION_CLOSE, animIn,
                    animOut
                )
            } else {
                @Suppress("deprecation")
                overridePendingTransition(animIn, animOut)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        updateActivityWhiteListing(false)
    }

    private fun updateActivityWhiteListing(isAllowed: Boolean) {
        try {
            val readerManager: ReaderManager? = ReaderManagerInstance.getInstance()
            // Nothing happens when no reader manager instance exists; enabling also clears the
            // action intercept callback.
            if (readerManager != null) {
                readerManager.setWhiteListedActivity(isAllowed)
                if (isAllowed) {
                    ActionUtils.getInstance().setActionInterceptCallback(null)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
