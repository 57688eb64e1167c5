/*
 * Keeps StoreEntry records in insertion order, merging a new map into any entry with the same key
 * and index, which turns that entry from "MAP" into "LIST".
 */
package com.bradator.global.util;

import java.util.ArrayList;
import java.util.HashMap;

public class EntryStore {
	public ArrayList<StoreEntry> entries = new ArrayList<StoreEntry>();
	
	public void addEntry(int idx, String lastName, HashMap map ) {
		// Null or empty maps are dropped, so no entry is created for them.
		if(map == null || map.isEmpty()) return;
		StoreEntry entry = new StoreEntry();
		entry.key = lastName;
		entry.index = idx;
		entry.value = map;
		insert(entry);		 
	}
	
	public ArrayList<StoreEntry> getEntries() {
		return this.entries;
	}
	
	/**
	 * The search is linear and the first entry matching both key and index takes the merge.
	 */
	private void insert(StoreEntry entry) {
		if (entries == null || entries.isEmpty()) {
			entries.add(entry);
		} else {
			for (StoreEntry item : this.entries) {
				if (item.key.equals(entry.key) && item.index == entry.index) {
					mergeInto(entry,item);
					return;
				}
			}
			entries.add(entry);
		}
	}
	
	/**
	 * The MAP entry's value is moved into a new StoreEntry so the existing entry can hold the
	 * list; e.g. a third add for one key and index appends to [first, second].
	 */
	private void mergeInto(StoreEntry entry, StoreEntry item) {
		if ("MAP".equals(item.kind)) {
			ArrayList list = new ArrayList(); 
			StoreEntry newEntry = new StoreEntry();
			newEntry.value = item.value;
			newEntry.index = item.index;
			newEntry.key = item.key;
			newEntry.label = item.label;
			list.add(newEntry);
			list.add(entry);
			item.value = list;
		} else {
			((ArrayList<StoreEntry>)item.value).add(entry); 
		}
		item.kind = "LIST";
	}
}
