/*
 * Declares the server's REST endpoints for Retrofit, which builds the implementation from these
 * annotations. NetworkAdapter creates it against ApiConfig.PRODUCT_URL with a Gson converter and
 * the RxJava2 call adapter. Each method returns a cold Observable: no request is sent until it is
 * subscribed, and a non-2xx status arrives through onError as an HttpException. Most responses are
 * left as raw JsonObject for callers to read. Only event info, app start and the theme list are
 * bound to model classes.
 */
package com.bradator.lib.net2;

import com.google.gson.JsonObject;
import com.bradator.global.domain.Theme;
import com.bradator.global.net.ResponseThemeList;
import com.bradator.lib.model.ReqBlockAdd;
import com.bradator.lib.model.ReqCollection;
import com.bradator.lib.model.ReqCommonInfo;
import com.bradator.lib.model.ReqPushToken;
import com.bradator.lib.model.ReqQna;
import com.bradator.lib.model.ReqSafeAdd;
import com.bradator.lib.model.ReqShSpSaBlDel;
import com.bradator.lib.model.ReqShareAdd;
import com.bradator.lib.model.ReqSpamAdd;
import com.bradator.lib.model.ReqSpamShareBlock;
import com.bradator.lib.model.ResAppStart;
import com.bradator.lib.model.ResEventInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths have no leading slash, so Retrofit resolves them relative to the base URL. Endpoints with
 * {apiName} share one route shape across several API groups, with the caller's string replacing
 * that segment. Spam, ShareInfo, Safe and Block each follow the same trio: a POST with a
 * resource-specific body, a PUT taking the shared ReqShSpSaBlDel body, and a paged GET with page
 * and size queries. Theme endpoints sit under the fixed theme group and take the item id as a path
 * segment.
 */
public interface ApiService {

  /**
   * int query parameters are always sent, while Retrofit leaves a null String query value out of
   * the URL.
   */
  @GET("api/app/v1.0/EventInfo")
  Observable<ResEventInfo> getEventInfo (@Query("eventKey") String eventKey, @Query("eventValue") String eventValue, @Query("userCountryNumber") int userCountryNumber, @Query("versionCode") int versionCode);

  /**
   * Sends device and network identity as query parameters: language, model, OS version, and the
   * MCC/MNC pairs from both the network and the SIM, plus country number and app version code.
   */
  @GET("api/app/v1.0/AppStart")
  Observable<ResAppStart> getAppStart (@Query("language") String language, @Query("model") String model, @Query("networkMcc") int networkMcc, @Query("networkMnc") int networkMnc, @Query("osVersion") String osVersion, @Query("simMcc") int simMcc, @Query("simMnc") int simMnc, @Query("userCountryNumber") int userCountryNumber, @Query("versionCode") int versionCode);

  @GET("api/app/v1.0/Terms")
  Observable<JsonObject> getTerms (@Query("language") String language, @Query("packageName") String packageName, @Query("termsType") String termsType);

  /**
   * Same path and body as putPushToken; only the HTTP method differs, so the caller picks which
   * one to send.
   */
  @POST("api/app/v1.0/PushToken")
  Observable<JsonObject> postPushToken(@Body ReqPushToken reqPushToken);

  @PUT("api/app/v1.0/PushToken")
  Observable<JsonObject> putPushToken(@Body ReqPushToken reqPushToken);

  /**
   * Same query shape as getShareInfoGroup; only the resource name in the path differs.
   */
  @GET("api/{apiName}/v1.0/SpamGroup")
  Observable<JsonObject> getSpamGroup(@Path("apiName") String apiName, @Query("phoneNumber") String phoneNumber, @Query("userCountryNumber") int userCountryNumber);

  @GET("api/{apiName}/v1.0/ShareInfoGroup")
  Observable<JsonObject> getShareInfoGroup(@Path("apiName") String apiName, @Query("phoneNumber") String phoneNumber, @Query("userCountryNumber") int userCountryNumber);

  @GET("api/app/v1.0/Banner")
  Observable<JsonObject> getBanner (@Query("bannerLocation") String bannerLocation, @Query("userCountryNumber") int userCountryNumber, @Query("versionCode") int versionCode);

  @GET("api/app/v1.0/Banned")
  Observable<JsonObject> getBanned (@Query("contents") String contents);

  // post : spam
  @POST("api/{apiName}/v1.0/Spam")
  Observable<JsonObject> postSpam(@Path("apiName") String apiName, @Body ReqSpamAdd reqSpamAdd);

  // put : spam
  @PUT("api/{apiName}/v1.0/Spam")
  Observable<JsonObject> putSpam(@Path("apiName") String apiName, @Body ReqShSpSaBlDel reqShareSpamSafeBlockDel);

  // get : spam Page
  @GET("api/{apiName}/v1.0/Spam")
  Observable<JsonObject> getSpamPage(@Path("apiName") String apiName, @Query("page") int page, @Query("size") int size);

  // put : share
  @PUT("api/{apiName}/v1.0/ShareInfo")
  Observable<JsonObject> putShareInfo(@Path("apiName") String apiName, @Body ReqShSpSaBlDel reqShareSpamSafeBlockDel);

  // post : share
  @POST("api/{apiName}/v1.0/ShareInfo")
  Observable<JsonObject> postShareInfo(@Path("apiName") String apiName, @Body ReqShareAdd reqShareAdd);

  // get : share Page
  @GET("api/{apiName}/v1.0/ShareInfo")
  Observable<JsonObject> getShareInfoPage(@Path("apiName") String apiName, @Query("page") int page, @Query("size") int size);

  // put : safe
  @PUT("api/{apiName}/v1.0/Safe")
  Observable<JsonObject> putSafe(@Path("apiName") String apiName, @Body ReqShSpSaBlDel reqShareSpamSafeBlockDel);

  // post : safe
  @POST("api/{apiName}/v1.0/Safe")
  Observable<JsonObject> postSafe(@Path("apiName") String apiName, @Body ReqSafeAdd reqSafeAdd);

  // get : Safe Page
  @GET("api/{apiName}/v1.0/Safe")
  Observable<JsonObject> getSafePage(@Path("apiName") String apiName, @Query("page") int page, @Query("size") int size);

  // put : block
  @PUT("api/{apiName}/v1.0/Block")
  Observable<JsonObject> putBlock(@Path("apiName") String apiName, @Body ReqShSpSaBlDel reqShareSpamSafeBlockDel);

  // post : block
  @POST("api/{apiName}/v1.0/Block")
  Observable<JsonObject> postBlock(@Path("apiName") String apiName, @Body ReqBlockAdd reqBlockAdd);

  // get : block Page
  @GET("api/{apiName}/v1.0/Block")
  Observable<JsonObject> getBlockPage(@Path("apiName") String apiName, @Query("page") int page, @Query("size") int size);

  // delete : apiName
  @DELETE("api/{apiName}/v1.0/Delete")
  Observable<JsonObject> deleteApi(@Path("apiName") String apiName);

  // post : spamBlockShareInfo
  @POST("api/{apiName}/v1.0/SpamBlockShareInfo")
  Observable<JsonObject> postSpamBlockShareInfo(@Path("apiName") String apiName, @Body ReqSpamShareBlock reqSpamShareBlock);


  // get : qna page
  @GET("api/app/v1.0/Qna")
  Observable<JsonObject> getQnaPage(@Query("page") int page, @Query("size") int size);

  // post : qna
  @POST("api/app/v1.0/Qna")
  Observable<JsonObject> postQna(@Body ReqQna reqQna);


  // put : updateDatetime
  @PUT("api/{apiName}/v1.0/UpdateDatetime")
  Observable<JsonObject> putUpdateDatetime(@Path("apiName") String apiName, @Body ReqCommonInfo reqCommonInfo);


  // post : collection
  @POST("api/{apiName}/v1.0/General")
  Observable<JsonObject> postCollection(@Path("apiName") String apiName, @Body ReqCollection reqCollection);



  // Theme API.

  // get : theme list
  @GET("api/theme/v1.0/ThemeInfo")
  Observable<ResponseThemeList<List<Theme>>> getThemeList(@Query("lang") String language, @Query("page") int pageNumber, @Query("size") int pageSize);

  // get : theme info
  @GET("api/theme/v1.0/ThemeInfo/{id}")
  Observable<JsonObject> getThemeInfo(@Path("id") String id, @Query("lang") String language, @Query("phoneDpi") String dpi);

  // get : theme download
  @GET("api/theme/v1.0/ThemeDownload/{id}")
  Observable<JsonObject> getThemeDownload(@Path("id") String id, @Query("phoneDpi") String dpi, @Query("themeInfoId") String themeInfoId);




}
