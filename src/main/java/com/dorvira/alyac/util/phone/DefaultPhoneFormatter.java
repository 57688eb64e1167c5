/*
 * Supplies the prefix set used when the default locale's language has no formatter of its own.
 * format() splits a matching leading group of two to four digits off with a hyphen.
 */
package com.dorvira.alyac.util.phone;

public final class DefaultPhoneFormatter extends PhoneNumberFormatter {

    /**
     * prefixes already exists because the superclass field initializer runs before this body; only
     * key presence is read, so the true values carry no meaning.
     */
    public DefaultPhoneFormatter() {
        prefixes.put("02", true);   // 서울
        prefixes.put("032", true);  // 인천
        prefixes.put("042", true);  // 대전 충청
        prefixes.put("051", true);  // 부산
        prefixes.put("052", true);  // 울산
        prefixes.put("053", true);  // 대구
        prefixes.put("062", true);  // 광주
        prefixes.put("064", true);  // 제주
        prefixes.put("031", true);  // 경기
        prefixes.put("033", true);  // 강원
        prefixes.put("041", true);  // 충청
        prefixes.put("043", true);  // 충북
        prefixes.put("054", true);  // 경북
        prefixes.put("055", true);  // 경남
        prefixes.put("061", true);  // 전라
        prefixes.put("063", true);  // 전북
        prefixes.put("070", true);  // 인터넷
        prefixes.put("080", true);  // 수신자 부담
        prefixes.put("0502", true);
        prefixes.put("0505", true);
        prefixes.put("0506", true);
        prefixes.put("010", true);
        prefixes.put("011", true);
        prefixes.put("016", true);
        prefixes.put("017", true);
        prefixes.put("018", true);
        prefixes.put("019", true);
    }
}
