package com.sollario.peltato;

import android.app.Application;

/**
 * The older version's application hub. PeltatoApplication extends it (through Hilt's generated base), so the
 * older screens that cast the application to MyApplication run in the same process as the current app.
 */
public class MyApplication extends Application {
}
