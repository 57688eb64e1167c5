/*
 * Holds one smishing message record: its time, text, URLs, sender values, cause, classification
 * and report status, with Parcel support and helpers that fill TextViews. The Parcel constructor
 * and writeToParcel must keep the same field order after the base class's own fields.
 */
package com.dorvira.alyac.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.dorvira.alyac.database.AYBigTableDataBase;
import com.dorvira.alyac.util.phone.PhoneNumberFormatter;

public class AYSmishingItem extends AYBigTableDataBase {
	/**
	 * Classification values stored in type.
	 */
	public static final byte TYPE_NORMAL = 0;
	public static final byte TYPE_DOUBT = 1;
	public static final byte TYPE_DANGER = 2;

	/**
	 * Report states stored in report.
	 */
	public static final byte REPORT_NOT_REQUEST = 0;
	public static final byte REPORT_SUCCESS = 1;

	long		date;
	String 		content;
	String		url;
	String 		labelTo;
	int			cause;
	byte		type;
	byte 		report;
	String 		realTo;
	String 		realUrl;


	public static final String TableName = "AYSmishingItem";

	/**
	 * New items start as TYPE_DOUBT and REPORT_NOT_REQUEST, with an empty url and cause 0; realUrl
	 * is left null until setRealUrl.
	 */
	public AYSmishingItem(long date, String content, String labelTo, String realTo) {
		this.date = date;
		this.content = content;
		this.labelTo = labelTo;
		this.realTo = realTo;

		this.url = "";
		this.cause = 0;

		this.type = TYPE_DOUBT;
		this.report = REPORT_NOT_REQUEST;
	}

	/**
	 * Read order is date, content, url, realTo, labelTo, cause, type, report, realUrl; note realTo
	 * comes before labelTo.
	 */
	public AYSmishingItem(Parcel source) {
		super(source);
		date = source.readLong();
		content = source.readString();
		url = source.readString();
		realTo = source.readString();
		labelTo = source.readString();
		cause = source.readInt();
		type = source.readByte();
		report = source.readByte();
		realUrl = source.readString();
	}

	public static final Parcelable.Creator<AYSmishingItem> CREATOR = new Parcelable.Creator<AYSmishingItem>() {
		public AYSmishingItem createFromParcel(Parcel source) {
			return new AYSmishingItem(source);
		}

		public AYSmishingItem[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public int getCause() {
		return cause;
	}

	public String getContent() {
		return content;
	}

	public long getDate() {
		return date;
	}

	public String getLabelTo() {
		return labelTo;
	}

	public String getRealTo() {
		return realTo;
	}

	public String getRealUrl() { return realUrl; }

	public byte getReport() {
		return report;
	}

	public byte getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setCause(int cause) {
		this.cause = cause;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setLabelTo(String labelTo) {
		this.labelTo = labelTo;
	}

	public void setRealTo(String realTo) {
		this.realTo = realTo;
	}

	public void setRealUrl(String realUrl) { this.realUrl = realUrl; }

	public void setReport(byte report) {
		this.report = report;
	}
	public void setType(byte type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setViewContent(TextView textView) { textView.setText(content); }

	public void setViewDate(TextView textView) {
		// The pattern puts the AM/PM marker before the hour, so 2:05 PM on March 7 shows as "3/7
		// PM 2:05" in an English locale.
		textView.setText(DateFormat.format("M/d aa h:mm", date));
	}

	/**
	 * Shows labelTo formatted for the current locale rather than the raw stored string.
	 */
	public void setViewLabelTo(TextView textView) {
		textView.getContext();
		String phoneNumber = labelTo;
		String formattedNumber = PhoneNumberFormatter.forCurrentLocale().format(phoneNumber);

		textView.setText(formattedNumber);
	}

	/**
	 * Must mirror the Parcel constructor's order exactly, or every field after a mismatch is read
	 * into the wrong member.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(date);
		dest.writeString(content);
		dest.writeString(url);
		dest.writeString(realTo);
		dest.writeString(labelTo);
		dest.writeInt(cause);
		dest.writeByte(type);
		dest.writeByte(report);
		dest.writeString(realUrl);
	}
}
