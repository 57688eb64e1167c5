/*
 * Maps WifiEventModel objects to and from the SQLite table `WifiEventModel` for DBFlow, storing
 * timestamp, event_id, bssid and ssid. The static properties name the columns for query building.
 * The bind methods write fields in the order of the SQL strings at the end, and loadFromCursor
 * reads them back by column name. Timestamp alone is the primary key, and exists, update and
 * delete match on it.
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

public final class WifiEventModel_Table extends ModelAdapter<WifiEventModel> {
  public static final Property<Long> timestamp = new Property<Long>(WifiEventModel.class, "timestamp");

  public static final Property<Integer> event_id = new Property<Integer>(WifiEventModel.class, "event_id");

  public static final Property<String> bssid = new Property<String>(WifiEventModel.class, "bssid");

  public static final Property<String> ssid = new Property<String>(WifiEventModel.class, "ssid");

  /**
   * Same order as the column lists of the INSERT and CREATE statements.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{timestamp,event_id,bssid,ssid};

  public WifiEventModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<WifiEventModel> getModelClass() {
    return WifiEventModel.class;
  }

  @Override
  public final WifiEventModel newInstance() {
    return new WifiEventModel();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quotes the name first, so bare and backticked names both match; any other column throws
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`timestamp`": {
        return timestamp;
      }
      case "`event_id`": {
        return event_id;
      }
      case "`bssid`": {
        return bssid;
      }
      case "`ssid`": {
        return ssid;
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
  public final void bindToInsertValues(ContentValues values, WifiEventModel model) {
    // Null fields are put as NULL. On a new model, bssid and ssid start as empty strings, so they
    // are NULL here only if a caller set them to null.
    values.put("`timestamp`", model.timestamp != null ? model.timestamp : null);
    values.put("`event_id`", model.eventId != null ? model.eventId : null);
    values.put("`bssid`", model.bssid != null ? model.bssid : null);
    values.put("`ssid`", model.ssid != null ? model.ssid : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, WifiEventModel model,
      int start) {
    // Binds to placeholders start+1 to start+4 in the order timestamp, event_id, bssid, ssid,
    // matching getCompiledStatementQuery.
    statement.bindNumberOrNull(start + 1, model.timestamp);
    statement.bindNumberOrNull(start + 2, model.eventId);
    statement.bindStringOrNull(start + 3, model.bssid);
    statement.bindStringOrNull(start + 4, model.ssid);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, WifiEventModel model) {
    statement.bindNumberOrNull(1, model.timestamp);
    statement.bindNumberOrNull(2, model.eventId);
    statement.bindStringOrNull(3, model.bssid);
    statement.bindStringOrNull(4, model.ssid);
    // The fifth placeholder fills the WHERE clause with the same timestamp, so the update keeps
    // the row under its key.
    statement.bindNumberOrNull(5, model.timestamp);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, WifiEventModel model) {
    statement.bindNumberOrNull(1, model.timestamp);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WifiEventModel model) {
    model.timestamp = cursor.getLongOrDefault("timestamp");
    model.eventId = cursor.getIntOrDefault("event_id");
    // A missing or NULL text column takes the cursor's default rather than keeping the field's
    // empty-string initial value.
    model.bssid = cursor.getStringOrDefault("bssid");
    model.ssid = cursor.getStringOrDefault("ssid");
  }

  @Override
  public final boolean exists(WifiEventModel model, DatabaseWrapper wrapper) {
    // Runs a COUNT query filtered by the primary-key clause and reports whether it returned data.
    return SQLite.selectCountOf()
    .from(WifiEventModel.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WifiEventModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only timestamp is matched, so two Wi-Fi events with the same timestamp cannot both be
    // stored.
    clause.and(timestamp.eq(model.timestamp));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `WifiEventModel`(`timestamp`,`event_id`,`bssid`,`ssid`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // bssid and ssid are TEXT columns with no NOT NULL constraint, so they accept NULL.
    return "CREATE TABLE IF NOT EXISTS `WifiEventModel`(`timestamp` INTEGER, `event_id` INTEGER, `bssid` TEXT, `ssid` TEXT, PRIMARY KEY(`timestamp`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WifiEventModel` WHERE `timestamp`=?";
  }

  @Override
  public final String getTableName() {
    return "`WifiEventModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `WifiEventModel` SET `timestamp`=?,`event_id`=?,`bssid`=?,`ssid`=? WHERE `timestamp`=?";
  }
}
