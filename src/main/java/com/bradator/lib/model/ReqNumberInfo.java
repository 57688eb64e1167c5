/*
 * Builds the query body for a number lookup. The constructor fills in the number, locale, device
 * and app fields. It then reads the network and SIM operator codes from TelephonyManager and
 * splits each into MCC and MNC with mccMnc.
 */
package com.bradator.lib.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.StringUtil;

/**
 * Query of a number search: the number and the device it is searched from.
 */
public class ReqNumberInfo {
    public String phoneNumber;
    public String language;
    public String model;
    public int networkMcc;
    public int networkMnc;
    public String osVersion;
    public int simMcc;
    public int simMnc;
    public int userCountryNumber;
    public boolean addressBookFlag;
    public int versionCode;

    public ReqNumberInfo(Context context, String phoneNumber) {
        this.phoneNumber = phoneNumber;
        language = CountryUtil.getInstance().getLanguage(context);
        model = CommonUtil.getDeviceModel(context);
        osVersion = CommonUtil.getOsVersion(context);
        versionCode = CommonUtil.getCurrentVersionCode(context);
        userCountryNumber = AppSettings.getInstance().getCountryNumber(context);
        // True when a contact name is found on the device for the number, as judged by
        // StringUtil.isEmpty on the name looked up.
        addressBookFlag = !StringUtil.isEmpty(StringUtil.getContactName(context, phoneNumber));
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a TelephonyManager, the four operator fields keep their int default of 0, the
        // same value mccMnc returns on bad input.
        if (tm != null) {
            int[] network = mccMnc(tm.getNetworkOperator());
            int[] sim = mccMnc(tm.getSimOperator());
            networkMcc = network[0];
            networkMnc = network[1];
            simMcc = sim[0];
            simMnc = sim[1];
        }
    }

    // An operator code is the 3-digit MCC followed by the MNC, e.g. "45005".
    private static int[] mccMnc(String operator) {
        // Any failure, such as a null, empty or too-short code or non-digits, yields {0, 0}. For
        // "45005", the parts "450" and "05" parse to 450 and 5, so a leading zero in the MNC is
        // not kept.
        try {
            return new int[]{Integer.parseInt(operator.substring(0, 3)), Integer.parseInt(operator.substring(3))};
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }
}
