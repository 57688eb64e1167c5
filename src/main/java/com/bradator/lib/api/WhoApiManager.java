/*
 * Wraps the app's remote calls for safe, blocked, spam and shared phone numbers, themes, Q&A,
 * banners, account, push token and event data around one ApiService taken from NetworkAdapter.
 * Each public method builds a request Observable, usually wraps it in withTokenRetry, and hands it
 * to execute (or executeWithMapper) from ApiBaseManager with a TimedFunction whose transform
 * reshapes the response before the ResultCallback sees it. Several transforms also have side
 * effects: forwarding downloaded lists to PhoneHistoryService, writing spam status into DbHelper,
 * or broadcasting number-info changes through ActionUtil. The page field is shared state: the
 * load*Page methods set it, paged list loads increment it, and the list loaders read it when they
 * build their request, so the page must be set before a list load starts.
 */
package com.bradator.lib.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.common.ThemeManager;
import com.bradator.global.domain.Theme;
import com.bradator.global.domain.UserAppConfigList;
import com.bradator.global.net.ResponseThemeList;
import com.bradator.global.service.PhoneHistoryService;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.FileSizeFormatter;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.model.ReqBlockAdd;
import com.bradator.lib.model.ReqCollection;
import com.bradator.lib.model.ReqCommonInfo;
import com.bradator.lib.model.ReqPhoneInfo;
import com.bradator.lib.model.ReqPushToken;
import com.bradator.lib.model.ReqQna;
import com.bradator.lib.model.ReqSafeAdd;
import com.bradator.lib.model.ReqShSpSaBlDel;
import com.bradator.lib.model.ReqShareAdd;
import com.bradator.lib.model.ReqSpamAdd;
import com.bradator.lib.model.ReqSpamShareBlock;
import com.bradator.lib.model.ResAppStart;
import com.bradator.lib.model.ResBanner;
import com.bradator.lib.model.ResEventInfo;
import com.bradator.lib.model.ResQna;
import com.bradator.lib.net2.ApiService;
import com.bradator.lib.net2.NetworkAdapter;
import com.bradator.lib.net2.TimedFunction;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API 모음 클래스
 */

public class WhoApiManager extends ApiBaseManager {

    /**
     * Tag for the debug lines written when the saved country cannot be parsed or when blockNumbers
     * gets an empty list.
     */
    private final String logTag = "WhoWhoApiManager";
    /**
     * Set once in the constructor; every method builds its request Observable from this service.
     */
    private ApiService api;
    /**
     * Page cursor shared by loadPhoneList, loadBlockedList, loadSpamList and loadShareList. It
     * starts at 0 for each new instance. Paged loads move it forward, so two list loads running on
     * the same instance read and change the same cursor.
     */
    private int page = 0; // paging

    /**
     * Takes the ApiService from the NetworkAdapter singleton. loadThemes also builds a separate
     * instance this way so it can send a config update from inside its transform.
     */
    public WhoApiManager() {
        api = NetworkAdapter.getInstance().getApiService();
    }

    // 서버에서 url을 받아오기 위한 메소드
    public void requestUrl(Context context, String configType, String language, String termsType,
                           final ResultCallback callback) {
        Observable<JsonObject> urlObservable = api.getTerms(configType, language, termsType);

        // The callback receives only the "url" field as a String, not the whole JSON object.
        // Unlike most methods here, this request is not wrapped in withTokenRetry.
        execute(context, new TimedFunction<JsonObject, String>(3) {
            @Override
            public String transform(JsonObject jsonObject) {
                return JsonUtil.getStringOrEmpty(jsonObject, "url");
            }
        }, urlObservable, callback);
    }

    // 설정 변경값을 서버에 보내기 위한 메소드
    public void sendUserAppConfig(Context context, final UserAppConfigList userAppConfigList, final ResultCallback callback) {
        // Wraps the single entry in a one-element list so single and batch updates go through the
        // same request builder.
        ArrayList<UserAppConfigList> userAppConfigLists = new ArrayList<>();
        userAppConfigLists.add(userAppConfigList);

        sendUserAppConfigList(context, userAppConfigLists, callback);
    }

    // 설정 변경값 리스트를 서버에 보내기 위한 메소드
    public void sendUserAppConfigList(Context context, ArrayList<UserAppConfigList> userAppConfigLists, final ResultCallback callback) {
        CommonUtil.getDeviceModel(context);
        CommonUtil.getOsVersion(context);
        CommonUtil.getCurrentVersionCode(context);

        // The request body carries the config entries together with a ReqCommonInfo built from the
        // context.
        ReqCollection reqCollection = new ReqCollection();
        reqCollection.keyValueList = userAppConfigLists;
        reqCollection.commonInfo = new ReqCommonInfo(context);

        Observable<JsonObject> postCollection = api.postCollection("collection", reqCollection);

        // Maps any non-null response object to true and a null one to false. The response contents
        // are not inspected.
        execute(context, new TimedFunction<JsonObject, Boolean>(4) {
            @Override
            public Boolean transform(JsonObject jsonObject) {
                if (jsonObject != null) {
                    return true;
                } else {
                    return false;
                }
            }
        }, withTokenRetry(postCollection), callback);
    }

    // 지정한 페이지부터 전화번호 리스트를 불러오기 위한 메소드
    public void loadPhoneListPage(Context context, int page, final ResultCallback callback) {
        // Stores the requested page in the shared cursor, then loads it with pageSearch false, so
        // exactly one page of 50 entries is fetched and no follow-up pages are requested.
        this.page = page;

        loadPhoneList(context, false, callback);
    }

    // 서버로부터 전화번호 리스트를 받아오기 위한 메소드
    public void loadPhoneList(Context context, boolean pageSearch, final ResultCallback callback) {
        // With pageSearch the whole list is swept in pages of 500; otherwise a single page of 50
        // is requested.
        int requestPageSize = pageSearch ? 500 : 50;

        // The current value of the shared page field is read here, while the request is built,
        // which is why the paging step below increments it before it recurses.
        Observable<JsonObject> safePageObservable = api.getSafePage("phone", page, requestPageSize);

        execute(context, new TimedFunction<JsonObject, JsonObject>(18) {
            @Override
            public JsonObject transform(JsonObject jsonObject) {
                try {
                    // Re-parses the Gson JsonObject through its string form into an org.json
                    // JSONObject so the org.json accessors and the JsonUtil helpers below can be
                    // used. If "list" is missing or is not an array, getJSONArray throws
                    // JSONException, which the catch below handles.
                    JSONObject jsonResponse = JsonUtil.parseObject(jsonObject.toString());
                    JSONArray jsonArray = jsonResponse.getJSONArray("list");

                    // Every fetched page, in both modes, is passed to PhoneHistoryService as a
                    // JSON string with the white-sync message and the SYNC_TYPE_BLOCK_ALL type.
                    if (jsonArray != null) {
                        ((WhoWhoAPP) context.getApplicationContext()).sendMessageToService(PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_SYNC_WHITE, PhoneHistoryService.SYNC_TYPE_BLOCK_ALL, jsonArray.toString());
                    }

                    // In single-page mode the response goes back as is, and further pages are not
                    // followed.
                    if (!pageSearch) {
                        return jsonObject;
                    }

                    int currentPage = JsonUtil.getIntOrMin(jsonResponse, "currentPage");
                    int totalPages = JsonUtil.getIntOrMin(jsonResponse, "totalPages");

                    // currentPage is zero-based. For example, with currentPage 0 and totalPages 3,
                    // 1 < 3 holds, so page becomes 1 and another load starts; at currentPage 2, 3
                    // < 3 fails and the sweep stops. Each follow-up request is given the same
                    // callback.
                    if (currentPage + 1 < totalPages) {
                        // Must come before the recursive call, because the next request reads the
                        // page field when it is built.
                        page++;

                        loadPhoneList(context, pageSearch, callback);
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed. The raw response is still returned, and no
                    // further pages are requested.
                    e.printStackTrace();
                }

                return jsonObject;
            }
        }, withTokenRetry(safePageObservable), callback);
    }

    // 전화 번호 안심번호 추가를 위한 메소드 (ReqSafeAdd 내용 참조)
    public void addSafeNumber(Context context, String phoneNumber, final ResultCallback callback) {

        final ReqSafeAdd reqSafeAdd = new ReqSafeAdd();

        // The saved country is parsed without a try block here, unlike the block and spam
        // builders. A non-numeric value makes NumberFormatException leave this method before any
        // request is built.
        reqSafeAdd.userCountryNumber = Integer.parseInt(AppSettings.getInstance().getCountry(context));
        reqSafeAdd.phoneNumber = phoneNumber;

        Observable<JsonObject> postSafe = api.postSafe("phone", reqSafeAdd);

        // The response is passed through unchanged.
        execute(context, new TimedFunction<JsonObject, JsonObject>(19) {
            @Override
            public JsonObject transform(JsonObject jsonObject) {
                return jsonObject;
            }
        }, withTokenRetry(postSafe), callback);
    }

    // 전화번호 리스트 및 전체 삭제를 위한 메소드
    public void deletePhoneList(Context context, ArrayList<ReqPhoneInfo> reqPhoneInfoList, boolean allDeleteFlag, ResultCallback callback) {
        ReqShSpSaBlDel reqSafeDelete = new ReqShSpSaBlDel();

        // The caller chooses whether the server deletes every safe number or only the listed ones.
        reqSafeDelete.allDeleteFlag = allDeleteFlag;
        reqSafeDelete.reqPhoneList = reqPhoneInfoList;

        sendDeleteRequest(context, reqSafeDelete, callback);
    }

    // 전화번호가 1개일때 호출하는 메소드
    public void removePhoneList(Context context, String phoneNumber, ResultCallback callback) {
        // findCountryNumber returns -1 when it cannot derive a country from the number; the user's
        // saved country number is then used instead.
        int countryNumber = StringUtil.findCountryNumber(context, phoneNumber);
        if (countryNumber == -1) {
            countryNumber = AppSettings.getInstance().getCountryNumber(context);
        }

        ArrayList<ReqPhoneInfo> reqPhoneInfoList = new ArrayList<>();

        ReqPhoneInfo reqPhoneInfo = new ReqPhoneInfo();

        reqPhoneInfo.phoneNumber = phoneNumber;
        reqPhoneInfo.countryNumber = countryNumber;

        reqPhoneInfoList.add(reqPhoneInfo);

        // The ArrayList argument selects the list overload below, which always sends allDeleteFlag
        // false.
        removePhoneList(context, reqPhoneInfoList, callback);
    }

    // The name the recent and call screens use for removePhoneList.
    public void removeSafeNumber(Context context, String phoneNumber, ResultCallback callback) {
        // Delegates directly to the single-number removePhoneList.
        removePhoneList(context, phoneNumber, callback);
    }

    // 전달받은 전화번호 리스트를 삭제하기 위한 메소드
    public void removePhoneList(Context context, ArrayList<ReqPhoneInfo> reqPhoneInfoList, ResultCallback callback) {
        ReqShSpSaBlDel reqSafeDelete = new ReqShSpSaBlDel();

        reqSafeDelete.reqPhoneList = reqPhoneInfoList;
        // Only the listed numbers are removed, never the whole list.
        reqSafeDelete.allDeleteFlag = false;

        sendDeleteRequest(context, reqSafeDelete, callback);
    }

    // 서버에 전화번호를 삭제 요청을 보내기 위한 메소드
    public void sendDeleteRequest(Context context, ReqShSpSaBlDel reqSafeDelete, final ResultCallback callback) {
        // The deletion is sent as a PUT carrying the ReqShSpSaBlDel body.
        Observable<JsonObject> putSafe = api.putSafe("phone", reqSafeDelete);

        final ArrayList<String> phoneNumberList = new ArrayList<>();
        // reqPhoneList is dereferenced here, so it must be non-null, even for a delete-all
        // request.
        for (ReqPhoneInfo reqPhoneInfo : reqSafeDelete.reqPhoneList) {
            phoneNumberList.add(reqPhoneInfo.phoneNumber);
        }

        // The response is passed through unchanged; no local state is touched for safe-number
        // deletes.
        execute(context, new TimedFunction<JsonObject, JsonObject>(20) {
            @Override
            public JsonObject transform(JsonObject jsonObject) {
                return jsonObject;
            }
        }, withTokenRetry(putSafe), callback);
    }

    // 테마 리스트를 로드하기 위한 메소드
    public void loadThemes(final Context context, String os, int startIdx, int endIdx, final ResultCallback callback) {
        // The current downloaded theme's config value is read before the request so the transform
        // can find that theme in the server list.
        final String whoWhoDownTheme = AppSettings.getInstance().getWhowhoDownTheme(context);

        Observable<ResponseThemeList<List<Theme>>> themesObservable = api.getThemeList(os, startIdx, endIdx);

        // executeWithMapper takes two functions: the first filters and reorders the server list,
        // the second turns the resulting list into an Observable that emits one Theme at a time.
        executeWithMapper(context, new TimedFunction<ResponseThemeList<List<Theme>>, List<Theme>>(5) {
                    // 서버에서 받은 데이터를 변환할 메소드
                    @Override
                    public List<Theme> transform(ResponseThemeList<List<Theme>> listResponseTheme) {
                        // The server list is edited in place, and the same list object is returned
                        // at the end.
                        List<Theme> responseThemeList = listResponseTheme.getList();

                        Iterator<Theme> responseThemeIterator = responseThemeList.iterator();
                        while (responseThemeIterator.hasNext()) {
                            Theme responseTheme = responseThemeIterator.next();

                            // 설정값이 없거나, 기본 테마가 아니면서 시작 날짜가 유효하지 않을 경우 삭제
                            boolean deleteFlag;
                            // A theme with an empty config value is always dropped. Otherwise it
                            // is dropped only when it is not a default theme and isDateValid
                            // rejects its display start datetime; default themes skip the date
                            // check.
                            if (StringUtil.isEmpty(responseTheme.getConfigValue())) {
                                deleteFlag = true;
                            } else {
                                deleteFlag = !responseTheme.getDefaultFlag() && !StringUtil.isDateValid(responseTheme.getDisplayStartDatetime());
                            }

                            if (deleteFlag) {
                                // Removing through the iterator is what allows entries to be
                                // deleted while the loop is still walking the list.
                                responseThemeIterator.remove();
                            }
                        }

                        // 현재 테마를 찾아 제일 앞으로 이동하거나, 기간 테마가 종료되었으면 기본 테마로 되돌림
                        int removeAheadIdx = 0;
                        // removeAheadIdx counts the themes before the first one whose config value
                        // matches the current theme. If none matches, the loop ends without
                        // changing the order.
                        for (Theme responseTheme : responseThemeList) {
                            if (!responseTheme.getConfigValue().equals(whoWhoDownTheme)) {
                                removeAheadIdx++;
                                continue;
                            }

                            // The reset branch is taken when the matching theme is not a default
                            // theme and isDateValid accepts its display end datetime; otherwise
                            // the theme is moved to the front.
                            boolean defaultFlagEnd = responseTheme.getDefaultFlag() || !StringUtil.isDateValid(responseTheme.getDisplayEndDatetime());
                            if (!defaultFlagEnd) { // event delete
                                // Sends the theme config change through a fresh manager with a
                                // null callback, so its result is not reported anywhere.
                                UserAppConfigList configList = new UserAppConfigList("MEN", "THM", "BAS",
                                        "", "", "THM", "BAS");

                                WhoApiManager whoApiManager = new WhoApiManager();
                                whoApiManager.sendUserAppConfig(context, configList, null);

                                final String whoHomeTheme = "BAS";

                                // The downloaded theme is stored under the app's files directory,
                                // named by its config value. A delete failure is only printed and
                                // does not stop the reset.
                                String deleteTheme = context.getFilesDir().getAbsolutePath() + "/"
                                        + whoWhoDownTheme;
                                try {
                                    FileSizeFormatter.deleteFile(deleteTheme);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Posting to the main Looper makes changeTheme run on the main
                                // thread, whichever thread runs this transform.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ThemeManager.getInstance().changeTheme(context, whoHomeTheme,
                                                null, false, null);
                                    }
                                });
                            } else { // move ahead
                                // Moves the current theme to the front. For example, with [A, B,
                                // C] and C current, removeAheadIdx is 2, so C is removed and
                                // reinserted at index 0, giving [C, A, B].
                                responseThemeList.remove(removeAheadIdx);
                                responseThemeList.add(0, responseTheme);
                            }
                            // Leaving the loop right after the list has been changed is needed,
                            // because continuing a for-each over a modified ArrayList would throw
                            // ConcurrentModificationException. It also means only the first match
                            // is handled.
                            break ;
                        }

                        // In the reset branch the matching theme stays where it was; only the
                        // reordered case puts it first.
                        return responseThemeList;
                    }
                },
                new TimedFunction<List<Theme>, Observable<Theme>>(5) {
                    @Override
                    protected Observable<Theme> transform(List<Theme> responseThemeList) {
                        Observable<Theme> responseThemeObservable;
                        // A null list becomes an empty Observable, so no Theme is emitted instead
                        // of an exception being raised.
                        if (responseThemeList == null) {
                            responseThemeObservable = Observable.empty();
                        } else {
                            responseThemeObservable = Observable.fromIterable(responseThemeList);
                        }

                        return responseThemeObservable;
                    }
                }, withTokenRetry(themesObservable), callback);
    }

    // 서버에서 테마를 받아올때 필요한 정보를 받기 위한 메소드
    public void requestItem(Context context, String configType, String language, String termsType, final ResultCallback callback) {
        Observable<JsonObject> requestObservable = api.getThemeInfo(configType, language, termsType);

        // The theme info response is passed through unchanged.
        execute(context, new TimedFunction<JsonObject, JsonObject>(6) {
            @Override
            public JsonObject transform(JsonObject jsonObject) {
                return jsonObject;
            }
        }, withTokenRetry(requestObservable), callback);
    }

    // 테마 다운로드 url을 받기 위한 메소드
    public void requestDownloadUrl(Context context, String configType, String language, String termsType, final ResultCallback callback) {
        Observable<JsonObject> requestObservable = api.getThemeDownload(configType, language, termsType);

        // Only the "downloadUrl" field reaches the callback, as a String.
        execute(context, new TimedFunction<JsonObject, String>(7) {
            @Override
            public String transform(JsonObject jsonObject) {
                return JsonUtil.getStringOrEmpty(jsonObject, "downloadUrl");
            }
        }, withTokenRetry(requestObservable), callback);
    }

    // qna 리스트를 불러오기 위한 메소드
    public void loadQnaList(Context context, int page, int count, final ResultCallback callback) {
        // Uses the page and count arguments directly, not the shared page field.
        Observable<JsonObject> qnaObservable = api.getQnaPage(page, count);

        execute(context, new TimedFunction<JsonObject, List<ResQna>>(24) {
            @Override
            public List<ResQna> transform(JsonObject jsonObject) {

                List<ResQna> resQnaList = new ArrayList<>();

                // Expects a "list" array in the response and maps each element to a ResQna with
                // Gson, keeping the server's order.
                for (JsonElement jsonElement : jsonObject.getAsJsonArray("list")) {
                    ResQna resQna = new Gson().fromJson(jsonElement, ResQna.class);

                    resQnaList.add(resQna);
                }

                return resQnaList;
            }
        }, withTokenRetry(qnaObservable), callback);
    }

    // qna 정보를 서버에 보내기 위한 메소드
    public void sendQna(Context context, ReqQna reqQna, final ResultCallback callback) {
        Observable<JsonObject> postQna = api.postQna(reqQna);

        // The same null-to-false, otherwise-true mapping as sendUserAppConfigList.
        execute(context, new TimedFunction<JsonObject, Boolean>(25) {
            @Override
            public Boolean transform(JsonObject jsonObject) {
                if (jsonObject != null) {
                    return true;
                } else {
                    return false;
                }
            }
        }, withTokenRetry(postQna), callback);
    }

    // The name the share delete popup uses for sendQna.
    public void addQna(Context context, ReqQna reqQna, final ResultCallback callback) {
        // Delegates directly to sendQna with the same arguments.
        sendQna(context, reqQna, callback);
    }

    // 지정한 페이지부터 차단리스트를 불러오기 위한 메소드
    public void loadBlockedPage(Context context, int page, final ResultCallback callback) {
        // Sets the shared cursor and loads a single block-list page of 50, with no follow-up
        // pages.
        this.page = page;

        loadBlockedList(context, false, callback);
    }

    // 서버로부터 차단리스트를 받아오기 위한 메소드
    public void loadBlockedList(Context context, boolean pageSearch, final ResultCallback callback) {
        // Same size rule as loadPhoneList: 500 per page for a full sweep, 50 for one page.
        int requestPageSize = pageSearch ? 500 : 50;

        Observable<JsonObject> blockPageObservable = api.getBlockPage("phone", page, requestPageSize);

        execute(context, new TimedFunction<JsonObject, JsonObject>(21) {
            @Override
            public JsonObject transform(JsonObject jsonObject) {
                try {
                    JSONObject jsonResponse = JsonUtil.parseObject(jsonObject.toString());
                    JSONArray jsonArray = jsonResponse.getJSONArray("list");

                    // sync data not send -> sync check
                    if (jsonArray != null && !AppSettings.getInstance().isBlockSync(context)) {
                        ((WhoWhoAPP)context.getApplicationContext()).sendMessageToService(PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_SYNC_BLOCK, PhoneHistoryService.SYNC_TYPE_BLOCK_CHUNK, jsonArray.toString());
                    }

                    if (!pageSearch) {
                        return jsonObject;
                    }

                    int currentPage = JsonUtil.getIntOrMin(jsonResponse, "currentPage");
                    int totalPages = JsonUtil.getIntOrMin(jsonResponse, "totalPages");

                    // Same paging rule as loadPhoneList: the cursor is incremented and the next
                    // page requested while currentPage + 1 < totalPages.
                    if (currentPage + 1 < totalPages) {
                        page++;

                        loadBlockedList(context, pageSearch, callback);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return jsonObject;
            }
        }, withTokenRetry(blockPageObservable), callback);
    }

    // 차단해야할 전화번호 하나를 넘겨받음
    public void blockNumber(Context context, String phoneNumber, final ResultCallback callback) {
        ReqBlockAdd reqBlockAdd = new ReqBlockAdd();

        // A non-numeric saved country is logged, and the request is still sent with
        // userCountryNumber left at the value ReqBlockAdd starts with.
        try {
            reqBlockAdd.userCountryNumber = Integer.parseInt(AppSettings.getInstance().getCountry(context));
        } catch (Exception e) {
            LogUtil.debug(logTag, "reqBlock Error e : " + e);
        }

        // Adds the single number to the list held by the new request object.
        reqBlockAdd.phoneNumberList.add(phoneNumber);

        sendBlock(context, reqBlockAdd, callback);
    }

    // The name the call screen uses for blockNumber.
    public void reportBlockNumber(Context context, String phoneNumber, final ResultCallback callback) {
        // Delegates directly to blockNumber.
        blockNumber(context, phoneNumber, callback);
    }

    // 차단해야할 전화번호 리스트를 넘겨받음
    public void blockNumbers(Context context, ArrayList<String> phoneNumberList, final ResultCallback callback) {

        // A null or empty list returns early: no request is sent and the callback is never
        // invoked.
        if (phoneNumberList == null || phoneNumberList.size() == 0) {
            LogUtil.debug(logTag, "phoneNuberList empty");
            return ;
        }

        ReqBlockAdd reqBlockAdd = new ReqBlockAdd();

        try {
            reqBlockAdd.userCountryNumber = Integer.parseInt(AppSettings.getInstance().getCountry(context));
        } catch (Exception e) {
            LogUtil.debug(logTag, "reqBlock Error e : " + e);
        }

        // The caller's list object itself becomes the request body's number list.
        reqBlockAdd.phoneNumberList = phoneNumberList;

        sendBlock(context, reqBlockAdd, callback);
    }

    // 전화번호를 차단리스트에 추가하기 위한 api 메소드
    public void sendBlock(Context context, final ReqBlockAdd reqBlockAdd, final ResultCallback callback) {
        Observable<JsonObject> postBlock = api.postBlock("phone", reqBlockAdd);

        // The block response is passed through unchanged; no local database update is made here.
        execute(context, new TimedFunction<JsonObject, JsonObject>(22) {
            @Override
            public JsonObject transform(JsonObject jsonObject) {
                return jsonObject;
            }
        }, withTokenRetry(postBlock), callback);
    }

    // 차단 전화번호 리스트 및 전체 삭제를 위한 메소드
    public void deleteBlockedPhoneList(Context context, ArrayList<ReqPhoneInfo> reqPhoneInfoList, boolean allDeleteFlag, ResultCallback callback) {
        ReqShSpSaBlDel reqBlockDelete = new ReqShSpSaBlDel();

        // The caller chooses between deleting the whole block list and deleting only the listed
        // numbers.
        reqBlockDelete.allDeleteFlag = allDeleteFlag;
        reqBlockDelete.reqPhoneList = reqPhoneInfoList;

        sendDeleteBlocked(context, reqBlockDelete, callback);
    }

    // 차단 전화번호가 하나 일때 호출하는 메소드
    public void removeBlockedNumber(Context context, String phoneNumber, ResultCallback callback) {
        // Same country lookup as removePhoneList: -1 from findCountryNumber falls back to the
        // saved country number.
        int countryNumber = StringUtil.findCountryNumber(context, phoneNumber);
        if (countryNumber == -1) {
            countryNumber = AppSettings.getInstance().getCountryNumber(context);
        }

        ArrayList<ReqPhoneInfo> reqPhoneInfoList = new ArrayList<>();

        ReqPhoneInfo reqPhoneInfo = new ReqPhoneInfo();

        reqPhoneInfo.phoneNumber = phoneNumber;
        reqPhoneInfo.countryNumber = countryNumber;

        reqPhoneInfoList.add(reqPhoneInfo);

        removeBlockedPhoneList(context, reqPhoneInfoList, callback);
    }

    // 전달받은 차단 전화번호 리스트를 삭제하기 위한 메소드
    public void removeBlockedPhoneList(Context context, ArrayList<ReqPhoneInfo> reqPhoneInfoList, ResultCallback callback) {
        ReqShSpSaBlDel reqSafeDelete = new ReqShSpSaBlDel();

        reqSafeDelete.reqPhoneList = reqPhoneInfoList;
        // Only the listed blocked numbers are removed.
        reqSafeDelete.allDeleteFlag = false;

        sendDeleteBlocked(context, reqSafeDelete, callback);
    }

    // 서버에 차단 전화번호를 삭제 요청을 보내기 위한 메소드
    public void sendDeleteBlocked(Context context, ReqShSpSaBlDel reqSafeDelete, final ResultCallback callback) {
        // Block deletions use a PUT with the ReqShSpSaBlDel body.
        Observable<JsonObject> putBlock = api.putBlock("phone", reqSafeDelete);

        final ArrayList<String> phoneNumberList = new ArrayList<>();
        // reqPhoneList must be non-null, since it is walked here before the request is made.
        for (ReqPhoneInfo reqPhoneInfo : reqSafeDelete.reqPhoneList) {
            phoneNumberList.add(reqPhoneInfo.phoneNumber);
        }

        // The response is passed through unchanged.
        execute(context, new TimedFunction<JsonObject, JsonObject>(23) {
            @Override
            public JsonObject transform(JsonObject jsonObject) {
                return jsonObject;
            }
        }, withTokenRetry(putBlock), callback);
    }

    // spamPage를 결정하는 메소드
    public void loadSpamPage(Context context, int page, final ResultCallback callback) {
        // Sets the shared cursor before loading. The spam list is always fetched as a single page.
        this.page = page;

        loadSpamList(context, callback);
    }

    // spam block 리스트를 서버에서 받아오기 위한 메소드
    public void loadSpamList(final Context context, final ResultCallback callback) {
        // Page size is fixed at 50, and no follow-up pages are requested.
        Observable<JsonObject> spamPageObservable = api.getSpamPage("phone", page, 50);

        execute(context, new TimedFunction<JsonObject, JsonObject>(8) {
            @Override
            public JsonObject transform(JsonObject jsonObject) {
                try {
                    JSONObject jsonResponse = JsonUtil.parseObject(jsonObject.toString());
                    // The array is read through JsonUtil.getArray, and the catch below handles any
                    // exception, so a failure here still returns the raw response.
                    JSONArray jsonArray = JsonUtil.getArray(jsonResponse, "list");

                    // sync data not send -> sync check
                    if (jsonArray != null && !AppSettings.getInstance().isBlockSync(context)) {
                        ((WhoWhoAPP)context.getApplicationContext()).sendMessageToService(PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_SYNC_BLOCK, PhoneHistoryService.SYNC_TYPE_BLOCK_CHUNK, jsonArray.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return jsonObject;
            }
        }, withTokenRetry(spamPageObservable), callback);
    }

    // 전화번호의 스팸 정보를 서버에서 받아오기 위한 메소드
    public void reportSpamNumber(Context context, String phoneNumber, final ResultCallback callback) {
        // If reading the saved country number throws, -1 is kept, and the lookup is still sent
        // with that value.
        int countryCode = -1;
        try {
            countryCode = AppSettings.getInstance().getCountryNumber(context);
        } catch (Exception e) {
            LogUtil.debug(logTag, "reqSpam Error e : " + e);
        }

        // Despite the method name, this is a lookup of the spam group for one number and country;
        // the response is passed through unchanged.
        Observable<JsonObject> spamObservable = api.getSpamGroup("phone", phoneNumber, countryCode);

        execute(context, new TimedFunction<JsonObject, JsonObject>(9) {
            @Override
            public JsonObject transform(JsonObject jsonObject) {
                return jsonObject;
            }
        }, withTokenRetry(spamObservable), callback);
    }

    // 전화번호와 스팸 유형으로 스팸 등록 요청을 만드는 메소드
    public void addSpamReport(final Context context, String phoneNumber, String spamReason, final ResultCallback callback) {
        final ReqSpamAdd spamReq = new ReqSpamAdd();

        try {
            // A non-numeric saved country is logged, and the request still goes out with
            // userCountryNumber left at its initial value.
            spamReq.userCountryNumber = Integer.parseInt(AppSettings.getInstance().getCountry(context));
        } catch (Exception e) {
            LogUtil.debug(logTag, "reqSpam Error e : " + e);
        }

        spamReq.phoneNumber = phoneNumber;
        // The spam reason string is sent as the request's spamType.
        spamReq.spamType = spamReason;

        sendSpamAdd(context, spamReq, callback);
    }

    // 전화번호 스팸 등록을 위한 메소드
    public void sendSpamAdd(Context context, final ReqSpamAdd spamAdd, final ResultCallback callback) {
        Observable<JsonObject> postSpam = api.postSpam("phone", spamAdd);

        // The database write and the broadcast happen inside the transform, so they follow a
        // successful response.
        execute(context, new TimedFunction<JsonObject, JsonObject>(16) {
            @Override
            public JsonObject transform(JsonObject jsonObject) {
                DbHelper dbHelper = DbHelper.getInstance(context);

                // Marks the number with status "S", using the country number from the request
                // rather than one derived from the number.
                dbHelper.updateSpamNumber(context, spamAdd.phoneNumber, "S", spamAdd.userCountryNumber);

                // Tells the rest of the app that this number's info changed, passing code 4.
                ActionUtil.sendNumberInfoChange(context, spamAdd.phoneNumber, 4);

                return jsonObject;
            }
        }, withTokenRetry(postSpam), callback);
    }

    // spam, share, block シリーズ同時に呼出し
    public void sendSpamShareBlock(final Context context, final ReqSpamAdd spamAdd, final ReqShareAdd shareAdd, final ReqBlockAdd blockAdd, ResultCallback callback) {
        // 1. request param create
        ReqSpamShareBlock reqSpamShareBlock = new ReqSpamShareBlock();

        // Any of the three parts is sent in one request, but spamAdd must be non-null because its
        // phone number is read below.
        reqSpamShareBlock.spam = spamAdd;
        reqSpamShareBlock.shareInfo = shareAdd;
        reqSpamShareBlock.block = blockAdd;

        // 2. call post method
        Observable<JsonObject> postSpamShare = api.postSpamBlockShareInfo("phone", reqSpamShareBlock);

        // 3. block check -> update db
        if (blockAdd != null) {
            // When a block part is present, the local row is set to "N" right away, before the
            // response arrives, and is then set to "S" in the transform once the request succeeds.
            // The country here comes from findCountryNumber and may be -1.
            DbHelper dbHelper = DbHelper.getInstance(context);
            int countryCode = StringUtil.findCountryNumber(context, spamAdd.phoneNumber);

            dbHelper.updateSpamNumber(context, spamAdd.phoneNumber, "N", countryCode);
        }

        // 4. result process
        execute(context, new TimedFunction<JsonObject, JsonObject>(53) {
            @Override
            public JsonObject transform(JsonObject jsonObject) {
                // On success the same "S" update and code-4 broadcast as sendSpamAdd are applied,
                // using the country number from spamAdd.
                DbHelper dbHelper = DbHelper.getInstance(context);

                dbHelper.updateSpamNumber(context, spamAdd.phoneNumber, "S", spamAdd.userCountryNumber);

                ActionUtil.sendNumberInfoChange(context, spamAdd.phoneNumber, 4);

                return jsonObject;
            }
        }, withTokenRetry(postSpamShare), callback);
    }

    // 스팸 전화번호 리스트 및 전체 삭제를 위한 메소드
    public void deleteSpamPhoneList(Context context, ArrayList<ReqPhoneInfo> reqPhoneInfoList, boolean allDeleteFlag, ResultCallback callback) {
        ReqShSpSaBlDel reqSpamDelete = new ReqShSpSaBlDel();

        // The caller chooses between deleting every spam entry and deleting only the listed
        // numbers.
        reqSpamDelete.allDeleteFlag = allDeleteFlag;
        reqSpamDelete.reqPhoneList = reqPhoneInfoList;

        sendDeleteSpam(context, reqSpamDelete, callback);
    }

    // 스팸 전화번호가 하나 일때 호출하는 메소드
    public void removeSpamNumber(Context context, String phoneNumber, ResultCallback callback) {
        // Same country fallback as the other single-number removals.
        int countryNumber = StringUtil.findCountryNumber(context, phoneNumber);
        if (countryNumber == -1) {
            countryNumber = AppSettings.getInstance().getCountryNumber(context);
        }

        ArrayList<ReqPhoneInfo> reqPhoneInfoList = new ArrayList<>();

        ReqPhoneInfo reqPhoneInfo = new ReqPhoneInfo();

        reqPhoneInfo.phoneNumber = phoneNumber;
        reqPhoneInfo.countryNumber = countryNumber;

        reqPhoneInfoList.add(reqPhoneInfo);

        removeSpamPhoneList(context, reqPhoneInfoList, callback);
    }

    // 전달받은 스팸 전화번호 리스트를 삭제하기 위한 메소드
    public void removeSpamPhoneList(Context context, ArrayList<ReqPhoneInfo> reqPhoneInfoList, ResultCallback callback) {
        ReqShSpSaBlDel reqSpamDelete = new ReqShSpSaBlDel();

        reqSpamDelete.reqPhoneList = reqPhoneInfoList;
        // Only the listed spam numbers are removed.
        reqSpamDelete.allDeleteFlag = false;

        sendDeleteSpam(context, reqSpamDelete, callback);
    }

    // 서버에 스팸 전화번호를 삭제 요청을 보내기 위한 메소드
    public void sendDeleteSpam(Context context, ReqShSpSaBlDel reqSpamDelete, final ResultCallback callback) {
        Observable<JsonObject> putSpam = api.putSpam("phone", reqSpamDelete);

        // The numbers are copied out before the request so the transform can update the database
        // and broadcast after the response; reqPhoneList must be non-null.
        final ArrayList<String> phoneNumberList = new ArrayList<>();
        for (ReqPhoneInfo reqPhoneInfo : reqSpamDelete.reqPhoneList) {
            phoneNumberList.add(reqPhoneInfo.phoneNumber);
        }

        execute(context, new TimedFunction<JsonObject, JsonObject>(17) {
            @Override
            public JsonObject transform(JsonObject jsonObject) {
                DbHelper dbHelper = DbHelper.getInstance(context);

                // Every listed number is set to status "S" in one batch, and code 4 is broadcast
                // for the whole list.
                dbHelper.updateSpamNumbers(context, phoneNumberList, "S");

                ActionUtil.sendNumberInfoChangeList(context, phoneNumberList, 4);

                return jsonObject;
            }
        }, withTokenRetry(putSpam), callback);
    }

    // id로 정보를 불러오기 위한 메소드
    public void loadInfoById(Context context, String id, final ResultCallback callback) {
        // Fetches the record for the given id; the response is passed through unchanged.
        Observable<JsonObject> getSafeInfoById = api.getBanned(id);

        execute(context, new TimedFunction<JsonObject, JsonObject>(32) {
            @Override
            public JsonObject transform(JsonObject jsonObject) {
                return jsonObject;
            }
        }, withTokenRetry(getSafeInfoById), callback);
    }

    // 페이지 타입별 배너 정보를 불러오기 위한 메소드
    public void loadBanner(Context context, String pageType, int startIdx, int endIdx, final ResultCallback callback) {
        Observable<JsonObject> getBanner = api.getBanner(pageType, startIdx, endIdx);

        // Gson maps the whole response onto ResBanner. This is the only request also wrapped in
        // withRetry, with argument 2, around the token retry.
        execute(context, new TimedFunction<JsonObject, ResBanner>(33) {
            @Override
            public ResBanner transform(JsonObject jsonObject) {
                ResBanner resBanner = new Gson().fromJson(jsonObject, ResBanner.class);

                LogUtil.info("WhoWhoApiManager_dev", "resBanner : " + resBanner.toString());
                // This logging line runs only for a non-empty bannerInfoList.
                if (resBanner.bannerInfoList != null && !resBanner.bannerInfoList.isEmpty()) {
                    LogUtil.info("WhoWhoApiManager_dev", "bannerInfoList.get(0)" + resBanner.bannerInfoList.get(0).toString());
                }

                return resBanner;
            }
        }, withRetry(withTokenRetry(getBanner), 2), callback);
    }

    // Common Info를 서버에 보내기 위한 메소드
    public void sendCommonInfo(Context context, ReqCommonInfo reqCommonInfo, final ResultCallback callback) {
        // Sends the common info as a PUT under "account".
        Observable<JsonObject> putUpdateTime = api.putUpdateDatetime("account", reqCommonInfo);

        // True for any non-null response object, false for null.
        execute(context, new TimedFunction<JsonObject, Boolean>(34) {
            @Override
            public Boolean transform(JsonObject jsonObject) {
                if (jsonObject != null) {
                    return true;
                } else {
                    return false;
                }
            }
        }, withTokenRetry(putUpdateTime), callback);
    }

    // account 삭제 API 콜 메소드
    public void requestAccountCheck(Context context, final ResultCallback callback) {
        // Despite its name, this method issues the delete call for "account".
        Observable<JsonObject> deleteApi = api.deleteApi("account");

        // The callback gets true for any non-null response object and false for null.
        execute(context, new TimedFunction<JsonObject, Boolean>(35) {
            @Override
            public Boolean transform(JsonObject jsonObject) {
                if (jsonObject != null) {
                    return true;
                } else {
                    return false;
                }
            }
        }, withTokenRetry(deleteApi), callback);
    }

    // 공유 전화번호 추가를 위한 메소드 (자세한 내용은 ReqShareAdd 참조)
    public void sendShareAdd(final Context context, final ReqShareAdd reqShareAdd, final ResultCallback callback) {
        Observable<JsonObject> postShare = api.postShareInfo("phone", reqShareAdd);

        // After the share is added, a code-4 change for the shared number is broadcast; no
        // database row is changed.
        execute(context, new TimedFunction<JsonObject, JsonObject>(37) {
            @Override
            public JsonObject transform(JsonObject jsonObject) {
                ActionUtil.sendNumberInfoChange(context, reqShareAdd.phoneNumber, 4);

                return jsonObject;
            }
        }, withTokenRetry(postShare), callback);
    }

    // 공유 전화번호 제거를 위한 메소드
    public void sendShareDelete(final Context context, final ReqShSpSaBlDel reqShareDel, final ResultCallback callback) {

        Observable<JsonObject> putShare = api.putShareInfo("phone", reqShareDel);

        // The numbers are collected before the request so the transform can broadcast them
        // together; reqPhoneList must be non-null.
        final ArrayList<String> phoneNumberList = new ArrayList<>();
        for (ReqPhoneInfo reqPhoneInfo : reqShareDel.reqPhoneList) {
            phoneNumberList.add(reqPhoneInfo.phoneNumber);
        }

        execute(context, new TimedFunction<JsonObject, JsonObject>(38) {
            @Override
            public JsonObject transform(JsonObject jsonObject) {
                ActionUtil.sendNumberInfoChangeList(context, phoneNumberList, 4);

                return jsonObject;
            }
        }, withTokenRetry(putShare), callback);
    }

    // Sharing Reason Load
    public void loadShareList(Context context, final ResultCallback callback) {
        // Reads the shared page field with a fixed size of 50. This file has no page setter for
        // the share list, so the cursor is whatever the other loaders left behind.
        Observable<JsonObject> shareListObservable = api.getShareInfoPage("phone", page, 50);

        execute(context, new TimedFunction<JsonObject, JsonObject>(36) {
            @Override
            public JsonObject transform(JsonObject jsonObject) {
                return jsonObject;
            }
        }, withTokenRetry(shareListObservable), callback);
    }

    // Sharing Reason Detail Load
    public void logShareDetail(Context context, String phoneNumber, int countryCode, final ResultCallback callback) {
        Observable<JsonObject> shareDetailObservable = api.getShareInfoGroup("phone", phoneNumber, countryCode);

        // Only logs and passes the share detail response through.
        execute(context, new TimedFunction<JsonObject, JsonObject>(39) {
            @Override
            public JsonObject transform(JsonObject jsonObject) {
                LogUtil.debug("WhoWhoApiManager", "reqShareDetail!!!");

                return jsonObject;
            }
        }, withTokenRetry(shareDetailObservable), callback);
    }

    // 서버로부터 안드로이드 어플리케이션 관련 인증 및 정보를 받아오기 위한 api 메소드
    public void requestAppStart(Context context, String deviceId, String appVersion, int adFlag, int gdprFlag,
                                String screenWidth, int screenHeight, int installFlag, int deeplinkFlag,
                                int optionFlag, final ResultCallback callback) {
        // Every argument is forwarded to getAppStart in the order received.
        Observable<ResAppStart> getAppStart = api.getAppStart(deviceId, appVersion, adFlag, gdprFlag, screenWidth,
                screenHeight, installFlag, deeplinkFlag, optionFlag);

        execute(context, new TimedFunction<ResAppStart, ResAppStart>(50) {
            @Override
            public ResAppStart transform(ResAppStart resAppStart) {
                LogUtil.info("WhoWhoApiManager_dev", resAppStart.toString());

                return resAppStart;
            }
        }, withTokenRetry(getAppStart), callback);
    }

    // 푸시 토큰을 서버로 보내기 위한 api 메소드
    public void registerPushToken(Context context, ReqPushToken reqPushToken, final ResultCallback callback) {
        // Always sends with tokenFlag false, so registration goes through the POST endpoint.
        sendPushToken(context, reqPushToken, callback, false);
    }

    // tokenFlag가 true이면 put, 아니면 post로 푸시 토큰을 보냄
    public void sendPushToken(Context context, ReqPushToken reqPushToken, final ResultCallback callback, boolean tokenFlag) {
        Observable<JsonObject> postPushToken ;
        // tokenFlag true uses the PUT endpoint and false the POST endpoint; both share the same
        // transform.
        if (tokenFlag) {
            postPushToken = api.putPushToken(reqPushToken);
        } else {
            postPushToken = api.postPushToken(reqPushToken);
        }

        execute(context, new TimedFunction<JsonObject, Boolean>(51) {
            @Override
            public Boolean transform(JsonObject jsonObject) {
                // Always reports true whenever transform is reached; the response body is not
                // inspected.
                return true;
            }
        }, withTokenRetry(postPushToken), callback);
    }

    // 이벤트 정보를 서버에서 받아와 return해주는 메소드
    public void loadEventInfo(Context context, String responseType, String requestType,
                              int languageCode, int countryCode, final ResultCallback callback) {
        Observable<ResEventInfo> getEventInfo = api.getEventInfo(responseType, requestType, languageCode, countryCode);

        execute(context, new TimedFunction<ResEventInfo, ResEventInfo>(52) {
            @Override
            public ResEventInfo transform(ResEventInfo resEventInfo) {
                // Copies the request's response and request types onto the result, so the callback
                // can tell which event request it answers.
                resEventInfo.eventKey = responseType;
                resEventInfo.eventValue = requestType;

                LogUtil.info("WhoWhoApiManager_dev", resEventInfo.toString());

                return resEventInfo;
            }
        }, withTokenRetry(getEventInfo), callback);
    }
}
