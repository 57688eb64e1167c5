/*
 * Routes log lines to one of three sinks, chosen by the runtime enabled flag and the build-time
 * Constants.IS_DEBUG. With enabled off, messages go to Android Log in debug builds and are dropped
 * otherwise. With it on, debug builds send them to FirebaseCrash.logcat at the matching level and
 * other builds to FirebaseCrash.log as "tag#message". Overloads without a tag use defaultTag, and
 * int or boolean values become text by concatenation. The exception, intent, bundle and toast
 * helpers act only in debug builds, except the three-argument logException, which prints in every
 * build, while reportCrash acts only outside them.
 */
package com.bradator.global.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.bradator.global.common.Constants;

public class LogUtil {

	private static String defaultTag = "APPG_LOG";
	/**
	 * Starts false, so until setEnabled(true) the level methods never reach FirebaseCrash.
	 */
	private static boolean enabled = false;

	public static void setEnabled(boolean enabled) {
		LogUtil.enabled = enabled;
	}

	public static void error(String tag,String message) {
		if ( !enabled ) {
			if(Constants.IS_DEBUG) {
				Log.e(tag,message);
			}
		} else {
			if(Constants.IS_DEBUG) {
				FirebaseCrash.logcat(Log.ERROR, tag, message);
			} else {
				// Release builds lose the level here: error, debug and info all end up as the same
				// plain "tag#message" line.
				FirebaseCrash.log(tag + "#" + message);
			}
		}
	}

	public static void error(String tag, int value){
		if ( !enabled ) {
			if(Constants.IS_DEBUG) {
				Log.e(tag,value+"");
			}
		} else {
			if(Constants.IS_DEBUG) {
				FirebaseCrash.logcat(Log.ERROR, tag, value+"");
			} else {
				FirebaseCrash.log(tag + "#" + value);
			}
		}
	}

	public static void error(String tag, boolean value){
		if ( !enabled ) {
			if(Constants.IS_DEBUG) {
				Log.e(tag,value+"");
			}
		} else {
			if(Constants.IS_DEBUG) {
				FirebaseCrash.logcat(Log.ERROR, tag, value+"");
			} else {
				FirebaseCrash.log(tag + "#" + value);
			}
		}
	}

	public static void error(String value){
		// Appending "" turns a null String into the text "null" before it reaches the tagged
		// overload.
		error(defaultTag,value+"");
	}

	public static void error(int value){
		// An int goes through the String overload, so 42 is logged under defaultTag as "42".
		error(value+"");
	}

	public static void error(boolean value){
		error(value+"");
	}

	public static void debug(String tag, String message) {
		if ( !enabled ) {
			if(Constants.IS_DEBUG) {
				Log.d(tag,message);
			}
		} else {
			if(Constants.IS_DEBUG) {
				FirebaseCrash.logcat(Log.DEBUG, tag, message);
			} else {
				FirebaseCrash.log(tag + "#" + message);
			}
		}
	}

	public static void debug(String tag, int value){
		if ( !enabled ) {
			if(Constants.IS_DEBUG) {
				Log.d(tag,value+"");
			}
		} else {
			if(Constants.IS_DEBUG) {
				FirebaseCrash.logcat(Log.DEBUG, tag, value+"");
			} else {
				FirebaseCrash.log(tag + "#" + value);
			}
		}
	}

	public static void debug(String tag, boolean value){
		if ( !enabled ) {
			if(Constants.IS_DEBUG) {
				Log.d(tag,value+"");
			}
		} else {
			if(Constants.IS_DEBUG) {
				FirebaseCrash.logcat(Log.DEBUG, tag, value+"");
			} else {
				FirebaseCrash.log(tag + "#" + value);
			}
		}
	}

	public static void debug(String value) {
		debug(defaultTag,value+"");
	}

	public static void debug(int value) {
		debug(value+"");
	}

	public static void debug(boolean value) {
		debug(value+"");
	}

	public static void info(String tag, String message){
		if ( !enabled ) {
			if(Constants.IS_DEBUG) {
				Log.i(tag,message);
			}
		} else {
			if(Constants.IS_DEBUG) {
				FirebaseCrash.logcat(Log.INFO, tag, message);
			} else {
				FirebaseCrash.log(tag + "#" + message);
			}
		}
	}

	public static void info(String value){
		info(defaultTag,value+"");
	}

	public static void info(int value){
		info(value+"");
	}

	public static void info(boolean value){
		info(value+"");
	}

	public static void logException(Exception e) {
		if(Constants.IS_DEBUG) {
			e.printStackTrace(); // 내부에서는 stack trace 보여줌
		}
	}

	/**
	 * With enabled on, this logs only in debug builds, so release builds record nothing at verbose
	 * level.
	 */
	public static void verbose(String tag, String message) {
		if ( !enabled ) {
			if(Constants.IS_DEBUG) {
				Log.v(tag,message);
			}
		} else {
			if(Constants.IS_DEBUG) {
				if (Constants.IS_DEBUG) {
					FirebaseCrash.logcat(Log.VERBOSE, tag, message);
				} else {
					FirebaseCrash.log(tag + "#" + message);
				}
			}
		}
	}
	/**
	 * The exception is handed to Log so its stack trace appears with the message; this and the
	 * error variant below ignore the enabled switch.
	 */
	public static void verbose(String tag, String message, Exception e) {
		if(Constants.IS_DEBUG) {
			Log.v(tag,message, e);
		}
	}
	public static void error(String tag, String message, Exception e) {
		if(Constants.IS_DEBUG) {
			Log.e(tag,message, e);
		}
	}
	/**
	 * Prints the stack trace in every build, unlike logException(Exception), which prints only in
	 * debug builds.
	 */
	public static void logException(String tag, int resultcode, Exception e) {
		e.printStackTrace();
	}

	public static void logIntent(String tag, Intent intent) {
		if(!Constants.IS_DEBUG) {
			return;
		}
		// Separator lines bracket the dump, and each early return prints the closing separator
		// itself so the output stays paired.
		info(tag, "=============================================================================================================================");
		if(intent == null) {
			info(tag, "intent is null");
			info(tag, "=============================================================================================================================");
			return;
		}

		try {
			Bundle bundle = intent.getExtras();
			info(tag, "Bundle action : " + intent.getAction());
			if(bundle == null) {
				info(tag, "Bundle is null");
				info(tag, "=============================================================================================================================");
				return;
			}

			// Only String, Integer and Boolean values are printed; any other type, including a
			// null value, is logged as "Unknown Type..".
			for(String key : bundle.keySet()) {
				Object value = bundle.get(key);
				if(value instanceof String){
					String valueStr = (String) value;
					info(tag, key + " : " + valueStr);
				} else if (value instanceof Integer) {
					Integer valueInt = (Integer) value;
					info(tag, key + " : " + valueInt);
				} else if (value instanceof Boolean) {
					Boolean valueBool = (Boolean) value;
					info(tag, key + " : " + valueBool);
				} else {
					info(tag, key + " : Unknown Type..");
				}
			}
		} catch(Exception e) {
			// A failure while reading the extras is printed, and the closing separator still
			// follows.
			e.printStackTrace();
		}
		info(tag, "=============================================================================================================================");
	}

	public static void logIntent(Intent intent) {
		logIntent(defaultTag, intent);
	}

	public static void toast(Context context, String msg) {
		if(Constants.IS_DEBUG) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the throwable only in non-debug builds and does not check enabled.
	 */
	public static void reportCrash(Throwable t) {
		if(!Constants.IS_DEBUG) {
			FirebaseCrash.report(t);
		}
	}

	public static void logBundle(Bundle bundle) {
		if(!Constants.IS_DEBUG) return;

		if(bundle!=null) {
			LogUtil.info(defaultTag,"$$$ input DATA $$$");
			Bundle b = bundle;
			for (String key : b.keySet()) {
				// String.valueOf prints a value of any type, unlike logIntent, which names only
				// three.
				LogUtil.info(defaultTag,"key : " + key + " value : " + String.valueOf(b.get(key)));
			}
			LogUtil.info(defaultTag,"$$$$$$$$$$$$$$$$$$");
		}
	}
}
