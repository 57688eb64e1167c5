/*
 * Maps ActableItemEventModel objects to and from the ActableItemEventModel SQLite table through
 * DBFlow's ModelAdapter contract. The Property constants name the timestamp and actable_item
 * columns for query building. The binders fill the placeholders of the fixed SQL strings at the
 * end of the class, so their indices follow each query's column order. loadFromCursor reads the
 * same two columns back into a model from newInstance. The timestamp column alone identifies a
 * row, and exists, update and delete all match on it.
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

public final class ActableItemEventModel_Table extends ModelAdapter<ActableItemEventModel> {

    public static final Property<Long> timestamp = new Property<Long>(ActableItemEventModel.class, "timestamp");

    public static final Property<String> actable_item = new Property<String>(ActableItemEventModel.class, "actable_item");

    /**
     * Kept in the table's column order and returned as this same array by getAllColumnProperties.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{timestamp,actable_item};

    public ActableItemEventModel_Table(DatabaseDefinition database) {
        super(database);
    }

    @Override
    public final Class<ActableItemEventModel> getModelClass() {
        return ActableItemEventModel.class;
    }

    @Override
    public final String getTableName() {
        return "`ActableItemEventModel`";
    }

    @Override
    public final ActableItemEventModel newInstance() {
        return new ActableItemEventModel();
    }

    @Override
    public final Property getProperty(String columnName) {
        // Bare and backticked names both match after quoting; names not in this table throw
        // IllegalArgumentException.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`timestamp`":
                return timestamp;
            case "`actable_item`":
                return actable_item;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, ActableItemEventModel model) {
        values.put("`timestamp`", model.timestamp != null ? model.timestamp : null);
        values.put("`actable_item`", model.actableItem != null ? model.actableItem : null);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, ActableItemEventModel model, int start) {
        // timestamp is a boxed number, so bindNumberOrNull writes NULL when it is unset; start
        // offsets both positions for statements with earlier parameters.
        statement.bindNumberOrNull(1 + start, model.timestamp);
        statement.bindStringOrNull(2 + start, model.actableItem);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, ActableItemEventModel model) {
        statement.bindNumberOrNull(1, model.timestamp);
        statement.bindStringOrNull(2, model.actableItem);
        // Position 3 is the WHERE key and repeats the timestamp from position 1, so the update
        // only changes actable_item on the row it targets.
        statement.bindNumberOrNull(3, model.timestamp);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, ActableItemEventModel model) {
        statement.bindNumberOrNull(1, model.timestamp);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, ActableItemEventModel model) {
        model.timestamp = cursor.getLongOrDefault("timestamp");
        // A NULL or missing column leaves the library default rather than throwing.
        model.actableItem = cursor.getStringOrDefault("actable_item");
    }

    @Override
    public final boolean exists(ActableItemEventModel model, DatabaseWrapper wrapper) {
        // True when at least one row has the model's timestamp.
        return SQLite.selectCountOf()
                .from(ActableItemEventModel.class)
                .where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(ActableItemEventModel model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(timestamp.eq(model.timestamp));
        return clause;
    }

    @Override
    public final String getCreationQuery() {
        // timestamp alone is the primary key, so two events with the same timestamp value cannot
        // both be stored; inserting a repeated timestamp conflicts with the stored row.
        return "CREATE TABLE IF NOT EXISTS `ActableItemEventModel`(`timestamp` INTEGER, `actable_item` TEXT, PRIMARY KEY(`timestamp`))";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `ActableItemEventModel`(`timestamp`,`actable_item`) VALUES (?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `ActableItemEventModel` SET `timestamp`=?,`actable_item`=? WHERE `timestamp`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `ActableItemEventModel` WHERE `timestamp`=?";
    }
}
