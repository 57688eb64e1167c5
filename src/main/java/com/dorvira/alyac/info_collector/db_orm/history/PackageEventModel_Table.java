/*
 * Maps PackageEventModel objects to and from the SQLite table `PackageEventModel` for DBFlow,
 * where each event is a timestamp, a package name and a foreground flag. The static properties
 * name the columns for query building. The bind methods copy model fields into ContentValues or
 * prepared statements in the column order of the SQL strings at the end, and loadFromCursor copies
 * a row back. The foreground Boolean is stored as an INTEGER through one BooleanConverter, which
 * the constructor takes from the DatabaseHolder. Rows are identified by timestamp alone, which is
 * the primary key.
 */
package com.dorvira.alyac.info_collector.db_orm.history;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class PackageEventModel_Table extends ModelAdapter<PackageEventModel> {
  public static final Property<Long> timestamp = new Property<Long>(PackageEventModel.class, "timestamp");

  public static final Property<String> package_name = new Property<String>(PackageEventModel.class, "package_name");

  /**
   * The getter looks up the registered adapter instance through FlowManager and returns that
   * adapter's converter, so the static property reaches the converter the constructor stored
   * instead of holding a copy of its own.
   */
  public static final TypeConvertedProperty<Integer, Boolean> is_foreground = new TypeConvertedProperty<Integer, Boolean>(PackageEventModel.class, "is_foreground", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          PackageEventModel_Table adapter = (PackageEventModel_Table) FlowManager.getInstanceAdapter(modelClass);
          return adapter.global_typeConverterBooleanConverter;
        }
      });

  /**
   * Same order as the column lists of the INSERT and CREATE statements.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{timestamp,package_name,is_foreground};

  private final BooleanConverter global_typeConverterBooleanConverter;

  public PackageEventModel_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // This must be set before any bind or load call, since each one converts is_foreground through
    // this field; the cast fails if the holder's converter for Boolean is not a BooleanConverter.
    global_typeConverterBooleanConverter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<PackageEventModel> getModelClass() {
    return PackageEventModel.class;
  }

  @Override
  public final PackageEventModel newInstance() {
    return new PackageEventModel();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Adds backticks when they are absent, so "timestamp" and "`timestamp`" both match the cases
    // below; any other name throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`timestamp`": {
        return timestamp;
      }
      case "`package_name`": {
        return package_name;
      }
      case "`is_foreground`": {
        return is_foreground;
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
  public final void bindToInsertValues(ContentValues values, PackageEventModel model) {
    values.put("`timestamp`", model.timestamp != null ? model.timestamp : null);
    values.put("`package_name`", model.packageName != null ? model.packageName : null);
    // A null flag stays null and is written as SQL NULL without conversion; a set flag becomes the
    // converter's integer, 1 for true and 0 for false.
    Integer olde = null;
    if (model.is_foreground != null) {
      olde = global_typeConverterBooleanConverter.getDBValue(model.is_foreground);
    }
    values.put("`is_foreground`", olde != null ? olde : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PackageEventModel model,
      int start) {
    // Binds to placeholders start+1 to start+3 in the order timestamp, package_name,
    // is_foreground, matching getCompiledStatementQuery; with start 0 they go to 1, 2 and 3.
    statement.bindNumberOrNull(start + 1, model.timestamp);
    statement.bindStringOrNull(start + 2, model.packageName);
    Integer olde = null;
    if (model.is_foreground != null) {
      olde = global_typeConverterBooleanConverter.getDBValue(model.is_foreground);
    }
    statement.bindNumberOrNull(start + 3, olde);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PackageEventModel model) {
    statement.bindNumberOrNull(1, model.timestamp);
    statement.bindStringOrNull(2, model.packageName);
    Integer olde = null;
    if (model.is_foreground != null) {
      olde = global_typeConverterBooleanConverter.getDBValue(model.is_foreground);
    }
    statement.bindNumberOrNull(3, olde);
    // The fourth placeholder is the WHERE key and reuses the model's timestamp, so an update
    // rewrites the row under the same timestamp and never moves it to another key.
    statement.bindNumberOrNull(4, model.timestamp);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PackageEventModel model) {
    statement.bindNumberOrNull(1, model.timestamp);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PackageEventModel model) {
    model.timestamp = cursor.getLongOrDefault("timestamp");
    model.packageName = cursor.getStringOrDefault("package_name");
    // -1 means the cursor has no such column; that case and a NULL value both go to the converter
    // as null instead of being read as an int.
    int index_isForeground = cursor.getColumnIndex("is_foreground");
    if (index_isForeground != -1 && !cursor.isNull(index_isForeground)) {
      model.is_foreground = global_typeConverterBooleanConverter.getModelValue((int) cursor.getInt(index_isForeground));
    } else  {
      model.is_foreground = global_typeConverterBooleanConverter.getModelValue(null);
    }
  }

  @Override
  public final boolean exists(PackageEventModel model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(PackageEventModel.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PackageEventModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only timestamp is in the key, so exists, update and delete all match rows by timestamp, and
    // two events with the same timestamp cannot both be stored.
    clause.and(timestamp.eq(model.timestamp));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PackageEventModel`(`timestamp`,`package_name`,`is_foreground`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `PackageEventModel`(`timestamp` INTEGER, `package_name` TEXT, `is_foreground` INTEGER, PRIMARY KEY(`timestamp`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PackageEventModel` WHERE `timestamp`=?";
  }

  @Override
  public final String getTableName() {
    return "`PackageEventModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `PackageEventModel` SET `timestamp`=?,`package_name`=?,`is_foreground`=? WHERE `timestamp`=?";
  }
}
