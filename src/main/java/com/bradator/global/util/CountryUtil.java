/*
 * Maps between ISO country codes, international calling codes and country names using a built-in
 * table, and works out the device's country from the SIM, saved settings and locale. A single
 * lazily created instance builds lookup maps from the country and language tables when
 * constructed. Lookups by ISO code go through the map, and reverse lookups scan the table in row
 * order. detectCountry picks a country and stores its ISO code and calling code through
 * AppSettings; syncCountry then copies both into WhoWhoAPP, where isKorea and getSimCallingCode
 * read them back. The calling-code and MCC/MNC helpers read the TelephonyManager, and the SIM
 * calling code and the manager are cached in instance fields.
 */
package com.bradator.global.util;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import com.bradator.global.WhoWhoAPP;
import com.bradator.global.fragment.account.CountryItem;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The constructor is private, so every caller shares the one object from getInstance, and with it
 * the cached SIM calling code, the telephony manager and the per-number calling-code map.
 */
public class CountryUtil {

	private final String tag = "CountryUtil";
	/**
	 * Set on the first getInstance call and returned unchanged after that.
	 */
	private static CountryUtil instance;

	/**
	 * Fetched lazily by the operator and MCC/MNC getters and then reused. It comes from the
	 * application context, so the Context passed on later calls no longer matters once it is set.
	 */
	private TelephonyManager telephonyManager = null;

	// Cache the country calling code;
	private int countryCode = -1;

	public static CountryUtil getInstance() {
		if (instance == null) {
			instance = new CountryUtil();
		}

		return instance;
	}

	private CountryUtil() {
		// Instance field initializers, including the countries and languages tables declared
		// further down, run before this constructor body, so both tables are already filled when
		// initMaps reads them.
		initMaps();
	}

	/**
	 * Indexes each table row by its first column. A repeated key would leave the later row in the
	 * map. An exception is reported through LogUtil and leaves the maps only partly filled; in
	 * that case the name and code lookups below still find rows through their array scan.
	 */
	private void initMaps() {
		try {
			if (countries != null && countries.length > 0) {
				for (int i = 0; i < countries.length; i++) {
					countryByCode.put(countries[i][0], countries[i]);
				}
			}
			if (languages != null && languages.length > 0) {
				for (int i = 0; i < languages.length; i++) {
					languageByCode.put(languages[i][0], languages[i]);
				}
			}
		} catch (Exception e) {
			LogUtil.reportCrash(e);
		}
	}

	/**
	 * Returns the calling code for an ISO country code, without a plus sign, defaulting to "66"
	 * for a null, empty or unknown code. The input is upper-cased first, so "kr" gives "82" and
	 * "xx" gives "66". A matching row with fewer than two columns also yields the default.
	 */
	public String getPhoneCode(String code) {
		String ret = "66";

		if (StringUtil.isEmpty(code))
			return ret;
		code = code.toUpperCase();
		
		if (countryByCode != null && countryByCode.containsKey(code)) {
			String[] country = countryByCode.get(code);
			if (country != null && country.length > 1)
				ret = country[1];
		} else {
			// Reached only when the map lacks the key; returns the calling code of the first row
			// in table order whose ISO code matches.
			for (int i = 0; i < countries.length; i++) {
				if (code.equals(countries[i][0]))
					if (countries[i].length > 1)
						return countries[i][1];
			}
		}
		return ret;
	}
	
	//Caching for temporary.
	Map<String, Integer> countryCodeCache = new HashMap<String, Integer>();

	/**
	 * Returns the calling code of userNumber, falling back to the SIM's calling code. A cached
	 * entry for the same string wins if present. Otherwise the SIM code becomes a libphonenumber
	 * default region for parsing, so a local number takes the SIM country and a plus-form number
	 * keeps its own. With a Thai SIM (66, region "TH"), "0812345678" gives 66 and "+821012345678"
	 * gives 82.
	 */
	public int getCountryCallingCode(Context context, String userNumber) {
		if (countryCodeCache.get(userNumber) != null) {
			return countryCodeCache.get(userNumber);
		}

		// getInstance returns this same object once it exists, so the SIM code comes from the
		// shared countryCode cache.
		int ret = CountryUtil.getInstance().getSimCallingCode(context);
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

		// For a calling code libphonenumber does not know, this yields its unknown-region code,
		// and parsing then succeeds only for numbers written in plus form.
		String internationRegionCode = phoneUtil.getRegionCodeForCountryCode(ret);
		try {

			// Any exception from parsing is swallowed and leaves ret at the SIM calling code.
			ret = phoneUtil.parse(userNumber, internationRegionCode).getCountryCode();
		} catch (Exception e) {

		}
		return ret;
	}
	
	/**
	 * Returns the calling code of the SIM's country as an int, computed once and then kept in
	 * countryCode for the life of the instance. The SIM ISO code goes through getPhoneCode, so an
	 * absent SIM or an unlisted country yields 66, and a SIM reporting "kr" yields 82.
	 */
	public int getSimCallingCode(Context context) {
		if (countryCode != -1) {
			return countryCode;
		}
		
		// syncCountry stores the saved calling code as the current user id, so this normally holds
		// digits such as "66". A null or non-numeric value is logged and leaves
		// prevUserIdCountryCode at -1.
		String userId = WhoWhoAPP.getCurrentUserId();
		
		int prevUserIdCountryCode = -1;
		
		try {
			 prevUserIdCountryCode = Integer.parseInt(userId);
		}
		catch(Exception e) {
			LogUtil.error(tag, "Exception : " + e);
		}
		
		// The early return above means this is only reached while countryCode is -1, so the first
		// call reads the SIM.
		if (countryCode == -1 || ((prevUserIdCountryCode != -1) && (countryCode != prevUserIdCountryCode))) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Every calling code in the countries table is a digit string, so parseInt gets digits
			// here. The cached result does not follow later SIM changes within this instance.
			countryCode = Integer.parseInt(CountryUtil.getInstance().getPhoneCode(tm.getSimCountryIso()));
		}
		
		return countryCode;
	}
	
	/**
	 * Reports support unconditionally; no country or SIM state is checked.
	 */
	public boolean isSupported() {
		return true;
	}

	/**
	 * Reverse lookup from a calling code to an ISO code. It returns the first row in table order,
	 * or "" when none matches. Several countries share codes, so "1" gives "CA" rather than "US",
	 * and "44" gives "GG". code must not be null, since equals is called on it.
	 */
	public String getCountryByPhoneCode(String code) {
		for (int i = 0; i < countries.length; i++) {
			if (code.equals(countries[i][1]))
				if (countries[i].length > 0)
					return countries[i][0];
		}

		return "";
	}

	/**
	 * Same lookup as getEnglishName, reading the fourth column (the Korean name). Returns "" for
	 * an empty or unknown code.
	 */
	public String getKoreanName(String code) {
		String ret = "";

		if (StringUtil.isEmpty(code))
			return ret;
		code = code.toUpperCase();

		if (countryByCode != null && countryByCode.containsKey(code)) {
			String[] country = countryByCode.get(code);
			if (country != null && country.length > 3)
				ret = country[3];
		} else {
			for (int i = 0; i < countries.length; i++) {
				if (countries[i][0].equals(code))
					if (countries[i].length > 3)
						return countries[i][3];
			}
		}

		return ret;
	}

	/**
	 * Upper-cases the ISO code and returns the third column, so "kr" gives "KOREA, REPUBLIC OF".
	 * Empty or unknown codes give "".
	 */
	public String getEnglishName(String code) {
		String ret = "";

		if (StringUtil.isEmpty(code))
			return ret;
		code = code.toUpperCase();
		if (countryByCode != null && countryByCode.containsKey(code)) {
			String[] country = countryByCode.get(code);
			if (country != null && country.length > 2)
				ret = country[2];
		} else {
			for (int i = 0; i < countries.length; i++) {
				if (countries[i][0].equals(code))
					if (countries[i].length > 2)
						return countries[i][2];
			}
		}
		
		return ret;
	}

	/**
	 * Puts a national number into plus form by dropping its first character, such as a leading 0,
	 * and prepending the calling code for countryNumber, read as an ISO code. "0812345678" with
	 * "TH" becomes "+66812345678", and an unknown country uses "66". Numbers already starting with
	 * "+" come back unchanged. userIdNumber must be non-null and non-empty, because substring(0,
	 * 1) throws on an empty string.
	 */
	public String toInternationalNumber(String userIdNumber, String countryNumber) {

		if (!userIdNumber.substring(0, 1).equals("+")) {
			String plusPhoneCode = getPhoneCode(countryNumber);
			userIdNumber = "+" + plusPhoneCode + userIdNumber.substring(1);
		}

		return userIdNumber;

	}

	// 전화번호 국가코드 + number
	// 국가번호 + 전화번호
	public String toNationalNumber(String useridnumber, String countryNumber,
			boolean isKor) {

		// A null or empty number returns "" before any substring is taken.
		if (StringUtil.isEmpty(useridnumber))
			return "";

		String nationalNumber = "";

		// Only plus-form numbers with a non-empty country are converted; anything else is returned
		// as passed in.
		if (useridnumber.substring(0, 1).equals("+")
				&& !StringUtil.isEmpty(countryNumber)) {
			// getPhoneCode expects an ISO code, so countryNumber must be one for the cut below to
			// line up; an unknown value falls back to "66" and cuts two digits.
			String countryCode = getPhoneCode(countryNumber);

			// Strips the "+" plus as many characters as the calling code has digits, then prepends
			// "0" when isKor. For "+821012345678" with "KR" and isKor true, "82" has two digits,
			// so substring(3) gives "1012345678" and the result is "01012345678".
			nationalNumber = (isKor ? "0" : "")
					+ useridnumber.substring(countryCode.length() + 1);
		} else {
			nationalNumber = useridnumber;
		}

		return nationalNumber;
	}

	/**
	 * Returns the ISO country code from AppSettings as stored, with no default substituted;
	 * detectCountry and syncCountry write it in upper case.
	 */
	public String getSavedCountryCode(Context context) {
		String countryCode = AppSettings.isProviderMode().getCountryCode(
				context);

		StringUtil.isEmpty(countryCode);
		return countryCode;
	}

	/**
	 * syncCountry stores the saved ISO country code through setCurrentPhoneNumber, so this is true
	 * when that code is exactly "KR"; the comparison is case-sensitive.
	 */
	public boolean isKorea() {
		return "KR".equals(WhoWhoAPP.getCurrentPhoneNumber());
	}

	/**
	 * Decides the device country, saves it as both ISO code and calling code, and pushes both into
	 * WhoWhoAPP through syncCountry. The SIM ISO code is used unless country test mode substitutes
	 * the saved code. With no code, the fallbacks run in this order: the saved ISO code, the saved
	 * calling code mapped back through getCountryByPhoneCode, "KR" for a Korean locale, and "TH"
	 * otherwise.
	 */
	public void detectCountry(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String lcCode = tm.getSimCountryIso();
		LogUtil.debug("HSJ", "getSimCountryIso :" + lcCode);

		// In test mode the saved code replaces the SIM's, so a non-empty saved code takes the
		// branch below and has its calling code recomputed from the table.
		if (AppSettings.isProviderMode().isCountryTestMode(context)) {
			lcCode = AppSettings.isProviderMode().getCountryCode(context);
		}

		if (StringUtil.isEmpty(lcCode)) {

			String countryNumber = AppSettings.isProviderMode().getCountry(
					context);
			String countryCode = AppSettings.isProviderMode().getCountryCode(
					context);

			if (!StringUtil.isEmpty(countryCode)) {
				AppSettings.isProviderMode().setCountryCode(context,
						countryCode.toUpperCase());
			} else if (!StringUtil.isEmpty(countryNumber)) {
				// The reverse lookup takes the first matching row, so a saved "1" becomes "CA",
				// and a calling code with no row stores "".
				countryCode = getCountryByPhoneCode(countryNumber);

				AppSettings.isProviderMode().setCountryCode(context,
						countryCode);

			} else if (!StringUtil.isEmpty(getLanguage(context))
					&& "ko".equals(getLanguage(context))) {
				AppSettings.isProviderMode().setCountryCode(context, "KR");
			} else if (!StringUtil.isEmpty(getLanguage(context))) {
				// This branch and the last both store "TH", so any locale other than Korean ends
				// in Thailand, including an empty one.
				AppSettings.isProviderMode().setCountryCode(context, "TH");
			} else {
				AppSettings.isProviderMode().setCountryCode(context, "TH");
			}

			syncCountry(context);

		} else {
			// The SIM reports a lower-case code such as "th", which is stored as "TH" together
			// with its calling code "66". An ISO code missing from the table stores the default
			// "66" as its calling code.
			AppSettings.isProviderMode().setCountryCode(context,
					lcCode.toUpperCase());

			String countryNumber = getPhoneCode(lcCode.toUpperCase());
			AppSettings.isProviderMode().setCountry(context, countryNumber);

			syncCountry(context);
		}

	}
	
	/**
	 * Upper-cases the saved ISO code, then copies it into WhoWhoAPP as the current phone number,
	 * and copies the saved calling code in as the current user id. isKorea and getSimCallingCode
	 * read those two values back, so this must run after the settings are written, as
	 * detectCountry does.
	 */
	public void syncCountry(Context context) {
		String countryCode = AppSettings.isProviderMode().getCountryCode(context);
		if (!StringUtil.isEmpty(countryCode)) {
			AppSettings.isProviderMode().setCountryCode(context,
					countryCode.toUpperCase());
		}

		WhoWhoAPP.setCurrentPhoneNumber(AppSettings.isProviderMode()
				.getCountryCode(context));

		WhoWhoAPP.setCurrentUserId(AppSettings.isProviderMode().getCountry(
				context));
	}

	/**
	 * Returns the locale language of the context's resources as a lower-case ISO 639 code such as
	 * "ko", or "th" when context is null or reading the configuration throws.
	 */
	public String getLanguage(Context context) {
		String code = "th";
		try {
			if (context != null)
				code = context.getResources().getConfiguration().locale
						.getLanguage();
		} catch (Exception e) {
			LogUtil.error(tag, "getLanguageInfo error e : " + e);
		}

		return code;
	}

	// Falls back to Korean when the device language is not supported and the
	// saved country is KR.
	public void applyLanguage(Context context) {
		// The resource language is matched against the first column of the languages rows listed
		// in supportedLanguageIndices; a match only logs and changes nothing.
		String LanguageCode = getLanguage(context);
		String setLaguage = "";

		for (int i = 0; i < supportedLanguageIndices.length; i++) {
			LogUtil.info("HSJ", "CHECK WHOWHO SUPPORT LANG : " + languages[supportedLanguageIndices[i]][0]);
			if (languages[supportedLanguageIndices[i]][0].equals(LanguageCode)) {
				setLaguage = languages[supportedLanguageIndices[i]][0];
				break;
			}
		}

		
		if (StringUtil.isEmpty(setLaguage)) {

			// getSavedCountryCode returns the code as stored, so this needs the upper-case "KR"
			// that detectCountry and syncCountry write. The new Configuration carries only the
			// locale and is applied through this context's resources.
			if ("KR".equals(getSavedCountryCode(context))) {
				Locale locale = Locale.KOREAN;

				Configuration config = new Configuration();
				config.locale = locale;

				context.getResources().updateConfiguration(config,
						context.getResources().getDisplayMetrics());
			} else {
				LogUtil.info("HSJ", "whowho NOT supported language return :" + LanguageCode);
			}
		} else {
			LogUtil.info("HSJ", "whowho supported language return :" + setLaguage);
		}

	}

	/**
	 * Builds a new list with one CountryItem per table row, in table order, passing the Korean
	 * name, English name, ISO code and calling code in that order.
	 */
	public ArrayList<CountryItem> getCountryList() {
		LogUtil.info(tag, "getCountryList()");
		ArrayList<CountryItem> list = new ArrayList<CountryItem>();

		for (int i = 0; i < countries.length; i++) {
			list.add(new CountryItem(countries[i][3], countries[i][2],
					countries[i][0], countries[i][1]));
		}

		return list;
	}

	/**
	 * Builds the same items as getCountryList and keeps those that CountryItem.matches accepts for
	 * the keyword, preserving table order; the keyword is passed on unchanged.
	 */
	public ArrayList<CountryItem> getSearchCountryList(String keyword) {
		LogUtil.info(tag, "getSearchCountryList(String " + keyword + ")");
		ArrayList<CountryItem> list = new ArrayList<CountryItem>();

		for (int i = 0; i < countries.length; i++) {
			CountryItem item = new CountryItem(countries[i][3], countries[i][2],
					countries[i][0], countries[i][1]);
			if (item.matches(keyword)) {
				list.add(item);
			}
		}

		return list;
	}

	/**
	 * Returns the registered network's operator name, or "noInfo" when it is empty; the SIM state
	 * is read only for the error log.
	 */
	public String getNetworkOperatorName(Context context) {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
		}

		String operatorName = telephonyManager.getNetworkOperatorName();
		int simState = telephonyManager.getSimState();

		if (StringUtil.isEmpty(operatorName)) {
			LogUtil.error(tag, "getNetworkOperatorName getSimState : " + simState);
			operatorName = "noInfo";
		}

		return operatorName;
	}

	// Returns the negated SIM state when no MCC is available
	public int getNetworkMcc(Context context) {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
		}

		// The network operator string holds the three-digit MCC followed by the MNC, so "45005"
		// gives 450. A string of three characters or fewer leaves mcc at 0, and non-digit
		// characters make parseInt throw, which is not caught here.
		String operator = telephonyManager.getNetworkOperator();
		int mcc = 0;

		if (!StringUtil.isEmpty(operator) && operator.length() > 3) {
			mcc = Integer.parseInt(operator.substring(0, 3));
		}

		int simState = telephonyManager.getSimState();
		// Callers can tell the cases apart by sign: a real MCC is positive, and a failure gives
		// zero or a negative value, with a SIM state of 0 giving 0.
		if (mcc == 0) {
			LogUtil.error(tag, "getNetworkMCC getSimState : " + simState);
			return simState * -1;
		}

		return mcc;
	}

	// Returns the negated SIM state when no MNC is available
	public int getNetworkMnc(Context context) {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
		}

		String operator = telephonyManager.getNetworkOperator();
		int mnc = 0;

		if (!StringUtil.isEmpty(operator) && operator.length() > 3) {
			// substring(3) takes every digit after the MCC, so "45005" gives 5 and "310260" gives
			// 260; leading zeros are lost in the int.
			mnc = Integer.parseInt(operator.substring(3));
		}

		int simState = telephonyManager.getSimState();
		// An MNC of "00" parses to 0 and is treated the same as a missing one.
		if (mnc == 0) {
			LogUtil.error(tag, "getNetworkMNC getSimState : " + simState);
			return simState * -1;
		}

		return mnc;
	}

	/**
	 * Same as getNetworkOperatorName but for the SIM provider name, falling back to "noInfo" when
	 * it is empty.
	 */
	public String getSimOperatorName(Context context) {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
		}

		String operatorName = telephonyManager.getSimOperatorName();
		int simState = telephonyManager.getSimState();

		if (StringUtil.isEmpty(operatorName)) {
			LogUtil.error(tag, "getSimOperatorName getSimState : " + simState);
			operatorName = "noInfo";
		}

		return operatorName;
	}

	// Returns the negated SIM state when no MCC is available
	public int getSimMcc(Context context) {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
		}

		// Reads the SIM's home operator rather than the registered network, so this can differ
		// from getNetworkMcc while roaming; the split and the failure values are the same.
		String operator = telephonyManager.getSimOperator();
		int mcc = 0;

		if (!StringUtil.isEmpty(operator) && operator.length() > 3) {
			mcc = Integer.parseInt(operator.substring(0, 3));
		}

		int simState = telephonyManager.getSimState();
		if (mcc == 0) {
			LogUtil.error(tag, "getSimMCC getSimState : " + simState);
			return simState * -1;
		}

		return mcc;
	}

	// Returns the negated SIM state when no MNC is available
	public int getSimMnc(Context context) {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
		}

		// Same split as getNetworkMnc applied to the SIM operator, so "45008" gives 8.
		String operator = telephonyManager.getSimOperator();
		int mnc = 0;

		if (!StringUtil.isEmpty(operator) && operator.length() > 3) {
			mnc = Integer.parseInt(operator.substring(3));
		}

		int simState = telephonyManager.getSimState();
		if (mnc == 0) {
			LogUtil.error(tag, "getSimMNC getSimState : " + telephonyManager.getSimState());
			return simState * -1;
		}

		return mnc;
	}

	/**
	 * Keyed by upper-case ISO code and filled from countries in the constructor; the getters
	 * upper-case their input to match.
	 */
	HashMap<String, String[]> countryByCode = new HashMap<String, String[]>();

	/**
	 * Calling codes are kept as digit strings, and some rows hold "0". Row order matters:
	 * getCountryByPhoneCode returns the first row with a given code, and both list getters show
	 * rows in this order.
	 */
	@SuppressWarnings("unused")
	private final String[][] countries = {
			// {contry_code, phone_code,English_County_Name,Korean_Country_Name
			// }
			{ "AF", "93", "AFGHANISTAN", "아프가니스탄" },
			{ "AL", "355", "ALBANIA", "알바니아" },
			{ "DZ", "213", "ALGERIA", "알제리아" },
			{ "AS", "685", "AMERICAN SAMOA", "서사모아" },
			{ "AD", "376", "ANDORRA", "안도라" },
			{ "AO", "244", "ANGOLA", "앙골라" },
			{ "AI", "1264", "ANGUILLA", "앵길라" },
			{ "AQ", "672", "ANTARCTICA", "남극대륙" },
			{ "AG", "1268", "ANTIGUA AND BARBUDA", "엔티가바부다" },
			{ "AR", "54", "ARGENTINA", "아르헨티나" },
			{ "AM", "374", "ARMENIA", "아르메니아" },
			{ "AW", "297", "ARUBA", "아루바" }, 
			{ "AU", "61", "AUSTRALIA", "호주" },
			{ "AT", "43", "AUSTRIA", "오스트리아" },
			{ "AZ", "994", "AZERBAIJAN", "아제르바이잔" },
			{ "BS", "1242", "BAHAMAS", "바하마제도" },
			{ "BH", "973", "BAHRAIN", "바레인" },
			{ "BD", "880", "BANGLADESH", "방글라데시" },
			{ "BB", "1246", "BARBADOS", "바베이도스" },
			{ "BY", "375", "BELARUS", "벨라루스" },
			{ "BE", "32", "BELGIUM", "벨기에" },
			{ "BZ", "501", "BELIZE", "벨리즈" },
			{ "BJ", "229", "BENIN", "베냉" },
			{ "BM", "1441", "BERMUDA", "버뮤다" },
			{ "BT", "975", "BHUTAN", "부탄" },
			{ "BO", "591", "BOLIVIA", "볼리비아" },
			{ "BA", "387", "BOSINIA AND HERZEGOVINA", "보즈니아 헤르체코비나" },
			{ "BW", "267", "BOTSWANA", "보츠와나" },
			{ "BV", "47", "BOUVET ISLAND", "부베 섬 (노르웨이령)" },
			{ "BR", "55", "BRAZIL", "브라질" },
			{ "IO", "246", "BRITISH INDIAN OCEAN TERRIRORY", "인디언특별보호구" },
			{ "BN", "673", "BRUNEI DARUSSALAM", "브루나이" },
			{ "BG", "359", "BULGARIA", "불가리아" },
			{ "BF", "226", "BURKINA FASO", "부르키나파소" },
			{ "BI", "257", "BURUNDI", "부룬디" },
			{ "KH", "855", "CAMBODIA", "캄보디아" },
			{ "CM", "237", "CAMEROON", "카메룬" },
			{ "CA", "1", "CANADA", "캐나다" },
			{ "CV", "238", "CAPE VERDE", "카보베르데" },
			{ "KY", "1345", "CAYMAN ISLAND", "케이만제도" },
			{ "CF", "236", "CENTRAL AFRICAN REPUBLIC", "중앙아프리카공화국" },
			{ "TD", "235", "CHAD", "차드" }, 
			{ "CL", "56", "CHILE", "칠레" },
			{ "CN", "86", "CHINA", "중국" },
			{ "CX", "6191", "CHRISMAS ISLAND", "크리스마스섬" },
			{ "CC", "61691", "COCOS(KELLING) ISLANDS", "코코스제도" },
			{ "CO", "57", "COLOMBIA", "콜롬비아" },
			{ "KM", "269", "COMOROS", "코모로" },
			{ "CG", "242", "CONGO", "콩고" },
			{ "CD", "243", "CONGO, THE DEMOCRATIC REPUBLIC OF THE", "콩고민주공화국" },
			{ "CK", "682", "COOK ISLANDS", "쿡크제도" },
			{ "CR", "506", "COSTA RICA", "코스타리카" }, 
			{ "CI", "225", "COTE D'IVOIRE", "코르디부아르" },
			{ "HR", "385", "CROATIA", "크로아티아" },
			{ "CU", "53", "CUBA", "쿠바" },
			{ "CY", "357", "CYPRUS", "사이프러스" },
			{ "CZ", "420", "CZECH REPUBLIC", "체코" },
			{ "DK", "45", "DENMARK", "덴마크" },
			{ "DJ", "253", "DJIBOUTI", "지부티" }, 
			{ "DM", "1809", "DOMINICA", "도미니카" },
			{ "DO", "1809", "DOMINICA REPUBLIC", "도미니카 공화국" },
			{ "EC", "593", "ECUAADOR", "에콰도르" }, 
			{ "EG", "20", "EGYPT", "이집트" },
			{ "SV", "503", "EL SALVADOR", "엘살바도르" }, 
			{ "GQ", "240", "EQUATORIAL GUINEA", "적도 기니" },
			{ "ER", "291", "ERITREA", "에리트레아" },
			{ "EE", "372", "ESTONIA", "에스토니아" },
			{ "ET", "251", "ETHIOPIA", "에티오피아" }, 
			{ "FK", "500", "FALKLAND ISLANDS (MALVINAS)", "포클랜드제도" },
			{ "FO", "298", "FAROE ISLANDS", "페로제도" }, 
			{ "FJ", "679", "FIJI", "피지" }, 
			{ "FI", "358", "FINLAND", "핀란드" }, 
			{ "AX", "358", "ALAND ISLANDS", "올란드제도" },
			{ "FR", "33", "FRANCE", "프랑스" },
			{ "GF", "594", "FRENCH GUIANA", "프랑스령 기아나" }, 
			{ "PF", "689", "FRENCHPOYNESIA", "폴리네시아 (프랑스령)" },
			{ "TF", "672", "FRENCH SOUTHERN TERRITORIES", "남극지역 (프랑스령)" },
			{ "GA", "241", "GABON", "가봉" },
			{ "GM", "220", "GAMBIA", "감비아" },
			{ "GE", "995", "GEORGIA", "그루지아" },
			{ "DE", "49", "GERMANY", "독일" }, 
			{ "GH", "233", "GHANA", "가나" }, 
			{ "GI", "350", "GIBRALTAR", "지브롤터" }, 
			{ "GR", "30", "GREECE", "그리스" },
			{ "GL", "299", "GREENLAND", "그린랜드" },
			{ "GD", "1473", "GRENADA", "그레나다" },
			{ "GP", "590", "GUADELOUPE", "과들루프섬" },
			{ "GU", "1671", "GUAM", "괌" }, 
			{ "GT", "502", "GUATEMALA", "과테말라" }, 
			{ "GG", "44", "GUERNSEY", "건지 (영국령)" }, 
			{ "GN", "224", "GUINEA", "기니" }, 
			{ "GW", "245", "GUINEA-BISSAU", "기니비사우" },
			{ "GY", "592", "GUYANA", "가이아나" },
			{ "HT", "509", "HAITI", "아이티" }, 
			{ "HM", "0", "HEARD ISLAND AND MCDONALD ISLAND", "허드 맥도널드제도 (호주령)" },
			{ "VA", "681", "HOLY SEE(VATICAN CITY STATE)", "바티간시국" },
			{ "HN", "504", "HONDURAS", "온두라스" }, 
			{ "HK", "852", "HONG KONG", "홍콩" }, 
			{ "HU", "36", "HUNGARY", "헝가리" },
			{ "IS", "354", "ICELAND", "아이슬랜드" },
			{ "IN", "91", "INDIA", "인도" }, 
			{ "ID", "62", "INDONESIA", "인도네시아" }, 
			{ "IR", "98", "IRAN, ISLAMIC REPUBLIC OF", "이란" }, 
			{ "IQ", "964", "IRAQ", "이라크" }, 
			{ "IE", "353", "IRELAND", "아일랜드" }, 
			{ "IM", "44", "ISLE OF MAN", "맨섬" }, 
			{ "IL", "972", "ISRAEL", "이스라엘" }, 
			{ "IT", "39", "ITERY", "이탈리아" }, 
			{ "JM", "1876", "JAMAICA", "자메이카" },
			{ "JP", "81", "JAPAN", "일본" },
			{ "JE", "44", "JERSEY", "저지" },
			{ "JO", "962", "JORDAN", "요르단" },
			{ "KZ", "7", "KAZAKHSTAN", "카자흐스탄" },
			{ "KE", "254", "KENYA", "케냐" },
			{ "KI", "686", "KIRIBATI", "키리바티" }, 
			{ "KP", "850", "KOREA, DEMOCRATIC PEOPLE'S REPUBLIC OF", "북한" },
			{ "KR", "82", "KOREA, REPUBLIC OF", "대한민국" },
			{ "KW", "965", "KUWAIT", "쿠웨이트" }, 
			{ "KG", "996", "KYRGYZSTAN", "키리지스탄" }, 
			{ "LA", "856", "LAO PEOPLE'S DEMOCRATIC REPUBLIC", "라오스" },
			{ "LV", "371", "LATVIA", "라트비아" }, 
			{ "LB", "961", "LEBANON", "레바논" }, 
			{ "LS", "266", "LESOTHO", "레소토" }, 
			{ "LR", "231", "LIBERIA", "라이베리아" }, 
			{ "LY", "218", "LIBYAN ARAB JAMAHIRIYA", "리비아사회주의인민아랍국" },
			{ "LI", "423", "LIECHTENSTEIN", "리히텐슈타인" }, 
			{ "LT", "370", "LITHUANIA", "리투아니아" },
			{ "LU", "352", "LUXEMBOURG", "룩셈부르크" },
			{ "MO", "853", "MACAO", "마카오" }, 
			{ "MK", "389", "MACEDONIA, THE FORMER YUGOSLAV REPUBLIC OF", "마케도니아" },
			{ "MG", "261", "MADAGASCAR", "마다가스카르" },
			{ "MW", "265", "MALAWI", "말라위" },
			{ "MY", "60", "MALAYSIA", "말레이시아" }, 
			{ "MV", "960", "MALDIVES", "몰디브" }, 
			{ "ML", "223", "MALI", "말리" }, 
			{ "MT", "356", "MALTA", "몰타" },
			{ "MH", "692", "MARSHALL ISLANDS", "마샬제도" }, 
			{ "MQ", "59687", "MARTINQUE", "말티니크" },
			{ "MR", "222", "MAURITANIA", "모리타니아" },
			{ "MU", "230", "MAURITIUS", "모리셔스" }, 
			{ "YT", "262", "MAYOTTE", "마요트" }, 
			{ "MX", "52", "MEXICO", "멕시코" }, 
			{ "FM", "691", "MICRONESIA, FEDERATED STATE OF", "미크로네시아 연방수도" },
			{ "MD", "373", "MOLDOVA", "몰도바" }, 
			{ "MC", "377", "MONACO", "모나코" }, 
			{ "MN", "976", "MONGOLIA", "몽골" }, 
			{ "ME", "382", "MONTENEGRO", "몬테네그로" },
			{ "MS", "1664", "MONTSERRAT", "몬트세라트섬" },
			{ "MA", "212", "MOROCCO", "모로코" }, 
			{ "MZ", "258", "MOZAMBIQUE", "모잠비크" }, 
			{ "MM", "95", "MYANMAR", "미얀마" }, 
			{ "NA", "264", "NAMIBIA", "나미비아" },
			{ "NR", "674", "NAURU", "나우루" }, 
			{ "NP", "977", "NEPAL", "네팔" }, 
			{ "NL", "31", "NETHELANDS", "네덜란드" },
			{ "AN", "599", "NETHELANDS ANTILLES", "네덜란드령 안틸레스" },
			{ "NC", "687", "NEW CALEDONIA", "뉴칼레도니아" }, 
			{ "NZ", "64", "NEW ZEALAND", "뉴질랜드" }, 
			{ "NI", "505", "NICARAGUA", "니카라과" }, 
			{ "NE", "227", "NIGER", "니제르" }, 
			{ "NG", "234", "NIGERIA", "나이지리아" }, 
			{ "NU", "683", "NIUE", "니우에" }, 
			{ "NF", "672", "NORFOLK ISLAND", "노르폭섬" }, 
			{ "MP", "1670", "NORTHERN MARIANA ISLANDS", "북마리아나제도" },
			{ "NO", "47", "NORWAY", "노르웨이" },
			{ "OM", "968", "OMAN", "오만" }, 
			{ "PK", "92", "PAKISTAN", "파키스탄" }, 
			{ "PW", "680", "PALAU", "팔라우" }, 
			{ "PS", "970", "PALESTINIAN TERRIROTY, OCCUPIED", "팔레스타인" },
			{ "PA", "507", "PANAMA", "파나마" }, 
			{ "PG", "675", "PAPUA NEW GUINEA", "파푸아 뉴기니" }, 
			{ "PY", "595", "PARAGUAY", "파라과이" }, 
			{ "PE", "51", "PERU", "페루" }, 
			{ "PH", "63", "PHLIPPINES", "필리핀" }, 
			{ "PN", "0", "PITCAIRN", "핏케언섬" },
			{ "PL", "48", "POLAND", "폴란드" }, 
			{ "PT", "351", "PORTUGAL", "포르투갈" },
			{ "PR", "1787", "PUERTO RICO", "푸에르토리코" }, 
			{ "QA", "974", "QATAR", "카타르" }, 
			{ "RE", "262", "REUNION", "레위니옹제도 (프랑즈령)" }, 
			{ "RO", "40", "ROMANIA", "루마니아" },
			{ "RU", "7", "RUSSIAN FEDERATION", "러시아" }, 
			{ "RW", "250", "RWANDA", "르완다" }, 
			{ "BL", "97133", "SAINT BARTHELEMY", "세인트 바셀레미 (프랑스령)" },
			{ "SH", "290", "SAINT HELENA", "세인트헬레나" },
			{ "KN", "1869", "SAINT KITTS AND NEVIS", "세인트키츠네비스" },
			{ "LC", "1758", "SAINT LUCIA", "세인트 루시아" },
			{ "MF", "590", "SAINT MARTIN", "세인트 마틴" }, 
			{ "PM", "508", "SAINT PIRRE AND MIQUELON", "생피에르미클롱" },
			{ "VC", "1784", "SAINT VINCENT AND THE GRENADINES", "빈센트" },
			{ "WS", "685", "SAMOA", "서사모아" }, 
			{ "SM", "378", "SAN MARINO", "산마리노" }, 
			{ "ST", "239", "SAO TOME AND PRINCIPE", "상투메프린시페" }, 
			{ "SA", "966", "SAUDI ARABIA", "사우디 아라비아" }, 
			{ "SN", "221", "SENEGAL", "세네갈" }, 
			{ "RS", "381", "SERBIA", "세르비아" }, 
			{ "SC", "248", "SEYCHELLES", " 세이셸" },
			{ "SL", "232", "SIERRA LEONE", "씨에라리온" }, 
			{ "SG", "65", "SINGAPORE", "싱가폴" },
			{ "SK", "421", "SLOVAKIA", " 슬로바키아" }, 
			{ "SI", "386", "SLOVENIA", "슬로베니아" }, 
			{ "SB", "677", "SOLOMON ISLANDS", "솔로몬 제도" }, 
			{ "SO", "252", "SOMALIA", "소말리아" }, 
			{ "ZA", "27", "SOUTH AFRICA", "남아프리카" }, 
			{ "GS", "44", "SOUTH GEORGIA AND THE SOURTH SANDWICH ISLANDS", "사우스조지아 사우스샌드위치제도 (영국령)" }, 
			{ "ES", "34", "SPAIN", "스페인" }, 
			{ "LK", "94", "SRI LANKA", "스리랑카" }, 
			{ "SD", "249", "SUDAN", "수단" }, 
			{ "SR", "597", "SURINAME", "수리남" },
			{ "SJ", "47", "SVALBARD AND JAN MAYEN", "스발바르 얀 마옌" }, 
			{ "SZ", "268", "SWAZILAND", "스와질렌드" }, 
			{ "SE", "46", "SWEDEN", "스웨덴" }, 
			{ "CH", "41", "SWITZERLAND", "스위스" }, 
			{ "SY", "963", "SIRIAN ARAB REPUBLIC", "시리아" }, 
			{ "TW", "886", "TAIWAN, PROVINCE OF CHINA", "대만" },
			{ "TJ", "992", "TAJKISTAN", "타지키스탄" }, 
			{ "TZ", "255", "TANZANIA, UNITED REPUBLIC OF", "탄자니아 공화국" }, 
			{ "TH", "66", "THAILAND", "태국" }, 
			{ "TL", "670", "TIMOR-LESTE", "동티모르" }, 
			{ "TG", "228", "TOGO", "토고" }, 
			{ "TK", "690", "TOKELAU", "토켈라우" }, 
			{ "TO", "676", "TONGA", "통가" }, 
			{ "TT", "1868", "TRINIDAD AND TOBAGO", "트리니다드 토바고" },
			{ "TN", "216", "TUNISIA", "튀니지" },
			{ "TR", "90", "TURKEY", "터키" }, 
			{ "TM", "993", "TURKMENISTAN", "투르크메니스탄" }, 
			{ "TC", "1649", "TURKS AND CAICOS ISLANDS", "턱스케이코스제도" }, 
			{ "TV", "688", "TUVALU", "투발루" }, 
			{ "UG", "256", "UGANDA", "우간다" }, 
			{ "UA", "380", "UKRAINE", "우크라이나" },
			{ "AE", "971", "UNITED ARAB EMIRATES", "아랍에미리트" }, 
			{ "GB", "44", "UNITED KINGDOM", "영국" }, 
			{ "US", "1", "UNITED STATES", "미국" }, 
			{ "UM", "0", "UNITED STATES MINOR OUTLYING ISLANDS", "미국령 군소제도" },
			{ "UY", "598", "URUGUAY", "우루과이" }, 
			{ "UZ", "998", "UZBEKISTAN", "우즈베키스탄" },
			{ "VU", "678", "VANUATU", "바누아투" }, 
			{ "VE", "58", "VENEZUELA", "베네수엘라" },
			{ "VN", "84", "VIET NAM", "베트남" }, 
			{ "VG", "1284", "VIRGIN ISLANDS, BRITISH", "버진 아일랜드 (영국령)" }, 
			{ "VI", "1340", "VIRGIN ISLANDS, U.S", "버진 아일랜드 (미국령)" }, 
			{ "WF", "212", "WESTERN SAHARA", "서사하라 (모로코령)" }, 
			{ "EH", "0", "EASTERN SAHARA", "동사하라" }, 
			{ "YE", "967", "YEMEN", "예멘" }, 
			{ "ZM", "260", "ZAMBIA", "잠비아" }, 
			{ "ZW", "263", "ZIMBABWE", "잠바브웨" } };

	/**
	 * Keyed by the lower-case two-letter language code in the first column and filled in the
	 * constructor.
	 */
	HashMap<String, String[]> languageByCode = new HashMap<String, String[]>();

	/**
	 * applyLanguage reads rows by position through supportedLanguageIndices, so inserting,
	 * removing or reordering rows changes which languages count as supported unless those indices
	 * change too. Each row is {two-letter code, three-letter code or codes, English name, Korean
	 * name}.
	 */
	@SuppressWarnings("unused")
	private final String[][] languages = {
			{ "lg", "LUG", "Ganda", "간다어" },
			{ "gl", "GLG", "Galicien", "갈리시아어" },
			{ "gd", "GLA", "Gaelic", "게일어" },
			{ "gn", "GRN", "Guarani", "과라니어" },
			{ "gu", "GUJ", "Gujarati", "구자라트어" },
			{ "el", "GRE/ELL", "Modern Greek", "그리스어" },
			{ "kl", "KAL", "Greenlandic", "그린랜드어" },
			{ "nv", "NAV", "Navajo", "나바호어" },
			{ "na", "NAU", "Nauru", "나우루어" },
			{ "nl", "DUT/NLD", "Dutch", "네덜란드어" },
			{ "ne", "NEP", "Nepali", "네팔어" },
			{ "no", "NOR", "Norwegian", "노르웨이어" },
			{ "nn", "NNO", "Norwegian Nynorsk", "노르웨이어(뉴노르스크)" },
			{ "nb", "NOB", "Norwegian Bokmål", "노르웨이어(보크몰)" },
			{ "ny", "NYA", "NYanja", "니안자어" },
			{ "da", "DAN", "Danish", "덴마크어" },
			{ "de", "GER/DEU", "German", "독일어" },
			{ "dv", "DIV", "Divehi language", "디베히어" },
			{ "lo", "LAO", "Lao", "라오어" },
			{ "lv", "LAV", "Latvian", "라트비아어" },
			{ "la", "LAT", "Danish", "라틴어" },
			{ "ru", "RUS", "Russian", "러시아어" },
			{ "rm", "ROH", "Rhaeto-Romance", "로만슈어" },
			{ "ro", "RUM/RON", "Romanian", "루마니아어" },
			{ "lu", "LUB", "Luba-Katanga", "루바카탕가어" },
			{ "lb", "LTZ", "Luxembourgish", "룩셈부르크어" },
			{ "rn", "RUN", "Rundi", "룬디어" },
			{ "rw", "Kin", "Kinyarwanda", "르완다어" },
			{ "lt", "LIT", "Lithuanian", "리투아니아어" },
			{ "li", "LIM", "Limburgan", "림뷔르흐어" },
			{ "ln", "LIN", "Lingala", "링갈라어" },
			{ "mg", "MLG", "Malagasy", "마다가스카르어" },
			{ "mr", "MAR", "Marathi", "마라티어" },
			{ "mh", "MAH", "Marshallese", "마셜어" },
			{ "mi", "MAO/MRI", "Maori", "마오리어" },
			{ "mk", "MAC/MKD", "Macedonian", "마케도니아어" },
			{ "ml", "MAL", "Malayalam", "말라얄람어" },
			{ "ms", "MAY/MSA", "Malay", "말레이어" },
			{ "gv", "GLV", "Manx", "맨어" },
			{ "mo", "MOL", "Moldavian", "몰도바어" },
			{ "mt", "MLT", "Maltese", "몰타어" },
			{ "mn", "MON", "Mongolian", "몽고어" },
			{ "ba", "BAK", "Bashkir", "바슈키르어" },
			{ "eu", "BAQ/EUS", "Basque", "바스크어" },
			{ "bm", "BAM", "Bambara", "밤바라어" },
			{ "my", "BUR/MYA", "Burmese", "버마어" },
			{ "vi", "VIE", "Vietnamese", "베트남어" },
			{ "ve", "VEN", "Vanda", "벤다어" },
			{ "be", "BEL", "Belarusian", "벨라루스어" },
			{ "bn", "BEN", "Bengali", "벵골어" },
			{ "bs", "BOS", "Bosnian", "보스니아어" },
			{ "vo", "VOL", "Volapük", "볼라퓌크" },
			{ "bg", "BUL", "Bulgarian", "불가리아어" },
			{ "br", "BRE", "Breton", "브르타뉴어" },
			{ "bi", "BIS", "Bislama", "비슐라마어" },
			{ "bh", "BIH", "Bihari", "비하르어" },
			{ "sc", "SRD", "Sardinian", "사르데냐어" },
			{ "sm", "SMO", "samoan", "사모아어" },
			{ "se", "SME", "Northern Sami", "사미어" },
			{ "sa", "SAN", "Sanskrit", "산스크리트어" },
			{ "sg", "SAG", "Sango", "상고어" },
			{ "sr", "SCC/SRP", "Serbian", "세르비아어" },
			{ "so", "SOM", "Somali", "소말리어" },
			{ "st", "SOT", "Southern Sotho", "소토어" },
			{ "sn", "SNA", "Shona", "쇼나어" },
			{ "su", "SUN", "Sundanese", "순다어" },
			{ "ss", "SSW", "Swati", "스와티어" },
			{ "sw", "SWA", "Swahili", "스와힐리어" },
			{ "sv", "SWE", "Swedish", "스웨덴어" },
			{ "es", "SPA", "Spanish", "스페인어" },
			{ "cu", "CHU", "Old Church Slavonic", "슬라브어" },
			{ "sk", "SLO/SLK", "Slovak", "슬로바키아어" },
			{ "sl", "SLV", "Slovenian", "슬로베니아어" },
			{ "sd", "SND", "Sindhi", "신드어" },
			{ "si", "SIN", "Sinhala", "싱할라어" },
			{ "ii", "III", "Sichuan Yi", "쓰촨 이어" },
			{ "an", "ARG", "Aragonese", "아라곤어" },
			{ "ar", "ARA", "Arabic", "아랍어" },
			{ "hy", "ARM/HYE", "Armenian", "아르메니아어" },
			{ "av", "AVA", "Avar", "아바르어" },
			{ "ae", "AVE", "Avestan", "아베스타어" },
			{ "as", "ASM", "Assamese", "아삼어" },
			{ "ay", "AYM", "Aymara", "아이마라어" },
			{ "is", "ICE/ISL", "Icelandic", "아이슬란드어" },
			{ "ht", "HAT", "Haitian Creole", "아이티 크리올어" },
			{ "ga", "GLE", "Irish", "아일랜드어" },
			{ "az", "AZE", "Azerbaijani", "아제르바이잔어" },
			{ "ak", "AKA", "Akan", "아칸어" },
			{ "aa", "AAR", "Afar", "아파르어" },
			{ "af", "AFR", "Afrikaans", "아프리칸스어" },
			{ "sq", "ALB/SQI", "Albanian", "알바니아어" },
			{ "am", "AMH", "Amharic", "암하라어" },
			{ "ab", "ABK", "Abkhazian", "압하스어" },
			{ "et", "EST", "Estonian", "에스토니아어" },
			{ "eo", "EPO", "Esperanto", "에스페란토" },
			{ "ee", "EWE", "Ewe", "에웨어" },
			{ "en", "ENG", "English", "영어" },
			{ "om", "ORM", "Oromo", "오로모어" },
			{ "or", "ORI", "Oriya", "오리야어" },
			{ "os", "OSS", "Ossetian", "오세트어" },
			{ "oj", "OJI", "Ojibwa", "오지브와어" },
			{ "oc", "OCI", "Occitan", "오크어" },
			{ "wa", "WLN", "Walloon", "왈론어" },
			{ "yo", "YOR", "Yoruba", "요루바어" },
			{ "ur", "URD", "Urdu", "우르두어" },
			{ "uz", "UZB", "Uzbek", "우즈베크어" },
			{ "uk", "UKR", "Ukrainian", "우크라이나어" },
			{ "wo", "WOL", "Wolof", "월로프어" },
			{ "cy", "WEL/CYM", "Welsh", "웨일스어" },
			{ "ug", "UIG", "Uighur", "위구르어" },
			{ "nr", "NBL", "South Ndebele", "은데벨레어 (남)" },
			{ "nd", "NDE", "North Ndebele", "은데벨레어 (북)" },
			{ "ng", "NDO", "Ndonga", "은동가어" },
			{ "ig", "IBO", "Igbo", "이그보어" },
			{ "iu", "IKU", "Inuktitut", "이누크티투트어" },
			{ "ik", "IPK", "Inupiaq", "이누피아크어" },
			{ "io", "IDO", "Ido", "이도" },
			{ "yi", "YID", "Yiddish", "이디시어" },
			{ "it", "ITA", "Italian", "이탈리아어" },
			{ "id", "IND", "Indonesian", "인도네시아어" },
			{ "ia", "INA", "Interlingua", "인테르링구아" },
			{ "ie", "INE", "Interlingue", "인테르링구에" },
			{ "ja", "JPN", "Japanese", "일본어" },
			{ "jv", "JAV", "Javanese", "자바어" },
			{ "ka", "GEO/KAT", "Georgian", "조지아어" },
			{ "dz", "DZO", "Dzongkha", "종카어" },
			{ "za", "ZHA", "Zhuang", "좡어" },
			{ "zu", "ZUL", "Zulu", "줄루어" },
			{ "zh", "CHI/ZHO", "Chinese", "중국어" },
			{ "ch", "CHA", "Chamorro", "차모로어" },
			{ "ce", "CHE", "Chechen", "체첸어" },
			{ "cs", "CZE/CES", "Czech", "체코어" },
			{ "ts", "TSO", "Tsonga", "총가어" },
			{ "cv", "CHV", "Chuvash", "추바슈어" },
			{ "tn", "TSN", "Tswana", "츠와나어" },
			{ "kr", "KAU", "Kanuri", "카누리어" },
			{ "ks", "KAS", "Kashmiri", "카슈미르어" },
			{ "kk", "KAZ", "Kazakh", "카자흐어" },
			{ "ca", "CAT", "Catalan", "카탈루냐어" },
			{ "kn", "KAN", "Kannada", "칸나다어" },
			{ "qu", "QUE", "Quechua", "케추아어" },
			{ "co", "COS", "Corsican", "코르시카어" },
			{ "kv", "KOM", "Komi", "코미어" },
			{ "xh", "XHO", "Xhosa", "코사어" },
			{ "kw", "COR", "Cornish", "콘월어" },
			{ "kg", "KON", "Kongo", "콩고어" },
			{ "kj", "KUA", "Kwanyama", "콰냐마어" },
			{ "ku", "KUR", "Kurdish", "쿠르드어" },
			{ "hr", "SCR/HRV", "Croatian", "크로아티아어" },
			{ "cr", "CRE", "Cree", "크리어" },
			{ "km", "KHM", "Khmer", "크메르어" },
			{ "ky", "KIR", "Kirghiz", "키르기스어" },
			{ "ki", "KIK", "Kikuyu", "키쿠유어" },
			{ "tl", "TGL", "Tagalog", "타갈로그어" },
			{ "ta", "TAM", "Tamil", "타밀어" },
			{ "th", "THA", "Thai", "타이어" },
			{ "tg", "TGK", "Tajik", "타지크어" },
			{ "tt", "TAT", "Tatar", "타타르어" },
			{ "ty", "TAH", "Tahitian", "타히티어" },
			{ "tr", "TUR", "Turkish", "터키어" },
			{ "te", "TEL", "Telugu", "텔루구어" },
			{ "to", "TON", "Tonga", "통가어" },
			{ "tk", "TUK", "Turkmen", "투르크멘어" },
			{ "tw", "TWI", "Twi", "트위어" },
			{ "ti", "TIR", "Tigrinya", "티그리냐어" },
			{ "bo", "TIB/BOD", "Tibetan", "티베트어" },
			{ "ps", "PUS", "Pushto", "파슈토어" },
			{ "pi", "PLI", "Pali", "팔리어" },
			{ "pa", "PAN", "Panjabi", "펀자브어" },
			{ "fo", "FAO", "Faroese", "페로어" },
			{ "fa", "PER/FAS", "Persian", "페르시아어" },
			{ "pt", "POR", "Portuguese", "포르투갈어" },
			{ "pl", "POL", "Polish", "폴란드어" },
			{ "ff", "FUL", "Fulah", "풀라어" },
			{ "fr", "FRE/FRA", "French", "프랑스어" },
			{ "fy", "FRY", "Frisian", "프리지아어" },
			{ "fj", "FIJ", "Fijian", "피지어" },
			{ "fi", "FIN", "Finnish", "핀란드어" },
			{ "ha", "HAU", "Hausa", "하우사어" },
			{ "ko", "KOR", "Korean", "한국어" },
			{ "hu", "HUN", "Hungarian", "헝가리어" },
			{ "hz", "HER", "Herero", "헤레로어" },
			{ "ho", "HMO", "Hiri Motu", "히리 모투어" },
			{ "he", "HEB", "Hebrew", "히브리어" },
			{ "hi", "HIN", "Hindi", "힌디어" },

	};

	// Indices into languages of the supported languages
	private final int[] supportedLanguageIndices = { 96,
			179,
	};

}
