/*
 * Declares the number lookup endpoint for Retrofit. apiName fills the last path segment, and the
 * phone number, device, network and SIM details, address-book flag and version code are sent as
 * query parameters.
 */
package com.bradator.lib.net2;

import com.bradator.lib.model.ResNumberInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NumberSearchService {

    @GET("api/search/v1.0/{apiName}")
    Observable<ResNumberInfo> searchNumber(@Path("apiName") String apiName, @Query("phoneNumber") String phoneNumber, @Query("language") String language, @Query("model") String model, @Query("networkMcc") int networkMcc, @Query("networkMnc") int networkMnc, @Query("osVersion") String osVersion, @Query("simMcc") int simMcc, @Query("simMnc") int simMnc, @Query("userCountryNumber") int userCountryNumber, @Query("addressBookFlag") boolean addressBookFlag, @Query("versionCode") int versionCode);
}
