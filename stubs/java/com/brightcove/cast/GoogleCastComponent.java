// Stand-in for the Brightcove Cast plug-in (com.brightcove.cast.GoogleCastComponent), which no registry serves.
// There is no Cast device on this host, so no session is ever available and nothing is sent.
package com.brightcove.cast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;

public class GoogleCastComponent {
    public boolean isSessionAvailable() { return false; }

    public void loadMediaInfo(MediaInfo mediaInfo) {}

    public void addItems(MediaQueueItem... items) {}
}
