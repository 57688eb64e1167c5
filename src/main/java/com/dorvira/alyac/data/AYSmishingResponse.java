/*
 * Carries one smishing lookup result: a data string, what kind of data it is, whether it is
 * smishing or spam, and whether the final URL is still needed. DataType and SmsType are fixed sets
 * of id and name pairs, looked up by name or id.
 */
package com.dorvira.alyac.data;

public class AYSmishingResponse {
	/* 
	 * data type 
	 * FINAL: 단축 URL이 풀어진 결과. 
	 * CONTENT_HASH: 메시지 본문의 hash값.
	 * SHORT: 입력된 short URL에 대한 virtual URL.     
	 */
	public static class DataType {
		public static DataType FINAL = new DataType(0, "FINAL");
		public static DataType CONTENT_HASH = new DataType(1, "CONTENT_HASH");
		public static DataType SHORT = new DataType(2, "SHORT");
		
		/**
		 * Must stay below the constants: static fields initialise in source order, so placed above
		 * them the array would hold nulls.
		 */
		private static DataType[] allType = {
									FINAL,
									CONTENT_HASH,
									SHORT };
		
		/**
		 * Linear search on exact name; an unknown or null name returns null.
		 */
		public static DataType geDataType(String name){
			
			for (DataType type : allType) {
				if(type.getName().equals(name))
					return type;
			}
			return null;
		}
		
		/**
		 * Linear search on id, for example 2 gives SHORT; an id with no match returns null.
		 */
		public static DataType getType(int id){
			for (DataType type : allType) {
				if(type.getId() == id)
					return type;
			}
			return null;
		}
		
		private DataType(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		private int id = 1;
		private String name = "";
	}
	
	/* 
	 * sms type 
	 * SMISHING: 스미싱의 경우.
	 * SPAM: 스팸의 경우.
	 */
	public static class SmsType {
		public static SmsType SMISHING = new SmsType(0, "SMISHING");
		public static SmsType SPAM = new SmsType(1, "SPAM");
		
		private static SmsType[] allType = {
									SMISHING,
									SPAM };
		
		/**
		 * Same lookups as DataType: exact name or id, null when nothing matches.
		 */
		public static SmsType geDataType(String name){
			
			for (SmsType type : allType) {
				if(type.getName().equals(name))
					return type;
			}
			return null;
		}
		
		public static SmsType getType(int id){
			for (SmsType type : allType) {
				if(type.getId() == id)
					return type;
			}
			return null;
		}
		
		private SmsType(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		private int id = 1;
		private String name = "";
	}
	
	private String data;
	private DataType dataType;
	private SmsType smsType;
	private boolean needFinalUrlForVerification;
	
	/**
	 * A new response has empty data, both types null and the flag false, so callers must check the
	 * types for null.
	 */
	public AYSmishingResponse(){
		data = ""; 
		dataType = null;
		smsType = null;
		needFinalUrlForVerification = false;
	}

	public String getData() {
		return data;
	}

	public DataType getDataType() {
		return dataType;
	}

	public SmsType getSmsType() {
		return smsType;
	}

	public boolean isNeedFinalUrlForVerification() {
		return needFinalUrlForVerification;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}
	
	public void setNeedFinalUrlForVerification(boolean needFinalUrlForVerification) {
		this.needFinalUrlForVerification = needFinalUrlForVerification;
	}

	public void setSmsType(SmsType smsType) {
		this.smsType = smsType;
	}
}
