/*
 * Extends ArrayList only to change toString, joining the elements' own texts with commas inside
 * square brackets.
 */
package com.bradator.global.domain;

import java.util.ArrayList;

/**
 * List of domain rows. Its text is a JSON array of the rows' own texts (each row's toString gives
 * a JSON object).
 */
public class BaseList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < size(); i++) {
			if (i > 0) sb.append(",");
			// An empty list gives "[]", and a null element is written as null.
			sb.append(get(i));
		}
		return sb.append("]").toString();
	}
}
