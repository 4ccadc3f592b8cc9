/*
 * Shows map settings in two side-by-side lists on extra-large tablets, with raster layers on the
 * left and overlays plus alerts on the right, each list with its own adapter. Other devices get a
 * single list under three headings. Layer data comes from the shared MyDataHolder store. Row
 * clicks go to onRasterLayerClicked, which saves the current raster layer or toggles an active
 * overlay. Star clicks go to onStarClicked, which toggles a name in a starred set capped at seven.
 * Both handlers persist names to SharedPreferences and refresh both adapters.
 */
package com.sollario.peltato.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.collection.ArraySet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_Map_Settings;
import com.sollario.utilities.DeviceUtils;
import com.wsi.mapsdk.map.WSIMapGeoOverlay;
import com.wsi.mapsdk.map.WSIMapRasterLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Fragment_Map_Settings_Tablet extends Fragment_Basic {

    protected Adapter_Map_Settings adapter_map_settings;

    /**
     * Right-hand list adapter, created only in the two-list layout.
     */
    protected Adapter_Map_Settings adapter_map_settings_two;
    /**
     * The right list is looked up by its own id and gets a layout manager only when the layout
     * contains it.
     */
    RecyclerView mRecyclerView, mRecyclerViewRight;

    WSIMapRasterLayer mCurrentLayer;
    protected boolean mIsDialogMode = false;

    List<WSIMapGeoOverlay> mGeoOverlays;
    List<WSIMapRasterLayer> mRasterLayers;
    List<WSIMapGeoOverlay> mGeoAlerts;
    /**
     * Row list for the single-list layout only; the two-list layout builds its own local lists.
     */
    public List<Object> mLayerObjects;
    List<WSIMapGeoOverlay> mGeoOverlaysActivated;
    /**
     * Overlays and alerts combined, used in either layout to map saved names back to overlay
     * objects.
     */
    List<WSIMapGeoOverlay> mAllGeoOverlays;

    @Override
    protected int getLayout(){
        return R.layout.fragment_map_settings;
    }

    @Override
    protected void setupViews(View root, Bundle savedState){
        try{
            mRecyclerView = root.findViewById(R.id.settings_recyclerView);
            mRecyclerViewRight = root.findViewById(R.id.settings_recyclerView_right);

            if(mRecyclerView != null){
                LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
                mRecyclerView.setLayoutManager(mLinearLayoutManager);
            }
            if(mRecyclerViewRight != null){
                LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
                mRecyclerViewRight.setLayoutManager(mLinearLayoutManager);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{

            Bundle mArguments = getArguments();
            if(mArguments != null){
                // Only the presence of the key sets dialog mode.
                if(mArguments.containsKey("isDialogFragment")){
                    mIsDialogMode = true;
                }
            }

            mCurrentLayer = (WSIMapRasterLayer) MyDataHolder.getInstance().getData("current_raster-layer");
            mRasterLayers = (List<WSIMapRasterLayer>) MyDataHolder.getInstance().getData("raster-layer");
            mGeoOverlays = (List<WSIMapGeoOverlay>) MyDataHolder.getInstance().getData("geo-layer");
            mGeoAlerts = (List<WSIMapGeoOverlay>) MyDataHolder.getInstance().getData("geo-alert");

            mAllGeoOverlays = new ArrayList<>();
            // Both lists must be present here. A missing one throws, and the catch leaves the
            // screen without adapters.
            mAllGeoOverlays.addAll(mGeoOverlays);
            mAllGeoOverlays.addAll(mGeoAlerts);

            // Left list: "Map Layers" then the raster layers. Right list: "Map Overlays", the
            // overlays, "Alert Layer", then the alerts. With 3 layers, 2 overlays and 1 alert,
            // that gives 4 rows on the left and 5 on the right.
            if(DeviceUtils.isXLargeTablet(getContext())){ //TABLET
                //设置两个layerObjects，打造左右分别两个recycler view

                List<Object> mLayerObjectsLeft = new ArrayList<>();
                List<Object> mLayerObjectsRight= new ArrayList<>();

                mLayerObjectsLeft.add(new Adapter_Map_Settings.TitleSettingsItem("Map Layers"));
                mLayerObjectsLeft.addAll(mRasterLayers);

                mLayerObjectsRight.add(new Adapter_Map_Settings.TitleSettingsItem("Map Overlays"));
                mLayerObjectsRight.addAll(mGeoOverlays);
                mLayerObjectsRight.add(new Adapter_Map_Settings.TitleSettingsItem("Alert Layer"));
                mLayerObjectsRight.addAll(mGeoAlerts);

                adapter_map_settings = new Adapter_Map_Settings(mLayerObjectsLeft);
                adapter_map_settings_two = new Adapter_Map_Settings(mLayerObjectsRight);
                mRecyclerView.setAdapter(adapter_map_settings);
                mRecyclerViewRight.setAdapter(adapter_map_settings_two);

                // Both adapters get the same row and star handlers, so either list can select
                // layers, toggle overlays and star items.
                adapter_map_settings.mOnClickListener = new View.OnClickListener(){

                    @Override
                    public void onClick(View view){
                        onRasterLayerClicked(view);
                    }

                };

                adapter_map_settings.mOnStarClickListener = new View.OnClickListener(){

                    @Override
                    public void onClick(View view){
                        onStarClicked(view);
                    }

                };

                adapter_map_settings_two.mOnClickListener = new View.OnClickListener(){

                    @Override
                    public void onClick(View view){
                        onRasterLayerClicked(view);
                    }

                };

                adapter_map_settings_two.mOnStarClickListener = new View.OnClickListener(){

                    @Override
                    public void onClick(View view){
                        onStarClicked(view);
                    }

                };

            } else {
                // Other devices get one list built by sortMapLayers, and only a row click handler
                // is set, with no star handler.
                sortMapLayers(mRasterLayers, mGeoOverlays, mCurrentLayer, mGeoAlerts);

                adapter_map_settings = new Adapter_Map_Settings(mLayerObjects);
                mRecyclerView.setAdapter(adapter_map_settings);

                adapter_map_settings.mOnClickListener = new View.OnClickListener(){

                    @Override
                    public void onClick(View view){
                        onRasterLayerClicked(view);
                    }

                };
            }

        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView(){
        try{
            if(mRecyclerView != null){
                // Detaches the left list's adapter before the view goes away.
                mRecyclerView.setAdapter(null);

            }
        }catch (Exception e){e.printStackTrace();}

        super.onDestroyView();
    }

    private void sortMapLayers(List<WSIMapRasterLayer> rasterLayerToBeDrawn, List<WSIMapGeoOverlay> geoOverlaysToBeDrawn, WSIMapRasterLayer mCurrentLayer, List<WSIMapGeoOverlay> geoAlerts) {

        // Same three-heading order as the two-list content but in one list, with a debug log line
        // for each item added.
        mLayerObjects = new ArrayList<>();
        mLayerObjects.add(new Adapter_Map_Settings.TitleSettingsItem("MAP LAYERS"));
        for (WSIMapRasterLayer layer : rasterLayerToBeDrawn) {
            mLayerObjects.add(layer);
            Log.d("MapSettings","looping through raster layers");
        }
        mLayerObjects.add(new Adapter_Map_Settings.TitleSettingsItem("OVERLAYS"));
        for (WSIMapGeoOverlay geoOverlay : geoOverlaysToBeDrawn) {
            mLayerObjects.add(geoOverlay);
            Log.d("MapSettings","looping through raster layers");
        }
        mLayerObjects.add(new Adapter_Map_Settings.TitleSettingsItem("ALERTS"));
        for (WSIMapGeoOverlay geoAlert : geoAlerts) {
            mLayerObjects.add(geoAlert);
            Log.d("MapSettings","looping through raster layers");
        }

    }

    protected void onRasterLayerClicked(View v){
        try{
            // The row's item comes from this tag; any other kind of item falls through and nothing
            // changes.
            final Object obj = v.getTag(R.id.tag_metaItem);
            if (obj instanceof WSIMapRasterLayer) {
                WSIMapRasterLayer layer = (WSIMapRasterLayer)obj;
                // Only a known layer becomes current. Both lists are refreshed so either can
                // redraw its rows from the store.
                if (mRasterLayers != null && mRasterLayers.contains(layer)){
                    MyDataHolder.getInstance().saveData("current_raster-layer", layer);
                    adapter_map_settings.notifyDataSetChanged();
                    adapter_map_settings_two.notifyDataSetChanged();
                }
            } else if (obj instanceof WSIMapGeoOverlay) {

                // A missing held list is replaced by a new one. A stored object that is not a List
                // skips the whole overlay update.
                Object data = MyDataHolder.getInstance().getData("geo-overlays");
                if (data == null) {
                    data = new ArrayList<>();
                }
                if (data instanceof List) {
                    mGeoOverlaysActivated = (List<WSIMapGeoOverlay>) data;

                    //Get reference to the SharedPreferences so we can update/edit if necessary
                    SharedPreferences mSharedPreferences = mApplication.getSharedPreferences(getString(R.string.sharedPreferences), 0);

                    // Work on a copy; the set returned by SharedPreferences must not be modified
                    Set<String> geoOverlaysActivated = new ArraySet<String>(mSharedPreferences.getStringSet("geo-overlays", null));

                    if (mGeoOverlaysActivated == null) mGeoOverlaysActivated = new ArrayList<>();
                    final WSIMapGeoOverlay layer = (WSIMapGeoOverlay)obj;

                    // The toggle uses the exact name: a name already present is removed, and any
                    // other name is added.
                    if (geoOverlaysActivated.contains(layer.getName()))
                        geoOverlaysActivated.remove(layer.getName());
                    else
                        geoOverlaysActivated.add(layer.getName());

                    // Cleared after the toggle and refilled below, so the held list ends up
                    // matching the new name set.
                    mGeoOverlaysActivated.clear();
                    final int layerActivatedCount = geoOverlaysActivated.size();
                    final int allGeoOverlaysCount = mAllGeoOverlays.size();

                    // Names match case-insensitively, so a saved "radar" activates an overlay
                    // named "Radar". Overlays keep the order of mAllGeoOverlays, and the break
                    // adds each one at most once. With an empty set, the list stays empty.
                    if (layerActivatedCount > 0) {
                        for (int i = 0; i < allGeoOverlaysCount; i++) {
                            WSIMapGeoOverlay geoOverlay = mAllGeoOverlays.get(i);
                            String name = geoOverlay.getName();
                            for (String activatedName : geoOverlaysActivated) {
                                if (activatedName.equalsIgnoreCase(name)) {
                                    mGeoOverlaysActivated.add(geoOverlay);
                                    break;
                                }
                            }
                        }
                    }

                    // The edited copy is stored as is, and the held list goes back to the store
                    // under the same key it was read from.
                    mSharedPreferences.edit().putStringSet("geo-overlays", geoOverlaysActivated).apply();
                    MyDataHolder.getInstance().saveData("geo-overlays", mGeoOverlaysActivated);
                    adapter_map_settings.notifyDataSetChanged();
                    adapter_map_settings_two.notifyDataSetChanged();
                }

            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Stars raster layers and overlays by name in one persisted set. A starred name is unstarred,
     * and a new name is added only while fewer than seven are starred. With seven starred, tapping
     * an unstarred item only shows a toast and writes nothing.
     */
    protected void onStarClicked(final View view) {
        try {
            //Get reference to the SharedPreferences so we can update/edit if necessary
            SharedPreferences sharedPreferences = mApplication.getSharedPreferences(getString(R.string.sharedPreferences), 0);
            // Editable copy of the saved starred names.
            final Set<String> starredOverlays = new ArraySet<String>(sharedPreferences.getStringSet("starred_overlays", null));
            boolean isDirty = false; //Used if anything about the state of the starred overlays changes
            // Star buttons carry their item under a separate tag from the row. Any other object
            // leaves isDirty false, so nothing is saved.
            final Object obj = view.getTag(R.id.tag_geoLayer);
            // Layers and overlays are starred in the same name set and count toward the same limit
            // of seven.
            if (obj instanceof WSIMapRasterLayer) {
                WSIMapRasterLayer geoLayer = (WSIMapRasterLayer) obj;
                if (starredOverlays.contains(geoLayer.getName())) {
                    starredOverlays.remove(geoLayer.getName());
                    isDirty = true;
                } else if (starredOverlays.size() >= 7) {
                    Toast.makeText(getActivity(), R.string.weather_mapSettings_maxStarred, Toast.LENGTH_SHORT).show();
                } else {
                    starredOverlays.add(geoLayer.getName());
                    isDirty = true;
                }
            } else if (obj instanceof WSIMapGeoOverlay) {
                WSIMapGeoOverlay geoOverlay = (WSIMapGeoOverlay) obj;
                if (starredOverlays.contains(geoOverlay.getName())) {
                    starredOverlays.remove(geoOverlay.getName());
                    isDirty = true;
                } else if (starredOverlays.size() >= 7) {
                    Toast.makeText(getActivity(), R.string.weather_mapSettings_maxStarred, Toast.LENGTH_SHORT).show();
                } else {
                    starredOverlays.add(geoOverlay.getName());
                    isDirty = true;
                }
            }
            //If something did change, update the preferences and tell the adapters we updated the data
            if (isDirty) {
                // A new set instance is written so that the edited contents are the ones stored.
                sharedPreferences.edit().putStringSet("starred_overlays", new ArraySet<>(starredOverlays)).apply();
                adapter_map_settings.notifyDataSetChanged();
                adapter_map_settings_two.notifyDataSetChanged();
            }
        }catch (Exception e){e.printStackTrace();}
    }

}
