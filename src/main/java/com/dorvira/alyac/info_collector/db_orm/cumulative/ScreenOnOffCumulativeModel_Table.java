/*
 * Maps ScreenOnOffCumulativeModel objects to and from the ScreenOnOffCumulativeModel SQLite table
 * through DBFlow's ModelAdapter contract. The static Property objects name the two columns for
 * query building. The binding methods fill the placeholders of the fixed SQL strings returned at
 * the end of the class, so each binder's indices must line up with the column order of its query.
 * loadFromCursor reverses the insert binding, copying both columns into a model created with
 * newInstance. Rows are identified only by the primary_key text column, and exists, update and
 * delete all match on it.
 */
package com.dorvira.alyac.info_collector.db_orm.cumulative;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class ScreenOnOffCumulativeModel_Table extends ModelAdapter<ScreenOnOffCumulativeModel> {

    public static final Property<String> primary_key = new Property<String>(ScreenOnOffCumulativeModel.class, "primary_key");

    public static final Property<Long> screen_using_cumulative_time = new Property<Long>(ScreenOnOffCumulativeModel.class, "screen_using_cumulative_time");

    /**
     * Listed in table column order; getAllColumnProperties returns this shared array itself, so
     * callers must not modify it.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{primary_key,screen_using_cumulative_time};

    public ScreenOnOffCumulativeModel_Table(DatabaseDefinition database) {
        super(database);
    }

    @Override
    public final Class<ScreenOnOffCumulativeModel> getModelClass() {
        return ScreenOnOffCumulativeModel.class;
    }

    @Override
    public final String getTableName() {
        return "`ScreenOnOffCumulativeModel`";
    }

    @Override
    public final ScreenOnOffCumulativeModel newInstance() {
        return new ScreenOnOffCumulativeModel();
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so "primary_key" and "`primary_key`" reach
        // the same case; a column name from any other table falls to the default and throws.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`primary_key`":
                return primary_key;
            case "`screen_using_cumulative_time`":
                return screen_using_cumulative_time;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, ScreenOnOffCumulativeModel model) {
        values.put("`primary_key`", model.primaryKey != null ? model.primaryKey : null);
        values.put("`screen_using_cumulative_time`", model.usingCumulativeTime);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, ScreenOnOffCumulativeModel model, int start) {
        // start shifts both indices so the pair can follow other bound parameters; with start 0
        // the key goes to placeholder 1 and the total to 2, matching the INSERT column list.
        statement.bindStringOrNull(1 + start, model.primaryKey);
        statement.bindLong(2 + start, model.usingCumulativeTime);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, ScreenOnOffCumulativeModel model) {
        statement.bindStringOrNull(1, model.primaryKey);
        statement.bindLong(2, model.usingCumulativeTime);
        // The third placeholder is the WHERE key; binding the same key already set in position 1
        // rewrites the row in place without changing which row it is.
        statement.bindStringOrNull(3, model.primaryKey);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, ScreenOnOffCumulativeModel model) {
        statement.bindStringOrNull(1, model.primaryKey);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, ScreenOnOffCumulativeModel model) {
        model.primaryKey = cursor.getStringOrDefault("primary_key");
        // Columns are read by unquoted name; the OrDefault getters give a default instead of
        // failing when a column is absent or NULL.
        model.usingCumulativeTime = cursor.getLongOrDefault("screen_using_cumulative_time");
    }

    @Override
    public final boolean exists(ScreenOnOffCumulativeModel model, DatabaseWrapper wrapper) {
        // Counts rows whose primary_key equals the model's key and reports whether there are any.
        return SQLite.selectCountOf()
                .from(ScreenOnOffCumulativeModel.class)
                .where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(ScreenOnOffCumulativeModel model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(primary_key.eq(model.primaryKey));
        return clause;
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets this run against a database that already has the table without error;
        // with primary_key as the key, a second row with the same key text conflicts with the
        // first.
        return "CREATE TABLE IF NOT EXISTS `ScreenOnOffCumulativeModel`(`primary_key` TEXT, `screen_using_cumulative_time` INTEGER, PRIMARY KEY(`primary_key`))";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `ScreenOnOffCumulativeModel`(`primary_key`,`screen_using_cumulative_time`) VALUES (?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `ScreenOnOffCumulativeModel` SET `primary_key`=?,`screen_using_cumulative_time`=? WHERE `primary_key`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `ScreenOnOffCumulativeModel` WHERE `primary_key`=?";
    }
}
