/*
 * Holds mutable display state for one banner item: index, position and size, three text fields,
 * the WhoWhoBanner it shows, and eight flags covering visibility, selection, focus, press,
 * clickability, enablement, loading and newness. Every field has a plain getter and setter that
 * store values as given, with no checks and no change notification.
 */
package com.bradator.global.atv.more;

public class BannerState {

	/**
	 * index, position and size have package access, so classes in this package can change them
	 * without the setters; all three start at 0.
	 */
	int index = 0;
	int position = 0;
	int size;

	private String label;
	private String title;
	private String description;
	/**
	 * setBanner keeps the reference it is given, so this state and any other holder share one
	 * banner object.
	 */
	private WhoWhoBanner banner;

	private boolean visible;
	private boolean selected;
	private boolean focused;
	private boolean pressed;
	/**
	 * clickable and enabled start true, while the other six flags start false until a setter
	 * changes them.
	 */
	private boolean clickable = true;
	private boolean enabled = true;
	private boolean loaded;
	private boolean isNew;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isPressed() {
		return pressed;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public WhoWhoBanner getBanner() {
		return banner;
	}

	public void setBanner(WhoWhoBanner banner) {
		this.banner = banner;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
