/*
 * A HashMap of strings with helpers that read values as int, long, double or boolean with a
 * fallback, and that copy values by reflection between the map and an object's public int, long,
 * double, String and boolean fields. Numeric text goes through NumberParser, and a
 * NumberFormatException yields the supplied default. mappingClass fills fields from the map and
 * createMapFromClass fills the map from fields, writing booleans as Y or N.
 */
package com.bradator.global.xml;

import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Set;

public class StrStrMap extends HashMap<String, String> {

	private static final long serialVersionUID = 3893512867868403371L;

	public StrStrMap() {
		super();
	}

	/**
	 * Copies every entry of source; a null source gives an empty map.
	 */
	public StrStrMap(HashMap<String, String> source) {
		super();
		if (source != null) {
			for (Entry<String, String> item : source.entrySet()) {
				this.put(item.getKey(), item.getValue());
			}
		}
	}

	public String get(String key) {
		return super.get(key);
	}

	@Override
	public String put(String key, String value) {
		return super.put(key, value);
	}

	public void dump() {
		Set<Entry<String, String>> col = this.entrySet();
		for (Entry<String, String> item : col) {
			LogUtil.debug(item.getKey() + ":" + item.getValue());
		}
	}

	public static int strToInt(String s, int defValue) {
		try {
			// null is handed to NumberParser as an empty string; defValue is returned only through
			// a NumberFormatException.
			return NumberParser.parseInt(s == null ? "" : s);
		}
		catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static long strToLong(String s, int defValue) {
		try {
			return NumberParser.parseLong(s == null ? "" : s);
		}
		catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static double strToDouble(String s, double defValue) {
		try {
			return NumberParser.parseDouble(s == null ? "" : s);
		}
		catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static boolean strToBool(String s, boolean defValue) {
		try {
			if (s == null) {
				s = "";
			}
			String upper = s.toUpperCase();
			// Y, y and 1 give true; any other number, such as 0 or 2, gives false; text that
			// NumberParser rejects gives defValue.
			if (upper.compareTo("Y") == 0 || upper.compareTo("1") == 0) {
				return true;
			}
			else {
				return NumberParser.parseInt(s) == 1;
			}
		}
		catch (NumberFormatException e) {
			return defValue;
		}
	}

	public boolean getBool(String key, boolean defValue) {
		return strToBool(this.get(key), defValue);
	}

	public double getDouble(String key, double defValue) {
		return strToDouble(this.get(key), defValue);
	}

	public int getInt(String key, int defValue) {
		return strToInt(this.get(key), defValue);
	}

	public long getLong(String key, int defValue) {
		return strToLong(this.get(key), defValue);
	}

	public boolean mappingClass(Class<?> c, Object obj, boolean nullMapping) {

		// getFields covers public fields only, inherited ones included; other field types are
		// skipped, and a field that cannot be set is skipped silently, so the only value returned
		// is true.
		for (Field f : c.getFields()) {
			String value;
			String typeName = f.getType().getSimpleName();

			try {
				if (typeName.compareTo("int") == 0) {
					// -9999 marks a missing or unparsable value, so a stored "-9999" is treated
					// the same way: with nullMapping the field is set to 0, otherwise it keeps its
					// current value.
					int i = this.getInt(f.getName(), -9999);
					if (i == -9999) {
						if (nullMapping) {
							f.setInt(obj, 0);
						}
					}
					else {
						f.setInt(obj, i);
					}
				}
				else if (typeName.compareTo("long") == 0) {
					long l = this.getLong(f.getName(), -9999);
					if (l == -9999) {
						if (nullMapping) {
							f.setLong(obj, 0);
						}
					}
					else {
						f.setLong(obj, l);
					}
				}
				else if (typeName.compareTo("double") == 0) {
					double d = this.getDouble(f.getName(), -9999.0);
					if (d == -9999.0) {
						if (nullMapping) {
							f.setDouble(obj, 0.0);
						}
					}
					else {
						f.setDouble(obj, d);
					}
				}
				else if (typeName.compareTo("String") == 0) {
					value = this.get(f.getName());
					if (value == null) {
						if (nullMapping) {
							f.set(obj, null);
						}
					}
					else {
						f.set(obj, value);
					}
				}
				else if (typeName.compareTo("boolean") == 0) {
					// Booleans are assigned whatever nullMapping is: a missing key gives false.
					f.set(obj, this.getBool(f.getName(), false));
				}
			}
			catch (IllegalArgumentException e) {
			}
			catch (IllegalAccessException e) {
			}
		}
		return true;
	}

	/**
	 * <PRE>
	 * Class <-> Map 
	 * 기본적으로 필드와 필드값을 매핑한다.
	 * </PRE>
	 */
	public boolean createMapFromClass(Class<?> c, Object obj) {

		for (Field f : c.getFields()) {
			String typeName = f.getType().getSimpleName();

			try {
				if (typeName.compareTo("int") == 0) {
					// Each value is stored as text under the field's name; a null String field
					// stores a null value.
					put(f.getName(), Integer.toString(f.getInt(obj)));
				}
				else if (typeName.compareTo("long") == 0) {
					put(f.getName(), Long.toString(f.getLong(obj)));
				}
				else if (typeName.compareTo("double") == 0) {
					put(f.getName(), Double.toString(f.getDouble(obj)));
				}
				else if (typeName.compareTo("String") == 0) {
					put(f.getName(), (String) f.get(obj));
				}
				else if (typeName.compareTo("boolean") == 0) {
					// Y is read back as true by strToBool when the map is mapped onto an object
					// again.
					put(f.getName(), f.getBoolean(obj) ? "Y" : "N");
				}
			}
			catch (IllegalArgumentException e) {
			}
			catch (IllegalAccessException e) {
			}
		}
		return true;
	}
}
