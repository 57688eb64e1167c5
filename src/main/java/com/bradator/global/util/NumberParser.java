/*
 * Converts strings to numbers without throwing. Null, a string StringUtil.isEmpty flags, or text
 * the JDK parser rejects yields the caller's default, which is zero when none is given; rejected
 * text also prints its stack trace. toStringSafe turns any object into text and maps null to an
 * empty string.
 */
package com.bradator.global.util;

public class NumberParser {
	public static int parseInt(String str) {
		return parseInt(str, 0);
	}

	public static int parseInt(String str, int defaultValue) {
		int result = defaultValue;

		if(StringUtil.isEmpty(str)) {
			return result;
		}

		try {
			// Integer.parseInt accepts no surrounding spaces, decimals or values outside int
			// range, so " 12", "1.5" and "3000000000" all fall back to the default.
			result = Integer.parseInt(str);
		}catch(Exception e) {
			result = defaultValue;
			e.printStackTrace();
		}
		return result;
	}

	public static long parseLong(String str) {
		return parseLong(str, 0);
	}

	public static long parseLong(String str, long defaultValue) {
		long result = defaultValue;

		if(StringUtil.isEmpty(str)) {
			return result;
		}

		try {
			result = Long.parseLong(str);
		}catch(Exception e) {
			result = defaultValue;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The boxed result is never null here, because the primitive default is boxed before parsing;
	 * parseDouble("abc", 2.5) returns 2.5.
	 */
	public static Double parseDouble(String str) {
		return parseDouble(str, 0);
	}

	public static Double parseDouble(String str, double defaultValue) {
		Double result = defaultValue;

		if(StringUtil.isEmpty(str)) {
			return result;
		}

		try {
			result = Double.parseDouble(str);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static float parseFloat(String str) {
		return parseFloat(str, 0);
	}

	public static float parseFloat(String str, float defaultValue) {
		float result = defaultValue;

		if(StringUtil.isEmpty(str)) {
			return result;
		}

		try {
			// Float.parseFloat trims surrounding whitespace and accepts exponent forms such as
			// "1e3", unlike the int and long parsers.
			result = Float.parseFloat(str);
		}catch(Exception e) {
			result = defaultValue;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Boxed numbers, characters and booleans give the same text String.valueOf would, so Double
	 * 1.0 becomes "1.0"; any other object uses its toString.
	 */
	public static String toStringSafe(Object obj) {
		String result = "";
		if (obj == null) {
			result = "";
		} else if (obj instanceof Integer) {
			try {
				result = String.valueOf(((Integer) obj).intValue());
			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}
		} else if (obj instanceof Long) {
			try {
				result = String.valueOf(((Long) obj).longValue());
			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}
		} else if (obj instanceof Float) {
			try {
				result = String.valueOf(((Float) obj).floatValue());
			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}
		} else if (obj instanceof Character) {
			try {
				result = String.valueOf(((Character) obj).charValue());
			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}
		} else if (obj instanceof Double) {
			try {
				result = String.valueOf(((Double) obj).doubleValue());
			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}
		} else if (obj instanceof Boolean) {
			try {
				result = String.valueOf(((Boolean) obj).booleanValue());
			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}
		} else {
			try {
				result = String.valueOf(obj);
			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}
		}
		return result;
	}
}
