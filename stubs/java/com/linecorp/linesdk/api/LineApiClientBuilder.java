// Stand-in for the LINE SDK (com.linecorp:linesdk, which the registry does not serve): the app
// only signs out of LINE; with no LINE login in this build there is no session to end.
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
