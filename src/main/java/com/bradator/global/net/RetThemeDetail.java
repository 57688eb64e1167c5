/*
 * A plain bean: every field has a getter and a setter, and no value is checked or converted.
 * Prices, sizes, versions and dates stay exactly as the strings they were given. Implementing
 * Serializable is what lets it travel in a Bundle. All field types are serializable, but
 * previewList also needs a serializable List implementation for that to hold.
 */
package com.bradator.global.net;

import java.io.Serializable;
import java.util.List;

/**
 * One theme of the theme store, as ThemeListFragment reads it from the theme list and hands it
 * to AtvDownloadThemeDetail in a bundle ("retDetail").
 */
public class RetThemeDetail implements Serializable {
    private String themeId;
    private String themeName;
    private String price;
    private String fileSize;
    /**
     * A primitive, so it reads false when never set, while the String fields read null.
     */
    private boolean defaultFlag;
    /**
     * Holds the caller's own list: setPreviewList does not copy it, so later changes to that list
     * show up here.
     */
    private List<String> previewList;
    private String version;
    private String newDate;
    private String configValue;
    /**
     * dispStartDate and dispEndDate are never parsed or compared here, so nothing checks that
     * start comes before end.
     */
    private String dispStartDate;
    private String dispEndDate;

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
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

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public boolean getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public List<String> getPreviewList() {
        return previewList;
    }

    public void setPreviewList(List<String> previewList) {
        this.previewList = previewList;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNewDate() {
        return newDate;
    }

    public void setNewDate(String newDate) {
        this.newDate = newDate;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public String getDispStartDate() {
        return dispStartDate;
    }

    public void setDispStartDate(String dispStartDate) {
        this.dispStartDate = dispStartDate;
    }

    public String getDispEndDate() {
        return dispEndDate;
    }

    public void setDispEndDate(String dispEndDate) {
        this.dispEndDate = dispEndDate;
    }
}
