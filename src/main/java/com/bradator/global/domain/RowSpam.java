/*
 * A list row for one spam entry, filled only from a JSONObject by the superclass, with type fixed
 * at 12. getMidText turns spamType into a display name through DataUtil and stores it in name.
 * Because of that, getName returns the stored or set value until getMidText has run, and the
 * looked-up name afterwards.
 */
package com.bradator.global.domain;

import android.content.Context;

import com.bradator.global.listener.CheckableView;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.StringUtil;

import org.json.JSONObject;

public class RowSpam extends ObjectCreatedFormJson implements IRowInfo, CheckableView {
	private static final long serialVersionUID = -7979078645655351755L;
	
	private Context context;
	private String phoneNumber;
	private String createDatetime;
	private String name;
	private int countryNumber;
	private String spamType;
	boolean isChecked = false;
	private int type;
	
	public RowSpam(JSONObject jsonObj, Context context){
		super(jsonObj, RowSpam.class, false);
		this.context = context;
		this.type = 12;
	}

	@Override
	public String getNumber() {
		return phoneNumber;
	}

	@Override
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getTopText() {
		return StringUtil.formatNumber(context, phoneNumber);
	}

	@Override
	public String getMidText() {
		
		// Each call overwrites name, discarding any value given to setName.
		name = DataUtil.getSpamKindName(context, spamType);
		
		return name;
	}

	@Override
	public String getDates() {
		return StringUtil.formatDateTime(createDatetime);
	}

	@Override
	public int getCountryNumber() {
		return countryNumber;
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
