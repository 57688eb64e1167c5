/*
 * Holds one quick-dial entry (slot, name, number, timestamp, photo id and photo URI) and lets it
 * travel inside a Parcel. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, because a Parcel is read back by position.
 */
package com.bradator.global.fragment.dialer;

import android.os.Parcel;
import android.os.Parcelable;

public class QuickDialList implements Parcelable {

	public int slot = 0;
	public String name = "";
	public String number = "";
	public long timestamp = 0;
	/**
	 * -1 is the value left when no photo id is given, as with the four-argument constructor, which
	 * also leaves photoUri empty.
	 */
	public int photoId = -1;
	public String photoUri = "";

	public QuickDialList(int slot, String name, String number, long timestamp) {
		setName(name);
		setNumber(number);
		setTimestamp(timestamp);
		setSlot(slot);
	}

	public QuickDialList(int slot, String name, String number, long timestamp, int photoId, String photoUri) {
		this.slot = slot;
		this.name = name;
		this.number = number;
		this.timestamp = timestamp;
		this.photoId = photoId;
		this.photoUri = photoUri;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: int, string, string, long, int, string.
	 */
	public QuickDialList(Parcel source) {
		slot = source.readInt();
		name = source.readString();
		number = source.readString();
		timestamp = source.readLong();
		photoId = source.readInt();
		photoUri = source.readString();
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public int getSlot() {
		return slot;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}
	
	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}
	
	public int getPhotoId() {
		return photoId;
	}
	
	public void setPhotoUri(String photoUri) {
		this.photoUri = photoUri;
	}
	
	public String getPhotoUri(){
		return photoUri;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(slot);
		dest.writeString(name);
		dest.writeString(number);
		dest.writeLong(timestamp);
		dest.writeInt(photoId);
		dest.writeString(photoUri);
	}

	/**
	 * Declared with the raw Creator type, so createFromParcel and newArray return Object while the
	 * helpers build QuickDialList instances. Android finds this field by the name CREATOR.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return fromParcel(source);
		}

		@Override
		public Object[] newArray(int size) {
			return newArrayOf(size);
		}

		public QuickDialList fromParcel(Parcel source) {
			return new QuickDialList(source);
		}

		public QuickDialList[] newArrayOf(int size) {
			return new QuickDialList[size];
		}
	};

}
