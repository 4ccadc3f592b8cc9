/*
 * Hosts a weather map view. It passes the fragment's lifecycle calls on to that view and stores
 * the camera, raster layer, turned-on overlays and legend and time visibility in a private
 * preferences file. onCreateView configures the SDK, creates the map view and binds the controls.
 * Once the map reports ready and authorized, onMapReady runs initWSIMap, setupUIWidgets, syncUI
 * and initMapLayerSettings in that order on the UI thread. Layer choices are also exchanged with
 * the rest of the program through MyDataHolder keys and SharedPreferenceManager string sets
 * ("geo-overlays", "starred_overlays"), which onResume and onQuickLayerClicked read back.
 */
package com.sollario.peltato.weather

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.collection.ArraySet
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltato.readerui.widgets.OnOneOffClickListener
import com.sollario.peltato.R
import com.sollario.peltato.SharedPreferenceManager
import com.sollario.peltato.Ui
import com.sollario.peltato.newsdayv6.models.LocationModel
import com.sollario.peltato.reader.ui.ActivityDialogFragmentHolder
import com.sollario.peltato.reader.ui.ActivityFragmentHolder
import com.sollario.peltato.reader.ui.fragment.BaseFragment
import com.sollario.peltato.utilities.LayerUtil
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.weather.adapter.AdapterMapQuickSettings
import com.sollario.utilities.DeviceUtils
import com.wsi.mapsdk.map.OnWSIMapViewReadyCallback
import com.wsi.mapsdk.map.WSIMap
import com.wsi.mapsdk.map.WSIMapCalloutDetailProvider
import com.wsi.mapsdk.map.WSIMapCalloutInfoList
import com.wsi.mapsdk.map.WSIMapDelegate
import com.wsi.mapsdk.map.WSIMapGeoOverlay
import com.wsi.mapsdk.map.WSIMapRasterLayer
import com.wsi.mapsdk.map.WSIMapRasterLayerDataDisplayMode
import com.wsi.mapsdk.map.WSIMapRasterLayerTimeDisplayMode
import com.wsi.mapsdk.map.WSIMapType
import com.wsi.mapsdk.map.WSIMapView
import com.wsi.mapsdk.map.WSIMapViewDelegate
import com.wsi.mapsdk.map.WSIRasterLayerLoopTimes
import com.wsi.mapsdk.markers.WSIMarkerViewOptions
import com.wsi.mapsdk.utils.DrawUtils
import com.wsi.mapsdk.utils.WCameraPosition
import com.wsi.mapsdk.utils.WLatLng
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Acts as the map view's delegate, the map's delegate, the callout detail listener and the ready
 * callback. Several of these callbacks are implemented with empty bodies.
 */
class MapFragment : BaseFragment(),
    WSIMapViewDelegate,
    WSIMapDelegate,
    CompoundButton.OnCheckedChangeListener,
    OnWSIMapViewReadyCallback, WSIMapCalloutDetailProvider.ChangeListener {
    private val REQUEST_GOOGLE_PLAY_SERVICES = 1972
    /**
     * This is the value that getLegend returns when no drawable resource is found, and it matches
     * what Resources.getIdentifier returns for a missing name; updateLegend compares against it.
     */
    private val NO_RES_ID = 0
    /**
     * Only setFrameLoopBar writes this; it holds the frame count of the latest tiles frame
     * callback.
     */
    private var mFrameCount = 0
    /**
     * Both visibility flags start true. They are restored from, and saved under, PREF_TIME_VISIBLE
     * and PREF_LEGEND_VISIBLE.
     */
    private var isLayerTimeShown: Boolean = true
    private var isLayerLegendShown: Boolean = true

    private var mMapProgress: ProgressBar? = null

    /**
     * Set back to null when map setup throws and in onDestroy, so every use guards against null.
     */
    private var mMapView: WSIMapView? = null

    private var currentLayerTime: TextView? = null
    private var currentLayerLegend: ImageView? = null
    private var statusText: TextView? = null

    /**
     * Name of the private preferences file. saveMapViewState writes the PREF_ keys below into it
     * and restoreMapViewState reads them.
     */
    private val PREFS_FILE_NAME = "Demo"
    private val PREF_TIME_VISIBLE = "time_visible"
    private val PREF_LEGEND_VISIBLE = "legend_visible"
    private val PREF_CAMERA_LAT = "cameraLat"
    private val PREF_CAMERA_LNG = "cameraLng"
    private val PREF_CAMERA_ZOOM = "cameraZoom"
    private val PREF_MAP_TYPE = "mapType"
    private val PREF_RASTER_LAYER_ID = "rasterLayer"
    /**
     * Holds the set of geo overlay names that were turned on when the state was last saved.
     */
    private val PREF_OVERLAYS_ON = "overlaysOn"
    private var mPref: SharedPreferences? = null
    /**
     * Created only on extra-large tablets in getUiComponents. It stays null elsewhere, which makes
     * all quick-settings code skip its work.
     */
    private var adapter_mapQuick_settings: AdapterMapQuickSettings? = null
    protected var mRecyclerView: RecyclerView? = null

    private var playBtn: CheckBox? = null
    private var pastFutureBtn: CheckBox? = null
    private var pastText: TextView? = null
    private var futureText: TextView? = null
    private var weatherControlContainer: LinearLayout? = null
    private var mapSettingLL: LinearLayout? = null
    private val mLoopingModeProgressTask = Any()
    /**
     * Mutable because initWSIMap replaces it with the restored location when one exists. It
     * positions the marker and the lightning location, and it is the fallback camera target.
     */
    private var START_POS = WLatLng(
        40.7788196173752,
        -73.25727514922619
    )
    private val START_NAME = "Long Island NY"
    /**
     * Sentinel for "no position". A fresh map's camera target is compared against it, and the 0f
     * defaults of the saved latitude and longitude produce it when nothing was saved.
     */
    private val ZERO_POS = WLatLng(0.0, 0.0)
    protected val START_ZOOM = 8.5f

    companion object {
        @JvmStatic
        fun newInstance() =
            MapFragment().apply {
                // Creates the fragment with an empty arguments bundle; no arguments are read in
                // this class.
                arguments = Bundle()
            }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Uses the overridden getContext, which throws instead of returning null when the fragment
        // is detached.
        mPref = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        // The SDK calls happen before the layout containing the map view is inflated.
        WSIMapView.setApiKey(requireContext(), "YOUR_WSI_API_KEY")
        WSIMapView.initBeforeCreate(requireContext())
        SharedPreferenceManager.init(requireContext().applicationContext)
        val view = inflater.inflate(R.layout.fragment_map, container, false)
        // With attachToRoot false the inflated view normally has no parent. This check detaches it
        // if it does have one.
        val parent = view.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
        // Any exception from map or UI setup is printed, and the view gets a fixed background
        // color instead; setupViews still runs in both cases.
        try {
            initWSIMapView(savedInstanceState, view)
            initUI(view)
            // The map is not ready this early, so restoreMapViewState can only restore the two
            // visibility flags here.
            onRestoreInstanceState(savedInstanceState)
        } catch (e: Exception) {
            e.printStackTrace()
            view.setBackgroundColor(Color.parseColor("#606060"))
        }
        setupViews(view, savedInstanceState)
        return view
    }

    /**
     * Initialize state on creation or rotation / configuration change
     *
     * @param savedInstanceState state to restore in case of rotation / configuration change
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        // The bundle is ignored; state comes from preferences only.
        restoreMapViewState()
    }

    /**
     * Initialize the rest of UI
     *
     * @param content initialized full fragment content
     */
    private fun initUI(content: View) {
        getUiComponents(content)
        setHasOptionsMenu(true)
    }

    private var selectedTheme: Int=0

    /**
     * Opens a settings screen in a holder activity. Only the fragment's class name is passed, so
     * the holder creates its own instance and the object passed in serves only to supply its
     * class. Any exception is printed and swallowed.
     */
    protected fun loadSettingsFragment(fragmentToLoad: BaseFragment, fragmentTitle: String) {
        try {
            // Reads the host intent's theme extra, defaulting to 0, and passes it on to the
            // holder.
            selectedTheme = activity?.intent?.getIntExtra("DisplayTheme", 0) ?: 0
            val fragmentIntent: Intent
            // Extra-large tablets get the dialog-style holder with a fixed dialog height; other
            // devices get the full-screen holder.
            if (DeviceUtils.isXLargeTablet(context)) {
                 fragmentIntent = Intent(context, ActivityDialogFragmentHolder::class.java)
                fragmentIntent.putExtra("isDialog", true)
                fragmentIntent.putExtra("dialogHeight", 800)
                fragmentIntent.putExtra("DisplayTheme", selectedTheme)
            }else {
                fragmentIntent = Intent(context, ActivityFragmentHolder::class.java)
            }
            fragmentIntent.putExtra("loadThisFragment", fragmentToLoad.javaClass.name)
            fragmentIntent.putExtra("DisplayTheme", selectedTheme);
            fragmentIntent.putExtra("fragmentTitle", fragmentTitle)
            startActivity(fragmentIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Initialize WSIMapView.
     *
     * Configure the WSIMapView with selected options.
     *
     * @param savedInstanceState Bundle
     * @param content Content view
     */
    private fun initWSIMapView(savedInstanceState: Bundle?, content: View) {
        // A missing map view throws here; the catch in onCreateView turns that into the fixed
        // background color.
        mMapView = content.findViewById(R.id.map_view)
        if (mMapView == null) {
            Log.e("TAG", "initWSIMapView null WSIMapView")
            throw IllegalStateException("View does not contain a map")
        }
        mMapProgress = content.findViewById(R.id.map_progress)
        mMapProgress?.setVisibility(View.GONE)
        // If the SDK's onCreate or the delegate wiring fails, mMapView becomes null, and every
        // later lifecycle forward and map call becomes a no-op.
        try {
            mMapView?.onCreate(savedInstanceState)
            mMapView?.setDelegate(this)
            mMapView?.setOnMapReadyCallback(this)
            mMapView?.let { LayerUtil.addRadars(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            mMapView = null
        }
    }

    /**
     * Re-running syncUI on every start re-finds the controls and sets a default raster layer if
     * the map is already ready.
     */
    override fun onStart() {
        super.onStart()
        if (mMapView != null) {
            mMapView!!.onStart()
            syncUI()
        }
    }

    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
    }

    /**
     * State goes both into the bundle, via the map view, and into preferences.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView?.onSaveInstanceState(outState)
        saveMapViewState()
    }

    /**
     * The state is saved before the map view is told to stop.
     */
    override fun onStop() {
        saveMapViewState()
        mMapView?.onStop()
        super.onStop()
    }

    /**
     * Save Map View state in storage
     *
     * Saves Camera position and active base map type in preferences.
     */
    private fun saveMapViewState() {
        // Camera, map type, raster layer and overlays are written only when the map is ready and
        // has a map object; the visibility flags below are written in all cases. Coordinates are
        // stored as Float, so they lose precision on the round trip.
        mMapView?.takeIf { it.isReady }?.let { mapView ->
            mapView.wsiMap?.let { wsiMap ->
                val position = wsiMap.getCameraPosition().let { cameraPosition ->
                    WCameraPosition.getTarget(cameraPosition) to cameraPosition.zoom
                }
                // When no raster layer is active, an empty identifier is stored.
                val rasterLayerId = wsiMap.activeRasterLayer?.layerIdentifier ?: ""
                mPref?.edit()?.apply {
                    putFloat(PREF_CAMERA_LAT, position.first.latitude.toFloat())
                    putFloat(PREF_CAMERA_LNG, position.first.longitude.toFloat())
                    putFloat(PREF_CAMERA_ZOOM, position.second.toFloat())
                    putString(PREF_MAP_TYPE, wsiMap.mapType.name)
                    putString(PREF_RASTER_LAYER_ID, rasterLayerId)
                }?.apply()

                // Only overlays that are currently turned on are kept. Turning the names into a
                // set merges duplicate names.
                val onOverlaysNames = wsiMap.allGeoOverlays.asSequence().mapNotNull { geoOverlay ->
                    if (geoOverlay.isTurnedOn(mMapView)) geoOverlay.name else null }.toSet()
                mPref?.edit()?.putStringSet(PREF_OVERLAYS_ON, onOverlaysNames)?.apply()
            }
        }
        mPref?.edit()?.apply {
            putBoolean(PREF_TIME_VISIBLE, isLayerTimeShown)
            putBoolean(PREF_LEGEND_VISIBLE, isLayerLegendShown)
        }?.apply()

        Log.e(TAG, "saved active raster=" + mPref?.getString(PREF_RASTER_LAYER_ID, ""))
    }

    /**
     * Reapplies choices that may have been made on another screen while this one was paused: the
     * raster layer under MyDataHolder "current_raster-layer" and the overlay names under
     * SharedPreferenceManager "geo-overlays". This runs only when the map object exists.
     * mMapView.onResume is called afterwards in every case.
     */
    override fun onResume() {
        super.onResume()
        mMapView?.wsiMap?.let { wsiMap ->
            // Set active raster layer from storage
            (MyDataHolder.instance.getData("current_raster-layer") as? WSIMapRasterLayer)?.let {
                mMapView?.let { mapView -> wsiMap.setActiveRasterLayer(it, mapView) }
                updateLegend(true, it)
            }
            // Set active geo overlays from storage
            (SharedPreferenceManager.getStringSet("geo-overlays", null) ?: emptySet()).let { onOverlaysNames ->
                wsiMap.allGeoOverlays.forEach { overlay ->
                    if (overlay.name in onOverlaysNames) {
                        // Overlay was on, set it back on
                        overlay.turnOnOverlay(mMapView)
                        adapter_mapQuick_settings?.let { adapter ->
                            val position = adapter.mList?.indexOf(overlay.name)
                            if (position == -1 || adapter.mSelected[position ?: 0]) {

                            }
                        }
                    } else {
                        // Overlay was off, turn it off
                        if (overlay.isTurnedOn(mMapView)) {
                            overlay.turnOffOverlay(mMapView)
                            adapter_mapQuick_settings?.let { adapter ->
                                val position = adapter.mList?.indexOf(overlay.name)
                                if (position == -1 || adapter.mSelected[position ?: 0]) {

                                }
                            }
                        }
                    }
                }

                // The list is replaced with "starred_overlays" only when that set is stored, but
                // the adapter is notified either way. mSelected is not recomputed at this point.
                adapter_mapQuick_settings?.let {
                    SharedPreferenceManager.getStringSet(
                        "starred_overlays",
                        null
                    )?.let { strings ->
                        it.mList?.clear()
                        it.mList?.addAll(strings)
                    }
                    it.notifyDataSetChanged()
                }

            }
        }
        mMapView?.onResume()
    }

    /**
     * The delegate and callout presentation are cleared before the map view is destroyed and the
     * reference is dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mMapView != null) {
            mMapView!!.setDelegate(null)
            mMapView!!.setCalloutPresentation(null)
            mMapView!!.onDestroy()
            mMapView = null
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView?.onLowMemory()
    }

    override fun onDismissGeoCalloutView(view: View?, geoObject: Any?) {
        mMapProgress?.setVisibility(View.GONE)
    }

    override fun onOpenGeoCalloutView(
        mapView: WSIMapView,
        calloutInfoList: WSIMapCalloutInfoList,
        geoObject: Any?
    ): View? {
        return null
    }


    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
    }

    override fun onActiveRasterLayerChanged(rasterLayer: WSIMapRasterLayer?) {

    }

    /**
     * Raster time frame changed
     *
     * @param frameInd Frame index
     * @param frameCount Frame counts
     * @param timeValue Frame time milliseconds
     */
    override fun onActiveRasterLayerTilesFrameChanged(
        frameInd: Int,
        frameCount: Int,
        timeValue: Long,
        duration: Long,
        wsiRasterLayerLoopTimes: WSIRasterLayerLoopTimes?
    ) {
        // A time value of zero shows a placeholder. Other values are formatted as hour, minute,
        // AM/PM and time zone in the US locale.
        currentLayerTime?.setText(
            if (timeValue.toInt() == 0) "--:--"
            else SimpleDateFormat("h:mm a z", Locale.US).format(Date(timeValue))
        )
        // Frame callbacks with no frames update only the time text. When frames exist, reaching
        // the first or the last frame re-runs syncUI: with 12 frames, indices 0 and 11 trigger it.
        if (frameCount > 0) {
            if (frameInd == 0 || frameInd == frameCount - 1) {

                syncUI()
            }
            setFrameLoopBar(frameInd, frameCount)
        }
    }

    private fun setFrameLoopBar(frameIndex: Int, totalFrameCount: Int) {
        mFrameCount = totalFrameCount
    }

    override fun onActiveRasterLayerTilesUpdateFailed(errorMessage: String?) {

        // A null message becomes the text "null" through toString. That text is non-empty, so it
        // also gets logged.
        updateStatus(errorMessage.toString())
    }

    override fun onTimeChanged(time: String?, timeValue: Long) {

    }

    /**
     * Update status on the UI
     *
     * @param statusText Status information to be presented to a user
     */
    private fun updateStatus(statusText: String?) {
        // Non-empty text is logged at error level. The log adds a "network not connected" note
        // when there is no active network or it is not connecting. The status view receives the
        // text even when it is null or empty.
        if (!statusText.isNullOrEmpty()) {
            val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val networkInfo = connManager?.activeNetworkInfo
            Log.e(
                "TAG",
                if (networkInfo == null || !networkInfo.isConnectedOrConnecting) "$statusText network not connected"
                else statusText
            )
        }

        this@MapFragment.statusText?.setText(statusText)
    }

    override fun onGeoOverlayUpdated(overlay: WSIMapGeoOverlay?) {
        // A null overlay shows as "null", through Kotlin's toString on a nullable value.
        updateStatus(overlay.toString())
    }

    override fun onGeoOverlayUpdateFailed(overlay: WSIMapGeoOverlay?) {
        updateStatus("Failed to load overlay(s)")
    }

    /**
     * Nothing is set up unless the view reports ready and the SDK reports authorized. The order
     * matters: initWSIMap restores the saved layers before setupUIWidgets sizes the legend for
     * them. syncUI then adds a default raster layer if none was restored, and initMapLayerSettings
     * publishes the final state.
     */
    override fun onMapReady(wsiMapView: WSIMapView?) {
        if (wsiMapView?.isReady == true && WSIMapView.isAuthorized()) {
            activity?.runOnUiThread {
                initWSIMap()
                setupUIWidgets()
                syncUI()
                initMapLayerSettings()
            }
        }
    }

    /**
     * Publishes the available raster layers, the "Overlays" and "Alerts" overlay groups and the
     * active raster layer to MyDataHolder. A missing group is published as an empty list.
     */
    private fun initMapLayerSettings() {
        mMapView?.wsiMap?.let { wsiMap ->
            val rasterLayers = wsiMap.availableRasterLayers
            val geoOverlaysGroups = wsiMap.geoOverlaysGroups
            val geoOverlays = geoOverlaysGroups?.get("Overlays") ?: emptyList()
            val geoAlerts = geoOverlaysGroups?.get("Alerts") ?: emptyList()
            MyDataHolder.instance.saveData("raster-layer", rasterLayers)
            MyDataHolder.instance.saveData("geo-layer", geoOverlays)
            MyDataHolder.instance.saveData("geo-alert", geoAlerts)
            MyDataHolder.instance.saveData("current_raster-layer",wsiMap.activeRasterLayer)
        }
    }
    /**
     * Synchronize UI with Map View.
     *
     * Processes Raster Layer.
     */
    private fun syncUI() {
        // This needs a ready map to pick a default raster layer; the views are re-bound either way
        // once the fragment's view exists.
        if (mMapView != null && mMapView!!.isReady) {
            setDefaultRasterLayer()
        }
        view?.let { getUiComponents(it) }
    }

    /**
     * Most lookups use the fragment's view, which is set only after onCreateView returns. During
     * the call from initUI those fields stay null, and later syncUI calls fill them in. Only the
     * layer time and legend views are taken from content.
     */
    private fun getUiComponents(content: View) {
        val mapSettingsMngrView = view?.findViewById<ImageView>(R.id.settings_mngr_btn)
        playBtn = view?.findViewById<CheckBox>(R.id.weather_play)
        pastFutureBtn = view?.findViewById<CheckBox>(R.id.weather_past_future)
        pastText = view?.findViewById<TextView>(R.id.weather_past)
        futureText = view?.findViewById<TextView>(R.id.weather_future)
        mRecyclerView = view?.findViewById<RecyclerView>(R.id.quick_settings_recycler)
        weatherControlContainer = view?.findViewById(R.id.weathercontrol_container)
        mapSettingLL = view?.findViewById(R.id.mapSettingLL)
        // Despite its name this holds a text color: white when the host is in dark mode, black
        // otherwise. The label for the selected time direction gets it, and the other label gets a
        // fixed inactive color.
        val isDarkTheme =
            (if ((activity as? WeatherActivity)?.isDarkMode() == true) Color.WHITE else Color.BLACK)
        val inActiveColor = Color.parseColor("#B4B4B4")
        if (pastFutureBtn?.isChecked == true) {
            futureText?.setTextColor(isDarkTheme)
            pastText?.setTextColor(inActiveColor)
        } else {
            futureText?.setTextColor(inActiveColor)
            pastText?.setTextColor(isDarkTheme)
        }
        // sutUpTheme needs the host activity to be a WeatherActivity; its unchecked cast throws
        // otherwise.
        sutUpTheme()
        // On extra-large tablets, shows the starred overlays as a horizontal quick-settings list.
        // The adapter is created once; later calls clear its list and refill it from
        // "starred_overlays", or leave it empty when nothing is stored.
        if (DeviceUtils.isXLargeTablet(this@MapFragment.context)) {
            mRecyclerView?.let {
                it.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                val starredOverlays =
                    SharedPreferenceManager.getStringSet("starred_overlays", null) ?: ArraySet()
                if (adapter_mapQuick_settings == null) {
                    adapter_mapQuick_settings = this.let { AdapterMapQuickSettings() }
                    adapter_mapQuick_settings?.mList = ArrayList()
                    // A click reads the item's title from its tag. A missing tag becomes the text
                    // "null", which matches no layer.
                    adapter_mapQuick_settings?.mOnClickListener = View.OnClickListener { v ->

                        val title = (v.getTag(R.id.tag_metaItem) as? String).toString()
                        onQuickLayerClicked(title)
                        adapter_mapQuick_settings?.notifyDataSetChanged()
                    }
                } else {
                    adapter_mapQuick_settings?.mList?.clear()
                }
                it.adapter = adapter_mapQuick_settings
                adapter_mapQuick_settings?.mList?.addAll(starredOverlays)
                updateQuickSettings()
            }
        }

        // init listeners
        playBtn?.setOnClickListener {
            setTimeMode()
            startLooping(playBtn?.isChecked == true)
        }

        // Checked means future. The active and inactive label colors swap to match.
        pastFutureBtn?.setOnClickListener {
            setTimeMode()
            if (pastFutureBtn?.isChecked == true) {
                futureText?.setTextColor(isDarkTheme)
                pastText?.setTextColor(inActiveColor)
            } else {
                futureText?.setTextColor(inActiveColor)
                pastText?.setTextColor(isDarkTheme)
            }
        }
        mapSettingsMngrView?.setOnClickListener(mapSettingsClicked)

        currentLayerTime = Ui.viewById(content, R.id.current_layer_time)
        currentLayerLegend = Ui.viewById(content, R.id.current_layer_legend)
    }

    private fun sutUpTheme() {
        if ((activity as WeatherActivity).isDarkMode()) {
            mapSettingLL?.setBackgroundColor(Color.BLACK)
            weatherControlContainer?.setBackgroundColor(Color.BLACK)
        }
        else {
            mapSettingLL?.setBackgroundColor(Color.WHITE)
            weatherControlContainer?.setBackgroundColor(Color.WHITE)
        }
    }

    /**
     * Opens the tablet or phone settings fragment, depending on device size.
     */
    private val mapSettingsClicked: OnOneOffClickListener = object : OnOneOffClickListener() {

        override fun onSingleClick(v: View) {
            // Launch map settings manager activity
            if (DeviceUtils.isXLargeTablet(this@MapFragment.context)) {
                loadSettingsFragment(MapSettingsTabletFragment(), getString(R.string.map_settings))
            } else {
                loadSettingsFragment(MapSettingFragment(), getString(R.string.map_settings))
            }
        }
    }

    /**
     * The display mode changes only when the map is ready. The checkbox is then set to the
     * requested state only if it differs, so the play button's own click never re-toggles it.
     */
    private fun startLooping(isLooping: Boolean) {
        if (mMapView != null && mMapView!!.isReady) {
            mMapView!!.wsiMap?.setActiveRasterLayerDataDisplayMode(
                when (isLooping) {
                    false -> WSIMapRasterLayerDataDisplayMode.STATIC
                    true -> WSIMapRasterLayerDataDisplayMode.LOOPING
                }
            )
        }
        if (playBtn != null && playBtn!!.isChecked != isLooping) {
            playBtn!!.setChecked(isLooping)
        }
    }

    /**
     * A checked past/future button selects FUTURE; unchecked, or a missing button, selects PAST.
     */
    private fun setTimeMode() {
        val mode =
            if (pastFutureBtn?.isChecked == true) WSIMapRasterLayerTimeDisplayMode.FUTURE else WSIMapRasterLayerTimeDisplayMode.PAST
        setActiveRasterLayerTimeDisplayMode(mode)
    }

    /**
     * The mode is written only when the map is ready and the mode actually differs.
     */
    private fun setActiveRasterLayerTimeDisplayMode(newMode: WSIMapRasterLayerTimeDisplayMode) {
        if (mMapView != null && mMapView!!.isReady) {
            mMapView?.wsiMap?.let {
                if (it.activeRasterLayerTimeDisplayMode != newMode) {
                    it.activeRasterLayerTimeDisplayMode = newMode
                }
            }
        }
    }

    /**
     * Matches the title, ignoring case, against raster layer names and overlay names; one title
     * can act on both. A matching raster layer becomes active and is recorded in MyDataHolder. A
     * matching overlay is toggled according to whether the title is in the stored "geo-overlays"
     * set, not according to the overlay's own state.
     */
    fun onQuickLayerClicked(layerTitle: String) {
        mMapView?.let {

            it.wsiMap?.let { wsiMap ->
                // Activate raster layer
                wsiMap.availableRasterLayers
                    .find { layerTitle.equals(it.name, ignoreCase = true) }
                    ?.let {
                        mMapView?.let { mapView ->
                            wsiMap.setActiveRasterLayer(it,
                                mapView
                            )
                        }
                        MyDataHolder.instance.saveData("current_raster-layer",wsiMap.activeRasterLayer)

                    }

                // Activate/deactivate geo overlay
                val geoOverlays = SharedPreferenceManager.getStringSet(
                    "geo-overlays",
                    null
                )?.toMutableSet() ?: ArraySet<String>()


                wsiMap.allGeoOverlays
                    .find { layerTitle.equals(
                        it.name,
                        ignoreCase = true
                    ) }
                    ?.let { geoOverlay ->
                        if (geoOverlays.contains(layerTitle)) {
                            geoOverlays.remove(layerTitle)
                            geoOverlay.turnOffOverlay(mMapView)
                        } else {
                            geoOverlays.add(layerTitle)
                            geoOverlay.turnOnOverlay(mMapView)
                        }
                    }
                // The set is written back even when no overlay matched. The quick-settings
                // highlights are then recomputed.
                SharedPreferenceManager.putStringSet(
                    "geo-overlays",
                    geoOverlays
                )
                updateQuickSettings()
            }
        }
    }

    /**
     * Update quick settings to reflect which layers are active
     */
    private fun updateQuickSettings() {
        try {
            mMapView?.let {
                it.wsiMap?.let { wsiMap ->
                    adapter_mapQuick_settings?.mSelected?.clear()

                    // set active raster layer
                    wsiMap.activeRasterLayer?.let { activeRaster ->
                        activeRaster.name?.let { activeRasterName ->
                            adapter_mapQuick_settings?.mList?.indexOf(activeRasterName)?.let { position ->
                                if (position != -1) {
                                    adapter_mapQuick_settings?.mSelected?.put(position, true)
                                }
                            }
                        }
                    }

                    // set active overlay
                    wsiMap.allGeoOverlays.forEach { geoOverlay ->
                        if (geoOverlay.isTurnedOn(mMapView)) {
                            adapter_mapQuick_settings?.mList?.indexOf(geoOverlay.name)?.let { position ->
                                if (position != -1) {
                                    adapter_mapQuick_settings?.mSelected?.put(position, true)
                                }
                            }
                        }
                    }
                    adapter_mapQuick_settings?.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Acts only when no raster layer is active. It passes the first available layer, or null if
     * the list is empty, to LayerUtil.
     */
    private fun setDefaultRasterLayer(){
        if (mMapView != null && mMapView!!.isReady) {
            mMapView?.wsiMap?.let {
                if (it.activeRasterLayer == null) {
                    val defaultRasterLayer = it.availableRasterLayers.firstOrNull()
                    mMapView?.let { mapView ->
                        LayerUtil.setActiveRasterLayer(requireContext(), mapView,
                            defaultRasterLayer)
                    }
                }
            }
        }
    }

    /**
     * Setup widget to reflect Map View state
     */
    private fun setupUIWidgets() {
        // The legend flag is overwritten with whether a legend was actually shown. For example, a
        // true flag combined with a layer that has no legend drawable becomes false, and
        // saveMapViewState then stores false.
        mMapView?.let {
            it.wsiMap?.let { wsiMap ->
                val activeRasterLayer = wsiMap.activeRasterLayer
                isLayerLegendShown = updateLegend(isLayerLegendShown, activeRasterLayer)
                currentLayerTime?.setVisibility(if (isLayerTimeShown) View.VISIBLE else View.GONE)
            }
        }
    }

    /**
     * Update legend
     *
     * @return true if legend is set visible
     */
    private fun updateLegend(visible: Boolean, rasterLayer: WSIMapRasterLayer?): Boolean {
        // A null layer leaves the legend view untouched and returns the requested visibility
        // unchanged.
        if (rasterLayer == null) {
            return visible
        }
        val legendDrawable = getLegend(rasterLayer)
        rasterLayer.hasLegend()
        var isShown = false
        if (currentLayerLegend != null) {
            // The legend is shown only when it is requested and a drawable resource was found. If
            // the legend view itself is missing, the method returns false.
            if (visible && legendDrawable != NO_RES_ID) {
                currentLayerLegend?.visibility = View.VISIBLE
                currentLayerLegend?.setImageResource(legendDrawable)
                isShown = true
            } else {
                currentLayerLegend?.visibility = View.GONE
            }
        }

        return isShown
    }

    /**
     * Get layer legend
     *
     * @param   layer Raster layer to get legend
     *
     * @return  The res ID of the legend drawable
     */
    private fun getLegend(layer: WSIMapRasterLayer?): Int {
        // The legend name depends on the map's current time display mode. It is resolved as a
        // drawable in the app package and gives 0 when no name is returned or no resource matches.
        if (layer != null && mMapView != null) {
            val layerTimeMode = mMapView?.wsiMap?.getActiveRasterLayerTimeDisplayMode()
            val legendName =
                layer.getLegendName(layerTimeMode, true)
            if (!legendName.isNullOrEmpty()) {
                return resources.getIdentifier(legendName, "drawable", context.packageName)
            }
        }
        return 0
    }

    /**
     * Initialize WSIMap and configure default behavior.
     */
    private fun initWSIMap() {
        mMapView?.wsiMap?.let { wsiMap ->
            Utils.onRestoreLocationData(requireActivity()).let {
                if (it is LocationModel)
                    START_POS = WLatLng(it.lat.toString().toDouble(), it.lon.toString().toDouble())
            }
            // Add marker at initial position
            wsiMap.addMarker(
                WSIMarkerViewOptions()
                    .position(START_POS)
                    .icon(
                        DrawUtils.getMarkerIconFromDrawableSized(
                            requireContext(),
                            R.drawable.icon_map,
                            null
                        )
                    )
                    .title(START_NAME)
            )
            // Set Startup lightning location
            WSIMapView.setLightningLocation(START_POS.latitude, START_POS.longitude)

            // Unlike the call from onCreateView, the map is ready at this point, so the camera,
            // layers and overlays are restored as well.
            restoreMapViewState()
            wsiMap.setDelegate(this)
            mMapView?.wsiMapViewController?.let {
                it.setRasterLayerFrameLoopingLimit(12, 6)
                it.setRasterLayerFrameLoopingSpeed(
                    TimeUnit.MINUTES.toMillis(5),
                    TimeUnit.SECONDS.toMillis(8),
                    TimeUnit.SECONDS.toMillis(2),
                    TimeUnit.SECONDS.toMillis(2)
                )
            }
        }
    }

    /**
     * Restore Map View state from storage
     *
     * Restores Camera position, active raster layer and geo overlays.
     */
    private fun restoreMapViewState() {
        // Restore camera position from preferences
        mMapView?.takeIf { it.isReady }?.let { mapView ->
            mapView.wsiMap?.let { wsiMap ->
                if (ZERO_POS == WCameraPosition.getTarget(wsiMap.getCameraPosition())) {
                    // The camera is restored only on a fresh map whose target is still ZERO_POS. A
                    // missing saved position reads as ZERO_POS because of the 0f defaults.
                    var cameraLatLng = mPref?.let {
                        WLatLng(
                            it.getFloat(PREF_CAMERA_LAT, 0f).toDouble(),
                            it.getFloat(PREF_CAMERA_LNG, 0f).toDouble()
                        )

                    }
                    val locationLatLng = Utils.onRestoreLocationData(requireActivity()).let {
                        WLatLng(
                            it.lat.toString().toDouble(),
                            it.lon.toString().toDouble()
                        )
                    }
                    // A saved position that differs from the restored location gives way to the
                    // location. For example, a saved point on Long Island with a location
                    // elsewhere moves the camera to the location, at the saved zoom.
                    if (cameraLatLng != ZERO_POS && locationLatLng != cameraLatLng) {
                        cameraLatLng = locationLatLng
                    }
                    // A missing zoom reads as 0f; the 1f fallback below applies only when
                    // preferences are unavailable.
                    val zoom: Float? = mPref?.getFloat(
                        PREF_CAMERA_ZOOM,
                        0f
                    )
                    // With no saved position, the camera goes to START_POS at START_ZOOM, unless
                    // it is already there.
                    if (cameraLatLng != ZERO_POS) {
                        cameraLatLng?.let {
                            wsiMap.moveCamera(
                                WCameraPosition.newLatLngZoom(
                                    it,
                                    (zoom ?: 1f).toDouble()
                                )
                            )
                        }
                    } else if (START_POS != WCameraPosition.getTarget(wsiMap.getCameraPosition())) {
                        wsiMap.moveCamera(WCameraPosition.newLatLngZoom(START_POS, START_ZOOM.toDouble()))
                    }
                }
                WSIMapType.fromName(
                    mPref?.getString(
                        PREF_MAP_TYPE,
                        "HYBRID"
                    )
                )
                wsiMap.mapType = WSIMapType.SATELLITE_LIGHT
                // Making sure a raster layer is active comes first; the stored layer identifier is
                // then applied through LayerUtil.
                setDefaultRasterLayer()

                mMapView?.let {
                    LayerUtil.setActiveRasterLayer(
                        requireContext(),
                        it,
                        LayerUtil.findRasterLayer(
                            it,
                            mPref?.getString(
                                PREF_RASTER_LAYER_ID,
                                ""
                            ).toString()
                        )
                    )
                }

                // Set active geo overlays from storage
                wsiMap.allGeoOverlays.let { geoOverlays ->
                    (mPref?.getStringSet(
                        PREF_OVERLAYS_ON,
                        null
                    ) ?: emptySet()).let { onOverlaysNames ->
                        val currentlyActiveOverlays =
                            (MyDataHolder.instance.getData("geo-overlays") as? List<*>)?.toMutableList()
                                ?: mutableListOf()
                        // Each saved name is activated through LayerUtil. The overlay object it
                        // matches, ignoring case, is added once to the list kept in MyDataHolder
                        // under "geo-overlays", merged with what that list already held.
                        onOverlaysNames.forEach { name ->
                            LayerUtil.setActiveOverlayByName(
                                requireContext(),
                                mMapView,
                                name
                            )
                            geoOverlays.find {
                                name.equals(
                                    it.name,
                                    ignoreCase = true
                                )
                            }?.let { matchedOverlay ->
                                if (!currentlyActiveOverlays.contains(matchedOverlay)) {
                                    currentlyActiveOverlays.add(matchedOverlay)
                                }
                            }
                        }
                        MyDataHolder.instance.saveData("geo-overlays", currentlyActiveOverlays)
                    }

                }
            }
        }
        // Restore legend and time visibility from preferences
        isLayerLegendShown = mPref?.getBoolean(PREF_LEGEND_VISIBLE, true) == true
        // The flags are always restored and default to true when absent. If preferences are
        // unavailable, both become false, because null never equals true.
        isLayerTimeShown = mPref?.getBoolean(PREF_TIME_VISIBLE, true) == true
    }

    // region Utils

    override fun getContext(): Context {
        // Turns a detached fragment's null context into an IllegalStateException for every context
        // use in this class.
        return super.getContext() ?: throw IllegalStateException("Null context")
    }

    private fun getSafeActivity(): FragmentActivity {
        return activity ?: throw IllegalStateException("Null activity")
    }

    /**
     * These mode, loop-time, data and detail callbacks are implemented with no action.
     */
    override fun onActiveRasterLayerDataDisplayModeChanged(mode: WSIMapRasterLayerDataDisplayMode?) {
    }

    override fun onActiveRasterLayerTimeDisplayModeChanged(mode: WSIMapRasterLayerTimeDisplayMode?) {
    }

    override fun onActveRasterLayerLoopTimesChanged(loopTimes: WSIRasterLayerLoopTimes?) {
    }

    override fun onDataCompleted() {
    }

    override fun onDataFailed(message: String?) {
    }

    override fun onDataStartLoading() {
    }

    override fun detailsUpdated() {
    }

}
