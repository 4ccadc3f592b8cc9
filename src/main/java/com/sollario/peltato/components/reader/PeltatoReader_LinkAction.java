package com.sollario.peltato.components.reader;

import android.content.Context;
import android.net.Uri;

public class PeltatoReader_LinkAction {

    /**
     * Parses a url, adding a scheme (and www) if need be.
     *
     * @param url
     * @return
     */
    public static Uri getUrl(String url) {
        if (!url.contains("http://")) {
            if (!url.contains("https://") && !url.contains("@") && url.contains(".")) {
                if (!url.contains("www")) {
                    url = "https://www." + url;
                } else {
                    url = "https://" + url;
                }
            }
        }
        //Parse uri
        try {
            return Uri.parse(url);
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Helper method to check if an app is installed.
     *
     * @param context
     * @param uri
     * @return
     */
    protected static boolean isAppInstalled(Context context, String uri) {
        return context.getPackageManager().getLaunchIntentForPackage(uri) != null;
    }

    /**
     * Helper method to return youtube id
     *
     * @param name
     * @return
     */
    protected static String getYoutubeId(String name) {
        // This returns the text after the last "=", so "watch?v=abc" gives "abc". With no "=", the
        // whole string comes back.
        String[] split = name.split("=");
        return split[split.length - 1];
    }

    /**
     * Helper method to return vimeo id
     *
     * @param name
     * @return
     */
    protected static String getVimeoId(String name) {
        // This returns the last non-empty path segment, since split drops trailing empty strings.
        // So "vimeo.com/123/" gives "123".
        String[] split = name.split("/");
        return split[split.length - 1];
    }

}
