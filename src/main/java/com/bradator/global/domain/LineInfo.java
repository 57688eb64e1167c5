/*
 * Holds the lookup result for one phone number, filled from a server JSON object, and derives the
 * label, sub-text and state code that a list row shows for it. The two-argument constructor passes
 * the JSON to the superclass, and mappingObject builds Share and Spam objects for the nested keys.
 * Then, in Korea, initData runs only when no positive O_STATE_INFO came from the server;
 * elsewhere, initGlobalSubInfo runs only when O_SUB_INFO is empty. The state field, set through
 * setState or taken from PRE_FLAG by getState, feeds both paths. Readers get the results through
 * the getters, toString and copy.
 */
package com.bradator.global.domain;

import android.content.Context;
import android.text.TextUtils;

import com.bradator.global.R;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({ "unused" })
public class LineInfo extends ObjectCreatedFormJson {
	private static final long serialVersionUID = -1896359716899879486L;

	/* 광고관련 */
	public FirstDisplay O_FIRST_DISPLAY;
	// The field has the same name as its nested type; its setter is setCALL_END_POP, not
	// setCallEndPopup.
	public FirstDisplay.CallEndPopup CallEndPopup; // 통화종료 후 팝업 광고

	private String O_ADDR_NM; // 업체주소
	private String O_BUSI_NM; // 업체명 - indb
	private String O_MNG_MSG; // 라인정보에서돌아오는양식
	private String O_PH_PUB_NM; // 공인업체전화번호
	private String O_PRFL; // 자기소개
	private String O_PUB_NM; // 공인업체명
	// A count kept as text; the derivations read an empty value as 0.
	private String O_SAFE_PH; // 안심전화카운트
	// Parsed without an emptiness check; a positive value picks INFO_TYPE 18 only after every
	// other rule has failed.
	private String O_BLOCK_PH;
	private String O_FRIEND_SPAM_CNT; // 스팸카운트(내 친구가 체크한 카운트)
	private String O_FULL_ADDRESS; // 전화번호의 우편번호 포함 전체 주소
	private String O_REAL_NM; // 실명
	private String O_SCH_PH; // 검색된 전화번호
	private String USER_REAL_PH;
	// A number kept as text; 6 or more gives state code "7", and the fallback label picks a
	// spam-level message from it.
	private String O_SPAM_IX; // 스팸어벤져가 체크한 카운트
	private Share O_SHARE_KEYWORD;
	private Share O_MY_SHARE; // 나(로그인한사람)의 share 정보
	private ArrayList<Share> O_SCH_SHARE; // 검색된 전화번호의 share 정보
	private Spam O_SCH_SPAM; // 검색된 전화번호의 spam 정보
	private Spam.Values O_MY_SPAM; // 내가(로그인한사람)체크한 spam 정보
	private String O_USER_INFO; // 내 정보

	// Outside Korea this ends up as "D", "I", "S" or "WW" unless the server sent a non-empty
	// value.
	private String O_SUB_INFO; // 노출해야 할 정보 그 이유 (전화번호 시리즈 등)
	// A code from "0" to "7" written by initLineInfoType and read by initLineInfoText,
	// initSubInfoText and getTextColor; "0" means no rule matched.
	private String O_STATE_INFO; // 노출해야 할 정보 그 이유 (전화번호 시리즈 등)
	private String O_LOGO_URL;
	private int ROW_NUMBER;

	/* 클라이언트 전용 시작 */
	private String IMG_URL;
	// Stays "" for state codes "0", "5" and "7", because initSubInfoText maps no resource to them.
	private String SUB_INFO_TEXT;
	// The main label; it is only filled in when empty, so a value that is already set is kept.
	private String WHOWHO_INFO;
	// "N" and "W" force getState to 1 and 2; in Korea, setState writes it back.
	private String PRE_FLAG;
	private String USER_FLAG;
	// Holds 1 to 19 or 99, where 99 means no category matched or context was null; it stays 0 when
	// initData never runs.
	private int INFO_TYPE;

	/* 광고관련 */
	public String PR_MSG = "";
	// These four default to "", so isLocalLink is false until one of them is set.
	public String ICON_URL = "";
	public String EVENT_YN = "";
	public String EVENT_LINK_URL = "";

	private boolean isRefresh;
	private boolean isReload;
	private boolean isRequest;
	private boolean isNoti;
	private boolean isNeedProgress;
	private int midPos; // 리스트의 위치를 저장

	// 2 is the before-registration state, which takes priority over every spam and share rule.
	private int state = 0;

	// When null, initLineInfoType leaves INFO_TYPE 99 with code "0", and initLineInfoText does
	// nothing.
	Context context;

	// Creates an empty record: nothing is parsed and nothing is derived.
	public LineInfo(Context context) {
		this.context = context;
	}

	public LineInfo(Context context, JSONObject jObj) {
		// The superclass fills the fields before context is set; mappingObject does not use
		// context, so this order is fine.
		super(jObj, LineInfo.class, true);
		this.context = context;

		if(CountryUtil.getInstance().isKorea()){
			// A server code of 1 or more is kept as is, and WHOWHO_INFO and SUB_INFO_TEXT are then
			// not derived here.
			if (NumberParser.parseInt(O_STATE_INFO) < 1) {
				initData();
			}
		} else {
			// A non-empty server O_SUB_INFO is kept; only a missing one is computed from the
			// counts.
			if (StringUtil.isEmpty(O_SUB_INFO)) {
				initGlobalSubInfo();
			}
		}
	}

	// Each handled key reads its value as text and parses it again as JSON. The built object is
	// stored through its setter and then returned. O_SCH_SHARE returns null after storing its
	// list, and unknown keys return null as well.
	@Override
	protected ObjectCreatedFormJson mappingObject(String key, JSONObject jObj) {

		if (key.compareTo("O_SHARE_KEYWORD") == 0) {
			JSONObject obj = JsonUtil.parseObject(JsonUtil.getString(jObj, "O_SHARE_KEYWORD", ""));
			// An empty object leaves O_SHARE_KEYWORD null, so the later null checks treat it as
			// absent.
			if (StringUtil.isEmpty(obj)) {
				return null;
			}
			Share share = new Share(obj);
			setO_SHARE_KEYWORD(share);
			return share;

		}

		if (key.compareTo("O_MY_SHARE") == 0) {
			JSONObject obj = JsonUtil.parseObject(JsonUtil.getString(jObj, "O_MY_SHARE", ""));
			// As for O_SHARE_KEYWORD, an empty object leaves the field null.
			if (StringUtil.isEmpty(obj)) {
				return null;
			}
			Share share = new Share(obj);
			setO_MY_SHARE(share);
			return share;
		}

		if (key.compareTo("O_SCH_SHARE") == 0) {
			JSONArray shareArray = null;
			if (jObj != null && !"".equals(jObj)) {
				shareArray = JsonUtil.parseArray(JsonUtil.getString(jObj, "O_SCH_SHARE", ""));
			}
			ArrayList<Share> shareList = null;
			// A missing or empty array stores null rather than an empty list, so readers check
			// both null and size.
			if (shareArray != null && shareArray.length() > 0) {
				shareList = new ArrayList<Share>();
				for (int i = 0; i < shareArray.length(); i++) {
					shareList.add(new Share(JsonUtil.getObjectAt(shareArray, i)));
				}
			}
			setO_SCH_SHARE(shareList);
			return null;
		}

		if (key.compareTo("O_SCH_SPAM") == 0) {
			JSONObject obj = JsonUtil.parseObject(JsonUtil.getString(jObj, "O_SCH_SPAM", ""));

			// Unlike the share keys, this key has no emptiness check, so a Spam is built and
			// stored for it every time.
			Spam spam = new Spam(obj);
			setO_SCH_SPAM(spam);
			return spam;
		}
		if (key.compareTo("O_MY_SPAM") == 0) {
			JSONObject obj = JsonUtil.parseObject(JsonUtil.getString(jObj, "O_MY_SPAM", ""));

			// Values is an inner class, so a new Spam is made only to act as its enclosing
			// instance.
			Spam.Values val = (new Spam()).new Values(obj);
			setO_MY_SPAM(val);
			return val;
		}
		return null;
	}

	// The order matters: initLineInfoType sets INFO_TYPE and O_STATE_INFO, initLineInfoText reads
	// both, and initSubInfoText reads O_STATE_INFO.
	public void initData() {
		initLineInfoType();
		initLineInfoText();
		initSubInfoText();
	}

	// First it picks a category from the public names (1 international, 2 to 4 phonebox, 5 any
	// public name). Then it walks one ladder of priorities: before-registration, my spam, spam
	// against safe counts, my share, keyword share, searched shares, spam index. A named record
	// takes only the state code from the ladder; an unnamed one also takes its infoType from it.
	private void initLineInfoType() {
		int infoType = 99;

		// Reset first so that a code left from an earlier call never survives when no rule
		// matches.
		O_STATE_INFO = "0";

		if (context != null) {
			Share myShare = getO_MY_SHARE();
			Spam.Values mySpam = getO_MY_SPAM();
			Spam schSpam = getO_SCH_SPAM();

			int schSpamCnt = schSpam == null ? 0 : schSpam.getTOTALCOUNT();

			// An empty count counts as 0, so the comparisons below never see a missing value.
			int safePhCnt = StringUtil.isEmpty(getO_SAFE_PH()) ? 0 : NumberParser.parseInt(getO_SAFE_PH());

			int infoState = getState();
			// The match is against a localized resource string, so it depends on the resources of
			// the device locale.
			if (!StringUtil.isEmpty(getO_PH_PUB_NM()) && getO_PH_PUB_NM().contains(context.getResources().getString(R.string.STR_international_number))) {
				// 해외전화번호.
				infoType = 1;

			} else {
				if (!StringUtil.isEmpty(getO_PUB_NM()) && getO_PUB_NM().contains(context.getResources().getString(R.string.STR_phonebox_number))) {
					if (infoState == 2) { // 등록전 상태
						infoType = 2;
					} else {

						if (mySpam != null && !StringUtil.isEmpty(mySpam.getSEQ())) { // 사용자가 등록한 스팸정보 -> O_MY_SPAM

							infoType = 3;
						} else {
							if (!StringUtil.isEmpty(getO_PUB_NM()) && getO_PUB_NM().contains(context.getResources().getString(R.string.STR_phonebox_number))) { // 비공개
								infoType = 4;
							}
						}
					}

				} else if (!StringUtil.isEmpty(getO_PUB_NM())) {
					infoType = 5;
				}
			}

			// From here on a name-based category keeps its infoType, and only O_STATE_INFO is
			// chosen.
			if (infoType > 0 && infoType != 99) {
				if (infoState == 2) { // 등록전 상태
					O_STATE_INFO = "4";
				} else {
					if (mySpam != null && !StringUtil.isEmpty(mySpam.getSEQ())) { // 사용자가 등록한 스팸정보 -> O_MY_SPAM
						O_STATE_INFO = "2";

					} else {
						// Spam wins ties: 3 spam and 5 safe reach the fourth test and give "3"; 4
						// and 4 give "1" at the third test. When both are 0, the share rules are
						// tried.
						if (schSpamCnt > 0 && safePhCnt == 0) {
							O_STATE_INFO = "1";
						} else if (safePhCnt > 0 && schSpamCnt == 0) {
							O_STATE_INFO = "3";
						} else if (schSpamCnt > 0 && schSpamCnt >= safePhCnt) {
							O_STATE_INFO = "1";
						} else if (safePhCnt > 0 && safePhCnt > schSpamCnt) {
							O_STATE_INFO = "3";
						} else if (myShare != null && !StringUtil.isEmpty(myShare.getSEQ())) { // 사용자가 등록한 공유정보 -> O_MY_SHARE
							O_STATE_INFO = "6";
						} else if (getO_SHARE_KEYWORD() != null && (!StringUtil.isEmpty(getO_SHARE_KEYWORD().getSEQ()) || !StringUtil.isEmpty(getO_SHARE_KEYWORD().getSHARE_INFO()))) {
							// 전화번호series 공유정보(sns,칼 등등) -> O_SHARE_KEYWORD
							O_STATE_INFO = "5";

						} else if (getO_SCH_SHARE() != null && getO_SCH_SHARE().size() > 0) { // 전화번호series 공유정보(sns,칼 등등) -> O_SCH_SHARE
							O_STATE_INFO = "5";

						} else {

							// This rung is reached only when both counts are 0 and no share data
							// exists.
							int spamCat = StringUtil.isEmpty(getO_SPAM_IX()) ? 0 : NumberParser.parseInt(getO_SPAM_IX());
							if (spamCat >= 6) {
								O_STATE_INFO = "7";
							}
						}
					}
				}
			} else {
				// Unnamed record: it runs the same ladder, and each rung also fixes infoType (2, 3
				// and 8 to 15).
				if (infoState == 2) { // 등록전 상태
					infoType = 2;
					O_STATE_INFO = "4";
				} else {

					if (mySpam != null && !StringUtil.isEmpty(mySpam.getSEQ())) { // 사용자가 등록한 스팸정보 -> O_MY_SPAM
						infoType = 3;
						O_STATE_INFO = "2";
					} else {
						if (schSpamCnt > 0 && safePhCnt == 0) {
							infoType = 8;
							O_STATE_INFO = "1";
						} else if (safePhCnt > 0 && schSpamCnt == 0) {
							infoType = 9;
							O_STATE_INFO = "3";
						} else if (schSpamCnt > 0 && schSpamCnt >= safePhCnt) {
							infoType = 10;
							O_STATE_INFO = "1";
						} else if (safePhCnt > 0 && safePhCnt > schSpamCnt) {
							infoType = 11;
							O_STATE_INFO = "3";
						} else if (myShare != null && !StringUtil.isEmpty(myShare.getSEQ())) { // 사용자가 등록한 공유정보 -> O_MY_SHARE
							infoType = 12;
							O_STATE_INFO = "6";
						} else if (getO_SHARE_KEYWORD() != null && (!StringUtil.isEmpty(getO_SHARE_KEYWORD().getSEQ()) || !StringUtil.isEmpty(getO_SHARE_KEYWORD().getSHARE_INFO()))) {
							// 전화번호series 공유정보(sns,칼 등등) -> O_SHARE_KEYWORD
							infoType = 13;
							O_STATE_INFO = "5";
						} else if (getO_SCH_SHARE() != null && getO_SCH_SHARE().size() > 0) { // 전화번호series 공유정보(sns,칼 등등) -> O_SCH_SHARE
							infoType = 14;
							O_STATE_INFO = "5";
						} else {

							int spamCat = StringUtil.isEmpty(getO_SPAM_IX()) ? 0 : NumberParser.parseInt(getO_SPAM_IX());
							if (spamCat >= 6) {
								infoType = 15;
								O_STATE_INFO = "7";
							} else {
								// The last fallbacks go address, then public phone name, then
								// blocked count, so their type numbers 17, 19 and 18 are not in
								// order.
								if (!StringUtil.isEmpty(getO_ADDR_NM())) {
									infoType = 17;
								} else if (!StringUtil.isEmpty(getO_PH_PUB_NM())) {

									infoType = 19;
								} else if (NumberParser.parseInt(O_BLOCK_PH) > 0) {
									infoType = 18;

								} else {
									infoType = 99;
								}
							}
						}
					}
				}
			}

		}

		INFO_TYPE = infoType;
	}

	// Fills WHOWHO_INFO in three steps, each running only when the one before left it empty. First
	// a public name for INFO_TYPE 1, 4 or 5. Then text chosen by state code. Last the address, the
	// public phone name or a spam-level message.
	private void initLineInfoText() {
		if (context == null) {
			return;
		}
		if (INFO_TYPE > 0) {
			switch (INFO_TYPE) {
				case 1: // 해외전화번호.
					WHOWHO_INFO = getO_PH_PUB_NM();
					break;
				case 4:
				case 5:
					WHOWHO_INFO = getO_PUB_NM();
					break;
			}
		}

		if (StringUtil.isEmpty(WHOWHO_INFO)) {
			// Codes "0" and "7" map to -1, so they hit the default branch and reach the fallbacks
			// below.
			String infoState = StringUtil.isEmpty(O_STATE_INFO) ? "0" : O_STATE_INFO;

			int state = -1;
			switch (infoState) {
				case "1":
					state = 1;
					break;
				case "2":
					state = 0;
					break;
				case "3":
					state = 4;
					break;
				case "4":
					state = 3;
					break;
				case "5":
					state = 5;
					break;
				case "6":
					state = 2;
					break;
			}

			switch (state) {
				case 0:
					// State code "2": text in the user's own SPAMINFO gives the generic etc label;
					// otherwise the kind name comes from its CODE.
					if (O_MY_SPAM != null) {
						if (!StringUtil.isEmpty(O_MY_SPAM.getSPAMINFO())) {
							WHOWHO_INFO = context.getResources().getString(R.string.MENU_spamkind_etc);
						} else {
							if (!TextUtils.isEmpty(O_MY_SPAM.getCODE())) {
								WHOWHO_INFO = DataUtil.getSpamKindName(context, O_MY_SPAM.getCODE());
							}
						}
					}
					break;
				case 1:
					int safePhCnt = StringUtil.isEmpty(getO_SAFE_PH()) ? 0 : NumberParser.parseInt(getO_SAFE_PH());
					// State code "1" shows the spam kind only when the safe count is 0 or no share
					// data exists. With 2 safe reports and a keyword share, control falls through
					// into the share text instead.
					if (O_SCH_SPAM != null && (safePhCnt == 0 || (O_SHARE_KEYWORD == null && (O_SCH_SHARE == null || O_SCH_SHARE.size() == 0)))) {
						// Only the first entry's code is used for the label.
						if (O_SCH_SPAM.getVALUES() != null && O_SCH_SPAM.getVALUES().size() > 0) {
							Spam.Values values = O_SCH_SPAM.getVALUES().get(0);
							if (values != null) {
								WHOWHO_INFO = DataUtil.getSpamKindName(context, values.getCODE());
							}
						} else if (!StringUtil.isEmpty(O_SCH_SPAM.getETC_VALUE())) {
							WHOWHO_INFO = context.getResources().getString(R.string.MENU_spamkind_etc);
						}
						break;
					}
					// 안심전화와 공유정보가 있으면 공유정보를 사용
				case 5:
					// The keyword share wins even when its text is empty; the searched list is
					// read only when the keyword is null.
					if (O_SHARE_KEYWORD != null) {
						String sInfo = O_SHARE_KEYWORD.getSHARE_INFO();
						if (!StringUtil.isEmpty(sInfo)) {
							WHOWHO_INFO = sInfo;
						}
					} else if (O_SCH_SHARE != null && O_SCH_SHARE.size() > 0) {
						Share share = O_SCH_SHARE.get(0);
						String sInfo = share.getSHARE_INFO();
						if (!StringUtil.isEmpty(sInfo)) {
							WHOWHO_INFO = sInfo;
						}
					}
					break;
				// State code "6": only the user's own share text is used.
				case 2:
					if (O_MY_SHARE != null) {
						String sInfo = O_MY_SHARE.getSHARE_INFO();
						if (!StringUtil.isEmpty(sInfo)) {
							WHOWHO_INFO = sInfo;
						}
					}
					break;
				// State codes "4" and "3" use the same share lookup as case 5.
				case 3:
				case 4:
					if (O_SHARE_KEYWORD != null) {
						String sInfo = O_SHARE_KEYWORD.getSHARE_INFO();
						if (!StringUtil.isEmpty(sInfo)) {
							WHOWHO_INFO = sInfo;
						}
					} else if (O_SCH_SHARE != null && O_SCH_SHARE.size() > 0) {
						Share share = O_SCH_SHARE.get(0);
						String sInfo = share.getSHARE_INFO();
						if (!StringUtil.isEmpty(sInfo)) {
							WHOWHO_INFO = sInfo;
						}
					}
					break;
				default:
					WHOWHO_INFO = "";
					break;
			}

			// This fallback also covers codes whose lookup found no text.
			if (StringUtil.isEmpty(WHOWHO_INFO)) {
				if (!StringUtil.isEmpty(getO_ADDR_NM())) {
					WHOWHO_INFO = getO_ADDR_NM();
				} else if (!StringUtil.isEmpty(getO_PH_PUB_NM())) {

					WHOWHO_INFO = getO_PH_PUB_NM();
				} else {
					int cat = StringUtil.isEmpty(getO_SPAM_IX()) ? 0 : NumberParser.parseInt(getO_SPAM_IX());
					if (cat >= 6) {

						// The array needs at least five entries. An index of 7 gives entry 3, and
						// 9 gives entry 4.
						String[] msgAry = context.getResources().getStringArray(R.array.STR_spam_level_Bot);
						if (NumberParser.parseInt(getO_SPAM_IX()) >= 8) {
							WHOWHO_INFO = msgAry[4];
						} else if (NumberParser.parseInt(getO_SPAM_IX()) >= 6) {
							WHOWHO_INFO = msgAry[3];
						}
					}
				}
			}

		}
	}

	// Maps codes "4", "2", "3", "1" and "6" to resources; codes "5", "7" and "0" give "".
	private void initSubInfoText() {
		String infoText = "";
		String infoState = StringUtil.isEmpty(O_STATE_INFO) ? "0" : O_STATE_INFO;

		int state = -1;
		switch (infoState) {
			case "1":
				state = 3;
				break;
			case "2":
				state = 1;
				break;
			case "3":
				state = 2;
				break;
			case "4":
				state = 0;
				break;
			case "6":
				state = 4;
				break;
		}

		switch (state) {
			case 0:
				infoText = context.getResources().getString(R.string.recent_list_sub_info_my_safe);
				break;
			case 1:
				infoText = context.getResources().getString(R.string.recent_list_sub_info_my_spam);
				break;
			case 2:
				infoText = context.getResources().getString(R.string.recent_list_sub_info_safe);
				break;
			case 3:
				infoText = context.getResources().getString(R.string.recent_list_sub_info_spam);
				break;
			case 4:
				infoText = context.getResources().getString(R.string.recent_list_sub_info_my_share);
				break;
		}

		// Overwritten on every run, so the text always matches the current O_STATE_INFO.
		SUB_INFO_TEXT = infoText;
	}

	// Starts at "D". Any searched share or business or address name gives "I". Then the counts
	// decide when either is positive, and state 2 overrides them all with "WW".
	private void initGlobalSubInfo() {
		O_SUB_INFO = "D";
		int schCat = O_SCH_SPAM == null ? 0 : O_SCH_SPAM.getTOTALCOUNT();
		int schPh = StringUtil.isEmpty(O_SAFE_PH) ? 0 : NumberParser.parseInt(O_SAFE_PH);
		// Fewer than 10 safe reports count as none. With spam 4 and safe 7 the result is "S"; with
		// spam 4 and safe 12 it is "I", because ties and larger safe counts go to "I".
		if (schPh < 10) {
			schPh = 0;
		}

		if ((O_SCH_SHARE != null && O_SCH_SHARE.size() > 0) || !StringUtil.isEmpty(O_PH_PUB_NM) || !StringUtil.isEmpty(O_PUB_NM) || !StringUtil.isEmpty(O_BUSI_NM)
						|| !StringUtil.isEmpty(O_ADDR_NM)) { // shareV2 정보나 업체정보가 있을시
			O_SUB_INFO = "I";
		}
		if (schCat > 0 || schPh > 0) {

			if (schCat > schPh) {
				O_SUB_INFO = "S";
			} else {
				O_SUB_INFO = "I";
			}
		}
		// Reads the field directly rather than getState, so PRE_FLAG does not take part here.
		if (state == 2) {
			O_SUB_INFO = "WW";
		}

	}

	// Returns the same drawable for every INFO_TYPE, and also when context is null.
	public int getImageRes() {
		int resId = R.drawable.recent_call_list_ic_01;

		if (context == null) {
			return resId;
		}

		switch (INFO_TYPE) {
			case 2: // 기본정보-등록전 -멤버가 아닐때
				break;
			case 3:
				break;
			case 99:
				break;
			default:
				break;
		}
		return resId;
	}

	// Both values are opaque ARGB ints; codes "1" and "2" get the alternate color.
	public int getTextColor() {
		int textColor = 0xFF333333;

		String infoState = StringUtil.isEmpty(O_STATE_INFO) ? "0" : O_STATE_INFO;

		switch (infoState) {
			case "1":
			case "2":
				textColor = 0xFFFF7B81;
				break;
		}
		return textColor;
	}

	// True when any of the four ad fields is non-empty.
	public boolean isLocalLink() {
		if (!StringUtil.isEmpty(PR_MSG) || !StringUtil.isEmpty(ICON_URL) || !StringUtil.isEmpty(EVENT_YN) || !StringUtil.isEmpty(EVENT_LINK_URL)) {
			return true;
		}
		return false;
	}
	/* Get Set Method */
	public String getO_ADDR_NM() {
		return O_ADDR_NM;
	}

	public void setO_ADDR_NM(String value) {
		this.O_ADDR_NM = value;
	}

	public String getO_BUSI_NM() {
		return O_BUSI_NM;
	}

	public void setO_BUSI_NM(String O_BUSI_NM) {
		this.O_BUSI_NM = O_BUSI_NM;
	}

	public String getO_MNG_MSG() {
		return O_MNG_MSG;
	}

	public void setO_MNG_MSG(String O_MNG_MSG) {
		this.O_MNG_MSG = O_MNG_MSG;
	}

	public String getO_PH_PUB_NM() {
		return O_PH_PUB_NM;
	}

	public void setO_PH_PUB_NM(String O_PH_PUB_NM) {
		this.O_PH_PUB_NM = O_PH_PUB_NM;
	}

	// Strips double quotes and backslashes from the stored field itself, so the change outlives
	// the call; toString calls this too.
	public String getO_PRFL() {
		if (!StringUtil.isEmpty(O_PRFL)) {
			O_PRFL = O_PRFL.replace("\"", "");
			O_PRFL = O_PRFL.replace("\\", "");
		}
		return O_PRFL;
	}

	public void setO_PRFL(String o_PRFL) {
		O_PRFL = o_PRFL;
	}

	public String getO_PUB_NM() {
		return O_PUB_NM;
	}

	public void setO_PUB_NM(String O_PUB_NM) {
		this.O_PUB_NM = O_PUB_NM;
	}

	public String getO_REAL_NM() {
		return O_REAL_NM;
	}

	public void setO_REAL_NM(String O_REAL_NM) {
		this.O_REAL_NM = O_REAL_NM;
	}

	public String getO_SCH_PH() {
		return O_SCH_PH;
	}

	public void setO_SCH_PH(String str) {
		this.O_SCH_PH = str;
	}

	public String getO_FRIEND_SPAM_CNT() {
		return O_FRIEND_SPAM_CNT;
	}

	public void setO_FRIEND_SPAM_CNT(String str) {
		this.O_FRIEND_SPAM_CNT = str;
	}

	public String getO_FULL_ADDRESS() {
		return O_FULL_ADDRESS;
	}

	public void setO_FULL_ADDRESS(String str) {
		this.O_FULL_ADDRESS = str;
	}

	public String getO_SPAM_IX() {
		return O_SPAM_IX;
	}

	public void setO_SPAM_IX(String str) {
		this.O_SPAM_IX = str;
	}

	public String getO_SAFE_PH() {
		return O_SAFE_PH;
	}

	public void setO_SAFE_PH(String str) {
		this.O_SAFE_PH = str;
	}

	public String getO_BLOCK_PH() {
		return O_BLOCK_PH;
	}

	public void setO_BLOCK_PH(String O_BLOCK_PH) {
		this.O_BLOCK_PH = O_BLOCK_PH;
	}

	public String getO_USER_INFO() {
		return O_USER_INFO;
	}

	public void setO_USER_INFO(String str) {
		this.O_USER_INFO = str;
	}

	public Share getO_SHARE_KEYWORD() {
		return O_SHARE_KEYWORD;
	}

	public void setO_SHARE_KEYWORD(Share o_SHARE_KEYWORD) {
		O_SHARE_KEYWORD = o_SHARE_KEYWORD;
	}

	public Share getO_MY_SHARE() {
		return O_MY_SHARE;
	}

	public void setO_MY_SHARE(Share o_MY_SHARE) {
		O_MY_SHARE = o_MY_SHARE;
	}

	public ArrayList<Share> getO_SCH_SHARE() {
		return O_SCH_SHARE;
	}

	public void setO_SCH_SHARE(ArrayList<Share> o_SCH_SHARE) {
		O_SCH_SHARE = o_SCH_SHARE;
	}

	public Spam getO_SCH_SPAM() {
		return O_SCH_SPAM;
	}

	public void setO_SCH_SPAM(Spam o_SCH_SPAM) {
		O_SCH_SPAM = o_SCH_SPAM;
	}

	public Spam.Values getO_MY_SPAM() {
		return O_MY_SPAM;
	}

	public void setO_MY_SPAM(Spam.Values o_MY_SPAM) {
		O_MY_SPAM = o_MY_SPAM;
	}

	public int getROW_NUMBER() {
		return ROW_NUMBER;
	}

	public void setROW_NUMBER(int rOW_NUMBER) {
		ROW_NUMBER = rOW_NUMBER;
	}

	// Returns the stored real number when it is non-empty, otherwise the number passed in.
	public String getUSER_REAL_PH(String number) {
		String phone = number;
		if (USER_REAL_PH != null && !"".equals(USER_REAL_PH)) {
			phone = USER_REAL_PH;
		}
		return phone;
	}

	public String getUSER_REAL_PH() {
		return USER_REAL_PH;
	}

	public void setUSER_REAL_PH(String str) {
		this.USER_REAL_PH = str;
	}

	public String getO_SUB_INFO() {
		return O_SUB_INFO;
	}

	public void setO_SUB_INFO(String value) {
		this.O_SUB_INFO = value;
	}

	public String getO_STATE_INFO() {
		return O_STATE_INFO;
	}

	public void setO_STATE_INFO(String value) {
		this.O_STATE_INFO = value;
	}

	public String getO_LOGO_URL() {
		return O_LOGO_URL;
	}

	public void setO_LOGO_URL(String O_LOGO_URL) {
		this.O_LOGO_URL = O_LOGO_URL;
	}

	public String getIMG_URL() {
		return IMG_URL;
	}

	public void setIMG_URL(String IMG_URL) {
		this.IMG_URL = IMG_URL;
	}

	public String getSUB_INFO_TEXT() {
		return SUB_INFO_TEXT;
	}

	public void setSUB_INFO_TEXT(String sUB_INFO_TEXT) {
		SUB_INFO_TEXT = sUB_INFO_TEXT;
	}

	public String getWHOWHO_INFO() {
		return WHOWHO_INFO;
	}

	public void setWHOWHO_INFO(String wHOWHO_INFO) {
		WHOWHO_INFO = wHOWHO_INFO;
	}

	public String getPRE_FLAG() {
		return PRE_FLAG;
	}

	public void setPRE_FLAG(String pRE_FLAG) {
		PRE_FLAG = pRE_FLAG;
	}

	public String getUSER_FLAG() {
		return USER_FLAG;
	}

	public void setUSER_FLAG(String uSER_FLAG) {
		USER_FLAG = uSER_FLAG;
	}

	// This getter writes: "N" or "W" in PRE_FLAG overwrites state with 1 or 2, and any other flag
	// returns the last stored value. After setState(2) outside Korea with PRE_FLAG "N", this
	// returns 1.
	public int getState() {

		if ("N".equals(PRE_FLAG)) {
			state = 1;
		} else if ("W".equals(PRE_FLAG)) {
			state = 2;
		}

		return state;
	}

	// In Korea, it keeps PRE_FLAG in step (1 to "N", 2 to "W", else ""). Elsewhere it stores the
	// value and recomputes O_SUB_INFO at once, which replaces any server value.
	public void setState(int state) {
		if(CountryUtil.getInstance().isKorea()){
			if (state == 1) {
				PRE_FLAG = "N";
			} else if (state == 2) {
				PRE_FLAG = "W";
			} else {
				PRE_FLAG = "";
			}

			this.state = state;
		} else {

			this.state = state;
			initGlobalSubInfo();
		}

	}

	public int getINFO_TYPE() {
		return INFO_TYPE;
	}

	public String getPR_MSG() {
		return PR_MSG;
	}

	public void setPR_MSG(String pR_MSG) {
		PR_MSG = pR_MSG;
	}

	public String getICON_URL() {
		return ICON_URL;
	}

	public void setICON_URL(String iCON_URL) {
		ICON_URL = iCON_URL;
	}

	public String getEVENT_YN() {
		return EVENT_YN;
	}

	public void setEVENT_YN(String eVENT_YN) {
		EVENT_YN = eVENT_YN;
	}

	public String getEVENT_LINK_URL() {
		return EVENT_LINK_URL;
	}

	public void setEVENT_LINK_URL(String eVENT_LINK_URL) {
		EVENT_LINK_URL = eVENT_LINK_URL;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public boolean isReload() {
		return isReload;
	}

	public void setReload(boolean isReload) {
		this.isReload = isReload;
	}

	public boolean isRequest() {
		return isRequest;
	}

	public void setRequest(boolean isRequest) {
		this.isRequest = isRequest;
	}

	public boolean isNoti() {
		return isNoti;
	}

	public void setNoti(boolean isNoti) {
		this.isNoti = isNoti;
	}

	public boolean isNeedProgress() {
		return isNeedProgress;
	}

	public void setNeedProgress(boolean isNeedProgress) {
		this.isNeedProgress = isNeedProgress;
	}

	public int getMidPos() {
		return midPos;
	}

	public void setMidPos(int midPos) {
		this.midPos = midPos;
	}

	public FirstDisplay getO_FIRSTDISPLAY() {
		return O_FIRST_DISPLAY;
	}

	public void setO_FIRSTDISPLAY(FirstDisplay O_FIRSTDISPLAY) {
		this.O_FIRST_DISPLAY = O_FIRSTDISPLAY;
	}

	public FirstDisplay.CallEndPopup getCallEndPopup() {
		return CallEndPopup;
	}

	public void setCALL_END_POP(FirstDisplay.CallEndPopup CallEndPopup) {
		this.CallEndPopup = CallEndPopup;
	}

	// Builds JSON-like text. Every scalar, numbers and booleans too, is wrapped in quotes without
	// escaping, and a null field prints as "null" inside quotes. Nested objects print through
	// their own toString, and O_USER_INFO is added unquoted.
	@Override
	public String toString() {
		StringBuilder jsonForm = new StringBuilder();

		jsonForm.append("{");

		jsonForm.append("\"O_ADDR_NM\":\"").append(O_ADDR_NM).append("\"");
		jsonForm.append(", \"O_BUSI_NM\":\"").append(O_BUSI_NM).append("\"");
		jsonForm.append(", \"O_MNG_MSG\":\"").append(O_MNG_MSG).append("\"");
		jsonForm.append(", \"O_PH_PUB_NM\":\"").append(O_PH_PUB_NM).append("\"");
		// Goes through getO_PRFL, so printing also strips quotes and backslashes from the stored
		// O_PRFL.
		jsonForm.append(", \"O_PRFL\":\"").append(getO_PRFL()).append("\"");
		jsonForm.append(", \"O_PUB_NM\":\"").append(O_PUB_NM).append("\"");
		jsonForm.append(", \"O_SAFE_PH\":\"").append(O_SAFE_PH).append("\"");
		jsonForm.append(", \"O_BLOCK_PH\":\"").append(O_BLOCK_PH).append("\"");
		jsonForm.append(", \"O_FRIEND_SPAM_CNT\":\"").append(O_FRIEND_SPAM_CNT).append("\"");
		jsonForm.append(", \"O_FULL_ADDRESS\":\"").append(O_FULL_ADDRESS).append("\"");

		jsonForm.append(", \"O_REAL_NM\":\"").append(O_REAL_NM).append("\"");
		jsonForm.append(", \"O_SCH_PH\":\"").append(O_SCH_PH).append("\"");

		jsonForm.append(", \"ROW_NUMBER\":\"").append(ROW_NUMBER).append("\"");
		jsonForm.append(", \"USER_REAL_PH\":\"").append(USER_REAL_PH).append("\"");

		jsonForm.append(", \"O_SUB_INFO\":\"").append(O_SUB_INFO).append("\"");
		jsonForm.append(", \"O_STATE_INFO\":\"").append(O_STATE_INFO).append("\"");

		jsonForm.append(", \"O_LOGO_URL\":\"").append(O_LOGO_URL).append("\"");

		jsonForm.append(", \"IMG_URL\":\"").append(IMG_URL).append("\"");

		jsonForm.append(", \"SUB_INFO_TEXT\":\"").append(SUB_INFO_TEXT).append("\"");
		jsonForm.append(", \"WHOWHO_INFO\":\"").append(WHOWHO_INFO).append("\"");
		jsonForm.append(", \"PRE_FLAG\":\"").append(PRE_FLAG).append("\"");
		jsonForm.append(", \"USER_FLAG\":\"").append(USER_FLAG).append("\"");
		jsonForm.append(", \"INFO_TYPE\":\"").append(INFO_TYPE).append("\"");

		jsonForm.append(", \"PR_MSG\":\"").append(PR_MSG).append("\"");
		jsonForm.append(", \"ICON_URL\":\"").append(ICON_URL).append("\"");
		jsonForm.append(", \"EVENT_YN\":\"").append(EVENT_YN).append("\"");
		jsonForm.append(", \"EVENT_LINK_URL\":\"").append(EVENT_LINK_URL).append("\"");

		jsonForm.append(", \"isRefresh\":\"").append(isRefresh).append("\"");
		jsonForm.append(", \"isReload\":\"").append(isReload).append("\"");
		jsonForm.append(", \"isRequest\":\"").append(isRequest).append("\"");
		jsonForm.append(", \"isNoti\":\"").append(isNoti).append("\"");
		jsonForm.append(", \"isNeedProgress\":\"").append(isNeedProgress).append("\"");

		jsonForm.append(", \"midPos\":\"").append(midPos).append("\"");
		jsonForm.append(", \"state\":\"").append(state + "\"");

		if (O_SHARE_KEYWORD != null) {
			jsonForm.append(", \"O_SHARE_KEYWORD\":");
			jsonForm.append(O_SHARE_KEYWORD);
		}
		if (O_MY_SHARE != null) {
			jsonForm.append(", \"O_MY_SHARE\":");
			jsonForm.append(O_MY_SHARE);
		}
		if (O_SCH_SHARE != null) {
			jsonForm.append(", \"O_SCH_SHARE\":");
			jsonForm.append(O_SCH_SHARE);
		}
		if (O_SCH_SPAM != null) {
			jsonForm.append(", \"O_SCH_SPAM\":");
			jsonForm.append(O_SCH_SPAM);
		}
		if (O_MY_SPAM != null) {
			jsonForm.append(", \"O_MY_SPAM\":");
			jsonForm.append(O_MY_SPAM);
		}

		if (!StringUtil.isEmpty(O_USER_INFO)) {
			jsonForm.append(", \"O_USER_INFO\":");
			jsonForm.append(getO_USER_INFO());
		}

		jsonForm.append("}");

		return jsonForm.toString();
	}

	// Copies only state and four flags, not isNoti, midPos or the server fields; a null argument
	// changes nothing. The state passes through setState, so PRE_FLAG or O_SUB_INFO changes to
	// match the country.
	public void copy(LineInfo lInfo) {
		if (lInfo != null) {
			setState(lInfo.getState());
			isRefresh = lInfo.isRefresh();
			isReload = lInfo.isReload();
			isRequest = lInfo.isRequest();
			isNeedProgress = lInfo.isNeedProgress();
		}
	}
}
