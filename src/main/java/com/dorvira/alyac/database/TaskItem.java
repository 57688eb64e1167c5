/*
 * Describes one pending preference write: a key, a value, and the DataType that chooses the editor
 * method used to store it.
 */
package com.dorvira.alyac.database;

import com.dorvira.alyac.database.type.DataSet;

public class TaskItem {
	public enum DataType {
		Boolean,Integer,Long,String;
	}

	private DataType type;
	private String tag;
	private Object value;

	public TaskItem(DataType type,String tag,Object value){
		this.type = type;
		this.tag = tag;
		this.value = value;
	}

	/**
	 * Overloads rather than overrides Object.equals, and compares tags only.
	 */
	public boolean equals(DataSet data){
		return this.tag.equals(data.getTag());
	}

	public String getTag(){
		return tag;
	}

	public DataType getType(){
		return this.type;
	}

	public Object getValue(){
		return this.value;
	}
}
