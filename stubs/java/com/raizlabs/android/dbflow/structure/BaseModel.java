// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A row object that stores itself through its table's ModelAdapter. */
@SuppressWarnings("unchecked")
public class BaseModel {
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "dbflow-async");
        thread.setDaemon(true);
        return thread;
    });
    private transient ModelAdapter modelAdapter;

    public ModelAdapter getModelAdapter() {
        if (modelAdapter == null) modelAdapter = FlowManager.getModelAdapter(getClass());
        return modelAdapter;
    }

    public boolean save() {
        return getModelAdapter().save(this);
    }

    public boolean save(DatabaseWrapper wrapper) {
        return getModelAdapter().save(this, wrapper);
    }

    public long insert() {
        return getModelAdapter().insert(this);
    }

    public long insert(DatabaseWrapper wrapper) {
        return getModelAdapter().insert(this, wrapper);
    }

    public boolean update() {
        return getModelAdapter().update(this);
    }

    public boolean update(DatabaseWrapper wrapper) {
        return getModelAdapter().update(this, wrapper);
    }

    public boolean delete() {
        return getModelAdapter().delete(this);
    }

    public boolean delete(DatabaseWrapper wrapper) {
        return getModelAdapter().delete(this, wrapper);
    }

    public boolean exists() {
        return getModelAdapter().exists(this);
    }

    /** The same operations, queued on one background thread in call order. */
    public AsyncModel async() {
        return new AsyncModel();
    }

    /**
     * Each call here runs the model's own synchronous method on the shared daemon thread, with no
     * success or error callback. DBFlow instead hands the model to its database's asynchronous
     * transaction queue.
     */
    public class AsyncModel {
        public void save() {
            ASYNC.execute(BaseModel.this::save);
        }

        public void insert() {
            ASYNC.execute(BaseModel.this::insert);
        }

        public void update() {
            ASYNC.execute(BaseModel.this::update);
        }

        public void delete() {
            ASYNC.execute(BaseModel.this::delete);
        }
    }
}
