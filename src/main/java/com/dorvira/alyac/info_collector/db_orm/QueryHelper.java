/*
 * Builds DBFlow reads and one delete over the single table class fixed at construction. Every read
 * starts in where, which ANDs a list of conditions into one clause group on a select from mTable.
 * Overloads that take one property and value wrap it as a one-element list, and those with none
 * pass an empty list, so each family meets in its List overload. timeRange adds the time bounds to
 * that clause, and the list, count and emptiness reads all run the same range query. An instance
 * keeps no state beyond the table class and the ignore reason.
 */
package com.dorvira.alyac.info_collector.db_orm;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Common reads and the retention delete of one history table. A time range runs from just after
 * its start to its end inclusive: (start, end].
 */
public class QueryHelper<T extends BaseModel> {
    private static final String TAG = "QueryHelper";

    /**
     * Why a caller may delete rows (clearOldData) without a warning in the log.
     */
    public enum IgnoreWarningReason {
        GUARANTEED
    }

    private final Class<T> mTable;
    /**
     * Null, as the one-argument constructor leaves it, makes every clearOldData call log a
     * warning. Any value silences it, and GUARANTEED is the only one. It has no effect on the
     * queries themselves.
     */
    private final IgnoreWarningReason mIgnoreWarningReason;

    public QueryHelper(Class<T> table) {
        this(table, null);
    }

    public QueryHelper(Class<T> table, IgnoreWarningReason ignoreWarningReason) {
        mTable = table;
        mIgnoreWarningReason = ignoreWarningReason;
    }

    /**
     * Deletes the rows whose time is more than the given number of days before now.
     */
    public void clearOldData(Property<Long> timeProperty, int days) {
        if (mIgnoreWarningReason == null) {
            DebugLog.w(TAG, "clearOldData on " + mTable.getSimpleName() + " without a reason");
        }
        // The cutoff is now minus whole days, and only rows strictly older are deleted. With days
        // = 30 the cutoff is now − 2,592,000,000 ms, and a row stamped exactly at the cutoff
        // stays. days = 0 removes every row stamped before this instant.
        SQLite.delete(mTable)
                .where(timeProperty.lessThan(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)))
                .execute();
    }

    public List<T> get() {
        return SQLite.select().from(mTable).queryList();
    }

    public <V> T getWhere(Property<V> property, V value) {
        // Only one row comes back even when several match, and null when none does.
        return SQLite.select().from(mTable).where(property.eq(value)).querySingle();
    }

    public T getFirst(Property order, boolean ascending) {
        // With no conditions the clause group is empty, so the result is the first row of the
        // whole table in the given order.
        return getFirstWhere(Collections.<SQLOperator>emptyList(), order, ascending);
    }

    public <V> T getFirstWhere(Property<V> property, V value, Property order, boolean ascending) {
        return getFirstWhere(Collections.<SQLOperator>singletonList(property.eq(value)), order, ascending);
    }

    public T getFirstWhere(List<SQLOperator> conditions, Property order, boolean ascending) {
        // Ordering and then taking one row gives the row with the smallest order value when
        // ascending is true, and the largest when it is false.
        return where(conditions).orderBy(order, ascending).querySingle();
    }

    public List<T> getWhereTimeRange(Property<Long> timeProperty, long start, long end) {
        return getWhereTimeRange(Collections.<SQLOperator>emptyList(), timeProperty, start, end);
    }

    public <V> List<T> getWhereTimeRange(Property<V> property, V value, Property<Long> timeProperty, long start, long end) {
        return getWhereTimeRange(Collections.<SQLOperator>singletonList(property.eq(value)), timeProperty, start, end);
    }

    public List<T> getWhereTimeRange(List<SQLOperator> conditions, Property<Long> timeProperty, long start, long end) {
        return timeRange(conditions, timeProperty, start, end).queryList();
    }

    public long getWhereTimeRangeCount(Property<Long> timeProperty, long start, long end) {
        return getWhereTimeRangeCount(Collections.<SQLOperator>emptyList(), timeProperty, start, end);
    }

    public <V> long getWhereTimeRangeCount(Property<V> property, V value, Property<Long> timeProperty, long start, long end) {
        return getWhereTimeRangeCount(Collections.<SQLOperator>singletonList(property.eq(value)), timeProperty, start, end);
    }

    public long getWhereTimeRangeCount(List<SQLOperator> conditions, Property<Long> timeProperty, long start, long end) {
        // count() runs the same filter as the list read, so the two always agree on which rows
        // fall in the range.
        return timeRange(conditions, timeProperty, start, end).count();
    }

    public <V> boolean isWhereTimeRangeEmpty(Property<V> property, V value, Property<Long> timeProperty, long start, long end) {
        return getWhereTimeRangeCount(property, value, timeProperty, start, end) == 0;
    }

    public boolean isWhereTimeEmpty(Property<Long> timeProperty, long start, long end) {
        return getWhereTimeRangeCount(timeProperty, start, end) == 0;
    }

    /**
     * True when a row's time falls between today's local midnight and now.
     */
    public boolean isTodayRecorded(Property<Long> timeProperty) {
        // Calendar.getInstance uses the device's default time zone, so clearing hour, minute,
        // second and millisecond gives local midnight of today's date.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // The range excludes its start, so 1 ms is subtracted to include a row stamped exactly at
        // midnight. With midnight at 1,000,000 the start becomes 999,999, and a time of 1,000,000
        // passes the greater-than test. Rows stamped after now are not counted.
        return !isWhereTimeEmpty(timeProperty, midnight.getTimeInMillis() - 1, System.currentTimeMillis());
    }

    private Where<T> where(List<SQLOperator> conditions) {
        // Each condition is ANDed in list order; an empty list leaves the group with no operators.
        OperatorGroup group = OperatorGroup.clause();
        for (SQLOperator condition : conditions) {
            group.and(condition);
        }
        return SQLite.select().from(mTable).where(group);
    }

    private Where<T> timeRange(List<SQLOperator> conditions, Property<Long> timeProperty, long start, long end) {
        // The lower bound is exclusive and the upper inclusive. start = 100 and end = 200 match
        // times 101 through 200, and start >= end matches nothing. The bounds are ANDed after the
        // caller's conditions.
        return where(conditions).and(timeProperty.greaterThan(start)).and(timeProperty.lessThanOrEq(end));
    }
}
