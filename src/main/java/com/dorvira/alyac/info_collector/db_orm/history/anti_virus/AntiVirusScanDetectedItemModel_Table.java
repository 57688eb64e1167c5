/*
 * Maps AntiVirusScanDetectedItemModel objects to and from the AntiVirusScanDetectedItemModel
 * SQLite table for the DBFlow library: the static Property fields name its 17 columns for query
 * building, and the bind methods copy model fields into ContentValues or into prepared statements
 * whose placeholder order matches the SQL strings returned at the bottom. Reading goes the other
 * way in loadFromCursor, which fills a model from one cursor row and runs a separate lookup for
 * each of the two parent rows the item points to. The isInstalledPackage Boolean passes through a
 * BooleanConverter held in this adapter instance, so it is stored as an INTEGER. The id column is
 * an autoincrement key that the insert paths leave out and updateAutoIncrement writes back.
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

/**
 * One adapter instance serves all AntiVirusScanDetectedItemModel rows; its only state is the
 * Boolean converter fetched in the constructor.
 */
public final class AntiVirusScanDetectedItemModel_Table extends ModelAdapter<AntiVirusScanDetectedItemModel> {
  public static final Property<Long> id = new Property<Long>(AntiVirusScanDetectedItemModel.class, "id");

  public static final Property<Long> detectedTime = new Property<Long>(AntiVirusScanDetectedItemModel.class, "detectedTime");

  public static final Property<Long> updateTime = new Property<Long>(AntiVirusScanDetectedItemModel.class, "updateTime");

  public static final Property<Integer> score = new Property<Integer>(AntiVirusScanDetectedItemModel.class, "score");

  public static final Property<String> malName = new Property<String>(AntiVirusScanDetectedItemModel.class, "malName");

  public static final Property<String> packName = new Property<String>(AntiVirusScanDetectedItemModel.class, "packName");

  public static final Property<String> targetExtension = new Property<String>(AntiVirusScanDetectedItemModel.class, "targetExtension");

  public static final Property<String> targetPath = new Property<String>(AntiVirusScanDetectedItemModel.class, "targetPath");

  public static final Property<String> engineName = new Property<String>(AntiVirusScanDetectedItemModel.class, "engineName");

  public static final Property<Integer> malType = new Property<Integer>(AntiVirusScanDetectedItemModel.class, "malType");

  /**
   * The converter is not captured here but looked up on each call through the adapter FlowManager
   * holds for the model class, because the converter is an instance field and this property is
   * static.
   */
  public static final TypeConvertedProperty<Integer, Boolean> isInstalledPackage = new TypeConvertedProperty<Integer, Boolean>(AntiVirusScanDetectedItemModel.class, "isInstalledPackage", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((AntiVirusScanDetectedItemModel_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
        }
      });

  public static final Property<Integer> firstCleanType = new Property<Integer>(AntiVirusScanDetectedItemModel.class, "firstCleanType");

  public static final Property<Integer> lastCleanType = new Property<Integer>(AntiVirusScanDetectedItemModel.class, "lastCleanType");

  public static final Property<Integer> reportStatus = new Property<Integer>(AntiVirusScanDetectedItemModel.class, "reportStatus");

  public static final Property<Integer> failCause = new Property<Integer>(AntiVirusScanDetectedItemModel.class, "failCause");

  /**
   * Holds only the id of the linked AntiVirusScanItemModel row; the model keeps the linked object
   * itself in virusScanItemModelContainer.
   */
  public static final Property<Long> virusScanItemModelContainer_id = new Property<Long>(AntiVirusScanDetectedItemModel.class, "virusScanItemModelContainer_id");

  /**
   * Holds only the id of the linked AntiVirusOnAccessScanItemModel row, filled from
   * virusOnAccessScanItemModelContainer.
   */
  public static final Property<Long> virusOnAccessScanItemModelContainer_id = new Property<Long>(AntiVirusScanDetectedItemModel.class, "virusOnAccessScanItemModelContainer_id");

  /**
   * Listed in table column order, the same order as the columns in getCreationQuery and
   * getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,detectedTime,updateTime,score,malName,packName,targetExtension,targetPath,engineName,malType,isInstalledPackage,firstCleanType,lastCleanType,reportStatus,failCause,virusScanItemModelContainer_id,virusOnAccessScanItemModelContainer_id};

  private final BooleanConverter global_typeConverterBooleanConverter;

  public AntiVirusScanDetectedItemModel_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The converter the holder registers for Boolean must be a BooleanConverter, or this cast
    // throws when the adapter is built.
    global_typeConverterBooleanConverter = (BooleanConverter)holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<AntiVirusScanDetectedItemModel> getModelClass() {
    return AntiVirusScanDetectedItemModel.class;
  }

  @Override
  public final AntiVirusScanDetectedItemModel newInstance() {
    return new AntiVirusScanDetectedItemModel();
  }

  @Override
  public final Property getProperty(String name) {
    // Bringing the name to its backtick-quoted form lets both score and `score` reach the same
    // case below.
    String quotedName = QueryBuilder.quoteIfNeeded(name);
    switch (quotedName) {
      case "`id`": {
        return id;
      }
      case "`detectedTime`": {
        return detectedTime;
      }
      case "`updateTime`": {
        return updateTime;
      }
      case "`score`": {
        return score;
      }
      case "`malName`": {
        return malName;
      }
      case "`packName`": {
        return packName;
      }
      case "`targetExtension`": {
        return targetExtension;
      }
      case "`targetPath`": {
        return targetPath;
      }
      case "`engineName`": {
        return engineName;
      }
      case "`malType`": {
        return malType;
      }
      case "`isInstalledPackage`": {
        return isInstalledPackage;
      }
      case "`firstCleanType`": {
        return firstCleanType;
      }
      case "`lastCleanType`": {
        return lastCleanType;
      }
      case "`reportStatus`": {
        return reportStatus;
      }
      case "`failCause`": {
        return failCause;
      }
      case "`virusScanItemModelContainer_id`": {
        return virusScanItemModelContainer_id;
      }
      case "`virusOnAccessScanItemModelContainer_id`": {
        return virusOnAccessScanItemModelContainer_id;
      }
      // Any name that is not one of the 17 columns, including null-like or misspelled names, ends
      // here with an exception instead of returning null.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(AntiVirusScanDetectedItemModel model, Number id) {
    // Called with the key the database assigned after an insert; a null Number would throw here,
    // so callers must pass a real id.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(AntiVirusScanDetectedItemModel model) {
    // Returns null for a model that was never saved or loaded, which the exists check treats as a
    // new row.
    return model.id;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values,
      AntiVirusScanDetectedItemModel model) {
    // The id column is left out so that an insert lets SQLite assign it through AUTOINCREMENT;
    // each null field becomes an SQL NULL.
    values.put("`detectedTime`", model.detectedTime != null ? model.detectedTime : null);
    values.put("`updateTime`", model.updateTime != null ? model.updateTime : null);
    values.put("`score`", model.score != null ? model.score : null);
    values.put("`malName`", model.malName != null ? model.malName : null);
    values.put("`packName`", model.packName != null ? model.packName : null);
    values.put("`targetExtension`", model.targetExtension != null ? model.targetExtension : null);
    values.put("`targetPath`", model.targetPath != null ? model.targetPath : null);
    values.put("`engineName`", model.engineName != null ? model.engineName : null);
    values.put("`malType`", model.malType != null ? model.malType : null);
    // Only a non-null Boolean is handed to the converter; a null stays null and is stored as NULL.
    Integer refisInstalledPackage = null;
    if (model.isInstalledPackage != null) {
      refisInstalledPackage = global_typeConverterBooleanConverter.getDBValue(model.isInstalledPackage);
    }
    values.put("`isInstalledPackage`", refisInstalledPackage != null ? refisInstalledPackage : null);
    values.put("`firstCleanType`", model.firstCleanType != null ? model.firstCleanType : null);
    values.put("`lastCleanType`", model.lastCleanType != null ? model.lastCleanType : null);
    values.put("`reportStatus`", model.reportStatus != null ? model.reportStatus : null);
    values.put("`failCause`", model.failCause != null ? model.failCause : null);
    // Only the container's id is written; the container object itself is not saved by this method,
    // and a missing container stores NULL in the key column.
    if (model.virusScanItemModelContainer != null) {
      values.put("`virusScanItemModelContainer_id`", model.virusScanItemModelContainer.id);
    } else {
      values.putNull("virusScanItemModelContainer_id");
    }
    if (model.virusOnAccessScanItemModelContainer != null) {
      values.put("`virusOnAccessScanItemModelContainer_id`", model.virusOnAccessScanItemModelContainer.id);
    } else {
      values.putNull("virusOnAccessScanItemModelContainer_id");
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values,
      AntiVirusScanDetectedItemModel model) {
    // Adds the id first and then reuses the insert values, so full content values are the insert
    // values plus the key.
    values.put("`id`", model.id != null ? model.id : null);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      AntiVirusScanDetectedItemModel model, int start) {
    // Indexes are start plus 1 to 16; with start 0 they run 1 to 16, matching the 16 placeholders
    // of getInsertStatementQuery, and with start 1 they run 2 to 17.
    statement.bindNumberOrNull(start + 1, model.detectedTime);
    statement.bindNumberOrNull(start + 2, model.updateTime);
    statement.bindNumberOrNull(start + 3, model.score);
    statement.bindStringOrNull(start + 4, model.malName);
    statement.bindStringOrNull(start + 5, model.packName);
    statement.bindStringOrNull(start + 6, model.targetExtension);
    statement.bindStringOrNull(start + 7, model.targetPath);
    statement.bindStringOrNull(start + 8, model.engineName);
    statement.bindNumberOrNull(start + 9, model.malType);
    Integer refisInstalledPackage = null;
    if (model.isInstalledPackage != null) {
      refisInstalledPackage = global_typeConverterBooleanConverter.getDBValue(model.isInstalledPackage);
    }
    statement.bindNumberOrNull(start + 10, refisInstalledPackage);
    statement.bindNumberOrNull(start + 11, model.firstCleanType);
    statement.bindNumberOrNull(start + 12, model.lastCleanType);
    statement.bindNumberOrNull(start + 13, model.reportStatus);
    statement.bindNumberOrNull(start + 14, model.failCause);
    // A null container binds NULL at the same position so the placeholder count does not shift.
    if (model.virusScanItemModelContainer != null) {
      statement.bindNumberOrNull(start + 15, model.virusScanItemModelContainer.id);
    } else {
      statement.bindNull(start + 15);
    }
    if (model.virusOnAccessScanItemModelContainer != null) {
      statement.bindNumberOrNull(start + 16, model.virusOnAccessScanItemModelContainer.id);
    } else {
      statement.bindNull(start + 16);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      AntiVirusScanDetectedItemModel model) {
    // The id takes placeholder 1, and passing start 1 moves the remaining 16 columns to
    // placeholders 2 through 17, which is the layout of the 17-column getCompiledStatementQuery.
    statement.bindNumberOrNull(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      AntiVirusScanDetectedItemModel model) {
    // Positions 1 to 17 follow the SET list of getUpdateStatementQuery, with id rebound to itself
    // at position 1.
    statement.bindNumberOrNull(1, model.id);
    statement.bindNumberOrNull(2, model.detectedTime);
    statement.bindNumberOrNull(3, model.updateTime);
    statement.bindNumberOrNull(4, model.score);
    statement.bindStringOrNull(5, model.malName);
    statement.bindStringOrNull(6, model.packName);
    statement.bindStringOrNull(7, model.targetExtension);
    statement.bindStringOrNull(8, model.targetPath);
    statement.bindStringOrNull(9, model.engineName);
    statement.bindNumberOrNull(10, model.malType);
    Integer refisInstalledPackage = null;
    if (model.isInstalledPackage != null) {
      refisInstalledPackage = global_typeConverterBooleanConverter.getDBValue(model.isInstalledPackage);
    }
    statement.bindNumberOrNull(11, refisInstalledPackage);
    statement.bindNumberOrNull(12, model.firstCleanType);
    statement.bindNumberOrNull(13, model.lastCleanType);
    statement.bindNumberOrNull(14, model.reportStatus);
    statement.bindNumberOrNull(15, model.failCause);
    if (model.virusScanItemModelContainer != null) {
      statement.bindNumberOrNull(16, model.virusScanItemModelContainer.id);
    } else {
      statement.bindNull(16);
    }
    if (model.virusOnAccessScanItemModelContainer != null) {
      statement.bindNumberOrNull(17, model.virusOnAccessScanItemModelContainer.id);
    } else {
      statement.bindNull(17);
    }
    // The 18th placeholder is the WHERE id value, so an update matches the row by the model's
    // current id; a null id binds NULL and matches no row.
    statement.bindNumberOrNull(18, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      AntiVirusScanDetectedItemModel model) {
    // The single placeholder is the WHERE id of getDeleteStatementQuery.
    statement.bindNumberOrNull(1, model.id);
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this a no-op on an existing table, so column changes here do not alter a
    // table already created. Both foreign keys take their parent table names from FlowManager at
    // call time and declare no cascade or set-null behaviour.
    return "CREATE TABLE IF NOT EXISTS `AntiVirusScanDetectedItemModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `detectedTime` INTEGER, `updateTime` INTEGER, `score` INTEGER, `malName` TEXT, `packName` TEXT, `targetExtension` TEXT, `targetPath` TEXT, `engineName` TEXT, `malType` INTEGER, `isInstalledPackage` INTEGER, `firstCleanType` INTEGER, `lastCleanType` INTEGER, `reportStatus` INTEGER, `failCause` INTEGER, `virusScanItemModelContainer_id` INTEGER, `virusOnAccessScanItemModelContainer_id` INTEGER, FOREIGN KEY(`virusScanItemModelContainer_id`) REFERENCES " + FlowManager.getTableName(AntiVirusScanItemModel.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`virusOnAccessScanItemModelContainer_id`) REFERENCES " + FlowManager.getTableName(AntiVirusOnAccessScanItemModel.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, AntiVirusScanDetectedItemModel model) {
    // Each column is read by name, so the cursor may come from a query that selects any subset of
    // columns.
    model.id = cursor.getLongOrDefault("id");
    model.detectedTime = cursor.getLongOrDefault("detectedTime");
    model.updateTime = cursor.getLongOrDefault("updateTime");
    model.score = cursor.getIntOrDefault("score");
    model.malName = cursor.getStringOrDefault("malName");
    model.packName = cursor.getStringOrDefault("packName");
    model.targetExtension = cursor.getStringOrDefault("targetExtension");
    model.targetPath = cursor.getStringOrDefault("targetPath");
    model.engineName = cursor.getStringOrDefault("engineName");
    model.malType = cursor.getIntOrDefault("malType");
    // A missing column (index -1) or a NULL value both go to the converter as null instead of
    // reading an int.
    int index_isInstalledPackage = cursor.getColumnIndex("isInstalledPackage");
    if (index_isInstalledPackage != -1 && !cursor.isNull(index_isInstalledPackage)) {
      model.isInstalledPackage = global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_isInstalledPackage));
    } else {
      model.isInstalledPackage = global_typeConverterBooleanConverter.getModelValue(null);
    }
    model.firstCleanType = cursor.getIntOrDefault("firstCleanType");
    model.lastCleanType = cursor.getIntOrDefault("lastCleanType");
    model.reportStatus = cursor.getIntOrDefault("reportStatus");
    model.failCause = cursor.getIntOrDefault("failCause");
    // A present, non-null key triggers one extra select for the parent row; querySingle gives null
    // when no AntiVirusScanItemModel has that id, so a dangling key loads as a null container.
    int index_virusScanItemModelContainer_id = cursor.getColumnIndex("virusScanItemModelContainer_id");
    if (index_virusScanItemModelContainer_id != -1 && !cursor.isNull(index_virusScanItemModelContainer_id)) {
      model.virusScanItemModelContainer = (AntiVirusScanItemModel)SQLite.select().from(AntiVirusScanItemModel.class).where().and(AntiVirusScanItemModel_Table.id.eq(cursor.getLong(index_virusScanItemModelContainer_id))).querySingle();
    } else {
      model.virusScanItemModelContainer = null;
    }
    // Same lookup for the on-access parent; loading N rows this way can issue up to 2N extra
    // queries on top of the first one.
    int index_virusOnAccessScanItemModelContainer_id = cursor.getColumnIndex("virusOnAccessScanItemModelContainer_id");
    if (index_virusOnAccessScanItemModelContainer_id != -1 && !cursor.isNull(index_virusOnAccessScanItemModelContainer_id)) {
      model.virusOnAccessScanItemModelContainer = (AntiVirusOnAccessScanItemModel)SQLite.select().from(AntiVirusOnAccessScanItemModel.class).where().and(AntiVirusOnAccessScanItemModel_Table.id.eq(cursor.getLong(index_virusOnAccessScanItemModelContainer_id))).querySingle();
    } else {
      model.virusOnAccessScanItemModelContainer = null;
    }
  }

  @Override
  public final boolean exists(AntiVirusScanDetectedItemModel model,
      DatabaseWrapper wrapper) {
    // Worked cases: id 5 runs a count query for id 5; id null also runs the query with the id
    // condition; id 0 or a negative id returns false at once without touching the database.
    return ((model.id != null && model.id > 0) || model.id == null) && SQLite.selectCountOf().from(AntiVirusScanDetectedItemModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(
      AntiVirusScanDetectedItemModel model) {
    // The primary key is the single id column, so this clause is the whole row identity used by
    // the exists check.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Named without backticks, unlike the quoted names used in the bind methods.
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Lists the id explicitly, for saving a model whose id is already set; its 17 placeholders are
    // filled by bindToStatement.
    return "INSERT INTO `AntiVirusScanDetectedItemModel`(`id`,`detectedTime`,`updateTime`,`score`,`malName`,`packName`,`targetExtension`,`targetPath`,`engineName`,`malType`,`isInstalledPackage`,`firstCleanType`,`lastCleanType`,`reportStatus`,`failCause`,`virusScanItemModelContainer_id`,`virusOnAccessScanItemModelContainer_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // One placeholder, filled by bindToDeleteStatement with the model's id.
    return "DELETE FROM `AntiVirusScanDetectedItemModel` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out id so SQLite picks the next key; its 16 placeholders line up with
    // bindToInsertStatement at start 0.
    return "INSERT INTO `AntiVirusScanDetectedItemModel`(`detectedTime`,`updateTime`,`score`,`malName`,`packName`,`targetExtension`,`targetPath`,`engineName`,`malType`,`isInstalledPackage`,`firstCleanType`,`lastCleanType`,`reportStatus`,`failCause`,`virusScanItemModelContainer_id`,`virusOnAccessScanItemModelContainer_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    // Returned already quoted with backticks, the same form used inside the SQL strings here.
    return "`AntiVirusScanDetectedItemModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The SET list sets the id too, followed by a WHERE on the id, giving 18 placeholders in the
    // order bindToUpdateStatement binds them.
    return "UPDATE `AntiVirusScanDetectedItemModel` SET `id`=?,`detectedTime`=?,`updateTime`=?,`score`=?,`malName`=?,`packName`=?,`targetExtension`=?,`targetPath`=?,`engineName`=?,`malType`=?,`isInstalledPackage`=?,`firstCleanType`=?,`lastCleanType`=?,`reportStatus`=?,`failCause`=?,`virusScanItemModelContainer_id`=?,`virusOnAccessScanItemModelContainer_id`=? WHERE `id`=?";
  }
}
