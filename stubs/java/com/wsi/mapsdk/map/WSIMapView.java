// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: the map view. It reports ready once created, holds a WSIMap, loops the active raster layer's frames
// (STATIC: one frame; LOOPING: the controller's frame count at its speed, past or future times) and draws a plain
// placeholder: one solid colour per base map type, with the active layer's and the overlays' names.
package com.wsi.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.wsi.mapsdk.radar.SweepArmLength;
import com.wsi.mapsdk.radar.SweepArmSpeed;
import com.wsi.mapsdk.utils.WLatLng;

public class WSIMapView extends FrameLayout {
    private static String apiKey;
    private static WLatLng lightningLocation;

    private final WSIMap wsiMap = new WSIMap(this);
    private final WSIMapViewController controller = new WSIMapViewController();
    private final DataManager dataManager = new DataManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnWSIMapViewReadyCallback readyCallback;
    private WSIMapViewDelegate delegate;
    private boolean created;
    private boolean ready;
    private int frameIndex;

    public WSIMapView(Context context) { this(context, null); }

    public WSIMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setTextSize(32f);
    }

    public static void setApiKey(Context context, String key) { apiKey = key; }

    public static void initBeforeCreate(Context context) {}

    /** True once an API key has been given; the stand-in has no key server to ask. */
    public static boolean isAuthorized() { return apiKey != null && !apiKey.isEmpty(); }

    public static void setLightningLocation(double latitude, double longitude) { lightningLocation = new WLatLng(latitude, longitude); }

    public static WLatLng getLightningLocation() { return lightningLocation; }

    public WSIMap getWSIMap() { return wsiMap; }

    public WSIMapViewController getWSIMapViewController() { return controller; }

    public DataManager getDataManager() { return dataManager; }

    public boolean isReady() { return ready; }

    public void setDelegate(WSIMapViewDelegate delegate) { this.delegate = delegate; }

    /** How tapped geo objects' callouts are shown; null shows none. */
    public void setCalloutPresentation(Object presentation) {}

    public void setOnMapReadyCallback(OnWSIMapViewReadyCallback callback) {
        readyCallback = callback;
        if (created) announceReady();
    }

    public void addLocalRadarLayer(String id, String name, WLatLng position, SweepArmLength length, SweepArmSpeed speed, float opacity, int color) {
        wsiMap.addRasterLayer(new WSIMapRasterLayer(name, null));
    }

    private void announceReady() {
        handler.post(() -> {
            if (!created) return;
            ready = true;
            if (readyCallback != null) readyCallback.onMapReady(this);
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        announceReady();
    }

    public void onStart() { restartLoop(); }

    public void onResume() {}

    public void onPause() {}

    public void onStop() { handler.removeCallbacks(frameStep); }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        created = false;
        ready = false;
    }

    public void onLowMemory() {}

    public void onSaveInstanceState(Bundle outState) {}

    private final Runnable frameStep = new Runnable() {
        @Override public void run() {
            WSIMapDelegate mapDelegate = wsiMap.getDelegate();
            if (wsiMap.getActiveRasterLayer() == null) return;
            boolean looping = wsiMap.getActiveRasterLayerDataDisplayMode() == WSIMapRasterLayerDataDisplayMode.LOOPING;
            boolean future = wsiMap.getActiveRasterLayerTimeDisplayMode() == WSIMapRasterLayerTimeDisplayMode.FUTURE;
            int count = looping ? (future ? controller.futureFrames : controller.pastFrames) : 1;
            int index = looping ? frameIndex % count : count - 1;
            long now = System.currentTimeMillis();
            long step = controller.frameInterval;
            long first = future ? now : now - (count - 1) * step;
            long time = first + index * step;
            if (mapDelegate != null) {
                mapDelegate.onActiveRasterLayerTilesFrameChanged(index, count, time, count * step,
                        new WSIRasterLayerLoopTimes(first, first + (count - 1) * step));
            }
            invalidate();
            if (looping) {
                frameIndex = index + 1;
                handler.postDelayed(this, index == count - 1 ? controller.lastFrameDelay : controller.frameDelay);
            }
        }
    };

    void restartLoop() {
        handler.removeCallbacks(frameStep);
        frameIndex = 0;
        if (created) handler.post(frameStep);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (wsiMap.getMapType()) {
            case SATELLITE: case SATELLITE_LIGHT: canvas.drawColor(Color.rgb(176, 196, 160)); break;
            case DARK: canvas.drawColor(Color.rgb(40, 44, 52)); break;
            default: canvas.drawColor(Color.rgb(198, 220, 236));
        }
        paint.setColor(wsiMap.getMapType() == WSIMapType.DARK ? Color.WHITE : Color.BLACK);
        WSIMapRasterLayer layer = wsiMap.getActiveRasterLayer();
        float y = 48f;
        canvas.drawText(layer != null ? layer.getName() : "", 24f, y, paint);
        for (WSIMapGeoOverlay overlay : wsiMap.getAllGeoOverlays()) {
            if (wsiMap.isOverlayOn(overlay)) canvas.drawText(overlay.getName(), 24f, y += 40f, paint);
        }
    }

    /** Frame-loop settings. */
    public class WSIMapViewController {
        int pastFrames = 12;
        int futureFrames = 6;
        long frameInterval = 5 * 60_000L;
        long frameDelay = 500L;
        long lastFrameDelay = 2000L;

        public void setRasterLayerFrameLoopingLimit(int past, int future) {
            if (past > 0) pastFrames = past;
            if (future > 0) futureFrames = future;
            restartLoop();
        }

        public void setRasterLayerFrameLoopingSpeed(long interval, long loopDuration, long firstFrameDelay, long lastFrameDelay) {
            frameInterval = interval;
            frameDelay = Math.max(100L, loopDuration / Math.max(1, pastFrames));
            this.lastFrameDelay = lastFrameDelay;
            restartLoop();
        }
    }

    /** Tile loading settings. */
    public static class DataManager {
        private boolean fastConnection;

        public boolean isFastConnection() { return fastConnection; }

        public void setFastConnection(boolean fast) { fastConnection = fast; }
    }
}
