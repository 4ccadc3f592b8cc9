/*
 * Keeps one process-wide map from video id to Video, created lazily on first request; callers
 * store videos with updateVVMap and look them up later by the same id.
 */
package com.sollario.peltato;

import android.content.Context;

import com.brightcove.player.model.Video;

import java.util.HashMap;

public class AppDataHolderSingleton {

    HashMap<String, Video> videoHashMap = new HashMap<String, Video>();
    private static AppDataHolderSingleton _INSTANCE;

    private AppDataHolderSingleton(Context context) {
    }

    public static AppDataHolderSingleton getAllDataHolderInstance(Context context) {
        if (_INSTANCE == null) {
            _INSTANCE = new AppDataHolderSingleton(context);
        }
        return _INSTANCE;
    }

    public void updateVVMap(String videoID, Video video) {
        videoHashMap.put(videoID, video);
    }

    /**
     * Returns null for an unknown id, and also for an id that was stored with a null Video.
     */
    public Video getVerticalVideo(String videoId) {
        if (videoHashMap.containsKey(videoId)) {
            return videoHashMap.get(videoId);
        }
        return null;
    }
}
