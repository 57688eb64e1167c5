/*
 * Holds one stored value; kind "MAP" means a map, "LIST" a StoreEntry list.
 */
package com.bradator.global.util;

public class StoreEntry {
	public int index    = 0;
	public String key   = "";
	public Object value = null;
	public String label = "";
	public String kind  = "MAP";
}
