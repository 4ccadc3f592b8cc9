/*
 * Builder collects the context, the two ids and the options, and build passes the Builder to the
 * private constructor. track copies an event's map, stamps it with the listener's fixed fields and
 * the device facts, and hands it to emit. The lifecycle methods only write verbose log lines.
 * onDestroy switches tracking off for good.
 */
package com.obbetro.listener.tracker;

import android.content.Context;

import com.obbetro.listener.tracker.events.MEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * The tracker of one activity: each event gets the customer, market, tracker version, time and
 * device facts added, and is then emitted. No collector address is configured in this app, so the
 * emitter writes the finished payload to the log under the tag "MListener".
 */
public class MListener {
  private static final String TAG = "MListener";

  private final String customerId;
  private final String marketId;
  private final MDevice device;
  private final MConstants.RequestSecurity security;
  private final boolean activityTracking;
  private boolean destroyed = false;

  private MListener(Builder builder) {
    customerId = builder.customerId;
    marketId = builder.marketId;
    security = builder.security;
    activityTracking = builder.activityTracking;
    // MLogger's level is static, so this sets it for every listener in the process; the last one
    // built decides.
    MLogger.setLogLevel(builder.logLevel);
    // Device facts come from the Builder's context, labelled with that context's class name.
    device = new MDevice(builder.context, builder.context.getClass().getSimpleName(), false);
  }

  public void track(MEvent event) {
    if (destroyed || event == null) return;
    // A copy, so the stamped fields never land in the event's own map and the same event can be
    // tracked again.
    Map<String, Object> payload = new HashMap<>(event.getPayload());
    payload.put(MConstants.CUSTOMER_ID, customerId);
    payload.put(MConstants.MARKET, marketId);
    payload.put(MConstants.TRACKER_VERSION, BuildConfig.TRACKER_LABEL);
    payload.put(MConstants.PLATFORM, MConstants.DEVICE_PLATFORM_MOBILE);
    payload.put(MConstants.TIMESTAMP, System.currentTimeMillis());
    // Added after the fixed fields, so a device key equal to one of them replaces that field.
    payload.putAll(device.getDevice());
    payload.put(MConstants.DEVICE_INFO, device.getDeviceMobile());
    emit(payload);
  }

  private void emit(Map<String, Object> payload) {
    // The security setting is only printed here, as HTTP or HTTPS.
    android.util.Log.i(TAG, security + " " + payload);
  }

  public void onResume() {
    // Prints only when activityTracking is on and MLogger's level is VERBOSE; at the default ERROR
    // level these lines never show.
    if (activityTracking) MLogger.v(TAG, "activity resumed");
  }

  public void onPause() {
    if (activityTracking) MLogger.v(TAG, "activity paused");
  }

  public void onStop() {
    if (activityTracking) MLogger.v(TAG, "activity stopped");
  }

  public void onDestroy() {
    // Nothing resets this flag, so every later track call returns at once.
    destroyed = true;
  }

  public static class Builder {
    private final Context context;
    private final String customerId;
    private final String marketId;
    /**
     * Defaults: ERROR logging, HTTP and no activity tracking, unless the Builder setters change
     * them.
     */
    private MLogger.LogLevel logLevel = MLogger.LogLevel.ERROR;
    private MConstants.RequestSecurity security = MConstants.RequestSecurity.HTTP;
    private boolean activityTracking = false;

    public Builder(Context context, String customerId, String marketId) {
      this.context = context;
      this.customerId = customerId;
      this.marketId = marketId;
    }

    public Builder logLevel(MLogger.LogLevel level) { logLevel = level; return this; }

    public Builder requestSecurity(boolean secure) {
      security = secure ? MConstants.RequestSecurity.HTTPS : MConstants.RequestSecurity.HTTP;
      return this;
    }

    public Builder enableActivityTracking(boolean enabled) { activityTracking = enabled; return this; }

    public MListener build() {
      return new MListener(this);
    }
  }
}
