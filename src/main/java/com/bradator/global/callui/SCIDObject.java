/*
 * Collects everything the call screens show about one phone number: phonebook name, public or
 * business name, address, spam and safe report counts, the user's own spam and share reports, and
 * an ad container. The constructors look up the phonebook name and then pass a ResNumberInfo model
 * to init, which copies its fields and replaces responseJson with a new empty JSONObject. refresh
 * runs parseResponse, which fills the same fields from a JSON object keyed by O_* names, so
 * whichever of init or refresh ran last decides the values. Ad data from other instances is merged
 * by priority, and a parsed image server address is written to the shared
 * Constants.imageServerUrl.
 */
package com.bradator.global.callui;

import android.content.Context;

import com.google.gson.JsonObject;
import com.bradator.global.R;
import com.bradator.global.common.Constants;
import com.bradator.global.domain.NumberInfo;
import com.bradator.global.domain.RowNumberInfo;
import com.bradator.global.domain.ads.AdForSCIDData;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.GsonUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;
import com.bradator.lib.model.ResNumberInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances are Serializable, but context, responseJson, mAdContainer and availableADContents are
 * transient, so a deserialized copy has them null or zero until they are set again. parseResponse
 * dereferences context whenever a public name is present, and showLog passes context on.
 */
public class SCIDObject implements Serializable {
    private final String TAG = "QRS_SCIDObject";
    private transient Context context = null;
    /**
     * Private, and this class only ever assigns it a new empty JSONObject in init; parseResponse
     * and isViewdataType read their keys from it.
     */
    private transient JSONObject responseJson = null;
    public String responseObjectSTR = "";
    
	///////////////////////////////////////////////////////////////
	//  Define Property
	///////////////////////////////////////////////////////////////
	
	public int dataType = 0;				//데이터 형태 타입
	private int midPos = 0;
	/**
	 * Defaults to TYPE_CALL; the setter accepts any string, not only the four TYPE_ constants
	 * below.
	 */
	private String VIEW_TYPE = TYPE_CALL;
	public String getVIEW_TYPE() {
		return VIEW_TYPE;
	}
	public void setVIEW_TYPE(String vIEW_TYPE) {
		VIEW_TYPE = vIEW_TYPE;
	}
	public int getMidPos() {
		return midPos;
	}
	public void setMidPos(int mi) {
		this.midPos = mi;
	}
	public static final String TYPE_CALL = "TYPE_CALL";
	public static final String TYPE_CALLEND = "TYPE_CALLEND";
	public static final String TYPE_RECENT = "TYPE_RECENT";
	public static final String TYPE_DETAIL = "TYPE_DETAIL";
	/**
	 * Current ad for this number; copyADData and refreshAdData replace it only under their
	 * priority rules.
	 */
	public transient AdForSCIDData mAdContainer = null;
    /**
     * Bit mask of ad content codes; addAvailableADContents ORs a code in, so adding the same code
     * twice leaves the mask unchanged, while setAvailableADContents and copyADData overwrite the
     * whole mask.
     */
    transient int availableADContents = 0x0;

	public String O_RET = "";				//정상 : 0000, 오류 : 9999
	public String SCH_PH = "";				//검색전화번호	
	public String EMG = "";					//긴급메시지
	public String PH_PUB_NM = "";			//공공기관명
	/**
	 * Later assignments win: in both init and parseResponse the phonebox check on PUB_NM runs
	 * last, so a phonebox match yields 1 even when a country or prefix name already set 2 or 3.
	 */
	public int PH_PUB_NM_TYPE = 0;			//값 : 1: 공공기관, 2: 국제전화 번호, 3: 그 외
	public String MNG_MSG = "";				//관리자메시지
	public String PRFL = "";				//프로필
	public String PUB_NM = "";				//공공기관명
	public String BUSI_NM = "";				//사업자명
	public String ADDR_NM = "";				//주소1
	public String WEBSITE = "";             //홈페이지 정보
	public String CATEGORY = "";            //업종 정보
    /**
     * -1 means no coordinate until init copies them from the model; parseResponse does not touch
     * them.
     */
    public double LATITUDE = -1;            //위도
    public double LONGITUDE = -1;           //경도
	public int TOTAL_SPAM_CNT = 0;			//전체 신고받은 스팸 횟수
	public int TOTAL_SAFE_CNT = 0;			//전체 신고받은 안심 횟수
	/**
	 * Each entry maps CODE to a spam type code and COUNT to its count as a string; init stores at
	 * most one entry, parseResponse one per element of the VALUES array.
	 */
	public ArrayList<HashMap<String, String>> SpamItem = new ArrayList<HashMap<String, String>>();

	public boolean isMySpam = false;			//내가 신고한 스팸 여부
	public String MY_SPAM_CODE = "";		//내가 신고한 스팸코드
	public String MY_SPAM_INFO = "";		//내가 신고한 스팸내용
	public String MY_SPAM_DATE = "";		//내가 신고한 스팸코드일시
	public String MY_SPAM_SEQ = "";         //내가 신고한 스팸 Sequence
	public boolean isMyShare = false;			//내가 신고한 공유 여부
	public String MY_SHARE_INFO = "";		//내가 신고한 공유내용
	public String MY_SHARE_DATE = "";		//내가 신고한 공유일시
	public String MY_SHARE_SEQ = "";        //내가 신고한 공유 Sequence

	public int BLOCK_CNT = 0;			    //스팸차단 건수	
	public String SPAM_ETC_VALUE = "";		//기타내용	
	/**
	 * Gets SHARE_INFO and EDIT_DT only when parseResponse finds an O_SHARE_KEYWORD object; it is
	 * never cleared, so entries from an earlier parse survive a later one that lacks the key.
	 */
	public HashMap<String, String> shareKeyword = new HashMap<String, String>();		//조회전화번호 공유정보	
	public String O_BANNER = "";			//배너(홍보) URL 
	public String O_FLOAT_BANNER = "";		//배너(홍보) URL (상단 slide형)
	public boolean isAddressNumber = false;	//주소록 등록번호 여부
	public boolean isMySafeNumber = false;	//안심번호 등록여부
	
	/**
	 * Entries carry SHARE_INFO, plus REPT_PH when filled by parseResponse; init adds only the
	 * first share detail and no REPT_PH.
	 */
	public ArrayList<HashMap<String, String>> ShareItem = new ArrayList<HashMap<String, String>>();
	
	public int SPAM_IX = 0;					//스팸예상여부
	public String SPAM_IX_CD = "";			//스팸예상코드
	public String SPAM_IX_MSG = "";			//스팸예상메시지
	public String MEMBER = "N";				//회원 가입자 번호 여부
	public String FULL_ADDR = "";			//전체주소
	public String URL114 = "";				//박스 URL
	public String IMG_SERVER_IP = "";		//일반회원 회원정보 이미지 서버 정보
	public String USER_NM = "";				//일반회원 회원 이름
	public String USER_IMG = "";			//일반회원 회원 이미지URL
	public String USER_INTRO = "";			//일반회원 회원 한줄 소개
	public String USER_COMPANY = "";		//일반회원 회원 직장
	public String USER_ADDRESS = "";		//일반회원 회원 주소
	public String USER_SCHOOL = "";			//일반회원 회원 학교
	public String USER_EMAIL = "";			//일반회원 회원 이메일
	public String USER_BLOG = "";			//일반회원 회원 블로그
	public String USER_FBID = "";			//일반회원 회원 FACEBOOK ID
	
	public String TOT_OP = "N";				//외국인 고객 여부
	public String KTSPEECH_QUA = "";		//외국인 고객 여부 품질정보
	public String O_KTSPEECH_NUM = "";		//Good Bye O
	public String O_EXTERNAL_OP = "";		//캠페인 서비스 URL
	public String O_STATS_PH = "";			//스팸신고 사유 아래 CI 표시용
	public String O_PHONE_TYPE = "";		//번호 타입 - 일반전화, 휴대전화, ARS, 국제전화
	public String O_BUSI_CD = "";			//업종 코드
	
	public boolean isFirstDisplay = false;  //최초표기여부
	public String DISP_TYPE = "";           //화면타입
	public String CALL_POPUP_KEEP = "N";    //팝업유지
	public String PUSH_NOTI = "N";             //PUSH 알림 표시 여부

	public String IMG_URL;				//이미지 URL
	public String CALL_NUM;			//연동 전화번호
	public String LOGO_URL;			//로고 URL
	public String mPhoneBookDisplayName = "";
	public boolean isConnectionFail = false;

	/**
	 * Builds from a Gson tree: GsonUtil maps it to RowNumberInfo, and a null mapping falls back to
	 * an empty model holding only the given number, so init never receives null.
	 */
	public SCIDObject(Context ctx, String ph, JsonObject joInfo) {
		context = ctx;

		RowNumberInfo ni = (RowNumberInfo) GsonUtil.fromJsonObject(joInfo, RowNumberInfo.class);

		if(ni == null) {
			ni = new RowNumberInfo();
			ni.setPhoneNumber(ph);
		}

		SCH_PH = ni.getPhoneNumber();

		// The formatted number with every space removed is the key for the local database lookup,
		// while the phonebook lookup uses SCH_PH as it came.
		String rawPhoneNumber = StringUtil.formatPhoneNumber(context, SCH_PH).replaceAll(" ", "");
		mPhoneBookDisplayName = AddressUtil.getDisplayName(context, SCH_PH);
		isAddressNumber = !StringUtil.isEmpty(mPhoneBookDisplayName);
		// True only when getCountByType returns a negative result for this number under type W; a
		// result of 0 or more leaves it false.
		isMySafeNumber = DbHelper.getInstance(context).getCountByType(rawPhoneNumber, "W") < 0;

		// init does not touch SCH_PH, the phonebook name or the two flags set above, so they keep
		// the values set here.
		init(context, ni);
	}

    /**
     * Same steps as the Gson constructor, but takes a ready NumberInfo; a null model becomes an
     * empty one holding only ph.
     */
    public SCIDObject(Context ctx, String ph, NumberInfo ni) {
        context = ctx;

		if (ni == null) {
			ni = new NumberInfo();
			ni.setPhoneNumber(ph);
		}

		SCH_PH = ni.getPhoneNumber();

		String rawPhoneNumber = StringUtil.formatPhoneNumber(context, SCH_PH).replaceAll(" ", "");
		mPhoneBookDisplayName = AddressUtil.getDisplayName(context, SCH_PH);
		isAddressNumber = !StringUtil.isEmpty(mPhoneBookDisplayName);
		isMySafeNumber = DbHelper.getInstance(context).getCountByType(rawPhoneNumber, "W") < 0;

		init(context, ni);
	}

	public void addAvailableADContents(int adContentCode) {
		availableADContents |= adContentCode;
	}

	public void removeAvailableADContents(int adContentCode) {
		availableADContents -= adContentCode;
	}

	/**
	 * Replaces the whole mask, dropping any codes added before.
	 */
	public void setAvailableADContents(int adPossibleBit) {
		availableADContents = adPossibleBit;
	}

    /**
     * Takes the other object's ad mask unconditionally, but its container only when this one has
     * none or the other's priority is strictly higher. Example: current priority 2 and other 2
     * keeps the current one; other 3 replaces it. A null argument changes nothing.
     */
    public void copyADData(SCIDObject SObject) {
        if (SObject != null) {
            availableADContents = SObject.availableADContents;
            if (mAdContainer != null) {
                if (SObject.mAdContainer != null && SObject.mAdContainer.getPriority() > mAdContainer.getPriority()) {
                    mAdContainer = SObject.mAdContainer;
                }
            } else {
                mAdContainer = SObject.mAdContainer;
            }
        }
    }

    public void refreshAdData(AdForSCIDData adContainer) {
        AdForSCIDData current = mAdContainer;
        // Unlike copyADData, a tie goes to the incoming container: current priority 2 and new
        // priority 2 replaces it. A null argument is stored only when there is no current
        // container, which leaves the field null.
        if (current == null) {
            mAdContainer = adContainer;
        } else if (adContainer != null && current.getPriority() <= adContainer.getPriority()) {
            mAdContainer = adContainer;
        }
    }
	
    /**
     * The cast picks the NumberInfo overload, since a bare null would match both constructors;
     * init then runs on an empty model holding only ph.
     */
    public SCIDObject(Context ctx, String ph) {
    	this(ctx, ph, (NumberInfo) null);
	}

	/**
	 * Copies a ResNumberInfo model into the display fields. It first sets responseJson to a new
	 * empty JSONObject, so O_RET is read from an object with no keys and a later refresh parses
	 * that same object.
	 */
	public void init(Context context, ResNumberInfo resNumberInfo) {
		responseJson = new JSONObject();

		O_RET			= JsonUtil.getString(responseJson, "O_RET", "");						//에러코드
		PH_PUB_NM		= resNumberInfo.prefixName;									//공공기관명
		// A country name wins over the prefix name: it sets type 2 and replaces PH_PUB_NM.
		// Otherwise a non-empty prefix name gives type 3, and with neither the type keeps its
		// previous value.
		if (!StringUtil.isEmpty(resNumberInfo.countryName)) {
			PH_PUB_NM_TYPE	= 2;
			PH_PUB_NM 		= resNumberInfo.countryName;
		} else if (!StringUtil.isEmpty(PH_PUB_NM)) {
			PH_PUB_NM_TYPE = 3;
		}
		PUB_NM			= resNumberInfo.pubName;									//공공기관명
		// Needs a non-null context for the string resource lookup, which runs only when PUB_NM is
		// non-empty.
		if (!StringUtil.isEmpty(PUB_NM) && PUB_NM.contains(context.getResources().getString(R.string.STR_phonebox_number))) {
			PH_PUB_NM_TYPE = 1;
		}
		ADDR_NM			= resNumberInfo.address;									//번호 주소
		BUSI_NM			= resNumberInfo.businessName;								//업체명
		LATITUDE        = resNumberInfo.latitude;                                   //위도
        LONGITUDE       = resNumberInfo.longitude;                                  //경도
		WEBSITE			= resNumberInfo.website;                                    //홈페이지
		CATEGORY        = resNumberInfo.category;                                   //업종
		TOTAL_SPAM_CNT	= resNumberInfo.spamTotalCount;								//신고된 스팸 건수
		TOTAL_SAFE_CNT	= resNumberInfo.safeTotalCount;								//신고된 안심 건수

		// Always emptied here, so a model without spamTypeGroupDetail leaves the list empty.
		SpamItem.clear();

		if (resNumberInfo.spamTypeGroupDetail != null) {
			HashMap<String, String> item = new HashMap<>();

			item.put("CODE", resNumberInfo.spamTypeGroupDetail.spamType);
			item.put("COUNT", String.valueOf(resNumberInfo.spamTypeGroupDetail.spamTypeCount));
			SpamItem.add(item);
		}

		BLOCK_CNT = resNumberInfo.blockTotalCount;

		// When mySpam or myShareInfo is null, the matching fields and flag keep whatever they held
		// before, so calling init twice on one object carries an earlier report forward.
		if(resNumberInfo.mySpam != null) {
			MY_SPAM_CODE = resNumberInfo.mySpam.spamType;
			MY_SPAM_DATE = resNumberInfo.mySpam.createDatetime;
			isMySpam = !StringUtil.isEmpty(MY_SPAM_CODE);
		}

		if(resNumberInfo.myShareInfo != null) {
			MY_SHARE_INFO = resNumberInfo.myShareInfo.shareInfo;
			MY_SHARE_DATE = resNumberInfo.myShareInfo.createDatetime;
			isMyShare = !StringUtil.isEmpty(MY_SHARE_INFO) && !StringUtil.isEmpty(MY_SHARE_DATE);
		}

		// Cleared only when the model has at least one share detail, and then only the first
		// detail's text is kept; a null or empty list leaves earlier entries in place.
		if(resNumberInfo.shareInfoGroupDetailList != null && resNumberInfo.shareInfoGroupDetailList.size() > 0) {
			ShareItem.clear();

			HashMap<String, String> item = new HashMap<String, String>();
			item.put("SHARE_INFO", resNumberInfo.shareInfoGroupDetailList.get(0).shareInfo);
			ShareItem.add(item);
		}
	}

	/**
     * 응답 데이터 유무에 따른 데이터 타입 합계
     * 공공기관 10, 스팸 100, 공유 1000, 주소 10000
     */
    @Deprecated
    public int isViewdataType() {
    	// Each category adds its own decimal digit, so the sum names the set found: a public name
    	// plus an address give 10 + 10000 = 10010, and all four give 11110. Resetting first keeps
    	// repeated calls from accumulating.
    	dataType = 0;
    	String PHBK_SUN = JsonUtil.getString(responseJson, "O_PUB_NM", "");						//공공기관명
    	String PHBK_MY  = JsonUtil.getString(responseJson, "O_ADDR_NM", "");					//번호 주소

		// 10 : 공공기관 타입
		if(!StringUtil.isEmpty(PHBK_SUN)) {
			dataType += 10;
		}

    	// 100 : 스팸 타입
    	if(!StringUtil.isEmpty(JsonUtil.getString(responseJson, "O_SCH_SPAM", ""))) {
    		// The spam weight also needs getCountByType for SCH_PH under type N to return 0 or
    		// more; a negative result drops the 100 even when O_SCH_SPAM is present.
    		if(DbHelper.getInstance(context).getCountByType(SCH_PH, "N") > -1) {
	    		dataType += 100;
    		}
    	}
    	
		// 1000 : 공유 타입
    	if(!StringUtil.isEmpty(JsonUtil.getString(responseJson, "O_SCH_SHARE", ""))) {
    		dataType += 1000;
    	}

		// 10000 : 주소 타입
		if(!StringUtil.isEmpty(PHBK_MY)) {
    		dataType += 10000;
		}
    	
    	LogUtil.debug(TAG,"dataType : " + dataType);
    	return dataType;
    }
    
    /**
     * Fills the display fields from responseJson, whose values are read as strings; nested objects
     * and arrays arrive as JSON text and are parsed again with JsonUtil.parseObject and
     * parseArray. Nothing changes when StringUtil.isEmpty reports the object empty.
     */
    private void parseResponse() {
        if (StringUtil.isEmpty(responseJson))
            return;

		O_RET					= JsonUtil.getString(responseJson, "O_RET", "");						//에러코드
		MEMBER					= JsonUtil.getString(responseJson, "O_MEMBER", "N");				//회원 여부
		KTSPEECH_QUA			= JsonUtil.getString(responseJson, "O_KTSPEECH_QUA", "");				//품질정보
		O_KTSPEECH_NUM			= JsonUtil.getString(responseJson, "O_KTSPEECH_NUM", "");				//Good Bye O
		O_EXTERNAL_OP			= JsonUtil.getString(responseJson, "O_EXTERNAL_OP", "");				//캠페인 서비스 URL
		O_STATS_PH				= JsonUtil.getString(responseJson, "O_STATS_PH", "");
		PH_PUB_NM				= JsonUtil.getString(responseJson, "O_PH_PUB_NM", "");								//공공기관명
		TOT_OP	    			= JsonUtil.getString(responseJson, "O_TOT_OP", "");
		O_BANNER    			= JsonUtil.getString(responseJson, "O_BANNER", "");
		O_FLOAT_BANNER    	= JsonUtil.getString(responseJson, "O_FLOAT_BANNER", "");
		O_PHONE_TYPE			= JsonUtil.getString(responseJson, "O_PHONE_TYPE", "");						//번호 타입 - 일반전화, 휴대전화, ARS, 국제전화
		O_BUSI_CD 				= JsonUtil.getString(responseJson, "O_BUSI_CD", "");
		// The type comes from O_PH_PUB_NM: text containing the international-number resource
		// string gives 2, any other non-empty text 3, and an empty name leaves the type as it was.
		if (!StringUtil.isEmpty(PH_PUB_NM)) {
			if(PH_PUB_NM.contains(context.getResources().getString(R.string.STR_international_number))) {
				PH_PUB_NM_TYPE 	= 2;
			} else {
				PH_PUB_NM_TYPE 	= 3;
			}
		}
		EMG	        			= JsonUtil.getString(responseJson, "O_EMGNC_NOTICE_TITLE", "");									//긴급메시지
		MNG_MSG	    			= JsonUtil.getString(responseJson, "O_MNG_MSG", "");									//관리자 메시지
		PRFL					= JsonUtil.getString(responseJson, "O_PRFL", "");						//공공기관 프로파일
		PUB_NM					= JsonUtil.getString(responseJson, "O_PUB_NM", "");								//공공기관명
		LOGO_URL				= JsonUtil.getString(responseJson, "O_LOGO_URL", "");                               //로고 URL
		// Runs after the O_PH_PUB_NM rule, so a phonebox public name overrides it with 1.
		if (!StringUtil.isEmpty(PUB_NM) && PUB_NM.contains(context.getResources().getString(R.string.STR_phonebox_number))) {
			PH_PUB_NM_TYPE 	= 1;
		}
		ADDR_NM					= JsonUtil.getString(responseJson, "O_ADDR_NM", "");								//번호 주소
		BUSI_NM					= JsonUtil.getString(responseJson, "O_BUSI_NM", "");								//업체명
		// O_SCH_SPAM is JSON text holding TOTALCOUNT, VALUES and ETC_VALUE; VALUES is itself a
		// string that is parsed once more into an array.
		JSONObject jO_STRMSG		= JsonUtil.parseObject(JsonUtil.getString(responseJson, "O_SCH_SPAM", ""));	

		JSONArray jA_VALUES = JsonUtil.parseArray(JsonUtil.getString(jO_STRMSG, "VALUES", ""));			//신고된 스팸 사유
		
		TOTAL_SPAM_CNT			= JsonUtil.getInt(jO_STRMSG, "TOTALCOUNT", 0);				//신고된 건수
		
		// An empty string keeps the previous count; O_BLOCK_PH and O_SPAM_IX below follow the same
		// pattern.
		if(!StringUtil.isEmpty(JsonUtil.getString(responseJson, "O_SAFE_PH", "0")))					//신고된 안심등록번호 건수
			TOTAL_SAFE_CNT			= NumberParser.parseInt(JsonUtil.getString(responseJson, "O_SAFE_PH", "0"));		
		
		// Cleared before filling so a refresh replaces the list rather than appending to it.
		SpamItem.clear();
		
		if(jA_VALUES!=null&&jA_VALUES.length()>0){
			for(int k=0;k<jA_VALUES.length();k++){
				JSONObject detail	= JsonUtil.getObjectAt(jA_VALUES, k);
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("CODE",JsonUtil.getString(detail, "CODE", ""));
				item.put("COUNT",JsonUtil.getString(detail, "COUNT", "0"));
				SpamItem.add(item);
			}
		}

		SPAM_ETC_VALUE = JsonUtil.getString(jO_STRMSG, "ETC_VALUE", "");
		
		if(!StringUtil.isEmpty(JsonUtil.getString(responseJson, "O_BLOCK_PH", "0"))) //스팸차단 건수
			BLOCK_CNT			= NumberParser.parseInt(JsonUtil.getString(responseJson, "O_BLOCK_PH", "0"));

		JSONObject mySpam		= JsonUtil.parseObject(JsonUtil.getString(responseJson, "O_MY_SPAM", ""));		
		MY_SPAM_CODE			= JsonUtil.getString(mySpam, "CODE", "");								//신고된 스팸코드
		MY_SPAM_INFO			= JsonUtil.getString(mySpam, "SPAMINFO", "");							//신고된 스팸정보
		MY_SPAM_DATE	        = JsonUtil.getString(mySpam, "EDIT_DT", "");							//신고된 스팸 등록일시
		MY_SPAM_SEQ			= JsonUtil.getString(mySpam, "SEQ", ""); 			 					//신고된 스팸 Sequence
		// Unlike init, either a spam code or spam text is enough to mark the report as the user's
		// own.
		isMySpam				= !StringUtil.isEmpty(MY_SPAM_CODE) || !StringUtil.isEmpty(MY_SPAM_INFO);		//내가 신고된 스팸 여부
		
		
		JSONObject myShare		= JsonUtil.parseObject(JsonUtil.getString(responseJson, "O_MY_SHARE", ""));
		MY_SHARE_INFO			= JsonUtil.getString(myShare, "SHARE_INFO", "");						//내가 공유한 스팸정보
		MY_SHARE_DATE			= JsonUtil.getString(myShare, "EDIT_DT", "");							//내가 공유한 스팸 등록일시
		MY_SHARE_SEQ			= JsonUtil.getString(myShare, "SEQ", ""); 			 					//신고된 공유 Sequence
		isMyShare				= !StringUtil.isEmpty(MY_SHARE_INFO) && !StringUtil.isEmpty(MY_SHARE_DATE);	//내가 공유한 스팸 여부
        if (!StringUtil.isEmpty(IMG_SERVER_IP)) {
            Constants.imageServerUrl = IMG_SERVER_IP;
            AppSettings.isProviderMode().setImageServerUrl(context, IMG_SERVER_IP);
        }

		JSONObject firstDisplay	= JsonUtil.parseObject(JsonUtil.getString(responseJson, "O_FIRST_DISPLAY", ""));
		DISP_TYPE = JsonUtil.getString(firstDisplay, "DISP_TYPE", "");						//스팸신고자, 안심번호 공유자가 최초 신고자일시 레이어 표시 여부.
		CALL_POPUP_KEEP = JsonUtil.getString(firstDisplay, "CALL_POPUP_KEEP", "");				//레이어가 팝업 형태로 최상위로 뜰때, 유지 되어야 하는지 여부.
		PUSH_NOTI = JsonUtil.getString(firstDisplay, "PUSH_NOTI", "");
		// Only the exact DISP_TYPE value FCSC turns on isFirstDisplay.
		isFirstDisplay = !StringUtil.isEmpty(DISP_TYPE) && "FCSC".equals(DISP_TYPE);

		// CALL_END_POPUP is nested inside O_FIRST_DISPLAY, so the image URL and call number come
		// from that inner object.
		JSONObject callEndPopup	= JsonUtil.parseObject(JsonUtil.getString(firstDisplay, "CALL_END_POPUP", ""));
		IMG_URL = JsonUtil.getString(callEndPopup, "IMG_URL", "");
		CALL_NUM = JsonUtil.getString(callEndPopup, "CALL_NUM", "");

		JSONObject temp = JsonUtil.parseObject(JsonUtil.getString(responseJson, "O_SHARE_KEYWORD", ""));

		if (!StringUtil.isEmpty(temp)) {
			shareKeyword.put("SHARE_INFO", JsonUtil.getString(temp, "SHARE_INFO", ""));							//공유정보
			shareKeyword.put("EDIT_DT", JsonUtil.getString(temp, "EDIT_DT", ""));							//공유정보 등록일시
		}

		// Always cleared here, unlike init, so each element of O_SCH_SHARE becomes exactly one
		// entry with REPT_PH and SHARE_INFO.
		ShareItem.clear();
		JSONArray ar = JsonUtil.parseArray(JsonUtil.getString(responseJson, "O_SCH_SHARE", ""));
		if(ar!=null&&ar.length()>0){
			for(int k=0;k<ar.length();k++){
				JSONObject detail	= JsonUtil.getObjectAt(ar, k);
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("REPT_PH", JsonUtil.getString(detail, "REPT_PH", ""));
				item.put("SHARE_INFO", JsonUtil.getString(detail, "SHARE_INFO", ""));
				ShareItem.add(item);
			}
		}
		
		if(!StringUtil.isEmpty(JsonUtil.getString(responseJson, "O_SPAM_IX", "0"))) //스팸예상정보 인덱스
			SPAM_IX	= NumberParser.parseInt(JsonUtil.getString(responseJson, "O_SPAM_IX", "0"));
		SPAM_IX_CD				= JsonUtil.getString(responseJson, "O_SPAM_IX_CD", "");					//스팸예상정보 코드
		SPAM_IX_MSG				= JsonUtil.getString(responseJson, "O_SPAM_IX_MSG", "");				//스팸예상정보 설명		
		URL114	    			= JsonUtil.getString(responseJson, "O_URL", "");						//박스URL

		FULL_ADDR	    		= JsonUtil.getString(responseJson, "O_FULL_ADDRESS", "");				//전체주소		

		// The address read here is published to the static Constants.imageServerUrl and stored
		// through AppSettings, so it outlives this object; an empty value leaves both untouched.
		IMG_SERVER_IP	= JsonUtil.getString(responseJson, "O_IMG_SERVER_IP", "");

		if (!StringUtil.isEmpty(IMG_SERVER_IP)) {
            Constants.imageServerUrl = IMG_SERVER_IP;
            AppSettings.isProviderMode().setImageServerUrl(context, IMG_SERVER_IP);
        }
    }
    
	private void parseUserInfo() {
		if (StringUtil.isEmpty(responseJson))
			return;

		JSONObject userInfo = JsonUtil.parseObject(JsonUtil.getString(responseJson, "O_USER_INFO", ""));
		JSONObject userEtcInfo = JsonUtil.parseObject(JsonUtil.getString(userInfo, "ETC_INFO", ""));
		JSONObject userSnsInfo = JsonUtil.parseObject(JsonUtil.getString(userInfo, "SNS_INFO", ""));
		USER_NM				= JsonUtil.getString(userInfo, "NAME", "");							//일반회원 회원 이름
		USER_INTRO			= JsonUtil.getString(userInfo, "INTRO", "");						//일반회원 회원 한줄 소개
		USER_ADDRESS		= JsonUtil.getString(userInfo, "ADDRESS", "");			       			//일반회원 회원 주소
		USER_COMPANY		= JsonUtil.getString(userInfo, "COMPANY", "");						//일반회원 회원 직장
		USER_SCHOOL			= JsonUtil.getString(userInfo, "SCHOOL", "");						//일반회원 회원 학교
		USER_BLOG			= JsonUtil.getString(userEtcInfo, "BLOG", "");						//일반회원 회원 블로그
		USER_EMAIL			= JsonUtil.getString(userInfo, "EMAIL", "");						//일반회원 회원 이메일
		USER_FBID			= JsonUtil.getString(userSnsInfo, "FACE_BOOK", "");					//일반회원 회원 FACEBOOK ID
		USER_IMG			= JsonUtil.getString(userInfo, "IMG_URL", "");							//일반회원 회원 이미지URL
	}

    // 디버그용 필드 로그 출력
    public void showLog(String displayCodeName, JSONObject responseObject) {
    	// Writes the raw response when it is non-empty, then each field at info level under the
    	// caller's tag; spam entries are shown with the kind name from DataUtil.getSpamKindName,
    	// which receives this object's context.
    	if (!StringUtil.isEmpty(responseObject))
			LogUtil.info(displayCodeName, "responseObject : " + responseObject);

        LogUtil.info(displayCodeName, "O_RET : " + O_RET);
        LogUtil.info(displayCodeName, "EMG : " + EMG);
        LogUtil.info(displayCodeName, "dataType : " + dataType);
        LogUtil.info(displayCodeName, "PRFL : " + PRFL);
        LogUtil.info(displayCodeName, "SCH_PH : " + SCH_PH);
        LogUtil.info(displayCodeName, "PH_PUB_NM : " + PH_PUB_NM);
        LogUtil.info(displayCodeName, "MNG_MSG : " + MNG_MSG);
        LogUtil.info(displayCodeName, "PUB_NM : " + PUB_NM);
        LogUtil.info(displayCodeName, "LOGO_URL : " + LOGO_URL);
        LogUtil.info(displayCodeName, "BUSI_NM : " + BUSI_NM);
        LogUtil.info(displayCodeName, "ADDR_NM : " + ADDR_NM);
        LogUtil.info(displayCodeName, "TOTAL_SPAM_CNT : " + TOTAL_SPAM_CNT);
        LogUtil.info(displayCodeName, "TOTAL_SAFE_CNT : " + TOTAL_SAFE_CNT);
        if(SpamItem!=null) {
        	for(int k=0;k<SpamItem.size();k++) {
                LogUtil.info(displayCodeName, "스팸정보 : " + DataUtil.getSpamKindName(context, SpamItem.get(k).get("CODE")) + " : "+ SpamItem.get(k).get("COUNT"));		    		
        	}
        }

        LogUtil.info(displayCodeName, "BLOCK_CNT : " + BLOCK_CNT);

        LogUtil.info(displayCodeName, "MY_SPAM_CODE : " + MY_SPAM_CODE);
        LogUtil.info(displayCodeName, "MY_SPAM_INFO : " + MY_SPAM_INFO);
        LogUtil.info(displayCodeName, "MY_SPAM_DATE : " + MY_SPAM_DATE);
        LogUtil.info(displayCodeName, "MY_SPAM_SEQ : " + MY_SPAM_SEQ);
        LogUtil.info(displayCodeName, "isMySpam : " + isMySpam);
        LogUtil.info(displayCodeName, "MY_SHARE_INFO : " + MY_SHARE_INFO);
        LogUtil.info(displayCodeName, "MY_SHARE_DATE : " + MY_SHARE_DATE);
        LogUtil.info(displayCodeName, "MY_SHARE_SEQ : " + MY_SHARE_SEQ);
        LogUtil.info(displayCodeName, "isMyShare : " + isMyShare);
        
        LogUtil.info(displayCodeName, "ETC_VALUE : " + SPAM_ETC_VALUE);

        LogUtil.info(displayCodeName, "shareKeyword : [" + shareKeyword.get("EDIT_DT") + " : " + shareKeyword.get("SHARE_INFO") + "]");

        if(ShareItem != null ) {        
        	for(int k=0; k<ShareItem.size();k++) {
                LogUtil.info(displayCodeName, "공유정보 : " + ShareItem.get(k).get("REPT_PH") + " : " + ShareItem.get(k).get("SHARE_INFO"));		    		
        	}
        }
        LogUtil.info(displayCodeName, "SPAM_IX : " + SPAM_IX);
        LogUtil.info(displayCodeName, "SPAM_IX_CD : " + SPAM_IX_CD);
        LogUtil.info(displayCodeName, "SPAM_IX_MSG : " + SPAM_IX_MSG);
        LogUtil.info(displayCodeName, "MEMBER : " + MEMBER);
        LogUtil.info(displayCodeName, "FULL_ADDR : " + FULL_ADDR);        
        LogUtil.info(displayCodeName, "URL114 : " + URL114);
        LogUtil.info(displayCodeName, "USER_NM : " + USER_NM);
        LogUtil.info(displayCodeName, "USER_IMG : " + USER_IMG);
        LogUtil.info(displayCodeName, "USER_INTRO : " + USER_INTRO);
        LogUtil.info(displayCodeName, "USER_COMPANY : " + USER_COMPANY);        
        LogUtil.info(displayCodeName, "USER_ADDRESS : " + USER_ADDRESS);
        LogUtil.info(displayCodeName, "USER_SCHOOL : " + USER_SCHOOL);
        LogUtil.info(displayCodeName, "USER_EMAIL : " + USER_EMAIL);
        LogUtil.info(displayCodeName, "USER_BLOG : " + USER_BLOG);
        LogUtil.info(displayCodeName, "USER_FBID : " + USER_FBID);        
        LogUtil.info(displayCodeName, "KTSPEECH_QUA : " + KTSPEECH_QUA);
        LogUtil.info(displayCodeName, "TOT_OP : " + TOT_OP);
        LogUtil.info(displayCodeName, "O_EXTERNAL_OP : " + O_EXTERNAL_OP);
        LogUtil.info(displayCodeName, "O_STATS_PH : " + O_STATS_PH);
        LogUtil.info(displayCodeName, "O_BANNER : " + O_BANNER);
        LogUtil.info(displayCodeName, "O_FLOAT_BANNER : " + O_FLOAT_BANNER);
        LogUtil.info(displayCodeName, "IMG_SERVER_IP : " + IMG_SERVER_IP);
        LogUtil.info(displayCodeName, "DISP_TYPE : " + DISP_TYPE + ", isFirstDisplay: " + isFirstDisplay);
        LogUtil.info(displayCodeName, "CALL_POPUP_KEEP : " + CALL_POPUP_KEEP);
        LogUtil.info(displayCodeName, "IMG_URL : " + IMG_URL + ", CALL_NUM: " + CALL_NUM);
    }

	/**
	 * Returns the same field dump as showLog as a list of name and value lines, but lists the
	 * user's own spam and share details only when their flags are set, and leaves out the sequence
	 * numbers, LOGO_URL, the first-display fields and the call-end popup fields.
	 */
	public ArrayList<String> getTestData() {
		ArrayList<String> data = new ArrayList<String>();
		data.add("O_RET : " + O_RET);
		data.add("EMG : " + EMG);
		data.add("dataType : " + dataType);
		data.add("PRFL : " + PRFL);
		data.add("SCH_PH : " + SCH_PH);
		data.add("PH_PUB_NM : " + PH_PUB_NM);
		data.add("MNG_MSG : " + MNG_MSG);
		data.add("PUB_NM : " + PUB_NM);
		data.add("BUSI_NM : " + BUSI_NM);
		data.add("ADDR_NM : " + ADDR_NM);
		data.add("TOTAL_SPAM_CNT : " + TOTAL_SPAM_CNT);
		data.add("TOTAL_SAFE_CNT : " + TOTAL_SAFE_CNT);
		if(SpamItem!=null) {
			for(int k=0;k<SpamItem.size();k++) {
				data.add("스팸정보 : " + DataUtil.getSpamKindName(context, SpamItem.get(k).get("CODE")) + " : "+ SpamItem.get(k).get("COUNT"));
			}
		}

		data.add("BLOCK_CNT : " + BLOCK_CNT);

		data.add("isMySpam : " + isMySpam);
		if(isMySpam) {
			data.add("MY_SPAM_CODE : " + MY_SPAM_CODE);
			data.add("MY_SPAM_INFO : " + MY_SPAM_INFO);
			data.add("MY_SPAM_DATE : " + MY_SPAM_DATE);
		}

		data.add("isMyShare : " + isMyShare);
		if(isMyShare) {
			data.add("MY_SHARE_INFO : " + MY_SHARE_INFO);
			data.add("MY_SHARE_DATE : " + MY_SHARE_DATE);
		}

		data.add("ETC_VALUE : " + SPAM_ETC_VALUE);

		// A missing shareKeyword entry comes back as null from the map and is printed as null by
		// the string concatenation.
		data.add("shareKeyword : [" + shareKeyword.get("EDIT_DT") + " : " + shareKeyword.get("SHARE_INFO") + "]");

		if(ShareItem != null ) {
			for(int k=0; k<ShareItem.size();k++) {
				data.add("공유정보 : " + ShareItem.get(k).get("REPT_PH") + " : " + ShareItem.get(k).get("SHARE_INFO"));
			}
		}

		data.add("SPAM_IX : " + SPAM_IX);
		data.add("SPAM_IX_CD : " + SPAM_IX_CD);
		data.add("SPAM_IX_MSG : " + SPAM_IX_MSG);
		data.add("MEMBER : " + MEMBER);
		data.add("FULL_ADDR : " + FULL_ADDR);
		data.add("URL114 : " + URL114);
		data.add("USER_NM : " + USER_NM);
		data.add("USER_IMG : " + USER_IMG);
		data.add("USER_INTRO : " + USER_INTRO);
		data.add("USER_COMPANY : " + USER_COMPANY);
		data.add("USER_ADDRESS : " + USER_ADDRESS);
		data.add("USER_SCHOOL : " + USER_SCHOOL);
		data.add("USER_EMAIL : " + USER_EMAIL);
		data.add("USER_BLOG : " + USER_BLOG);
		data.add("USER_FBID : " + USER_FBID);
		data.add("KTSPEECH_QUA : " + KTSPEECH_QUA);
		data.add("TOT_OP : " + TOT_OP);
		data.add("O_EXTERNAL_OP : " + O_EXTERNAL_OP);
		data.add("O_STATS_PH : " + O_STATS_PH);
		data.add("O_BANNER : " + O_BANNER);
		data.add("O_FLOAT_BANNER : " + O_FLOAT_BANNER);
		data.add("IMG_SERVER_IP : " + IMG_SERVER_IP);
		return data;
	}

	/**
	 * Re-reads responseJson through parseResponse; after init that object is the empty one init
	 * created.
	 */
	public void refresh() {
		parseResponse();
	}

}
