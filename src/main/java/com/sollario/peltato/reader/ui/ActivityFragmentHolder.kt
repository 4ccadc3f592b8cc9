/*
 * Hosts a single fragment, chosen by class name from the launching intent, in an activity that has
 * a custom toolbar and can also act as a sized dialog. preSetupExtra turns intent extras into
 * flags and theme state. setupViews uses them to style the toolbar, status bar and back button.
 * setupContents reads the fragment name, title and back label and attaches the fragment, and
 * setRotationLock applies orientation locking and dialog sizing. setupContents needs the toolbar
 * views that setupViews looked up, and dialog sizing needs isDialog from preSetupExtra, so these
 * steps depend on running in that order. Outside dialog activities a shared audio player fragment
 * is overlaid and then removed on destroy.
 */
package com.sollario.peltato.reader.ui

import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.sollario.peltato.R
import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.peltato.reader.ui.fragment.BaseFragment
import com.sollario.peltato.ui.audioplayer.DefaultAudioPlayerNavigationCallback
import com.sollario.peltato.ui.audioplayer.GlobalAudioPlayerFragment
import com.sollario.peltato.ui.audioplayer.GlobalAudioPlayerState
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils
import kotlin.math.min

open class ActivityFragmentHolder : BaseActivity() {

    /**
     * Set only by loadByReflection; while it is null, menu items reach only the home check in
     * onOptionsItemSelected.
     */
    var displayedFragment: Fragment? = null
    var mToolbarTitle: TextView? = null

    /**
     * Set by subclasses before setupViews runs, not read from the intent; it only decides whether
     * the audio player overlay is added.
     */
    protected var isDialogActivity: Boolean = false
    var mToolbarOverlayed: Boolean = false
    var mBackButton: View? = null
    var mBackIcon: View? = null
    var mBackTV: TextView? = null

    /**
     * True only when the intent carries isDialog together with dialogOrientationHeight;
     * handleRotation then uses 75% of the dialog height in landscape.
     */
    var mChangeOrientationHeight = false
    var overrideAnimations = false
    /**
     * Close animation used by finish; -1, or any value other than 1 and 2, keeps the default
     * transition.
     */
    var animationNum: Int = -1
    var isDialog = false
    /**
     * Dialog size in unscaled units that handleRotation multiplies by screen density, so 550 at
     * density 2.0 becomes 1100 pixels; dialogHeight and dialogWidth extras can replace both in
     * setRotationLock.
     */
    var dialogHeight: Int = 550
    var dialogWidth: Int = 600
    var mHideToolbar = false
    var mLockPhoneOnly = false
    var removeBackButtonMargin = false
    /**
     * Raw DisplayTheme extra, compared against ThemeType values; it stays 0 when the extra is
     * absent.
     */
    var selectedTheme: Int = 0
    private var darkMode = false
    private var audioPlayerFragment: GlobalAudioPlayerFragment? = null

    /**
     * With the system theme this reads the live configuration on every access instead of the
     * cached darkMode; any other theme returns the value resolved in preSetupExtra or
     * onConfigurationChanged.
     */
    val isDarkMode: Boolean
        get() {
            if (selectedTheme == ThemeType.SYSTEM.value) {
                return isDarkModeOn
            } else {
                return darkMode
            }
        }

    /**
     * Most keys are presence flags whose values are ignored, so hidetoolbar set to false still
     * hides the toolbar; only animationNumber, rotatelockphone and DisplayTheme read their values.
     * An exception is printed, and any extras after it are not read.
     */
    override fun preSetupExtra() {
        try {
            var extras = this.intent.extras;
            if (extras != null) {
                if (extras.containsKey("isDialog")) {
                    isDialog = true;
                    // Read only inside the isDialog branch, so it has no effect on a non-dialog
                    // launch.
                    if (extras.containsKey("dialogOrientationHeight")) {
                        mChangeOrientationHeight = true
                    }
                }
                if (extras.containsKey("overrideAnimation")) {
                    overrideAnimations = true;
                }
                if (extras.containsKey("toolbaroverlayed")) {
                    mToolbarOverlayed = true;
                }

                if (extras.containsKey("animationNumber")) {
                    animationNum = extras.getInt("animationNumber")
                }

                if (extras.containsKey("rotatelockphone")) {
                    mLockPhoneOnly = extras.getBoolean("rotatelockphone");
                }
                if (extras.containsKey("hidetoolbar")) {
                    mHideToolbar = true;
                }
                if (extras.containsKey("removeBackButtonMargin")) {
                    removeBackButtonMargin = true
                }

                val extras = getIntent().getExtras()
                // DARK gives true, LIGHT gives false, and any other value, such as SYSTEM, falls
                // back to the current night mode. Without the extra, the shared ReaderDataHolder
                // setting is used. If the intent has no extras at all, darkMode stays false.
                if (extras != null && extras.containsKey("DisplayTheme")) {
                    selectedTheme = getIntent().getIntExtra("DisplayTheme", 0)
                    darkMode =
                        if (selectedTheme == ThemeType.DARK.value) true else if (selectedTheme == ThemeType.LIGHT.value) false else isDarkModeOn
                } else {
                    darkMode = ReaderDataHolder.isDarkMode()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun setupViews() {
        super.setupViews()

        try {
            // This is only a warning; setup continues while offline.
            if (!NetworkUtils.isConnected(this)) {
                showNoInternetSnackBar()
            }

            //Resetting main layout margins (ensuring overlayed is respected)
            val fragmentHolder: FrameLayout = findViewById(R.id.layout_fragmentHolder)!!

            // Passing 0 clears the BELOW rule, so the fragment holder starts at the top of its
            // parent and the content sits under the toolbar.
            if (mToolbarOverlayed) {
                val params = fragmentHolder.getLayoutParams() as RelativeLayout.LayoutParams
                params.addRule(RelativeLayout.BELOW, 0)
            }

            if (mToolbar != null) {
                if (mToolbar != null) {
                    // The toolbar colour follows ReaderDataHolder's dark setting, while the status
                    // bar further down uses the per-intent darkMode.
                    mToolbar!!.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            if (!ReaderDataHolder.isDarkMode())
                                R.color.blue_peltato_core
                            else
                                R.color.page_background_color
                        )
                    )
                }
                mToolbarTitle = mToolbar?.findViewById(R.id.layout_toolbar_title)
                // Stays hidden until setupContents finds a non-empty fragmentTitle extra.
                mToolbarTitle?.setVisibility(View.GONE)

                mBackButton = mToolbar!!.findViewById(R.id.layout_toolbar_back)
                if (mBackButton != null) {
                    mBackTV = mBackButton!!.findViewById(R.id.layout_toolbar_back_text)
                    mBackIcon = mBackButton!!.findViewById(R.id.layout_toolbar_back_icon)

                    // The toolbar back view and the home menu item both lead to onBackPressed.
                    mBackButton!!.setOnClickListener(View.OnClickListener { onBackPressed() })

                    // Moves the back label and icon from vertical centring to bottom alignment
                    // within the toolbar.
                    if (removeBackButtonMargin) {
                        var params: RelativeLayout.LayoutParams =
                            mBackTV?.getLayoutParams() as RelativeLayout.LayoutParams
                        params.addRule(RelativeLayout.CENTER_VERTICAL, 0)
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1)
                        mBackTV?.setLayoutParams(params)

                        params =
                            mBackIcon?.getLayoutParams() as RelativeLayout.LayoutParams
                        params.addRule(RelativeLayout.CENTER_VERTICAL, 0)
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1)
                        mBackIcon?.setLayoutParams(params)
                    }
                }
            }

            // Set Background color of status bar
            window.statusBarColor = ContextCompat.getColor(
                this, if (!darkMode)
                R.color.blue_peltato_core
            else
                R.color.page_background_color
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // Setup Global Audio Player Fragment Overlay
        if (!isDialogActivity) {
            // Called outside the try block, so a styling failure above does not prevent the
            // overlay.
            setupAudioPlayerOverlay()
        }
    }

    /**
     * Setup the global audio player overlay
     */
    private fun setupAudioPlayerOverlay() {
        try {
            val container = findViewById<View>(R.id.audio_player_overlay_container)
            // Nothing happens unless the layout has the overlay container and
            // GlobalAudioPlayerState reports the player as visible.
            if (container != null && GlobalAudioPlayerState.isVisible) {
                container.setVisibility(View.VISIBLE)

                val navigationCallback =
                    DefaultAudioPlayerNavigationCallback(this, selectedTheme)
                // Looking up the fragment by tag lets a recreated activity reuse the instance the
                // fragment manager restored instead of adding a second one; this works only while
                // the tag here matches the tag used in add below.
                audioPlayerFragment = audioPlayerFragment ?: (supportFragmentManager
                    .findFragmentByTag("GlobalAudioPlayerFragment") as? GlobalAudioPlayerFragment)
                    ?.also { it.setNavigationCallback(navigationCallback) } // a restored player has no callback
                if (audioPlayerFragment == null) {
                    // A fresh instance gets its callback through newInstance and is added to the
                    // container that was made visible above.
                    audioPlayerFragment = GlobalAudioPlayerFragment.newInstance(navigationCallback)

                    getSupportFragmentManager()
                        .beginTransaction()
                        .add(
                            R.id.audio_player_overlay_container,
                            audioPlayerFragment!!,
                            "GlobalAudioPlayerFragment"
                        )
                        .commit()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Remove the global audio player overlay
     */
    private fun removeAudioPlayerOverlay() {
        try {
            // The isAdded check skips a fragment that was never attached; the field is cleared
            // either way, so a later setup looks the fragment up again or creates a new one.
            audioPlayerFragment?.let {
                if (it.isAdded) {
                    supportFragmentManager
                        .beginTransaction()
                        .remove(it)
                        .commit()
                }
            }
            audioPlayerFragment = null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        removeAudioPlayerOverlay()
    }

    override fun setupActionBar() {
        try {
            val ab = supportActionBar

            if (ab != null) {
                // The action bar's own title, up and home displays are turned off; the title and
                // back control come from the custom toolbar views found in setupViews.
                ab!!.setDisplayShowTitleEnabled(false)
                ab!!.setDisplayHomeAsUpEnabled(false)
                ab!!.setDisplayShowHomeEnabled(false)

                if (mHideToolbar) {
                    ab!!.hide()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun setupContents() {
        super.setupContents()

        try {
            var fragmentName: String? = null
            var fragmentTitle: String? = null
            // Default back label, used unless the intent supplies fragmentBack.
            var fragmentBack: String = resources.getString(R.string.Back)

            val extras = intent.extras
            if (extras != null) {
                if (extras.containsKey("loadThisFragment")) {
                    fragmentName = extras.getString("loadThisFragment")
                }
                if (extras.containsKey("fragmentTitle")) {
                    fragmentTitle = extras.getString("fragmentTitle")
                }
                if (extras.containsKey("fragmentBack")) {
                    fragmentBack = extras.getString("fragmentBack")!!
                }
            }

            // Needs the mToolbarTitle that setupViews looked up; a missing or empty title keeps
            // the title hidden.
            if (mToolbarTitle != null && !TextUtils.isEmpty(fragmentTitle)) {
                mToolbarTitle!!.text = fragmentTitle
                mToolbarTitle!!.setVisibility(View.VISIBLE)
                mToolbarTitle!!.setGravity(Gravity.CENTER_VERTICAL)
            }

            updateBackBtn(fragmentBack)

            // A fragment is created only for a non-empty class name, and loadFragment(false) adds
            // it to layout_fragmentHolder instead of replacing anything there.
            if (!TextUtils.isEmpty(fragmentName)) {
                loadByReflection(fragmentName!!, extras)
                loadFragment(false)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_fragment_holder
    }

    /*
    -----------------------------------------------------------
            HELPERS
    ----------------------------------------------------------- */

    private fun loadFragment(replace: Boolean) {
        try {
            // Does nothing when reflection left displayedFragment null.
            if (displayedFragment != null) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()

                if (replace) {
                    fragmentTransaction
                        .replace(R.id.layout_fragmentHolder, displayedFragment!!)
                        .commit()
                } else {
                    fragmentTransaction
                        .add(R.id.layout_fragmentHolder, displayedFragment!!)
                        .commit()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun loadByReflection(cls: String, extras: Bundle?) {
        try {
            // Class.forName needs a fully qualified class name, and newInstance needs a public
            // no-argument constructor. A failure is printed and leaves displayedFragment
            // unchanged. A class that is not a Fragment is ignored without any error.
            val fragment = Class.forName(cls).newInstance()
            if (fragment is Fragment) {
                displayedFragment = fragment

                // The whole extras bundle becomes the fragment's arguments, including the holder's
                // own keys such as loadThisFragment and isDialog.
                displayedFragment!!.setArguments(extras)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * A non-empty label is set on the back text, which is then made visible.
     */
    fun updateBackBtn(backBtnText: String) {
        try {
            if (mBackTV != null && !TextUtils.isEmpty(backBtnText)) {
                mBackTV!!.text = backBtnText
                mBackTV!!.setVisibility(View.VISIBLE)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /*
    ------------------------------------------------------------------------------
                                    ACTIONS
    ------------------------------------------------------------------------------*/

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A BaseFragment gets the first chance at every item through processMenuClick. If it
        // declines, or the fragment is absent or of another type, only the home item is handled
        // here, as a back press; every other item goes to the superclass.
        if (displayedFragment != null) {
            if (displayedFragment is BaseFragment) {
                if ((displayedFragment as BaseFragment).processMenuClick(item)) {
                    return true
                }
                if (item.getItemId() == android.R.id.home) {
                    onBackPressed()
                    return true
                }
            } else {
                if (item.getItemId() == android.R.id.home) {
                    onBackPressed()
                    return true
                }
            }
        } else {
            if (item.getItemId() == android.R.id.home) {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun finish() {
        // The transition is set after super.finish so that it applies to this activity's close
        // animation. Android 14 and later use overrideActivityTransition, and older versions use
        // overridePendingTransition.
        super.finish()

        try {
            // Only 1 (bottom to top) and 2 (left to right) are handled; other values apply no
            // override.
            if (animationNum != -1) {
                when (animationNum) {
                    1 -> {
                        // Bottom to top
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            overrideActivityTransition(
                                OVERRIDE_TRANSITION_CLOSE,
                                R.anim.in_from_bottom,
                                R.anim.out_to_top
                            )
                        } else {
                            overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top)
                        }
                    }

                    2
                    -> {
                        // Left to right
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            overrideActivityTransition(
                                OVERRIDE_TRANSITION_CLOSE,
                                R.anim.in_from_left,
                                R.anim.out_to_right
                            )
                        } else {
                            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
                        }
                    }
                }

            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /*
    ------------------------------------------------------------------------------
                                ORIENTATION
    ------------------------------------------------------------------------------*/

    override fun setRotationLock() {
        try {
            // When rotatelockphone is true, phones get a fixed requested orientation and tablets
            // are left free; in both cases the base class lock is skipped.
            if (mLockPhoneOnly) {
                if (DeviceUtils.isPhone(this)) {
                    setRequestedOrientation(7)
                }
            } else {
                super.setRotationLock()
            }

            val extras = getIntent().getExtras()
            if (extras != null) {
                // Dialog sizing runs only for isDialog launches. The dialogHeight and dialogWidth
                // extras replace the defaults before handleRotation sizes the window, and the
                // outer container then gets the rounded dialog background.
                if (isDialog) {
                    if (extras.containsKey("dialogHeight")) {
                        dialogHeight = extras.getInt("dialogHeight", dialogHeight)
                    }
                    if (extras.containsKey("dialogWidth")) {
                        dialogWidth = extras.getInt("dialogWidth", dialogWidth)
                    }

                    handleRotation(getResources().getConfiguration())

                    val llOuter: LinearLayout =
                        findViewById(R.id.layout_fragmentHolder_container)!!
                    llOuter.setBackground(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.dialog_rounded
                        )
                    )
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun handleRotation(newConfig: Configuration?) {
        try {
            // Only the height is capped by the display height. For example, dialogHeight 550 at
            // density 2.0 gives 1100, or 825 in landscape with mChangeOrientationHeight, and on a
            // 720-pixel-tall display the window height becomes 720.
            if (isDialog) {
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val deviceWidth = size.x
                val deviceHeight = size.y

                val density = DeviceUtils.getScreenDensityScale(this)
                var height: Int = (dialogHeight * density).toInt()

                if (newConfig != null) {
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && mChangeOrientationHeight) {
                        height = (dialogHeight * .75 * density).toInt() // 75%
                    }
                }

                val width: Int = (dialogWidth * density).toInt()

                window.setLayout(width, min(height, deviceHeight))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Resizes the dialog before the superclass handles the change. After that, for the system
        // theme only, darkMode follows the new night mode; an undefined night mode leaves it as it
        // was.
        handleRotation(newConfig)
        super.onConfigurationChanged(newConfig)

        if (selectedTheme == ThemeType.SYSTEM.value) {
            when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_NO -> {
                    // Night mode is not active, we're using the light theme
                    darkMode = false
                }

                Configuration.UI_MODE_NIGHT_YES -> {
                    // Night mode is active, we're using dark theme
                    darkMode = true
                }
            }
        }
    }

    val isDarkModeOn: Boolean
        get() {
            // Masks uiMode down to its night bits; an undefined value counts as light.
            val currentNightMode = getResources().getConfiguration().uiMode and
                    Configuration.UI_MODE_NIGHT_MASK

            when (currentNightMode) {
                Configuration.UI_MODE_NIGHT_NO                     // Night mode is not active, we're using the light theme
                -> return false

                Configuration.UI_MODE_NIGHT_YES                    // Night mode is active, we're using dark theme
                -> return true

                else -> return false
            }
        }

    fun showNoInternetSnackBar() {
        try {
            // Tries the dialog container, then the fragment holder, then the platform content view
            // as the snackbar anchor; if none of them exists, nothing is shown.
            var rootView: View? = findViewById<View>(R.id.layout_fragmentHolder_container)
            if (rootView == null) {
                rootView = findViewById<View>(R.id.layout_fragmentHolder)
                if (rootView == null) {
                    rootView = findViewById<View>(android.R.id.content)
                }
            }

            if (rootView != null) {
                val snackBar = Snackbar.make(
                    rootView, getString(R.string.offline_device_error_message),
                    Snackbar.LENGTH_SHORT
                )
                snackBar.show()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
