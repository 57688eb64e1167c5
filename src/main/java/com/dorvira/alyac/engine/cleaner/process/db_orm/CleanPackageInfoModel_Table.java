/*
 * Maps CleanPackageInfoModel objects to and from the CleanPackageInfoModel SQLite table through
 * the overrides DBFlow's ModelAdapter defines. The three Property constants name the columns, and
 * getProperty resolves a column name back to one of them. The bind methods fill the placeholders
 * of the query strings at the bottom by position, so the column order in the bind methods,
 * ALL_COLUMN_PROPERTIES and those strings must stay in step. packageName is the primary key, and
 * exists, update and delete all match on it alone through getPrimaryConditionClause or the WHERE
 * clauses.
 */
package com.dorvira.alyac.engine.cleaner.process.db_orm;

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

public final class CleanPackageInfoModel_Table extends ModelAdapter<CleanPackageInfoModel> {

  public static final Property<String> packageName = new Property<String>(CleanPackageInfoModel.class, "packageName");

  public static final Property<Long> clearTime = new Property<Long>(CleanPackageInfoModel.class, "clearTime");

  public static final Property<Integer> type = new Property<Integer>(CleanPackageInfoModel.class, "type");

  /**
   * The order is packageName, clearTime, type, the same column order used by the insert and update
   * queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{packageName,clearTime,type};

  public CleanPackageInfoModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CleanPackageInfoModel> getModelClass() {
    return CleanPackageInfoModel.class;
  }

  @Override
  public final CleanPackageInfoModel newInstance() {
    return new CleanPackageInfoModel();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets a caller pass either the bare or the back-quoted column name and reach
    // the same case. Any other name, including a column of another table, throws
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`packageName`":{
        return packageName;
      }
      case "`clearTime`":{
        return clearTime;
      }
      case "`type`":{
        return type;
      }
      default:{
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, CleanPackageInfoModel model) {
    // A null field is put as a null value, so the column is stored as SQL NULL. The ternaries pass
    // the value through unchanged in both branches.
    values.put("`packageName`", model.packageName != null ? model.packageName : null);
    values.put("`clearTime`", model.clearTime != null ? model.clearTime : null);
    values.put("`type`", model.type != null ? model.type : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
      CleanPackageInfoModel model, int start) {
    // start shifts every placeholder index. With start 0, the three values bind to placeholders 1
    // to 3 of getCompiledStatementQuery.
    sqLiteStatement.bindStringOrNull(1 + start, model.packageName);
    sqLiteStatement.bindNumberOrNull(2 + start, model.clearTime);
    sqLiteStatement.bindNumberOrNull(3 + start, model.type);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
      CleanPackageInfoModel model) {
    // Placeholders 1 to 3 are the SET values and placeholder 4 is the WHERE key. Both come from
    // the model's packageName, so the row rewritten is the one whose name matches the model's
    // current name.
    sqLiteStatement.bindStringOrNull(1, model.packageName);
    sqLiteStatement.bindNumberOrNull(2, model.clearTime);
    sqLiteStatement.bindNumberOrNull(3, model.type);
    sqLiteStatement.bindStringOrNull(4, model.packageName);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement,
      CleanPackageInfoModel model) {
    // Binds the single placeholder of getDeleteStatementQuery.
    sqLiteStatement.bindStringOrNull(1, model.packageName);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CleanPackageInfoModel model) {
    // Each getter uses the cursor's default value when the column is NULL or not in the result,
    // instead of reading it.
    model.packageName = cursor.getStringOrDefault("packageName");
    model.clearTime = cursor.getLongOrDefault("clearTime");
    model.type = cursor.getIntOrDefault("type");
  }

  @Override
  public final boolean exists(CleanPackageInfoModel model, DatabaseWrapper wrapper) {
    // Counts the rows whose packageName equals the model's, and reports whether that count query
    // returned data.
    return SQLite.selectCountOf()
    .from(CleanPackageInfoModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CleanPackageInfoModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only packageName goes into the clause, matching PRIMARY KEY(`packageName`) in
    // getCreationQuery.
    clause.and(packageName.eq(model.packageName));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `CleanPackageInfoModel`(`packageName`,`clearTime`,`type`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes running this again on an existing database harmless. Because packageName
    // is the primary key, a second row with the same name is rejected by SQLite.
    return "CREATE TABLE IF NOT EXISTS `CleanPackageInfoModel`(`packageName` TEXT, `clearTime` INTEGER, `type` INTEGER, PRIMARY KEY(`packageName`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `CleanPackageInfoModel` WHERE `packageName`=?";
  }

  @Override
  public final String getTableName() {
    return "`CleanPackageInfoModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The SET list also writes packageName, using the same value that the WHERE clause matches on.
    return "UPDATE `CleanPackageInfoModel` SET `packageName`=?,`clearTime`=?,`type`=? WHERE `packageName`=?";
  }
}
