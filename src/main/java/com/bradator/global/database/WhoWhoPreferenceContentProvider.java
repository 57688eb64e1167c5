/*
 * Shares the app's "com.bradator.global" SharedPreferences file through a content provider. A read
 * encodes the key and type as two path segments and comes back as a one-row, one-column
 * MatrixCursor. A write sends a ContentValues batch to insert, which picks the editor call from
 * each value's Java type. The nested PreferenceHelper and PreferenceEditor are the client side:
 * the helper builds query URIs and turns the cursor back into a typed value with a default, and
 * the editor buffers puts and sends them in one insert. When the second segment is "custom", the
 * query runs an action instead: applying the stored theme, or reporting whether an outgoing call
 * is under way.
 */
package com.bradator.global.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.bradator.global.common.ThemeManager;
import com.bradator.global.receiver.CallReceiver;
import com.bradator.global.service.PhoneListener;
import com.bradator.global.util.LogUtil;

import java.util.Map;
import java.util.Set;

public class WhoWhoPreferenceContentProvider extends ContentProvider {

	/**
	 * 데이터베이스 정의
	 */
	public static final String TAG = "WhoWhoPreferenceContentProvider";
	public static final String AUTHORITY = "com.bradator.global.preference";

	public static final int MATCH_PREFERENCE = 1000;

	public static final int MATCH_CUSTOM_PREFERENCE = MATCH_PREFERENCE + 1;

	public static final String CUSTOM_NONE = "CUSTOM_TYPE_NONE";
	public static final String CUSTOM_SET_THEME = "CUSTOM_TYPE_SET_THEME";
	public static final String CUSTOM_OUTGOING_CALL = "CUSTOM_TYPE_IS_OUTGOING_CALL";

	/**
	 * Static and built lazily, either by onCreate or by the URI builders, so client code in the
	 * same process can build URIs before the provider is created.
	 */
	private static UriMatcher uriMatcher;

	/**
	 * 생명주기 정의
	 */

	@Override
	public boolean onCreate() {
		LogUtil.info(TAG, "Content Provider onCreate!!!!");
		if (uriMatcher == null) {
			initUriMatcher();
		}
		return true;
	}

	/**
	 * Type
	 */
	private static final String TYPE_STRING = "string";
	private static final String TYPE_BOOLEAN = "boolean";
	private static final String TYPE_INTEGER = "integer";
	private static final String TYPE_LONG = "long";
	private static final String TYPE_FLOAT = "float";

	/**
	 * URI Matcher
	 */
	private static final String PATH_CUSTOM = "custom";
	/**
	 * Param
	 */
	private static final String PARAM_KEY = "key";
	private static final String PARAM_TYPE = "type";

	/**
	 * 유알아이 매처
	 */
	private static void initUriMatcher() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// A path such as CUSTOM_TYPE_SET_THEME/custom is meant for the custom code; any other
		// two-segment path is a key/type read or a write.
		uriMatcher.addURI(AUTHORITY, "*/" + PATH_CUSTOM, MATCH_CUSTOM_PREFERENCE);
		uriMatcher.addURI(AUTHORITY, "*/*", MATCH_PREFERENCE);

		// Parses the same value the static initializers already give these fields.
		baseUri = Uri.parse("content://" + AUTHORITY);
		customBaseUri = Uri.parse("content://" + AUTHORITY);

	}

	/**
	 * CRUD 정의
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Delete and update do nothing; keys are removed through insert with a null value.
		return 0;
	}

	@Override
	public @Nullable Uri insert(Uri uri, ContentValues values) {
		int match = uriMatcher.match(uri);

		ContentValues tempValues;
		if (values != null) {
			tempValues = new ContentValues(values);
		} else {
			tempValues = new ContentValues();
		}

		Context context = getContext();
		switch (match) {
			case MATCH_PREFERENCE:
				// Mode 0 is Context.MODE_PRIVATE; the file name must match the one query reads.
				SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("com.bradator.global", 0).edit();
				if (edit == null) {
					break;
				}
				Set<Map.Entry<String, Object>> entries = tempValues.valueSet();
				for (Map.Entry<String, Object> entry : entries) {
					Object value = entry.getValue();
					String key = entry.getKey();
					// A null value comes from PreferenceEditor.remove; value types other than the
					// five listed are skipped without error.
					if (value == null) {
						edit.remove(key);
					} else if (value instanceof String) {
						edit.putString(key, (String) value);
					} else if (value instanceof Boolean) {
						edit.putBoolean(key, (Boolean) value);
					} else if (value instanceof Long) {
						edit.putLong(key, (Long) value);
					} else if (value instanceof Integer) {
						edit.putInt(key, (Integer) value);
					} else if (value instanceof Float) {
						edit.putFloat(key, (Float) value);
					}
				}
				// apply updates the in-memory preferences at once and writes them to disk
				// asynchronously.
				edit.apply();
				break;
			default:
				// Writes happen only for MATCH_PREFERENCE, and insert returns null in every case.
				return null;
		}

		return null;
	}

	/**
	 * @param uri <code>content://AUTHORITY/KEY/TYPE</code> or <code>content://AUTHORITY/CUSTOM_TYPE/custom</code>
	 * @param projection unused
	 * @param selection unused
	 * @param selectionArgs unused
	 * @param sortOrder unused
	 * @return Data need to use cursor
	 */
	@Override
	public @Nullable Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = uriMatcher.match(uri);
		Context context = getContext();
		SharedPreferences prefs;
		String key;
		String type;

		String noneScopeKey;
		String value;
		switch (match) {
			case MATCH_CUSTOM_PREFERENCE:
				// The first segment names the action and the second must be the literal "custom".
				noneScopeKey = uri.getPathSegments().get(0);
				value = uri.getPathSegments().get(1);
				if (PATH_CUSTOM.equals(value)) {
					switch (noneScopeKey) {
						case CUSTOM_SET_THEME:
							applyDefaultTheme(context.getApplicationContext());

							MatrixCursor cursor = new MatrixCursor(new String[] { noneScopeKey });
							// The single value 1 only confirms that the theme was applied.
							cursor.newRow().add(1);
							return cursor;
						case CUSTOM_OUTGOING_CALL:
							MatrixCursor cursor1 = new MatrixCursor(new String[] { noneScopeKey });
							// Reports 1 only when both CallReceiver and PhoneListener report an
							// outgoing call, otherwise 0.
							cursor1.newRow().add(CallReceiver.isOutgoingCall && PhoneListener.isOutgoingCall() ? 1 : 0);
							return cursor1;
					}
				}

				// An unknown action name returns null, which readValue turns into the caller's
				// default.
				return null;
			case MATCH_PREFERENCE:
				key = uri.getPathSegments().get(0);
				type = uri.getPathSegments().get(1);
				// The one column is named after the key.
				MatrixCursor cursor0 = new MatrixCursor(new String[] { key });
				prefs = context.getApplicationContext().getSharedPreferences("com.bradator.global", 0);
				//key값이 저장되지 않은 시점에서는 null을 리턴한다.
				if (!prefs.contains(key)) {
					// A missing key gives a null cursor rather than an empty one, so
					// PreferenceHelper falls back to its default.
					break;
				}
				Object preferenceValue = null;
				if (TYPE_STRING.equals(type)) {
					preferenceValue = prefs.getString(key, null);
				} else if (TYPE_BOOLEAN.equals(type)) {
					// Booleans are sent as 1 or 0, and readValue turns them back with a test for
					// greater than 0.
					preferenceValue = prefs.getBoolean(key, false) ? 1 : 0;
				} else if (TYPE_INTEGER.equals(type)) {
					preferenceValue = prefs.getInt(key, 0);
				} else if (TYPE_LONG.equals(type)) {
					preferenceValue = prefs.getLong(key, 0L);
				} else if (TYPE_FLOAT.equals(type)) {
					preferenceValue = prefs.getFloat(key, 0);
				} else {
					// An unknown type segment throws instead of returning null.
					throw new IllegalArgumentException("Unsupported uri : " + uri);
				}
				cursor0.newRow().add(preferenceValue);
				return cursor0;
			default:
				break;
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public @Nullable String getType(Uri uri) {
		return "vnd.android.cursor.item/vnd." + AUTHORITY + ".item";
	}

	/**
	 * Both bases use the same authority; custom URIs differ only by their "custom" second segment.
	 */
	public static Uri baseUri = Uri.parse("content://" + AUTHORITY);
	public static Uri customBaseUri = Uri.parse("content://" + AUTHORITY);

	public final static Uri buildKeyUri(Context context, String key, String type) {
		if (uriMatcher == null) {
			initUriMatcher();
		}

		return baseUri.buildUpon().appendPath(key).appendPath(type).build();
	}

	public final static Uri buildCustomUri(Context context, String key, String type) {
		if (uriMatcher == null) {
			initUriMatcher();
		}
		return customBaseUri.buildUpon().appendPath(key).appendPath(type).build();
	}

	private static PreferenceHelper helper;

	/***
	 * @param context which context use
	 * @return instance of PreferenceHelper
	 * @see PreferenceHelper
	 */
	public static PreferenceHelper getHelper(Context context) {
		// A single static helper is kept, and it is replaced whenever a different application
		// context is passed.
		if (helper == null || helper.context != context.getApplicationContext()) {
			helper = new PreferenceHelper(context.getApplicationContext());
		}

		return helper;
	}

	public static class PreferenceEditor {

		Context context;
		private PreferenceEditor(Context context) {
			this.context = context;
		}

		/**
		 * Reset after each flush, so each apply sends only the puts made since the last one.
		 */
		private ContentValues values = new ContentValues();

		private void flush() {
			// The literal "key" and "type" segments only route the call to MATCH_PREFERENCE; the
			// real keys travel inside values.
			context.getContentResolver().insert(buildKeyUri(context, PARAM_KEY, PARAM_TYPE), values);
			values = new ContentValues();
		}

		public void apply() {
			flush();
		}

		/**
		 * Always returns true; the result of the insert is not checked.
		 */
		public boolean commit() {
			flush();
			return true;
		}

		public PreferenceEditor putString(String key, String value) {
			values.put(key, value);
			return this;
		}

		public PreferenceEditor putLong(String key, long value) {
			values.put(key, value);
			return this;
		}

		public PreferenceEditor putBoolean(String key, boolean value) {
			values.put(key, value);
			return this;
		}

		public PreferenceEditor putInt(String key, int value) {
			values.put(key, value);
			return this;
		}

		public PreferenceEditor putFloat(String key, float value) {
			values.put(key, value);
			return this;
		}

		/**
		 * Unlike the puts, this returns void, so it cannot be chained.
		 */
		public void remove(String key) {
			values.putNull(key);
		}

	}

	public static class PreferenceHelper {

		private Context context;
		private PreferenceHelper(Context context) {
			this.context = context;
		}

		public PreferenceEditor edit() {
			return new PreferenceEditor(context);
		}

		/**
		 * The conversion is chosen from the runtime type of defaultValue. For example,
		 * getBoolean("K", true) returns false if the cursor holds 0, and true if the cursor is
		 * null or has no row. The cursor is closed after reading.
		 */
		public Object readValue(Cursor cursor, Object defaultValue) {
			if (cursor == null) {
				return defaultValue;
			}

			Object result = null;
			if (cursor.moveToFirst()) {
				if (defaultValue instanceof Boolean) {
					result = cursor.getInt(0) > 0;
				} else if (defaultValue instanceof String) {
					result = cursor.getString(0);
				} else if (defaultValue instanceof Long) {
					result = cursor.getLong(0);
				} else if (defaultValue instanceof Integer) {
					result = cursor.getInt(0);
				} else if (defaultValue instanceof Float) {
					result = cursor.getFloat(0);
				} else {
					// A default of any other type reads the column as a string.
					String value = cursor.getString(0);
					result = value;
				}
			}
			cursor.close();
			return result != null ? result : defaultValue;
		}

		public String getString(String key, String defaultValue) {
			return (String) readValue(context.getContentResolver().query(buildKeyUri(context, key, TYPE_STRING), null, null, null, null), defaultValue);
		}

		public long getLong(String key, long defaultValue) {
			// The cast unboxes the Long that readValue returns for a long default.
			return (long) readValue(context.getContentResolver().query(buildKeyUri(context, key, TYPE_LONG), null, null, null, null), defaultValue);
		}

		public float getFloat(String key, float defaultValue) {
			return (float) readValue(context.getContentResolver().query(buildKeyUri(context, key, TYPE_FLOAT), null, null, null, null), defaultValue);
		}

		public boolean getBoolean(String key, boolean defaultValue) {
			return (boolean) readValue(context.getContentResolver().query(buildKeyUri(context, key, TYPE_BOOLEAN), null, null, null, null), defaultValue);
		}

		public int getInt(String key, int defaultValue) {
			return (int) readValue(context.getContentResolver().query(buildKeyUri(context, key, TYPE_INTEGER), null, null, null, null), defaultValue);
		}

		/**
		 * Any exception during the custom query is logged and gives null rather than the default.
		 */
		public Object getCustomData(String key, String defaultValue) {
			try {
				return readValue(context.getContentResolver().query(buildCustomUri(context, key, PATH_CUSTOM), null, null, null, null), defaultValue);
			} catch (Exception e) {
				LogUtil.error(TAG, "getCustomData Exception e : " + e);
			}
			return null;
		}

		public Object getCustomData(String key, boolean defaultValue) {
			try {
				return readValue(context.getContentResolver().query(buildCustomUri(context, key, PATH_CUSTOM), null, null, null, null), defaultValue);
			} catch (Exception e) {
				LogUtil.error(TAG, "getCustomData Exception e : " + e);
			}
			return null;
		}

	}

	/**
	 *  Default Theme 설정해 주는 함수
	 */
	private void applyDefaultTheme(Context context) {
		// Each value falls back to "BAS" when its key is absent. The read goes through the
		// resolver back into this same provider.
		String theme = getHelper(context).getString("SPU_K_WHOWHO_DOWN_THEME", "BAS");
		String themeFolder = getHelper(context).getString("SPU_K_WHOWHO_DOWN_THEME_FOLDER", "BAS");
		ThemeManager.getInstance().changeTheme(context, theme, themeFolder, true, null);
	}

}
