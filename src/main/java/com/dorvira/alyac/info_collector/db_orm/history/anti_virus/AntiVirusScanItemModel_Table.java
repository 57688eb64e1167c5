/*
 * Maps AntiVirusScanItemModel objects to the AntiVirusScanItemModel SQLite table for DBFlow. It
 * declares one Property per column, binds model fields into ContentValues and prepared statements,
 * and fills models back from cursors. The column order is fixed by the SQL strings at the bottom,
 * and every bind method must follow that same order. The Boolean isCancel field goes through a
 * BooleanConverter taken from the database holder in the constructor. Deleting a scan also deletes
 * its detected items through their own adapter and clears the model's cached list.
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

public final class AntiVirusScanItemModel_Table extends ModelAdapter<AntiVirusScanItemModel> {

  /**
   * id                         INTEGER PRIMARY KEY AUTOINCREMENT
   */
  public static final Property<Long> id = new Property<>(AntiVirusScanItemModel.class, "id");

  /**
   * startDate                  INTEGER
   */
  public static final Property<Long> startDate = new Property<>(AntiVirusScanItemModel.class, "startDate");

  /**
   * endDate                    INTEGER
   */
  public static final Property<Long> endDate = new Property<>(AntiVirusScanItemModel.class, "endDate");

  /**
   * rangeFlag                  INTEGER
   */
  public static final Property<Integer> rangeFlag = new Property<>(AntiVirusScanItemModel.class, "rangeFlag");

  /**
   * fileCount                  INTEGER
   */
  public static final Property<Long> fileCount = new Property<>(AntiVirusScanItemModel.class, "fileCount");

  /**
   * appCount                   INTEGER
   */
  public static final Property<Long> appCount = new Property<>(AntiVirusScanItemModel.class, "appCount");

  /**
   * cloudFileCount             INTEGER
   */
  public static final Property<Long> cloudFileCount = new Property<>(AntiVirusScanItemModel.class, "cloudFileCount");
  /**
   * cloudAppCount             INTEGER
   */
  public static final Property<Long> cloudAppCount =new Property<>(AntiVirusScanItemModel.class, "cloudAppCount");

  /**
   * isCancel                   INTEGER
   */
  public static final TypeConvertedProperty<Integer, Boolean> isCancel =new TypeConvertedProperty<>(AntiVirusScanItemModel.class,
  "isCancel",
  true,
  new TypeConvertedProperty.TypeConverterGetter() {
    // Resolves the converter through the registered adapter instance, because the converter is an
    // instance field set in the adapter's constructor while this property is static.
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((AntiVirusScanItemModel_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
    }
  });

  /**
   * type                       INTEGER
   */
  public static final Property<Integer> type = new Property<>(AntiVirusScanItemModel.class, "type");

  /**
   * The order matches the column order of the CREATE statement and the compiled INSERT statement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,startDate,endDate,rangeFlag,fileCount,appCount,cloudFileCount,cloudAppCount,isCancel,type};

  /**
   * Converts Boolean to the stored Integer and back for isCancel; it is obtained once per adapter
   * from the holder's converter registry.
   */
  private final BooleanConverter global_typeConverterBooleanConverter;

  public AntiVirusScanItemModel_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The holder must return a BooleanConverter for Boolean; any other converter type makes this
    // cast throw ClassCastException.
    global_typeConverterBooleanConverter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<AntiVirusScanItemModel> getModelClass() {
    return AntiVirusScanItemModel.class;
  }

  @Override
  public final String getTableName() {
    // Returns the name already wrapped in backticks, ready to put into SQL.
    return "`AntiVirusScanItemModel`";
  }

  @Override
  public final AntiVirusScanItemModel newInstance() {
    // Uses the model's no-argument constructor; loadFromCursor then fills in the fields.
    return new AntiVirusScanItemModel();
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both id and `id` match the backticked cases; any unknown name throws.
    String columnName1 = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName1) {
      case "`id`": {
        return id;
      }
      case "`startDate`": {
        return startDate;
      }
      case "`endDate`": {
        return endDate;
      }
      case "`rangeFlag`": {
        return rangeFlag;
      }
      case "`fileCount`": {
        return fileCount;
      }
      case "`appCount`": {
        return appCount;
      }
      case "`cloudFileCount`": {
        return cloudFileCount;
      }
      case "`cloudAppCount`": {
        return cloudAppCount;
      }
      case "`isCancel`": {
        return isCancel;
      }
      case "`type`": {
        return type;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(AntiVirusScanItemModel model, Number id) {
    // Called after an insert with the new row id, which is how the model's id, and through it the
    // children's container link, gets a value.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(AntiVirusScanItemModel model) {
    // Returns the boxed id, which is null on an object that has not been inserted yet.
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, AntiVirusScanItemModel model) {
    // Leaves out id so SQLite AUTOINCREMENT assigns it; a null field is put as a null value.
    values.put("`startDate`", model.startDate != null ? model.startDate : null);
    values.put("`endDate`", model.endDate != null ? model.endDate : null);
    values.put("`rangeFlag`", model.rangeFlag != null ? model.rangeFlag : null);
    values.put("`fileCount`", model.fileCount != null ? model.fileCount : null);
    values.put("`appCount`", model.appCount != null ? model.appCount : null);
    values.put("`cloudFileCount`", model.cloudFileCount != null ? model.cloudFileCount : null);
    values.put("`cloudAppCount`", model.cloudAppCount != null ? model.cloudAppCount : null);
    // isCancel is stored in the converter's Integer form; a null Boolean stays null.
    Integer refisCancel = model.isCancel != null ? global_typeConverterBooleanConverter.getDBValue(model.isCancel) : null;
    values.put("`isCancel`", refisCancel != null ? refisCancel : null);
    values.put("`type`", model.type != null ? model.type : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, AntiVirusScanItemModel model) {
    // The full binding adds id in front of the insert columns.
    values.put("`id`", model.id != null ? model.id : null);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, AntiVirusScanItemModel model, int start) {
    // Positions start+1 through start+9 follow the column order of getInsertStatementQuery; with
    // start 0 they fill that statement exactly.
    statement.bindNumberOrNull(1 + start, model.startDate);
    statement.bindNumberOrNull(2 + start, model.endDate);
    statement.bindNumberOrNull(3 + start, model.rangeFlag);
    statement.bindNumberOrNull(4 + start, model.fileCount);
    statement.bindNumberOrNull(5 + start, model.appCount);
    statement.bindNumberOrNull(6 + start, model.cloudFileCount);
    statement.bindNumberOrNull(7 + start, model.cloudAppCount);
    statement.bindNumberOrNull(8 + start, model.isCancel != null ? global_typeConverterBooleanConverter.getDBValue(model.isCancel) : null);
    statement.bindNumberOrNull(9 + start, model.type);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, AntiVirusScanItemModel model) {
    // id takes position 1 and the insert columns shift by one to positions 2 through 10, matching
    // the ten placeholders of getCompiledStatementQuery.
    statement.bindNumberOrNull(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, AntiVirusScanItemModel model) {
    // Binds eleven values for getUpdateStatementQuery: the ten SET columns in table order, then id
    // again for the WHERE clause at position 11.
    statement.bindNumberOrNull(1, model.id);
    statement.bindNumberOrNull(2, model.startDate);
    statement.bindNumberOrNull(3, model.endDate);
    statement.bindNumberOrNull(4, model.rangeFlag);
    statement.bindNumberOrNull(5, model.fileCount);
    statement.bindNumberOrNull(6, model.appCount);
    statement.bindNumberOrNull(7, model.cloudFileCount);
    statement.bindNumberOrNull(8, model.cloudAppCount);
    statement.bindNumberOrNull(9, model.isCancel != null ? global_typeConverterBooleanConverter.getDBValue(model.isCancel) : null);
    statement.bindNumberOrNull(10, model.type);
    statement.bindNumberOrNull(11, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, AntiVirusScanItemModel model) {
    // The only placeholder in getDeleteStatementQuery is the id.
    statement.bindNumberOrNull(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, AntiVirusScanItemModel model) {
    // Reads columns by name, so the cursor may list them in any order.
    model.id = cursor.getLongOrDefault("id");
    model.startDate = cursor.getLongOrDefault("startDate");
    model.endDate = cursor.getLongOrDefault("endDate");
    model.rangeFlag = cursor.getIntOrDefault("rangeFlag");
    model.fileCount = cursor.getLongOrDefault("fileCount");
    model.appCount = cursor.getLongOrDefault("appCount");
    model.cloudFileCount = cursor.getLongOrDefault("cloudFileCount");
    model.cloudAppCount = cursor.getLongOrDefault("cloudAppCount");
    // A missing isCancel column (index -1) and a NULL value both hand null to the converter.
    int index_isCancel = cursor.getColumnIndex("isCancel");
    if(index_isCancel != -1 && !cursor.isNull(index_isCancel)) {
      model.isCancel = global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_isCancel));
    } else {
      model.isCancel = global_typeConverterBooleanConverter.getModelValue(null);
    }
    model.type = cursor.getIntOrDefault("type");
  }

  @Override
  public final boolean exists(AntiVirusScanItemModel model, DatabaseWrapper wrapper) {
    // An id of 0 or below reports false without a query; a null id or a positive id runs a count
    // on the primary-key clause.
    return ((model.id != null && model.id > 0) || model.id == null) && SQLite.selectCountOf()
    .from(AntiVirusScanItemModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(AntiVirusScanItemModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The primary key is id alone, so the clause is a single equality.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final boolean delete(AntiVirusScanItemModel model) {
    // The parent row is deleted first; the child list is then taken from the cache or loaded by
    // this scan's id, and those children are deleted through their own adapter. The child delete
    // runs even when the parent delete fails, and only the parent's result is returned.
    boolean success= super.delete(model);
    if(model.getScanDetectedItemList() != null){
      FlowManager.getModelAdapter(AntiVirusScanDetectedItemModel.class).deleteAll(model.getScanDetectedItemList());
    }

    // Clears the cache so a later getScanDetectedItemList call queries again instead of returning
    // the deleted items.
    model.virusScanDetectedItemList = null;
    return success;
  }

  @Override
  public final boolean delete(AntiVirusScanItemModel model, DatabaseWrapper wrapper) {
    // Same cascade as delete(model), with both deletes run through the given wrapper.
    boolean success= super.delete(model, wrapper);
    if(model.getScanDetectedItemList() != null){
      FlowManager.getModelAdapter(AntiVirusScanDetectedItemModel.class).deleteAll(model.getScanDetectedItemList(), wrapper);
    }

    model.virusScanDetectedItemList = null;
    return success;
  }

  @Override
  public final boolean save(AntiVirusScanItemModel model) {
    // These save, insert and update methods pass straight to the base adapter; the child writes
    // live in the model's own overrides, so saving or inserting through the adapter directly
    // writes only the parent row.
    return super.save(model);
  }

  @Override
  public final long insert(AntiVirusScanItemModel model) {
    return super.insert(model);
  }

  @Override
  public final boolean update(AntiVirusScanItemModel model) {
    return super.update(model);
  }

  @Override
  public final boolean save(AntiVirusScanItemModel model, DatabaseWrapper wrapper) {
    return super.save(model, wrapper);
  }

  @Override
  public final long insert(AntiVirusScanItemModel model, DatabaseWrapper wrapper) {
    return super.insert(model, wrapper);
  }

  @Override
  public final boolean update(AntiVirusScanItemModel model, DatabaseWrapper wrapper) {
    return super.update(model, wrapper);
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation a no-op, and isCancel is an INTEGER column because of
    // the Boolean converter.
    return "CREATE TABLE IF NOT EXISTS `AntiVirusScanItemModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `startDate` INTEGER, `endDate` INTEGER, `rangeFlag` INTEGER, `fileCount` INTEGER, `appCount` INTEGER, `cloudFileCount` INTEGER, `cloudAppCount` INTEGER, `isCancel` INTEGER, `type` INTEGER)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes id explicitly, so an unset id is bound as NULL and SQLite assigns the next key for
    // the INTEGER PRIMARY KEY.
    return "INSERT INTO `AntiVirusScanItemModel`(`id`,`startDate`,`endDate`,`rangeFlag`,`fileCount`,`appCount`,`cloudFileCount`,`cloudAppCount`,`isCancel`,`type`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits id so SQLite always assigns it; filled by bindToInsertStatement with start 0.
    return "INSERT INTO `AntiVirusScanItemModel`(`startDate`,`endDate`,`rangeFlag`,`fileCount`,`appCount`,`cloudFileCount`,`cloudAppCount`,`isCancel`,`type`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Also sets id itself, which keeps its value because the same id is bound in the SET and the
    // WHERE positions.
    return "UPDATE `AntiVirusScanItemModel` SET `id`=?,`startDate`=?,`endDate`=?,`rangeFlag`=?,`fileCount`=?,`appCount`=?,`cloudFileCount`=?,`cloudAppCount`=?,`isCancel`=?,`type`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `AntiVirusScanItemModel` WHERE `id`=?";
  }
}
