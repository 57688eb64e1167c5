/*
 * Formats phone numbers with libphonenumber, parsing them against the region string returned by
 * LocaleUtils.getUsimLocale. formatForUI produces a display form, handing off to the platform's
 * PhoneNumberUtils when AndroidVersion.isOverLollipop() holds. The other four methods render a
 * national, international, E.164 or RFC 3966 form and then strip every non-digit from it. On a
 * NumberParseException they log it and return the input unchanged, so callers may get separators
 * back instead of pure digits.
 */
package com.dorvira.alyac.common_utils.localize;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.utils.AndroidVersion;
import com.dorvira.alyac.common_utils.utils.LocaleUtils;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

public class PhoneNumberFormatter {

    public static String formatForUI(String phoneNumber, Context context) {
        // Without a non-null phoneNumber the startsWith checks below throw; the platform branch is
        // taken before them.
        if(AndroidVersion.isOverLollipop())
            return PhoneNumberUtils.formatNumber(phoneNumber, LocaleUtils.getUsimLocale(context));

        // Strings starting with # or * are shown as typed rather than parsed as a number.
        if(phoneNumber.startsWith("#") || phoneNumber.startsWith("*"))
            return phoneNumber;

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // Keeping the raw input lets formatInOriginalFormat preserve how the user grouped the
            // digits where the library can.
            PhoneNumber numberProto = phoneUtil.parseAndKeepRawInput(phoneNumber, LocaleUtils.getUsimLocale(context));
            phoneNumber = phoneUtil.formatInOriginalFormat(numberProto, LocaleUtils.getUsimLocale(context));
        } catch (NumberParseException e) {
            return phoneNumber;
        }

        return phoneNumber;
    }

    public static String nationFormat(String phoneNumber, Context context) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            PhoneNumber numberProto = phoneUtil.parse(phoneNumber, LocaleUtils.getUsimLocale(context));
            // Every run of non-digits is removed, so national spacing and punctuation disappear
            // and only the digits remain.
            String result = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL).replaceAll("[^0-9]+", "");

            return result;
        } catch (NumberParseException e) {
            DebugLog.exception(e);
        }

        return phoneNumber;
    }

    public static String interNationalFormat(String phoneNumber, Context context) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            PhoneNumber numberProto = phoneUtil.parse(phoneNumber, LocaleUtils.getUsimLocale(context));
            String result = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL).replaceAll("[^0-9]+", "");

            return result;
        } catch (NumberParseException e) {
            DebugLog.exception(e);
        }

        return phoneNumber;
    }

    public static String E164Format(String phoneNumber, Context context) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            PhoneNumber numberProto = phoneUtil.parse(phoneNumber, LocaleUtils.getUsimLocale(context));
            // Stripping also removes the leading "+", so the result starts directly with the
            // country code digits.
            String result = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164).replaceAll("[^0-9]+", "");

            return result;
        } catch (NumberParseException e) {
            DebugLog.exception(e);
        }

        return phoneNumber;
    }

    public static String RFC3966Format(String phoneNumber, Context context) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            PhoneNumber numberProto = phoneUtil.parse(phoneNumber, LocaleUtils.getUsimLocale(context));
            String result = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.RFC3966).replaceAll("[^0-9]+", "");

            return result;
        } catch (NumberParseException e) {
            DebugLog.exception(e);
        }

        return phoneNumber;
    }
}
