/*
 * Memo holds one memo record tied to a phone number. The superclass constructor fills it from a
 * JSONObject by reflection, and init() then normalizes it. init() parses the free-form DATES text
 * (epoch milliseconds, "MM/dd" or "yyyy/MM/dd", with an optional "HH:mm" and AM/PM) into the
 * string parts year, mounth, day, hour and minute, and initDates() writes those parts back into
 * DATES. The part setters, getShowMemo and the getSchedule getters all share those part fields, so
 * DATES matches them only after initDates() runs again. getContactId and getHEADLINE fill values
 * lazily and store what they find.
 */
package com.bradator.global.domain;

import android.content.Context;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.listener.CheckableView;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.StringUtil;

import org.json.JSONObject;

public class Memo extends ObjectCreatedFormJson implements CheckableView {
    private int _ID;
    private String USER_PH;
    private String _DATE;
    private long DATE;
    private String DATES;
    private int CONTACT_IDX;
    private int CONTACT_IDX_TEMP;
    private String MEMO;
    private String HEADLINE;
    private int HEAD_CODE;
    private int ISSHOW;
    private String VOICE_PATH;
    private long REC_TIME;

    private boolean isIndex;
    /**
     * The initializer runs after the superclass constructor returns, so it resets any value the
     * JSON mapping wrote here; every Memo starts unchecked.
     */
    private boolean isCheck = false;

    /**
     * The JSON mapping never sets this field: its type falls to mappingObject, which returns null,
     * and it is only assigned after super returns.
     */
    private Context context;

    public Memo(Context context, JSONObject jobject) {
        // isInit true turns missing int and long keys into 0 and missing strings into "", so a
        // HEAD_CODE below 1 or an empty DATES in init means the key was absent.
        super(jobject, Memo.class, true);
        this.context = context;
        init();
    }

    public Memo(Context context
    ) {
        // Builds an empty memo with no mapping and no init, so isValuable stays false until set_ID
        // is called and the date parts stay null.
        this.context = context;
    }

    void init() {
        String oldDate = null;
        // A code below 1 means none was stored: a code is looked up from the headline text through
        // DataUtil, then HEADLINE is replaced by DataUtil's text for that code, so the two agree.
        if (HEAD_CODE < 1) {
            HEAD_CODE = DataUtil.getMemoTypeCode(context, HEADLINE);
            HEADLINE = DataUtil.getMemoSpinnerItem(context, HEAD_CODE);
        }
        try {
            oldDate = DATES;
            // An empty DATES returns before parsing, leaving the parts as the mapping left them
            // and DATES unchanged.
            if (StringUtil.isEmpty(oldDate)) {
                return;
            }

            String[] split = oldDate.split("/");
            int index = oldDate.indexOf(":");


            // a 13-digit number without separators is taken as epoch milliseconds
            if (oldDate.length() == 13 && StringUtil.isNumber(oldDate) && (split != null && split.length < 2) && index < 1) {
                // The reformatted text replaces DATES, and split and index must be recomputed from
                // it; otherwise the parse below would still see the one-piece split and -1 index
                // of the digit string.
                DATES = StringUtil.formatDate(Long.valueOf(oldDate), "yyyy/MM/dd HH:mm");
                oldDate = DATES;
                split = oldDate.split("/");
                index = oldDate.indexOf(":");
            }

            if (split != null && split.length > 1) {
                // Two pieces means "MM/dd ...": the month is everything before the slash and the
                // day is the two characters after it; for "MM/dd HH:mm" the slash is at 2 and the
                // day spans 3 to 5.
                if (split.length == 2) {
                    int c2 = oldDate.indexOf("/");
                    mounth = oldDate.substring(0, c2);
                    day = oldDate.substring(c2 + 1, c2 + 3);
                } else if (split.length == 3) {
                    year = split[0];
                    int c2 = oldDate.indexOf("/", year.length() + 1);
                    mounth = oldDate.substring(year.length() + 1, c2);
                    day = oldDate.substring(c2 + 1, c2 + 3);
                }

            }


            // The hour is the two characters before the first colon and the minute the two after;
            // a colon at position 0 or 1 makes substring throw, and the catch below then clears
            // the parts.
            if (index != -1) {
                hour = oldDate.substring(index - 2, index);
                minute = oldDate.substring(index + 1, index + 3);
                // "PM" anywhere in the text adds 12 to hours below 12, so "03:15 PM" gives hour
                // 15; "AM" only turns 12 into 00. The marker itself is dropped when DATES is
                // rebuilt.
                if (oldDate.contains("PM")) {
                    if (NumberParser.parseInt(hour) < 12) {
                        hour = String.valueOf(NumberParser.parseInt(hour) + 12);
                    }
                } else if (oldDate.contains("AM") && NumberParser.parseInt(hour) == 12) {
                    hour = "00";
                }
            }

            // Rewrites DATES from the parsed parts in 24-hour form, whatever layout it was read
            // in.
            initDates();
        } catch (Exception e) {
            // Any failure clears all five parts, but DATES keeps its last value, which may already
            // be the reformatted epoch text.
            LogUtil.error("Memo", "init dates : " + oldDate + " e " + e.toString());
            year = null;
            mounth = null;
            day = null;
            hour = null;
            minute = null;
        }

    }

    /**
     * Joins only the parts that are present: the year, then "/MM/dd" when both month and day
     * exist, then " HH:mm" when both hour and minute exist. Hour "09" and minute "05" alone give
     * "09:05". The space comes only after a month and day, so a year followed by a time gets no
     * separator.
     */
    public void initDates() {
        StringBuffer sb = new StringBuffer();
        if (!StringUtil.isEmpty(year)) {
            sb.append(year);
        }

        if (!StringUtil.isEmpty(mounth) && !StringUtil.isEmpty(day)) {
            if (!StringUtil.isEmpty(year)) {
                sb.append("/");
            }
            sb.append(mounth + "/" + day);
        }

        if (!StringUtil.isEmpty(hour) && !StringUtil.isEmpty(minute)) {

            if (!StringUtil.isEmpty(mounth) && !StringUtil.isEmpty(day)) {
                sb.append(" ");
            }
            sb.append(hour + ":" + minute);
        }

        setDATES(sb.toString());
    }

    // flag bits: 0x01 headline, 0x02 date and time, 0x04 memo text, 0x08 two-digit year
    public String getShowMemo(int flag) {
        // Pieces are separated by one space only when something was already appended; flag 0x05
        // with HEADLINE "A" and MEMO "b" gives "[A] b", and flag 0 gives "".
        StringBuffer sb = new StringBuffer();
        if ((flag & 0x01) == 0x01) {
            if (!StringUtil.isEmpty(HEADLINE)) {
                sb.append("[" + HEADLINE + "]");
            }
        }

        if ((flag & 0x02) == 0x02) {
            if (!StringUtil.isEmpty(mounth) && !StringUtil.isEmpty(day)) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }

                if (!StringUtil.isEmpty(year)) {
                    // Bit 0x08 keeps the last two characters of a year longer than two; a shorter
                    // year is printed whole.
                    if ((((flag & 0x08) == 0x08)) && year.length() > 2) {
                        sb.append(year.substring(year.length() - 2, year.length()));
                        sb.append("/");
                    } else {
                        sb.append(year + "/");
                    }
                }


                sb.append(mounth);
                sb.append("/");
                sb.append(day);
            }


            // Under bit 0x02 the time is appended even when the month or day is missing.
            if (!StringUtil.isEmpty(hour) && !StringUtil.isEmpty(minute)) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(hour);
                sb.append(":");
                sb.append(minute);
            }

        }
        if ((flag & 0x04) == 0x04) {
            if (!StringUtil.isEmpty(MEMO)) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(MEMO);
            }

        }
        return sb.toString();
    }

    /**
     * The schedule getters return "" instead of null when a needed part is missing; the date and
     * the time each need both of their parts.
     */
    public String getScheduleYear() {
        if (StringUtil.isEmpty(year)) {
            return "";
        }
        return year;
    }

    public String getScheduleDate() {
        if (StringUtil.isEmpty(mounth) || StringUtil.isEmpty(day)) {
            return "";
        }

        return mounth + "/" + day;
    }

    public String getScheduleTime() {
        if (StringUtil.isEmpty(hour) || StringUtil.isEmpty(minute)) {
            return "";
        }

        return hour + ":" + minute;
    }


    public boolean isIndex() {
        return isIndex;
    }

    public void setIsIndex(boolean isIndex) {
        this.isIndex = isIndex;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private int contactId;

    /**
     * A positive stored id is returned without a lookup. Otherwise USER_PH is looked up in the
     * contact list from the application's object cache, and name and id are stored only for a
     * contact with a non-empty name. A miss returns the current value (0 by default) and repeats
     * the lookup on the next call. The application context must be a WhoWhoAPP or the cast throws.
     */
    public int getContactId() {
        if (contactId > 0) {
            return contactId;
        }
        if (context != null) {
            long currentTimeMillis = System.currentTimeMillis();
            ContactInfoList olist = ((WhoWhoAPP) context.getApplicationContext()).getObjectCache().getContactInfoList();
            ContactInfo ci = null;
            if (olist != null) {
                ci = olist.get(USER_PH);
                if (ci != null && !StringUtil.isEmpty(ci.getName())) {
                    name = ci.getName();
                    contactId = ci.getContact_id();
                }
            }
            LogUtil.error("mgkim_test", "runTiem " + (System.currentTimeMillis() - currentTimeMillis));
        }

        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int get_ID() {
        return _ID;
    }

    /**
     * Assigning an id marks the memo valuable, even one built without JSON.
     */
    public void set_ID(int _ID) {
        this.setValuable(true);
        this._ID = _ID;
    }

    public String getUSER_PH() {
        return USER_PH;
    }

    public void setUSER_PH(String USER_PH) {
        this.USER_PH = USER_PH;
    }

    public String get_DATE() {
        return _DATE;
    }

    public void set_DATE(String _DATE) {
        this._DATE = _DATE;
    }

    public long getDATE() {
        return DATE;
    }

    public void setDATE(long DATE) {
        this.DATE = DATE;
    }

    public String getDATES() {
        return DATES;
    }

    public void setDATES(String DATES) {
        this.DATES = DATES;
    }

    public int getCONTACT_IDX() {
        return CONTACT_IDX;
    }

    public void setCONTACT_IDX(int CONTACT_IDX) {
        this.CONTACT_IDX = CONTACT_IDX;
    }

    public int getCONTACT_IDX_TEMP() {
        return CONTACT_IDX_TEMP;
    }

    public void setCONTACT_IDX_TEMP(int CONTACT_IDX_TEMP) {
        this.CONTACT_IDX_TEMP = CONTACT_IDX_TEMP;
    }

    public String getMEMO() {
        return MEMO;
    }

    public void setMEMO(String MEMO) {
        this.MEMO = MEMO;
    }

    /**
     * Repeats init's headline normalization for memos built without JSON or given a code below 1
     * later. It then falls back to the R.string.STR_normal text when the headline is still empty
     * and a context exists. Results are stored in HEADLINE, so this getter changes the object.
     */
    public String getHEADLINE() {
        if (HEAD_CODE < 1) {
            HEAD_CODE = DataUtil.getMemoTypeCode(context, HEADLINE);
            HEADLINE = DataUtil.getMemoSpinnerItem(context, HEAD_CODE);
        }

        if (StringUtil.isEmpty(HEADLINE)) {
            if (context != null) {
                HEADLINE = context.getResources().getString(R.string.STR_normal);
            }
        }
        return HEADLINE;
    }

    public void setHEADLINE(String HEADLINE) {
        this.HEADLINE = HEADLINE;
    }

    public int getHEAD_CODE() {
        return HEAD_CODE;
    }

    public void setHEAD_CODE(int hEAD_CODE) {
        HEAD_CODE = hEAD_CODE;
    }

    public int getISSHOW() {
        return ISSHOW;
    }

    public void setISSHOW(int ISSHOW) {
        this.ISSHOW = ISSHOW;
    }

    public String getVOICE_PATH() {
        return VOICE_PATH;
    }

    public void setVOICE_PATH(String VOICE_PATH) {
        this.VOICE_PATH = VOICE_PATH;
    }

    public long getREC_TIME() {
        return REC_TIME;
    }

    public void setREC_TIME(long REC_TIME) {
        this.REC_TIME = REC_TIME;
    }

    /**
     * Date parts set by init or by the setters below, kept as strings; null or empty counts as
     * absent in the isEmpty checks. The setters never update DATES, so call initDates afterwards.
     */
    private String year;
    private String mounth;
    private String day;
    private String hour;
    private String minute;

    public String getYear() {
        return year;
    }

    public void setYear(int value) {
        if (value > 0) {
            year = String.valueOf(value);
        } else {
            year = null;
        }

    }

    public String getMounth() {
        return mounth;
    }

    public void setMounth(int value) {
        // Months 1 to 12 become two digits, so 7 becomes "07"; anything else clears the month.
        if (value > 0 && value < 13) {
            if (value < 10) {
                mounth = String.valueOf("0" + value);
            } else {
                mounth = String.valueOf(value);
            }
        } else {
            mounth = null;
        }

    }

    public String getDay() {
        return day;
    }

    public void setDay(int value) {
        // Days 1 to 31 are accepted for any month and padded to two digits; anything else clears
        // the day.
        if (value > 0 && value < 32) {
            if (value < 10) {
                day = String.valueOf("0" + value);
            } else {
                day = String.valueOf(value);
            }
        } else {
            day = null;
        }

    }

    public String getHour() {
        return hour;
    }

    public void setHour(int value) {
        // Hours 0 through 24 are accepted and padded, so 0 becomes "00"; anything else clears the
        // hour.
        if (value > -1 && value < 25) {
            if (value < 10) {
                hour = String.valueOf("0" + value);
            } else {
                hour = String.valueOf(value);
            }
        } else {
            hour = null;
        }

    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(int value) {
        // Minutes 0 through 60 are accepted and padded; anything else clears the minute.
        if (value > -1 && value < 61) {
            if (value < 10) {
                minute = String.valueOf("0" + value);
            } else {
                minute = String.valueOf(value);
            }
        } else {
            minute = null;
        }

    }

    @Override
    public boolean isChecked() {
        return isCheck;
    }

    @Override
    public void setChecked(boolean checked) {
        isCheck = checked;
    }

    /**
     * Returning null means mappingClass sets no nested object or list field of Memo.
     */
    @Override
    protected ObjectCreatedFormJson mappingObject(String name, JSONObject jo) {

        return null;
    }

    /**
     * Builds a JSON-shaped string with each value in quotes and null printed as null; HEAD_CODE
     * and the checked state are left out.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        buf.append("\"_ID\":\"");
        buf.append(_ID);
        buf.append("\", \"USER_PH\":\"");
        buf.append(USER_PH);
        buf.append("\", \"_DATE\":\"");
        buf.append(_DATE);
        buf.append("\", \"DATE\":\"");
        buf.append(DATE);
        buf.append("\", \"DATES\":\"");
        buf.append(DATES);
        buf.append("\", \"CONTACT_IDX\":\"");
        buf.append(CONTACT_IDX);
        buf.append("\", \"CONTACT_IDX_TEMP\":\"");
        buf.append(CONTACT_IDX_TEMP);
        buf.append("\", \"MEMO\":\"");
        buf.append(MEMO);
        buf.append("\", \"HEADLINE\":\"");
        buf.append(HEADLINE);
        buf.append("\", \"ISSHOW\":\"");
        buf.append(ISSHOW);
        buf.append("\", \"VOICE_PATH\":\"");
        buf.append(VOICE_PATH);
        buf.append("\", \"REC_TIME\":\"");
        buf.append(REC_TIME);
        buf.append("\", \"isIndex\":\"");
        buf.append(isIndex);
        buf.append("\", \"name\":\"");
        buf.append(name);
        buf.append("\", \"contactId\":\"");
        buf.append(contactId);
        buf.append("\", \"year\":\"");
        buf.append(year);
        buf.append("\", \"mounth\":\"");
        buf.append(mounth);
        buf.append("\", \"day\":\"");
        buf.append(day);
        buf.append("\", \"hour\":\"");
        buf.append(hour);
        buf.append("\", \"minute\":\"");
        buf.append(minute);
        buf.append("}");
        return buf.toString();
    }
}
