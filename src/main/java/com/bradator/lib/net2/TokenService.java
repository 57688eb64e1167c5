package com.bradator.lib.net2;

import com.bradator.lib.model.ReqToken;
import com.bradator.lib.model.ResToken;

import io.reactivex.z;

import retrofit2.b.o;
import retrofit2.b.p;

/**
 * Token endpoints sit under oauth/ instead of api/, but use the same base URL and client as
 * ApiService.
 */
public interface TokenService {

  /**
   * Both methods send ReqToken and return ResToken. They differ only by path and annotation.
   */
  @o(a = "oauth/app/v1.0/Token")
  z<ResToken> postToken(@retrofit2.b.a_2 ReqToken reqToken);

  @p(a = "oauth/app/v1.0/RefreshToken")
  z<ResToken> refreshToken(@retrofit2.b.a_2 ReqToken reqToken);
}
