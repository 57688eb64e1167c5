/*
 * Maps AppEvaluationHistoryModel objects to and from the AppEvaluationHistoryModel SQLite table
 * through DBFlow's ModelAdapter contract. The timestamp and action Property constants serve query
 * building and column lookup. Insert, update and delete binders fill the placeholders of the fixed
 * SQL strings at the end of the class in the order those strings list the columns. loadFromCursor
 * copies both columns back into a model created by newInstance. Identity rests on timestamp alone,
 * which exists, update and delete all match on.
 */
package com.dorvira.alyac.info_collector.db_orm.history;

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

public final class AppEvaluationHistoryModel_Table extends ModelAdapter<AppEvaluationHistoryModel> {

    public static final Property<Long> timestamp = new Property<Long>(AppEvaluationHistoryModel.class, "timestamp");

    public static final Property<String> action = new Property<String>(AppEvaluationHistoryModel.class, "action");

    /**
     * Same order as the table's columns; getAllColumnProperties returns this shared array.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{timestamp,action};

    public AppEvaluationHistoryModel_Table(DatabaseDefinition database) {
        super(database);
    }

    @Override
    public final Class<AppEvaluationHistoryModel> getModelClass() {
        return AppEvaluationHistoryModel.class;
    }

    @Override
    public final String getTableName() {
        return "`AppEvaluationHistoryModel`";
    }

    @Override
    public final AppEvaluationHistoryModel newInstance() {
        return new AppEvaluationHistoryModel();
    }

    @Override
    public final Property getProperty(String columnName) {
        // Quoting first means "action" and "`action`" both resolve; anything else throws instead
        // of returning null.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`timestamp`":
                return timestamp;
            case "`action`":
                return action;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, AppEvaluationHistoryModel model) {
        values.put("`timestamp`", model.timestamp != null ? model.timestamp : null);
        values.put("`action`", model.action != null ? model.action : null);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, AppEvaluationHistoryModel model, int start) {
        // A null timestamp or action is bound as SQL NULL; start offsets the two positions when
        // other parameters come first.
        statement.bindNumberOrNull(1 + start, model.timestamp);
        statement.bindStringOrNull(2 + start, model.action);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, AppEvaluationHistoryModel model) {
        statement.bindNumberOrNull(1, model.timestamp);
        statement.bindStringOrNull(2, model.action);
        // The WHERE placeholder gets the same timestamp that was bound as the new value, so the
        // row keeps its key and only action changes.
        statement.bindNumberOrNull(3, model.timestamp);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, AppEvaluationHistoryModel model) {
        statement.bindNumberOrNull(1, model.timestamp);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, AppEvaluationHistoryModel model) {
        model.timestamp = cursor.getLongOrDefault("timestamp");
        // Columns are looked up by unquoted name, and the OrDefault getters cover NULL or missing
        // columns.
        model.action = cursor.getStringOrDefault("action");
    }

    @Override
    public final boolean exists(AppEvaluationHistoryModel model, DatabaseWrapper wrapper) {
        // Counts rows matching the model's timestamp and returns whether any were found.
        return SQLite.selectCountOf()
                .from(AppEvaluationHistoryModel.class)
                .where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(AppEvaluationHistoryModel model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(timestamp.eq(model.timestamp));
        return clause;
    }

    @Override
    public final String getCreationQuery() {
        // With timestamp as the sole primary key, two actions recorded with the same timestamp
        // value cannot both be kept; the second insert conflicts.
        return "CREATE TABLE IF NOT EXISTS `AppEvaluationHistoryModel`(`timestamp` INTEGER, `action` TEXT, PRIMARY KEY(`timestamp`))";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `AppEvaluationHistoryModel`(`timestamp`,`action`) VALUES (?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `AppEvaluationHistoryModel` SET `timestamp`=?,`action`=? WHERE `timestamp`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `AppEvaluationHistoryModel` WHERE `timestamp`=?";
    }
}
