/*
 * Theme is a plain data holder for one theme entry: identifiers, display name, price, thumbnail,
 * version, several date-time values kept as strings, an order value, a default flag, a config
 * value and an app info id. Instances are built whole by the constructor and then read through the
 * getters, for example by the view model that wraps them.
 */
package com.bradator.global.domain;

public class Theme {

    private String id;
    private String themeName;
    /**
     * Price is kept as text exactly as supplied and is never parsed here.
     */
    private String price;
    private String thumbnail;
    private String version;
    /**
     * The date-time fields are plain strings; no format is checked or parsed in this class.
     */
    private String newEndDatetime;
    private String displayStartDatetime;
    private String displayEndDatetime;
    /**
     * orderNum is a string, so any sort on it compares text, e.g. "10" sorts before "9".
     */
    private String orderNum;
    private boolean defaultFlag;
    private String configValue;
    private int appInfoId;

    /**
     * All twelve values are positional and most are Strings, so swapping two string arguments
     * still compiles and silently fills the wrong fields.
     */
    public Theme(String id, String themeName, String price, String thumbnail, String version, String newEndDatetime, String displayStartDatetime, String displayEndDatetime, String orderNum, boolean defaultFlag, String configValue, int appInfoId) {
        this.id = id;
        this.themeName = themeName;
        this.price = price;
        this.thumbnail = thumbnail;
        this.version = version;
        this.newEndDatetime = newEndDatetime;
        this.displayStartDatetime = displayStartDatetime;
        this.displayEndDatetime = displayEndDatetime;
        this.orderNum = orderNum;
        this.defaultFlag = defaultFlag;
        this.configValue = configValue;
        this.appInfoId = appInfoId;
    }

    /**
     * The accessor pair is named ThemeId while the field is id; callers use getThemeId and
     * setThemeId.
     */
    public String getThemeId() {
        return id;
    }

    public void setThemeId(String id) {
        this.id = id;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNewEndDatetime() {
        return newEndDatetime;
    }

    public void setNewEndDatetime(String newEndDatetime) {
        this.newEndDatetime = newEndDatetime;
    }

    public String getDisplayStartDatetime() {
        return displayStartDatetime;
    }

    public void setDisplayStartDatetime(String displayStartDatetime) {
        this.displayStartDatetime = displayStartDatetime;
    }

    public String getDisplayEndDatetime() {
        return displayEndDatetime;
    }

    public void setDisplayEndDatetime(String displayEndDatetime) {
        this.displayEndDatetime = displayEndDatetime;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * The boolean getter uses the get prefix rather than is.
     */
    public boolean getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public int getAppInfoId() {
        return appInfoId;
    }

    public void setAppInfoId(int appInfoId) {
        this.appInfoId = appInfoId;
    }
}
