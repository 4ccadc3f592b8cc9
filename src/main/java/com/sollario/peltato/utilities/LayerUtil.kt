/*
 * Helpers around a WSI map view: add a local radar layer when a resource supplies its id, switch
 * the active raster layer only when its identifier changes, find raster layers and overlays, and
 * test for Wi-Fi. setActiveRasterLayer depends on sameRasterLayer and isWifi.
 */
package com.sollario.peltato.utilities

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.wsi.mapsdk.map.WSIMapGeoOverlay
import com.wsi.mapsdk.map.WSIMapView
import com.wsi.mapsdk.map.WSIMapRasterLayer
import com.wsi.mapsdk.radar.SweepArmLength
import com.wsi.mapsdk.radar.SweepArmSpeed
import com.wsi.mapsdk.utils.WLatLng
import com.wsi.mapsdk.utils.WTimeUnit

object LayerUtil {

    @JvmStatic fun addRadars(wsiMapView: WSIMapView) {
        try {
            val context = wsiMapView.context ?: return
            // getIdentifier returns 0 when the app defines no local_radar_id string, so the radar
            // is added only in builds that define it.
            val regNumStrResId = context.resources.getIdentifier("local_radar_id", "string", context.packageName)
            if (regNumStrResId > 0) {
                val regNum = context.getString(regNumStrResId)
                val latLng = WLatLng(34.7658, -86.8683)
                wsiMapView.addLocalRadarLayer(regNum,
                                              "LocalRadar",
                                              latLng,
                                              SweepArmLength(240.0),
                                              SweepArmSpeed(WTimeUnit.fromSeconds.toMillisLong(6.0.toLong())),
                                              0.2f,
                                              Color.RED)
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }
    }

    @JvmStatic fun setActiveRasterLayer(context: Context, wsiMapView: WSIMapView, rasterLayer: WSIMapRasterLayer?) {
        // A null layer, or one whose identifier matches the active layer, does nothing; with no
        // active layer sameRasterLayer is false, so the switch goes ahead.
        if (rasterLayer != null && !sameRasterLayer(rasterLayer, wsiMapView.wsiMap.activeRasterLayer)) {
            // The connection flag is refreshed from isWifi before each activation.
            wsiMapView.dataManager.isFastConnection = isWifi(context)
            wsiMapView.wsiMap.setActiveRasterLayer(rasterLayer, wsiMapView)
            wsiMapView.wsiMapViewController?.setRasterLayerFrameLoopingLimit(0, 20)
        }
    }

    fun sameRasterLayer(rasterLayer1: WSIMapRasterLayer?, rasterLayer2: WSIMapRasterLayer?): Boolean {
        // Two null layers count as different, not equal.
        return rasterLayer1 != null && rasterLayer2 != null && rasterLayer1.layerIdentifier == rasterLayer2.layerIdentifier
    }

    fun sameRasterLayer(rasterLayer1: WSIMapRasterLayer?, rasterLayer2Id: String) =
        rasterLayer1 != null && rasterLayer1.layerIdentifier == rasterLayer2Id

    fun isWifi(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val activeNetwork = cm.activeNetwork
        val caps = cm.getNetworkCapabilities(activeNetwork)
        // No active network, null capabilities or a non-Wi-Fi transport such as cellular all give
        // false.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    @JvmStatic fun findRasterLayer(mapView: WSIMapView?, layerId: String): WSIMapRasterLayer? {
        val layers = mapView?.wsiMap?.availableRasterLayers ?: return null
        // First available layer whose identifier equals layerId, or null if the view, map or match
        // is missing.
        return layers.firstOrNull { sameRasterLayer(it, layerId) }
    }

    @JvmStatic fun setActiveOverlayByName(context: Context, wsiMapView: WSIMapView?, overlayName: String) {
        val wsiMap = wsiMapView?.wsiMap ?: return
        val allGeoOverlays: List<WSIMapGeoOverlay> = wsiMap.allGeoOverlays
        // Only the first overlay with an exactly equal name is turned on; no match changes
        // nothing.
        allGeoOverlays.firstOrNull { it.name == overlayName }?.turnOnOverlay(wsiMapView)
    }
}
