/*
 * Extends NumberInfo with two derived codes, infoType and iconType. initNumberInfoType computes
 * both from the inherited number data, so it must run after that data is filled in; before then
 * both read as 0. The first step picks an identity category from the emergency status, country
 * name or pubName. The second picks an icon, and when no identity was found it also picks the
 * category from the block state, spam and safe counts, share info, address, prefix or block count.
 * toString prints the two codes alongside the inherited fields.
 */
package com.bradator.global.domain;

import com.bradator.global.util.StringUtil;

public class RowNumberInfo extends NumberInfo
{
	private int infoType;
	private int iconType;

	public int getInfoType()
	{
		return infoType;
	}

	public void setInfoType(int infoType)
	{
		this.infoType = infoType;
	}

	public int getIconType()
	{
		return iconType;
	}

	public void setIconType(int iconType)
	{
		this.iconType = iconType;
	}

	public RowNumberInfo()
	{
	}

	@Override
	public String toString()
	{
		return "RowNumberInfo{" +
				"infoType=" + infoType +
				", iconType=" + iconType +
				", _ID=" + get_ID() +
				", phoneNumber='" + getPhoneNumber() + '\'' +
				", updateDate=" + getUpdateDate() +
				", blockState='" + getBlockState() + '\'' +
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

	public void initNumberInfoType()
	{
		// 99 with icon -1 means nothing is known; the rest of the method only replaces these when
		// some data applies.
		infoType = 99;
		iconType = -1;

		// The checks run in priority order: an emergency number wins over a country name, which
		// wins over pubName. Context is passed as null here.
		if (StringUtil.isEmergencyNumber(null, getPhoneNumber())) {
			infoType = 21;
		} else if (!StringUtil.isEmpty(countryName)) {
			infoType = 1;
		} else if (!StringUtil.isEmpty(pubName)) {
			// A pubName with phoneType "BOX" is split further by the W block state, then by the
			// user's own spam type, and otherwise gives 4; any other phoneType gives 5.
			if (!StringUtil.isEmpty(phoneType) && phoneType.equals("BOX")) {
				if ("W".equals(getBlockState())) {
					infoType = 2;
				} else if (mySpam != null && !StringUtil.isEmpty(mySpam.spamType)) {
					infoType = 3;
				} else {
					infoType = 4;
				}
			} else {
				infoType = 5;
			}
		}

		// After the first chain, infoType is either 99 or one of 21, 1, 2, 3, 4 or 5, so this
		// branch means an identity was found and only the icon is chosen.
		if (infoType > 0
				&& infoType != 99) {
			if ("W".equals(getBlockState())) {
				iconType = 4;
			} else if (mySpam != null && !StringUtil.isEmpty(mySpam.spamType)) {
				iconType = 2;
			} else if (spamTotalCount > 0 && safeTotalCount == 0) {
				iconType = 1;
			} else if (safeTotalCount > 0 && spamTotalCount == 0) {
				iconType = 3;
			} else if (spamTotalCount > 0 && spamTotalCount >= safeTotalCount) {
				iconType = 1;
			} else if (safeTotalCount > 0 && safeTotalCount > spamTotalCount) {
				iconType = 3;
			} else if (myShareInfo != null && !StringUtil.isEmpty(myShareInfo.shareInfo)) {
				iconType = 6;
			} else if (shareInfoGroupDetailList != null && shareInfoGroupDetailList.size() > 0
					&& !StringUtil.isEmpty(shareInfoGroupDetailList.get(0).shareInfo)) {
				iconType = 5;
			} else {
				iconType = 0;
			}
		} else {
			// With no identity, the same priority order sets both codes together. Address, prefix
			// name and a positive block count are extra fallbacks with icon 0, and if nothing
			// matches the values return to 99 and -1.
			if ("W".equals(getBlockState())) {
				iconType = 4;
				infoType = 2;
			} else if (mySpam != null && !StringUtil.isEmpty(mySpam.spamType)) {
				infoType = 3;
				iconType = 2;
			} else if (spamTotalCount > 0 && safeTotalCount == 0) {
				infoType = 8;
				iconType = 1;
			} else if (safeTotalCount > 0 && spamTotalCount == 0) {
				infoType = 9;
				iconType = 3;
			} else if (spamTotalCount > 0 && spamTotalCount >= safeTotalCount) {
				infoType = 10;
				iconType = 1;
			} else if (safeTotalCount > 0 && safeTotalCount > spamTotalCount) {
				infoType = 11;
				iconType = 3;
			} else if (myShareInfo != null && !StringUtil.isEmpty(myShareInfo.shareInfo)) {
				infoType = 12;
				iconType = 6;
			} else if (shareInfoGroupDetailList != null && shareInfoGroupDetailList.size() > 0
					&& !StringUtil.isEmpty(shareInfoGroupDetailList.get(0).shareInfo)) {
				infoType = 14;
				iconType = 5;
			} else if (!StringUtil.isEmpty(address)) {
				infoType = 17;
				iconType = 0;
			} else if (!StringUtil.isEmpty(prefixName)) {
				infoType = 19;
				iconType = 0;
			} else if (blockTotalCount > 0) {
				infoType = 18;

				iconType = 0;
			} else {
				infoType = 99;
				iconType = -1;
			}
		}
	}

}
