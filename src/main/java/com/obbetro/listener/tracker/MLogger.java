/*
 * Static level check in front of Android's Log, with levels ordered OFF, ERROR, DEBUG, VERBOSE.
 */
package com.obbetro.listener.tracker;

import android.util.Log;

/**
 * The tracker's log, filtered by the level the last built listener asked for.
 */
public class MLogger {

  public enum LogLevel {
    OFF, ERROR, DEBUG, VERBOSE
  }

  private static LogLevel level = LogLevel.ERROR;

  public static void setLogLevel(LogLevel logLevel) {
    level = logLevel;
  }

  public static void e(String tag, String msg) {
    // A message prints when the current level is at or past its own; OFF prints nothing.
    if (level.compareTo(LogLevel.ERROR) >= 0) Log.e(tag, msg);
  }

  public static void d(String tag, String format, Object... args) {
    if (level.compareTo(LogLevel.DEBUG) >= 0) Log.d(tag, String.format(format, args));
  }

  public static void v(String tag, String msg) {
    if (level.compareTo(LogLevel.VERBOSE) >= 0) Log.v(tag, msg);
  }
}
