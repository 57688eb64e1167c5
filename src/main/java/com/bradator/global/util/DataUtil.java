/*
 * Static helpers that turn app data into display text, icon resources and JSON. They map server
 * spam codes, error codes, theme numbers, brand names, call-log types and memo labels to string or
 * drawable resources, mostly through switch or if chains with a fallback value. They also build
 * JSON snapshots of call and spam settings read from the AppSettings singleton, and format call
 * durations. The class holds no state, so the methods can be called in any order; most need a
 * non-null Context to read resources.
 */
package com.bradator.global.util;

import android.content.Context;
import android.text.TextUtils;

import com.bradator.global.R;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.common.Constants;
import com.bradator.global.domain.Recent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUtil {
	/**
	 * Log tag used only by getMemoTypeCode when an exception is caught.
	 */
	private static final String TAG = "DataUtil";

	/**
	 * SUMMARY CODE로 스팸 분류 타이틀
	 */
	public static String getSpamKindName(Context context, String spamCode) {
		String spamTitle = "";
		// spamCode must be non-null, because a switch on a null String throws
		// NullPointerException; any code not listed falls through to the same "etc" title as ETC.
		switch (spamCode) {
		case "LON":		//대출
			spamTitle = context.getResources().getString(R.string.MENU_spamkind_loans);
			break;
		case "INS":	//보험
			spamTitle = context.getResources().getString(R.string.MENU_spamkind_insurance);
			break;
		case "TLM":	//판매
			spamTitle = context.getResources().getString(R.string.MENU_spamkind_sales);
			break;
		case "ADL":		//성매매
			spamTitle = context.getResources().getString(R.string.MENU_spamkind_debauchery);
			break;
		case "GMB":		//도박
			spamTitle = context.getResources().getString(R.string.MENU_spamkind_gambling);
			break;
		case "FNC":	//금융사기
			spamTitle = context.getResources().getString(R.string.MENU_spamkind_financial_fraud);
			break;
		case "ETC":				//기타
			spamTitle = context.getResources().getString(R.string.MENU_spamkind_etc);
			break;
		default:
			spamTitle = context.getResources().getString(R.string.MENU_spamkind_etc);
			break;
		}
		return spamTitle;
	}

	/**
	 * Builds a one-line summary such as "<kind title>(<count>)<unit>" from the first usable entry
	 * of the spam summary. A null context gives null, and an empty, missing or unusable list gives
	 * "".
	 */
	public static String getCallSummary(Context context, JSONObject body) {
		if (context == null) {
            return null;
        }

		String callSummaryStr = "";
		
		JSONArray jCallSummaries = new JSONArray();
		// VALUES holds the array as a JSON string, not as a nested array, so it is read as text
		// and parsed; a missing key gives "" and parsing that yields null or an empty array.
		String str = JsonUtil.getString(body, "VALUES", "");
		jCallSummaries = JsonUtil.parseArray(str);
		if (jCallSummaries != null && jCallSummaries.length() > 0) {
			int length = jCallSummaries.length();
			if (length > 1) {
				// Scans in order and returns at the first entry with a non-empty CODE and a COUNT
				// above zero, so later entries never show. For example,
				// [{"CODE":"LON","COUNT":0},{"CODE":"GMB","COUNT":3}] yields the gambling title
				// with count 3.
				for (int i = 0; i < length; i++) {
					JSONObject jObject = JsonUtil.getObjectAt(jCallSummaries, i);
					
					String ITEM_CODE = JsonUtil.getStringOrNull(jObject, "CODE");
					int ITEM_COUNT = JsonUtil.getInt(jObject, "COUNT", 0);
					if (!TextUtils.isEmpty(ITEM_CODE) && ITEM_COUNT > 0) {
						String spamTitle = getSpamKindName(context, ITEM_CODE);
						String spamCount = String.valueOf(ITEM_COUNT);
						if (!StringUtil.isEmpty(spamTitle) && !StringUtil.isEmpty(spamCount)) {
                            return spamTitle + "(" + StringUtil.formatNumber(context, spamCount, false) + ")" + context.getResources().getString(R.string.STR_count);
                        }
					}
				}
			} else {
				// With exactly one entry, the same test applies; if it fails, the method falls
				// through and returns "".
				JSONObject jObject = JsonUtil.getObjectAt(jCallSummaries, 0);
				
				String ITEM_CODE = JsonUtil.getStringOrNull(jObject, "CODE");
				int ITEM_COUNT = JsonUtil.getInt(jObject, "COUNT", 0);
				if (!TextUtils.isEmpty(ITEM_CODE) && ITEM_COUNT > 0) {
					String spamTitle = getSpamKindName(context, ITEM_CODE);
					String spamCount = String.valueOf(ITEM_COUNT);
					if (!StringUtil.isEmpty(spamTitle) && !StringUtil.isEmpty(spamCount)) {
                        callSummaryStr = spamTitle + "(" + StringUtil.formatNumber(context, spamCount, false) + ")" + context.getResources().getString(R.string.STR_count);
                    }
				}
			}
		}
		
		return callSummaryStr;
	}


	/**
	 * Joins the share entries into multi-line text. jShareInfos must be non-null because length()
	 * is called on it without a check.
	 */
	public static String getShareInfoText(Context context, JSONArray jShareInfos) {
		if (context == null) {
            return null;
        }

		String returnStr = "";
		String str1 = "";
		String str2 = "";
		String str3 = "";
		
		int length = jShareInfos.length();
		
		for (int i = 0; i < length; i++) {
			JSONObject jObject = JsonUtil.getObjectAt(jShareInfos, i);
			
			String REPT_PH = JsonUtil.getString(jObject, "REPT_PH", "");
			String SHARE_INFO = JsonUtil.getString(jObject, "SHARE_INFO", "");
			// Entries missing either REPT_PH or SHARE_INFO are skipped without affecting the
			// prefixes of the others.
			if (StringUtil.isEmpty(REPT_PH) || StringUtil.isEmpty(SHARE_INFO)) {
                continue;
            }
				
			// The prefix depends on the array position, not on how many entries were kept. If
			// entry 0 is skipped, entry 1 still starts with "\n " and str1 stays empty.
			if (i == 0) {
                str1 = " " + String.format(context.getResources().getString(R.string.COMP_blockatv_share_info), REPT_PH, SHARE_INFO);
            } else if (i == 1) {
                str2 = "\n " + String.format(context.getResources().getString(R.string.COMP_blockatv_share_info), REPT_PH, SHARE_INFO);
            } else {
                str3 = "\n " + String.format(context.getResources().getString(R.string.COMP_blockatv_share_info), REPT_PH, SHARE_INFO);
            }
		}
		
		returnStr = str1 + str2 + str3;
		return returnStr;
	}
	
	/**
	 * errCode must be non-null. "0" means no error and gives an empty message; any code other than
	 * 0, 4, 10 or 11 gets the generic unexpected-error text.
	 */
	public static String getErrorMessage(Context context, String errCode) {
		String errorMsg = "";
		if (errCode.equals("0")) {
            errorMsg = "";
        } else if (errCode.equals("4")) {
            errorMsg = context.getResources().getString(R.string.TOAST_account_suspended);
        } else if (errCode.equals("10")) {
            errorMsg = context.getResources().getString(R.string.TOAST_already_reported_number);
        } else if (errCode.equals("11")) {
            errorMsg = context.getResources().getString(R.string.TOAST_need_required_fields);
        } else {
            errorMsg = context.getResources().getString(R.string.TOAST_unexpected_error);
        }
		return errorMsg;
	}
	
	/**
	 * Returns the first non-null phone number, checking the main, home, work and then other
	 * number, and null when all four are null or the profile is null. It returns a number, not a
	 * person's name.
	 */
	public static String getDisplayName(ContactProfile pro) {
		if (pro == null) 
			return null;

		String numberString = pro.getPhoneNumber();

		if (numberString == null) 
			numberString = pro.getHomePhone();

		if (numberString == null) 
			numberString = pro.getWorkPhone();

		if (numberString == null) 
			numberString = pro.getEtcPhone();
		return numberString;
	}
	

	/**
	 * 문자열이 숫자이면 true, 아니면 false
	 */
	public static boolean isNumeric(String str) {
		// The pattern needs at least one digit at the end and allows an optional sign and one
		// decimal point. "-3" and ".5" match, while "1." and "" do not; a null argument throws
		// NullPointerException.
		return str.matches("[-+]?\\d*\\.?\\d+");
	}
	
	/**
	 * Reads the call-screen settings into a flat JSON object whose keys pair with values by array
	 * index, so both arrays must stay in the same order.
	 */
	public static JSONObject getCallSettingsJson(Context context) {
		int THEME_RUN = 0;
		
		boolean bNotiContactCall = AppSettings.getInstance().isNotiContactCall(context);
		boolean bNotWhowhoTheme = AppSettings.getInstance().isCallThemeNotUse(context);
		// THEME_RUN is 1 when contact-call notification is on and the theme is not in use, and 2
		// whenever the theme is in use, regardless of the other flag. In the remaining case, theme
		// off and notification off, it is 0.
		if (bNotiContactCall && bNotWhowhoTheme) {
            THEME_RUN = 1;
        } else if (!bNotWhowhoTheme) {
            THEME_RUN = 2;
        } else {
            THEME_RUN = 0;
        }

		String[] settingsKey = {											//설정의 key
				"SPU_K_WHOWHO_THEME",
				"SPU_K_CALL_THEME_RUN",
				"SPU_K_CALL_THEME_TIME",
				"SPU_K_OUTGOING_CALL_USE",
				"SPU_K_WHOWHO_CLOSE_IN_CONTACT",
				"SPU_K_WHOWHO_EXEC_NOTIN_CONTACT",
				"SPU_K_WHOWHO_CLOSE_NON_RECEIVE",
				"SPU_K_WHOWHO_EXEC_SMS_INT",
				"SPU_K_MSG_THEME_TIME",
				"SPU_K_SHOW_SMS",
				"SPU_K_NOTI_BLOCK_CALL",
				"SPU_K_NOTI_BLOCK_SMS",
				"SPU_K_SET_MEMO_NOTY",
				"SPU_K_SET_MEMO_WRITE",
				"SPU_K_WHOWHO_EXEC_SMS_INT"
				};
		
		Object[] settings = {										//값
				AppSettings.getInstance().getWhowhoThemeSize(context),
				THEME_RUN,
				AppSettings.getInstance().getCallThemeTime(context),
				AppSettings.getInstance().isOutgoingCallUse(context),
				AppSettings.getInstance().isWhowhoCloseInContact(context),
				AppSettings.getInstance().isWhowhoExecNotInContact(context),
				AppSettings.getInstance().isWhowhoCloseNonReceive(context),
				AppSettings.getInstance().getWhowhoExecSmsInt(context),
				AppSettings.getInstance().getMsgThemeTime(context),
				AppSettings.getInstance().isShowSms(context),
				AppSettings.getInstance().isNotiBlockCall(context),
				AppSettings.getInstance().isNotiBlockSms(context),
				AppSettings.getInstance().getSetMemoNoty(context),
				AppSettings.getInstance().getSetMemoWrite(context)
		};

		// 키는 값보다 하나 많으므로 값의 개수만큼만 넣는다
		int j = settings.length;
		JSONObject json = new JSONObject();
		
		try {
			// Entries are written in key order; a JSONException stops the loop and leaves the keys
			// already added in place.
			for (int i=0; i<j; i++) {
				json.put(settingsKey[i], settings[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LogUtil.debug("devtag_0", "json : " + json);
		return json;
	}
	
	/**
	 * Builds the spam-block settings JSON. Index 0 is unknown-number blocking, 1 is international
	 * blocking and 2 is hidden-caller blocking, matching the first three keys below.
	 */
	public static JSONObject getSpamSettingsJson(Context context) {
		int[] spamSettings = new int[3];
		
		for (int i = 0; i < spamSettings.length; i++) {
            int value;
			if (i == 1) {
                value = AppSettings.getInstance().getInternationalAllBlock(context);
            } else if (i == 2) {
                value = AppSettings.getInstance().getClirAllBlock(context);
            } else if (i == 0) {
                value = AppSettings.getInstance().getUnknownAllBlock(context);
            } else if (i == 3) {
                value = AppSettings.getInstance().isNotiBlockCall(context) ? 1 : 0;
            } else {
                value = 0;
            }
			spamSettings[i] = value;
		}
		
		String[] spamSettingsKey = {											//설정의 key
				"SPU_K_UNKNOWN_ALL_BLOCK",
				"SPU_K_INTERNATIONAL_ALL_BLOCK",
				"SPU_K_CLIR_ALL_BLOCK",
				"SPU_K_SPAM_ALL_REPORT",
				"SPU_K_SPAM_COUNT_BLOCK",
				"SPU_K_SPAM_INDEX_BLOCK"};

		// The loop runs to the int array's length of 3, so only the first three keys are written
		// and the rest of the key array is never used.
		int j = spamSettings.length;
		JSONObject json = new JSONObject();
		
		try {
			for (int i=0; i<j; i++) {
				json.put(spamSettingsKey[i], spamSettings[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Maps a stored theme number to its menu title; numbers not listed, such as 44, give null, so
	 * callers must handle a null title.
	 */
	public static String getThemeName(Context context, int theme) {
		String themeName = null;
		switch (theme) {
		case 42:		//WHITE 테마
			themeName = context.getResources().getString(R.string.MENU_THEME_WHITE);
			break;

		case 41:		//NAVY 테마
			themeName = context.getResources().getString(R.string.MENU_THEME_NAVY);
			break;

		case 40:		//BLACK 테마
			themeName = context.getResources().getString(R.string.MENU_THEME_BLACK);
			break;
						
		case 45:	//VINTAGE 테마
			themeName = context.getResources().getString(R.string.MENU_THEME_VINTAGE);
			break;
						
		case 46:	//SILVER 테마
			themeName = context.getResources().getString(R.string.MENU_THEME_SILVER);
			break;
		
		case 43:	//WHO WHO 테마
			themeName = context.getResources().getString(R.string.MENU_THEME_WHOWHO);
			break;

		default:
			break;
		}
		return themeName;
	}
	
	/**
	 * Maps a fuel-brand code to its station icon. Null, empty or unrecognised codes keep the
	 * generic "etc" icon.
	 */
	public static int getBrandIconRes(String BRAND) {
		
		int iconRes = R.drawable.search_ic_opinet_etc;
		if (!StringUtil.isEmpty(BRAND)) {
			Constants.OPINetIcons Brand = Constants.OPINetIcons.ETC;
			try {
				// Upper-casing lets "ske" match SKE. valueOf throws for names the enum lacks, and
				// the catch turns that into ETC, which the switch's default leaves on the generic
				// icon.
				Brand = Constants.OPINetIcons.valueOf(BRAND.toUpperCase());
			} catch (Exception e) {
				LogUtil.debug("devtag", "BRAND Error!! BRAND" + BRAND);
				Brand = Constants.OPINetIcons.ETC;
			}
			
			switch (Brand) {
			case SKE:	//SK
				iconRes = R.drawable.search_ic_opinet_sk;
				break;

			case GSC:	//GS
				iconRes = R.drawable.search_ic_opinet_gs;
				break;
				
			case HDO:	//OILBANK
				iconRes = R.drawable.search_ic_opinet_hd;
				break;
				
			case SOL:	//S-OIL
				iconRes = R.drawable.search_ic_opinet_soil;
				break;
				
			case NHO:	//NH-OIL
				iconRes = R.drawable.search_ic_opinet_nh;
				break;
				
			case NCO:
				iconRes = R.drawable.search_ic_opinet_nc;
				break;
				
			case RTO:	//자영알뜰주유소
			case RTX:
				iconRes = R.drawable.search_ic_opinet_fru;
				break;
				
			case SKG:	//SK가스
				iconRes = R.drawable.search_ic_opinet_skgas;
				break;
				
			case E1G:	//E1
				iconRes = R.drawable.search_ic_opinet_e1;
				break;

			default:
				break;
			}
		}
		return iconRes;
	}
	
	/**
	 * Turns a numeric status code into a readable name for logs. Codes without a case, for example
	 * 12, come back as "UNKNOWN_ERROR_CODE(12)".
	 */
	public static String getStatusCodeName(int statusCode) {
		switch (statusCode) {
		case 0:
			return "SUCCESS";
		case 1:
			return "SERVICE_MISSING";
		case 2:
			return "SERVICE_VERSION_UPDATE_REQUIRED";
		case 3:
			return "SERVICE_DISABLED";
		case 4:
			return "SIGN_IN_REQUIRED";
		case 5:
			return "INVALID_ACCOUNT";
		case 6:
			return "RESOLUTION_REQUIRED";
		case 7:
			return "NETWORK_ERROR";
		case 8:
			return "INTERNAL_ERROR";
		case 9:
			return "SERVICE_INVALID";
		case 10:
			return "DEVELOPER_ERROR";
		case 11:
			return "LICENSE_CHECK_FAILED";
		case 13:
			return "CANCELED";
		case 14:
			return "TIMEOUT";
		case 15:
			return "INTERRUPTED";
		case 16:
			return "API_UNAVAILABLE";
		case 17:
			return "SIGN_IN_FAILED";
		case 18:
			return "SERVICE_UPDATING";
		default:
			return "UNKNOWN_ERROR_CODE(" + statusCode + ")";
		}
	}

	/**
	 * @return 통화내역 리스트에서 이용하는 icon
	 */
	public static int getCallLogIcon(Recent recent) {
		// A null record gets the same icon that getCallLogIconRes uses for an unknown call type.
		if (recent == null) {
            return R.drawable.svg_call_log_ic_02;
        }

		String contactType = recent.getCONTACT_TYPE_ID();	// 전화유형
		int logType = recent.getLOG_TYPE();				// 로그타입
		int callType = recent.getCALL_TYPE();			// 통화종류
		int smsType = recent.getSMS_TYPE();

		// Only log type 4 marks the record as missed; the contact type and call type are passed
		// through unchanged to pick the icon.
		return getCallLogIconRes((logType == 4), contactType, callType, smsType);
	}
	
	/**
	 * 통화내역 아이콘 리턴(SVG 아이콘 사용)
	 */
	public static int getCallLogIconRes(boolean missed, String contactTypeId, int callType, int smsType) {
		int iconRes = R.drawable.svg_call_log_ic_05;
		if ("2".equals(contactTypeId)) {
		    iconRes = R.drawable.svg_call_log_ic_05;
        } else if ("4".equals(contactTypeId)) {
            iconRes = missed ? R.drawable.svg_call_log_ic_08 : R.drawable.svg_call_log_ic_03;
        } else if ("6".equals(contactTypeId)) {
			iconRes = R.drawable.svg_call_log_ic_04;
		} else {
			switch (callType) {
			case 1:		//수신
				iconRes = missed ? R.drawable.svg_call_log_ic_07 : R.drawable.svg_call_log_ic_02;
				break;

			case 2:		//발신
				iconRes = missed ? R.drawable.svg_call_log_ic_06 : R.drawable.svg_call_log_ic_01;
				break;
								
			case 3:		//부재중
				iconRes = missed ? R.drawable.svg_call_log_ic_08 : R.drawable.svg_call_log_ic_03;
				break;
				
			case 4:
				iconRes = missed ? R.drawable.svg_call_log_ic_08 : R.drawable.svg_call_log_ic_03;
				break;
				
			case 5:
			case 6:
				iconRes = R.drawable.svg_call_log_ic_04;
				break;
								
			default:
				iconRes = R.drawable.svg_call_log_ic_02;
				break;
			}
		}		
		
		return iconRes;
	}
						
	/**
	 * When `en` is true, the default icon is returned without looking at the other arguments.
	 */
	public static int getCallLogIconCompact(boolean en, boolean missed, int contactTypeId) {
		int iconRes = R.drawable.svg_call_log_ic_05;
		if (!en) {
			if ("4".equals(contactTypeId)) {
                iconRes = missed ? R.drawable.svg_call_log_ic_08 : R.drawable.svg_call_log_ic_03;
            } else if ("6".equals(contactTypeId)) {
				iconRes = R.drawable.svg_call_log_ic_04;
			} else {
				// Here the contact type number itself selects the icon, with 1 to 6 using the same
				// mapping as the call types in getCallLogIconRes.
				switch (contactTypeId) {
				case 1:		//수신
					iconRes = missed ? R.drawable.svg_call_log_ic_07 : R.drawable.svg_call_log_ic_02;
					break;

				case 2:		//발신
					iconRes = missed ? R.drawable.svg_call_log_ic_06 : R.drawable.svg_call_log_ic_01;
					break;

				case 3:		//부재중
					iconRes = missed ? R.drawable.svg_call_log_ic_08 : R.drawable.svg_call_log_ic_03;
					break;
					
				case 4:
					iconRes = missed ? R.drawable.svg_call_log_ic_08 : R.drawable.svg_call_log_ic_03;
					break;
					
				case 5:
				case 6:
					iconRes = R.drawable.svg_call_log_ic_04;
					break;
					
				default:
					iconRes = R.drawable.svg_call_log_ic_02;
					break;
				}
			}		
		}
		
		return iconRes;
	}
	
	/**
	 * Chooses the recent-list icon. Spam numbers (type "2") keep the default icon, and an unlisted
	 * call type returns -1 rather than a resource, so callers must check for -1 before using it.
	 */
	public static int getRecentListIcon(String contactTypeId, int callType, int smsType) {
		int iconRes = R.drawable.recent_list_ic_05;
		if (!"2".equals(contactTypeId)) { 		//2:스팸번호
			if ("4".equals(contactTypeId)) {	//4:착신차단
                iconRes = R.drawable.recent_list_ic_04;
            } else if ("6".equals(contactTypeId)) {
				iconRes = R.drawable.recent_list_ic_03;
			} else {
				switch (callType) {
				case 1:		//수신
					iconRes = R.drawable.recent_list_ic_02;
					break;

				case 2:		//발신
					iconRes = R.drawable.recent_list_ic_01;
					break;
								
				case 3:		//부재중
				case 4:
					iconRes = R.drawable.recent_list_ic_04;
					break;
				
				case 5:
				case 6:
					iconRes = R.drawable.recent_list_ic_03;
					break;
					
				default:
					iconRes = -1;
					break;
				}
			}
		}
		
		return iconRes;
	}
						
	/**
	 * Picks a label for a call type, starting from the generic "call" label, which is kept for
	 * types outside 1 to 6.
	 */
	public static String getCallTypeLabel(Context context, int callType) {
		String label = context.getResources().getString(R.string.STR_call);
		if ("4".equals(callType)) {
			label = context.getResources().getString(R.string.MENU_missed_call);
		} else if ("6".equals(callType)) {
			label = context.getResources().getString(R.string.STR_block_incoming);
		} else {
			switch (callType) {
			case 1:		//수신
				label = context.getResources().getString(R.string.STR_received_call);
				break;

			case 2:		//발신
				label = context.getResources().getString(R.string.STR_outgoing_call_1);
				break;

			case 3:		//부재중
				label = context.getResources().getString(R.string.STR_missed_call);
				break;

			case 4:
				label = context.getResources().getString(R.string.STR_missed_call);
				break;
			
			case 5:
				label = context.getResources().getString(R.string.STR_incoming_reject);
				break;
								
			case 6:		//자동차단
				label = context.getResources().getString(R.string.STR_block_incoming);
				break;
				
			default:
				break;
			}				
		}
		
		return label;
	}

	/**
	 * A contact type of "4" or "6" decides the label before the call type is looked at. Otherwise
	 * call types 3 and 4 share the missed-call label, and 6 shares the block label with contact
	 * type "6".
	 */
	public static String getCallTypeLabel(Context context, String contactTypeId, int callType) {
		String label = context.getResources().getString(R.string.STR_call);
		if ("4".equals(contactTypeId)) {
			label = context.getResources().getString(R.string.MENU_missed_call);
		} else if ("6".equals(contactTypeId)) {
			label = context.getResources().getString(R.string.STR_block_incoming);
		} else {			
			switch (callType) {
			case 1:		//수신
				label = context.getResources().getString(R.string.STR_received_call);
				break;

			case 2:		//발신
				label = context.getResources().getString(R.string.STR_outgoing_call_1);
				break;

			case 3:		//부재중
				label = context.getResources().getString(R.string.STR_missed_call);
				break;

			case 4:
				label = context.getResources().getString(R.string.STR_missed_call);
				break;
			
			case 5:
				label = context.getResources().getString(R.string.STR_incoming_reject);
				break;
								
			case 6:		//자동차단
				label = context.getResources().getString(R.string.STR_block_incoming);
				break;
				
			default:
				break;
			}		
		}
		
		return label;
	}
	
	/**
	 * Formats seconds as HH:MM:SS within one day. Whole days are dropped by the modulo, so 3725
	 * gives "01:02:05" and 90061 (one day plus 3661) gives "01:01:01".
	 */
	public static String formatDuration(int duration) {
		String durationStr = "";
		
		int daySeconds = duration % 86400; //하루 이내의 초
		int MM = daySeconds/3600; //시
		int NN = (daySeconds%3600)/60; //분
		// The extra %60 has no effect on the result, since daySeconds % 60 is already below 60.
		int NNN = (daySeconds%60)%60; //초
		
		if (MM == 0) { //시 --> 0
			if (NN == 0) { //분 --> 0
				if (NNN == 0) { //초 --> 0
					durationStr = "00:00:00";
				} else {
					durationStr = "00:00:" + padTwoDigits(NNN);
				}
			} else {
				durationStr = "00:" + padTwoDigits(NN);
				if (NNN == 0) { //초 --> 0
					durationStr += ":00";
				} else {
					durationStr += ":" + padTwoDigits(NNN);
				}
			}
		} else {
			durationStr = padTwoDigits(MM) + ":";
			if (NN == 0) { //분 --> 0
				durationStr += "00";
				if (NNN == 0) { //초 --> 0
					durationStr += ":00";
				} else {
					durationStr += ":" + padTwoDigits(NNN);
				}
			} else {
				durationStr += padTwoDigits(NN);
				if (NNN == 0) { //초 --> 0
					durationStr += ":00";
				} else {
					durationStr += ":" + padTwoDigits(NNN);
				}
			}
		}
		
		return durationStr;
	}
	
	/**
	 * Adds a leading zero to 0 through 9 and leaves 10 and up as they are. For example, 7 gives
	 * "07" and 23 gives "23"; hours here stay below 24.
	 */
	public static String padTwoDigits(int number) {
		return (number/10 > 0) ? Integer.toString(number) : "0"+Integer.toString(number);
	}
	

	/**
	 * Converts a log type constant to its lower-case key; null or unknown input falls back to
	 * "call".
	 */
	public static String getLogTypeKey(String logType) {
		String key = "call";
		if ("TYPE_CALL".equals(logType)) {
			key = "call";
		} else if ("TYPE_CALLEND".equals(logType)) {
			key = "callend";
		} else if ("TYPE_RECENT".equals(logType)) {
			key = "recent";
		} else if ("TYPE_DETAIL".equals(logType)) {
			key = "detail";
		}
		return key;
	}

	/**
	 * 통화중/통화후 화면을 구성할 수신(발신)화면 theme 가져오기
	 */
	public static String getThemeKey(Context context) {
		// Starts from "navy", so a null context or any theme number other than 42, 43 or 45 gives
		// the navy layout. The WHITE and WHO WHO themes share the white layout.
		String key = "navy";
		if (context != null) {
			int themeSize = AppSettings.getInstance().getWhowhoThemeSize(context);
			switch (themeSize) {
			case 42: case 43:
				key = "white";
				break;
			case 45:
				key = "vintage";
				break;
			default:
				key = "navy";
				break;
			}
		}

		return key;
	}


	/**
	 * Returns the 1-based position of a memo label in the label list for the current language, or
	 * -1 if it is not found. For example, "회의" gives 4.
	 */
	public static int getMemoTypeCode(Context context, String item) {
		int number = -1;
		if (context == null || StringUtil.isEmpty(item)) {
            return -1;
        }
		
		String currentLang = CountryUtil.getInstance().getLanguage(context);
		// Searches the current language first, then the fixed fallbacks in order.
		String[] langs = {currentLang, "ko", "en", "hi", "in"};
		String[] item_ko = null;
		String[] item_en = null;
		String[] item_hi = null;
		String[] item_in = null;
		
		try {
			for (int j = 0; j < langs.length; j++) {
				// Stops once a match is found, so an earlier language wins.
				if (number > 0) {
                    break;
                }
				String lang = langs[j];
				// The loop ends as soon as a later entry repeats the current language. With
				// current language "en", only the English and then the Korean lists are searched
				// before stopping.
				if (j > 0 && lang.equals(currentLang)) {
                    break;
                }
				
				String[] setList = {"일반", "약속", "기념일", "회의", "안부전화", "기타"};
				
				if (lang.equals("ko")) {
					if (null == item_ko) {
						item_ko = setList;
					}
					setList = item_ko;
				} else if (lang.equals("en")) {
					if (null == item_en) {
						item_en = new String[]{"Normal", "Appointment", "Special", "Meeting", "Regards Phone", "Other"};
					}
					setList = item_en;
				} else if (lang.equals("hi")) {
					if (null == item_hi) {
						item_hi = new String[]{"साधारण", "अपॉइंटमेंट", "विशेष दिन", "मीटिंग", "बस हाय कहने के लिए कॉल", "अन्य"};
					}
					setList = item_hi;
				} else if (lang.equals("in")) {
					if (null == item_in) {
						item_in = new String[]{"Normal", "Janjian", "Hari Khusus", "Rapat", "Menelepon untuk Menyapa", "Lainnya"};
					}
					setList = item_in;
				} else {
					//지원하지 않는 언어는 영어로 한다.
					if (null == item_en) {
						item_en = new String[]{"Normal", "Appointment", "Special", "Meeting", "Regards Phone", "Other"};
					}
					setList = item_en;
				}
				
				for (int i = 0; i < setList.length; i++) {
					if (item.equals(setList[i])) {
						number = i + 1;
						break;
					}
				}
			}
			
		} catch (Exception e) {
			LogUtil.error(TAG, "getHeadCode e " + e);
		}
		
		return number;
	}
	
	/**
	 * memoNum is 1-based, matching the codes from getMemoTypeCode; zero or negative values select
	 * the first spinner item.
	 */
	public static String getMemoSpinnerItem(Context context, int memoNum) {
		String[] texts=context.getResources().getStringArray(R.array.memo_spinner);
		String text = "";
		if (memoNum < 1) {
            text = texts[0];
        } else {
            text = texts[memoNum - 1];
        }

		return text;
	}
	
	/**
	 * Maps a spam category to its button icon. A null context, category 98 or 99, or any unlisted
	 * category gives spam_btn_14, except that a null context gives spam_btn_01. Categories 9 to 12
	 * use spam_btn_10 to spam_btn_13, and 13 uses spam_btn_09, so the numbers do not match the
	 * file names.
	 */
	public static int getSpamButtonIcon(Context context, int category) {
		int iconRes = R.drawable.spam_btn_01;
		if (context != null) {
			switch (category) {
			case 1:
				iconRes = R.drawable.spam_btn_01;
				break;
				
			case 2:
				iconRes = R.drawable.spam_btn_02;
				break;
				
			case 3:
				iconRes = R.drawable.spam_btn_03;
				break;
				
			case 4:
				iconRes = R.drawable.spam_btn_04;
				break;
				
			case 5:
				iconRes = R.drawable.spam_btn_05;
				break;
				
			case 6:
				iconRes = R.drawable.spam_btn_06;
				break;
				
			case 7:
				iconRes = R.drawable.spam_btn_07;
				break;
				
			case 8:
				iconRes = R.drawable.spam_btn_08;
				break;
				
			case 9:
				iconRes = R.drawable.spam_btn_10;
				break;
				
			case 10:
				iconRes = R.drawable.spam_btn_11;
				break;
				
			case 11:
				iconRes = R.drawable.spam_btn_12;
				break;
				
			case 12:
				iconRes = R.drawable.spam_btn_13;
				break;
				
			case 13:
				iconRes = R.drawable.spam_btn_09;
				break;
				
			case 98:
			case 99:
				iconRes = R.drawable.spam_btn_14;
				break;

			default:
				iconRes = R.drawable.spam_btn_14;
				break;
			}
		}
		return iconRes;
	}
}
