package com.bradator.global.fragment.util;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * Simple implementation of the SectionIndexer interface that receives
 * pairs with Section names and Section counts. It supports sections that could have zero elements, even if at the
 * end of the list of elements.
 */
public class ContactSectionIndexer implements SectionIndexer {
	private final String[] sections;
	private final int[] positions;
	private final int totalCount;

	/**
	 * @param sections an array with the Section names, each position represents the Section name of its correspondent counting position
	 * @param counts an array with the Section count, each position represents the count of its correspondent Section position
	 */
	public ContactSectionIndexer(String[] sections, int[] counts) {
		if (sections == null || counts == null) {
			throw new NullPointerException();
		}

		if (sections.length != counts.length) {
			throw new IllegalArgumentException("The sections and counts arrays must have the same length");
		}

		// The caller's array is kept and changed in place: null names become " " and the rest are
		// trimmed. getSections returns this same array.
		this.sections = sections;
		positions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			if (sections[i] == null) {
				sections[i] = " ";
			} else {
				sections[i] = sections[i].trim();
			}

			// positions holds prefix sums of counts. For example, counts {3, 0, 2} give positions
			// {0, 3, 3} and totalCount 5.
			positions[i] = position;
			position += counts[i];
		}

		totalCount = position;
	}

	@Override
	public int getPositionForSection(int section) {
		// Any section index outside the array returns -1 rather than throwing.
		if (section < 0 || section >= sections.length) {
			return -1;
		}

		return positions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions outside [0, totalCount) return -1. With all counts zero, every position does.
		if (position < 0 || position >= totalCount) {
			return -1;
		}

		int index = Arrays.binarySearch(positions, position);
		while (index >= 0 && index + 1 < positions.length && positions[index + 1] == position) {
			index++;
		}

		// If the position is not found, binarySearch returns
		// -(insertion point) - 1; the section containing the position
		// is the one just before the insertion point.
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}
}
