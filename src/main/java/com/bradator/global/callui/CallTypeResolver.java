/*
 * Classifies a caller into an integer call type from either an SCIDObject or a LineInfo record,
 * using an ordered chain of checks in which the first matching rule wins. Both getCallType
 * overloads use the same numbering but read their inputs differently. The LineInfo version detects
 * international and public-phone numbers by matching resource strings. It also gives type 2 when
 * the record's state is 2, and parses its report counts from text. isSpamCall turns the SCIDObject
 * result into a yes/no spam decision.
 */
package com.bradator.global.callui;

import android.content.Context;

import com.bradator.global.R;
import com.bradator.global.common.Constants;
import com.bradator.global.domain.LineInfo;
import com.bradator.global.domain.Share;
import com.bradator.global.domain.Spam;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;

public abstract class CallTypeResolver {
    /**
     * Set from getClass(), so it holds the concrete subclass's name, because this class is
     * abstract.
     */
    protected final String className = getClass().getName();

    /**
     * 번호 정보로 콜타입을 구한다.
     * 0 응급
     * 2 내 안심번호
     * 3 내 스팸번호
     * 4 공중전화
     * 6 군대
     * 7 학교
     * 8 내 스팸 또는 스팸 신고만 있음
     * 9 스팸 횟수가 0회 이고, 안심횟수가 0회보다 높음
     * 10 스팸 횟수가 0회 보다 높고, 스팸 횟수가 안심횟수와 같거나 높음
     * 11 안심 횟수가 스팸횟수보다 높음
     * 21 전화번호가 아님
     * 99 해당 없음
     */
    public static int getCallType(Context context, SCIDObject scidObject) {
        // A null record gets 99, the same result as a record that matches no rule.
        if (scidObject == null)
            return 99;
        int callType;
        // The number check comes first, so a non-number gets 21 whatever else is set; for example,
        // a record with EMG filled but an invalid SCH_PH still gets 21.
        if (StringUtil.isInvalidNumber(context, scidObject.SCH_PH)) {
            callType = 21;
        } else if (!StringUtil.isEmpty(scidObject.EMG)) {
            // 응급
            callType = 0;
        } else if (scidObject.PH_PUB_NM_TYPE == 2) {
            // A PH_PUB_NM_TYPE of 2 is checked before the user's own safe and spam marks, so it
            // overrides them.
            callType = 1;
        } else if (scidObject.isMySafeNumber && (StringUtil.isEmpty(scidObject.PUB_NM)
                || scidObject.PH_PUB_NM_TYPE == 1)) {
            // 안심번호
            callType = 2;
        } else if (scidObject.isMySpam && (StringUtil.isEmpty(scidObject.PUB_NM) || scidObject.PH_PUB_NM_TYPE == 1)) {
            // 스팸번호
            callType = 3;
        } else if (scidObject.PH_PUB_NM_TYPE == 1) {
            // 공중전화
            callType = 4;
        } else if (!StringUtil.isEmpty(scidObject.PUB_NM)) {
            // A named entry starts as 20 and keeps it only when a logo URL is present that ends in
            // neither "army/" nor "school/". With no logo it becomes 5, and a URL ending "school/"
            // gives 7.
            callType = 20;

            if (StringUtil.isEmpty(scidObject.LOGO_URL)) {
                callType = 5;
            } else if (scidObject.LOGO_URL.endsWith("army/")) {
                // 군대
                callType = 6;
            } else if (scidObject.LOGO_URL.endsWith("school/")) {
                // 학교
                callType = 7;
            }
        } else {
            // Only records without PUB_NM reach here. Example counts: spam 3 with safe 0 gives 8;
            // spam 0 with safe 2 gives 9; spam 3 with safe 3 gives 10, because the test is >=;
            // spam 1 with safe 4 gives 11.
            if (scidObject.isMySpam
                    || (scidObject.TOTAL_SPAM_CNT > 0
                    && scidObject.TOTAL_SAFE_CNT == 0)) {
                // 무조건 스팸
                callType = 8;
            } else if (scidObject.TOTAL_SPAM_CNT == 0
                    && scidObject.TOTAL_SAFE_CNT > 0) {
                // 스팸 횟수가 0회 이고, 안심횟수가 0회보다 높으면 안심번호
                callType = 9;
            } else if (scidObject.TOTAL_SPAM_CNT > 0 && scidObject.TOTAL_SPAM_CNT >= scidObject.TOTAL_SAFE_CNT) {
                // 스팸 횟수가 0회 보다 높고, 스팸 횟수가 안심횟수와 같거나 높으면 스팸표시
                callType = 10;
            } else if (scidObject.TOTAL_SAFE_CNT > 0 && scidObject.TOTAL_SPAM_CNT < scidObject.TOTAL_SAFE_CNT) {
                // 안심 횟수가 스팸횟수보다 높으면 안심번호 표시
                callType = 11;
            } else if (scidObject.isMyShare) {
                // 내 공유
                callType = 12;
            } else if (!StringUtil.isEmpty(scidObject.shareKeyword.get("SHARE_INFO"))) {
                // 공유 키워드
                callType = 13;
            } else if (scidObject.ShareItem.size() > 0) {
                // 공유 항목
                callType = 14;
            } else {
                // This is reached only when both report counts are zero, the number is not the
                // user's spam, and there is no share data. A SPAM_IX of 6 or more gives 15.
                if (scidObject.SPAM_IX >= 6) {
                    // 스팸지수 6 이상
                    callType = 15;
                } else if (!StringUtil.isEmpty(scidObject.ADDR_NM)) {
                    callType = 17;
                } else if (scidObject.BLOCK_CNT > 0) {
                    // 차단 횟수 있음
                    callType = 18;
                } else if (!StringUtil.isEmpty(scidObject.PH_PUB_NM)) {
                    callType = 19;
                } else {
                    callType = 99;
                }
            }
        }
        return callType;
    }

    /**
     * LineInfo variant: the spam count is the SCH_SPAM total, or 0 when SCH_SPAM is null. The safe
     * count is parsed from the O_SAFE_PH text.
     */
    public static int getCallType(Context context, LineInfo info) {
        int callType;
        String SCH_PH = info.getO_SCH_PH();
        Share MY_SHARE = info.getO_MY_SHARE();
        Spam.Values MY_SPAM = info.getO_MY_SPAM();
        Spam SCH_SPAM = info.getO_SCH_SPAM();
        int TOTAL_SPAM_CNT = SCH_SPAM == null ? 0 : SCH_SPAM.getTOTALCOUNT();
        // An empty O_SAFE_PH counts as zero safe reports; any other value goes through
        // NumberParser.
        int TOTAL_SAFE_CNT = StringUtil.isEmpty(info.getO_SAFE_PH()) ? 0 : NumberParser.parseInt(info.getO_SAFE_PH());

        // Besides invalid numbers, the device's own phone number also gets 21.
        if (StringUtil.isInvalidNumber(context, SCH_PH) || SCH_PH.equals(StringUtil.getMyPhoneNumber(context))) {
            // 전화번호 아님
            callType = 21;
        } else if (info.getO_PH_PUB_NM() != null && info.getO_PH_PUB_NM().contains(context.getResources().getString(R.string.STR_international_number))) {
            // 국제전화
            callType = 1;
        } else if (info.getO_PUB_NM() != null && info.getO_PUB_NM().contains(context.getResources().getString(R.string.STR_phonebox_number))) {
            // 공중전화
            if (info.getState() == 2) {
                // State 2 wins over the user's spam mark, so a public phone in state 2 gets 2,
                // never 3 or 4.
                callType = 2;

            } else {
                // A MY_SPAM entry whose SEQ is empty is treated as no spam mark, which gives plain
                // public phone 4.
                if (MY_SPAM == null || StringUtil.isEmpty(MY_SPAM.getSEQ())) {
                    // 공중전화
                    callType = 4;
                } else {
                    // 내 스팸
                    callType = 3;
                }
            }

        } else {
            // Gives the same named-entry results as the SCIDObject overload (5, 6, 7 or 20), but
            // decides them in nested branches.
            if (!StringUtil.isEmpty(info.getO_PUB_NM())) {
                if (StringUtil.isEmpty(info.getO_LOGO_URL())) {
                    callType = 5;
                } else {
                    if (info.getO_LOGO_URL().endsWith("army/")) {
                        // 군대
                        callType = 6;
                    } else if (info.getO_LOGO_URL().endsWith("school/")) {
                        // 학교
                        callType = 7;
                    } else {
                        callType = 20;
                    }
                }
            } else {
                // For unnamed numbers, state 2 gives 2 before any report count is looked at.
                if (info.getState() == 2) {
                    callType = 2;

                } else {
                    // && binds tighter than ||, so this reads as (own spam entry with a SEQ) or
                    // (spam reports > 0 and no safe reports).
                    if (MY_SPAM != null && !StringUtil.isEmpty(MY_SPAM.getSEQ()) ||
                            TOTAL_SPAM_CNT > 0 && TOTAL_SAFE_CNT == 0) {
                        // 내 스팸
                        callType = 8;
                    } else if (TOTAL_SAFE_CNT > 0 && TOTAL_SPAM_CNT == 0) {
                        // 안심번호
                        callType = 9;
                    } else if (TOTAL_SPAM_CNT > 0 && TOTAL_SPAM_CNT >= TOTAL_SAFE_CNT) {
                        // 전체 스팸
                        callType = 10;
                    } else if (TOTAL_SAFE_CNT > 0 && TOTAL_SAFE_CNT > TOTAL_SPAM_CNT) {
                        // 전체 안심번호
                        callType = 11;
                    } else if (MY_SHARE != null && !StringUtil.isEmpty(MY_SHARE.getSEQ())) {
                        // 내 공유
                        callType = 12;
                    } else if (info.getO_SHARE_KEYWORD() != null && (!StringUtil.isEmpty(info.getO_SHARE_KEYWORD().getSEQ()) || !StringUtil.isEmpty(info.getO_SHARE_KEYWORD().getSHARE_INFO()))) {
                        // 공유 키워드
                        callType = 13;
                    } else if (info.getO_SCH_SHARE() != null && info.getO_SCH_SHARE().size() > 0) {
                        // 공유 항목
                        callType = 14;
                    } else if ((!StringUtil.isEmpty(info.getO_SPAM_IX()) ? NumberParser.parseInt(info.getO_SPAM_IX()) : 0) >= 6) {
                        // O_SPAM_IX is text, and an empty value counts as 0; for example, "7"
                        // parses to 7 and gives 15.
                        callType = 15;
                    } else if (!StringUtil.isEmpty(info.getO_ADDR_NM())) {
                        callType = 17;
                    } else if (NumberParser.parseInt(info.getO_BLOCK_PH()) > 0) {
                        // 차단 있음
                        callType = 18;
                    } else if (!StringUtil.isEmpty(info.getO_PH_PUB_NM())) {
                        callType = 19;
                    } else {
                        callType = 99;
                    }
                }
            }
        }
        return callType;
    }

    /**
     * Types 8 and 10 are spam. Type 5 is spam only when the user flagged it, which happens for a
     * named number without a logo. Type 3, the user's own spam number, is spam as well.
     */
    public static boolean isSpamCall(Context context, SCIDObject scidObject) {
        // Uses the SCIDObject overload. A null record gives 99, so the case-5 branch below only
        // runs with a non-null scidObject.
        int callType = getCallType(context, scidObject);
        switch (callType) {
            case 3:
            case 8:
            case 10:
                return true;
            case 5: {
                // Type 5 with isMySpam set means PUB_NM is filled and PH_PUB_NM_TYPE is neither 1
                // nor 2. Otherwise getCallType would have returned 3 or 1.
                if (scidObject.isMySpam)
                    return true;
                break;
            }
        }
        return false;
    }
}
