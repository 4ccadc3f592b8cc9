/*
 * Hosts a weather map screen. It creates the SDK map view and restores camera, raster layer and
 * overlay state from a private preference file and an in-memory data holder. It saves that state
 * again on stop and on instance-state save. The map arrives asynchronously through onMapReady,
 * which on the UI thread adds the start marker, restores state, configures looping and publishes
 * the layer lists for other screens. Checkboxes switch the active raster layer between looping and
 * static data and between past and future time modes, while frame callbacks refresh the valid-time
 * label. On extra large tablets a horizontal quick settings list toggles starred layers and
 * overlays, whose on-state lives in the app-wide preferences and is read again in onResume.
 */
package com.sollario.peltato.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArraySet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.peltato.readerui.widgets.OnOneOffClickListener;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_FragmentHolder;
import com.sollario.peltato.activities.Activity_FragmentHolder_Dialog;
import com.sollario.peltato.adapters.Adapter_MapQuick_Settings;
import com.sollario.peltato.models.LocationModel;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.WeatherModel;
import com.sollario.peltato.utilities.LayerUtil;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.Ui;
import com.sollario.utilities.DeviceUtils;
import com.wsi.mapsdk.map.OnWSIMapViewReadyCallback;
import com.wsi.mapsdk.map.WSIMap;
import com.wsi.mapsdk.map.WSIMapCalloutDetailProvider;
import com.wsi.mapsdk.map.WSIMapCalloutInfoList;
import com.wsi.mapsdk.map.WSIMapDelegate;
import com.wsi.mapsdk.map.WSIMapGeoOverlay;
import com.wsi.mapsdk.map.WSIMapRasterLayer;
import com.wsi.mapsdk.map.WSIMapRasterLayerDataDisplayMode;
import com.wsi.mapsdk.map.WSIMapRasterLayerTimeDisplayMode;
import com.wsi.mapsdk.map.WSIMapType;
import com.wsi.mapsdk.map.WSIMapView;
import com.wsi.mapsdk.map.WSIMapViewDelegate;
import com.wsi.mapsdk.map.WSIRasterLayerLoopTimes;
import com.wsi.mapsdk.markers.WSIMarkerViewOptions;
import com.wsi.mapsdk.utils.DrawUtils;
import com.wsi.mapsdk.utils.WCameraPosition;
import com.wsi.mapsdk.utils.WLatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own map view delegate, map delegate, checkbox listener, map-ready callback and
 * callout change listener, so every SDK callback lands here; the empty overrides are callbacks the
 * screen does not react to.
 */
public class Fragment_Map extends Fragment_Basic implements WSIMapViewDelegate, WSIMapDelegate, CompoundButton.OnCheckedChangeListener, OnWSIMapViewReadyCallback, WSIMapCalloutDetailProvider.ChangeListener
{
	// start demo position
	private static WLatLng START_POS = new WLatLng(40.77881961737520, -73.25727514922619);
	// Not valid position
	private static final WLatLng ZERO_POS = new WLatLng(0, 0);
	// start map zoom level
	protected static final float START_ZOOM = 8.5f;
	/**
	 * Title of the marker added at START_POS; it is used even after START_POS has been moved to
	 * the selected location.
	 */
	private static final String START_NAME = "Long Island NY";
	// request code for play services error dialog
	private static final int REQUEST_GOOGLE_PLAY_SERVICES = 1972;

	// file for storing active/stored data for this demo
	private static final String PREFS_FILE_NAME = "Demo";

	// preference keys for the stored map state
	private static final String PREF_CAMERA_LAT = "cameraLat";
	/**
	 * Keys below live in the private PREFS_FILE_NAME file, kept apart from the app-wide
	 * preferences that hold "geo-overlays" and "starred_overlays".
	 */
	private static final String PREF_CAMERA_LNG = "cameraLng";
	private static final String PREF_CAMERA_ZOOM = "cameraZoom";
	private static final String PREF_LEGEND_VISIBLE = "legend_visible";
	private static final String PREF_MAP_TYPE = "mapType";
	/**
	 * Stores the names of the overlays that were on, as a string set.
	 */
	private static final String PREF_OVERLAYS_ON = "overlaysOn";
	/**
	 * Stores the active raster layer's identifier, or an empty string when no layer was active.
	 */
	private static final String PREF_RASTER_LAYER_ID = "rasterLayer";
	private static final String PREF_TIME_VISIBLE = "time_visible";

	// constant to indicate that a resource is not available
	private static final int NO_RES_ID = 0;

	/**
	 * Null when the layout lacks a map, when SDK setup threw, and after onDestroyView; every map
	 * method checks for this before doing anything.
	 */
	private WSIMapView mMapView;
	private ProgressBar mMapProgress;
	private final Object mLoopingModeProgressTask = new Object();

	/**
	 * Only written by setFrameLoopBar with the frame count of the latest frame callback.
	 */
	private int mFrameCount = 0;

	/**
	 * Opened in onCreateView before restoreMapViewState runs, because that method reads it.
	 */
	private SharedPreferences mPref;

	/**
	 * Checked means looping; kept in step with the display mode by startLooping.
	 */
	private CheckBox playBtn = null;
	/**
	 * Checked means future time mode and unchecked means past, as setTimeMode maps it.
	 */
	private CheckBox pastFutureBtn = null;
	private TextView currentLayerTime = null;
	private ImageView currentLayerLegend = null;
	private TextView statusText = null;
	private TextView pastText = null;
	private TextView futureText = null;
	/**
	 * Both visibility flags are persisted by saveMapViewState and reloaded at the end of
	 * restoreMapViewState, defaulting to true.
	 */
	private boolean isLayerTimeShown = true;
	private boolean isLayerLegendShown = true;
	protected RecyclerView mRecyclerView;


	/**
	 * Throws instead of returning null, so the many getContext() calls below can chain without
	 * null checks and fail fast if the fragment is detached.
	 */
	@Override
	public Context getContext()
	{
		if (super.getContext() == null)
		{
			throw new IllegalStateException("Null context");
		}
		return super.getContext();
	}

	/**
	 * Same fail-fast rule for the host activity, used where a Runnable or dialog needs it.
	 */
	private FragmentActivity getSafeActivity()
	{
		if (getActivity() == null) {
			throw new IllegalStateException("Null activity");
		}
		return getActivity();
	}

	@Override
	public View  onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Must come before the try block, because restoreMapViewState, reached through
		// onRestoreInstanceState, reads mPref.
		mPref = getContext().getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);

		// The key and the SDK's pre-create initialisation have to be in place before the layout
		// holding the map view is inflated.
		WSIMapView.setApiKey(getContext(), "YOUR_WSI_API_KEY");

		WSIMapView.initBeforeCreate(getContext());

		View view = inflater.inflate(R.layout.fragment_map, container, false);
		// Defensive detach; with attachToRoot false the inflated view normally has no parent.
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup)
		{
			((ViewGroup) parent).removeView(view);
		}

		// Any failure while building the map or UI is printed and the view is still returned with
		// a solid background color, so the screen opens without a working map.
		try
		{
			initWSIMapView(savedInstanceState, view);
			initUI(view);
			// If the map is not ready yet, only the legend and time flags are read here; the
			// camera and layer part runs again from initWSIMap once onMapReady fires.
			onRestoreInstanceState(savedInstanceState);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			view.setBackgroundColor(0xff606060);
		}

		setupViews(view, savedInstanceState);

		return view;
	}

	@Override
	public void onActiveRasterLayerChanged(WSIMapRasterLayer layer)
	{

	}

	@Override
	public void onActiveRasterLayerTimeDisplayModeChanged(WSIMapRasterLayerTimeDisplayMode mode)
	{
	}

	@Override
	public void onActiveRasterLayerDataDisplayModeChanged(WSIMapRasterLayerDataDisplayMode mode)
	{
	}

	@Override
	public void onActiveRasterLayerTilesFrameChanged(int frameIndex, final int frameCount, final long validTime,
													 final long loopTime, final WSIRasterLayerLoopTimes allLoopTimes)
	{
		// A validTime of 0 shows the "undefined" string; otherwise the time is formatted as hour,
		// minute, AM/PM and zone, for example "3:05 PM EST".
		currentLayerTime.setText(validTime==0?getString(R.string.current_layer_time_undefined):new SimpleDateFormat("h:mm a z", Locale.US).format(new Date(validTime)));

		if (frameCount > 0)
		{
			final int lastFrameIndex = frameCount - 1;

			// Syncs only at the loop ends; with 12 frames that means indices 0 and 11, not every
			// frame.
			if (frameIndex == 0 || frameIndex == lastFrameIndex)
			{
				syncUI();
			}

			setFrameLoopBar(frameIndex, frameCount);
		}
	}


	@Override
	public void onActveRasterLayerLoopTimesChanged(WSIRasterLayerLoopTimes loopTimes)
	{
	}

	@Override
	public void onActiveRasterLayerTilesUpdateFailed(String s)
	{
		// The SDK's failure text is logged and shown, with a network note appended when offline.
		updateStatus(s);
	}

	@Override
	public void onGeoOverlayUpdated(WSIMapGeoOverlay geoOverlay)
	{
		// An empty string clears the status label without logging.
		updateStatus("");

	}

	@Override
	public void onGeoOverlayUpdateFailed(WSIMapGeoOverlay geoOverlay)
	{
		updateStatus("Failed to load overlay(s)");
	}

	@Override
	public void detailsUpdated()
	{
	}

	@Override
	public View onOpenGeoCalloutView(WSIMapView wsiMapView, WSIMapCalloutInfoList wsiMapCalloutInfoList, Object o) {
		return null;
	}

	@Override
	public void onDismissGeoCalloutView(View view, Object o) {
		// Hides the map progress bar whenever a callout is dismissed.
		mMapProgress.setVisibility(View.GONE);
	}

	@Override
	public void onDataStartLoading()
	{
		// nothing to do
	}

	@Override
	public void onDataCompleted()
	{
	}

	@Override
	public void onDataFailed(String error)
	{
	}

	@Override
	public void onTimeChanged(String time, long timestamp)
	{
	}

	@Override
	public void onStart()
	{
		super.onStart();

		if (mMapView != null)
		{
			// The SDK map view must receive the same lifecycle calls as the fragment; the matching
			// forwards are in onResume, onPause, onStop, onLowMemory and onDestroyView.
			mMapView.onStart();

			syncUI();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();


		if( mMapView != null ) {
			WSIMap wsiMap = mMapView.getWSIMap();

			if (wsiMap != null) {
				WSIMapRasterLayer lastActiveLayer = null;
				// The active raster layer may have been changed elsewhere (for example by the
				// quick settings list) and is published under "current_raster-layer"; it is
				// reapplied here and its legend is shown.
				Object rl = MyDataHolder.getInstance().getData("current_raster-layer");
				if (rl instanceof WSIMapRasterLayer) {
					lastActiveLayer = (WSIMapRasterLayer) rl;
				}
				if (lastActiveLayer != null) {
					wsiMap.setActiveRasterLayer(lastActiveLayer, mMapView);
					updateLegend(true, lastActiveLayer);
				}

				SharedPreferences prefs = mApplication.getSharedPreferences(mApplication.getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
				// The app-wide "geo-overlays" set is the source of truth on resume and overrides
				// whatever restoreMapViewState turned on from the private file.
				Set<String> activeOverlays = prefs.getStringSet("geo-overlays", null);

				List<WSIMapGeoOverlay> allGeoOverlays = wsiMap.getAllGeoOverlays();

				//override whatever was activated in restoreMapViewState() with the latest data
				if (activeOverlays == null)
					activeOverlays = new ArraySet<>();

				int count = allGeoOverlays.size();
				if (count > 0) {
					for (int i = 0; i < count; ++i) {
						WSIMapGeoOverlay geoOverly = allGeoOverlays.get(i);
						// Overlays named in the set are turned on; any others that are currently
						// on are turned off, and the quick settings selection is updated by the
						// overlay's position in the adapter list.
						if (activeOverlays.contains(geoOverly.getName())) {
							geoOverly.turnOnOverlay(mMapView);
							if (adapter_mapQuick_settings != null)
								adapter_mapQuick_settings.mSelected.put(adapter_mapQuick_settings.mList.indexOf(geoOverly.getName()), true);
						} else {
							if (geoOverly.isTurnedOn(mMapView)) {
								geoOverly.turnOffOverlay(mMapView);
								if (adapter_mapQuick_settings != null)
									adapter_mapQuick_settings.mSelected.put(adapter_mapQuick_settings.mList.indexOf(geoOverly.getName()), false);
							}
						}
					}
				}

				if (adapter_mapQuick_settings != null) {
					//Get starred items
					Set<String> starredItems = prefs.getStringSet("starred_overlays", null);
					if (starredItems != null) {
						// The adapter list is replaced by the starred items only when a starred
						// set was stored; otherwise the old list is kept.
						adapter_mapQuick_settings.mList.clear();
						adapter_mapQuick_settings.mList.addAll(starredItems);
					}
					adapter_mapQuick_settings.notifyDataSetChanged();
				}
			}
		}

		// Analytics are sent on each resume, before the map view's own onResume.
		trackingOmniture();

		if (mMapView != null)
		{
			mMapView.onResume();
		}
	}

	@Override
	public void onMapReady(WSIMapView wsiMapView)
	{
		// Work is done only when the map is ready and the SDK reports the key as authorised;
		// otherwise nothing is initialised.
		if (wsiMapView.isReady() && WSIMapView.isAuthorized())
		{
			// Posted to the UI thread because the callback may arrive on another thread and the
			// steps touch views.
			getSafeActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Order matters: initWSIMap restores state and activates a layer,
					// setupUIWidgets reads that layer's legend, syncUI ensures a layer is active,
					// and initMapLayerSettings publishes the final lists.
					initWSIMap();
					setupUIWidgets();
					syncUI();
					initMapLayerSettings();
				}
			});
		}
	}

	/**
	 * Publishes the available raster layers, the "Overlays" and "Alerts" overlay groups and the
	 * active layer into MyDataHolder for other screens.
	 */
	private void initMapLayerSettings()
	{
		if (mMapView != null) {
			WSIMap wsiMap = mMapView.getWSIMap();
			if (wsiMap != null) {
				List<WSIMapRasterLayer> availableLayers = wsiMap.getAvailableRasterLayers();
				Map<String, List<WSIMapGeoOverlay>> overlay_alerts = wsiMap.getGeoOverlaysGroups();
				List<WSIMapGeoOverlay> overlays = new ArrayList<>();
				List<WSIMapGeoOverlay> alerts = new ArrayList<>();
				// With no groups map both lists stay empty; if a group key is absent, null is
				// stored for it instead.
				if(overlay_alerts!=null){
					overlays = overlay_alerts.get("Overlays");
					alerts =  overlay_alerts.get("Alerts");
				}
				MyDataHolder.getInstance().saveData("raster-layer", availableLayers);
				MyDataHolder.getInstance().saveData("geo-layer", overlays);
				MyDataHolder.getInstance().saveData("geo-alert", alerts);
				MyDataHolder.getInstance().saveData("current_raster-layer", wsiMap.getActiveRasterLayer());
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		if (mMapView != null)
		{
			mMapView.onPause();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (mMapView != null)
		{
			mMapView.onSaveInstanceState(outState);
		}

		// State is also written on every stop, so it survives even if no instance state is saved.
		saveMapViewState();
	}

	@Override
	public void onStop()
	{
		saveMapViewState();

		if (mMapView != null)
		{
			mMapView.onStop();
		}

		super.onStop();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		if (mMapView != null)
		{
			// Delegates are cleared before destroying the map so no callback reaches this fragment
			// afterwards; nulling mMapView makes all later map calls skip.
			mMapView.setDelegate(null);
			mMapView.setCalloutPresentation(null);
			mMapView.onDestroy();
			mMapView = null;
		}
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();

		if (mMapView != null)
		{
			mMapView.onLowMemory();
		}
	}

	/**
	 * Writes the camera, map type, active raster layer, overlays that are on and the label flags
	 * to the private file; the map part is skipped while the map is not ready.
	 */
	private void saveMapViewState()
	{
		if (mMapView != null && mMapView.isReady())
		{

			WSIMap wsiMap = mMapView.getWSIMap();

			if(wsiMap != null)
			{
				final WLatLng cameraPos = WCameraPosition.getTarget(mMapView.getWSIMap().getCameraPosition());
				final double cameraZoom = mMapView.getWSIMap().getCameraPosition().getZoom();

				String savedRasterLayer = "";

				if (mMapView.getWSIMap().getActiveRasterLayer() != null)
				{
					savedRasterLayer = mMapView.getWSIMap().getActiveRasterLayer().getLayerIdentifier();
				}

				// Latitude, longitude and zoom are stored as floats, so the double values lose
				// precision on the round trip.
				mPref.edit().putFloat(PREF_CAMERA_LAT, (float) cameraPos.getLatitude()).
						putFloat(PREF_CAMERA_LNG, (float) cameraPos.getLongitude()).
						putFloat(PREF_CAMERA_ZOOM, (float) cameraZoom).
						putString(PREF_MAP_TYPE, wsiMap.getMapType().name()).
						putString(PREF_RASTER_LAYER_ID, savedRasterLayer).
						apply();

				List<WSIMapGeoOverlay> gelOverlays =  wsiMap.getAllGeoOverlays();
				// Built fresh on each save, so an overlay that is now off disappears from the
				// stored set.
				Set<String> overlaysOn = new HashSet<String>();
				for(WSIMapGeoOverlay overlay : gelOverlays)
				{
					if (overlay.isTurnedOn(mMapView))
					{
						overlaysOn.add(overlay.getName());
					}
				}

				mPref.edit().putStringSet(PREF_OVERLAYS_ON,overlaysOn).apply();

				mPref.edit().putBoolean(PREF_TIME_VISIBLE, isLayerTimeShown).
						putBoolean(PREF_LEGEND_VISIBLE, isLayerLegendShown).
						apply();

			}//end if(wsiMap

		}//end if(mapView != null

		// Written outside the map check as well, so the visibility flags persist even when the map
		// never became ready.
		mPref.edit().putBoolean(PREF_TIME_VISIBLE, isLayerTimeShown).
				putBoolean(PREF_LEGEND_VISIBLE, isLayerLegendShown).
				apply();

		Log.e(TAG, "saved active raster=" + mPref.getString(PREF_RASTER_LAYER_ID, ""));
	}

	/**
	 * Restores the camera only when the map still sits at (0,0), then makes sure a raster layer is
	 * active, reactivates the saved layer and overlays, and finally reloads the two visibility
	 * flags.
	 */
	private void restoreMapViewState()
	{
		if (mMapView != null && mMapView.isReady())
		{
            WSIMap wsiMap = mMapView.getWSIMap();
			// Set when the user came from the location selector; that selected location then
			// replaces the saved camera position once and the flag is reset.
			boolean isFromLocationSelector = mApplication.isFromLocationSelector;

            if(wsiMap != null)
			{
				WLatLng savedPos;
				final WLatLng cameraPos = WCameraPosition.getTarget(wsiMap.getCameraPosition());

				boolean doMoveCamera;

				// (0,0) marks a map that has not been positioned yet; a camera already moved is
				// left alone.
				if (ZERO_POS.equals(cameraPos))
				{
					// Missing preferences read as 0, so a first run yields (0,0) and falls through
					// to the start position.
					savedPos = new WLatLng(mPref.getFloat(PREF_CAMERA_LAT, 0), mPref.getFloat(PREF_CAMERA_LNG, 0));
					LocationModel selectedGeoLocation = new LocationModel();
					Object modelData = MyDataHolder.getInstance().getData( "current-location" );
					if ( modelData instanceof LocationModel )
					{
						selectedGeoLocation = (LocationModel) modelData;
					}
					//reset location to use current location
					if (isFromLocationSelector) {
						savedPos = new WLatLng(selectedGeoLocation.lat, selectedGeoLocation.lon);
						// The selected location is consumed here so a later restore falls back to
						// the saved camera.
						MyDataHolder.getInstance().removeData( "current-location" );
						mApplication.isFromLocationSelector = false;
					}

					// The saved zoom is used even for a selected location; with no saved zoom this
					// is 0.
					float savedZoom = mPref.getFloat(PREF_CAMERA_ZOOM, 0);

					doMoveCamera = !savedPos.equals(ZERO_POS);

					if (doMoveCamera)
					{
						wsiMap.moveCamera(WCameraPosition.newLatLngZoom(savedPos, savedZoom));
					}
					else
					{
						// First run: with nothing saved the camera moves to START_POS at zoom 8.5,
						// unless it is already there.
						if (!START_POS.equals(WCameraPosition.getTarget(wsiMap.getCameraPosition())))
						{
							wsiMap.moveCamera(WCameraPosition.newLatLngZoom(START_POS, START_ZOOM));
						}
					}
				}


				final WSIMapType mapType = WSIMapType.fromName(mPref.getString(PREF_MAP_TYPE, WSIMapType.HYBRID.name()));

				wsiMap.setMapType(WSIMapType.SATELLITE_LIGHT);

				// Ensures some layer is active before the saved identifier is looked up, so the
				// map has a layer even if the lookup fails.
				setDefaultRasterLayer();

				// An empty saved identifier is passed on as it is; the lookup and activation are
				// done by LayerUtil.
				LayerUtil.setActiveRasterLayer(getContext(), mMapView, LayerUtil.findRasterLayer(mMapView, mPref.getString(PREF_RASTER_LAYER_ID, "") ));

				Set<String> overlaysOn = mPref.getStringSet(PREF_OVERLAYS_ON,null);
				Object data = MyDataHolder.getInstance().getData("geo-overlays");
				List<WSIMapGeoOverlay> storedOverlays = null;
				// The overlay restore runs only when MyDataHolder already holds a list under
				// "geo-overlays"; otherwise the saved names are not applied here.
				if (data instanceof List )
				{
					storedOverlays = (List) data;
					List<WSIMapGeoOverlay> gelOverlays =  wsiMap.getAllGeoOverlays();
					if(storedOverlays ==null)
						storedOverlays = new ArrayList<>();

					if(overlaysOn!=null)
					{
						int totalOverlays = gelOverlays.size();

						for(String overlayName : overlaysOn)
						{
							// Each saved overlay name is turned on by name, matched
							// case-insensitively below.
							LayerUtil.setActiveOverlayByName(getContext(), mMapView, overlayName);
							// Matching overlays are appended only when the stored list already has
							// entries, so an empty stored list stays empty.
							if(storedOverlays.size()>0)
								for(int i=0;i<totalOverlays;i++)
								{
									WSIMapGeoOverlay geoOverlay = gelOverlays.get(i);
									if(geoOverlay.getName().equalsIgnoreCase(overlayName))
									{
										storedOverlays.add(geoOverlay);
									}
								}

						}


					}

					// The possibly extended list is put back under the same key.
					MyDataHolder.getInstance().saveData("geo-overlays",storedOverlays);
				}
			}
        }

		isLayerLegendShown = mPref.getBoolean(PREF_LEGEND_VISIBLE, true);
		isLayerTimeShown = mPref.getBoolean(PREF_TIME_VISIBLE, true);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState)
    {
		restoreMapViewState();
    }

    /**
     * Returns the drawable resource id whose name matches the layer's legend for the current time
     * mode, or 0 (NO_RES_ID) when there is no layer, no map view, an empty name or no such
     * drawable.
     */
    private int getLegend(WSIMapRasterLayer layer)
    {
        int legend = 0;

        if (layer != null && mMapView != null)
        {
			String legendName = layer.getLegendName(mMapView.getWSIMap().getActiveRasterLayerTimeDisplayMode(), true);
            if (!TextUtils.isEmpty(legendName))
            {
                legend = getResources().getIdentifier(legendName, "drawable", getContext().getPackageName());
            }
        }

        return legend;
    }

    /**
     * Returns whether the legend ends up visible; for a null layer the requested state is returned
     * unchanged, and it returns false when the legend view is missing or no drawable was found.
     */
    private boolean updateLegend(boolean turnOn, WSIMapRasterLayer layer)
    {
		if(layer == null)
		{
			return turnOn;
		}

		boolean turnedOn = false;

		int legendId = getLegend(layer);
		boolean hasLegend = layer.hasLegend();

		if (currentLayerLegend != null)
		{
			// The legend is shown only when it is asked for and a drawable exists; otherwise it is
			// hidden.
			if (turnOn && legendId != NO_RES_ID)
			{
				currentLayerLegend.setVisibility(View.VISIBLE);
				currentLayerLegend.setImageResource(legendId);
				turnedOn = true;
			}
			else
			{
				currentLayerLegend.setVisibility(View.GONE);
				turnedOn = false;
			}
		}

		return turnedOn;
	}

	/**
	 * Finds the map view, then forwards onCreate and registers this fragment as delegate and
	 * map-ready callback, in that order.
	 */
	private void initWSIMapView(Bundle savedInstanceState, View parent)
	{
		// the WSIMapView is defined in the layout file

		mMapView = Ui.viewById(parent, R.id.map_view);

		if (mMapView == null)
		{
			Log.e(TAG, "initWSIMapView null WSIMapView");
			// Caught by onCreateView, which then shows the fallback background.
			throw new IllegalStateException("View does not contain a map");
		}

		mMapProgress = Ui.viewById(parent, R.id.map_progress);
		mMapProgress.setVisibility(View.GONE);

		// MapView initialization
		try
		{
			// Must precede setting delegates; any SDK exception leaves mMapView null so the rest
			// of the fragment skips map work.
			mMapView.onCreate(savedInstanceState);

			// delegates are set after the WSIMapView is created
			mMapView.setDelegate(this);

			// the WSIMap object is delivered asynchronously through this callback
			mMapView.setOnMapReadyCallback(this);

			// Radar sources are added before the map is ready; what they are is decided by
			// LayerUtil.
			LayerUtil.addRadars(mMapView);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mMapView = null;

		}
	}


	/**
	 * The method performs a basic WSI-related MapView initialization
	 */
	private void initWSIMap()
	{
		// check MapView and its ability to provide WSIMap to continue
		if (mMapView == null)
		{
			return;
		}

		final WSIMap wsiMap = mMapView.getWSIMap();

		if (wsiMap == null)
		{
			return;
		}

		// START_POS is static, so after this it stays at the selected location for later instances
		// too, and the marker and lightning position follow it.
		if(MyDataHolder.getInstance().getData( "current-location" ) instanceof  LocationModel) {
			LocationModel selectedGeoLocation = (LocationModel) MyDataHolder.getInstance().getData( "current-location" );
			START_POS = new WLatLng(selectedGeoLocation.lat, selectedGeoLocation.lon);
		}
		// adding a map marker at START_POS position
		WSIMarkerViewOptions markerViewOptions = new WSIMarkerViewOptions()
				.position(START_POS)
				.icon(DrawUtils.
						getMarkerIconFromDrawableSized(getContext(),R.drawable.icon_map,null))
				.title(START_NAME);

		// A marker is added each time this runs.
		wsiMap.addMarker(markerViewOptions);


		// set WSI's location for lightning strikes icons to be displayed
		WSIMapView.setLightningLocation(START_POS.getLatitude(), START_POS.getLongitude());

		// cache some map parameters in own preference file
		restoreMapViewState();

		// WSI objects delegate
		// (multi-purpose, see WSIMapDelegate for more)
		wsiMap.setDelegate(this);

		// configures both frame- and time-based options of looping in one place
		WSIMapView.WSIMapViewController mapViewController = mMapView.getWSIMapViewController();
		// Frame limits are 12 frames, with 6 for play; the speeds convert to 300000 ms total loop
		// time, 8000 ms final duration, 2000 ms per frame and a 2000 ms start offset.
		if (mapViewController != null)
		{
			final int frameLoopCount = 12;
			final int playLoopCount = 6;

			mapViewController.setRasterLayerFrameLoopingLimit(frameLoopCount, playLoopCount);

			final long totalLoopTime = TimeUnit.MINUTES.toMillis(5);
			final long finalLoopDuration = TimeUnit.SECONDS.toMillis(8);
			final long frameTimeMs = TimeUnit.SECONDS.toMillis(2);
			final long startTimeOffset = TimeUnit.SECONDS.toMillis(2);

			mapViewController.setRasterLayerFrameLoopingSpeed(totalLoopTime, finalLoopDuration,
					frameTimeMs, startTimeOffset);
		}
	}

	/**
	 * Keeps one raster layer active when the map is ready, then rebinds the view fields and
	 * listeners from the current root view.
	 */
	private void syncUI()
	{
		if (mMapView != null && mMapView.isReady())
		{
			setDefaultRasterLayer();// it's useful to make always one layer is turned on
			setDefaultZoomLevelIfNecessary();
		}
		// Called from onStart and frame callbacks as well, so the widgets are looked up again each
		// time.
		View rootView = getView();
		getUiComponents(rootView);
	}

	/**
	 * opens the given settings fragment in a fragment holder activity
	 * (a dialog-style holder on extra large tablets)
	 *
	 * @param myFragment - settings fragment to show
	 * @param title      - title of the settings screen
	 */
	protected void loadSettingsFragment(Fragment_Basic myFragment,String title) {

		try
		{
			Intent i = null;
			// Extra large tablets get the dialog-style holder with a fixed height of 800; failures
			// to start are only printed.
			if(DeviceUtils.isXLargeTablet(getContext())) {
				i = new Intent(getContext(), Activity_FragmentHolder_Dialog.class);
				i.putExtra("isDialog", true);
				i.putExtra("dialogHeight", 800);
			}
			else
				i = new Intent(getContext(), Activity_FragmentHolder.class);

			i.putExtra("loadThisFragment", myFragment.getClass().getName());
			i.putExtra("fragmentTitle", title);
			startActivity(i);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Opens the tablet or phone variant of the map layer settings; the same listener serves both
	 * settings buttons.
	 */
	private View.OnClickListener mapSettingsClicked = new OnOneOffClickListener() {
		@Override
		public void onSingleClick(View v) {
			if(DeviceUtils.isXLargeTablet(getContext())) {
				Fragment_Map_Settings_Tablet f = new Fragment_Map_Settings_Tablet();
				loadSettingsFragment(f, getString(R.string.settings_map_layers));
			}
			else {
				Fragment_Map_Settings f = new Fragment_Map_Settings();
				loadSettingsFragment(f, getString(R.string.settings_map_layers));
			}
		}
	};

	private void initUI(View parent)
	{
		// Options menu is enabled after the views are bound.
		getUiComponents(parent);
		setHasOptionsMenu(true);
	}

	/**
	 * Created once and reused across getUiComponents calls; null on devices that are not extra
	 * large tablets.
	 */
	private Adapter_MapQuick_Settings adapter_mapQuick_settings;

	private void getUiComponents(View parent)
	{

		// settings button cog
		ImageView mapSettingsBtn = Ui.viewById(parent, R.id.settings_mngr_btn);

		playBtn = Ui.viewById(parent, R.id.weather_play);
		pastFutureBtn = Ui.viewById(parent, R.id.weather_past_future);
		pastText = Ui.viewById(parent, R.id.weather_past);
		futureText = Ui.viewById(parent, R.id.weather_future);
		// The quick settings list exists only on extra large tablets that have the recycler in
		// their layout.
		mRecyclerView = Ui.viewById(parent, R.id.quick_settings_recycler);

		// quick settings are only shown on extra large tablets
		if(DeviceUtils.isXLargeTablet(getContext()) && mRecyclerView!=null)
		{

			SharedPreferences prefs = mApplication.getSharedPreferences(getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
			LinearLayoutManager llm = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
			mRecyclerView.setLayoutManager(llm);
			Set<String>itemsToDisplay  = prefs.getStringSet("starred_overlays", null);
			if (itemsToDisplay == null)
				itemsToDisplay = new ArraySet<>();

			// Created on the first call only; later calls clear the list and refill it from the
			// starred set below.
			if(adapter_mapQuick_settings == null) {
				adapter_mapQuick_settings = new Adapter_MapQuick_Settings();
				adapter_mapQuick_settings.mList = new ArrayList<>();

				adapter_mapQuick_settings.mOnClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each item carries its layer or overlay name as a tag under
						// R.id.tag_metaItem.
						String mapName = (String) v.getTag(R.id.tag_metaItem);
						onQuickLayerClicked(mapName);

						adapter_mapQuick_settings.notifyDataSetChanged();
					}
				};

			}else
				adapter_mapQuick_settings.mList.clear();
			mRecyclerView.setAdapter(adapter_mapQuick_settings);

			adapter_mapQuick_settings.mList.addAll(itemsToDisplay);

			// The list contents are in place before the selection is marked by position in it.
			updateQuickSettings();
		}

		if (playBtn != null)
		{
			playBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The time mode is applied before looping starts or stops, so the loop uses
					// the chosen past or future mode.
					setTimeMode();
					startLooping(playBtn.isChecked());
				}
			});

		}

		if (pastFutureBtn != null)
		{
			pastFutureBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					setTimeMode();
					// Future mode darkens the "future" label and greys the "past" label, and the
					// reverse for past mode.
					if (pastFutureBtn.isChecked())
					{
						futureText.setTextColor(Color.BLACK);
						pastText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_peltato_background));
					}
					else
					{
						futureText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_peltato_background));
						pastText.setTextColor(Color.BLACK);
					}
				}
			});
		}

		if (mapSettingsBtn!=null) {
			mapSettingsBtn.setOnClickListener(mapSettingsClicked);
		}


		View mapLayerSettingsBtn = Ui.viewById( parent, R.id.settings_mapLayers_btn );
		if ( mapLayerSettingsBtn != null ) {

			mapLayerSettingsBtn.setOnClickListener( mapSettingsClicked );
		}


		currentLayerTime = Ui.viewById(parent, R.id.current_layer_time);
		currentLayerLegend = Ui.viewById(parent, R.id.current_layer_legend);
	}

	/**
	 * Rebuilds the quick settings selection: clears it, then marks the active raster layer and
	 * every overlay that is on, each by its index in the adapter list; exceptions are printed.
	 */
	private void updateQuickSettings() {
		try {
			if (mMapView != null) {
				WSIMap wsiMap = mMapView.getWSIMap();
				if (wsiMap != null) {
					if (adapter_mapQuick_settings != null)
						adapter_mapQuick_settings.mSelected.clear();
					WSIMapRasterLayer activeLayer = wsiMap.getActiveRasterLayer();
					adapter_mapQuick_settings.mSelected.put(adapter_mapQuick_settings.mList.indexOf(activeLayer.getName()), true);

					List<WSIMapGeoOverlay> allGeoOverlays = wsiMap.getAllGeoOverlays();
					int count = allGeoOverlays.size();
					if (count > 0) {
						for (int i = 0; i < count; ++i) {
							WSIMapGeoOverlay geoOverly = allGeoOverlays.get(i);
							if (geoOverly.isTurnedOn(mMapView)) {
								adapter_mapQuick_settings.mSelected.put(adapter_mapQuick_settings.mList.indexOf(geoOverly.getName()), true);
							}
						}
					}
					if (adapter_mapQuick_settings != null)
						adapter_mapQuick_settings.notifyDataSetChanged();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The tapped name is matched case-insensitively against raster layers and overlays; a raster
	 * match becomes the active layer and is published, an overlay match is toggled.
	 */
	public void onQuickLayerClicked(String layerName) {
		if (mMapView != null) {
			WSIMap wsiMap = mMapView.getWSIMap();
			if (wsiMap != null) {
				List<WSIMapRasterLayer> availableLayers =   wsiMap.getAvailableRasterLayers();
				int rc = availableLayers.size();
				if(rc > 0)
				{
					for (int i=0; i < rc; ++i)
					{
						WSIMapRasterLayer layer = availableLayers.get(i);
						if(layer.getName().equalsIgnoreCase(layerName))
						{
							wsiMap.setActiveRasterLayer(layer, mMapView);
							MyDataHolder.getInstance().saveData( "current_raster-layer", wsiMap.getActiveRasterLayer() );
							break;
						}
					}
				}


				SharedPreferences prefs = mApplication.getSharedPreferences(getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
				Set<String> activeOverlays = prefs.getStringSet("geo-overlays", null);

				// work on a copy, the set returned by SharedPreferences must not be modified
				if (activeOverlays == null)
					activeOverlays = new ArraySet<>();
				else
					activeOverlays = new HashSet<>(activeOverlays);

				List<WSIMapGeoOverlay> allGeoOverlays = wsiMap.getAllGeoOverlays();

				int count = allGeoOverlays.size();
				if (count > 0) {
					for (int i = 0; i < count; ++i) {
						WSIMapGeoOverlay geoOverlay = allGeoOverlays.get(i);
						if (geoOverlay.getName().equalsIgnoreCase(layerName)) {
							// An overlay already in the set is removed and turned off and the scan
							// stops; otherwise it is added and turned on and the scan goes on.
							if (activeOverlays.contains(layerName)) {
								activeOverlays.remove(layerName);
								geoOverlay.turnOffOverlay(mMapView);
								break;
							} else {
								activeOverlays.add(layerName);
								geoOverlay.turnOnOverlay(mMapView);
							}
						}
					}
				}
				// The new on-set is saved app-wide, so onResume reapplies the same overlays later.
				prefs.edit().putStringSet("geo-overlays", activeOverlays).apply();

				updateQuickSettings();
			} // end if( map != null
		} // end if( mapview != null )
	}

	private void setupUIWidgets()
	{

		if (mMapView != null)
		{
			WSIMap wsiMap = mMapView.getWSIMap();

			if(wsiMap != null)
			{
				WSIMapRasterLayer activeLayer = wsiMap.getActiveRasterLayer();
				// The result is stored back, so a layer without a legend drawable sets the legend
				// flag to false, and that false is then persisted.
				isLayerLegendShown = updateLegend(isLayerLegendShown, activeLayer);

				currentLayerTime.setVisibility(isLayerTimeShown ?View.VISIBLE:View.GONE);
			}

		}

	}

	/**
	 * Non-empty messages are logged and get " network not connected" appended when there is no
	 * active or connecting network; for example "Failed to load overlay(s)" offline becomes
	 * "Failed to load overlay(s) network not connected".
	 */
	private void updateStatus(String statusTextVal)
	{
		if (!TextUtils.isEmpty(statusTextVal))
		{
			final ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			final boolean isNetworkAvailable;
			if (connectivityManager != null)
			{
				final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				isNetworkAvailable = networkInfo != null && networkInfo.isConnectedOrConnecting();
			}
			else
			{
				isNetworkAvailable = false;
			}

			if (!isNetworkAvailable)
			{
				statusTextVal += " network not connected";
			}

			Log.e(TAG, statusTextVal);
		}

		if (statusText != null)
		{
			statusText.setText(statusTextVal);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		buttonView.getId();
	}

	private void setTimeMode()
	{
		// Checked maps to FUTURE and unchecked to PAST.
		setActiveRasterLayerTimeDisplayMode(pastFutureBtn.isChecked() ? WSIMapRasterLayerTimeDisplayMode.FUTURE : WSIMapRasterLayerTimeDisplayMode.PAST);
	}

	/**
	 * Only acts when no layer is active: it picks the first available layer, or passes null to
	 * LayerUtil when the list is empty.
	 */
	private void setDefaultRasterLayer()
	{
		if (mMapView != null && mMapView.isReady())
		{
			final WSIMap wsiMap = mMapView.getWSIMap();

			if (wsiMap != null)
			{
				// finding current active (if any)
				WSIMapRasterLayer defaultRasterLayer = wsiMap.getActiveRasterLayer();

				if (defaultRasterLayer == null)
				{
					// none active - get the list of raster layers possible
					final List<WSIMapRasterLayer> layerList = wsiMap.getAvailableRasterLayers();
					if (!layerList.isEmpty())
					{
						// set first available layer as active (if any!)
						defaultRasterLayer = layerList.get(0);
					}

					LayerUtil.setActiveRasterLayer(getContext(), mMapView, defaultRasterLayer);
				}
			}
		}
	}

	private void setDefaultZoomLevelIfNecessary()
	{

	}

	private void setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode mode)
	{
		if (mMapView != null && mMapView.isReady())
		{
			final WSIMap wsiMap = mMapView.getWSIMap();

			// The call is skipped when the requested mode is already active.
			if (wsiMap != null && !wsiMap.getActiveRasterLayerTimeDisplayMode().equals(mode))
			{
				wsiMap.setActiveRasterLayerTimeDisplayMode(mode);
			}
		}
	}

	private void startLooping(boolean start)
	{
		if (mMapView != null && mMapView.isReady())
		{
			// true selects looping data display and false selects static.
			final WSIMapRasterLayerDataDisplayMode mode = start
					? WSIMapRasterLayerDataDisplayMode.LOOPING
					: WSIMapRasterLayerDataDisplayMode.STATIC;

			WSIMap wsiMap = mMapView.getWSIMap();
			wsiMap.setActiveRasterLayerDataDisplayMode(mode);

		}

		// Keeps the checkbox in step with the mode and avoids a redundant setChecked when it
		// already matches.
		if (playBtn != null && (playBtn.isChecked() != start))
		{
			playBtn.setChecked(start);
		}
	}

	/**
	 * Only the frame count is kept; the frame index is not used.
	 */
	private void setFrameLoopBar(int value, int max)
	{
		mFrameCount = max;
	}

	/**
	 * Returns at once on SUCCESS; for a resolvable error it shows the Play services dialog with
	 * REQUEST_GOOGLE_PLAY_SERVICES, and when the error cannot be resolved or the dialog cannot be
	 * shown, it falls back to a long toast with the error text.
	 */
	private void handleGooglePlayServicesError(int status)
	{
		if (status == ConnectionResult.SUCCESS)
		{
			return;
		}

		final GoogleApiAvailability api = GoogleApiAvailability.getInstance();

		if (!api.isUserResolvableError(status)
				|| !api.showErrorDialogFragment(getSafeActivity(), status, REQUEST_GOOGLE_PLAY_SERVICES))
		{
			final CharSequence text = api.getErrorString(status);
			Toast.makeText(getSafeActivity(), text, Toast.LENGTH_LONG).show();
		}
	}

	protected void trackingOmniture()
	{
		try
		{
			// Tracking happens only when a WeatherModel is cached under the current weather URL;
			// any exception is printed.
			Object model = MyDataHolder.getInstance().getData(mApplication.getWeatherUrl());
			if ( model instanceof WeatherModel )
			{
				WeatherModel current = (WeatherModel) model;
				// Works on a new model built from the weather model's tracking data, with the
				// title and hierarchy suffixed for this screen.
				OmnitureModel _omnitureModelMurmur = new OmnitureModel(current.omniture);
				_omnitureModelMurmur.title = _omnitureModelMurmur.title + " - map";
				_omnitureModelMurmur.hier = _omnitureModelMurmur.hier + ":map";
				// For a title "Home" and hier "app:home" this gives "Home - map - app:home:map".
				_omnitureModelMurmur.pageName = _omnitureModelMurmur.title + " - " + _omnitureModelMurmur.hier;
				OmnitureTracking.modifyOmnitureContents(_omnitureModelMurmur, "map");
				OmnitureTracking.trackState(_omnitureModelMurmur.pageName, _omnitureModelMurmur, PeltatoEnums.OmnitureSource.App);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
