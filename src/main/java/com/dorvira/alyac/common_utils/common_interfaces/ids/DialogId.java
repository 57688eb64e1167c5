package com.dorvira.alyac.common_utils.common_interfaces.ids;

/**
 * Ids are explicit, so reordering or inserting constants leaves their values unchanged, unlike
 * ordinal(). Each feature takes a block of 100: antivirus 1001, file cleaning 1101, process
 * cleaning 1201, battery 1301, spam 1401, Wi-Fi 1501, smishing 1601, messenger 1701, app white
 * list 1801 and app locker 1901. The common UI block starts at 30000.
 */
public enum DialogId {

    UNKNOWN             (0)

    /*
     * 900~1000 are common dialogs
     */
    , COMMON_REMOVE_OR_CANCEL    (900)
    , PROGRESSING_WARNING        (901)

    /*
     * AntiVirus
     */
    , ANTIVIRUS_TEST                   (1001)
    , ANTIVIRUS_SCAN_RESERVATION       (1002) //예약 검사
    , ANTIVIRUS_UPDATE_DB              (1003) //DB 업데이트
    , ANTIVIRUS_DANGER_APP             (1004) //악성 코드 응용 프로그램
    , ANTIVIRUS_SCAN_RANGE             (1006) //응용 프로그램 검사 범위
    , ANTIVIRUS_DB_UPDATE_CLEAN        (1007) //클린 DB 업데이트
    , ANTIVIRUS_SEND_REPORT            (1008) //악성코드 신고
    , ANTIVIRUS_KITKAT_SDCARD          (1009)
    , ANTIVIRUS_GRANT_SDCARD           (1010)
    , ANTIVIRUS_FAIL_ITEM_LIST         (1011) //검출하기 실패한 항목 리스트
    , ANTIVIRUS_SCAN_RANGE_OPTION      (1012) // default kind of scan
    , ANTIVIRUS_SCAN_FIRST_RANGE_OPTION(1013) // setting first scan by install package


    /*
     * FileClean
     */
    , FILE_CLEANER_TEST             (1101)
    , FILE_CLEANER_CLIPBOARD        (1107)
    , FILE_SCAN_DETECTED_ITEM_DETAIL(1102) // Show file cleaner details in detailed page
    , FILE_SCAN_JUNK_CACH_DETECTED_ITEM_DETAIL         (1103) // Show junk cache details in detailed page
    , FILE_SCAN_UNUSED_APKS_DETECTED_ITEM_DETAIL       (1104) // Show unused apk details in detailed page
    , FILE_CLEANER_APP_LEFT_DIR        (1105) // 검사필터 - 삭제된 프로그램 파일 찾기
    , FILE_CLEANER_DEFAULT_BROWSER_HISTORY        (1106) // 검사필터 - 기본 웹브라우저 기록 삭제


    /*
     * ProcessClean
     */
    , PROCESS_CLEANER_TEST       (1201)
    , PROCESS_CLEANER_USING_APP  (1202) // 현재 사용중인 앱

    /*
     * BatteryClean
     */
    , BATTERY_MODE_GUIDE             (1301)
    , BATTERY_CHARGING_MODE_SETTING  (1302)
    , BATTERY_SAVING_MODE_SETTING    (1303)
    , BATTERY_SLEEP_MODE_SETTING     (1304)
    , BATTERY_SYSTEM_SETTING         (1305)
    , BATTERY_BRIGHTNESS_SETTING     (1306)
    , BATTERY_SCREEN_OFF_TIMEOUT_SETTING (1307)
    , BATTERY_MODE_REQUIRE_PERMISSION(1308)

    /*
     * Spam
     */
    , SPAM_SELECT_SPAM_TYPE           (1401) // setting spam type
    , SPAM_DELETE_BLOCKED_HISTORY    (1402) // delete blocked history
    , SPAM_RELEASE_BLACKLIST         (1403) // release blacklist item

    /*
     * WiFiSecurity
     */
    , WIFI_CONNECTION           (1501)
    , WIFI_DETAIL               (1502)
    , WIFI_FAVORITE_MANAGE      (1503)
    , WIFI_CONNECTION_ENABLE    (1504)


    /*
     * Smishing
     */
    , SMISING_ADD_EXCLUDE       (1601)  // 위험 메시지 제외 추가 확인 다이얼로그
    , SMISING_WARNING           (1602)  // 스미싱 경고 다이얼로그
    , SMISING_SEND_REPORT       (1603)  // 스미싱 신고 다이얼로그


    /*
     * Messenger
     */
    , MESSENGER_KAKAO_DELETE   (1701)  // 카카오톡 삭제
    , MESSENGER_LINE_DELETE  (1702)  // LINE(라인) 삭제
    , MESSENGER_WHATS_APP_DELETE  (1703)  // 왓츠앱 삭제

    /*
     * APP WHITE LIST
     */
    , APP_WHITE_LIST_DELETE_ALERT     (1801)  // 예외항목 삭제 알림

    /*
     * APP LOCKER
     */
    , APP_LOCKER_RESET_QUESTION_SETTING_CONFIRM_DIALOG(1901)    //앱 잠금 질문 설정 확인 다이얼로그
    , APP_LOCKER_RESET_QUESTION_CONFIRM_ERROR_DIALOG(1902)      //비밀번호 확인에 대한 에러 다이얼로그
    , APP_LOCKER_RESET_QUESTION_RECOMMEND_DIALOG(1903)          //앱 잠금 질문 권장 알림 다이얼로그
    , APP_LOCKER_RESET_QUESTION_EMPTY_DIALOG(1904)              //비밀번호 입력이 비어 있을 경우
    , APP_LOCKER_RESET_COMPLETE_DIALOG(1905)                    //비밀번호 생성이 완료 되었을 경우
    , APP_LOCKER_ENABLE_DIALOG(1906)                            //앱 잠금 활성화 다이얼로그

    /*
     * Common UI Dialogs
     */
    , CUSTOM_MESSAGE_DIALOG     (30000)     // 알림 다이얼로그
    , CUSTOM_NOTITLE_MESSAGE_DIALOG(30001)  // Title이 없는 알림 다이얼로그
    , TAB_MODIFY_DIALOG(30002)              // 탭 편집 팝업 다이얼로그
    , CUSTOM_AGREEMENT_DIALOG(30003)        // 동의 다이얼로그
    , DEVICE_ADMIN_DISABLE_DIALOG(30004)    // 기기관리자 비활성화 알림 다이얼로그
    , APP_UPDATE_ALARM_DIALOG(30005)        // 업데이트 알림 다이얼로그
    , MESSAGE_DIALOG_WITHOUT_TITLE(30006)   // Title 없는 알림 다이얼로그
    , SELECT_SHARE_APP(30007)               // 공유 앱 선택 팝업 다이얼로그
    , SECURITY_NOTICE(30008)                // 보안공지 다이얼로그
    , PERMISSION_MESSAGE_DIALOG(3009)       // 권한설정 유도 알림 다이얼로그
    , REPACKAGE(3010)                       // 리패키징 다이얼로그
    , DEVICE_ADMIN_ENABLE_DIALOG(30012)    // 기기관리자 활성화 유도 다이얼로그
    , ADVERTISEMENT_ADMOB_DIALOG(30013)     // admob 광고 다이얼로그
    , DRAWER_RECOMMENDATION_DIALOG(30014)   // 드로어 추천 다이얼로그
    , APP_EVALUATION_DIALOG(30015)   // 앱 평가 다이얼로그
    , QUICK_BAR_EDIT_RECOMMEND_BY_LIGHT(30016)   // 퀵런치바 편집 추천 다이얼로그

    ;



    /**
     * Set once in the constructor, so each constant's id stays fixed.
     */
    private final int mId;

    DialogId(int id) {
        mId = id;
    }

    /**
     * Returns the declared id, not the ordinal.
     */
    public int getId() {
        return mId;
    }
}
