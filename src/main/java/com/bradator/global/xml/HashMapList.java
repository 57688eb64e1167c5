/*
 * String-keyed map whose add ignores null keys and whose toString lists only the values in
 * brackets.
 */
package com.bradator.global.xml;

import java.util.HashMap;

public class HashMapList<V> extends HashMap<String, V> {

	private static final long serialVersionUID = 7562945673621236811L;

	public void add(String key, V row) {
		if (key != null) {
			put(key, row);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (this.size() > 0) {
			sb.append("[");
			for (V value : this.values()) {
				sb.append(value.toString());
				sb.append(", ");
			}
			// The last comma becomes the closing bracket, so values a and b print as "[a, b] "
			// with a trailing space; an empty map prints as an empty string.
			sb.setCharAt(sb.length() - 2, ']');
		}

		return sb.toString();
	}
}
