/*
 * Holds one banner slot's id, name, summary, priority and active flag as plain mutable fields,
 * each with a getter and setter that store values as given; nothing here sorts slots by priority
 * or validates the values.
 */
package com.bradator.global.atv.more;

public class BannerSlot {

	int slotId;
	String name;
	String summary;
	int priority;
	boolean active;

	public int getSlotId() {
		return slotId;
	}

	public void setSlotId(int slotId) {
		this.slotId = slotId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
