// Stand-in for the Nativo SDK (net.nativo.sdk), which no registry serves: only the members this app calls.
// No ad server stands behind it: no sponsored ad is ever found, so no ad is placed.
package net.nativo.sdk.ntvadtype.video;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import net.nativo.sdk.ntvadtype.NtvBaseInterface;

public interface NtvVideoAdInterface extends NtvBaseInterface {
    ImageView getAdChoicesImageView();
    ImageView getAuthorImageView();
    TextView getDateLabel();
    void displaySponsoredIndicators(boolean display);
    ImageView getMuteIndicator();
    View getRootView();
    TextureView getTextureView();
    ImageView getPreviewImage();
    ImageView getPlayButton();
    ImageView getRestartButton();
    ProgressBar getProgressBar();
    TextView getTitleLabel();
    TextView getAuthorLabel();
    TextView getPreviewTextLabel();
    void onVideoPlay();
    void onVideoPause();
    void onVideoEnteredFullscreen();
    void onVideoExitedFullscreen();
    void onVideoPlaybackError(VideoPlaybackError error);
    void onVideoPlaybackCompleted();
}
