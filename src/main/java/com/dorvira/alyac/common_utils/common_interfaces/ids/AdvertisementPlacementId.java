/*
 * Maps each ad placement to a fixed integer id, grouped in blocks of a hundred per feature, such
 * as 101 to 103 for antivirus, between Unknown at 0 and End at 9999.
 */
package com.dorvira.alyac.common_utils.common_interfaces.ids;

public enum AdvertisementPlacementId {

    Unknown(0)
    , MainActivity(10)
    , SubPageActivity(20)

    // 안티바이러스
    , AntivirusProgressingPage(101)
    , AntivirusSuggestionPageCard_1(102)
    , AntivirusSuggestionPageCard_2(103)

    // 배터리
    , BatteryOptimizeProgressingPage(201)
    , BatteryOptimizeSuggestionPageCard_1(203)
    , BatteryOptimizeSuggestionPageCard_2(204)

    // 파일청소
    , FileCleaningProgressingPage(301)
    , FileCleaningSuggestionPageCard_1(302)
    , FileCleaningSuggestionPageCard_2(303)

    // 메모리청소
    , MemoryCleaningProgressingPage(401)
    , MemoryCleaningSuggestionPageCard_1(403)
    , MemoryCleaningSuggestionPageCard_2(404)

    // 광고다이얼로그
    , DBUpdateDialog(1000)

    , End(9999)
    ;

    private final int mId;

    AdvertisementPlacementId(int id) {
        mId = id;
    }

    /**
     * Returns the assigned number, not the ordinal: MemoryCleaningSuggestionPageCard_1 gives 403,
     * though its ordinal is 13.
     */
    public int getId() {
        return mId;
    }
}
