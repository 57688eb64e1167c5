/*
 * Holds a label and a list position for one share keyword, starting as "" and 0, with no check on
 * either value.
 */
package com.bradator.global.atv.recent;

/**
 * Mutable holder. setLabel accepts null, which replaces the initial label.
 */
public class ShareKeywordItem {
		
		String label = "";
		
		int position = 0;

		public String getLabel() {
			return label;
		}

		

		public void setLabel(String label) {
			this.label = label;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

	}
