// Stand-in for Prebid Mobile (org.prebid:prebid-mobile-sdk), which the registry does not serve: only the
// members this app calls. No bid server stands behind it: demand requests answer NO_BIDS.
package org.prebid.mobile;

/** A Prebid ad unit: its config id, gpid, refresh and parameters; fetchDemand answers NO_BIDS. */
public abstract class AdUnit {
    protected final String configId;
    private String gpid;
    private String impOrtbConfig;
    private int autoRefreshInterval;
    private boolean autoRefreshStopped;
    private BannerParameters bannerParameters;
    private VideoParameters videoParameters;

    protected AdUnit(String configId) { this.configId = configId; }

    public void fetchDemand(Object adRequest, OnCompleteListener listener) {
        listener.onComplete(ResultCode.NO_BIDS);
    }

    public void stopAutoRefresh() { autoRefreshStopped = true; }

    public void resumeAutoRefresh() { autoRefreshStopped = false; }

    public void setImpOrtbConfig(String config) { impOrtbConfig = config; }

    public String getGpid() { return gpid; }

    public void setGpid(String gpid) { this.gpid = gpid; }

    public int getAutoRefreshInterval() { return autoRefreshInterval; }

    public void setAutoRefreshInterval(int seconds) { autoRefreshInterval = seconds; }

    public BannerParameters getBannerParameters() { return bannerParameters; }

    public void setBannerParameters(BannerParameters parameters) { bannerParameters = parameters; }

    public VideoParameters getVideoParameters() { return videoParameters; }

    public void setVideoParameters(VideoParameters parameters) { videoParameters = parameters; }
}
