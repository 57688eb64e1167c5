/*
 * A mutable row model. The constructor fixes row, groupId and type, and addItem appends the merged
 * records in the order it is called. id and checked are set afterwards through their setters, and
 * checked starts as false for selection.
 */
package com.bradator.global.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the recent list: the call-log or message records merged into it, from the cursor
 * position of its first record. type is the kind of the group (0 calls only, 1 outgoing, else
 * messages); each item keeps its own kind and record id.
 */
public class RecentGroup {

	/**
	 * One merged record, holding its own kind, which may differ from the group's type, and its
	 * record id.
	 */
	public static class Item {
		private final int type;
		private final long id;

		public Item(int type, long id) {
			this.type = type;
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public long getId() {
			return id;
		}
	}

	private final int row;
	private final int groupId;
	private final int type;
	/**
	 * The constructor does not set this, so it reads 0 until setId is called.
	 */
	private long id;
	private boolean checked = false;
	private final List<Item> items = new ArrayList<>();

	public RecentGroup(int row, int groupId, int type) {
		this.row = row;
		this.groupId = groupId;
		this.type = type;
	}

	public void addItem(int type, long id) {
		items.add(new Item(type, id));
	}

	/**
	 * Returns the live list, not a copy, so anything the caller adds or removes changes the group
	 * itself.
	 */
	public List<Item> getItems() {
		return items;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public int getRow() {
		return row;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
