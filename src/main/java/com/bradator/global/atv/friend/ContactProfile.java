/*
 * Holds one contact's ids, phone numbers, name, photo, memo and sharing settings, and builds it
 * from a Parcel, from a ContentValues row or by copying another profile. writeToParcel and the
 * Parcel constructor handle the same fifteen fields in the same order, and that order must stay in
 * step between them. The kind, selected, flags, extraInfo and extras fields are never parceled, so
 * a copy sent through a Parcel comes back with their defaults. The copy constructor and copyFrom
 * carry flags and extraInfo as well, but not kind, selected or extras.
 */
package com.bradator.global.atv.friend;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;

/**
 * Parcelable model of a phone book contact.
 */
public class ContactProfile implements Parcelable {
    private String contactId;
    private String phoneNumber;
    private String homePhone;
    private String workPhone;
    private String etcPhone;
    /**
     * Starts as "" rather than null, but both the Parcel and the ContentValues constructors can
     * replace it with null.
     */
    private String message = "";
    private int photoId = 0;
    private Bitmap photo = null;
    private String displayName;
    private String stateCode;
    private boolean favorite = false;
    private String memo;
    private int count = 0;
    private String imageUrl = null;
    /**
     * The default "A" holds only for the no-argument constructor. The ContentValues constructor
     * overwrites it, with null when the row has no "shareType".
     */
    private String shareType = "A";
    /**
     * Public and kept out of parceling and copying, so it lives only on the instance where it was
     * set.
     */
    public int kind = 0;

    private boolean selected = false;
    /**
     * -1 means no flags have been set yet. addFlags turns that into 0 before combining bits, so
     * the sign bit is never ORed into real flags.
     */
    private int flags = -1;
    private String extraInfo = "";
    private Bundle extras = null;

    public ContactProfile() {
    }

    /**
     * Reads must match writeToParcel exactly in order and type. Adding, removing or reordering a
     * field in one method without the other misaligns every later read.
     */
    public ContactProfile(Parcel source) {
        ClassLoader loader = Bitmap.class.getClassLoader();
        ClassLoader loaderBool = Boolean.class.getClassLoader();

        contactId = source.readString();
        phoneNumber = source.readString();
        homePhone = source.readString();
        workPhone = source.readString();
        etcPhone = source.readString();
        message = source.readString();
        photoId = source.readInt();
        // The photo is written with writeValue, so it is read back with readValue and a class
        // loader that can resolve Bitmap. A null photo comes back as null.
        photo = (Bitmap) source.readValue(loader);
        displayName = source.readString();
        stateCode = source.readString();
        // favorite was written as a boxed Boolean through writeValue, so it is read back the same
        // way and unboxed.
        favorite = (Boolean) source.readValue(loaderBool);
        memo = source.readString();
        count = source.readInt();
        imageUrl = source.readString();
        shareType = source.readString();
    }

    /**
     * This copies references only. The copy and the source share the same Bitmap, and a null
     * source leaves every field at its default.
     */
    public ContactProfile(ContactProfile src) {
        if (src != null) {
            contactId = src.contactId;
            phoneNumber = src.phoneNumber;
            homePhone = src.homePhone;
            workPhone = src.workPhone;
            etcPhone = src.etcPhone;
            message = src.message;
            photoId = src.photoId;
            photo = src.photo;
            displayName = src.displayName;
            stateCode = src.stateCode;
            favorite = src.favorite;
            memo = src.memo;
            count = src.count;
            imageUrl = src.imageUrl;
            shareType = src.shareType;

            flags = src.flags;
            extraInfo = src.extraInfo;
        }
    }

    /**
     * The keys match column names of the contact rows this reads. Keys that are absent give null
     * strings. count, flags and extraInfo keep their defaults because the row does not supply
     * them.
     */
    public ContactProfile(ContentValues values) {
        if (values != null) {
            // Prefers "Contact_id" and falls back to "_id" when that value is null or empty, so
            // rows from either source yield an id.
            if (StringUtil.isEmpty(values.getAsString("Contact_id"))) {
                contactId = values.getAsString("_id");
            } else {
                contactId = values.getAsString("Contact_id");
            }

            phoneNumber = values.getAsString("userPh");
            homePhone = values.getAsString("userPh_home");
            workPhone = values.getAsString("userPh_work");
            etcPhone = values.getAsString("userPh_etc");
            message = values.getAsString("message");

            String photoIdStr = values.getAsString("photoId");
            // photoId stays 0 when the column is missing or empty. Otherwise the text goes to
            // NumberParser.parseInt.
            if (!StringUtil.isEmpty(photoIdStr)) photoId = NumberParser.parseInt(photoIdStr);

            photo = null;
            displayName = values.getAsString("display_name");
            stateCode = values.getAsString("stateCd");
            // Only the exact string "1" counts as a favorite. Null, "0" or any other text gives
            // false.
            favorite = "1".equals(values.getAsString("favorite"));
            memo = values.getAsString("memo");
            imageUrl = values.getAsString("IMG_URL");
            shareType = values.getAsString("shareType");
        }
    }

    /**
     * This overwrites the same fields as the copy constructor, but on an existing instance.
     * selected, kind and extras keep their current values.
     */
    public void copyFrom(ContactProfile src) {
        if (src != null) {
            contactId = src.contactId;
            phoneNumber = src.phoneNumber;
            homePhone = src.homePhone;
            workPhone = src.workPhone;
            etcPhone = src.etcPhone;
            message = src.message;
            photoId = src.photoId;
            photo = src.photo;
            displayName = src.displayName;
            stateCode = src.stateCode;
            favorite = src.favorite;
            memo = src.memo;
            count = src.count;
            imageUrl = src.imageUrl;
            shareType = src.shareType;

            flags = src.flags;
            extraInfo = src.extraInfo;
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public String getDisplayName() {
        // A null name is replaced with "" and stored, so this getter never returns null and later
        // reads see the stored "".
        if (displayName == null) {
            displayName = "";
        }
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getEtcPhone() {
        return etcPhone;
    }

    public void setEtcPhone(String etcPhone) {
        this.etcPhone = etcPhone;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getFlags() {
        return flags;
    }

    public void addFlags(int flags) {
        // Flags combine by bitwise OR. From the unset -1, addFlags(4) gives 0|4 = 4, and a
        // following addFlags(1) gives 4|1 = 5. Bits can be added this way but never cleared.
        this.flags = (this.flags < 0 ? 0 : this.flags) | flags;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    /**
     * The write order here must mirror the Parcel constructor field for field. The flags argument
     * is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactId);
        dest.writeString(phoneNumber);
        dest.writeString(homePhone);
        dest.writeString(workPhone);
        dest.writeString(etcPhone);
        dest.writeString(message);
        dest.writeInt(photoId);
        dest.writeValue(photo);
        dest.writeString(displayName);
        dest.writeString(stateCode);
        dest.writeValue(favorite);
        dest.writeString(memo);
        dest.writeInt(count);
        dest.writeString(imageUrl);
        dest.writeString(shareType);
    }

    public Bundle getExtras() {
        // A Bundle is created on first access and kept, so callers can put values into the
        // returned object directly. setExtras(null) brings this lazy creation back.
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    public void setExtras(Bundle bundle) {
        this.extras = bundle;
    }

    /**
     * The raw Creator type is why newArray is declared to return Object[]. Both callbacks pass to
     * typed helpers so that the built objects are ContactProfile instances.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public ContactProfile createFromParcel(Parcel source) {
            return createProfile(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newProfileArray(size);
        }

        public ContactProfile createProfile(Parcel source) {
            return new ContactProfile(source);
        }

        public ContactProfile[] newProfileArray(int size) {
            return new ContactProfile[size];
        }
    };
}
