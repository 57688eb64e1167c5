/*
 * Snapshot of device, app and locale values, gathered in the constructor from the app's utility
 * classes, so a request body is complete as soon as it is built.
 */
package com.bradator.lib.model;

import android.content.Context;

import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.CountryUtil;

/**
 * The device and app the user runs, sent with UpdateDatetime and with each collection.
 */
public class ReqCommonInfo {
    public String model;
    public String osVersion;
    public int versionCode;
    public String language;
    public int userCountryNumber;

    /**
     * Reads every value once, at construction; a later change, such as a new language or country
     * setting, does not reach an instance that already exists.
     */
    public ReqCommonInfo(Context context) {
        model = CommonUtil.getDeviceModel(context);
        osVersion = CommonUtil.getOsVersion(context);
        versionCode = CommonUtil.getCurrentVersionCode(context);
        language = CountryUtil.getInstance().getLanguage(context);
        userCountryNumber = AppSettings.getInstance().getCountryNumber(context);
    }

    @Override
    public String toString() {
        // Prints every field, for logs.
        return "ReqCommonInfo{model='" + model + "', osVersion='" + osVersion + "', versionCode=" + versionCode
                + ", language='" + language + "', userCountryNumber=" + userCountryNumber + "}";
    }
}
