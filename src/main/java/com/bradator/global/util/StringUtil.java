/*
 * Static helpers that screens and other utilities call with raw text. Most public methods are
 * aliases forwarding to a few workers (isEmpty, parseDate, formatDate, normalizeNumber,
 * removeCodePrefix, format and isHiddenNumber), so changing a worker changes every alias at once.
 * Phone numbers always pass through normalizeNumber before libphonenumber sees them, with
 * getRegion choosing the country. Dates are read by parseDate into a Date and written back out
 * with a new SimpleDateFormat on each call, so no formatter is shared between threads.
 */
package com.bradator.global.util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;

import com.bradator.global.R;
import com.bradator.global.common.Constants;
import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.NumberFormat;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String, count and date formatting, and the phone-number rules: normalising (separators out,
 * "+CC" numbers to the national form), display formatting by the saved country (Korea when none
 * is saved), and the classes of numbers that have no usable digits.
 *
 * Number classes: a call log stores "-2" (or an empty number) for a withheld caller, "-1" for an
 * unknown one and "-3" for a payphone; some models write words instead. Private = withheld,
 * unknown = unknown, unavailable = payphone. Hidden = any of the three or the app's own
 * hidden-number text; these all share one entry (special number) and get no number lookup.
 */
public class StringUtil {

	private static final String DEFAULT_REGION = "KR";
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * Tried in this order by parseDate. SimpleDateFormat.parse accepts a matching prefix, so
	 * longer forms come first: were the date-only forms earlier, text with a time would be read
	 * with its time dropped.
	 */
	private static final String[] DATE_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy.MM.dd HH:mm:ss", "yyyy-MM-dd", "yyyy.MM.dd", "yyyy/MM/dd"};

	/** Days of call history the recent list syncs (negative: into the past). */
	private static int recentDays = -365;

	// ---- plain strings ----

	/** Null, or a text, JSON (org.json or Gson) object or array, or collection with nothing in it. */
	public static boolean isEmpty(Object o) {
		if (o instanceof CharSequence) return ((CharSequence) o).length() == 0;
		if (o instanceof JSONObject) return ((JSONObject) o).length() == 0;
		if (o instanceof JSONArray) return ((JSONArray) o).length() == 0;
		if (o instanceof com.google.gson.JsonObject) return ((com.google.gson.JsonObject) o).size() == 0;
		if (o instanceof com.google.gson.JsonArray) return ((com.google.gson.JsonArray) o).size() == 0;
		if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
		// Null fails every instanceof test above and lands here as empty; any other object, such
		// as a number, is never empty.
		return o == null;
	}

	public static boolean isEmpty(Context context, CharSequence s) {
		return isEmpty(s);
	}

	public static boolean isNullOrEmpty(CharSequence s) {
		return isEmpty(s);
	}

	public static boolean isNotEmpty(CharSequence s) {
		return !isEmpty(s);
	}

	public static boolean isBlank(CharSequence s) {
		return isBlank(s, true);
	}

	/** With trim, text of only white space is blank too. */
	public static boolean isBlank(CharSequence s, boolean trim) {
		// isEmpty runs first, so toString is never called on null; trim drops only characters up
		// to U+0020.
		return isEmpty(s) || (trim && s.toString().trim().length() == 0);
	}

	public static boolean hasText(CharSequence s, boolean trim) {
		return !isBlank(s, trim);
	}

	/** True when there is a keyword to search for. */
	public static boolean handleSearchKeyword(CharSequence keyword, boolean trim) {
		return hasText(keyword, trim);
	}

	public static boolean isEmptyJson(JSONObject json) {
		return isEmpty(json);
	}

	public static String jsonToString(Object json) {
		// Anything else, including a JSONArray or null, goes through String.valueOf, so null
		// becomes the text "null".
		return json instanceof JSONObject ? CommonUtil.jsonToString((JSONObject) json) : String.valueOf(json);
	}

	public static String toJsonString(Object json) {
		return jsonToString(json);
	}

	public static String toStringSafe(Object obj) {
		return NumberParser.toStringSafe(obj);
	}

	public static long toLong(long value) {
		return value;
	}

	public static long getLongValue(long value) {
		return value;
	}

	public static int[] toIntArray(List<Integer> list) {
		int[] result = new int[list == null ? 0 : list.size()];
		// A null list gives an empty array, and null elements become 0.
		for (int i = 0; i < result.length; i++) result[i] = list.get(i) == null ? 0 : list.get(i);
		return result;
	}

	public static boolean isNumeric(String s) {
		return s != null && DataUtil.isNumeric(s);
	}

	public static boolean isNumber(String s) {
		return isNumeric(s);
	}

	/** Composed (NFC) form, so Hangul typed as separate jamo compares equal to whole syllables. */
	public static String normalize(String s) {
		// Null gives "" rather than null, so the result can be compared directly.
		return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFC);
	}

	/** Replaces the XML character references with their characters. */
	public static String decodeEntities(String s) {
		if (isEmpty(s)) return s;
		StringBuilder sb = new StringBuilder();
		// Only the five XML names and numeric references match; a name such as "&nbsp;" is left as
		// it is. Example: "a&lt;b&#65;" gives "a<bA".
		java.util.regex.Matcher m = Pattern.compile("&(#x?[0-9a-fA-F]+|lt|gt|quot|apos|amp);").matcher(s);
		int last = 0;
		while (m.find()) {
			// Copies the plain text between the previous match and this one.
			sb.append(s, last, m.start());
			String e = m.group(1);
			if (e.startsWith("#x") || e.startsWith("#X")) sb.appendCodePoint(Integer.parseInt(e.substring(2), 16));
			else if (e.startsWith("#")) sb.appendCodePoint(Integer.parseInt(e.substring(1)));
			else sb.append("lt".equals(e) ? "<" : "gt".equals(e) ? ">" : "quot".equals(e) ? "\"" : "apos".equals(e) ? "'" : "&");
			last = m.end();
		}
		// Adds whatever follows the last match, or the whole text when nothing matched.
		return sb.append(s.substring(last)).toString();
	}

	public static boolean isValidEmail(String email) {
		// The pattern runs on the trimmed text, so surrounding spaces do not fail an otherwise
		// valid address.
		return !isEmpty(email) && EMAIL.matcher(email.trim()).matches();
	}

	/** Text marked with a heart: '♥' always, and with anyHeart also '♡' and '❤'. */
	public static boolean containsHeart(CharSequence text, boolean anyHeart) {
		if (isEmpty(text)) return false;
		String s = text.toString();
		return s.indexOf('\u2665') >= 0 || (anyHeart && (s.indexOf('\u2661') >= 0 || s.indexOf('\u2764') >= 0));
	}

	/** Each occurrence of target in msg in the given colour. */
	public static CharSequence highlightText(String msg, String target, int color) {
		SpannableString ss = new SpannableString(msg == null ? "" : msg);
		if (isEmpty(msg) || isEmpty(target)) return ss;
		// Each search restarts after the end of the last match, so matches never overlap: "aaa"
		// with "aa" colours only the first two characters.
		for (int i = msg.indexOf(target); i >= 0; i = msg.indexOf(target, i + target.length()))
			ss.setSpan(new ForegroundColorSpan(color), i, i + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/** The separator of a list of addresses (";", "," or " "), or null for a single address. */
	public static String getAddressSeparator(String addresses) {
		if (isEmpty(addresses)) return null;
		// Trimmed first so a trailing space alone does not mark a list.
		String s = addresses.trim();
		for (String sep : new String[]{";", ",", " "})
			if (s.contains(sep)) return sep;
		return null;
	}

	/** The lines of an address, each trimmed, joined by one space. */
	public static String formatAddress(String address) {
		// Every run of white space, newlines included, becomes one space.
		return isEmpty(address) ? "" : address.trim().replaceAll("\\s+", " ");
	}

	// ---- counts and prices ----

	/** A count (a number or its text) with grouping: 12345 gives "12,345". */
	public static String formatCount(Object count) {
		// A Number is truncated to a long, so 3.9 gives 3; any other value is turned into text and
		// read by NumberParser.
		long n = count instanceof Number ? ((Number) count).longValue() : NumberParser.parseLong(String.valueOf(count));
		// US grouping regardless of the device locale, so the separator is always a comma.
		return NumberFormat.getIntegerInstance(Locale.US).format(n);
	}

	/** The count with grouping, and with the unit after it. */
	public static String formatCount(Context context, Object count, boolean withUnit) {
		String s = formatCount(count);
		return withUnit ? s + context.getString(R.string.STR_count) : s;
	}

	public static String formatNumber(Context context, Object count, boolean withUnit) {
		return formatCount(context, count, withUnit);
	}

	/** A price with grouping, and with the currency unit after it. */
	public static String formatPrice(Context context, String price, boolean withUnit) {
		// The price text is read as an int before grouping.
		String s = formatCount(NumberParser.parseInt(price));
		return withUnit ? s + context.getString(R.string.STR_price_unit) : s;
	}

	// ---- dates ----

	public static String formatDate(long millis, String pattern) {
		// Uses the device locale, so month and day names follow the user's language.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	public static String formatDate(Date date, String pattern) {
		return date == null ? "" : formatDate(date.getTime(), pattern);
	}

	/** A stored date (millis, or any form parseDate reads) in the pattern; "" when unreadable. */
	public static String formatDate(String date, String pattern) {
		Date d = parseDate(date);
		return d == null ? "" : formatDate(d, pattern);
	}

	public static String formatTime(long millis, String pattern) {
		return formatDate(millis, pattern);
	}

	/** The day a call belongs to, as the recent list titles its groups ("Today", "Yesterday", a date). */
	public static String formatDate(long millis, Context context) {
		// A day is the smallest unit, so any time within the same day gets the same label.
		return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();
	}

	/** A server date as "yyyy.MM.dd"; unreadable text is returned as it is. */
	public static String formatDate(String date) {
		Date d = parseDate(date);
		// Unreadable text, null included, comes back unchanged instead of as "", unlike
		// formatDate(String, String).
		return d == null ? date : formatDate(d, "yyyy.MM.dd");
	}

	public static String extractDate(String date) {
		return formatDate(date);
	}

	public static String formatDateTime(Object date) {
		Date d = parseDate(date == null ? null : date.toString());
		// Falls back to toStringSafe, so a value that is not a date is still shown as it was.
		return d == null ? toStringSafe(date) : formatDate(d, "yyyy.MM.dd HH:mm");
	}

	public static String formatDatetime(String date) {
		return formatDateTime(date);
	}

	/** A date in seconds (as MMS stores it) in milliseconds. */
	public static String normalizeDate(String date) {
		// Ten digits are taken as seconds and get three zeros: "1234567890" becomes
		// "1234567890000". Anything else, including untrimmed text that does not match, is
		// returned as given.
		return date != null && date.trim().length() == 10 && isNumeric(date.trim()) ? date.trim() + "000" : date;
	}

	public static String formatMmsDate(String date) {
		return normalizeDate(date);
	}

	/** The numeric date that goes before the time of a missed call from an earlier day. */
	public static String getDateText(long millis, Context context) {
		return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE);
	}

	/** How long ago the last call was; "" when there was none. */
	public static String formatRecentTime(Context context, long millis) {
		// Zero or a negative value means no call; a minute is the smallest unit, so recent calls
		// read in minutes.
		return millis <= 0 ? "" : DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
	}

	/** Reads millis, seconds, "yyyyMMddHHmmss", "yyyyMMdd" and the ISO-like forms; null otherwise. */
	static Date parseDate(String s) {
		if (isBlank(s)) return null;
		s = s.trim();
		if (isNumeric(s)) {
			// Eight or fourteen digits are read as compact calendar forms before any timestamp
			// reading, so an eight-digit day is never taken as a few million milliseconds.
			if (s.length() == 14 || s.length() == 8) return parse(s, s.length() == 14 ? "yyyyMMddHHmmss" : "yyyyMMdd");
			// Other digit strings are milliseconds, with ten-digit seconds widened by
			// normalizeDate first.
			return new Date(Long.parseLong(normalizeDate(s)));
		}
		// ISO text with fractions or a zone, such as seconds followed by ".000Z", is cut to its
		// first 19 characters; the zone is dropped and the time read as local.
		if (s.length() > 19 && s.charAt(10) == 'T') s = s.substring(0, 19);
		for (String p : DATE_PATTERNS) {
			Date d = parse(s, p);
			if (d != null) return d;
		}
		return null;
	}

	private static Date parse(String s, String pattern) {
		try {
			// Locale.US keeps parsing of digits and text the same on every device.
			SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
			// Non-lenient, so a month 13 or a day 32 fails instead of rolling into the next year
			// or month.
			f.setLenient(false);
			return f.parse(s);
		} catch (ParseException e) {
			// A failed match gives null so parseDate can try the next pattern.
			return null;
		}
	}

	/** True when the date has come (it is now or earlier). */
	public static boolean isPastDate(String date) {
		Date d = parseDate(date);
		// A date equal to now counts as come; unreadable text is never past.
		return d != null && !d.after(new Date());
	}

	public static boolean isExpired(String date) {
		return isPastDate(date);
	}

	public static boolean isDateValid(String date) {
		return isPastDate(date);
	}

	/** Today as "yyyyMMdd": the day stamp the once-a-day checks store and compare. */
	public static String getToday() {
		// Compact digits, so the stamp can be stored as text and read back by parseDate as an
		// eight-digit day.
		return formatDate(System.currentTimeMillis(), "yyyyMMdd");
	}

	public static String getCurrentTime() {
		return getToday();
	}

	public static String getCurrentDateTime() {
		return getToday();
	}

	public static String createToken() {
		return getToday();
	}

	/** True when no day was stored, or when period days have passed since it. */
	public static boolean isPeriodExpired(String savedDay, int period) {
		Date d = parseDate(savedDay);
		// parseDate gives local midnight for a stored day: with period 3 this turns true from
		// midnight three days later, and with period 0 from the stored day itself. The int period
		// is multiplied by a long, so the sum is computed in long and large periods do not
		// overflow.
		return d == null || System.currentTimeMillis() >= d.getTime() + period * DateUtils.DAY_IN_MILLIS;
	}

	public static boolean isPeriodExpired(String savedDay, String period) {
		return isPeriodExpired(savedDay, NumberParser.parseInt(period));
	}

	public static boolean isDisplayable(String savedDay, int period) {
		return isPeriodExpired(savedDay, period);
	}

	public static boolean isDisplayable(String savedDay, String period) {
		return isPeriodExpired(savedDay, period);
	}

	public static String getPeriodText(Context context, int period) {
		// The period fills the placeholder of the string resource.
		return context.getString(R.string.STR_not_show_period, period);
	}

	public static String getPeriodText(Context context, String period) {
		return getPeriodText(context, NumberParser.parseInt(period));
	}

	/** Now moved by the given days (negative: into the past), in millis. */
	public static long daysAgo(int days) {
		// Computed in long, so a large day count does not overflow int.
		return System.currentTimeMillis() + days * DateUtils.DAY_IN_MILLIS;
	}

	public static long getDateBefore(int days) {
		return daysAgo(days);
	}

	public static void setRecentDays(int days) {
		recentDays = days;
	}

	// ---- phone numbers ----

	/** Digits, '*', '#' and a leading '+'; separators and other characters are dropped. */
	public static String normalizeNumber(String number) {
		if (number == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			// A '+' is kept only when nothing has been kept before it: "(+82) 10" gives "+8210",
			// while "0+1" gives "01".
			if ((c >= '0' && c <= '9') || c == '*' || c == '#' || (c == '+' && sb.length() == 0)) sb.append(c);
		}
		return sb.toString();
	}

	/** The normalised number in national form ("+82 10-1234-5678" gives "01012345678"). */
	public static String normalizeNumber(Context context, String number) {
		// Separators are stripped before removeCodePrefix, which only acts on a leading '+'.
		return removeCodePrefix(normalizeNumber(number));
	}

	public static String normalizePhoneNumber(String number) {
		return normalizeNumber(number);
	}

	public static String normalizePhoneNumber(Context context, String number) {
		return normalizeNumber(context, number);
	}

	public static String getNormalizedNumber(Context context, String number) {
		return normalizeNumber(context, number);
	}

	public static String getLocalNumber(Context context, String number) {
		return normalizeNumber(context, number);
	}

	public static String parsePhoneNumber(Context context, String number) {
		return normalizeNumber(context, number);
	}

	public static String removeSeparators(String number) {
		return normalizeNumber(number);
	}

	public static String stripNumber(String number) {
		return normalizeNumber(number);
	}

	/** A "+CC" number in the national form of its own country; other text unchanged. */
	public static String removeCodePrefix(String number) {
		// Without a leading '+' there is no country code to read, so the text is returned as
		// given.
		if (isEmpty(number) || !number.startsWith("+")) return number;
		try {
			PhoneNumberUtil util = PhoneNumberUtil.getInstance();
			// With the unknown region "ZZ" the library takes the country from the '+' code alone.
			Phonenumber.PhoneNumber n = util.parse(number, "ZZ");
			// The national form carries the trunk prefix and separators, e.g. "010-1234-5678" for
			// Korea; normalizeNumber then removes the separators.
			return normalizeNumber(util.format(n, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
		} catch (Exception e) {
			// Text the library cannot parse is returned unchanged.
			return number;
		}
	}

	public static String toSmsNumber(String number) {
		return removeCodePrefix(number);
	}

	/** The national and the international form of one number: given one, returns the other. */
	public static String getAlternateNumber(Context context, String number) {
		String n = normalizeNumber(number);
		if (isEmpty(n)) return null;
		// An international number goes the other way, to national form.
		if (n.startsWith("+")) return removeCodePrefix(n);
		try {
			PhoneNumberUtil util = PhoneNumberUtil.getInstance();
			// A national number is read in the saved country and written as E.164: "01012345678"
			// in Korea gives "+821012345678".
			return util.format(util.parse(n, getRegion(context)), PhoneNumberUtil.PhoneNumberFormat.E164);
		} catch (Exception e) {
			// Null when the number cannot be parsed.
			return null;
		}
	}

	/** The saved country's ISO code, Korea when none is saved. */
	static String getRegion(Context context) {
		String region = context == null ? null : CountryUtil.getInstance().getSavedCountryCode(context);
		// Upper-cased because libphonenumber region codes are upper case; a null context skips the
		// saved setting.
		return isEmpty(region) ? DEFAULT_REGION : region.toUpperCase(Locale.US);
	}

	public static int findCountryNumber(Context context, String number) {
		return CountryUtil.getInstance().getCountryCallingCode(context, number);
	}

	public static int getCountryNumber(Context context, String number) {
		return findCountryNumber(context, number);
	}

	/** The number with the separators of its country ("01012345678" gives "010-1234-5678"), as typed so far. */
	public static String formatPhoneNumber(Context context, String number) {
		return format(number, getRegion(context));
	}

	public static String formatPhoneNumber(String number, Context context) {
		return formatPhoneNumber(context, number);
	}

	public static String formatPhoneNumber(String number) {
		return formatPhoneNumber((Context) null, number);
	}

	private static String format(String number, String region) {
		String n = normalizeNumber(number);
		// Codes with '*' or '#', such as "*123#", skip formatting and come back only normalised.
		if (isEmpty(n) || n.indexOf('*') >= 0 || n.indexOf('#') >= 0) return n;
		AsYouTypeFormatter f = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(region);
		String result = n;
		// The formatter returns the whole formatted text after each digit, so the text after the
		// last digit is the result.
		for (int i = 0; i < n.length(); i++) result = f.inputDigit(n.charAt(i));
		return result;
	}

	/** In the given country's form (code as an ISO code or a calling code). */
	public static String formatNumber(Context context, String number, String country) {
		// A numeric country is a calling code: "82" gives "KR". An unknown code gives "ZZ", which,
		// like an empty value, falls back to the saved country.
		String region = isNumeric(country) ? PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(NumberParser.parseInt(country)) : country;
		return format(number, isEmpty(region) || "ZZ".equals(region) ? getRegion(context) : region.toUpperCase(Locale.US));
	}

	/** For showing: the hidden-number text for a number without digits, else the formatted number. */
	public static String getDisplayNumber(Context context, String number) {
		// Checked before formatting, because normalizeNumber would turn a withheld caller's "-2"
		// into the digit "2".
		if (isHiddenNumber(context, number)) return Constants.getHiddenNumberText(context);
		return formatPhoneNumber(context, number);
	}

	public static String formatNumber(Context context, String number) {
		return getDisplayNumber(context, number);
	}

	public static String formatNumber(String number, Context context) {
		return getDisplayNumber(context, number);
	}

	public static String formatNumber(String number) {
		return formatPhoneNumber(number);
	}

	public static String formatForDisplay(String number, Context context) {
		return formatPhoneNumber(context, number);
	}

	public static String formatDisplayNumber(Context context, String number) {
		return getDisplayNumber(context, number);
	}

	public static String formatDisplayNumber(String number, Context context) {
		return getDisplayNumber(context, number);
	}

	public static String getDisplayPhoneNumber(Context context, String number) {
		return getDisplayNumber(context, number);
	}

	/** The contact's name, or the number for showing when it is not saved. */
	public static String getDisplayNameOrNumber(Context context, String number) {
		// Hidden numbers skip the contact lookup and go straight to the hidden-number text.
		String name = isHiddenNumber(context, number) ? "" : AddressUtil.getDisplayName(context, number);
		return isEmpty(name) ? getDisplayNumber(context, number) : name;
	}

	public static String getDisplayName(Context context, String number) {
		return getDisplayNameOrNumber(context, number);
	}

	public static String getDisplayLabel(Context context, String number) {
		return getDisplayNameOrNumber(context, number);
	}

	/** The saved contact's name, "" when there is none. */
	public static String getContactName(Context context, String number) {
		return AddressUtil.getDisplayName(context, number);
	}

	public static String getNumberFlag(Context context, String number) {
		return getContactName(context, number);
	}

	public static String getContactId(Context context, String number) {
		return String.valueOf(AddressUtil.getContactIdByNumber(context, number));
	}

	/** A number that is dialled as it is: digits, with '+', '-', '.' or spaces. */
	public static boolean isPhoneNumber(String number) {
		// Spaces and parentheses are removed first, so "(02) 123-4567" passes while "*123#" does
		// not.
		return !isEmpty(number) && PhoneNumberUtils.isGlobalPhoneNumber(number.replaceAll("[\\s()]", ""));
	}

	public static boolean isValidNumber(String number) {
		// Needs at least three digits besides '+': "112" passes, "12" fails.
		return isPhoneNumber(number) && normalizeNumber(number).replace("+", "").length() >= 3;
	}

	public static boolean isValidPhoneNumber(String number) {
		return isValidNumber(number);
	}

	public static boolean isCallable(String number) {
		return isPhoneNumber(number);
	}

	public static boolean isPrivateNumber(Context context, String number) {
		// Null or blank counts as withheld. The trimmed text is also compared with the app's
		// hidden-number text, so a number already replaced for display stays hidden.
		if (number == null || number.trim().length() == 0) return true;
		String n = number.trim();
		return "-2".equals(n) || "P".equalsIgnoreCase(n) || "private".equalsIgnoreCase(n) || "restricted".equalsIgnoreCase(n)
				|| "anonymous".equalsIgnoreCase(n) || (context != null && n.equals(Constants.getHiddenNumberText(context)));
	}

	public static boolean isUnknownNumber(Context context, String number) {
		// Compared trimmed and ignoring case, like the other number classes.
		return number != null && ("-1".equals(number.trim()) || "unknown".equalsIgnoreCase(number.trim()));
	}

	public static boolean isUnavailableNumber(Context context, String number) {
		return number != null && ("-3".equals(number.trim()) || "payphone".equalsIgnoreCase(number.trim()) || "unavailable".equalsIgnoreCase(number.trim()));
	}

	/** Any number that is not shown: private, unknown or payphone. */
	public static boolean isHiddenNumber(Context context, String number) {
		return isPrivateNumber(context, number) || isUnknownNumber(context, number) || isUnavailableNumber(context, number);
	}

	public static boolean isSpecialNumber(Context context, String number) {
		return isHiddenNumber(context, number);
	}

	public static boolean isRestrictedNumber(Context context, String number) {
		return isHiddenNumber(context, number);
	}

	/** Hidden, or no digits to dial. */
	public static boolean isInvalidNumber(Context context, String number) {
		// normalizeNumber keeps '*' and '#', so "abc" or "+" has nothing left and is invalid,
		// while "*#" is not.
		return isHiddenNumber(context, number) || normalizeNumber(number).replace("+", "").length() == 0;
	}

	public static boolean isEmergencyNumber(Context context, String number) {
		// Empty text is never an emergency number, and CommonUtil is not asked about it.
		return !isEmpty(number) && CommonUtil.isEmergencyNumber(context, number);
	}

	/** Not looked up, and shown no caller screen: hidden and emergency numbers. */
	public static boolean isExcludedNumber(Context context, String number) {
		return isHiddenNumber(context, number) || isEmergencyNumber(context, number);
	}

	public static boolean isExcluded(Context context, String number) {
		return isExcludedNumber(context, number);
	}

	public static boolean isSkipNumber(Context context, String number) {
		return isExcludedNumber(context, number);
	}

	/** A sender that is not a phone number (a name or a service word) has nothing to look up. */
	public static boolean isIgnoredNumber(Context context, String number) {
		// The negation of isPhoneNumber: any sender text that is not a dialable number is ignored.
		return !isPhoneNumber(number);
	}

	public static boolean isBlockedNumber(Context context, String number) {
		return ActionUtil.isBlockedNumber(context, number);
	}

	/** The number the recent list acts on: "" for a number that cannot be called back. */
	public static String resolveNumber(Context context, String number) {
		// Otherwise the national form, with separators and a '+' code removed.
		return isInvalidNumber(context, number) ? "" : normalizeNumber(context, number);
	}

	/** A number that can be called, texted, saved or blocked (resolveNumber gave one). */
	public static boolean isUnsavedNumber(String number) {
		return isPhoneNumber(number);
	}

	// ---- the device's own number ----

	/** The SIM's line number in national form, "" when the SIM gives none or it may not be read. */
	public static String getMyPhoneNumber(Context context) {
		try {
			// getLine1Number can throw SecurityException without phone permission; that case gives
			// "", other exceptions are not caught.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String line = tm == null ? null : tm.getLine1Number();
			// The SIM's line number is turned into national form like any other number.
			return isEmpty(line) ? "" : normalizeNumber(context, line);
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getSavedPhoneNumber(Context context) {
		return getMyPhoneNumber(context);
	}

	/** The own number saved at setup, else the SIM's. */
	public static String getPhoneNumber(Context context) {
		// Only an empty saved value falls back to reading the SIM.
		String saved = AppSettings.getInstance().getPhoneNumberTemp(context);
		return isEmpty(saved) ? getMyPhoneNumber(context) : saved;
	}

	public static String getOwnPhoneNumber(Context context) {
		return getPhoneNumber(context);
	}

	public static String getMyNumber(Context context) {
		return getPhoneNumber(context);
	}

	public static String loadPhoneNumbers(Context context) {
		return getPhoneNumber(context);
	}

	/** The number with its separators, e.g. "02-123-4567". */
	public static String decodePhoneNumbers(Context context, String number) {
		return formatPhoneNumber(context, number);
	}

	// ---- device texts ----

	/** The carrier code the firmware names ("ro.carrier"), "" when it names none. */
	public static String getCarrierCode() {
		try {
			// SystemProperties is not in the public API, so get(key, default) is found by
			// reflection and invoked statically with a null receiver; any failure gives "".
			Object v = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, "ro.carrier", "");
			return v == null ? "" : v.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** The state of the LG QuickCover switch as the kernel reports it, "" when there is none. */
	public static String getCoverStateText() {
		// try-with-resources closes the reader; a missing file throws and gives "". Only the first
		// line is read.
		try (BufferedReader r = new BufferedReader(new FileReader("/sys/class/switch/smartcover/state"))) {
			String line = r.readLine();
			return line == null ? "" : line.trim();
		} catch (Exception e) {
			return "";
		}
	}

	/** A test number typed into the debug menu, if one was saved. */
	public static String getInputText() {
		return "";
	}
}
