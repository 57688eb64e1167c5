/*
 * Maps GlobalHistoryModel objects to the SQLite table GlobalHistoryModel for DBFlow. Properties
 * name the five columns for typed queries, the bind methods fill the placeholders of the SQL
 * strings below in column order, and loadFromCursor reads a row back into a model. timestamp is
 * the only key, so update, delete and exists match rows on it alone. Any column change must be
 * mirrored in every bind method, loadFromCursor and the queries.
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

public final class GlobalHistoryModel_Table extends ModelAdapter<GlobalHistoryModel> {
  public static final Property<Long> timestamp =
      new Property<Long>(GlobalHistoryModel.class, "timestamp");

  public static final Property<String> id =
      new Property<String>(GlobalHistoryModel.class, "id");

  public static final Property<Long> primary =
      new Property<Long>(GlobalHistoryModel.class, "primary");

  public static final Property<Long> secondary =
      new Property<Long>(GlobalHistoryModel.class, "secondary");

  public static final Property<String> misc =
      new Property<String>(GlobalHistoryModel.class, "misc");

  /**
   * Order here matches the insert and create statements.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{timestamp,id,primary,secondary,misc};

  public GlobalHistoryModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<GlobalHistoryModel> getModelClass() {
    return GlobalHistoryModel.class;
  }

  @Override
  public final GlobalHistoryModel newInstance() {
    return new GlobalHistoryModel();
  }

  @Override
  public final Property getProperty(String name) {
    // Backticks are added when missing, so "primary" and "`primary`" both resolve to the primary
    // property.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`timestamp`": {
        return timestamp;
      }
      case "`id`": {
        return id;
      }
      case "`primary`": {
        return primary;
      }
      case "`secondary`": {
        return secondary;
      }
      case "`misc`": {
        return misc;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, GlobalHistoryModel model) {
    // Null fields become NULL values under backticked keys.
    values.put("`timestamp`", model.timestamp != null ? model.timestamp : null);
    values.put("`id`", model.id != null ? model.id : null);
    values.put("`primary`", model.primary != null ? model.primary : null);
    values.put("`secondary`", model.secondary != null ? model.secondary : null);
    values.put("`misc`", model.misc != null ? model.misc : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, GlobalHistoryModel model,
      int start) {
    // With start 0, timestamp goes to placeholder 1 and misc to placeholder 5; a nonzero start
    // shifts all five past parameters bound earlier.
    statement.bindNumberOrNull(1 + start, model.timestamp);
    statement.bindStringOrNull(2 + start, model.id);
    statement.bindNumberOrNull(3 + start, model.primary);
    statement.bindNumberOrNull(4 + start, model.secondary);
    statement.bindStringOrNull(5 + start, model.misc);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, GlobalHistoryModel model) {
    statement.bindNumberOrNull(1, model.timestamp);
    statement.bindStringOrNull(2, model.id);
    statement.bindNumberOrNull(3, model.primary);
    statement.bindNumberOrNull(4, model.secondary);
    statement.bindStringOrNull(5, model.misc);
    // The sixth placeholder is the WHERE `timestamp`=? clause, bound with the same value written
    // by SET, so the row's key does not change.
    statement.bindNumberOrNull(6, model.timestamp);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, GlobalHistoryModel model) {
    statement.bindNumberOrNull(1, model.timestamp);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, GlobalHistoryModel model) {
    // Reads use the unquoted column names.
    model.timestamp = cursor.getLongOrDefault("timestamp");
    model.id = cursor.getStringOrDefault("id");
    model.primary = cursor.getLongOrDefault("primary");
    model.secondary = cursor.getLongOrDefault("secondary");
    model.misc = cursor.getStringOrDefault("misc");
  }

  @Override
  public final boolean exists(GlobalHistoryModel model, DatabaseWrapper wrapper) {
    // Counts rows sharing this model's timestamp, whatever their other fields hold.
    return SQLite.selectCountOf()
    .from(GlobalHistoryModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(GlobalHistoryModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only timestamp takes part, so two records with equal timestamps but different ids match the
    // same row.
    clause.and(timestamp.eq(model.timestamp));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `GlobalHistoryModel`(`timestamp`,`id`,`primary`,`secondary`,`misc`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // primary is an SQL keyword, and the backticks let it serve as a column name. IF NOT EXISTS
    // makes a repeat call a no-op, and a plain INSERT repeating an existing timestamp breaks the
    // primary key.
    return "CREATE TABLE IF NOT EXISTS `GlobalHistoryModel`(`timestamp` INTEGER, `id` TEXT, `primary` INTEGER, `secondary` INTEGER, `misc` TEXT, PRIMARY KEY(`timestamp`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `GlobalHistoryModel` WHERE `timestamp`=?";
  }

  @Override
  public final String getTableName() {
    return "`GlobalHistoryModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The SET clause rewrites every column, including the key, from the model.
    return "UPDATE `GlobalHistoryModel` SET `timestamp`=?,`id`=?,`primary`=?,`secondary`=?,`misc`=? WHERE `timestamp`=?";
  }
}
