/*
 * Maps NotificationEventModel objects to the two-column SQLite table NotificationEventModel for
 * DBFlow. Properties name the columns for typed queries, the bind methods fill the placeholders of
 * the SQL strings below in column order, and loadFromCursor reads a row back. Rows are keyed by
 * timestamp alone, so update, delete and exists all match on it.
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

public final class NotificationEventModel_Table extends ModelAdapter<NotificationEventModel> {
  public static final Property<Long> timestamp =
      new Property<Long>(NotificationEventModel.class, "timestamp");

  public static final Property<Integer> notification_id =
      new Property<Integer>(NotificationEventModel.class, "notification_id");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{timestamp,notification_id};

  public NotificationEventModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<NotificationEventModel> getModelClass() {
    return NotificationEventModel.class;
  }

  @Override
  public final NotificationEventModel newInstance() {
    return new NotificationEventModel();
  }

  @Override
  public final Property getProperty(String name) {
    // Backticks are added when missing, so "notification_id" and its backticked form both reach
    // the same case.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`timestamp`": {
        return timestamp;
      }
      case "`notification_id`": {
        return notification_id;
      }
      default: {
        // Any other name, including a column of another table, ends here.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, NotificationEventModel model) {
    // A null timestamp or id is stored as NULL.
    values.put("`timestamp`", model.timestamp != null ? model.timestamp : null);
    values.put("`notification_id`", model.notificationId != null ? model.notificationId : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      NotificationEventModel model, int start) {
    // With start 0 the values fill placeholders 1 and 2 of getCompiledStatementQuery; start shifts
    // both past earlier parameters.
    statement.bindNumberOrNull(1 + start, model.timestamp);
    statement.bindNumberOrNull(2 + start, model.notificationId);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      NotificationEventModel model) {
    statement.bindNumberOrNull(1, model.timestamp);
    statement.bindNumberOrNull(2, model.notificationId);
    // The third placeholder is the WHERE clause key, bound with the same timestamp that SET
    // writes.
    statement.bindNumberOrNull(3, model.timestamp);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      NotificationEventModel model) {
    statement.bindNumberOrNull(1, model.timestamp);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, NotificationEventModel model) {
    model.timestamp = cursor.getLongOrDefault("timestamp");
    // Reads look up the unquoted column names.
    model.notificationId = cursor.getIntOrDefault("notification_id");
  }

  @Override
  public final boolean exists(NotificationEventModel model, DatabaseWrapper wrapper) {
    // Counts rows with this model's timestamp, so two notifications logged at the same timestamp
    // count as one row.
    return SQLite.selectCountOf()
    .from(NotificationEventModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(NotificationEventModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(timestamp.eq(model.timestamp));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `NotificationEventModel`(`timestamp`,`notification_id`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // With timestamp as primary key, a plain INSERT of a second notification at an existing
    // timestamp breaks the key constraint. IF NOT EXISTS makes a repeat creation a no-op.
    return "CREATE TABLE IF NOT EXISTS `NotificationEventModel`(`timestamp` INTEGER, `notification_id` INTEGER, PRIMARY KEY(`timestamp`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `NotificationEventModel` WHERE `timestamp`=?";
  }

  @Override
  public final String getTableName() {
    return "`NotificationEventModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `NotificationEventModel` SET `timestamp`=?,`notification_id`=? WHERE `timestamp`=?";
  }
}
