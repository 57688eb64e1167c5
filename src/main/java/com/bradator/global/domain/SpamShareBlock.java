/*
 * SpamShareBlock is a Gson-mapped payload whose public fields are written under the names in their
 * annotations. The constructor creates CommonParam up front, while spamCode is an Integer and may
 * stay null.
 */
package com.bradator.global.domain;

import com.google.gson.annotations.SerializedName;

public class SpamShareBlock {
	@SerializedName("commonParam")
	public CommonParam commonParam;
	@SerializedName("blockFlag")
	public boolean blockFlag;
	@SerializedName("blockType")
	public String blockType;
	@SerializedName("searchPhone")
	public String searchPhone;
	@SerializedName("shareInfo")
	public String shareInfo;
	@SerializedName("userId")
	public String userId;
	@SerializedName("userPhone")
	public String userPhone;
	@SerializedName("spamCode")
	public Integer spamCode;

	public SpamShareBlock() {
		commonParam = new CommonParam();
	}
}
