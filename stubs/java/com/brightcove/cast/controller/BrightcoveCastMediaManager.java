// Stand-in for the Brightcove Cast plug-in's media manager (com.brightcove.cast.controller.BrightcoveCastMediaManager),
// which no registry serves. With no Cast device on this host it has nothing to relay.
package com.brightcove.cast.controller;

import android.content.Context;

import com.brightcove.player.event.EventEmitter;

public class BrightcoveCastMediaManager {
    public BrightcoveCastMediaManager(Context context, EventEmitter emitter) {}
}
