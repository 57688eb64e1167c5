/*
 * Reads the contacts provider and call log into lists of ContactInfo, looks up single numbers for
 * existence, display name or photo, and checks numbers with libphonenumber. List builders append
 * to a caller-supplied list and let an AddChecker veto each entry; the overloads without a checker
 * accept everything. getRecentList depends on getDisplayNameFromPhoneNumber to fill names the call
 * log did not cache. The existence and name lookups return early with false or an empty name when
 * READ_CONTACTS is not granted.
 */
package com.dorvira.alyac.common_utils.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.utils.PermissionUtil;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ContactListHelper {

    /**
     * Filter consulted once per candidate row; returning false skips that row without affecting
     * later ones.
     */
    public interface AddChecker {
        boolean checkAddable(String name, String phoneNumber);
    }

    /**
     * Overload that adds every row that has a phone number.
     */
    public static void getContactList(Context context, List<ContactInfo> outList, Uri uri) {
        getContactList(context, outList, uri, new AddChecker() {
            @Override
            public boolean checkAddable(String name, String phoneNumber) {
                return true;
            }
        });
    }

    /**
     * Each row is read by column name, so the uri must expose display name, _ID, HAS_PHONE_NUMBER
     * and DATA1 columns. Rows are sorted by display name descending and appended to outList in
     * that order; a null cursor leaves outList untouched.
     */
    public static void getContactList(Context context, List<ContactInfo> outList, Uri uri, AddChecker checker) {

        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(uri, null, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " DESC");

        if (c == null) {
            return;
        }


        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));


                int hasPhoneNumber = c.getInt(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                // Rows whose HAS_PHONE_NUMBER is 0 are skipped before the checker sees them.
                if (hasPhoneNumber > 0) {
                    String phoneNo = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));

                    if(checker.checkAddable(name, phoneNo)) {
                        ContactInfo phone = new ContactInfo(name, phoneNo);
                        outList.add(phone);
                    }


                }
            }
        }

        c.close();
    }

    /**
     * Returns true when the contacts phone lookup finds at least one row for the number; missing
     * permission or an empty or null number yields false without querying.
     */
    public static boolean isExistPhoneNumber(Context context, String number) throws SecurityException {

        if(!PermissionUtil.hasSelfPermission(context, Manifest.permission.READ_CONTACTS)) {
            return false;
        }

        if(TextUtils.isEmpty(number)) {
            return false;
        }
        // query uri
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

        // query columns
        String[] projection = {
                ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.NUMBER,
                ContactsContract.PhoneLookup.DISPLAY_NAME
        };

        // query conditions
        String selection = null;
        String[] selectionArgs = null;

        // query execution
        boolean isExistSystemContact = false;
        Cursor cursorSystemContact = context.getContentResolver().query(contactUri, projection, selection, selectionArgs, null);
        if (cursorSystemContact != null) {
            try {
                // moveToFirst is true only when the cursor holds at least one row; the finally
                // block closes the cursor even if reading throws.
                isExistSystemContact = cursorSystemContact.moveToFirst();
            } finally {
                cursorSystemContact.close();
            }
        }
        return isExistSystemContact;

    }

    /**
     * Returns the display name of the first contact matching the number, or an empty string when
     * permission is missing, the number is empty, or nothing matches; a null cursor returns null
     * instead, and getRecentList tests the result with TextUtils.isEmpty, which covers both.
     */
    public static String getDisplayNameFromPhoneNumber(Context context, String number) throws SecurityException {
        if(!PermissionUtil.hasSelfPermission(context, Manifest.permission.READ_CONTACTS)) {
            return "";
        }

        if(TextUtils.isEmpty(number)) {
            return "";
        }

        String backDisplayName = "";

        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                null, null, null);

        if(cursor == null) {
            return null;
        }

        if (cursor.moveToFirst()) {
            backDisplayName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return backDisplayName;

    }

    /**
     * Overload that accepts every entry and keeps repeated numbers.
     */
    public static void getRecentList(Context context, List<ContactInfo> outList) {
        getRecentList(context, outList, new AddChecker() {
            @Override
            public boolean checkAddable(String name, String phoneNumber) {
                return true;
            }
        }, false);
    }

    /**
     * Appends call-log entries from the last 90 days, newest first, to outList. With
     * phoneNumberDistinct only the first, most recent row for each exact number string is kept.
     * When the call log has no cached name, contacts are queried for that row, so a long log costs
     * one extra lookup per unnamed entry.
     */
    public static void getRecentList(Context context, List<ContactInfo> outList, AddChecker checker, boolean phoneNumberDistinct) throws SecurityException {
        ContentResolver cr = context.getContentResolver();

        Set<String> showPhoneNumberSet = new HashSet<>();

        // 30 days in milliseconds is 2,592,000,000; times 3 gives 7,776,000,000, about 90 days.
        long gapDays = TimeUnit.DAYS.toMillis(30) * 3;

        Cursor c = null;
            // The cutoff is fixed once before the query, so a call made 89 days ago passes and one
            // made 91 days ago does not.
            String selection = CallLog.Calls.DATE + "> " + (System.currentTimeMillis() - gapDays);
            String proj[] = {CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME};
            c = cr.query(CallLog.Calls.CONTENT_URI,
                    proj,
                    selection,
                    null,
                    CallLog.Calls.DATE + " DESC");

        if(c == null) {
            return;
        }

        // Only the string's length is used, setting a three-character minimum: a number such as 12
        // is dropped while 112 is kept.
        final String MIN_RECENT_LENGTH_STRING = "003"; // 최소 길이 3자리

        PhoneNumberUtil.getInstance();


        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                long dateValue = c.getLong(c.getColumnIndex(CallLog.Calls.DATE));
                String number = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));
                if(TextUtils.isEmpty(number)) continue;
                if (number.length() < MIN_RECENT_LENGTH_STRING.length()) continue;
                if(phoneNumberDistinct && showPhoneNumberSet.contains(number)) {
                    continue;
                }
                // Matching is on the raw string, so the same number written with and without a
                // country code counts as two numbers.
                showPhoneNumberSet.add(number);


                String name = c.getString(c.getColumnIndex(CallLog.Calls.CACHED_NAME));

                if(TextUtils.isEmpty(name)) {
                    // Only reached when the call log has no cached name; an empty result keeps the
                    // original name, which may then reach the checker as null or empty.
                    String fromNumberDisplayName = getDisplayNameFromPhoneNumber(context, number);
                    if(!TextUtils.isEmpty(fromNumberDisplayName)) {
                        name = fromNumberDisplayName;
                    }
                }

                // The checker runs after the number is recorded as seen, so in distinct mode a
                // rejected number still causes later rows with it to be skipped.
                if(checker.checkAddable(name, number)) {
                        ContactInfo phone = new ContactInfo(name, number, dateValue);
                        outList.add(phone);
                }

            }
        }

        c.close();
    }

    /**
     * Tries the default locale's country first, then falls back to the SIM's country; a parse
     * failure is logged, not thrown.
     */
    @Deprecated
    public static boolean isValidNumber(Context context, String phoneNumber) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // The region code matters only for numbers without a leading plus; a number starting
            // with a plus carries its own country code.
            Phonenumber.PhoneNumber phone = phoneUtil.parse(phoneNumber, Locale.getDefault().getCountry());
            if (phoneUtil.isValidNumber(phone)) {
                return true;
            }
        } catch (NumberParseException e) {
            DebugLog.exception(e);
        }

        // simcard에서 맞다면 유효한 전화번호로 보냅니다.
       return isValidNumberForSim(context, phoneNumber);
    }

    /**
     * Validates against the SIM's country ISO code, upper-cased to match libphonenumber region
     * codes; with no SIM country it returns false without parsing.
     */
    @Deprecated
    public static boolean isValidNumberForSim(Context context, String phoneNumber) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = tm.getSimCountryIso();

            if(!TextUtils.isEmpty(simCountry))
            {
                Phonenumber.PhoneNumber phone = phoneUtil.parse(phoneNumber, simCountry.toUpperCase());
                if (phoneUtil.isValidNumber(phone)) {
                    return true;
                }
            }

        } catch (NumberParseException e) {
            DebugLog.exception(e);
        }

        return false;
    }

    /*중복된 전화번호 제거*/
    public static List<ContactInfo> ignoreDuplicatePhoneNumber(List<ContactInfo> inContactInfoList){
        // Returns a new list keeping the first entry for each exact phone-number string, in input
        // order; entries with an empty or null number are dropped and the input list is not
        // modified.
        List<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();

        Set<String> phoneNumbers = new HashSet<>();

        for(ContactInfo o : inContactInfoList) {
            if(!TextUtils.isEmpty(o.phoneNumber) & !phoneNumbers.contains(o.phoneNumber)) {
                phoneNumbers.add(o.phoneNumber);
                contactInfoList.add(o);
            }
        }
        return contactInfoList;
    }/*ignoreDuplicatePhoneNumber*/

    /**
     * Looks the number up in contacts and decodes that contact's photo into a Bitmap; returns null
     * when no contact matches, the contact has no photo, or reading fails. Unlike the existence
     * and name lookups it does not check READ_CONTACTS first.
     */
    @Nullable
    public static Bitmap getContactsPhoto(Context context, String number) throws SecurityException {
        // Contacts
        Cursor contactLookup = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID},
                null, null, null);

        long contactId = -1L;
        Bitmap contactImage = null;

        if (contactLookup != null) {
            // The loop keeps the _ID of the last matching row, so when several contacts share the
            // number the final one's photo is used.
            while (contactLookup.moveToNext()) {
                contactId = contactLookup.getLong(contactLookup.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            contactLookup.close();
        }

        // -1 is the no-match value set above, so no photo query is made when the lookup found
        // nothing.
        if (contactId != -1L) {
            try {
                InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
                if (is != null) {
                    // decodeStream returns null for data it cannot decode, which passes through as
                    // the method's null result.
                    contactImage = BitmapFactory.decodeStream(is);
                    is.close();
                }
            } catch (IOException e) {
                DebugLog.exception(e);
            }
        }

        return contactImage;
    }
}
