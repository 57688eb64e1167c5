/*
 * Turns a cursor of recent-history rows into an ordered list of RecentGroup entries and a map from
 * group index to a date heading, both filled through the private listener. buildGroups walks the
 * rows in order, skips rows that DeleteRecentCache marks as deleted, and folds consecutive rows
 * into one group when their numbers match and their formatted dates agree. searchGroups and
 * groupAll instead emit one group per surviving row, and searchGroups keeps only rows whose
 * address or looked-up names match a filter. Each builder clears earlier results through onReset
 * only once it knows there are rows to read, so an early return leaves the previous results in
 * place. A row's kind is the index of the current sub-cursor of a SortedMergeCursor, and that kind
 * drives the merge rules in matchesGroup and matchesKind.
 */
package com.android.calllog;

import android.content.Context;
import android.database.Cursor;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.cache.ContactCache;
import com.android.cache.DeleteRecentCache;
import com.android.cache.NumberInfoCache;
import com.android.cache.SortedMergeCursor;
import com.android.calllog.utils.SipAddressUtils;
import com.bradator.global.atv.friend.ChosungUtils;
import com.bradator.global.domain.ContactInfo;
import com.bradator.global.domain.RecentGroup;
import com.bradator.global.domain.RowNumberInfo;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CallLogGroupBuilder {

    /**
     * Compared against the value from getCursorKind; the two group constants are produced only by
     * resolveGroupKind and are then checked in matchesKind.
     */
    public static final int KIND_NONE = 0;
    public static final int KIND_CALL = 1;
    public static final int KIND_SMS = 2;
    public static final int KIND_CALL_GROUP = 3;
    public static final int KIND_SMS_GROUP = 4;

    private final String logTag = "CallLogGroupBuilder";
    /**
     * Writes straight into groups and titles. onTitle keeps the first title stored for an index,
     * so a later title for the same group index is ignored.
     */
    private final GroupListener listener = new GroupListener() {
        @Override
        public void onGroup(RecentGroup group) {
            groups.add(group);
        }

        @Override
        public void onTitle(int groupIndex, String title) {
            if(!titles.containsKey(groupIndex)) {
                titles.put(groupIndex, title);
            }
        }

        @Override
        public void onReset() {
            groups.clear();
            titles.clear();
        }
    };

    private final Context context;
    /**
     * Groups in the order they were emitted; titles holds an entry only for groups that begin a
     * new formatted date.
     */
    private ArrayList<RecentGroup> groups = new ArrayList<RecentGroup>();
    private HashMap<Integer, String> titles = new HashMap<Integer, String>();

    public CallLogGroupBuilder(Context context) {
        this.context = context;
    }

    /**
     * Returns the live map rather than a copy, so the next build call clears and refills the same
     * object.
     */
    public HashMap<Integer, String> getTitles() {
        return titles;
    }

    public ArrayList<RecentGroup> getGroups() {
        return groups;
    }

    /**
     * Merges neighbouring rows in a single pass: a group stays open while each following
     * non-deleted row matches it, and it is handed to onGroup as soon as a row fails to match.
     */
    public void buildGroups(Cursor cursor) {
        try {
            CallLogCursorHelper helper = new CallLogCursorHelper(cursor);
            // An empty cursor returns before onReset, so the results of the previous call remain
            // visible.
            if (cursor.getCount() == 0) {
                return;
            }
            listener.onReset();
            System.currentTimeMillis();
            cursor.moveToFirst();

            int groupKind;
            int lastKind = getCursorKind(cursor);
            int lastCallType;

            // If readCountAndSubscription yields at least two entries, the first entry is parsed
            // as the call type; otherwise the type column is read directly.
            String[] countSub = helper.readCountAndSubscription(context, cursor, lastKind);
            if (countSub != null && countSub.length > 1) {
                lastCallType = NumberParser.parseInt(countSub[0]);
            } else {
                lastCallType = helper.readType(cursor, lastKind);
            }
            groupKind = resolveGroupKind(cursor, lastCallType);

            long lastDate = helper.readDate(cursor, lastKind);
            long lastId = helper.readId(cursor, lastKind);
            String lastTitle = StringUtil.formatDate(lastDate, context);
            boolean isLastCall = lastKind == KIND_CALL || lastKind == KIND_SMS;
            String lastNumber = helper.readNumber(cursor, lastKind);
            String number;
            Boolean isDeletedRow = false;

            // The deletion key is the kind and the id joined by an underscore, for example kind 1
            // and id 42 give "1_42". A null answer counts as not deleted.
            isDeletedRow = DeleteRecentCache.getInstance().isDeletedRecent(
                    context, lastKind + "_" + lastId);
            isDeletedRow = isDeletedRow == null ? false : isDeletedRow;

            //첫 번째 항목이 삭제된 경우 처리.
            if (isDeletedRow) {
                // Advances until it reaches a row that is not deleted. If every row is deleted,
                // the method returns with groups and titles already reset to empty.
                do { //delete가 되었다면 다음값을 찾기위해 do-while문 사용.
                    if (cursor.moveToNext()) {
                        int nextKind = getCursorKind(cursor);
                        int nextCallType;
                        String[] nextCountSub = helper.readCountAndSubscription(context, cursor, nextKind);
                        if (nextCountSub != null && nextCountSub.length > 1) {
                            nextCallType = NumberParser.parseInt(nextCountSub[0]);
                        } else {
                            nextCallType = helper.readType(cursor, nextKind);
                        }
                        groupKind = resolveGroupKind(cursor, nextCallType);
                        long nextDate = helper.readDate(cursor, nextKind);
                        lastId = helper.readId(cursor, nextKind);
                        lastTitle = StringUtil.formatDate(nextDate, context);
                        lastKind = nextKind;

                        isLastCall = lastKind == KIND_CALL || lastKind == KIND_SMS;
                        lastNumber = helper.readNumber(cursor, lastKind);
                        isDeletedRow = DeleteRecentCache.getInstance().isDeletedRecent(context, lastKind + "_" + lastId);
                        isDeletedRow = isDeletedRow == null ? false : isDeletedRow;
                    } else {//다음값이 없는경우 return;
                        return;
                    }
                } while (isDeletedRow);
            }

            // The first surviving row always opens group 0 and always supplies its title.
            listener.onTitle(0, lastTitle);

            RecentGroup group = new RecentGroup(cursor.getPosition(), 0, lastKind);
            group.setId(lastId);
            group.addItem(lastKind, lastId);
            int groupid = 0;
            while (cursor.moveToNext()) {
                boolean merge = false;
                int kind = getCursorKind(cursor);
                int callType = -1;
                long recentDate;
                String tempTitle;
                String title = null;

                boolean isCall = false;
                String address = null;

                long id = helper.readId(cursor, kind);
                // A deleted row is skipped without touching lastNumber, lastTitle or groupKind, so
                // the row after it can still merge into the group that came before it.
                isDeletedRow = DeleteRecentCache.getInstance().isDeletedRecent(context, kind + "_" + id);
                isDeletedRow = isDeletedRow == null ? false : isDeletedRow;
                if (isDeletedRow) {
                    continue;
                }

                if (kind == KIND_CALL || kind == KIND_SMS) {
                    isCall = true;
                } else {
                    isCall = false;
                }
                address = helper.readNumber(cursor, kind);
                // Call and SMS kinds merge only when the open group also started with one of those
                // kinds and the numbers are exactly equal strings. callType stays -1 for these
                // rows.
                if (isCall) {
                    number = address;
                    if (isLastCall) {
                        merge = equalsNullable(lastNumber, number);
                    }
                } else {
                    // Other kinds merge through matchesGroup only when the open group did not
                    // start with a call or SMS kind. All four name arguments are null, so
                    // matchesPair always passes and the result depends on the number and the kind.
                    String[] countSubInfo = helper.readCountAndSubscription(context, cursor, kind);
                    if (countSubInfo != null && countSubInfo.length > 1) {
                        callType = NumberParser.parseInt(countSubInfo[0]);
                    } else {
                        callType = helper.readType(cursor, kind);
                    }
                    number = address;

                    if (!isLastCall) {
                        merge = matchesGroup(lastNumber, number, kind, groupKind, callType, null, null, null, null);
                    }
                }
                recentDate = helper.readDate(cursor, kind);
                tempTitle = StringUtil.formatDate(recentDate, context);
                // A change in the formatted date forces a new group and records that date as its
                // title. A null formatted date neither splits the group nor sets a title, but it
                // still replaces lastTitle.
                if (tempTitle != null && !tempTitle.equals(lastTitle)) {
                    merge = false;
                    title = tempTitle;
                }
                lastTitle = tempTitle;
                // The finished group is emitted before its replacement is created, so groups stay
                // in cursor order.
                if (!merge) {
                    listener.onGroup(group);

                    // The pre-increment numbers groups 0, 1, 2 and so on in emission order.
                    // groupKind is recomputed from this row; for a KIND_CALL row, resolveGroupKind
                    // returns KIND_CALL_GROUP whatever the -1 callType.
                    group = new RecentGroup(cursor.getPosition(), ++groupid, kind);
                    group.setId(id);
                    group.addItem(kind, id);
                    groupKind = resolveGroupKind(cursor, callType);

                    lastNumber = number;
                    isLastCall = isCall;
                } else { //merge
                    group.addItem(kind, id);
                }
                // A title is set only when the date changed, and a date change always opens a new
                // group, so the title lands on the current groupid.
                if (!StringUtil.isEmpty(title)) {
                    listener.onTitle(groupid, title);
                }
            }
            // The group still open when the cursor runs out is emitted here.
            listener.onGroup(group);

        } catch (Exception e) {
            // Any exception ends the pass. Groups emitted so far stay in the list, but the group
            // that was still open is not added.
            LogUtil.error(logTag, "addGroupse " + e);
        }
    }

    /**
     * 검색용 로직
     *
     * @param cursor
     * @param filter
     */
    public void searchGroups(Cursor cursor, String filter) {
        try {
            // Returns without resetting when there is nothing to search or the filter is empty,
            // leaving the previous results untouched.
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0 || StringUtil.isEmpty(filter)) {
                return;
            }
            CallLogCursorHelper helper = new CallLogCursorHelper(cursor);
            cursor.getCount();
            listener.onReset();
            cursor.moveToFirst();
            String title = null;
            String lastTitle = null;
            int groupid = 0;
            RecentGroup group;
            do {
                int kind = getCursorKind(cursor);
                long id = helper.readId(cursor, kind);

                // The contact and number-info lookups use the address as read. Normalisation
                // happens afterwards and affects only the substring match.
                String address = helper.readAddress(context, cursor, kind);
                ContactInfo contact = ContactCache.getInstance().getContactInfo(address);
                RowNumberInfo rowNumber = NumberInfoCache.getInstance().getNumberInfo(address);

                try {
                    // The address is normalised only when CommonUtil reports no country-code
                    // change for it.
                    if (!CommonUtil.isCountryCodeChanged(context, address)) {
                        address = StringUtil.normalizeNumber(context, address);
                    }

                    boolean match = matchesContact(filter, address, contact, rowNumber);
                    if (match) {
                        // The deletion check runs only for rows that already matched the filter.
                        Boolean isDeletedRow = DeleteRecentCache.getInstance().isDeletedRecent(context, kind + "_" + id);
                        if (!isDeletedRow) {
                            long recentDate = helper.readDate(cursor, kind);
                            //dateTitle
                            String recentTitle = StringUtil.formatDate(recentDate, context);
                            // Only the first emitted row of each formatted date gets a heading.
                            // groupid grows only when a group is emitted, so indices stay
                            // contiguous even when rows are skipped.
                            if (recentTitle != null && !recentTitle.equals(lastTitle)) {
                                title = recentTitle;
                            } else {
                                title = null;
                            }
                            lastTitle = recentTitle;
                            try {
                                if (!StringUtil.isEmpty(title)) {
                                    listener.onTitle(groupid, title);
                                }
                                group = new RecentGroup(cursor.getPosition(), groupid, kind);
                                group.setId(id);
                                group.addItem(kind, id);

                                listener.onGroup(group);
                                groupid++;
                            } catch (Exception e) {
                                LogUtil.logException(e);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure on one row is logged and the loop goes on with the next row.
                    LogUtil.logException(e);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            LogUtil.error(logTag, "search " + e);
        }
    }

    /**
     * all 용 로직
     *
     * @param cursor
     */
    public void groupAll(Cursor cursor) {
        try {
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
                return;
            }
            CallLogCursorHelper helper = new CallLogCursorHelper(cursor);
            cursor.getCount();
            listener.onReset();
            cursor.moveToFirst();
            String title = null;
            String lastTitle = null;
            int groupid = 0;
            RecentGroup group;
            do {
                int kind = getCursorKind(cursor);
                long id = helper.readId(cursor, kind);

                try {

                    // Unlike buildGroups, the Boolean from the cache is unboxed directly here,
                    // with no null-to-false step.
                    Boolean isDeletedRow = DeleteRecentCache.getInstance().isDeletedRecent(context, kind + "_" + id);
                    if (!isDeletedRow) {
                        long recentDate = helper.readDate(cursor, kind);
                        //dateTitle
                        String recentTitle = StringUtil.formatDate(recentDate, context);
                        if (recentTitle != null && !recentTitle.equals(lastTitle)) {
                            title = recentTitle;
                        } else {
                            title = null;
                        }
                        lastTitle = recentTitle;
                        try {
                            if (!StringUtil.isEmpty(title)) {
                                listener.onTitle(groupid, title);
                            }
                            group = new RecentGroup(cursor.getPosition(), groupid, kind);
                            group.setId(id);
                            group.addItem(kind, id);

                            listener.onGroup(group);
                            groupid++;
                        } catch (Exception e) {
                            LogUtil.logException(e);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            LogUtil.error(logTag, "search " + e);
        }
    }

    /**
     * Receives results in this order: one onReset, then onTitle and onGroup as rows are processed.
     * onTitle for an index arrives before onGroup for that index in every builder except when
     * buildGroups emits its closing group.
     */
    public interface GroupListener {
        public void onGroup(RecentGroup group);

        public void onTitle(int group, String dateTitle);

        public void onReset();
    }

    /**
     * 번호 및 이름 매칭여부 조회
     */
    private boolean matchesContact(String filter, String address,
                                   ContactInfo contact, RowNumberInfo rowNumber) {

        // A plain substring test on the address comes first. Name checks run only when the address
        // still has content after separators are removed, and they try the contact name, then
        // prefixName, then pubName, stopping at the first one ChosungUtils accepts.
        if (address.contains(filter)) {
            return true;
        }
        boolean match = false;
        if (!StringUtil.isEmpty(StringUtil.removeSeparators(address))) {
            if (contact != null) {
                String name = contact.getName();
                if (!StringUtil.isEmpty(name)) {
                    match = ChosungUtils.matches(name, filter);
                }
            }
            if (!match && rowNumber != null) {
                String prefixName = rowNumber.prefixName;
                String pubName = rowNumber.pubName;
                if (!StringUtil.isEmpty(prefixName)) {
                    match = ChosungUtils.matches(prefixName, filter);
                }
                if (!match && !StringUtil.isEmpty(pubName)) {
                    match = ChosungUtils.matches(pubName, filter);
                }
            }
        }
        if (match == true) {
            return true;
        }

        return false;
    }

    /**
     * 묶음처리여부 결정
     */
    private boolean matchesGroup(String number, String groupNum, int kind, int groupKind,
                                 int callType, String name1, String name2, String name3, String name4) {

        // All three checks must pass. The number is compared first, and the kind rules and the
        // name pairs are consulted only if the number matches.
        boolean isNumberMatch = numbersMatch(number, groupNum);
        if (!isNumberMatch) {
            return false;
        }

        boolean isLogTypeMatch = matchesKind(groupKind, kind, callType);
        if (!isLogTypeMatch) {
            return false;
        }

        boolean isMatchesPair = matchesPair(name1, name2, name3, name4);
        return isMatchesPair;
    }

    /**
     * Returns false whenever the first argument is null, even when both arguments are null.
     */
    private boolean equalsNullable(String str1, String str2) {
        if (str1 != null) {
            return str1.equals(str2);
        } else {
            return false;
        }
    }

    /**
     * For a SortedMergeCursor the kind is the index of the sub-cursor the current row comes from;
     * any other cursor gives KIND_NONE.
     */
    private int getCursorKind(Cursor cursor) {
        return cursor instanceof SortedMergeCursor ? ((SortedMergeCursor) cursor).getCurrentCursorIndex() : KIND_NONE;
    }

    /**
     * For a plain cursor the kind is mapped from the numeric call type: 1 or 2 give KIND_NONE, 3
     * gives KIND_CALL, 5 gives KIND_SMS, and anything else gives KIND_NONE. For a merge cursor, a
     * KIND_CALL row gives KIND_CALL_GROUP and a KIND_SMS row gives KIND_SMS_GROUP, whatever the
     * call type.
     */
    private int resolveGroupKind(Cursor cursor, int callType) {
        int kind = getCursorKind(cursor);

        if (kind == KIND_NONE) {
            if (callType == 1 || callType == 2) {
                return KIND_NONE;
            } else if (callType == 3) {
                return KIND_CALL;
            } else if (callType == 5) {
                return KIND_SMS;
            } else {
                return KIND_NONE;
            }
        } else if (kind == KIND_CALL) {
            return KIND_CALL_GROUP;
        } else if (kind == KIND_SMS) {
            return KIND_SMS_GROUP;
        }
        return KIND_NONE;
    }

    /**
     * If either value looks like a SIP address, the exact split comparison is used; otherwise
     * PhoneNumberUtils.compare decides, which tolerates formatting differences between the two
     * numbers.
     */
    boolean numbersMatch(String number1, String number2) {
        if (SipAddressUtils.isSipAddress(number1) || SipAddressUtils.isSipAddress(number2)) {
            return addressesMatch(number1, number2);
        } else {
            return PhoneNumberUtils.compare(number1, number2);
        }
    }

    private boolean matchesPair(String number1a, String number1b, String number2a, String number2b) {
        return TextUtils.equals(number1a, number1b) && TextUtils.equals(number2a, number2b);
    }

    boolean addressesMatch(String address1, String address2) {
        if (address1 == null || address2 == null) {
            return address1 == address2;
        }
        String number1 = address1;
        String domain1 = "";
        int atIndex = address1.indexOf('@');
        if (atIndex != -1) {
            number1 = address1.substring(0, atIndex);
            domain1 = address1.substring(atIndex);
        }

        String number2 = address2;
        String domain2 = "";
        atIndex = address2.indexOf('@');
        if (atIndex != -1) {
            number2 = address2.substring(0, atIndex);
            domain2 = address2.substring(atIndex);
        }

        return number1.equals(number2) && domain1.equalsIgnoreCase(domain2);
    }

    /**
     * Applies the same mapping as resolveGroupKind in reverse. For a KIND_NONE row, groupKind
     * KIND_CALL with callType 3 matches and callType 1 does not. For any other row kind, only a
     * KIND_CALL_GROUP group matches.
     */
    private boolean matchesKind(int groupKind, int kind, int callType) {
        boolean matches = false;
        if (kind == KIND_NONE) {
            if (groupKind != KIND_CALL_GROUP && groupKind != KIND_CALL_GROUP) {
                matches = (groupKind == KIND_NONE && (callType == 1 || callType == 2))
                        || (groupKind == KIND_CALL && callType == 3)
                        || (groupKind == KIND_SMS && callType == 5);
            }
        } else {
            matches = groupKind == KIND_CALL_GROUP || groupKind == KIND_CALL_GROUP;
        }
        return matches;
    }


}
