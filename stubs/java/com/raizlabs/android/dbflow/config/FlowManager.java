// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.InstanceAdapter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds the context the databases open with and the tables of every module (DatabaseHolder)
 * registered through initModule.
 */
public final class FlowManager {
    private static Context context;
    private static final Set<Class<?>> modules = new HashSet<>();
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();

    /** A new context (a new application) closes the databases opened with the old one. */
    public static synchronized void init(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (context != app) {
            for (DatabaseDefinition definition : new HashSet<>(databases.values())) definition.close();
        }
        context = app;
    }

    public static synchronized Context getContext() {
        if (context == null) throw new IllegalStateException("FlowManager.init(Context) was not called");
        return context;
    }

    /** Registers the tables of a module once; later calls for the same module do nothing. */
    public static synchronized void initModule(Class<? extends DatabaseHolder> holderClass) {
        if (!modules.add(holderClass)) return;
        try {
            databases.putAll(holderClass.getDeclaredConstructor().newInstance().databaseForTable);
        } catch (ReflectiveOperationException e) {
            modules.remove(holderClass);
            throw new IllegalArgumentException("Cannot load module " + holderClass.getName(), e);
        }
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = databases.get(table);
        if (definition == null) {
            // This stub throws IllegalArgumentException for a table with no database, while DBFlow
            // throws its own InvalidDBConfiguration.
            throw new IllegalArgumentException("Model object: " + table.getName() + " is not registered with a Database."
                    + " Did you forget to call FlowManager.initModule?");
        }
        return definition;
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    public static <T> InstanceAdapter<T> getInstanceAdapter(Class<T> table) {
        return getModelAdapter(table);
    }
}
