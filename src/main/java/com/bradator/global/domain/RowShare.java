/*
 * A list row for one shared-info entry. It can be built from a JSONObject through the superclass,
 * or from explicit number, text, country number and creation time. Both constructors fix type at
 * 13. The shared text serves as both the name and the middle text. The top text is the formatted
 * number when a context is available.
 */
package com.bradator.global.domain;

import android.content.Context;

import com.bradator.global.listener.CheckableView;
import com.bradator.global.util.StringUtil;

import org.json.JSONObject;

public class RowShare extends ObjectCreatedFormJson implements IRowInfo, CheckableView {
	private static final long serialVersionUID = -8499814971583519105L;
	
	private Context context;
	private String phoneNumber;
	private String shareInfo;
	private int countryNumber;
	private String createDatetime;
	boolean isChecked = false;
	private int type;
	
	public RowShare(Context context, JSONObject jsonObj){
		super(jsonObj, RowShare.class, false);
		this.context = context;
		// The superclass fills the fields first; type is set after it, so it is always 13 for this
		// path as well.
		type = 13;
	}
	
	public RowShare(Context context, String number, String shareInfo, int countryNumber, String createDatetime){
		this.context = context;
		type = 13;
		this.phoneNumber = number;
		this.shareInfo = shareInfo;
		this.countryNumber = countryNumber;
		this.createDatetime = createDatetime;
	}

	public void setCountryNumber(int countryNumber) {
		this.countryNumber = countryNumber;
	}

	@Override
	public String getNumber() {
		return phoneNumber;
	}

	@Override
	public String getName() {
		return shareInfo;
	}

	@Override
	public String getTopText() {
		// Without a context the raw number is returned unformatted.
		if(context == null){
			return phoneNumber;
		}
		
		return StringUtil.formatNumber(context, phoneNumber);
	}

	@Override
	public String getMidText() {
		return shareInfo;
	}

	@Override
	public String getDates() {
		// createDatetime stays a string and is formatted only when read.
		return StringUtil.formatDateTime(createDatetime);
	}

	@Override
	public int getCountryNumber() {
		return countryNumber;
	}
	
	public void setName(String name) {
		// This replaces the shared text, so getMidText changes too.
		shareInfo = name;
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@Override
	public int getSimId() {
		return -1;
	}

	@Override
	protected ObjectCreatedFormJson mappingObject(String key, JSONObject jsonValue) {
		return null;
	}

}
