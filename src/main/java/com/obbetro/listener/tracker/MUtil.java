package com.obbetro.listener.tracker;

import java.util.HashMap;

public class MUtil {

  /**
   * A name to value map, as used for offers.
   */
  public static class MapDef extends HashMap<String, Object> {
  }
}
