package com.bradator.lib.net2;

import com.bradator.lib.model.ResNumberInfo;

import io.reactivex.z;

import retrofit2.b.s;
import retrofit2.b.t;

public interface NumberSearchService {

    /**
     * apiName is the last path segment. The query keys must match the server names, and
     * addressBookFlag goes out as a boolean.
     */
    @retrofit2.b.f(a = "api/search/v1.0/{apiName}")
    z<ResNumberInfo> searchNumber(@s(a = "apiName") String apiName, @t(a = "phoneNumber") String phoneNumber, @t(a = "language") String language, @t(a = "model") String model, @t(a = "networkMcc") int networkMcc, @t(a = "networkMnc") int networkMnc, @t(a = "osVersion") String osVersion, @t(a = "simMcc") int simMcc, @t(a = "simMnc") int simMnc, @t(a = "userCountryNumber") int userCountryNumber, @t(a = "addressBookFlag") boolean addressBookFlag, @t(a = "versionCode") int versionCode);
}
