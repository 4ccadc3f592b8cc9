/*
 * Wraps every prepared listener so the MediaPlayer the view prepares is kept in mMediaPlayer,
 * whether or not a caller set a listener. onDestroy stops playback and releases that player.
 */
package com.sollario.reader_sdk.widget.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * A video embed shown over the reader page.
 */
public class SimpleMediaPlayer extends VideoView {

    private MediaPlayer mMediaPlayer;

    public SimpleMediaPlayer(Context context) {
        super(context);
        // Installs the wrapper at once, so the player is captured even if no caller ever sets a
        // listener.
        setOnPreparedListener(null);
    }

    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
        // A caller's listener replaces only the inner call; the capture of mp always happens
        // first.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer = mp;
                if (l != null) {
                    l.onPrepared(mp);
                }
            }
        });
    }

    /** The player's controls; this player has none of its own. */
    public MediaControls getMediaControls() {
        return null;
    }

    public interface MediaControls {
        void setFullscreenStatus(boolean fullscreen);
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public void onDestroy() {
        stopPlayback();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }
}
