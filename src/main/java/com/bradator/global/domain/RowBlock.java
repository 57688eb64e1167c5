/*
 * Adapts a Recent to the row and checkable interfaces. The number comes from the record's USER_PH,
 * normalized through StringUtil. The middle text is the local form of that number, passed through
 * formatNumber. The date is formatted only for a positive DATE, and the SIM id falls back to -1
 * when there is no record. The name and the checked flag are plain state that callers set. getType
 * turns LineInfo data into a small numeric category.
 */
package com.bradator.global.domain;

import android.content.Context;

import com.bradator.global.listener.CheckableView;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;

import java.util.ArrayList;

public class RowBlock implements IRowInfo, CheckableView {
							
	private Context context;
	private Recent recent;
	private String name;
	boolean isChecked = false;
	
	public RowBlock(Context context, Recent recent, LineInfo lineInfo){
		this.context = context;
		this.recent = recent;
	}
	
	public Recent getRecent() {
		return recent;
	}

	public void setRecent(Recent recent) {
		this.recent = recent;
	}

	@Override
	public String getNumber() {
		// With no record there is no number to normalize, so the result is null.
		if(recent == null){
			return null;
		}
		
		return StringUtil.getNormalizedNumber(context, recent.getUSER_PH());
	}

	@Override
	public String getName() {
		return name;
	}
	@Override
	public String getTopText() {
		String number = null;
		
		if(recent != null){
			number = StringUtil.getLocalNumber(context, recent.getUSER_PH());
		}
		else{
			number = getNumber();
		}
		
		return null;
	}

	@Override
	public String getMidText() {
		// Without a record, getNumber also returns null, so formatNumber receives null.
		String number = null;
		
		if(recent != null){
			number = StringUtil.getLocalNumber(context, recent.getUSER_PH());
		}
		else{
			number = getNumber();
		}
		
		return StringUtil.formatNumber(context, number);
	}

	@Override
	public int getCountryNumber() {
		return 0;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDates() {
		// A DATE below 1, such as the unset 0, yields null instead of a formatted timestamp.
		if(recent != null && recent.getDATE() >= 1L){
			return StringUtil.formatDate(recent.getDATE(), "yy/MM/dd HH:mm");
		}
		return null;
	}

	@Override
	public int getSimId() {
		if(recent == null){
			return -1;
		}
		return recent.getSIM_ID();
	}
	
	// Classifies the line info into a display type; state 2 always yields 3.
	@SuppressWarnings("unused")
	private int getType(LineInfo lineInfo){
		// A Block record flagged "O" returns 4 at once, before any line info is examined.
		if(recent != null && recent instanceof Block){
			if("O".equals(((Block)recent).getPRE_FLAG())){
				return 4;
			}
		}
		
		String o_SUB_INFO = lineInfo.getO_SUB_INFO();
		int type;
		
		// With no sub-info code, the category is worked out from the share, name and count data,
		// and starts at -1.
		if(StringUtil.isEmpty(o_SUB_INFO)){
			type = -1;
			ArrayList<Share> shareList = lineInfo.getO_SCH_SHARE();
			Spam spam = lineInfo.getO_SCH_SPAM();
			
			String pubNm = lineInfo.getO_PH_PUB_NM();
			String o_PUB_NM = lineInfo.getO_PUB_NM();
			String o_BUSI_NM = lineInfo.getO_BUSI_NM();
			String o_ADDR_NM = lineInfo.getO_ADDR_NM();
			int spamCount = spam == null ? 0 : spam.getTOTALCOUNT();
			int safePhValue = NumberParser.parseInt(lineInfo.getO_SAFE_PH());
			
			// Safe values under 10 count as zero. For example, safe 7 with spam 1 gives 1, safe 12
			// with spam 5 gives 2, and equal counts of 12 give 2.
			if(safePhValue < 10){
				safePhValue = 0;
			}
			
			// Any share entry or any non-empty name or address gives 2, which the spam/safe
			// comparison below can still override.
			if( (shareList != null && shareList.size() > 0) || 
				(!StringUtil.isEmpty(pubNm) || !StringUtil.isEmpty(o_PUB_NM) || !StringUtil.isEmpty(o_BUSI_NM) || !StringUtil.isEmpty(o_ADDR_NM))){
				type = 2;
			}
			
			if(spamCount > 0 || safePhValue > 0){
				if(spamCount > safePhValue){
					type = 1;
				}
				else{
					type = 2;
				}	
			}
		}
		else if("I".equals(o_SUB_INFO) || "W".equals(o_SUB_INFO)){
			type = 2;
		}
		else if("WW".equals(o_SUB_INFO)){
			type = 3;
		}
		else if("S".equals(o_SUB_INFO)){
			type = 1;
		} 
		else{
			type = -1;
		}
		
		if(lineInfo.getState() == 2){
			type = 3;
		}
		
		return type;
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	
	
}
