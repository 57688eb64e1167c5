/*
 * Presents a Recent as a list row, combined with an optional LineInfo and ContactInfo. The number,
 * middle text, SIM id and date all come from the record's fields through StringUtil. The name
 * falls back to the contact's name when none was set. The two id lists start empty and only grow
 * through addGroup and addContactIdGroup. isNeedProgress passes the question on to the line info
 * when there is one.
 */
package com.bradator.global.domain;

import android.content.Context;

import com.bradator.global.listener.CheckableView;
import com.bradator.global.util.StringUtil;

import java.util.ArrayList;

public class RowRecent implements IRowInfo, IRowRecentInfo, CheckableView {
	private Context context;
	private Recent recent;
	private LineInfo lineInfo;
	private ContactInfo contactInfo;
	private String name;
	private String dateIndex;
	private ArrayList<Long> groups;
	private ArrayList<Long> contactIdGroups;
	boolean isChecked = false;
	
	public RowRecent(Context context, Recent recent, LineInfo lineInfo){
		this.context = context;
		this.recent = recent;
		this.lineInfo = lineInfo;
		// The lists are created at construction, so getGroups and getContactIdGroups never return
		// null and the add methods need no checks.
		groups = new ArrayList<>();
		contactIdGroups = new ArrayList<>();
	}
	
	public Recent getRecent() {
		return recent;
	}

	public LineInfo getLineInfo() {
		return lineInfo;
	}

	public void setLineInfo(LineInfo lineInfo) {
		this.lineInfo = lineInfo;
	}

	public ContactInfo getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(ContactInfo contactInfo) {
		this.contactInfo = contactInfo;
	}
	
	@Override
	public String getNumber() {
		if(recent == null){
			return null;
		}
		
		return StringUtil.getNormalizedNumber(context, recent.getUSER_PH());
	}

	@Override
	public String getName() {
		// An explicitly set name wins, even an empty one; the contact's name is used only while
		// the name is still null.
		if(name == null && contactInfo != null){
			return contactInfo.getName();
		}
		
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
		String number = null;
		
		if(recent != null){
			number = StringUtil.getLocalNumber(context, recent.getUSER_PH());
		}
		else{
			// Without a record, getNumber also returns null, so formatNumber receives null.
			number = getNumber();
		}
		
		return StringUtil.formatNumber(context, number);
	}

	@Override
	public int getCountryNumber() {
		// This reads the record without a null check, so it needs a non-null recent.
		return recent.getCOUNTRY_NUMBER();
	}

	@Override
	public int getSimId() {
		if(recent == null){
			return -1;
		}
		return recent.getSIM_ID();
	}

	@Override
	public String getDates() {
		if(recent == null){
			return null;
		}
		
		// Unlike RowBlock, this formats any DATE, including 0, as long as a record exists.
		return StringUtil.formatDate(recent.getDATE(), "yy/MM/dd HH:mm");
	}

	@Override
	public ArrayList<Long> getGroups() {
		// This returns the list itself, so changes made by callers affect this row.
		return groups;
	}
	
	public void addGroup(long groupId){
		groups.add(groupId);
	}

	@Override
	public ArrayList<Long> getContactIdGroups() {
		return contactIdGroups;
	}
	
	public void addContactIdGroup(long contactId){
		contactIdGroups.add(contactId);
	}

	@Override
	public String getDateIndex() {
		return dateIndex;
	}

	public void setDateIndex(String dateIndex) {
		this.dateIndex = dateIndex;
	}

	@Override
	public boolean isNeedProgress() {
		// A row without line info never needs progress.
		if(lineInfo == null){
			return false;
		}
		
		return lineInfo.isNeedProgress();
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
