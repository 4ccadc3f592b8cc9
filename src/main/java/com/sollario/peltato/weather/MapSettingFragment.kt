/*
 * Shows map settings as one list with raster layers, geo overlays and alerts, each group under a
 * title row, and lets the user pick the current raster layer and switch overlays on or off.
 * setupViews colours the toolbar and prepares the RecyclerView. onActivityCreated reads the layers
 * from MyDataHolder, builds the rows with sortMapLayers and attaches AdapterMapSettings, so it
 * needs mRecyclerView already set by setupViews. Row clicks go to onRasterLayerClicked, which
 * writes the choice back to MyDataHolder and SharedPreferenceManager and redraws the list.
 */
package com.sollario.peltato.weather

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollario.peltato.R
import com.sollario.peltato.SharedPreferenceManager
import com.sollario.peltato.reader.ui.ActivityDialogFragmentHolder
import com.sollario.peltato.reader.ui.ActivityFragmentHolder
import com.sollario.peltato.reader.ui.BaseActivity
import com.sollario.peltato.reader.ui.fragment.BaseFragment
import com.sollario.peltato.weather.adapter.AdapterMapSettings
import com.sollario.utilities.DeviceUtils
import com.wsi.mapsdk.map.WSIMapGeoOverlay
import com.wsi.mapsdk.map.WSIMapRasterLayer

class MapSettingFragment : BaseFragment() {
    /**
     * Layout Variables
     */
    protected lateinit var mRecyclerView: RecyclerView
    /**
     * Becomes true only when the fragment arguments contain the key "isDialogFragment".
     */
    protected var mIsDialogMode: Boolean = false
    var mCurrentLayer: WSIMapRasterLayer? = null
    /**
     * Overlays followed by alerts, used to turn the selected names back into overlay objects.
     */
    var mAllGeoOverlays: MutableList<WSIMapGeoOverlay>?=null
    var mGeoOverlaysActivated: MutableList<WSIMapGeoOverlay>?=null

    /**
     * Adapter rows in display order: title items mixed with layer objects.
     */
    var mLayerObjects: MutableList<Any>?=null
    var mRasterLayers: List<WSIMapRasterLayer>? = null
    var mGeoOverlays: List<WSIMapGeoOverlay>? = null
    var mGeoAlerts: List<WSIMapGeoOverlay>? = null

    protected var editor: SharedPreferences.Editor? = null
    protected lateinit var adapter_map_settings: AdapterMapSettings

    override fun getLayout(): Int {
        return R.layout.fragment_map_setting;
    }

    override fun setupViews(mRootView: View?, savedInstanceState: Bundle?) {
        // Initialised here so the click handler can read and write the stored overlay names.
        SharedPreferenceManager.init(requireContext().applicationContext);
        val baseActivity = activity as BaseActivity
        var isDark = (activity as ActivityFragmentHolder).isDarkMode

        // Light mode gets the brand blue toolbar; dark mode gets the page background colour.
        baseActivity.mToolbar?.setBackgroundColor(ContextCompat.getColor(requireContext(),
            if (!isDark)
                R.color.blue_peltato_core else R.color.page_background_color
        ))

        mRootView?.let {
            try {
                // If the view is missing, the !! throws and the catch only logs it, leaving the
                // lateinit field unset.
                mRecyclerView = it.findViewById(R.id.settings_recyclerView)!!;
                mRecyclerView.layoutManager = LinearLayoutManager(activity)
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        try {
            if (arguments?.containsKey("isDialogFragment") == true) {
                mIsDialogMode = true
            }
            // The as? casts give null for a missing or wrongly typed entry, but the list casts are
            // unchecked, so element types are not verified here.
            mCurrentLayer = MyDataHolder.instance.getData("current_raster-layer") as? WSIMapRasterLayer
            mRasterLayers = MyDataHolder.instance.getData("raster-layer") as? List<WSIMapRasterLayer>
            mGeoOverlays = MyDataHolder.instance.getData("geo-layer") as? List<WSIMapGeoOverlay>
            mGeoAlerts = MyDataHolder.instance.getData("geo-alert") as? List<WSIMapGeoOverlay>

            // Either source list may be null; whichever are present are appended, overlays before
            // alerts.
            mAllGeoOverlays= ArrayList()

            if(mGeoOverlays!=null && mGeoAlerts!=null){
                mAllGeoOverlays!!.addAll(mGeoOverlays!!)
                mAllGeoOverlays!!.addAll(mGeoAlerts!!)
            }else if(mGeoOverlays!=null){
                mAllGeoOverlays!!.addAll(mGeoOverlays!!)
            }else if(mGeoAlerts!=null){
                mAllGeoOverlays!!.addAll(mGeoAlerts!!)
            }

            sortMapLayers(mRasterLayers, mGeoOverlays, mCurrentLayer, mGeoAlerts);
            // Extra-large tablets read dark mode from ActivityDialogFragmentHolder, other devices
            // from ActivityFragmentHolder; a failed cast or null flag throws and is caught below,
            // leaving the list without an adapter.
            adapter_map_settings= AdapterMapSettings(mLayerObjects,requireContext(),
                if (DeviceUtils.isXLargeTablet(requireContext()))
                    (activity as ActivityDialogFragmentHolder?)?.isDarkMode!! else (activity as ActivityFragmentHolder?)?.isDarkMode!!)
            mRecyclerView.adapter=adapter_map_settings
            adapter_map_settings.mOnClickListener = View.OnClickListener {
                onRasterLayerClicked(it)
            }

        } catch (e: Exception) {
            e.printStackTrace();
        }

    }

    protected fun onRasterLayerClicked(view: View) {
        try {
            // The adapter stores each row's item under this tag.
            val item = view.getTag(R.id.tag_metaItem);
            if (item is WSIMapRasterLayer) {
                // Only a layer from the loaded list can become the current one.
                if (mRasterLayers?.contains(item) == true) {
                    MyDataHolder.instance.saveData("current_raster-layer"
                        , item)

                    adapter_map_settings.notifyDataSetChanged();
                }
            } else if (item is WSIMapGeoOverlay) {
                mGeoOverlaysActivated = MyDataHolder.instance.getData("geo-overlays") as?  MutableList<WSIMapGeoOverlay>
                // Works on a mutable copy, starting empty when nothing is stored.
                val set: MutableSet<String> =
                    (SharedPreferenceManager.getStringSet("geo-overlays", null)?.toMutableSet() ?: mutableSetOf<String>())

                if(mGeoOverlaysActivated==null){
                    mGeoOverlaysActivated= ArrayList()
                }

                // Toggles the clicked name: with {"A"} stored, clicking A gives {} and clicking B
                // gives {"A","B"}.
                if (set?.contains(item.name) == true) {
                    set.remove(item.name);
                } else {
                    item.name?.let {
                        set.add(it);
                    }
                }

                // Rebuilt in mAllGeoOverlays order; an overlay and an alert with the same name are
                // both activated.
                if(set.size>0){
                    // rebuild the activated list from the selected overlay names
                    mGeoOverlaysActivated = ArrayList();
                    mAllGeoOverlays?.forEach {
                        if(it.name!=null && set.contains(it.name) && mGeoOverlaysActivated!=null){
                            mGeoOverlaysActivated!!.add(it)
                        }
                    }
                }else{
                    // With no names selected the activated list ends up empty.
                    mGeoOverlaysActivated?.clear()
                }

                // Names go to preferences, objects to MyDataHolder, so both hold the same
                // selection.
                SharedPreferenceManager.putStringSet("geo-overlays", set)
                MyDataHolder.instance.saveData("geo-overlays", mGeoOverlaysActivated)

                (adapter_map_settings).notifyDataSetChanged();
            }
        } catch (ex: Exception) {
            ex.printStackTrace();
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause();
    }

    override fun onDestroyView() {
        try {
            // Releases the adapter with the view; the catch covers a RecyclerView that was never
            // set.
            mRecyclerView.adapter = null
        } catch (e: Exception) {
            e.printStackTrace();
        }
        super.onDestroyView()
    }

    /**
     * Title rows are always added, even for an empty or null group: 2 raster layers, no overlays
     * and 1 alert give title, layer, layer, title, title, alert, six rows. The parameters shadow
     * the fields of the same names.
     */
    private fun sortMapLayers(mRasterLayers: List<WSIMapRasterLayer>?, geoLayers: List<WSIMapGeoOverlay>?, mCurrentLayer: WSIMapRasterLayer?,geoAlerts:List<WSIMapGeoOverlay>?) {
        mLayerObjects = mutableListOf();

        mLayerObjects!!.add(AdapterMapSettings.TitleSettingsItem("MAP LAYERS"));
        mRasterLayers?.let { mLayerObjects!!.addAll(it) }
        mLayerObjects!!.add(AdapterMapSettings.TitleSettingsItem("OVERLAYS"));

        geoLayers?.let {mLayerObjects!!.addAll(geoLayers)}
        mLayerObjects!!.add(AdapterMapSettings.TitleSettingsItem("ALERTS"));

        geoAlerts?.let {mLayerObjects!!.addAll(geoAlerts)}
    }

}
