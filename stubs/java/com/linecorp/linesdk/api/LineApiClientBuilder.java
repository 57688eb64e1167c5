// Stand-in for the LINE SDK (com.linecorp:linesdk, which the registry does not serve): the app's
// sign-out from LINE. The sign-in is auth.LineLoginApi's; no LINE service holds a session here.
package com.linecorp.linesdk.api;

import android.content.Context;

public class LineApiClientBuilder {

    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return new LineApiClient(channelId);
    }
}
