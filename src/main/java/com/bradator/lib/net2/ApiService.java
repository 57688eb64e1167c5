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

import io.reactivex.z;

import java.util.List;

import retrofit2.b.o;
import retrofit2.b.p;
import retrofit2.b.s;
import retrofit2.b.t;

/**
 * Spam, ShareInfo, Safe, Block and PushToken each reuse one path under several methods, and only
 * the annotation tells them apart. Keep each annotation paired with its body type. The four put
 * methods all take ReqShSpSaBlDel; each post takes its own request type. Paths are relative,
 * resolved against the one base URL set in NetworkAdapter.
 */
public interface ApiService {

  /**
   * Query keys must match the server's names exactly. Renaming a Java parameter is harmless;
   * changing the string key is not.
   */
  @retrofit2.b.f(a = "api/app/v1.0/EventInfo")
  z<ResEventInfo> getEventInfo (@t(a = "eventKey") String eventKey, @t(a = "eventValue") String eventValue, @t(a = "userCountryNumber") int userCountryNumber, @t(a = "versionCode") int versionCode);

  /**
   * Same device fields as NumberSearchService.searchNumber. Change both together if the server
   * contract moves.
   */
  @retrofit2.b.f(a = "api/app/v1.0/AppStart")
  z<ResAppStart> getAppStart (@t(a = "language") String language, @t(a = "model") String model, @t(a = "networkMcc") int networkMcc, @t(a = "networkMnc") int networkMnc, @t(a = "osVersion") String osVersion, @t(a = "simMcc") int simMcc, @t(a = "simMnc") int simMnc, @t(a = "userCountryNumber") int userCountryNumber, @t(a = "versionCode") int versionCode);

  /**
   * Returns raw JsonObject. Callers parse the fields themselves, so server field changes do not
   * fail at conversion.
   */
  @retrofit2.b.f(a = "api/app/v1.0/Terms")
  z<JsonObject> getTerms (@t(a = "language") String language, @t(a = "packageName") String packageName, @t(a = "termsType") String termsType);

  /**
   * Shares its path with putPushToken. Only the annotation differs.
   */
  @o(a = "api/app/v1.0/PushToken")
  z<JsonObject> postPushToken(@retrofit2.b.a_2 ReqPushToken reqPushToken);

  @p(a = "api/app/v1.0/PushToken")
  z<JsonObject> putPushToken(@retrofit2.b.a_2 ReqPushToken reqPushToken);

  /**
   * The {apiName} segment comes from the apiName parameter, so one declaration serves several
   * route families. A wrong name reaches a different path, not a compile error.
   */
  @retrofit2.b.f(a = "api/{apiName}/v1.0/SpamGroup")
  z<JsonObject> getSpamGroup(@s(a = "apiName") String apiName, @t(a = "phoneNumber") String phoneNumber, @t(a = "userCountryNumber") int userCountryNumber);

  /**
   * Same shape as getSpamGroup, with the same {apiName} rule.
   */
  @retrofit2.b.f(a = "api/{apiName}/v1.0/ShareInfoGroup")
  z<JsonObject> getShareInfoGroup(@s(a = "apiName") String apiName, @t(a = "phoneNumber") String phoneNumber, @t(a = "userCountryNumber") int userCountryNumber);

  @retrofit2.b.f(a = "api/app/v1.0/Banner")
  z<JsonObject> getBanner (@t(a = "bannerLocation") String bannerLocation, @t(a = "userCountryNumber") int userCountryNumber, @t(a = "versionCode") int versionCode);

  /**
   * The contents string goes out as a query parameter, not in a body.
   */
  @retrofit2.b.f(a = "api/app/v1.0/Banned")
  z<JsonObject> getBanned (@t(a = "contents") String contents);

  // post : spam
  @o(a = "api/{apiName}/v1.0/Spam")
  z<JsonObject> postSpam(@s(a = "apiName") String apiName, @retrofit2.b.a_2 ReqSpamAdd reqSpamAdd);

  // put : spam
  @p(a = "api/{apiName}/v1.0/Spam")
  z<JsonObject> putSpam(@s(a = "apiName") String apiName, @retrofit2.b.a_2 ReqShSpSaBlDel reqShareSpamSafeBlockDel);

  // get : spam Page
  @retrofit2.b.f(a = "api/{apiName}/v1.0/Spam")
  z<JsonObject> getSpamPage(@s(a = "apiName") String apiName, @t(a = "page") int page, @t(a = "size") int size);

  // put : share
  @p(a = "api/{apiName}/v1.0/ShareInfo")
  z<JsonObject> putShareInfo(@s(a = "apiName") String apiName, @retrofit2.b.a_2 ReqShSpSaBlDel reqShareSpamSafeBlockDel);

  // post : share
  @o(a = "api/{apiName}/v1.0/ShareInfo")
  z<JsonObject> postShareInfo(@s(a = "apiName") String apiName, @retrofit2.b.a_2 ReqShareAdd reqShareAdd);

  // get : share Page
  @retrofit2.b.f(a = "api/{apiName}/v1.0/ShareInfo")
  z<JsonObject> getShareInfoPage(@s(a = "apiName") String apiName, @t(a = "page") int page, @t(a = "size") int size);

  // put : safe
  @p(a = "api/{apiName}/v1.0/Safe")
  z<JsonObject> putSafe(@s(a = "apiName") String apiName, @retrofit2.b.a_2 ReqShSpSaBlDel reqShareSpamSafeBlockDel);

  // post : safe
  @o(a = "api/{apiName}/v1.0/Safe")
  z<JsonObject> postSafe(@s(a = "apiName") String apiName, @retrofit2.b.a_2 ReqSafeAdd reqSafeAdd);

  // get : Safe Page
  @retrofit2.b.f(a = "api/{apiName}/v1.0/Safe")
  z<JsonObject> getSafePage(@s(a = "apiName") String apiName, @t(a = "page") int page, @t(a = "size") int size);

  // put : block
  @p(a = "api/{apiName}/v1.0/Block")
  z<JsonObject> putBlock(@s(a = "apiName") String apiName, @retrofit2.b.a_2 ReqShSpSaBlDel reqShareSpamSafeBlockDel);

  // post : block
  @o(a = "api/{apiName}/v1.0/Block")
  z<JsonObject> postBlock(@s(a = "apiName") String apiName, @retrofit2.b.a_2 ReqBlockAdd reqBlockAdd);

  // get : block Page
  @retrofit2.b.f(a = "api/{apiName}/v1.0/Block")
  z<JsonObject> getBlockPage(@s(a = "apiName") String apiName, @t(a = "page") int page, @t(a = "size") int size);

  // delete : apiName
  @retrofit2.b.b(a = "api/{apiName}/v1.0/Delete")
  z<JsonObject> deleteApi(@s(a = "apiName") String apiName);

  // post : spamBlockShareInfo
  @o(a = "api/{apiName}/v1.0/SpamBlockShareInfo")
  z<JsonObject> postSpamBlockShareInfo(@s(a = "apiName") String apiName, @retrofit2.b.a_2 ReqSpamShareBlock reqSpamShareBlock);


  // get : qna page
  @retrofit2.b.f(a = "api/app/v1.0/Qna")
  z<JsonObject> getQnaPage(@t(a = "page") int page, @t(a = "size") int size);

  // post : qna
  @o(a = "api/app/v1.0/Qna")
  z<JsonObject> postQna(@retrofit2.b.a_2 ReqQna reqQna);


  // put : updateDatetime
  @p(a = "api/{apiName}/v1.0/UpdateDatetime")
  z<JsonObject> putUpdateDatetime(@s(a = "apiName") String apiName, @retrofit2.b.a_2 ReqCommonInfo reqCommonInfo);


  // post : collection
  @o(a = "api/{apiName}/v1.0/General")
  z<JsonObject> postCollection(@s(a = "apiName") String apiName, @retrofit2.b.a_2 ReqCollection reqCollection);



  // Theme API.

  // get : theme list
  @retrofit2.b.f(a = "api/theme/v1.0/ThemeInfo")
  z<ResponseThemeList<List<Theme>>> getThemeList(@t(a = "lang") String language, @t(a = "page") int pageNumber, @t(a = "size") int pageSize);

  // get : theme info
  @retrofit2.b.f(a = "api/theme/v1.0/ThemeInfo/{id}")
  z<JsonObject> getThemeInfo(@s(a = "id") String id, @t(a = "lang") String language, @t(a = "phoneDpi") String dpi);

  // get : theme download
  @retrofit2.b.f(a = "api/theme/v1.0/ThemeDownload/{id}")
  z<JsonObject> getThemeDownload(@s(a = "id") String id, @t(a = "phoneDpi") String dpi, @t(a = "themeInfoId") String themeInfoId);




}
