/*
 * Keeps smishing database state in a named preference file: version strings for the regular,
 * exception and black databases and a last-checked time for the regular database. getInstance
 * creates one shared instance on first use, and its constructor calls init to bind each DataSet
 * wrapper to this preference object under its key.
 */
package com.dorvira.alyac.data;

import android.content.Context;

import com.dorvira.alyac.database.AYBasePreference;
import com.dorvira.alyac.database.type.DataSetLong;
import com.dorvira.alyac.database.type.DataSetString;

public class AYSmishingPreference extends AYBasePreference {
    private DataSetString regularDBVersion;
    private DataSetString exRegularDBVersion;
    private DataSetString blackDBVersion;
    private DataSetLong regularDBLastCheckedTime;

    private final static String FILE_NAME = "ALYacSmishing";

    private AYSmishingPreference(Context context) {
        super(context, FILE_NAME);
        init(context);
    }

    /**
     * Created once; the Context passed on the first getInstance call is the one the instance
     * keeps, and later contexts are ignored.
     */
    private static AYSmishingPreference instance;

    /**
     * Checks for null once without a lock and again inside it, so concurrent first calls still
     * create only one instance.
     */
    public static AYSmishingPreference getInstance(Context context) {
        if (instance == null) {
            synchronized (AYSmishingPreference.class) {
                if (instance == null) {
                    instance = new AYSmishingPreference(context);
                }
            }
        }

        return instance;
    }

    public DataSetString getBlackDBVersion() {
        return blackDBVersion;
    }

    public DataSetString getExRegularDBVersion() {
        return exRegularDBVersion;
    }

    public DataSetLong getRegularDBLastCheckedTime() {
        return regularDBLastCheckedTime;
    }

    public DataSetString getRegularDBVersion() {
        return regularDBVersion;
    }

    @Override
    protected void init(Context context) {
        // Versions default to an empty string and the checked time to 0 when nothing is stored
        // under the key.
        regularDBVersion = new DataSetString("regularDBVersion", "", this);
        exRegularDBVersion = new DataSetString("exRegularDBVersion", "", this);
        blackDBVersion = new DataSetString("blackDBVersion", "", this);
        regularDBLastCheckedTime = new DataSetLong("regularDBLastCheckedTime", 0L, this);
    }
}
