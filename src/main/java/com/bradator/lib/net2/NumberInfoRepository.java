/*
 * Serves number info from the local database through the NumberInfoApi contract. Each lookup is
 * wrapped in a Maybe that queries DbHelper only when subscribed. A found result is emitted as
 * success, nothing found as empty completion, and any thrown exception as an error. The instance
 * serves as its own api, and a context holder must be set before subscribing because the database
 * is opened from its Context.
 */
package com.bradator.lib.net2;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.bradator.global.domain.NumberInfo;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.GsonUtil;
import com.bradator.lib.callback.ContextProvider;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NumberInfoRepository  implements NumberInfoApi {
  private final static String TAG = "NetworkAdapter";
  private static NumberInfoRepository instance;

  /**
   * Fixed pool of four threads handed out to callers. The Maybes here do not use it and run on
   * whatever thread subscribes.
   */
  private Executor executor;
  private NumberInfoApi api;
  private ContextProvider contextHolder;

  public final int threadCount = 4;

  public static NumberInfoRepository getInstance() {
    if(instance == null) instance = new NumberInfoRepository();
    return instance;
  }

  public NumberInfoRepository() {
    init();
  }

  private void init() {
    if(executor == null) executor = Executors.newFixedThreadPool(threadCount);
    api = castToApi();
  }

  public void setContextHolder(ContextProvider contextHolder) {
    this.contextHolder = contextHolder;
  }

  public Executor getExecutor() {
    return executor;
  }

  public NumberInfoApi getApi() {
    return api;
  }

  @Override
  public Maybe<List<NumberInfo>> fetchNumberInfoList() {
    return Maybe.create(new MaybeOnSubscribe<List<NumberInfo>>() {
      @Override
      public void subscribe(MaybeEmitter<List<NumberInfo>> emitter) throws Exception {
        try {
          // A missing context holder makes this line throw inside the try, so the failure reaches
          // the subscriber as onError.
          DbHelper dbHelper = DbHelper.getInstance(contextHolder.getContext());
          JsonArray jsonArray = dbHelper.getNumberInfoArray(0, 100);
          Gson gson=new Gson();
          Type type =new TypeToken<List<NumberInfo>>(){}.getType();
          List<NumberInfo> numberInfoList = gson.fromJson(jsonArray, type);
          // A null parse result and an empty array both end as empty completion, so subscribers
          // never receive an empty list.
          if(numberInfoList != null && !numberInfoList.isEmpty()) {
            emitter.onSuccess(numberInfoList);
          } else {
            emitter.onComplete();
          }
        } catch(Exception e) {
          emitter.onError(e);
        }
      }
    });
  }

  @Override
  public Maybe<NumberInfo> fetchNumberInfo(final String phoneNumber) {
    return Maybe.create(new MaybeOnSubscribe<NumberInfo>() {
      @Override
      public void subscribe(MaybeEmitter<NumberInfo> emitter) throws Exception {
        try {
          final DbHelper dbHelper = DbHelper.getInstance(contextHolder.getContext());
          JsonObject jsonObject = dbHelper.getNumberInfo(phoneNumber);
          NumberInfo numberInfo = (NumberInfo)GsonUtil.fromJsonObject(jsonObject, NumberInfo.class);
          // A null conversion result is reported as empty completion, not as an error.
          if(numberInfo != null) {
            emitter.onSuccess(numberInfo);
          } else {
            emitter.onComplete();
          }
        } catch(Exception e) {
          emitter.onError(e);
        }
      }
    });
  }


  /**
   * Unchecked cast of this. The type comes from the assignment target, here NumberInfoApi, which
   * this class implements.
   */
  private <T> T castToApi() {
    return (T)this;
  }
}
