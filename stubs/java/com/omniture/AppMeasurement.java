// Stand-in for Omniture's AppMeasurement library for Android (com.omniture.AppMeasurement, not
// served by the registry): only the members the older tracking helper uses. No tracking server is
// reached: each page view (track) and link hit (trackLink) is written to the log under the tag
// "AppMeasurement" with the variables that are set.
package com.omniture;

import android.app.Application;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.TreeMap;

public class AppMeasurement {
    public String account;
    public String trackingServer;
    public boolean ssl = true;
    public boolean debugTracking;
    public String userAgent;
    public String pageName;
    public String channel;
    public String hier1;
    public String events;
    public String linkTrackVars;
    public String prop1;
    public String prop3;
    public String prop33;
    public String prop34;
    public String prop38;
    public String prop51;
    public String prop52;
    public String prop53;
    public String prop54;
    public String prop55;
    public String prop56;
    public String prop57;
    public String prop58;
    public String prop59;
    public String prop60;
    public String prop61;
    public String prop62;
    public String prop63;
    public String prop64;
    public String prop65;
    public String eVar1;
    public String eVar3;
    public String eVar33;
    public String eVar34;
    public String eVar38;
    public String eVar51;
    public String eVar52;
    public String eVar53;
    public String eVar54;
    public String eVar55;
    public String eVar56;
    public String eVar57;
    public String eVar58;
    public String eVar59;
    public String eVar60;
    public String eVar61;
    public String eVar62;
    public String eVar63;
    public String eVar64;
    public String eVar65;
    public String eVar66;
    public String eVar67;
    public String eVar68;
    public String eVar69;
    public String eVar70;
    public String eVar71;
    public String eVar72;
    public String eVar73;

    public AppMeasurement(Application application) {
        userAgent = System.getProperty("http.agent");
    }

    /**
     * Nothing reads trackingServer, ssl or debugTracking, so every hit is logged whatever they
     * hold.
     */
    public void track() {
        Log.d("AppMeasurement", "track " + account + " " + variables());
    }

    /**
     * The url argument is ignored and every non-null String field is logged, while the real
     * trackLink sends the link url and, of the variables, only those named in linkTrackVars.
     */
    public void trackLink(String url, String type, String name) {
        Log.d("AppMeasurement", "trackLink " + type + " " + name + " " + variables());
    }

    public void clearVars() {
        for (Field f : getClass().getFields()) {
            if (f.getType() == String.class && (f.getName().startsWith("prop") || f.getName().startsWith("eVar")
                    || f.getName().equals("pageName") || f.getName().equals("channel") || f.getName().equals("hier1")
                    || f.getName().equals("events") || f.getName().equals("linkTrackVars"))) {
                try { f.set(this, null); } catch (IllegalAccessException ignored) { }
            }
        }
    }

    private TreeMap<String, Object> variables() {
        TreeMap<String, Object> set = new TreeMap<>();
        for (Field f : getClass().getFields()) {
            try {
                Object v = f.get(this);
                if (!Modifier.isStatic(f.getModifiers()) && f.getType() == String.class && v != null) set.put(f.getName(), v);
            } catch (IllegalAccessException ignored) { }
        }
        return set;
    }
}
