/*
 * Collects device, app, locale and carrier details into one object that Gson can serialize and
 * that getMaps flattens into string pairs. setCommonParam must run first: it fills every field
 * from CommonUtil, CountryUtil, WhoWhoAPP and AppSettings using the given Context. getMaps only
 * copies the current field values, so without that call the map holds null strings and "0" for the
 * four int codes.
 */
package com.bradator.global.domain;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.CountryUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonParam {

    @SerializedName("phModel")
    public String phModel;
    @SerializedName("osVersion")
    public String osVersion;
    @SerializedName("appVersion")
    public String appVersion;
    @SerializedName("ctry")
    public String ctry;
    @SerializedName("lang")
    public String lang;
    @SerializedName("vender")
    public String vender;
    @SerializedName("netMcc")
    public int netMcc;
    @SerializedName("netMnc")
    public int netMnc;
    @SerializedName("simTelecom")
    public String simTelecom;
    @SerializedName("phTelecom")
    public String phTelecom;
    @SerializedName("mcc")
    public int mcc;
    @SerializedName("mnc")
    public int mnc;
    @SerializedName("adId")
    public String adId;

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPhModel() {
        return phModel;
    }

    public void setPhModel(String phModel) {
        this.phModel = phModel;
    }

    public String getCtry() {
        return ctry;
    }

    public void setCtry(String ctry) {
        this.ctry = ctry;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getVender() {
        return vender;
    }

    public void setVender(String vender) {
        this.vender = vender;
    }

    public String getPhTelecom() {
        return phTelecom;
    }

    public void setPhTelecom(String phTelecom) {
        this.phTelecom = phTelecom;
    }

    public int getNetMcc() {
        return netMcc;
    }

    public void setNetMcc(int netMcc) {
        this.netMcc = netMcc;
    }

    public int getNetMnc() {
        return netMnc;
    }

    public void setNetMnc(int netMnc) {
        this.netMnc = netMnc;
    }

    public String getSimTelecom() {
        return simTelecom;
    }

    public void setSimTelecom(String simTelecom) {
        this.simTelecom = simTelecom;
    }

    public int getMcc() {
        return mcc;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public int getMnc() {
        return mnc;
    }

    public void setMnc(int mnc) {
        this.mnc = mnc;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Overwrites all thirteen fields on each call; vender is always the literal WHOWHO, and the
     * four int codes come from CountryUtil's network and SIM lookups.
     */
    public void setCommonParam(Context context){
        setOsVersion(CommonUtil.getOsVersion(context));
        // Build code and version name are joined with no separator into one string.
        setAppVersion(CommonUtil.getBuildCode() + CommonUtil.getAppVersionName(context));
        setPhModel(CommonUtil.getDeviceModel(context));
        setCtry(WhoWhoAPP.getCurrentUserId());
        setLang(CountryUtil.getInstance().getLanguage(context));
        setVender("WHOWHO");
        setPhTelecom(CountryUtil.getInstance().getNetworkOperatorName(context));
        setNetMcc(CountryUtil.getInstance().getNetworkMcc(context));
        setNetMnc(CountryUtil.getInstance().getNetworkMnc(context));
        setSimTelecom(CountryUtil.getInstance().getSimOperatorName(context));
        setMcc(CountryUtil.getInstance().getSimMcc(context));
        setMnc(CountryUtil.getInstance().getSimMnc(context));
        setAdId(AppSettings.isProviderMode().getAdId(context));
    }

    /**
     * Returns a new map each call. Ints go through String.valueOf, so an unset code becomes "0",
     * while unset strings stay null values. osVersion is put twice with the same value, so the map
     * ends with 13 entries.
     */
    public Map<String,String> getMaps(){
        Map<String,String> maps = new HashMap<String,String>();
        maps.put("osVersion", osVersion);
        maps.put("appVersion", appVersion);
        maps.put("phModel", phModel);
        maps.put("ctry", ctry);
        maps.put("lang", lang);
        maps.put("vender", vender);
        maps.put("osVersion", osVersion);
        maps.put("phTelecom", phTelecom);
        maps.put("netMcc", String.valueOf(netMcc));
        maps.put("netMnc", String.valueOf(netMnc));
        maps.put("simTelecom", simTelecom);
        maps.put("mcc", String.valueOf(mcc));
        maps.put("mnc", String.valueOf(mnc));
        maps.put("adId", adId);
        return maps;
    }
}
