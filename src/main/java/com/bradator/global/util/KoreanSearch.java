package com.bradator.global.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 한글 초성/중성/종성 단위의 fuzzy 검색 유틸리티.
 */
public class KoreanSearch
{
    private static final String TAG = "APPG_Searcher";
    public static final int MODE_PREFIX = 0;
    public static final int MODE_ANY = 1;

    /**
     * A syllable is HANGUL_BASE + (initial*21 + medial)*28 + final. For example, U+AC01 has offset
     * 1, giving initial 0, medial 0 and final 1, which is ㄱ.
     */
    private static final char HANGUL_BASE = 0xAC00; // '가' = U+AC00
    private static final char HANGUL_LAST = 0xD7A3; // '힣' = U+D7A3
    private static final int NUM_MEDIAL_JAMO = 21;
    private static final int NUM_FINAL_JAMO = 28;

    private static final char LATIN_LIMIT = 0x024C;

    /**
     * The table order follows the syllable composition order, so entries must not be reordered or
     * removed, or the index lookups return the wrong jamo.
     */
    private static final char[] INITIALS = {
        0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142,
        0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314A, 0x314B,
        0x314C, 0x314D, 0x314E
    };
    private static final char[] MEDIALS = {
        0x314F, 0x3150, 0x3151, 0x3152, 0x3153, 0x3154, 0x3155, 0x3156,
        0x3157, 0x3158, 0x3159, 0x315A, 0x315B, 0x315C, 0x315D, 0x315E,
        0x315F, 0x3160, 0x3161, 0x3162, 0x3163
    };
    // 0x0000: 종성(받침)이 없는 경우
    private static final char[] FINALS = {
        0x0000, 0x3131, 0x3132, 0x3133, 0x3134, 0x3135, 0x3136, 0x3137,
        0x3139, 0x313A, 0x313B, 0x313C, 0x313D, 0x313E, 0x313F, 0x3140,
        0x3141, 0x3142, 0x3144, 0x3145, 0x3146, 0x3147, 0x3148, 0x314A,
        0x314B, 0x314C, 0x314D, 0x314E
    };

    // check initial(3131~314E)
    public static boolean isInitialJamo(char ch)
    {
        // This is a range test, so compound consonants lying between table entries, such as
        // 0x3133, also count.
        boolean bRet = (INITIALS[0] <= ch && ch <= INITIALS[INITIALS.length - 1]);
        return bRet;
    }

    // check med(초성,종성 아닌)(314F~3163)
    public static boolean isMedialJamo(char ch)
    {
        boolean bRet = (MEDIALS[0] <= ch && ch <= MEDIALS[MEDIALS.length - 1]);
        return bRet;
    }

    /**
     * 글자의 초성을 추출하는 함수
     * @param hangle 유니코드 조합형의 한글 완성형
     * @param nUcase 0이 아니면 한글이 아닌 글자를 대문자로 반환
     * @return 초성 자음
     */
    // 완성된 hangul character에서 초성값만 추출
    public static char getInitial(char hangle, int nUcase)
    {
        char cRet = 0x0000;

        // Gives a valid index only for syllables U+AC00..U+D7A3. For example, (0xAC01-0xAC00)/588
        // = 0, which maps to INITIALS[0].
        int index = (hangle - HANGUL_BASE)/(NUM_MEDIAL_JAMO * NUM_FINAL_JAMO);

        if(index < 0 || hangle > HANGUL_LAST)
        {
            if ( (isInitialJamo(hangle) == true)) {
                cRet = hangle;
            }
            else
            {
                // Non-Hangul characters come back uppercased when nUcase is non-zero, and as
                // 0x0000 otherwise.
                if(nUcase != 0)
                    cRet = String.valueOf(hangle).toUpperCase().charAt(0);
                else
                    cRet = 0x0000;
            }
        }
        else {
            cRet = INITIALS[index];
        }
        return cRet;
    }



    // 검색 가능한 글자이면 그 글자를, 아니면 string을 반환
    public static String getLetterOr(char ch, String string)
    {
        if (ch == 0x0000) {
            return string;
        }
        return isSearchable(ch) ? String.valueOf(ch) : string;
    }



    /**
     * 문자열의 초성을 추출한다.
     * @param string
     * @param nUcase
     * @return char
     */
    public static char getInitial(String string, int nUcase) {
        if (string == null || string.length() <= 0) {
            return 0x0000;
        }
        
        return getInitial(string.charAt(0), nUcase);
    }

    /**
     * 글자의 중성을 추출하는 함수
     * @param hangle 유니코드 조합형의 한글 완성형
     * @return 중성 모음
     */
    // get medial char
    public static char getMedial(char hangle) {

        // For a lone consonant jamo the offset is negative, so the result is 0x0000. matchesFuzzy
        // relies on this to compare only initials when the search character is a bare consonant.
        int index = ((hangle - HANGUL_BASE) % (NUM_MEDIAL_JAMO * NUM_FINAL_JAMO)) / NUM_FINAL_JAMO;

        char cRet = 0x0000;
        if(index < 0)
        {
            if ( (isMedialJamo(hangle) == true)) {
                cRet = hangle;
            }
            else
                cRet = 0x0000;
        }
        else {
            cRet = MEDIALS[index];
        }

        return cRet;
    }

    // get final char
    public static char getFinal(char hangle)
    {
        // Offset 0 within a syllable selects FINALS[0] = 0x0000, meaning there is no final.
        int index = ((hangle - HANGUL_BASE) % (NUM_MEDIAL_JAMO * NUM_FINAL_JAMO)) % NUM_FINAL_JAMO;

        char cRet = 0x0000;
        if(index < 0)
        {
            cRet = 0x0000;
        }
        else {
            cRet = FINALS[index];
        }
        return cRet;
    }

    // 한글 완성형, 초성 자모, 중성 자모이면 true
    private static boolean isSearchable(char c) {
        boolean isSearchableHangul = false;
        boolean isSearch = false;
        // The assignment inside the condition sets isSearchableHangul. The jamo test runs only
        // when c is not a complete syllable.
        if (isSearchableHangul = (HANGUL_BASE <= c && c <= HANGUL_LAST));
        else
            isSearch = (isInitialJamo(c) || isMedialJamo(c));

        if (isSearchableHangul == true || isSearch == true)
            return true;
        else
            return false;
    }

    /**
     * strTarget 안에 strSearch와 같은 길이만큼 같은 위치의 글자가 fuzzy하게 모두 매칭되는 부분이 있는지 확인한다.
     * @param strTarget 검색되어질 글자
     * @param strSearch 검색할 글자
     * @return 매칭 여부
     */
    public static boolean matchesFuzzy(String strTarget, String strSearch) {
        // A window of the search length slides over the target. An empty search always matches, a
        // longer search never does, and null input throws.
        int count = strTarget.length() - strSearch.length();

        int nSearchLength = strSearch.length();
        if (count < 0)
            return false;
        // 대상 글자와 검색 글자가 fuzzy 하게 같은지 확인
        // strTarget의 첫 글자부터 검색 글자와 같은 길이 만큼의 글자를 검색하여 비교를 시도한다.
        for (int i = 0; i <= count; i++) {
            int j;
            for (j = 0; j < nSearchLength; j++) {
                char ch1 = strTarget.charAt(i + j);
                char ch2 = strSearch.charAt(j);
                // A differing character still matches if its initial agrees and, when the search
                // character has a medial or final, those agree too. For example, ㄱ matches 각, and
                // 가 matches 각.
                if (ch1 != ch2) {
                    // 한글이 아닌 글자는 fuzzy 처리 할 수 없음.
                    if (!isSearchable(ch2) || !isSearchable(ch1))
                        break;
                    boolean fuzzy = true;
                    fuzzy &= getInitial(ch2, 0) == getInitial(ch1, 0);
                    // ch2 가 중성을 가지면 중성도 비교.
                    if (getMedial(ch2) != 0x0000)
                        fuzzy &= getMedial(ch2) == getMedial(ch1);
                    // ch2 가 종성을 가지면 종성도 비교.
                    if (getFinal(ch2) != 0x0000)
                        fuzzy &= getFinal(ch2) == getFinal(ch1);
                    
                    if (!fuzzy)
                        break;
                }
            }
            if (j == nSearchLength)
                return true;
        }
        return false;
    }

    public static JSONArray filterJsonArray(JSONArray data, String strKeyStore, String strKeySubject, String strVal)
    {

        // The query is normalised and lowercased, and both fields are lowercased, so this filter
        // ignores case. An empty query returns the input array itself.
        if (StringUtil.isEmpty(strVal) == false)
            strVal = StringUtil.normalize(strVal).toLowerCase();

        //
        // 검색 알고리즘 적용
        //
        JSONArray result = new JSONArray();
        if (StringUtil.isEmpty(strVal) == false) {
            int size = data.length();

            String str1 = "";
            String str2 = "";

            for (int i = 0; i < size; i++) {
                JSONObject obj = JsonUtil.getObjectAt(data, i);
                str1 = JsonUtil.getString(obj, strKeyStore, "").toLowerCase();
                str2 = JsonUtil.getString(obj, strKeySubject, "").toLowerCase();

                if (KoreanSearch.matchesFuzzy(str1, strVal) || KoreanSearch.matchesFuzzy(str2, strVal))
                    try {
                        result.put(obj);// put matching string only.
                    } catch (Exception e) {
                    }
            }
            data = result;
        }
        return data;
    }

    /**
     * Case-sensitive. An empty query returns the same list that was passed in.
     */
    public static ArrayList<JSONObject> filterByField(ArrayList<JSONObject> data, String strKey, String strVal)
    {
        ArrayList<JSONObject> result = new ArrayList<JSONObject>();

        if (StringUtil.isEmpty(strVal) == false) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                JSONObject obj = data.get(i);
                String str = JsonUtil.getString(obj, strKey, "");
                if (KoreanSearch.matchesFuzzy(str, strVal)) {
                    try {
                        result.add(obj);// put matching string only.
                    } catch (Exception e) {
                    }
                }
            }
            data = result;
        }
        return data;
    }

    public static ArrayList<JSONObject> filterByFields(ArrayList<JSONObject> data, String strKeyStore, String strKeySubject,
                                                       String strVal)
    {

        ArrayList<JSONObject> result = new ArrayList<JSONObject>();

        if (StringUtil.isEmpty(strVal) == false) {

            int size = data.size();

            for (int i = 0; i < size; i++)
            {
                JSONObject obj = data.get(i);
                String str = JsonUtil.getString(obj, strKeyStore, "");

                String str2 = JsonUtil.getString(obj, strKeySubject, "");
                // Joining with a space lets one query span both fields. For example, store "A" and
                // subject "B" become "A B".
                String strComb = str + " " + str2;

                //strKeyStore와 strKeySubject 조합된 스트링을 strVal과 조사한다
                if (KoreanSearch.matchesFuzzy(strComb, strVal))
                {
                    try {
                        result.add(obj);// put matching string only.
                    } catch (Exception e) {
                    }
                }

            }
            return result;
        }
        else
            return data;
    }
}
