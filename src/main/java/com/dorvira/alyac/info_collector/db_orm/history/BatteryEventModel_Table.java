/*
 * Maps BatteryEventModel objects to and from the SQLite table BatteryEventModel for the DBFlow
 * ORM. The static Property constants name each column for building typed queries. The bind methods
 * copy model fields into the placeholders of the fixed SQL strings returned below, and
 * loadFromCursor copies a result row back into a model. The timestamp column is the sole primary
 * key, so update, delete and exists all find a row by timestamp alone. Bind indexes depend on the
 * column order in the SQL strings, so a column change must be made in the properties, every bind
 * method, loadFromCursor and the queries together.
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

public final class BatteryEventModel_Table extends ModelAdapter<BatteryEventModel> {
  public static final Property<Long> timestamp =
      new Property<Long>(BatteryEventModel.class, "timestamp");

  public static final Property<Integer> event_id =
      new Property<Integer>(BatteryEventModel.class, "event_id");

  public static final Property<String> package_name =
      new Property<String>(BatteryEventModel.class, "package_name");

  public static final Property<Integer> level =
      new Property<Integer>(BatteryEventModel.class, "level");

  public static final Property<Integer> scale =
      new Property<Integer>(BatteryEventModel.class, "scale");

  public static final Property<Double> temperature =
      new Property<Double>(BatteryEventModel.class, "temperature");

  public static final Property<Integer> plugged =
      new Property<Integer>(BatteryEventModel.class, "plugged");

  /**
   * Same column order as the insert and create statements; getAllColumnProperties hands out this
   * one shared array rather than a copy.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{timestamp,event_id,package_name,level,scale,temperature,plugged};

  public BatteryEventModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BatteryEventModel> getModelClass() {
    return BatteryEventModel.class;
  }

  @Override
  public final BatteryEventModel newInstance() {
    return new BatteryEventModel();
  }

  @Override
  public final Property getProperty(String name) {
    // Adds backticks when they are absent, so both "level" and "`level`" reach the same case
    // below.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`timestamp`": {
        return timestamp;
      }
      case "`event_id`": {
        return event_id;
      }
      case "`package_name`": {
        return package_name;
      }
      case "`level`": {
        return level;
      }
      case "`scale`": {
        return scale;
      }
      case "`temperature`": {
        return temperature;
      }
      case "`plugged`": {
        return plugged;
      }
      default: {
        // Reached by any name that is not one of the seven columns, such as a column of a
        // different table.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, BatteryEventModel model) {
    // A null field is stored as a NULL value under the backticked column key.
    values.put("`timestamp`", model.timestamp != null ? model.timestamp : null);
    values.put("`event_id`", model.eventId != null ? model.eventId : null);
    values.put("`package_name`", model.package_name != null ? model.package_name : null);
    values.put("`level`", model.level != null ? model.level : null);
    values.put("`scale`", model.scale != null ? model.scale : null);
    values.put("`temperature`", model.temperature != null ? model.temperature : null);
    values.put("`plugged`", model.plugged != null ? model.plugged : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BatteryEventModel model,
      int start) {
    // start shifts every index so these values can follow parameters already bound. With start 0,
    // timestamp fills placeholder 1 and plugged fills placeholder 7, matching the seven
    // placeholders of getCompiledStatementQuery.
    statement.bindNumberOrNull(1 + start, model.timestamp);
    statement.bindNumberOrNull(2 + start, model.eventId);
    statement.bindStringOrNull(3 + start, model.package_name);
    statement.bindNumberOrNull(4 + start, model.level);
    statement.bindNumberOrNull(5 + start, model.scale);
    // temperature is the only REAL column, so it is bound as a double.
    statement.bindDoubleOrNull(6 + start, model.temperature);
    statement.bindNumberOrNull(7 + start, model.plugged);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BatteryEventModel model) {
    statement.bindNumberOrNull(1, model.timestamp);
    statement.bindNumberOrNull(2, model.eventId);
    statement.bindStringOrNull(3, model.package_name);
    statement.bindNumberOrNull(4, model.level);
    statement.bindNumberOrNull(5, model.scale);
    statement.bindDoubleOrNull(6, model.temperature);
    statement.bindNumberOrNull(7, model.plugged);
    // The eighth placeholder is the WHERE `timestamp`=? of the update query; since the SET clause
    // binds the same value, the row keeps its key.
    statement.bindNumberOrNull(8, model.timestamp);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BatteryEventModel model) {
    statement.bindNumberOrNull(1, model.timestamp);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BatteryEventModel model) {
    // Columns are looked up by their unquoted names, unlike the backticked keys used for
    // ContentValues.
    model.timestamp = cursor.getLongOrDefault("timestamp");
    model.eventId = cursor.getIntOrDefault("event_id");
    model.package_name = cursor.getStringOrDefault("package_name");
    model.level = cursor.getIntOrDefault("level");
    model.scale = cursor.getIntOrDefault("scale");
    model.temperature = cursor.getDoubleOrDefault("temperature");
    model.plugged = cursor.getIntOrDefault("plugged");
  }

  @Override
  public final boolean exists(BatteryEventModel model, DatabaseWrapper wrapper) {
    // Counts rows whose timestamp equals the model's, so two different battery events recorded at
    // the same timestamp are treated as the same row.
    return SQLite.selectCountOf()
    .from(BatteryEventModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BatteryEventModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(timestamp.eq(model.timestamp));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BatteryEventModel`(`timestamp`,`event_id`,`package_name`,`level`,`scale`,`temperature`,`plugged`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS turns a repeat call on an existing table into a no-op. With timestamp as
    // primary key, a plain INSERT of a second row with the same timestamp violates the key
    // constraint.
    return "CREATE TABLE IF NOT EXISTS `BatteryEventModel`(`timestamp` INTEGER, `event_id` INTEGER, `package_name` TEXT, `level` INTEGER, `scale` INTEGER, `temperature` REAL, `plugged` INTEGER, PRIMARY KEY(`timestamp`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BatteryEventModel` WHERE `timestamp`=?";
  }

  @Override
  public final String getTableName() {
    return "`BatteryEventModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BatteryEventModel` SET `timestamp`=?,`event_id`=?,`package_name`=?,`level`=?,`scale`=?,`temperature`=?,`plugged`=? WHERE `timestamp`=?";
  }
}
