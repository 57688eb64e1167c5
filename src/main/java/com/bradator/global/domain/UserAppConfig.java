/*
 * UserAppConfig is a Gson-mapped payload that carries a user's phone, a history-write flag and a
 * list of config entries. The constructor creates CommonParam, while the config list starts null.
 */
package com.bradator.global.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserAppConfig {
	@SerializedName("commonParam")
	public CommonParam commonParam;
	@SerializedName("historyWrite")
	public boolean historyWrite;
	@SerializedName("userAppConfigList")
	public ArrayList<UserAppConfigList> userAppConfigLists;
	@SerializedName("userPhone")
	public String userPhone;

	public UserAppConfig() {
		commonParam = new CommonParam();
	}
}
