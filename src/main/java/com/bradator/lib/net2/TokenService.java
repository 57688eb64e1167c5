/*
 * Retrofit endpoints under the oauth path, one POST and one PUT, both sending ReqToken and
 * returning ResToken. They share NetworkAdapter's client and its Authorization interceptor.
 */
package com.bradator.lib.net2;

import com.bradator.lib.model.ReqToken;
import com.bradator.lib.model.ResToken;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface TokenService {

  @POST("oauth/app/v1.0/Token")
  Observable<ResToken> postToken(@Body ReqToken reqToken);

  @PUT("oauth/app/v1.0/RefreshToken")
  Observable<ResToken> refreshToken(@Body ReqToken reqToken);
}
