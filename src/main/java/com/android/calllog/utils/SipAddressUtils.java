/*
 * Static helpers for dial strings and SIP addresses: detecting an address by its '@' or
 * URL-encoded "%40" delimiter, taking the username before that delimiter, and reducing a dial
 * string to digits with an optional leading plus.
 */
package com.android.calllog.utils;

import android.telephony.PhoneNumberUtils;
import android.util.Log;

public class SipAddressUtils {
	private static final String LOG_TAG = "b";
	private static final String REGION_KR = "KR";
	
    public static boolean isSipAddress(String number) {
        if (number == null) {
            return false;
        }

        // Only the delimiter is checked, so any string holding it counts, e.g. "a%40b".
        return (number.contains("@") || number.contains("%40"));
    }
    
    public static String normalizeDialNumber(String phoneNumber) {
        // Retrieve the number in normalized form.
        final StringBuilder builder = new StringBuilder();
        // A null phoneNumber throws here. Digits of any script are appended as ASCII digits, '+'
        // is kept only in first place, and other symbols are dropped.
        final int len = phoneNumber.length();
        for (int i = 0; i < len; ++i) {
            final char c = phoneNumber.charAt(i);
            final int radix = 10;
            // Character.digit() supports ASCII and Unicode digits (fullwidth, Arabic-Indic, etc.)
            final int digit = Character.digit(c, radix);
            if (digit != -1) {
                builder.append(digit);
            } else if (i == 0 && c == '+') {
                builder.append(c);
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                // At the first letter, restarts on the whole input with keypad letters turned into
                // digits, e.g. "+1 800 FLOWERS" becomes "+18003569377"; the converted input has no
                // letters, so the recursion stops there.
                return normalizeDialNumber(PhoneNumberUtils.convertKeypadLettersToDigits(
                        phoneNumber));
            }
        }
        return builder.toString();
    }
    
    public static String getUsernameFromUri(String number) {
        // The delimiter between username and domain name can be
        // either '@' or '%40':
        int delimiterIndex = number.indexOf('@');
        if (delimiterIndex < 0) {
            // '@' wins when both forms appear; "%40" is searched only when '@' is absent.
            delimiterIndex = number.indexOf("%40");
        }
        if (delimiterIndex < 0) {
            Log.w(LOG_TAG, "getUsernameFromUriNumber: no delimiter found in SIP addr '" + number + "'");
            // With no delimiter the input is returned unchanged after a warning, e.g. "1234" gives
            // "1234", while "100%40host" gives "100".
            return number;
        }
        return number.substring(0, delimiterIndex);
    }
}
