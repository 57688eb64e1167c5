/*
 * Fetches number details from the number-info API, either one number or the whole list, and
 * converts each NumberInfo into a RowNumberInfo stamped with the current time. The conversion is a
 * TimedFunction handed to executeObservable. The request therefore subscribes on the background
 * executor inherited from BackgroundManager, and the callback receives the converted result on the
 * main thread.
 */
package com.bradator.lib.api;

import com.bradator.global.domain.NumberInfo;
import com.bradator.global.domain.RowNumberInfo;
import com.bradator.global.util.GsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.net2.NumberInfoApi;
import com.bradator.lib.net2.NumberInfoRepository;
import com.bradator.lib.net2.TimedFunction;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

public class NumberInfoManager extends BackgroundManager {
    private final String tag = "NumberInfoApiManager";
    private NumberInfoApi service;

    public NumberInfoManager() {
        // The API is taken from the repository once, when the manager is built.
        this.service = NumberInfoRepository.getInstance().getApi();
    }

    public void getNumberInfoList(ResultCallback callback) {
        Maybe<List<NumberInfo>> observable = service.fetchNumberInfoList();
        TimedFunction timedFunction = new TimedFunction<List<NumberInfo>, List<RowNumberInfo>>(4098) {
            @Override
            protected List<RowNumberInfo> transform(List<NumberInfo> numberInfoList) throws Exception {
                LogUtil.info(tag, "getNumberInfoList o " + numberInfoList);
                List<RowNumberInfo> rowNumberInfos = new ArrayList<>();

                // A null or empty response yields an empty list, never null.
                if (numberInfoList != null && numberInfoList.size() > 0) {
                    for (NumberInfo info : numberInfoList) {
                        // The update time is set on the source item before conversion, so it is
                        // part of what GsonUtil converts.
                        info.setUpdateDate(System.currentTimeMillis());
                        RowNumberInfo rowNumberInfo = (RowNumberInfo) GsonUtil.convertObject(info, RowNumberInfo.class);
                        // initNumberInfoType is called on the converted row, not on the source
                        // item.
                        rowNumberInfo.initNumberInfoType();
                        rowNumberInfos.add(rowNumberInfo);
                    }
                }
                return rowNumberInfos;
            }
        };

        executeObservable(timedFunction, observable, callback);
    }

    public void getNumberInfo(final String phoneNumber, ResultCallback callback) {
        Maybe<NumberInfo> observable = service.fetchNumberInfo(phoneNumber);
        TimedFunction timedFunction = new TimedFunction<NumberInfo, RowNumberInfo>(4097) {
            @Override
            protected RowNumberInfo transform(NumberInfo numberInfo) throws Exception {
                LogUtil.info(tag, "getNumberInfo o " + numberInfo);
                RowNumberInfo rowNumberInfo = null;
                // A null response gives a null row instead of an error.
                if (numberInfo != null) {
                    numberInfo.setUpdateDate(System.currentTimeMillis());
                    rowNumberInfo = (RowNumberInfo) GsonUtil.convertObject(numberInfo, RowNumberInfo.class);
                    rowNumberInfo.initNumberInfoType();
                }
                return rowNumberInfo;
            }

        };
        executeObservable(timedFunction, observable, callback);
    }
}
