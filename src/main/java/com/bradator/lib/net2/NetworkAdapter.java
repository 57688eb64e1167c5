/*
 * Holds the app's shared Retrofit stack: one OkHttpClient, the three service interfaces built from
 * it, and a fixed thread pool handed to callers. Every request passes through an interceptor that
 * attaches a bearer token, loading it lazily from AppSettings and caching it in the token field.
 * getToken, setToken and setForceReauth also read or reset that field. setContextHolder must be
 * called before any request made while no token is cached, and before setToken or storeToken,
 * because token loading and storage go through its Context. The refresh token is kept only in
 * AppSettings, through getStoredToken and storeToken.
 */
package com.bradator.lib.net2;

import android.content.Context;
import android.os.Build;

import com.bradator.global.util.AppSettings;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.lib.callback.ContextProvider;
import com.bradator.lib.common.ApiConfig;
import com.bradator.lib.common.ExceptionStatusCode;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkAdapter {
  private final static String TAG = "NetworkAdapter";
  private static NetworkAdapter instance;
  private ContextProvider contextHolder;

  private Retrofit retrofit;
  private Executor executor;
  private TokenService tokenService;
  private ApiService apiService;
  private NumberSearchService numberSearchService;
  /**
   * Cached access token shared by the interceptor and the token accessors. Null means it is
   * reloaded from AppSettings on next use.
   */
  private String token;

  public final int threadCount = 4;
  /**
   * Used as OkHttp's call timeout, which bounds the whole call to 8 seconds, including connecting,
   * redirects and reading the body.
   */
  public final int timeoutMillis = 8000;

  private boolean forceReauth = false;

  public static NetworkAdapter getInstance() {
    if(instance == null) instance = new NetworkAdapter();
    return instance;
  }

  public NetworkAdapter() {
    // The product URL is refreshed first because initRetrofit reads ApiConfig.PRODUCT_URL as the
    // base URL, which then stays fixed for this instance.
    ApiConfig.updateProductUrl();
    initRetrofit();
  }

  private void initRetrofit() {
    try {
      OkHttpClient client;
      // Apart from the socket factory, both branches build identical clients, so any change to the
      // interceptor must be made in both.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        // Pre-Lollipop devices get the custom TLS socket factory
        client = new OkHttpClient.Builder()
                .sslSocketFactory(new TLSSocketFactory())
                .callTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                  @Override
                  public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();
                    // header() replaces any Authorization header already on the request rather
                    // than adding a second one.
                    if (token != null) {
                      builder.header("Authorization", "Bearer " + token);
                    } else {
                      // With no cached token, the stored one is read and cached so later requests
                      // skip this lookup. If none is stored, the request still goes out without
                      // the header, and the missing token is reported along with the URL.
                      token = AppSettings.isProviderMode().getGoogleToken(contextHolder.getContext());
                      LogUtil.info(TAG, "newRequest token " + (token != null));
                      if (token != null) {
                        builder.header("Authorization", "Bearer " + token);
                      } else {
                        StatUtil.getInstance().sendExceptionEvent(contextHolder.getContext(), "Token Null - NoAuthorizationHeader URL : " + builder.build().url());
                      }
                    }
                    Request request = builder.build();
                    LogUtil.info(TAG, "newRequest " + request.url());
                    Response response = chain.proceed(request);
                    // OkHttp and Retrofit count 203 and 205 as success, so they are turned into
                    // exceptions here. Throwing makes the call fail, and the subscriber's onError
                    // receives the exception instead of a response.
                    if (response.code() == 203) {
                      throw new ExceptionStatusCode.Http203ErrorException("HTTP_NOT_AUTHORITATIVE");
                    }
                    if (response.code() == 205) {
                      throw new ExceptionStatusCode.Http205ErrorException("HTTP_RESET");
                    }
                    return response;
                  }
                })
                .build();
      } else {
        client = new OkHttpClient.Builder()
                .callTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                  @Override
                  public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();
                    if (token != null) {
                      builder.header("Authorization", "Bearer " + token);
                    } else {
                      token = AppSettings.isProviderMode().getGoogleToken(contextHolder.getContext());
                      LogUtil.info(TAG, "newRequest token " + (token != null));
                      if (token != null) {
                        builder.header("Authorization", "Bearer " + token);
                      } else {
                        StatUtil.getInstance().sendExceptionEvent(contextHolder.getContext(), "Token Null - NoAuthorizationHeader URL : " + builder.build().url());
                      }
                    }
                    Request request = builder.build();
                    LogUtil.info(TAG, "newRequest " + request.url());
                    Response response = chain.proceed(request);
                    if (response.code() == 203) {
                      throw new ExceptionStatusCode.Http203ErrorException("HTTP_NOT_AUTHORITATIVE");
                    }
                    if (response.code() == 205) {
                      throw new ExceptionStatusCode.Http205ErrorException("HTTP_RESET");
                    }
                    return response;
                  }
                })
                .build();
      }

        retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.PRODUCT_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    } catch (KeyManagementException e) {
      // The only checked exceptions in the try come from constructing TLSSocketFactory. They are
      // logged, and retrofit is left unassigned.
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    // The null check keeps a single pool even if initRetrofit runs again.
    if(executor == null) executor = Executors.newFixedThreadPool(threadCount);

    tokenService = createService(TokenService.class);
    apiService = createService(ApiService.class);
    numberSearchService = createService(NumberSearchService.class);
  }

  public void setContextHolder(ContextProvider contextHolder) {
    this.contextHolder = contextHolder;
  }

  private <T> T createService(Class<T> serviceClass) {
    return retrofit.create(serviceClass);
  }

  public Executor getExecutor() {
    return executor;
  }

  public Context getContext() {
    return contextHolder.getContext();
  }

  public TokenService getTokenService() {
    return tokenService;
  }

  public ApiService getApiService() {
    return apiService;
  }

  public NumberSearchService getNumberSearchService() {
    return numberSearchService;
  }

  /**
   * Returns null without a context holder. Otherwise, when nothing is cached, it loads the token
   * from AppSettings the same way the interceptor does.
   */
  public String getToken() {
    if (contextHolder == null) {
      return null;
    }

    if (token == null) {
      token = AppSettings.isProviderMode().getGoogleToken(contextHolder.getContext());
    }

    return token;
  }

  /**
   * Writes to AppSettings before updating the cache, so the interceptor and later loads see the
   * same value. Needs a context holder.
   */
  public void setToken(String newToken) {
    AppSettings.isProviderMode().setGoogleToken(contextHolder.getContext(), newToken);
    this.token = newToken;
  }

  public String getStoredToken() {
    if (contextHolder == null) {
      return null;
    } else {
      return AppSettings.isProviderMode().getGoogleRefreshToken(contextHolder.getContext());
    }
  }

  public void storeToken(String refreshToken) {
    AppSettings.isProviderMode().setGoogleRefreshToken(contextHolder.getContext(), refreshToken);
  }

  public boolean isForceReauth() {
    return forceReauth;
  }

  /**
   * Also clears the token in memory and in AppSettings, so the next request's interceptor reloads
   * it from settings.
   */
  public void setForceReauth(boolean forceReauth) {
    this.forceReauth = forceReauth;

    setToken(null);
  }
}
