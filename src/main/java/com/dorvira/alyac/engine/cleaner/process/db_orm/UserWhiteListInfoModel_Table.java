/*
 * Maps UserWhiteListInfoModel objects to and from the UserWhiteListInfoModel SQLite table for
 * DBFlow's ModelAdapter. It follows the same pattern as the clean-record adapter, with two
 * columns: packageName as the primary key and type. Because type is a primitive int, it is bound
 * with bindLong and is never stored as NULL. The bind methods, ALL_COLUMN_PROPERTIES and the query
 * strings must keep the same column order, packageName then type.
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

public final class UserWhiteListInfoModel_Table extends ModelAdapter<UserWhiteListInfoModel> {

  public static final Property<String> packageName = new Property<String>(UserWhiteListInfoModel.class, "packageName");

  public static final Property<Integer> type = new Property<Integer>(UserWhiteListInfoModel.class, "type");

  /**
   * The order is packageName then type, matching the insert and update placeholders.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{packageName,type};

  public UserWhiteListInfoModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UserWhiteListInfoModel> getModelClass() {
    return UserWhiteListInfoModel.class;
  }

  @Override
  public final UserWhiteListInfoModel newInstance() {
    return new UserWhiteListInfoModel();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Accepts the bare or the back-quoted name. Any other column name throws
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`packageName`":{
        return packageName;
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
  public final void bindToInsertValues(ContentValues values, UserWhiteListInfoModel model) {
    values.put("`packageName`", model.packageName != null ? model.packageName : null);
    // type cannot be null, so a model whose type was never set stores 0.
    values.put("`type`", model.type);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
      UserWhiteListInfoModel model, int start) {
    // Placeholders are offset by start. With start 0, packageName binds to 1 and type to 2.
    sqLiteStatement.bindStringOrNull(1 + start, model.packageName);
    sqLiteStatement.bindLong(2 + start, model.type);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
      UserWhiteListInfoModel model) {
    // Placeholders 1 and 2 are the SET values and placeholder 3 is the WHERE key, all taken from
    // the model.
    sqLiteStatement.bindStringOrNull(1, model.packageName);
    sqLiteStatement.bindLong(2, model.type);
    sqLiteStatement.bindStringOrNull(3, model.packageName);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement,
      UserWhiteListInfoModel model) {
    // Binds the single placeholder of getDeleteStatementQuery.
    sqLiteStatement.bindStringOrNull(1, model.packageName);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UserWhiteListInfoModel model) {
    model.packageName = cursor.getStringOrDefault("packageName");
    // The cursor's int default is used when the column is NULL or missing, and it goes straight
    // into the primitive field.
    model.type = cursor.getIntOrDefault("type");
  }

  @Override
  public final boolean exists(UserWhiteListInfoModel model, DatabaseWrapper wrapper) {
    // Reports whether a count of rows with the model's packageName returns data.
    return SQLite.selectCountOf()
    .from(UserWhiteListInfoModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UserWhiteListInfoModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Matches on packageName only, the table's primary key.
    clause.and(packageName.eq(model.packageName));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `UserWhiteListInfoModel`(`packageName`,`type`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // A second row with an existing packageName is rejected by the primary key.
    return "CREATE TABLE IF NOT EXISTS `UserWhiteListInfoModel`(`packageName` TEXT, `type` INTEGER, PRIMARY KEY(`packageName`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UserWhiteListInfoModel` WHERE `packageName`=?";
  }

  @Override
  public final String getTableName() {
    return "`UserWhiteListInfoModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // packageName is rewritten with the same value the WHERE clause matches, so the SET leaves it
    // unchanged.
    return "UPDATE `UserWhiteListInfoModel` SET `packageName`=?,`type`=? WHERE `packageName`=?";
  }
}
