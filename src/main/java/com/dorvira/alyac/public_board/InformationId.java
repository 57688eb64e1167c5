package com.dorvira.alyac.public_board;

/**
 * Keys for values on the public board. A constant's name() is its SharedPreferences key, so
 * renaming a constant orphans its stored value. No type is kept per id, so each id must be written
 * and read with one value type; SharedPreferences throws ClassCastException when a stored value is
 * read as another type.
 */
public enum InformationId {
    /**
     * This is the id carried by the Permit.Invalid sentinel.
     */
    Invalid,
    TestInformation,

    IsActivityOnTop,
    MainTabCoachMarkShown,

    BatteryModeCoachMarkShown,

    BatteryModeGuideDialogShown,

    DrawerRecommendationDialogShown,
    DrawerRecommendationNotificationShown,

    // 자동 앱 평가 요청
    AppEvaluationDialogShown,
    AppEvaluationDialogVersion,
    AppEvaluationDialogLaterCount,
    AppEvaluationDialogLaterDate,
    AppEvaluationDialogReviewDate,

    //Super Light
    QuickLaunchBarEditRecommendNotificationShownTimeByLight,
    QuickLaunchBarEditRecommendNotificationShownCountByLight,
    QuickLaunchBarEditRecommendCountByLight,
    QuickLaunchBarEditRecommendShowByLight,
    QuickLaunchBarEditRecommendTimeByLight,
    //백신 자동 검사
    IsShowInformationAntiVirusReservedScanCard,
    IsShowAntivirusScanningInfo,
    AntiVirusDetectedItemCount,
    IsAntiVirusCloudStop,
    LastShowRealTimeDetectionNotiTime,
    AntiVirusScanCancelAtSolvedTime,
    IsFinishManualAntivirusScan,

    LastPreInstallCheckVirusInfo,
    LastPreInstallCheckVirusTime,
    LastAntivirusScanRange,
    isReservedAntivirusScan,                 //예약모드관련

    MemoryCleanOptimizedTime,                 //메모리 최종최적화 시간
    LastMemoryCleanSize,                      //제거된 메모리 사이즈
    LastMemoryCleanCount,                     //제거된 앱 갯수
    LastMemoryCleanBenefitPercent,            //최적화 이익률
    MemoryCleanAppRequestTime,
    MemoryUsingAppCount,                      //사용된 앱 갯수
    MemoryCleanAbleUsingAppCount,             //정리가능한 앱갯수
    MemoryCleanAbleMemorySize,                //정리가능한 램
    MemoryCleanWhiteListRequestTime,          //화이트리스트 앱 조회 시간
    MemoryWhiteListAppCount,                  //화이트리스트 앱 갯수
    MemorySyncWhiteListTime,                  //메모리 화이트리스트 동기화 시간
    MemoryUsingPercent,
    MemoryUsingSize,


    //Junk
    FullScanFinishTime,                      // Junk file "정밀검사": 마지막 정밀검사 일시
    DefaultCheckJunkSize,                    // Junk file: 초기 체크된 아이템의 사이즈
    TotalJunkSize,                           // Junk file: 총 Junk file 사이즈
    JunkFileCleanedTimeAtCancel,
    JunkFileCleanedTime,                     // Junk file: 마지막 실행한 Junk file clean 일시
    JunkFileCleanedSize,                     // Junk file: 마지막 clean한 Junk file 사이즈
    LargeJunkFileInAppPackageName,           // Junk file: 앱 내 파일 중 가장 큰 파일을 가진 앱 package name
    LargeJunkFileInAppSize,                   // Junk file: 앱 내 최대 1개 파일에 대한 size

    //배터리
    BatteryOptimizedTime,       //배터리 최적화 시간
    BatteryOptimizedAmount,     //개선된 배터리 양
    BatteryUsingAppCount,       //실행중인 프로세스

    /**
     * Lower-case names such as this one and isReservedAntivirusScan keep their exact case in the
     * stored key.
     */
    lastCheckUpdateDBTime,
    LastUpdateDBTime,
    LastUpdateDBCount,
    LastUpdateDBList,
    LastCheckIsNewDBTime,
    LastCheckIsNewDBResult,
    TodayInstalledPackages,
    TodayUpdatedPackages,
    TodayDeletedPackages,

    LastKakaoTalkScanTime,
    LastKakaoTalkScanSize,
    LastKakaoTalkScanCount,
    LastKakaoTalkMediaFolderTime,
    LastKakaoTalkMediaFolderSize,
    LastLineScanTime,
    LastLineScanSize,
    LastLineScanCount,
    LastLineMediaFolderTime,
    LastLineMediaFolderSize,
    LastWhatsAppScanTime,
    LastWhatsAppScanSize,
    LastWhatsAppScanCount,
    LastWhatsAppMediaFolderTime,
    LastWhatsAppMediaFolderSize,

    MessengerMediaFileCleanedTime,
    MessengerMediaFileCleanedCount,
    MessengerMediaFileCleanedSize,

    LastStorageInfoSuggestedTime,
    LastIgnoreRootedIssueTime,
    LastIgnoreKakaoTalkIssueTime,
    LastIgnoreLineIssueTime,
    LastIgnoreWhatsAppIssueTime,
    SecurityNoticeMarkShown,
    NoticeHeader,
    MarketingNoticeContent,
    SecurityNoticeContent,

    InstalledPackageName,
    InstalledPackageName1,
    InstalledPackageName2,
    InstalledPackageName3,
    FirstAntivirusScanRecommend,
    NotiSmishingResult1,
    NotiSmishingResult2,
    NotiSmishingResult3,

    //프라이버시
    PrivacyChromeLastUseTime,
    PrivacyDownloadLastUseTime,
    PrivacyGooglePlayLastUseTime,
    PrivacyYoutubeLastUseTime,
    PrivacyGoogleSearchLastUseTime,
    PrivacySBrowserLastUseTime,
    PrivacyNaverLastUseTime,
    PrivacyDaumLastUseTime,
    PrivacyDailyMotionLastUseTime,
    PrivacyFirefoxLastUseTime,
    PrivacyFirefoxBetaLastUseTime,

    ScreenCoverStatus,

}
