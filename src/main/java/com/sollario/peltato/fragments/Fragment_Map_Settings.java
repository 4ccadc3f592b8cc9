/*
 * Lists map raster layers, geo overlays and alerts under three headings so the user can pick the
 * current raster layer and switch overlays on or off. onActivityCreated reads the layer lists and
 * the current layer from the shared MyDataHolder store. sortMapLayers then flattens them into
 * mLayerObjects for the adapter, and row clicks reach onRasterLayerClicked. That method writes the
 * chosen raster layer back to the store, or toggles an overlay's name in a saved preference set
 * and rebuilds the stored list of active overlay objects to match. onActivityCreated depends on
 * setupViews having found the RecyclerView.
 */
package com.sollario.peltato.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.collection.ArraySet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_Map_Settings;
import com.wsi.mapsdk.map.WSIMapGeoOverlay;
import com.wsi.mapsdk.map.WSIMapRasterLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Fragment_Map_Settings extends Fragment_Basic {

    protected Adapter_Map_Settings adapter_map_settings;
    protected RecyclerView mRecyclerView;
    protected SharedPreferences.Editor editor = null;

    WSIMapRasterLayer mCurrentLayer;
    protected boolean mIsDialogMode = false;

    List<WSIMapGeoOverlay> mGeoOverlays;
    List<WSIMapRasterLayer> mRasterLayers;
    List<WSIMapGeoOverlay> mGeoAlerts;
    /**
     * Flat row list in display order, mixing heading items with raster layer and overlay objects.
     */
    public List<Object> mLayerObjects;
    List<WSIMapGeoOverlay> mGeoOverlaysActivated;
    /**
     * Overlays and alerts together, used to turn saved names back into overlay objects. It is left
     * empty when either source list is missing.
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
            if(mRecyclerView != null){
                LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
                mRecyclerView.setLayoutManager(mLinearLayoutManager);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{

            Bundle mArguments = getArguments();
            if(mArguments != null){
                if(mArguments.containsKey("isDialogFragment")){
                    // Only the presence of the key matters, not its value.
                    mIsDialogMode = true;
                }
            }

            mCurrentLayer = (WSIMapRasterLayer) MyDataHolder.getInstance().getData("current_raster-layer");
            mRasterLayers = (List<WSIMapRasterLayer>) MyDataHolder.getInstance().getData("raster-layer");
            mGeoOverlays = (List<WSIMapGeoOverlay>) MyDataHolder.getInstance().getData("geo-layer");
            mGeoAlerts = (List<WSIMapGeoOverlay>) MyDataHolder.getInstance().getData("geo-alert");

            mAllGeoOverlays = new ArrayList<>();
            if (mGeoOverlays != null && mGeoAlerts != null) {
                mAllGeoOverlays.addAll(mGeoOverlays);
                mAllGeoOverlays.addAll(mGeoAlerts);
            }

            // A missing raster, overlay or alert list makes this throw, and the catch then leaves
            // the screen without an adapter.
            sortMapLayers(mRasterLayers, mGeoOverlays, mCurrentLayer, mGeoAlerts);

            adapter_map_settings = new Adapter_Map_Settings(mLayerObjects);
            mRecyclerView.setAdapter(adapter_map_settings);

            // Every row click goes to onRasterLayerClicked, which tells layers and overlays apart
            // by the row's tag.
            adapter_map_settings.mOnClickListener = new View.OnClickListener(){

                @Override
                public void onClick(View view){
                    onRasterLayerClicked(view);
                }

            };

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
                // Detaching the adapter lets the RecyclerView release its row views before the
                // view is destroyed.
                mRecyclerView.setAdapter(null);
            }
        }catch (Exception e){e.printStackTrace();}

        super.onDestroyView();
    }

    private void sortMapLayers(List<WSIMapRasterLayer> rasterLayerToBeDrawn, List<WSIMapGeoOverlay> geoOverlaysToBeDrawn, WSIMapRasterLayer mCurrentLayer, List<WSIMapGeoOverlay> geoAlerts) {

        // Rebuilt on each call, with rows ordered as heading, raster layers, heading, overlays,
        // heading, alerts. For example, 2 layers, 1 overlay and 0 alerts give 3 headings plus 3
        // items, which is 6 rows.
        mLayerObjects = new ArrayList<>();
        mLayerObjects.add(new Adapter_Map_Settings.TitleSettingsItem("MAP LAYERS"));
        for (WSIMapRasterLayer layer : rasterLayerToBeDrawn) {
            mLayerObjects.add(layer);
        }
        mLayerObjects.add(new Adapter_Map_Settings.TitleSettingsItem("OVERLAYS"));
        for (WSIMapGeoOverlay geoOverlay : geoOverlaysToBeDrawn) {
            mLayerObjects.add(geoOverlay);
        }
        mLayerObjects.add(new Adapter_Map_Settings.TitleSettingsItem("ALERTS"));
        for (WSIMapGeoOverlay geoAlert : geoAlerts) {
            mLayerObjects.add(geoAlert);
        }

    }

    protected void onRasterLayerClicked(View v){
        try{
            // Anything other than a raster layer or a geo overlay falls through both branches and
            // changes nothing.
            final Object obj = v.getTag(R.id.tag_metaItem);
            if (obj instanceof WSIMapRasterLayer) {
                WSIMapRasterLayer layer = (WSIMapRasterLayer)obj;
                // Only a layer from the loaded list can become current. The refresh lets the rows
                // redraw from the store.
                if (mRasterLayers != null && mRasterLayers.contains(layer)){
                    MyDataHolder.getInstance().saveData("current_raster-layer", layer);
                    adapter_map_settings.notifyDataSetChanged();
                }
            } else if (obj instanceof WSIMapGeoOverlay) {

                //Get reference to the SharedPreferences so we can update/edit if necessary
                SharedPreferences mSharedPreferences = mApplication.getSharedPreferences(getString(R.string.sharedPreferences), 0);

                mGeoOverlaysActivated = (List<WSIMapGeoOverlay>) MyDataHolder.getInstance().getData("geo-overlays");
                // Editable copy of the saved names of active overlays.
                final Set<String> geoOverlaysActivated = new ArraySet<>(mSharedPreferences.getStringSet("geo-overlays", null));
                if (mGeoOverlaysActivated == null) mGeoOverlaysActivated = new ArrayList<>();
                mGeoOverlaysActivated.clear();
                final WSIMapGeoOverlay layer = (WSIMapGeoOverlay)obj;

                // Tapping toggles the name. For example, a set of {A, B} with A tapped leaves {B},
                // and tapping C then gives {B, C}.
                if (geoOverlaysActivated.contains(layer.getName()))
                    geoOverlaysActivated.remove(layer.getName());
                else
                    geoOverlaysActivated.add(layer.getName());

                final int layerActivatedCount = geoOverlaysActivated.size();

                // Refills the held list with every overlay or alert whose name is activated. With no
                // names left, the list is saved empty.
                if (layerActivatedCount > 0) {
                    // Overlays keep the order of mAllGeoOverlays, and the break ends the inner
                    // loop after the first add, so each matching overlay is added once. With {B}
                    // active and overlays [A, B, C], the list becomes [B].
                    for (int i = 0, allGeoOverlaysCount = mAllGeoOverlays.size(); i < allGeoOverlaysCount; i++) {
                        for(int j = 0; j < layerActivatedCount; j++){
                            final WSIMapGeoOverlay geoOverlay = mAllGeoOverlays.get(i);
                            if (geoOverlaysActivated.contains(geoOverlay.getName())) {
                                mGeoOverlaysActivated.add(geoOverlay);
                                break;
                            }
                        }
                    }

                }

                // Both are written back: the preferences keep the names and the store keeps the
                // matching overlay objects.
                mSharedPreferences.edit().putStringSet("geo-overlays", new ArraySet<>(geoOverlaysActivated)).apply();
                MyDataHolder.getInstance().saveData("geo-overlays", mGeoOverlaysActivated);
                adapter_map_settings.notifyDataSetChanged();

            }
        }catch (Exception e){e.printStackTrace();}
    }

}
