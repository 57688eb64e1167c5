/*
 * Maps ScreenOnOffEventModel objects to and from the SQLite table `ScreenOnOffEventModel` for
 * DBFlow, with the columns timestamp, event_id, screen_on_timestamp and screen_using_time. The
 * bind methods copy model fields into ContentValues or prepared statements in the column order of
 * the SQL strings at the end. loadFromCursor copies a row back into a model made by newInstance.
 * Timestamp is the only primary key, so exists, update and delete each match on it alone.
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

public final class ScreenOnOffEventModel_Table extends ModelAdapter<ScreenOnOffEventModel> {
  public static final Property<Long> timestamp = new Property<Long>(ScreenOnOffEventModel.class, "timestamp");

  public static final Property<Integer> event_id = new Property<Integer>(ScreenOnOffEventModel.class, "event_id");

  public static final Property<Long> screen_on_timestamp = new Property<Long>(ScreenOnOffEventModel.class, "screen_on_timestamp");

  public static final Property<Long> screen_using_time = new Property<Long>(ScreenOnOffEventModel.class, "screen_using_time");

  /**
   * Same order as the column lists of the INSERT and CREATE statements.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{timestamp,event_id,screen_on_timestamp,screen_using_time};

  public ScreenOnOffEventModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ScreenOnOffEventModel> getModelClass() {
    return ScreenOnOffEventModel.class;
  }

  @Override
  public final ScreenOnOffEventModel newInstance() {
    return new ScreenOnOffEventModel();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Adds backticks when they are absent, so quoted and bare names both match; unknown names
    // throw.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`timestamp`": {
        return timestamp;
      }
      case "`event_id`": {
        return event_id;
      }
      case "`screen_on_timestamp`": {
        return screen_on_timestamp;
      }
      case "`screen_using_time`": {
        return screen_using_time;
      }
      default:
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ScreenOnOffEventModel model) {
    values.put("`timestamp`", model.timestamp != null ? model.timestamp : null);
    values.put("`event_id`", model.eventId != null ? model.eventId : null);
    // onTimeStamp and usingTime are primitives, so they are always written as numbers and never as
    // NULL. By contrast, timestamp and eventId become NULL when they are unset.
    values.put("`screen_on_timestamp`", model.onTimeStamp);
    values.put("`screen_using_time`", model.usingTime);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ScreenOnOffEventModel model,
      int start) {
    // Binds to placeholders start+1 to start+4, matching getCompiledStatementQuery; with start 0
    // the four values go to placeholders 1 to 4.
    statement.bindNumberOrNull(start + 1, model.timestamp);
    statement.bindNumberOrNull(start + 2, model.eventId);
    statement.bindLong(start + 3, (long)model.onTimeStamp);
    statement.bindLong(start + 4, (long)model.usingTime);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, ScreenOnOffEventModel model) {
    statement.bindNumberOrNull(1, model.timestamp);
    statement.bindNumberOrNull(2, model.eventId);
    statement.bindLong(3, (long)model.onTimeStamp);
    statement.bindLong(4, (long)model.usingTime);
    // Placeholder 5 is the WHERE key and reuses the same timestamp, so the row keeps its key after
    // the update.
    statement.bindNumberOrNull(5, model.timestamp);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, ScreenOnOffEventModel model) {
    statement.bindNumberOrNull(1, model.timestamp);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ScreenOnOffEventModel model) {
    // Each getter reads by column name and falls back to the cursor's default when the column is
    // missing or NULL, so a partial row still loads without throwing.
    model.timestamp = cursor.getLongOrDefault("timestamp");
    model.eventId = cursor.getIntOrDefault("event_id");
    model.onTimeStamp = cursor.getLongOrDefault("screen_on_timestamp");
    model.usingTime = cursor.getLongOrDefault("screen_using_time");
  }

  @Override
  public final boolean exists(ScreenOnOffEventModel model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(ScreenOnOffEventModel.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ScreenOnOffEventModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Used by exists, and it matches the WHERE clause of the delete and update statements.
    clause.and(timestamp.eq(model.timestamp));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `ScreenOnOffEventModel`(`timestamp`,`event_id`,`screen_on_timestamp`,`screen_using_time`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Because of IF NOT EXISTS, running this on an existing table does nothing, so a changed
    // column list here does not alter a table already on disk.
    return "CREATE TABLE IF NOT EXISTS `ScreenOnOffEventModel`(`timestamp` INTEGER, `event_id` INTEGER, `screen_on_timestamp` INTEGER, `screen_using_time` INTEGER, PRIMARY KEY(`timestamp`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ScreenOnOffEventModel` WHERE `timestamp`=?";
  }

  @Override
  public final String getTableName() {
    return "`ScreenOnOffEventModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `ScreenOnOffEventModel` SET `timestamp`=?,`event_id`=?,`screen_on_timestamp`=?,`screen_using_time`=? WHERE `timestamp`=?";
  }
}
