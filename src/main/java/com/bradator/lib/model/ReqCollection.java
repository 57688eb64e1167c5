/*
 * Request body pairing changed settings with a ReqCommonInfo; both fields start null until the
 * caller sets them.
 */
package com.bradator.lib.model;

import com.bradator.global.domain.UserAppConfigList;

import java.util.ArrayList;

/**
 * Settings the user changed, sent to the General collection call.
 */
public class ReqCollection {
    public ArrayList<UserAppConfigList> keyValueList;
    public ReqCommonInfo commonInfo;
}
