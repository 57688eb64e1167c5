// Stand-in for the LINE SDK's API client (see LineApiClientBuilder).
package com.linecorp.linesdk.api;

public class LineApiClient {

    private final String channelId;
    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    /** Ends the LINE session of this channel; no LINE service holds one here. */
    public void logout() {
    }
}
