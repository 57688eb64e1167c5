/*
 * Requests a new token pair from the token service and stores it in the network adapter. The
 * refresh token is persisted with storeToken and the access token set with setToken, each only
 * when non-empty. The response then passes to the callback through execute.
 */
package com.bradator.lib.api;

import android.content.Context;

import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.model.ReqToken;
import com.bradator.lib.model.ResToken;
import com.bradator.lib.net2.NetworkAdapter;
import com.bradator.lib.net2.TimedFunction;
import com.bradator.lib.net2.TokenService;

import io.reactivex.Observable;

public class TokenManager extends ApiBaseManager {
    private TokenService tokenService;

    public TokenManager() {
        this.tokenService = NetworkAdapter.getInstance().getTokenService();
    }

    public void saveToken(final Context context, ReqToken body, ResultCallback callback) {
        Observable<ResToken> single = tokenService.postToken(body);
        TimedFunction timedFunction = new TimedFunction<ResToken, ResToken>(1) {
            @Override
            public ResToken transform(ResToken token) throws Exception {
                String refreshToken = "";
                String accessToken = "";
                // Empty values keep the adapter's existing tokens.
                if (!StringUtil.isEmpty(token.refresh_token)) {
                    refreshToken = token.refresh_token;
                    NetworkAdapter.getInstance().storeToken(token.refresh_token);
                }

                if (!StringUtil.isEmpty(token.access_token)) {
                    accessToken = token.access_token;
                    NetworkAdapter.getInstance().setToken(token.access_token);
                }

                // Only whether each token arrived is logged, with non-empty values masked as ****.
                StatUtil.getInstance().sendExceptionEvent(context, "TokenSaveComplete - AccessToken : " + (accessToken.isEmpty() ? "" : "****") + ", RefreshToken : " + (refreshToken.isEmpty() ? "" : "****"));
                // The response is returned as received, so the callback gets the same object whose
                // tokens were just stored.
                return token;
            }
        };

        execute(context, timedFunction, single, callback);
    }

    // The name the API test screen uses for saveToken.
    public void requestToken(Context context, ReqToken body, ResultCallback callback) {
        saveToken(context, body, callback);
    }
}
