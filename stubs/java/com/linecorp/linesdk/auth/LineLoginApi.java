// Stand-in for the LINE SDK's login (com.linecorp:linesdk, which the registry does not serve; no
// LINE sign-in service is rebuilt). The login intent asks the phone's LINE login screen for a
// sign-in (ACTION_LOGIN, extra EXTRA_CHANNEL_ID); the host hands the outcome back as the result
// intent: EXTRA_USER_ID, EXTRA_DISPLAY_NAME and EXTRA_ACCESS_TOKEN for a sign-in, EXTRA_ERROR for a
// failure, no intent (or no token) for a cancel.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

public class LineLoginApi {

    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "channelId";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_ACCESS_TOKEN = "accessToken";
    public static final String EXTRA_ERROR = "error";

    public static Intent getLoginIntentWithoutLineAppAuth(Context context, String channelId) {
        return new Intent(ACTION_LOGIN).putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_ERROR)) {
            return new LineLoginResult(LineLoginResult.ResponseCode.INTERNAL_ERROR, null, null, intent.getStringExtra(EXTRA_ERROR));
        }
        String token = intent == null ? null : intent.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (token == null || token.isEmpty()) {
            return new LineLoginResult(LineLoginResult.ResponseCode.CANCEL, null, null, "canceled");
        }
        return new LineLoginResult(LineLoginResult.ResponseCode.SUCCESS,
                new LineLoginResult.Profile(intent.getStringExtra(EXTRA_USER_ID), intent.getStringExtra(EXTRA_DISPLAY_NAME)),
                new LineLoginResult.Credential(token), null);
    }
}
