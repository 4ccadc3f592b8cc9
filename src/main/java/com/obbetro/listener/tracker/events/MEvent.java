package com.obbetro.listener.tracker.events;

import com.obbetro.listener.tracker.MConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * One tracker event: its name under MConstants.EVENT and its fields under the MConstants keys.
 * Null fields are left out.
 */
public class MEvent {
  protected final HashMap<String, Object> payload = new HashMap<>();

  protected MEvent(String eventName) {
    payload.put(MConstants.EVENT, eventName);
  }

  protected void put(String key, Object value) {
    if (value != null) payload.put(key, value);
  }

  public Map<String, Object> getPayload() {
    return payload;
  }
}
