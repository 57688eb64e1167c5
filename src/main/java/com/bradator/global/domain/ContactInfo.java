/*
 * Plain holder of one contact match. Its only behaviour is toString, which gives a JSON-like
 * object that BaseList can join into an array.
 */
package com.bradator.global.domain;

/**
 * A contact found for a number: its data row id, name, contact id and photo id (0 when none).
 */
public class ContactInfo {
	/**
	 * id and number have no setters, so they stay as the constructor set them.
	 */
	private int id;
	private String number;
	private String name;
	private int contact_id;
	private int photo_id;

	public ContactInfo(int id, String number, String name, int contactId, int photoId) {
		this.id = id;
		this.number = number;
		this.name = name;
		this.contact_id = contactId;
		this.photo_id = photoId;
	}

	public int getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getContact_id() {
		return contact_id;
	}

	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}

	public int getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(int photo_id) {
		this.photo_id = photo_id;
	}

	@Override
	public String toString() {
		// Every value, numbers included, is written inside quotes: id 7 becomes "id":"7", and a
		// null name gives "name":"null".
		return "{\"id\":\"" + id + "\", \"number\":\"" + number + "\", \"name\":\"" + name
				+ "\", \"contact_id\":\"" + contact_id + "\", \"photo_id\":\"" + photo_id + "\"}";
	}
}
