/*
 * Holds one record's numbers, strings, a Bitmap, a ContentValues and two UI flags behind getters
 * and setters, with no other logic. Object fields start as null, numbers at zero, and selected at
 * false.
 */
package com.bradator.global.atv.mywhowho;

import android.content.ContentValues;
import android.graphics.Bitmap;

public class ShareRecord {
    private long timestamp;
    private int level;
    private long updatedAt;
    private int priority;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private String token;
    private int sequence;
    private int code;
    private String name;
    private int flags;
    private int status;
    /**
     * setPhoto stores the given Bitmap reference itself, so changes to that Bitmap show through
     * this record.
     */
    private Bitmap photo;
    private String number;
    private String label;
    private String email;
    private int count;
    private String memo;
    private String company;
    private int kind;
    private String title;
    private String subtitle;
    private long createdAt;
    /**
     * setValues likewise keeps the caller's ContentValues reference rather than a copy.
     */
    private ContentValues values;
    private boolean selected = false;
    /**
     * Starts at zero and changes only through setRetryCount; nothing here increments it.
     */
    private int retryCount = 0;

    /**
     * getSequence and setSequence read and write the code field. The sequence field is reached
     * through setSequence2 and getId_unused.
     */
    public int getSequence() {
        return code;
    }
    public void setSequence(int sequence) {
        this.code = sequence;
    }
    /**
     * getFlags and setFlags read and write the status field. The flags field is reached through
     * getFlags2 and setFlags2.
     */
    public int getFlags() {
        return status;
    }
    public void setFlags(int flags) {
        this.status = flags;
    }

    /**
     * Returns the value stored by setSequence2.
     */
    public int getId_unused() {
        return this.sequence;
    }

    public void setSequence2(int sequence) {
        this.sequence = sequence;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the value stored by setFlags2, which is separate from the one returned by getFlags.
     */
    public int getFlags2() {
        return this.flags;
    }

    public void setFlags2(int flags) {
        this.flags = flags;
    }

    public Bitmap getPhoto() {
        return this.photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMemo() {
        return this.memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getCompany() {
        return this.company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getKind() {
        return this.kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public ContentValues getValues() {
        return this.values;
    }

    public void setValues(ContentValues values) {
        this.values = values;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
