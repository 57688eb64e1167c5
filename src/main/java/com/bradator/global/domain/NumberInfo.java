/*
 * Adds a row id, the phone number, an update time and a block state to the fields inherited from
 * ResNumberInfo, through plain getters and setters; toString prints both sets.
 */
package com.bradator.global.domain;

import android.support.annotation.NonNull;

import com.bradator.lib.model.ResNumberInfo;

/**
 * 전화번호 information
 */
public class NumberInfo extends ResNumberInfo {
    private int _ID;
    @NonNull
    private String phoneNumber;
    @NonNull
    private long updateDate;
    /**
     * The block state is stored as a String and only passed through; no value is checked here.
     */
    private String blockState;

    public int get_ID() {
        return _ID;
    }

    public void set_ID(int _ID) {
        this._ID = _ID;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public String getBlockState() {
        return blockState;
    }

    public void setBlockState(String blockState) {
        this.blockState = blockState;
    }

    @Override
    public String toString() {
        // Reads the inherited ResNumberInfo fields directly rather than through getters, so
        // renaming or hiding them in the superclass breaks this method. Strings appear in single
        // quotes, and numbers and nested objects through their own toString.
        return "NumberInfo{" +
                "_ID=" + _ID +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", updateDate=" + updateDate +
                ", blockState='" + blockState + '\'' +
                ", pubName='" + pubName + '\'' +
                ", address='" + address + '\'' +
                ", phoneType='" + phoneType + '\'' +
                ", prefixName='" + prefixName + '\'' +
                ", businessName='" + businessName + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", website='" + website + '\'' +
                ", countryName='" + countryName + '\'' +
                ", spamTotalCount=" + spamTotalCount +
                ", safeTotalCount=" + safeTotalCount +
                ", blockTotalCount=" + blockTotalCount +
                ", mySpam=" + mySpam +
                ", spamTypeGroupDetail=" + spamTypeGroupDetail +
                ", myShareInfo=" + myShareInfo +
                ", shareInfoGroupDetailList=" + shareInfoGroupDetailList +
                ", emergency=" + emergency +
                ", emergencyMessage='" + emergencyMessage + '\'' +
                ", emergencyEndZonedDateTime='" + emergencyEndZonedDateTime + '\'' +
                '}';
    }
}
