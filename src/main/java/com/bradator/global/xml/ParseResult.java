/*
 * Holds the output of one XML parse: an optional header map, one string map per tag name and one
 * list of row maps per tag name. Adding under an existing tag name replaces the earlier entry, and
 * null tag names are ignored.
 */
package com.bradator.global.xml;

import java.util.ArrayList;

public class ParseResult {

	private StrStrMap header = null;
	private HashMapList<StrStrMap> maps = new HashMapList<StrStrMap>();
	private HashMapList<ArrayList<StrStrMap>> lists = new HashMapList<ArrayList<StrStrMap>>();

	public void addMap(String tagName, StrStrMap tagObj) {
		this.maps.add(tagName, tagObj);
	}

	public void setHeader(StrStrMap tagObj) {
		this.header = tagObj;
	}

	public StrStrMap getHeader() {
		return this.header;
	}

	public HashMapList<StrStrMap> getMaps() {
		return maps;
	}

	public void addList(String tagName, ArrayList<StrStrMap> listObj) {
		this.lists.add(tagName, listObj);
	}

	/**
	 * Returns the stored collection itself, so the parser can append to a list that is already
	 * stored.
	 */
	public HashMapList<ArrayList<StrStrMap>> getLists() {
		return lists;
	}
}
