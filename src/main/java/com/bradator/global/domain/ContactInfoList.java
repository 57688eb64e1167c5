/*
 * HashMap of ContactInfo keyed by number. add sends every special number to one shared key, so
 * they share a single entry and the latest add wins; calling put directly skips that routing.
 */
package com.bradator.global.domain;

import android.content.Context;

import com.bradator.global.common.Constants;
import com.bradator.global.util.StringUtil;

import java.util.HashMap;

public class ContactInfoList extends HashMap<String, ContactInfo> {

	private static final long serialVersionUID = 7017764692100647295L;
	
	final Context context;
	
	public ContactInfoList(Context context){
		super();
		this.context = context;
	}
	
	public void add(String key, ContactInfo ci) {
		// Special numbers are stored under a shared key
		if (StringUtil.isSpecialNumber(context, key)){
			put(Constants.getSpecialNumberKey(context), ci);
		} else {
			put(key, ci);
		}
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		
		if (size() > 0){
			sb.append("[");
			
			for (ContactInfo ci : values()){
				sb.append(ci.toString());
				sb.append(", ");
			}
			
			// Replaces the comma of the last ", " with ']', leaving a trailing space: one entry A
			// gives "[A] ", and an empty map gives "".
			sb.setCharAt(sb.length() - 2, ']');
		}

		return sb.toString();
	}
}
