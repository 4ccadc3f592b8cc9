/*
 * The activity shows weather for one stored location and uses a radio group to swap a forecast
 * fragment and a map fragment in the same container. The tab choice is kept in isFromMap and
 * survives recreation through the saved state. preSetupExtra turns the "DisplayTheme" extra into a
 * dark or light flag, and applyTheme paints the toolbar, status bar and buttons from that flag.
 * The location button opens a holder activity that runs LocationFragment. An OK result stores the
 * new location and restarts this activity. A connectivity receiver, live only between onResume and
 * onPause, shows or hides an offline snackbar on transitions, and a shared audio player overlay is
 * attached in setup and removed in onDestroy.
 */
package com.sollario.peltato.weather

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.sollario.peltato.R
import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.newsdayv6.models.LocationModel
import com.sollario.peltato.reader.ui.ActivityDialogFragmentHolder
import com.sollario.peltato.reader.ui.ActivityFragmentHolder
import com.sollario.peltato.reader.ui.BaseActivity
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.peltato.ui.audioplayer.DefaultAudioPlayerNavigationCallback
import com.sollario.peltato.ui.audioplayer.GlobalAudioPlayerFragment
import com.sollario.peltato.ui.audioplayer.GlobalAudioPlayerState
import com.sollario.peltato.utilities.Utils
import com.sollario.utilities.DeviceUtils

/**
 * WeatherActivity
 */

class WeatherActivity : BaseActivity() {
    /**
     * The location whose name fills the top bar label; it comes from restored data in
     * setupContents or from the location picker result.
     */
    private var mCurrentLocation: LocationModel? = null
    /**
     * Both fragments are created in setupContents and reused by onRadioButtonClicked, whose !!
     * would throw if a click came before they exist.
     */
    private var mFragmentMap: MapFragment? = null
    private var mFragmentWeatheForecast: WeatherForecastFragment? = null
    /**
     * Begun in setupContents and again in onRadioButtonClicked before each replace and commit.
     */
    private var mTransaction: FragmentTransaction? = null
    private var btnContainer: RadioGroup? = null
    private var btnForecast: RadioButton? = null
    private var btnMap: RadioButton? = null
    private var weatherRootView: View? = null
    /**
     * True while the map tab is the chosen tab; it is restored in onCreate ahead of super.onCreate
     * and read by setupContents to pick the first fragment.
     */
    private var isFromMap: Boolean = false
    private val STATE_MAP_SELECTED = "state_map_selected"
    private var titleView: AppCompatTextView? = null
    private var locationText: AppCompatTextView? = null
    /**
     * The raw "DisplayTheme" extra, compared against ThemeType values; it is 0 when the extra is
     * absent.
     */
    private var selectedTheme: Int = 0
    private var isDarkMode: Boolean = false
    /**
     * Built in onCreate; onResume registers it, so initializeNetworkCallback must have run by
     * then.
     */
    private lateinit var networkChangeReceiver: BroadcastReceiver
    private var noInternetSnackbar: Snackbar? = null
    /**
     * The last known connectivity, which lets the receiver react only to a change between
     * connected and disconnected.
     */
    private var wasConnected = true


    /**
     * The overlay player, either found by its tag after recreation or newly added.
     */
    private var audioPlayerFragment: GlobalAudioPlayerFragment? = null

    /*
        Get result from location fragment
     */
    val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Continues only when the picker returned extras; "current-location" holds a
                // LocationModel as JSON.
                if (result.data != null && result.data!!.extras != null) {
                    //Remove old location data
                    ReaderDataHolder.getInstance().removeData("current-location")

                    //Update location name label
                    var currentLocationString: String? = result.data!!.extras!!.getString("current-location", null)
                    // getString with a null default yields null for a missing key, which skips the
                    // parse, but the restart below still runs.
                    if (null != currentLocationString) {
                        mCurrentLocation = Gson().fromJson(currentLocationString, LocationModel::class.java)
                        MyDataHolder.instance.saveData("current-location", mCurrentLocation)
                        locationText?.text = mCurrentLocation?.name
                    }

                    //Now recreate
                    finish()
                    startActivity(intent)
                }
            }
        }


    /* Override for savedInstanceState */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The tab flag is read before super.onCreate so it is already set for the base class setup
        // that follows.
        savedInstanceState?.let {
            isFromMap = savedInstanceState.getBoolean(STATE_MAP_SELECTED)
        }

        super.onCreate(savedInstanceState)
        // Seeds the previous state so the first broadcast is compared with the connectivity at
        // creation.
        wasConnected = isCurrentlyConnected(this)
        initializeNetworkCallback()
    }

    /**
     * Initialize network change callback
     */
    private fun initializeNetworkCallback() {
        // Only builds the receiver; registering and unregistering happen in onResume and onPause.
        networkChangeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val isConnected = isCurrentlyConnected(context)

                // For example, false then true logs and hides the snackbar, and true then false
                // shows it. Two equal states change nothing except the reassignment below.
                if (!wasConnected && isConnected) {
                    // Internet has been restored
                    logInternetConnectionRestored()
                    hideNoInternetSnackbar()
                } else if (wasConnected && !isConnected) {
                    // Internet has been lost
                    showNoInternetSnackbar()
                }

                // Update the wasConnected state
                wasConnected = isConnected
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Registered on each resume and unregistered on each pause, so broadcasts are handled only
        // while the activity is in the foreground.
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(networkChangeReceiver, intentFilter)

        // Checking directly covers changes that happened while paused, when no receiver was
        // registered.
        val isConnected = isCurrentlyConnected(this)
        if (!isConnected) {
            showNoInternetSnackbar()
        } else {
            hideNoInternetSnackbar()
        }
        wasConnected = isConnected
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(networkChangeReceiver)
        hideNoInternetSnackbar()
    }

    /**
     * Returns true only when an active network exists, its capabilities can be read, and it uses
     * Wi-Fi, cellular or Ethernet transport; a missing network or missing capabilities gives
     * false.
     */
    private fun isCurrentlyConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    private fun logInternetConnectionRestored() {
        Log.d("NetworkChangeReceiver", "Internet connection restored.")
    }

    private fun showNoInternetSnackbar() {
        // Does nothing until setupViews has found the root view; LENGTH_SHORT lets the bar
        // disappear by itself.
        if (weatherRootView != null) {
            noInternetSnackbar = Snackbar.make(
                weatherRootView!!,
                getString(R.string.offline_device_error_message),
                Snackbar.LENGTH_SHORT
            )
            noInternetSnackbar?.show()
        }
    }

    private fun hideNoInternetSnackbar() {
        // Does nothing when no bar is held; clearing the field means a second call does nothing
        // either.
        noInternetSnackbar?.dismiss()
        noInternetSnackbar = null
    }

    /* Save instance state on activity restore */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the current tab so onCreate can restore it after recreation.
        outState.putBoolean(STATE_MAP_SELECTED, isFromMap)
    }

    override fun preSetupExtra() {

        selectedTheme = getIntent().getIntExtra("DisplayTheme", 0)

        // DARK gives true and LIGHT gives false; any other value, such as SYSTEM or an absent
        // extra, follows the current system night mode.
        if (selectedTheme == ThemeType.DARK.value) {
            isDarkMode = true
        } else if (selectedTheme == ThemeType.LIGHT.value) {
            isDarkMode = false
        } else {
            isDarkMode = isDarkModeOn()
        }
    }

    override fun setupViews() {
        super.setupViews()
        //Toolbar Setup
        handleBackIcon()

        weatherRootView = findViewById(R.id.weather_parent)

        btnContainer = findViewById(R.id.layout_radiogroup)

        btnForecast = findViewById(R.id.btn_forecast)
        // The buttons always start on forecast here, whatever isFromMap holds.
        setButtonSelected(btnForecast, true)
        btnForecast?.isChecked = true

        btnMap = findViewById(R.id.btn_map)
        setButtonSelected(btnMap, false)
        btnMap?.isChecked = false

        // The top bar holds the title, the location label and the button that opens the picker;
        // the !! throws if that button is missing.
        var rootView = findViewById<View>(R.id.view_topbar)
        rootView?.let {
            titleView = rootView.findViewById(R.id.layout_textview_title)
            locationText = rootView.findViewById(R.id.layout_textview_morein)
            val titleText = resources.getString(R.string.Weather)
            titleView?.text = titleText
            rootView?.findViewById<View>(R.id.layout_btn_morein)!!.setOnClickListener {
                loadLocationFragment()
            }
        }

        // Runs after the title, root view and buttons are found, because applyTheme styles each of
        // them.
        applyTheme()

        // Setup audio player overlay
        setupAudioPlayerOverlay()
    }

    override fun setupContents() {
        // New fragment instances are made on every call to setupContents.
        mCurrentLocation = Utils.onRestoreLocationData(this)

        locationText?.text = mCurrentLocation?.name

        mFragmentMap = MapFragment.newInstance()
        mFragmentWeatheForecast = WeatherForecastFragment.newInstance()

        mTransaction = supportFragmentManager.beginTransaction()

        // isFromMap decides which fragment fills map_container; the tags let loadLocationFragment
        // find the map fragment later.
        if (!isFromMap) {
            mTransaction!!.replace(
                R.id.map_container,
                mFragmentWeatheForecast!!,
                "forecasefragment-tag"
            )
        } else {
            mTransaction!!.replace(R.id.map_container, mFragmentMap!!, "fragmentmap-tag")
        }
        mTransaction!!.commit()
    }

    @SuppressLint("NonConstantResourceId")
    fun onRadioButtonClicked(view: View) {
        // The cast means only a RadioButton may be passed; a new transaction is begun only when
        // the clicked button is checked.
        val radioButton = view as RadioButton
        if (radioButton.isChecked)
            mTransaction = supportFragmentManager.beginTransaction()

        // Each branch moves the bold weight, records the tab in isFromMap and replaces the
        // container's fragment.
        when (radioButton.id) {
            R.id.btn_map -> {
                setButtonSelected(btnForecast, false)
                setButtonSelected(btnMap, true)
                isFromMap = true
                mTransaction?.replace(R.id.map_container, mFragmentMap!!, "fragmentmap-tag")
                mTransaction?.commit()
            }

            R.id.btn_forecast -> {
                setButtonSelected(btnForecast, true)
                setButtonSelected(btnMap, false)
                isFromMap = false
                mTransaction?.replace(
                    R.id.map_container,
                    mFragmentWeatheForecast!!,
                    "forecasefragment-tag"
                )
                mTransaction?.commit()
            }
        }
    }

    private fun setButtonSelected(btnSelected: RadioButton?, isSelected: Boolean) {

        // Font weight: 700 bold when selected, 400 regular otherwise
        btnSelected?.typeface = Typeface.create(
            resources.getFont(R.font.lato_regular),
            if (isSelected) 700 else 400,
            false
        )
    }

    /**
     * To handle the back button functionality
     */
    fun handleBackIcon() {
        //Get back icon
        var backIcon = findViewById<AppCompatImageView>(R.id.layout_toolbar_back_icon)
        // Turns the back icon 180 degrees; tapping the back area finishes the activity.
        backIcon?.rotation = 180f
        findViewById<View>(R.id.layout_toolbar_back)?.setOnClickListener { finish() }
    }

    override fun getLayout(): Int {
        return R.layout.activity_weather
    }

    private fun applyTheme() {
        // The toolbar and the status bar share one color: blue_peltato_core for light and
        // page_background_color for dark.
        mToolbar?.setBackgroundColor(
            ContextCompat.getColor(
                this, if (!isDarkMode)
                    R.color.blue_peltato_core
                else
                    R.color.page_background_color
            )
        )
        window.statusBarColor = ContextCompat.getColor(
            this, if (!isDarkMode)
                R.color.blue_peltato_core
            else
                R.color.page_background_color
        )
        // Dark gives a white title on a black root with the night drawables; light gives a black
        // title on a white root.
        if (isDarkMode) { //Night mode

            titleView?.setTextColor(Color.WHITE)
            weatherRootView?.setBackgroundColor(Color.BLACK)

            btnContainer?.background = ContextCompat.getDrawable(
                btnContainer!!.getContext(), R.drawable.buttons_background_night
            )
            btnForecast?.background = ContextCompat.getDrawable(
                btnForecast!!.getContext(), R.drawable.selector_toolbar_left_night
            )
            btnMap?.background = ContextCompat.getDrawable(
                btnForecast!!.getContext(), R.drawable.selector_toolbar_right_night
            )

        } else { //Day
            titleView?.setTextColor(Color.BLACK)
            weatherRootView?.setBackgroundColor(Color.WHITE)

            btnContainer?.background =
                ContextCompat.getDrawable(btnContainer!!.getContext(), R.drawable.buttons_background)
            btnForecast?.background =
                ContextCompat.getDrawable(btnForecast!!.getContext(), R.drawable.selector_toolbar_left)
            btnMap?.background =
                ContextCompat.getDrawable(btnForecast!!.getContext(), R.drawable.selector_toolbar_right)
        }
    }

    /**
     * For SYSTEM this answers from the live configuration, so it is current even before
     * onConfigurationChanged updates the cached flag.
     */
    fun isDarkMode(): Boolean {
        if (selectedTheme == ThemeType.SYSTEM.value) {
            return isDarkModeOn()
        } else {
            return isDarkMode
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any offline bar and detaches the overlay player as the activity goes away.
        hideNoInternetSnackbar()
        removeAudioPlayerOverlay()
    }

    // ==================== Audio Player Overlay Methods ====================



    /**
     * Setup audio player overlay that appears over the weather content
     */
    private fun setupAudioPlayerOverlay() {
        try {
            // Check if audio player container exists in layout
            val audioPlayerContainer = findViewById<View>(R.id.audio_player_overlay_container)

            // The overlay is shown only when the layout has the container and the shared player
            // state says it is visible; otherwise the container keeps its layout visibility.
            if (audioPlayerContainer != null && GlobalAudioPlayerState.isVisible) {
                // Show the audio player overlay
                audioPlayerContainer.visibility = View.VISIBLE

                // The callback carries the selected theme to the player's navigation.
                val callback = DefaultAudioPlayerNavigationCallback(this, selectedTheme)
                // Reuses the field when set, or else the fragment the manager restored under the
                // tag, which then gets the new callback.
                audioPlayerFragment = audioPlayerFragment ?: (supportFragmentManager
                    .findFragmentByTag("GlobalAudioPlayerFragment") as? GlobalAudioPlayerFragment)
                    ?.also { it.setNavigationCallback(callback) } // a restored player has no callback
                // Create and add the audio player fragment
                if (audioPlayerFragment == null) {
                    // A new player is added only when neither exists, so the container never holds
                    // two players.
                    audioPlayerFragment = GlobalAudioPlayerFragment.newInstance(callback)

                    supportFragmentManager.beginTransaction()
                        .add(R.id.audio_player_overlay_container, audioPlayerFragment!!, "GlobalAudioPlayerFragment")
                        .commit()
                }
            }
        } catch (e: Exception) {
            // Errors are printed, not rethrown, so the screen still opens without the overlay.
            e.printStackTrace()
        }
    }

    private fun removeAudioPlayerOverlay() {
        try {
            // A remove is committed only for an added fragment; the field is cleared in both
            // cases.
            audioPlayerFragment?.let { fragment ->
                if (fragment.isAdded) {
                    supportFragmentManager.beginTransaction()
                        .remove(fragment)
                        .commit()
                }
            }
            audioPlayerFragment = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadLocationFragment() {
        try {
            // Records whether the map fragment is visible at the moment the picker opens.
            val fragmentByMap =
                supportFragmentManager.findFragmentByTag("fragmentmap-tag") as MapFragment?

            isFromMap = if (fragmentByMap != null) {
                fragmentByMap.isVisible
            } else {
                false
            }

            // Extra-large tablets get the dialog holder with an 800 dialog height; other devices
            // get the full-screen holder.
            val newIntent: Intent = if (DeviceUtils.isXLargeTablet(this)
            ) {
                Intent(this, ActivityDialogFragmentHolder::class.java)
                    .apply {
                        putExtra("isDialog", true)
                        putExtra("hidetoolbar", true)
                        putExtra("dialogHeight", 800)
                    }
            } else {
                Intent(this, ActivityFragmentHolder::class.java)
            }

            val fragmentTitle = this.resources.getString(R.string.Weather)

            // The holder loads LocationFragment by class name and receives the same theme value
            // and title.
            newIntent.putExtra("loadThisFragment", LocationFragment::class.java.name)
            newIntent.putExtra("DisplayTheme", selectedTheme)
            newIntent.putExtra("fragmentTitle", fragmentTitle)
            newIntent.putExtra("hidetoolbar", true)

            // The result comes back to activityResultLauncher, which stores the location and
            // restarts.
            activityResultLauncher.launch(newIntent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only the SYSTEM theme follows configuration changes; DARK and LIGHT keep their fixed
        // flag.
        if (selectedTheme != ThemeType.SYSTEM.value)
            return

        // A night value other than NO or YES leaves the flag unchanged, but the theme is still
        // reapplied.
        when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> {
                isDarkMode = false
            }

            Configuration.UI_MODE_NIGHT_YES -> {
                isDarkMode = true
            }
        }

        applyTheme()
    }

    fun isDarkModeOn(): Boolean {
        // Masks uiMode down to its night bits and compares them with UI_MODE_NIGHT_YES.
        return (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
}
