/*
 * Body shared by sign-in and token refresh. The constructor fills in the three device fields, and
 * the caller sets either the account fields or refreshToken, depending on the call.
 */
package com.bradator.lib.model;

import android.content.Context;

import com.bradator.global.util.CommonUtil;

/**
 * Body of the Token call (sign-in with the SNS account and its token) and of the RefreshToken call
 * (refreshToken). The device fields tell the server which device holds the session.
 */
public class ReqToken {
    public String account;
    public String accountToken;
    public String accountType;
    public String email;
    public int countryNumber;
    public boolean forceUpdate;
    public String refreshToken;
    public String deviceId;
    public String model;
    public String osVersion;

    /**
     * deviceId comes from CommonUtil.getDeviceId2 and is read once per instance, alongside model
     * and OS version.
     */
    public ReqToken(Context context) {
        deviceId = CommonUtil.getDeviceId2(context);
        model = CommonUtil.getDeviceModel(context);
        osVersion = CommonUtil.getOsVersion(context);
    }

    @Override
    public String toString() {
        // Leaves out accountToken, refreshToken and deviceId, so logging the object does not print
        // them.
        return "ReqToken{account='" + account + "', accountType='" + accountType + "', email='" + email
                + "', countryNumber=" + countryNumber + ", forceUpdate=" + forceUpdate + ", model='" + model + "'}";
    }
}
