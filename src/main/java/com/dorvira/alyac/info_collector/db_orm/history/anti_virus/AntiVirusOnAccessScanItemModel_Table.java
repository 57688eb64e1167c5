/*
 * Maps AntiVirusOnAccessScanItemModel to its SQLite table for DBFlow. It provides column
 * properties for building queries and the SQL strings for create, insert, update and delete. It
 * binds model fields into statements and ContentValues, and copies cursor rows back into models.
 * The one Boolean field, scanCloud, is stored as INTEGER through the BooleanConverter that the
 * constructor obtains from the database holder. The static scanCloud property reaches that same
 * converter by looking up this adapter's registered instance.
 */
package com.dorvira.alyac.info_collector.db_orm.history.anti_virus;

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

public final class AntiVirusOnAccessScanItemModel_Table extends ModelAdapter<AntiVirusOnAccessScanItemModel> {
  /**
   * Primary Key.
   */
  public static final Property<Long> id = new Property<Long>(AntiVirusOnAccessScanItemModel.class, "id");

  public static final Property<Long> startDate = new Property<Long>(AntiVirusOnAccessScanItemModel.class, "startDate");

  /**
   * The converter getter casts the registered adapter for the table to this class and reads its
   * converter. It therefore works only once the adapter has been constructed with its holder.
   */
  public static final TypeConvertedProperty<Integer, Boolean> scanCloud = new TypeConvertedProperty<Integer, Boolean>(AntiVirusOnAccessScanItemModel.class, "scanCloud", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> table) {
          return ((AntiVirusOnAccessScanItemModel_Table) FlowManager.getInstanceAdapter(table)).booleanTypeConverter;
        }
      });

  public static final Property<String> packageName = new Property<String>(AntiVirusOnAccessScanItemModel.class, "packageName");

  public static final Property<String> label = new Property<String>(AntiVirusOnAccessScanItemModel.class, "label");

  public static final Property<String> appVersion = new Property<String>(AntiVirusOnAccessScanItemModel.class, "appVersion");

  public static final Property<Integer> appVersionCode = new Property<Integer>(AntiVirusOnAccessScanItemModel.class, "appVersionCode");

  public static final Property<Integer> scanType = new Property<Integer>(AntiVirusOnAccessScanItemModel.class, "scanType");

  public static final Property<Integer> result = new Property<Integer>(AntiVirusOnAccessScanItemModel.class, "result");

  /**
   * The order matches the column order in getCompiledStatementQuery and getCreationQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, startDate, scanCloud, packageName, label, appVersion, appVersionCode, scanType, result};

  private final BooleanConverter booleanTypeConverter;

  public AntiVirusOnAccessScanItemModel_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The holder's converter registered for Boolean is cast to BooleanConverter. Every scanCloud
    // read and write in this class goes through it.
    booleanTypeConverter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<AntiVirusOnAccessScanItemModel> getModelClass() {
    return AntiVirusOnAccessScanItemModel.class;
  }

  @Override
  public final String getTableName() {
    return "`AntiVirusOnAccessScanItemModel`";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes id in the column list, and bindToStatement fills all nine placeholders with id
    // first.
    return "INSERT INTO `AntiVirusOnAccessScanItemModel`(`id`,`startDate`,`scanCloud`,`packageName`,`label`,`appVersion`,`appVersionCode`,`scanType`,`result`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits id so SQLite's AUTOINCREMENT chooses the key. updateAutoIncrement then copies it into
    // the model.
    return "INSERT INTO `AntiVirusOnAccessScanItemModel`(`startDate`,`scanCloud`,`packageName`,`label`,`appVersion`,`appVersionCode`,`scanType`,`result`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void updateAutoIncrement(AntiVirusOnAccessScanItemModel model, Number id) {
    // Narrows whatever Number the framework supplies to long before boxing it into the model's
    // Long id.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(AntiVirusOnAccessScanItemModel model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `AntiVirusOnAccessScanItemModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `startDate` INTEGER, `scanCloud` INTEGER, `packageName` TEXT, `label` TEXT, `appVersion` TEXT, `appVersionCode` INTEGER, `scanType` INTEGER, `result` INTEGER)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // id appears both in SET and in WHERE. bindToUpdateStatement binds the same model.id to both,
    // so the key is rewritten with its own value and the row is found by it.
    return "UPDATE `AntiVirusOnAccessScanItemModel` SET `id`=?,`startDate`=?,`scanCloud`=?,`packageName`=?,`label`=?,`appVersion`=?,`appVersionCode`=?,`scanType`=?,`result`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `AntiVirusOnAccessScanItemModel` WHERE `id`=?";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      AntiVirusOnAccessScanItemModel model, int start) {
    // start shifts every position. With the insert query start is 0, so startDate binds to 1 and
    // result to 8. bindToStatement passes 1 after putting id at 1, so startDate lands at 2 and
    // result at 9.
    statement.bindNumberOrNull(1 + start, model.startDate);
    // A null scanCloud stays NULL. Otherwise the converter turns the Boolean into the integer
    // stored in the column.
    statement.bindNumberOrNull(2 + start, model.scanCloud != null ? booleanTypeConverter.getDBValue(model.scanCloud) : null);
    statement.bindStringOrNull(3 + start, model.packageName);
    statement.bindStringOrNull(4 + start, model.label);
    statement.bindStringOrNull(5 + start, model.appVersion);
    statement.bindNumberOrNull(6 + start, model.appVersionCode);
    statement.bindNumberOrNull(7 + start, model.scanType);
    statement.bindNumberOrNull(8 + start, model.result);
  }

  @Override
  public final void bindToInsertValues(ContentValues values,
      AntiVirusOnAccessScanItemModel model) {
    // Keys carry backticks, the same quoted form getProperty matches. A null field is put as a
    // null value, so the column is written as NULL.
    values.put("`startDate`", model.startDate != null ? model.startDate : null);
    values.put("`scanCloud`", model.scanCloud != null ? booleanTypeConverter.getDBValue(model.scanCloud) : null);
    values.put("`packageName`", model.packageName != null ? model.packageName : null);
    values.put("`label`", model.label != null ? model.label : null);
    values.put("`appVersion`", model.appVersion != null ? model.appVersion : null);
    values.put("`appVersionCode`", model.appVersionCode != null ? model.appVersionCode : null);
    values.put("`scanType`", model.scanType != null ? model.scanType : null);
    values.put("`result`", model.result != null ? model.result : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values,
      AntiVirusOnAccessScanItemModel model) {
    // The id is added first, then the same eight non-key values as for an insert.
    values.put("`id`", model.id != null ? model.id : null);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      AntiVirusOnAccessScanItemModel model) {
    statement.bindNumberOrNull(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      AntiVirusOnAccessScanItemModel model) {
    // Positions 1 to 9 fill the SET list in column order, and position 10 is the WHERE key.
    statement.bindNumberOrNull(1, model.id);
    statement.bindNumberOrNull(2, model.startDate);
    statement.bindNumberOrNull(3, model.scanCloud != null ? booleanTypeConverter.getDBValue(model.scanCloud) : null);
    statement.bindStringOrNull(4, model.packageName);
    statement.bindStringOrNull(5, model.label);
    statement.bindStringOrNull(6, model.appVersion);
    statement.bindNumberOrNull(7, model.appVersionCode);
    statement.bindNumberOrNull(8, model.scanType);
    statement.bindNumberOrNull(9, model.result);
    statement.bindNumberOrNull(10, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      AntiVirusOnAccessScanItemModel model) {
    statement.bindNumberOrNull(1, model.id);
  }

  @Override
  public final boolean exists(AntiVirusOnAccessScanItemModel model, DatabaseWrapper wrapper) {
    // The left side is false only when id is non-null and not positive, for example 0 or -5, which
    // returns false without querying. Otherwise the count query checks for a row matching
    // getPrimaryConditionClause.
    return ((model.id != null && model.id > 0) || model.id == null) && SQLite.selectCountOf()
    .from(AntiVirusOnAccessScanItemModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(AntiVirusOnAccessScanItemModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The primary key is only id, so the clause is a single equality on model.id.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor,
      AntiVirusOnAccessScanItemModel model) {
    model.id = cursor.getLongOrDefault("id");
    model.startDate = cursor.getLongOrDefault("startDate");
    // A missing column, where the index is -1, and an SQL NULL both go to the else branch and are
    // handed to the converter as null.
    int index_scanCloud = cursor.getColumnIndex("scanCloud");
    if(index_scanCloud != -1 && !cursor.isNull(index_scanCloud)) {
      model.scanCloud = booleanTypeConverter.getModelValue(cursor.getInt(index_scanCloud));
    } else {
      model.scanCloud = booleanTypeConverter.getModelValue(null);
    }
    model.packageName = cursor.getStringOrDefault("packageName");
    model.label = cursor.getStringOrDefault("label");
    model.appVersion = cursor.getStringOrDefault("appVersion");
    model.appVersionCode = cursor.getIntOrDefault("appVersionCode");
    model.scanType = cursor.getIntOrDefault("scanType");
    model.result = cursor.getIntOrDefault("result");
  }

  @Override
  public final AntiVirusOnAccessScanItemModel newInstance() {
    return new AntiVirusOnAccessScanItemModel();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets callers pass either label or `label` and reach the same case. Any name
    // outside these nine columns throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`startDate`": {
        return startDate;
      }
      case "`scanCloud`": {
        return scanCloud;
      }
      case "`packageName`": {
        return packageName;
      }
      case "`label`": {
        return label;
      }
      case "`appVersion`": {
        return appVersion;
      }
      case "`appVersionCode`": {
        return appVersionCode;
      }
      case "`scanType`": {
        return scanType;
      }
      case "`result`": {
        return result;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
