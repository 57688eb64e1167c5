/*
 * SpamShareBlockInfo carries one block/share decision (flag, type, phone, share text and spam
 * code) and can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must agree on field order, and CREATOR is the entry point Android uses to rebuild an
 * instance.
 */
package com.bradator.global.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class SpamShareBlockInfo implements Parcelable {
	private boolean blockFlag;
	private String blockType;
	private String searchPhone;
	private String shareInfo;
	private int spamCode;

	/**
	 * Arguments map one-to-one onto the fields in the order written; nothing is validated, so
	 * strings may be null.
	 */
	public SpamShareBlockInfo(boolean flag, String type, String phone, String share, int spamCode) {
		this.blockFlag = flag;
		this.blockType = type;
		this.searchPhone = phone;
		this.shareInfo = share;
		this.spamCode = spamCode;
	}

	/**
	 * Reads must match writeToParcel in count, type and order: one byte, then blockType,
	 * searchPhone, shareInfo and spamCode. Reordering either side shifts every later field.
	 */
	protected SpamShareBlockInfo(Parcel in) {
		blockFlag = in.readByte() != 0;
		blockType = in.readString();
		searchPhone = in.readString();
		shareInfo = in.readString();
		spamCode = in.readInt();
	}

	/**
	 * Android looks up this static CREATOR field by name to unparcel instances, and
	 * createFromParcel hands the Parcel to the protected constructor.
	 */
	public static final Creator<SpamShareBlockInfo> CREATOR = new Creator<SpamShareBlockInfo>() {
		@Override
		public SpamShareBlockInfo createFromParcel(Parcel in) {
			return new SpamShareBlockInfo(in);
		}

		@Override
		public SpamShareBlockInfo[] newArray(int size) {
			return new SpamShareBlockInfo[size];
		}
	};

	public boolean isBlockFlag() {
		return blockFlag;
	}
	public void setBlockFlag(boolean blockFlag) {
		this.blockFlag = blockFlag;
	}
	public String getBlockType() {
		return blockType;
	}
	public void setBlockType(String blockType) {
		this.blockType = blockType;
	}
	public String getSearchPhone() {
		return searchPhone;
	}
	public void setSearchPhone(String searchPhone) {
		this.searchPhone = searchPhone;
	}
	public String getShareInfo() {
		return shareInfo;
	}
	public void setShareInfo(String shareInfo) {
		this.shareInfo = shareInfo;
	}
	public int getSpamCode() {
		return spamCode;
	}
	public void setSpamCode(int spamCode) {
		this.spamCode = spamCode;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors or other special objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The boolean is written as one byte, 1 or 0, and read back as true for any nonzero byte.
		dest.writeByte((byte) (blockFlag ? 1 : 0));
		dest.writeString(blockType);
		dest.writeString(searchPhone);
		dest.writeString(shareInfo);
		// spamCode is written last, matching the last read in the Parcel constructor.
		dest.writeInt(spamCode);
	}
}
