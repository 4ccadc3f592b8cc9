// Stand-in for the Brightcove player SDK's request settings (com.brightcove.player.network.HttpRequestConfig),
// which no registry serves: the stand-in catalog sends its requests without extra settings.
package com.brightcove.player.network;

public class HttpRequestConfig {
    private HttpRequestConfig() {}

    public static class Builder {
        public HttpRequestConfig build() { return new HttpRequestConfig(); }
    }
}
