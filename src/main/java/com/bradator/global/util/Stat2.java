/*
 * Aggregates call and SMS records into running totals and into three maps keyed by a date label:
 * calendar day, weekday name and hour of day. Each map value is a counts array indexed by
 * E_CONTACT_TYPE. Each setData call turns a record type into a counts array with one slot set, via
 * countCall, which also bumps the matching total and duration. It then adds that array under the
 * day, weekday and hour keys. getBestDay and getBestDays pick a map by view type and return the
 * key with the highest count for a type. getUserData feeds records parsed from a JSON array
 * through setData.
 */
package com.bradator.global.util;

import android.content.Context;

import com.bradator.global.R;
import com.bradator.global.fragment.stat.E_CONTACT_TYPE;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stat2 implements Serializable{
    private Context mContext = null;
    /**
     * View-type selectors for getHash, formatDateKey and getBestDay. getHash treats any other
     * value as DAY, while formatDateKey returns an empty key for it.
     */
    public static final int DAY = 100;
    public static final int DAY_OF_WEEK = 101;
    public static final int PER_HOUR = 102;

    private int CallSend = 0;
    private int CallRecv = 0;
    private int CallMIssed = 0;
    private int SmsSend = 0;
    private int SmsRecv = 0;

    private int SendDuration = 0;
    private int RecvDuration = 0;

    /**
     * On each merge the map value is replaced rather than changed in place. Every array has
     * E_CONTACT_TYPE.getCount() slots.
     */
    private HashMap<String, int[]> hmOrderByDay = new HashMap<String, int[]>();
    private HashMap<String, int[]> hmOrderByDayofWeek = new HashMap<>();
    private HashMap<String, int[]> hmOrderByPerHour = new HashMap<>();

    public Stat2(Context context)
    {
        super();
        mContext = context;
    }

    public void setData(final long date, final int type, final long duration)
    {
        int[] nType = countCall(type, duration);

        // 일자별 Data set
        String day = formatDateKey(date, DAY);
        // A record is left out of a map only when its key comes back empty.
        if (day.length() > 0){
            mergeCounts(hmOrderByDay, day, nType);
        }

        // 요일별  Data set
        String dayOfWeek = formatDateKey(date, DAY_OF_WEEK);
        if (dayOfWeek.length() > 0){
            mergeCounts(hmOrderByDayofWeek, dayOfWeek, nType);
        }

        // 시간대별 Data set
        String perHour = formatDateKey(date, PER_HOUR);
        if (perHour.length() > 0){
            mergeCounts(hmOrderByPerHour, perHour, nType);
        }
    }

    /**
     * Returns the top key for the type in the selected map, or "" when no key has a count above 0.
     */
    public String getBestDay(int nViewType, int nE_CALL_TYPE)
    {
        HashMap<String, int[]> hm = getHash(nViewType);
        if (hm == null) return "";
        String[] arResult = topKeys(hm, nE_CALL_TYPE, false);
        return arResult[0];
    }

    /**
     * For a new key the given array is stored as is, and countCall builds a new array for each
     * record. For an existing key, an array holding the slot-by-slot sum replaces the old one,
     * e.g. counts 2 and 1 in the same slot give 3.
     */
    private void mergeCounts(HashMap<String, int[]> map, String key, int[] value) {
        if (map.containsKey(key))
        {
            int[] nCurrentCnt = map.get(key);
            int[] arNewCnt = new int[E_CONTACT_TYPE.getCount()];

            for (int index = 0; index < arNewCnt.length; index++)
            {
                arNewCnt[index] = nCurrentCnt[index] + value[index];
            }

            map.put(key, arNewCnt);
        }
        else
        {
            map.put(key, value);
        }
    }

    /**
     * Codes 0, 1 and 2 are sent, received and missed calls, 3 is a sent SMS and 4 a received one.
     * Any other code leaves the array all zero, which mergeCounts still stores, creating keys with
     * zero counts. Only codes 0 and 1 add duration.
     */
    private int[] countCall(final int type, final long duration)
    {
        int[] nType = new int[E_CONTACT_TYPE.getCount()];

        switch (type) {
            case 0:
                nType[E_CONTACT_TYPE.Call_Send.toInteger()]++;
                CallSend++;
                addSendDurationCount(duration);
                break;
            case 1:
                nType[E_CONTACT_TYPE.Call_Recv.toInteger()]++;
                CallRecv++;
                addRecvDurationCount(duration);
                break;
            case 2:
                nType[E_CONTACT_TYPE.Call_Missed.toInteger()]++;
                CallMIssed++;
                break;
            case 4:
                nType[E_CONTACT_TYPE.Sms_Recv.toInteger()]++;
                SmsRecv++;
                break;
            case 3:
                nType[E_CONTACT_TYPE.Sms_Send.toInteger()]++;
                SmsSend++;
                break;
            default:
                break;
        }

        return nType;
    }

    /**
     * Calendar.getInstance uses the default time zone, so keys follow the device clock.
     */
    private String formatDateKey(final long date, final int type)
    {
        String ret = "";
        final Calendar calendar = Calendar.getInstance();
        final int nCurrentYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(date);
        final int nDataYear = calendar.get(Calendar.YEAR);

        if (type == DAY)
        {
            // The year is prefixed only for records from an earlier year. 5 March of the current
            // year gives "3.5", while the same date in an earlier year gives that year, a dot and
            // "3.5". MONTH is zero-based, hence the + 1, and records from a later year get no
            // prefix.
            if (nDataYear < nCurrentYear) {
                ret = nDataYear + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH);
            } else {
                ret = (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH);
            }
        }
        else if (type == DAY_OF_WEEK)
        {
            // Weekday keys are localised resource strings, so the same record yields different
            // keys under different languages.
            int nDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            switch (nDayOfWeek) {
                case Calendar.SUNDAY:
                    ret = mContext.getResources().getString(R.string.STR_sun);
                    break;

                case Calendar.MONDAY:
                    ret = mContext.getResources().getString(R.string.STR_mon);
                    break;

                case Calendar.TUESDAY:
                    ret = mContext.getResources().getString(R.string.STR_tue);
                    break;

                case Calendar.WEDNESDAY:
                    ret = mContext.getResources().getString(R.string.STR_wed);
                    break;

                case Calendar.THURSDAY:
                    ret = mContext.getResources().getString(R.string.STR_thu);
                    break;

                case Calendar.FRIDAY:
                    ret = mContext.getResources().getString(R.string.STR_fri);
                    break;

                case Calendar.SATURDAY:
                    ret = mContext.getResources().getString(R.string.STR_sat);
                    break;
            }
        }
        else if (type == PER_HOUR)
        {
            // Hours run 0 to 23, e.g. 14:30 gives "14".
            int nHour = calendar.get(Calendar.HOUR_OF_DAY);
            ret = nHour + "";
        }

        return ret;
    }

    /**
     * Returns one best key per E_CONTACT_TYPE index, using each index as the column to rank by.
     */
    public String[] getBestDays(int nViewType)
    {
        String[] arBestDayName = new String[E_CONTACT_TYPE.getCount()];
        for (int index = 0; index < E_CONTACT_TYPE.getCount(); index++)
        {
            arBestDayName[index] = getBestDay(nViewType, index);
        }
        return arBestDayName;
    }

    /**
     * Each pass picks the key with the largest count above 0 in column nE_CALL_TYPE. The strict
     * greater-than keeps the first key seen on a tie, and HashMap iteration order decides which
     * that is. E.g. Mon with 3 and Tue with 5 in column 0 gives "Tue". With all true the chosen
     * key is removed so the next pass finds the next largest, up to five. With all false only
     * keys[0] is set and the rest stay null, and keys[0] is "" when no count is above 0.
     */
    private String[] topKeys(HashMap<String, int[]> map,int nE_CALL_TYPE, boolean all)
    {
        String[] keys = new String[5];
        List<String> keyList = new ArrayList<String>();
        keyList.addAll(map.keySet());

        for (int x=0; x<5; x++)
        {
            int indexPut = -1;
            int valuePut = 0;

            for (int i=0; i<keyList.size(); i++)
            {
                int nMap[] = map.get(keyList.get(i));
                if (nMap[nE_CALL_TYPE] > valuePut)
                {
                    valuePut = nMap[nE_CALL_TYPE];
                    indexPut = i;
                }
            }

            if (indexPut >= 0)
            {
                keys[x] = keyList.get(indexPut);
                if (all == true)
                {
                    keyList.remove(indexPut);
                    continue;
                }
                else break;
            }
            else
            {
                for (int y=x; y<5; y++) keys[x] = "";
                break;
            }
        }
        return keys;
    }

    public void addSendDurationCount(final long duration)
    {
        // The long sum is cast back to int by the compound assignment.
        SendDuration += duration;
    }

    public void addRecvDurationCount(final long duration)
    {
        RecvDuration += duration;
    }

    public HashMap<String, int[]> getHash(int nViewType)
    {
        if (nViewType == DAY_OF_WEEK)
            return hmOrderByDayofWeek;
        else if(nViewType == PER_HOUR)
            return hmOrderByPerHour;
        else
            return hmOrderByDay;
    }

    /**
     * USER_PH, CALL_TYPE, CALL_DURATION, SMS_TYPE and DATE must all be present. A missing field or
     * wrong type throws JSONException, which skips only that item. CALL_TYPE 0 is an SMS, received
     * when SMS_TYPE is 1 and sent otherwise, and 1, 2 and 3 are received, sent and missed calls.
     * Any other value leaves -100 and the item is dropped.
     */
    public void getUserData(JSONArray userData){
        for(int i = 0 ; i < userData.length();i++){
            try {
                JSONObject arItem = (JSONObject)userData.get(i);
                arItem.getString("USER_PH");
                int call_type = arItem.getInt("CALL_TYPE");
                int call_dur = arItem.getInt("CALL_DURATION");
                int sms_type = arItem.getInt("SMS_TYPE");
                long date = arItem.getLong("DATE");
                int type = -100;
                switch (call_type){
                    case 0:
                        if(sms_type == 1){//recv
                            type = E_CONTACT_TYPE.Sms_Recv.toInteger();
                        }else{
                            type = E_CONTACT_TYPE.Sms_Send.toInteger();
                        }
                        break;
                    case 1:
                        type = E_CONTACT_TYPE.Call_Recv.toInteger();
                        break;
                    case 2:
                        type = E_CONTACT_TYPE.Call_Send.toInteger();
                        break;
                    case 3:
                        type = E_CONTACT_TYPE.Call_Missed.toInteger();
                        break;
                }
                if(type != -100){
                    // The E_CONTACT_TYPE index chosen above is passed as setData's type, so
                    // countCall's switch on codes 0 to 4 interprets it.
                    setData(date,type,call_dur);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getCallSend() {
        return CallSend;
    }

    public int getCallRecv() {
        return CallRecv;
    }

    public int getCallMIssed() {
        return CallMIssed;
    }

    public int getSmsSend() {
        return SmsSend;
    }

    public int getSmsRecv() {
        return SmsRecv;
    }

    public int getSendDuration() {
        return SendDuration;
    }

    public int getRecvDuration() {
        return RecvDuration;
    }

    /**
     * These setters overwrite the totals directly. The durations have no setter and only grow
     * through the add methods.
     */
    public void setCallSend(int callSend) {
        CallSend = callSend;
    }

    public void setCallRecv(int callRecv) {
        CallRecv = callRecv;
    }

    public void setCallMIssed(int callMIssed) {
        CallMIssed = callMIssed;
    }

    public void setSmsSend(int smsSend) {
        SmsSend = smsSend;
    }

    public void setSmsRecv(int smsRecv) {
        SmsRecv = smsRecv;
    }
}
