/*
 * Formats a digit string with hyphens: a subclass-supplied prefix set picks the first group, then
 * insertHyphens splits the rest by its length. forCurrentLocale picks a shared instance by the
 * default locale's language and falls back to the default formatter. All instances are built
 * during class initialization.
 */
package com.dorvira.alyac.util.phone;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class PhoneNumberFormatter {

    static Map<String, PhoneNumberFormatter> formatters = new HashMap<String, PhoneNumberFormatter>();
    static PhoneNumberFormatter defaultFormatter = new DefaultPhoneFormatter();

    protected Map<String, Boolean> prefixes = new HashMap<String, Boolean>();

    static {
        formatters.put("ko", new KoreanPhoneFormatter());
        formatters.put("ja", new JapanesePhoneFormatter());
    }

    public static PhoneNumberFormatter forCurrentLocale() {
        String language = Locale.getDefault().getLanguage().toLowerCase();

        if (formatters.containsKey(language)) {
            return formatters.get(language);
        }

        return defaultFormatter;
    }

    private static String insertHyphens(String phoneNumber) {
        // Splits only lengths 7 to 11; other lengths, including an empty remainder, come back
        // unchanged.
        switch (phoneNumber.length()) {
        case 7:
            return phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3);
        case 8:
            return phoneNumber.substring(0, 4) + "-" + phoneNumber.substring(4);
        case 9:
            // Nine characters split 2-3-4: 123456789 gives 12-345-6789.
            return phoneNumber.substring(0, 2) + "-" + phoneNumber.substring(2, 5) + "-" + phoneNumber.substring(5);
        case 10:
            return phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 6) + "-" + phoneNumber.substring(6);
        case 11:
            return phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 7) + "-" + phoneNumber.substring(7);
        default:
            return phoneNumber;
        }
    }

    /**
     * Input is not filtered to digits; null gives an empty string.
     */
    public final String format(String formattedNumber) {
        if (formattedNumber == null) {
            return "";
        }

        if (formattedNumber.equals("-")) {
            return formattedNumber;
        } else if (formattedNumber.equals("+")) {
            return formattedNumber;
        }

        int matched = -1;
        int length = formattedNumber.length();

        if (length >= 2) {
            // Shorter prefixes win: lengths 2, 3 and 4 are tried in order, and the first hit stops
            // the search.
            for (int i = 2; i <= 4; i++) {
                if (length < i) {
                    break;
                }

                String prefix = formattedNumber.substring(0, i);

                if (prefixes.containsKey(prefix)) {
                    matched = i;

                    break;
                }
            }
        }

        if (matched >= 0) {
            // An input equal to a prefix, such as 010, comes back as 010- because the rest is
            // empty.
            return formattedNumber.substring(0, matched) + "-" + insertHyphens(formattedNumber.substring(matched));
        }

        return insertHyphens(formattedNumber);
    }
}
