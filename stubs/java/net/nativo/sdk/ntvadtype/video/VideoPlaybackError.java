// Stand-in for the Nativo SDK (net.nativo.sdk), which no registry serves: only the members this app calls.
// No ad server stands behind it: no sponsored ad is ever found, so no ad is placed.
package net.nativo.sdk.ntvadtype.video;

public class VideoPlaybackError {
    private final String message;

    public VideoPlaybackError(String message) { this.message = message; }

    public String getMessage() { return message; }
}
