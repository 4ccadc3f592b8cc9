// Stand-in for Prebid Mobile (org.prebid:prebid-mobile-sdk), which the registry does not serve: only the
// members this app calls. No bid server stands behind it: demand requests answer NO_BIDS.
package org.prebid.mobile;

import java.util.List;

/**
 * Only stores the video settings an ad unit carries; this stub sends no bid request, unlike
 * Prebid, which puts them in each request.
 */
public class VideoParameters {
    private final List<String> mimes;
    private Signals.Placement placement;
    private List<Signals.Api> api;
    private Integer minBitrate, maxBitrate, minDuration, maxDuration;
    private List<Signals.PlaybackMethod> playbackMethod;
    private List<Signals.Protocols> protocols;

    public VideoParameters(List<String> mimes) { this.mimes = mimes; }

    public Signals.Placement getPlacement() { return placement; }
    public void setPlacement(Signals.Placement placement) { this.placement = placement; }
    public List<Signals.Api> getApi() { return api; }
    public void setApi(List<Signals.Api> api) { this.api = api; }
    public Integer getMinBitrate() { return minBitrate; }
    public void setMinBitrate(Integer v) { minBitrate = v; }
    public Integer getMaxBitrate() { return maxBitrate; }
    public void setMaxBitrate(Integer v) { maxBitrate = v; }
    public Integer getMinDuration() { return minDuration; }
    public void setMinDuration(Integer v) { minDuration = v; }
    public Integer getMaxDuration() { return maxDuration; }
    public void setMaxDuration(Integer v) { maxDuration = v; }
    public List<Signals.PlaybackMethod> getPlaybackMethod() { return playbackMethod; }
    public void setPlaybackMethod(List<Signals.PlaybackMethod> v) { playbackMethod = v; }
    public List<Signals.Protocols> getProtocols() { return protocols; }
    public void setProtocols(List<Signals.Protocols> v) { protocols = v; }
}
