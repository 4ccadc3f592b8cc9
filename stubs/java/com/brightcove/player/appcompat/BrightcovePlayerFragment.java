// Stand-in for the Brightcove player SDK's player fragment (com.brightcove.player.appcompat.BrightcovePlayerFragment),
// which no registry serves: an AndroidX fragment that holds the video view its subclass inflates (baseVideoView)
// and pauses it with the fragment and releases its player when the fragment is destroyed.
package com.brightcove.player.appcompat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brightcove.player.view.BrightcoveExoPlayerVideoView;

public class BrightcovePlayerFragment extends Fragment {
    protected BrightcoveExoPlayerVideoView baseVideoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return baseVideoView;
    }

    public BrightcoveExoPlayerVideoView getBaseVideoView() {
        return baseVideoView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (baseVideoView != null && baseVideoView.isPlaying()) baseVideoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (baseVideoView != null) baseVideoView.getPlayback().destroyPlayer();
    }
}
