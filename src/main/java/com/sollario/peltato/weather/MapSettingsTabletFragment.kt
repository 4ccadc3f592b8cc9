/*
 * Shows a settings list of map raster layers, geo overlays and alert overlays, where the user can
 * choose the current raster layer, switch overlays on or off, and star entries. setupViews styles
 * the host toolbar and prepares the RecyclerView. onActivityCreated then reads the layer lists
 * from the MyDataHolder singleton, builds a flat list of section titles and layers, and gives a
 * copy of it to AdapterMapSettings. The click handlers read the tapped layer from the row's view
 * tags, write the choice back to MyDataHolder and SharedPreferenceManager, and then make the
 * adapter redraw every row.
 */
package com.sollario.peltato.weather

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollario.peltato.R
import com.sollario.peltato.SharedPreferenceManager
import com.sollario.peltato.reader.ui.ActivityDialogFragmentHolder
import com.sollario.peltato.reader.ui.ActivityFragmentHolder
import com.sollario.peltato.reader.ui.BaseActivity
import com.sollario.peltato.reader.ui.fragment.BaseFragment
import com.sollario.peltato.weather.adapter.AdapterMapSettings
import com.sollario.peltato.weather.adapter.AdapterMapSettings.TitleSettingsItem
import com.sollario.utilities.DeviceUtils
import com.wsi.mapsdk.map.WSIMapGeoOverlay
import com.wsi.mapsdk.map.WSIMapRasterLayer

class MapSettingsTabletFragment : BaseFragment() {

    var mRecyclerView: RecyclerView? = null
    protected var adapter_map_settings: AdapterMapSettings? = null
    protected var mIsDialogMode = false
    /**
     * Flat title-and-layer list that sortMapLayers builds on screens that are not extra-large; the
     * tablet branch builds a local list instead.
     */
    var mLayerObjects: MutableList<Any>? = null
    var mRasterLayers: List<WSIMapRasterLayer>? = null
    var mGeoOverlays: MutableList<WSIMapGeoOverlay>? = null
    var mGeoAlerts: List<WSIMapGeoOverlay>? = null
    /**
     * Overlays whose names are in the stored "geo-overlays" name set; it is rebuilt on each
     * overlay click and saved to MyDataHolder under the same key.
     */
    var mGeoOverlaysActivated: MutableList<WSIMapGeoOverlay>? = null
    var mCurrentLayer: WSIMapRasterLayer? = null
    /**
     * Union of the plain overlays and the alerts, used to turn stored overlay names back into
     * overlay objects.
     */
    var mAllGeoOverlays: MutableList<WSIMapGeoOverlay>? = null
    var isDoneButtonPressed = false

    override fun getLayout(): Int {
        return R.layout.fragment_map_setting
    }

    /**
     * The host activity must be both a BaseActivity and an ActivityDialogFragmentHolder, because
     * these casts are outside the try block and any other host throws here.
     * SharedPreferenceManager.init gets the application context before the click handlers read and
     * write through it.
     */
    override fun setupViews(rootView: View?, savedInstanceState: Bundle?) {
        SharedPreferenceManager.init(requireContext().applicationContext)
        var mActivity = activity as BaseActivity
        var darkmode = (activity as ActivityDialogFragmentHolder).isDarkMode

        //Setup Toolbar with done button
        if (mActivity.mToolbar != null) {
            // Light mode gets the brand blue toolbar, and dark mode gets the page background
            // colour.
            mActivity.mToolbar?.setBackgroundColor(ContextCompat.getColor(requireContext(), if (!darkmode) R.color.blue_peltato_core else R.color.page_background_color))
        }
        val button =
            mActivity.mToolbar?.findViewById<AppCompatTextView>(R.id.layout_toolbar_right_text)
        if (button != null) {
            button.visibility = View.VISIBLE
            button.text = "DONE"
            button.textSize = 14f
            button.typeface = ResourcesCompat.getFont(button.context, R.font.lato_regular)
            // Makes a bold variant of the Lato typeface set on the line above, so these two lines
            // must stay in this order.
            button?.typeface = Typeface.create(button.typeface, Typeface.BOLD)
            // DONE closes the screen through the host's back handling; on tap the host must also
            // be an ActivityFragmentHolder.
            button.setOnClickListener {
                (activity as ActivityFragmentHolder).onBackPressed()
            }
        }
        val closeButton =
            mActivity.mToolbar?.findViewById<RelativeLayout>(R.id.layout_toolbar_back)
        // Hides the back control, so DONE is the only exit the toolbar offers.
        closeButton?.visibility = View.GONE

        try {
            mRecyclerView =
                rootView?.findViewById<RecyclerView>(R.id.settings_recyclerView)
            // If the list view is not found, mRecyclerView stays null, and the safe calls in
            // onActivityCreated then never attach the adapter.
            mRecyclerView?.layoutManager = LinearLayoutManager(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            // Only the presence of the key counts; its value is ignored.
            if (arguments != null && requireArguments().containsKey("isDialogFragment")) {
                mIsDialogMode = true
            }
            // Layer data comes from MyDataHolder keys, not from the arguments; a missing key or an
            // object of another type leaves the field null.
            val obj = MyDataHolder.getInstance().getData("current_raster-layer")
            mCurrentLayer = if (obj is WSIMapRasterLayer) obj else null
            // Because of type erasure, these as? casts check only List or MutableList, so a list
            // with other element types passes here and fails later where its elements are used.
            mRasterLayers = MyDataHolder.getInstance().getData("raster-layer") as? List<WSIMapRasterLayer>
            mGeoOverlays = MyDataHolder.getInstance().getData("geo-layer") as? MutableList<WSIMapGeoOverlay>
            mGeoAlerts = MyDataHolder.getInstance().getData("geo-alert") as? List<WSIMapGeoOverlay>

            // With 3 overlays and 2 alerts the union has 5 items; if an alert shares a name with
            // an overlay, the name lookup matches both.
            mAllGeoOverlays = ArrayList()
            if (mGeoOverlays != null) {
                mAllGeoOverlays?.addAll(mAllGeoOverlays!!)
            }
            if (mGeoOverlays != null) {
                mAllGeoOverlays?.addAll(mGeoOverlays!!)
            }
            if (mGeoAlerts != null) {
                mAllGeoOverlays?.addAll(mGeoAlerts!!)
            }
            // Extra-large tablets get mixed-case section titles and a star listener. Other sizes
            // use sortMapLayers with upper-case titles, and no star listener is set for them.
            if (DeviceUtils.isXLargeTablet(context)) {
                val mapLayerList: MutableList<Any> = ArrayList()
                // With 4 raster layers, 2 overlays and no alerts the list has 9 items: a title, 4
                // layers, a title, 2 overlays, and the alert title with nothing after it.
                mapLayerList.add(TitleSettingsItem("Map Layers"))
                if (mRasterLayers != null) {
                    mapLayerList.addAll(mRasterLayers!!)
                }
                mapLayerList.add(TitleSettingsItem("Map Overlays"))
                if (mGeoOverlays != null) {
                    mapLayerList.addAll(mGeoOverlays!!)
                }
                mapLayerList.add(TitleSettingsItem("Alert Layer"))
                if (mGeoAlerts != null) {
                    mapLayerList.addAll(mGeoAlerts!!)
                }
                val darkmode = (activity as ActivityDialogFragmentHolder).isDarkMode
                // toMutableList gives the adapter its own copy, so changes to the adapter's list
                // leave mapLayerList unchanged.
                adapter_map_settings = AdapterMapSettings(
                    mapLayerList.toMutableList(),
                    requireContext(), darkmode
                )
                mRecyclerView?.adapter = adapter_map_settings
                // The adapter passes in the tapped row's view, and the handler finds the layer in
                // that view's tags.
                adapter_map_settings?.mOnClickListener = View.OnClickListener { view: View? ->
                    onRasterLayerClicked(
                        view!!
                    )
                }
                adapter_map_settings?.mOnStarClickListener = View.OnClickListener { view: View? ->
                    onStarClicked(
                        view!!
                    )
                }
            } else {
                sortMapLayers(mRasterLayers, mGeoOverlays, mCurrentLayer, mGeoAlerts)
                val darkmode = (activity as ActivityDialogFragmentHolder).isDarkMode
                adapter_map_settings =
                    AdapterMapSettings(mLayerObjects?.toMutableList(), requireContext(), darkmode)
                mRecyclerView?.adapter = adapter_map_settings
                adapter_map_settings?.mOnClickListener = View.OnClickListener { view: View? ->
                    onRasterLayerClicked(
                        view!!
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the object stored under R.id.tag_metaItem: a raster layer becomes the current layer, an
     * overlay is switched on or off, and any other tag is ignored.
     */
    protected fun onRasterLayerClicked(view: View) {
        try {
            val tag = view.getTag(R.id.tag_metaItem)
            if (tag is WSIMapRasterLayer) {
                // Only a layer from the list loaded in onActivityCreated can become current; a
                // layer equal to none of them is ignored.
                if (mRasterLayers != null && mRasterLayers!!.contains(tag)) {
                    MyDataHolder.getInstance().saveData("current_raster-layer", tag)
                    adapter_map_settings?.notifyDataSetChanged()
                }
            } else if (tag is WSIMapGeoOverlay) {
                mGeoOverlaysActivated =
                    MyDataHolder.getInstance().getData("geo-overlays") as? MutableList<WSIMapGeoOverlay>
                // The stored name set decides which overlays are on; the list kept in MyDataHolder
                // is rebuilt from it, not edited in place.
                val activeGeoOverlayNames: MutableSet<String> =
                    SharedPreferenceManager.getStringSet(
                        "geo-overlays", null
                    )?.toMutableSet() ?: mutableSetOf()
                if (mGeoOverlaysActivated == null) {
                    mGeoOverlaysActivated = ArrayList<WSIMapGeoOverlay>()
                }
                // Toggles by name: with stored names {A, B}, tapping B leaves {A}, and tapping C
                // gives {A, B, C}. A null name is never added.
                if (activeGeoOverlayNames.contains(tag.name)) {
                    activeGeoOverlayNames.remove(tag.name)
                } else {
                    tag.name?.let { activeGeoOverlayNames.add(it) }
                }

                // Rebuild the activated overlays from the stored names, since the click
                // either added or removed an overlay.
                if (activeGeoOverlayNames.size > 0) {
                    mGeoOverlaysActivated = ArrayList<WSIMapGeoOverlay>()
                    mAllGeoOverlays?.forEach { geoOverlay ->
                        if (geoOverlay.name != null && activeGeoOverlayNames.contains(
                                geoOverlay.name
                            )
                        ) {
                            mGeoOverlaysActivated?.add(geoOverlay)
                        }
                    }
                } else {
                    // When no names are left, the existing list is emptied instead of replaced.
                    mGeoOverlaysActivated?.clear()
                }
                // Preferences and MyDataHolder are written one after the other, so both hold the
                // same active overlays.
                SharedPreferenceManager.putStringSet("geo-overlays", activeGeoOverlayNames)
                MyDataHolder.getInstance().saveData("geo-overlays", mGeoOverlaysActivated)
                adapter_map_settings?.notifyDataSetChanged()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Toggles a star on the layer stored under R.id.tag_geoLayer. Starred names are kept in the
     * "starred_overlays" preference set, which raster layers and overlays share.
     */
    protected fun onStarClicked(view: View) {
        try {
            val starredLayers = SharedPreferenceManager.getStringSet(
                "starred_overlays",
                null
            )?.toMutableSet() ?: mutableSetOf()
            val tag = view.getTag(R.id.tag_geoLayer)
            if (tag is WSIMapRasterLayer) {
                val name: String = tag.name
                if (starredLayers.contains(name)) {
                    starredLayers.remove(name)
                } else {
                    // The shared set holds at most 7 names: with 7 already starred, an eighth is
                    // refused with a toast, and the early return skips the save and the redraw.
                    if (starredLayers.size < 7) {
                        starredLayers.add(name)
                    } else {
                        Toast.makeText(
                            activity,
                            "You have reached the limit for starred map layers",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                }
            } else if (tag is WSIMapGeoOverlay) {
                val name: String = tag.name
                if (starredLayers.contains(name)) {
                    starredLayers.remove(name)
                } else {
                    if (starredLayers.size < 7) {
                        starredLayers.add(name)
                    } else {
                        Toast.makeText(
                            activity,
                            "You have reached the limit for starred map layers",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                }
            } else {
                // A row without a layer tag changes nothing.
                return
            }
            SharedPreferenceManager.putStringSet(
                "starred_overlays",
                starredLayers
            )
            adapter_map_settings?.notifyDataSetChanged()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // Flattens the layers into titled sections for the adapter
    private fun sortMapLayers(
        mRasterLayers: List<WSIMapRasterLayer>?,
        mGeoOverlays: List<WSIMapGeoOverlay>?,
        currentLayer: WSIMapRasterLayer?,
        mGeoAlerts: List<WSIMapGeoOverlay>?
    ) {
        // Replaces mLayerObjects on each call, so repeated calls never stack sections; null inputs
        // still leave all three titles in place.
        mLayerObjects = ArrayList()
        mLayerObjects?.add(TitleSettingsItem("MAP LAYERS"))
        if (mRasterLayers != null) {
            mLayerObjects?.addAll(mRasterLayers)
        }
        mLayerObjects?.add(TitleSettingsItem("OVERLAYS"))
        if (mGeoOverlays != null) {
            mLayerObjects?.addAll(mGeoOverlays)
        }
        mLayerObjects?.add(TitleSettingsItem("ALERTS"))
        if (mGeoAlerts != null) {
            mLayerObjects?.addAll(mGeoAlerts)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        try {
            // Detaches the adapter before the view is destroyed; adapter_map_settings keeps its
            // value.
            mRecyclerView?.adapter = null
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        super.onDestroyView()
    }

}
