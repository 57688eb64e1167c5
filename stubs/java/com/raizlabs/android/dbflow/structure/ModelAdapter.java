// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Collection;

/**
 * A table's adapter (the generated _Table classes): SQL and bindings come from the subclass,
 * save/insert/update/delete run them on the table's database.
 */
public abstract class ModelAdapter<T> extends InstanceAdapter<T> {
    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract Property getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    public abstract void bindToInsertValues(ContentValues values, T model);

    public void bindToContentValues(ContentValues values, T model) {
        bindToInsertValues(values, model);
    }

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public void bindToStatement(DatabaseStatement statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public abstract String getCompiledStatementQuery();

    /** The insert bound by bindToInsertStatement from 0; tables with an autoincrement key leave it out. */
    public String getInsertStatementQuery() {
        return getCompiledStatementQuery();
    }

    public abstract String getCreationQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public Number getAutoIncrementingId(T model) {
        return null;
    }

    public String getAutoIncrementingColumnName() {
        return null;
    }

    public void updateAutoIncrement(T model, Number id) {
    }

    private DatabaseWrapper writable() {
        return databaseDefinition.getWritableDatabase();
    }

    public boolean exists(T model) {
        return exists(model, writable());
    }

    public boolean save(T model) {
        return save(model, writable());
    }

    /** Updates the row with the model's key when it exists, else inserts one. */
    public boolean save(T model, DatabaseWrapper wrapper) {
        // When the row exists but the update changes no rows, this returns false. DBFlow's save
        // instead falls back to an insert in that case.
        return exists(model, wrapper) ? update(model, wrapper) : insert(model, wrapper) > -1;
    }

    public long insert(T model) {
        return insert(model, writable());
    }

    /** Returns the new row id (copied into an autoincrement key), -1 on failure. */
    public long insert(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getInsertStatementQuery());
        try {
            bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id > -1) updateAutoIncrement(model, id);
            return id;
        } finally {
            statement.close();
        }
    }

    public boolean update(T model) {
        return update(model, writable());
    }

    public boolean update(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getUpdateStatementQuery());
        try {
            bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    public boolean delete(T model) {
        return delete(model, writable());
    }

    public boolean delete(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getDeleteStatementQuery());
        try {
            bindToDeleteStatement(statement, model);
            // The model's autoincrement key is left as it is here, while DBFlow's delete also
            // calls updateAutoIncrement(model, 0) after running the statement.
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    public void deleteAll(Collection<T> models) {
        deleteAll(models, writable());
    }

    public void deleteAll(Collection<T> models, DatabaseWrapper wrapper) {
        for (T model : models) delete(model, wrapper);
    }
}
