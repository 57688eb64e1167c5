/*
 * Looks up one phone number through the search service, saves the answer in the local database and
 * sets its block state from that database. It also reads cached entries back. fetchNumberInfo
 * wraps the request in token handling and a two-retry policy from ApiBaseManager. It then hands
 * the request to execute, which delivers the converted row to the callback on the main thread.
 * loadCachedNumberInfos returns a Maybe that the caller subscribes to itself.
 */
package com.bradator.lib.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.bradator.global.domain.NumberInfo;
import com.bradator.global.domain.RowNumberInfo;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.GsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.model.ReqNumberInfo;
import com.bradator.lib.model.ResNumberInfo;
import com.bradator.lib.net2.NumberSearchService;
import com.bradator.lib.net2.NetworkAdapter;
import com.bradator.lib.net2.TimedFunction;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.Observable;

import java.util.List;

public class NumberInfoRequestManager extends ApiBaseManager {

    private final String tag = "NumberInfoApiManager";
    private NumberSearchService service;

    public NumberInfoRequestManager() {
        this.service = NetworkAdapter.getInstance().getNumberSearchService();
    }

    public void fetchNumberInfo(final Context context, int type, final ReqNumberInfo request, ResultCallback callback) {
        // withRetry wraps the token layer, so each of up to two immediate retries passes through
        // the token refresh handler again; getTypeName turns the type into the server's type name,
        // and the same type is the number given to the TimedFunction.
        Observable single = withRetry(withTokenRetry(service.searchNumber(getTypeName(type), request.phoneNumber, request.language, request.model,
                request.networkMcc, request.networkMnc, request.osVersion, request.simMcc,
                request.simMnc, request.userCountryNumber, request.addressBookFlag, request.versionCode)), 2);
        TimedFunction timedFunction = new TimedFunction<ResNumberInfo, RowNumberInfo>(type) {
            @Override
            protected RowNumberInfo transform(ResNumberInfo response) throws Exception {
                LogUtil.info(tag, "getCallRecive o " + response);
                RowNumberInfo rowNumberInfo = null;
                // This runs before execute switches to the main thread, so the database calls
                // below stay off it.
                if (response != null) {
                    rowNumberInfo = (RowNumberInfo) GsonUtil.convertObject(response, RowNumberInfo.class);
                    // The row takes the requested phone number rather than relying on the response
                    // for it.
                    rowNumberInfo.setPhoneNumber(request.phoneNumber);
                    rowNumberInfo.setUpdateDate(System.currentTimeMillis());
                    // The row is saved before its block state and type are set.
                    DbHelper.getInstance(context).saveNumberInfo(rowNumberInfo);

                    int isBlock = DbHelper.getInstance(context).checkBlockState(request.phoneNumber, "N");

                    // A negative result marks the row W, a positive one N, and zero leaves it
                    // empty; for example a result of 1 gives N.
                    if (isBlock < 0) {
                        rowNumberInfo.setBlockState("W");
                    } else if (isBlock > 0) {
                        rowNumberInfo.setBlockState("N");
                    } else {
                        rowNumberInfo.setBlockState("");
                    }
                    rowNumberInfo.initNumberInfoType();
                }
                return rowNumberInfo;
            }
        };
        execute(context, timedFunction, single, callback);
    }

    public Maybe<List<NumberInfo>> loadCachedNumberInfos(final Context context) {
        // The database read runs on each subscription, not when this method is called.
        return Maybe.create(new MaybeOnSubscribe<List<NumberInfo>>() {
            @Override
            public void subscribe(MaybeEmitter<List<NumberInfo>> emitter) throws Exception {
                try {
                    JsonArray results = DbHelper.getInstance(context).getNumberInfoList(0, 100);

                    List<NumberInfo> data = new Gson().fromJson(results, new TypeToken<List<NumberInfo>>() {
                    }.getType());

                    // No cached rows complete the Maybe without a value, so subscribers get
                    // onComplete rather than an empty list.
                    if (data == null || data.isEmpty()) {
                        emitter.onComplete();
                    } else {
                        emitter.onSuccess(data);
                    }
                } catch (Exception e) {
                    // Database and JSON errors reach the subscriber through onError.
                    emitter.onError(e);
                }
            }
        });
    }

}
